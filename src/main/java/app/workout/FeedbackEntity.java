/*
 * Records one piece of user feedback, with its comment, rating, creation time and workout key, as
 * a new child under root/Feedback.
 */
package app.workout;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;


public class FeedbackEntity {
    @Exclude
    private final static String ENTITY_PATH = "root/Feedback";
    public String userComment;
    public Float userRating;
    public Date date;
    public String workoutKey;

    public FeedbackEntity(){}
    /**
     * date is the moment of construction, not of the later write.
     */
    public FeedbackEntity(String comment, Float rating, String wKey) {
        userComment = comment;
        userRating = rating;
        date = new Date();
        workoutKey = wKey;
    }

    public void write() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(ENTITY_PATH);

        Map<String, Object> map = new HashMap<>(1);
        // push() only creates a new unique key locally; updateChildren writes this object under
        // it, and the completion listener ignores the result.
        map.put(ref.push().getKey(), this);
        ref.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }
}
