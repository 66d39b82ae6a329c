// Stand-in for AuthResult under a descriptive name (k4.d_2 implements it).
package app.auth;

public interface AuthResult {
}
