// Stand-in for Firebase App Indexing Action (obfuscated name): a view action on one item.
package i4;

public abstract class a_2 {
}
