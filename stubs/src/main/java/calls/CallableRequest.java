// Stand-in for the Firebase Functions call continuation: runs the named function with its data for the caller in the context.
package calls;

import java.util.HashMap;

import functions.CallOptions;
import functions.CloudFunctions;

public class CallableRequest implements com.google.android.gms.tasks.Continuation {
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
    public Object then(com.google.android.gms.tasks.Task context) {
        if (!context.isSuccessful()) return context;
        return functions.call(name, data, (String) context.getResult());
    }
}
