// Stand-in for Play services IAccountAccessor (only named in api.Api.Client).
package z1;

public interface f_2 {
}
