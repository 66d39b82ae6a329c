// Stand-in for androidx.fragment.app.DialogFragment under its obfuscated name p0.a_2: the same class.
package p0;

public class a_2 extends androidx.fragment.app.DialogFragment {
}
