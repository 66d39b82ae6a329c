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
        com.google.firebase.database.DatabaseReference from = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("root/Athletes/" + anonymous);
        com.google.firebase.database.DatabaseReference to = com.google.firebase.database.FirebaseDatabase.getInstance().getReference("root/Athletes/" + uid);
        Object data = from.repo.get(from.path);
        Object existing = newUser ? null : to.repo.get(to.path);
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
        to.updateChildren(moves);
        from.setValue(null);
        return uid;
    }
}
