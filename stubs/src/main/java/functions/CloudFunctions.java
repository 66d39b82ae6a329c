// Stand-in for Firebase Functions FirebaseFunctions: the app's two callable functions run in-process.
package functions;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class CloudFunctions {
    private static final CloudFunctions instance = new CloudFunctions();
    /** The provider-installed source: its task has succeeded, so calls chained on it run at once. */
    public static final TaskSource ready = new TaskSource();

    public static CloudFunctions getInstance() {
        return instance;
    }

    public static final class TaskSource {
        public final CallTask<Void> task = new CallTask<>();
        public final com.google.android.gms.tasks.TaskImpl<Void> a = task;

        TaskSource() {
            task.setResult(null);
        }
    }

    /** Runs the named function for the signed-in caller (null if none); the task's result is an a6.k_2. */
    public com.google.android.gms.tasks.Task<Object> call(String name, Map<String, Object> data, String callerUid) {
        com.google.android.gms.tasks.TaskImpl<Object> task = new com.google.android.gms.tasks.TaskImpl<>();
        try {
            if (callerUid == null) throw new IllegalStateException("UNAUTHENTICATED: " + name + " needs a signed-in user");
            Object result;
            if ("createCustomToken".equals(name)) result = createCustomToken(callerUid, data);
            else if ("fromAnonymousToKnownUser".equals(name)) result = AnonymousMigration.run(callerUid, (String) data.get("text"));
            else throw new IllegalArgumentException("NOT_FOUND: no function " + name);
            task.setResult(new a6.k_2(result));
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    /** An unsigned JWT naming the caller, valid for one hour, with the other data as claims. */
    private static String createCustomToken(String uid, Map<String, Object> data) throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        JSONObject claims = new JSONObject();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (!"uid".equals(entry.getKey())) claims.put(entry.getKey(), entry.getValue());
        }
        JSONObject payload = new JSONObject().put("uid", uid).put("iat", now).put("exp", now + 3600).put("claims", claims);
        return part(new JSONObject().put("alg", "none").put("typ", "JWT")) + "." + part(payload) + ".";
    }

    private static String part(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
