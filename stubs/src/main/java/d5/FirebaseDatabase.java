// Stand-in for Firebase Realtime Database FirebaseDatabase (plain name of d5.j_2).
package d5;

public class FirebaseDatabase extends j_2 {
}
