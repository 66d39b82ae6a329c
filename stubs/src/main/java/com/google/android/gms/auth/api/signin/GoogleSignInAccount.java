// Stand-in for Play services GoogleSignInAccount (only named in api.Api signatures).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
