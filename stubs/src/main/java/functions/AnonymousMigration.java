// Stand-in for the fromAnonymousToKnownUser cloud function: moves an anonymous athlete's data in the database stand-in under the caller.
package functions;

import java.util.LinkedHashMap;
import java.util.Map;

final class AnonymousMigration {

    /** text = "anonymousUid/isNewUser". A new account takes everything; a known one keeps what it already has. Answers the caller's uid. */
    static String run(String uid, String text) {
        int slash = text.lastIndexOf('/');
        String anonymous = text.substring(0, slash);
        boolean newUser = Boolean.parseBoolean(text.substring(slash + 1));
        if (anonymous.isEmpty() || anonymous.equals(uid)) return uid;
        d5.DatabaseReference from = d5.j_2.a().b("root/Athletes/" + anonymous);
        d5.DatabaseReference to = d5.j_2.a().b("root/Athletes/" + uid);
        Object data = from.a_5.get(from.path);
        Object existing = newUser ? null : to.a_5.get(to.path);
        Map<String, Object> moves = new LinkedHashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> section : ((Map<?, ?>) data).entrySet()) {
                Object had = existing instanceof Map ? ((Map<?, ?>) existing).get(section.getKey()) : null;
                if (section.getValue() instanceof Map && had instanceof Map) {
                    for (Map.Entry<?, ?> child : ((Map<?, ?>) section.getValue()).entrySet()) {
                        if (!((Map<?, ?>) had).containsKey(child.getKey())) moves.put(section.getKey() + "/" + child.getKey(), child.getValue());
                    }
                } else if (had == null) {
                    moves.put(String.valueOf(section.getKey()), section.getValue());
                }
            }
        }
        to.k(moves);
        from.j(null);
        return uid;
    }
}
