/*
 * Immutable pair of an exercise video's row id and URL, both set once at construction.
 */
package storage;

/**
 * A stored video link for an exercise: row id and web URL.
 */
public class ExerciseVideoInfo {
    public final long id;
    public final String videoUrl;

    public ExerciseVideoInfo(long id, String videoUrl) {
        this.id = id;
        this.videoUrl = videoUrl;
    }
}
