// Stand-in for the Firebase Functions continuation after the provider is installed: answers the call context, the signed-in uid.
package functions;

public class ReadyContinuation implements com.google.android.gms.tasks.Continuation {
    public final CloudFunctions functions;

    public ReadyContinuation(CloudFunctions functions) {
        this.functions = functions;
    }

    @Override
    public Object then(com.google.android.gms.tasks.Task task) {
        com.google.firebase.auth.FirebaseUser user = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser();
        return com.google.android.gms.tasks.Tasks.forResult(user == null ? null : user.getUid());
    }
}
