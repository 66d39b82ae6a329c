// Stand-in for the Firebase Functions call continuation (obfuscated name).
package r;

import java.util.HashMap;

public class g_2 extends calls.CallableRequest {
    public g_2(a6.e_2 functions, String name, HashMap<String, Object> data, a6.i_2 options) {
        super(functions, name, data, options);
    }
}
