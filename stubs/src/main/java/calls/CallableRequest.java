// Stand-in for the Firebase Functions call continuation: runs the named function with its data for the caller in the context.
package calls;

import java.util.HashMap;

import functions.CallOptions;
import functions.CloudFunctions;

public class CallableRequest implements y2.a_2 {
    public final CloudFunctions functions;
    public final String name;
    public final HashMap<String, Object> data;
    public final CallOptions options;

    public CallableRequest(CloudFunctions functions, String name, HashMap<String, Object> data, CallOptions options) {
        this.functions = functions;
        this.name = name;
        this.data = data;
        this.options = options;
    }

    @Override
    public Object e(y2.i_2 context) {
        if (!context.r()) return context;
        return functions.call(name, data, (String) context.n());
    }
}
