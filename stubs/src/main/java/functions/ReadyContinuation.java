// Stand-in for the Firebase Functions continuation after the provider is installed: answers the call context, the signed-in uid.
package functions;

public class ReadyContinuation implements y2.a_2 {
    public final CloudFunctions functions;

    public ReadyContinuation(CloudFunctions functions) {
        this.functions = functions;
    }

    @Override
    public Object e(y2.i_2 task) {
        k4.n_2 user = com.google.firebase.auth.FirebaseAuth.getInstance().f;
        return y2.l_2.e(user == null ? null : user.M());
    }
}
