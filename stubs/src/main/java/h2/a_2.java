// Stand-in for a Play services binder result type (only named by accounts.AuthService).
package h2;

public interface a_2 {
}
