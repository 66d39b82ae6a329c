package diet;

import app.intro.Navigator;

import profile.ProfileManager;

/**
 * Daily protein and carbohydrate ranges in grams, from the weight, the workout target and the body
 * type of the profile. Grams per kg by target (weight gain, tone up, endurance, strength): protein
 * 1.8-2.2, 1.6-2.0, 1.2-1.6, 1.8-2.2; carbs on training days 4-6, 2-3, 5-7, 3-5. A rest day takes
 * 60% of the carbs. Carbs are raised 20% for a slim body and lowered down to 20% for a heavy one.
 */
public class NutritionCalculator {
    static final float[][] PROTEINS = {{1.8f, 2.2f}, {1.6f, 2.0f}, {1.2f, 1.6f}, {1.8f, 2.2f}};
    static final float[][] CARBS = {{4f, 6f}, {2f, 3f}, {5f, 7f}, {3f, 5f}};

    public final ProfileManager profile;

    public NutritionCalculator(ProfileManager profile) {
        this.profile = profile;
    }

    /** Index of the target in the tables; tone up when none is set. */
    private int target() {
        int target = profile.getWorkoutTarget();
        return target >= 1 && target <= 4 ? target - 1 : 1;
    }

    private int carbs(int bound, boolean restDay) {
        // Body types 0 (slim) to 4 (heavy) give factors 1.2 down to 0.8.
        float factor = 1.2f - 0.1f * Navigator.fromApiBodyType(profile.getBodyType());
        if (restDay)
            factor *= 0.6f;
        return (int) (CARBS[target()][bound] * factor * profile.getWeight());
    }

    public int getMinProteins() {
        return (int) (PROTEINS[target()][0] * profile.getWeight());
    }

    public int getMaxProteins() {
        return (int) (PROTEINS[target()][1] * profile.getWeight());
    }

    public int getMinCarbs(boolean restDay) {
        return carbs(0, restDay);
    }

    public int getMaxCarbs(boolean restDay) {
        return carbs(1, restDay);
    }
}
