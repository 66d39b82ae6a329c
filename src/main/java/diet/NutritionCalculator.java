/*
 * Scales per-kg table values by the profile's weight and a day percentage to get gram ranges.
 */
package diet;

import app.intro.Navigator;

import profile.ProfileManager;

/**
 * Daily protein and carbohydrate ranges in grams: body weight times grams per kg for the workout target
 * (weight gain, tone up, endurance, strength, as in choose_target_array). A rest day takes 60% of the carbs.
 */
public class NutritionCalculator {
    // tenths of a gram per kg, min and max, by target
    static final int[][] PROTEINS = {{18, 22}, {16, 20}, {12, 16}, {18, 22}};
    static final int[][] CARBS = {{40, 60}, {20, 30}, {50, 70}, {30, 50}};

    public final ProfileManager profile;

    public NutritionCalculator(ProfileManager profile) {
        this.profile = profile;
    }

    private int grams(int[][] table, int bound, int percent) {
        // Tenths of a gram times weight times percent, divided by 1000 and truncated. With weight
        // 80 and target row 0, protein minimum is 18*80*100/1000 = 144 g, and rest-day minimum
        // carbs are 40*80*60/1000 = 192 g. The target must map to a row from 0 to 3.
        return table[Navigator.toApiTarget(profile.getWorkoutTarget())][bound] * profile.getWeight() * percent / 1000;
    }

    public int getMinProteins() {
        return grams(PROTEINS, 0, 100);
    }

    public int getMaxProteins() {
        return grams(PROTEINS, 1, 100);
    }

    public int getMinCarbs(boolean restDay) {
        return grams(CARBS, 0, restDay ? 60 : 100);
    }

    public int getMaxCarbs(boolean restDay) {
        return grams(CARBS, 1, restDay ? 60 : 100);
    }
}
