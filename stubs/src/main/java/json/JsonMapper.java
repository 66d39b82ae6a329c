// Stand-in for Firebase Realtime Database CustomClassMapper under a descriptive name (same as m5.b_2).
package json;

public class JsonMapper extends m5.b_2 {
    public static <T> T convert(Object value, Class<T> type) {
        return b(value, type);
    }
}
