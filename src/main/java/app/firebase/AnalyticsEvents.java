package app.firebase;

import android.app.Activity;
import android.os.Bundle;

import app.websocket.ErrorLogger;
import app.workout.WorkoutItem;
import app.workout.WorkoutProgram;

import com.google.firebase.analytics.FirebaseAnalytics;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/**
 * Static helpers for analytics events. Every method catches any exception and reports it to
 * ErrorLogger, so a logging failure never reaches the caller.
 */
public final class AnalyticsEvents {

    public static void logAccountDelete(boolean operationSuccess,Activity activity) {
        // Log Analytics event
        try {
            // Analytics AUDIT
            Bundle params = new Bundle();
            // The boolean is sent as the text "true" or "false", not as a number.
            params.putString("OutcomeSuccessful",""+operationSuccess);
            FirebaseAnalytics.getInstance(activity).logEvent("account_delete", params);
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

    public static void logCustomEvent(String name, BaseDrawerActivity activity) {
        // Log Analytics event
        try {
            Bundle params = new Bundle();
            // Logs the event with no parameters, through the activity's own analytics instance
            // instead of FirebaseAnalytics.getInstance.
            activity.getAnalytics().logEvent(name,params);
        }catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

    public static void logEventWithItemName(String name, BaseDrawerActivity activity,String itemName) {
        // Log Analytics event
        try {
            Bundle params = new Bundle();
            // A null item name is left out of the bundle instead of being stored as null.
            if (itemName != null) params.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            activity.getAnalytics().logEvent(name,params);
        }catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

    /**
     * Log Search
     *
     * @param context the context
     * @param session the workout
     * @param exercise the searched exercise
     */
    public static void logSearch(BaseDrawerActivity context, WorkoutProgram session, WorkoutItem exercise) {
        // Log Analytics event
        try {
            Bundle params = new Bundle();
            // A null exercise or session throws here. The exception is logged and the event is
            // dropped.
            params.putString(FirebaseAnalytics.Param.SEARCH_TERM, exercise.exercise_name);
            params.putString(FirebaseAnalytics.Param.ITEM_ID, session.getKey());
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SEARCH, params);
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

    /**
     * Log Nutrition Selected
     *
     * @param context the context
     * @param weekName the week name
     */
    public static void logNutritionSelected(BaseDrawerActivity context, String weekName) {
        // Log Analytics event
        try {
            Bundle params = new Bundle();
            // The content type is always "nutrition", and the week name stands in for the item id.
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "nutrition");
            params.putString(FirebaseAnalytics.Param.ITEM_ID, weekName);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

    /**
     * Log Share Failed
     *
     * @param session the workout
     * @param context the context
     */
    public static void logShareFailure(WorkoutProgram session, Activity context) {
        // Log Analytics event
        try {
            Bundle params = new Bundle();
            // The workout name goes into the content type parameter. logShare uses the same
            // layout, and only the event name differs.
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, session.name);
            params.putString(FirebaseAnalytics.Param.ITEM_ID, session.getKey());
            FirebaseAnalytics.getInstance(context).logEvent("share_failure", params);
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

    /**
     * Log Share
     *
     * @param session the workout
     * @param context the context
     */
    public static void logShare(WorkoutProgram session, Activity context) {
        // Log Analytics event
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, session.name);
            params.putString(FirebaseAnalytics.Param.ITEM_ID, session.getKey());
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SHARE, params);
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

    /**
     * Log Sign Up
     *
     * @param context the context
     */
    public static void logSignUp(BaseDrawerActivity context) {
        // Log Analytics event
        try {
            Bundle params = new Bundle();
            // Sign-up and login always report the method as email.
            params.putString(FirebaseAnalytics.Param.METHOD, "email");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

    /**
     * Log Login
     *
     * @param context the context
     */
    public static void logLogin(Activity context) {
        // Log Analytics event
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.METHOD, "email");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.LOGIN, params);
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

    /**
     * Log Item event
     *
     * @param eventName the event name
     * @param context the context
     * @param session the workout
     */
    public static void logItemEvent(String eventName, BaseDrawerActivity context,WorkoutProgram session) {
        // Log Analytics event
        try {
            Bundle params = new Bundle();
            // A workout that is not saved yet reports the literal id "new" instead of its key.
            params.putString(FirebaseAnalytics.Param.ITEM_ID,session.isNew() ? "new" : session.getKey() );
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, session.name);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, session.category);

            context.getAnalytics().logEvent(eventName, params);
        } catch (Exception e) {
            ErrorLogger.log(e, true);
        }
    }

}
