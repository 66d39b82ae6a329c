/*
 * Builds the nutrition guide screen. It has four sections, supplements, proteins, healthy fats and
 * healthy carbs, each filled by populateRows from in-code { title, note, url } arrays.
 * populateRows makes every row clickable with a SearchClickListener. After the click animation,
 * SearchClickCallback reports the row title and URL to the host through getListener().onSearch.
 * getListener requires the host activity to implement OnNutritionFragmentListener, and it is
 * checked at attach time so a wrong host fails early. The host uses hideSections together with
 * rootView to expand one section at a time.
 */
package uk.co.dormebex.myfitpage.layout.nutrition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

import app.firebase.AnalyticsEvents;
import layout.RowRevealRunnable;
import app.util.UiUtils;
import app.util.ViewAnimations;
import uk.co.dormebex.myfitpage.R;
import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

public final class MyNutritionFragment extends Fragment {

    public interface OnNutritionFragmentListener {
        void onSearch(String title, String url);
    }

    /**
     * Cached host callback, filled by getListener on first use.
     */
    public OnNutritionFragmentListener listener;

    /**
     * Inflated root; the posted runnables cast it to ScrollView, and the host activity looks up
     * section views through it. It is null before onCreateView.
     */
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_my_nutrition, container, false);

        //definition: { supplement, description, search url }
        String[][] supplements = new String[][]{

                {"Omega 3", "Aim to 1g in the morning. Choose a brand which provides the required amount with 1 pill only and possibly including vitamin D. More...", "https://www.google.com/search?q=benefits+of+omega+3+and+vitamin+d&*"},

                {"Curcumin", "Usually targeted to 1g per day. It works against inflammation and it is a preferred choice for those putting pressure on their joints. More...", "https://www.google.com/search?q=benefits+of+curcurmin+for+fitness&*"},

                {"Whey Proteins", "The right amount depends on your goal albeit anyone benefits from a post workout protein shake and simple carbs." +
                        " Remember that the minimum recommended amount of proteins per day is 1.5 grams per Kg of body weight to anyone aiming at muscle growth." +
                        " More...", "https://www.google.com/search?q=whey+proteins+how+and+when&*"},

                {"Amino acids", "Pre-workout for more energy and anti catabolic effect. BCAAs are especially recommended for those training in a fasted state or skipping meal" +
                        " after training. However BCAAs are often present in protein shakes so check the labels to avoid taking them twice. More...", "https://www.google.com/search?q=amino+acids+benefits+for+training&*"},

                {"Creatine", "Creatine causes an increase in the water content of muscles, with an actual immediate aesthetic benefit albeit the reason of supplementation is to achieve an improved athletic performance."
                        + "Minimum amount is 3 grams per day. There are different theories about doing a load phase or taking more."
                        + "If you never used it before, take a safe approach and start with 3 grams per day.", "https://www.google.com/search?q=Creatine+benefits&*"},

                {"ZMA", "Zinc, Magnesium and A vitamin blend. This common supplement is used to facilitate muscle recovery after intense training. If you work hard and struggle to recover before the next session, this might be the product for you." +
                        " Safe by itself may cause headache on sensible subjects. As per any supplement, reach the target dose gradually.", "https://www.google.com/search?q=bodybuilding+and+zma&*"}

        };

        //fill the supplements section by rows - listview_row_diet
        populateRows((LinearLayout) rootView.findViewById(R.id.myLLSupplements), supplements);


        //description (food, notes, search url; empty for a default search)
        String[][] proteins = new String[][]{

                {"Yellowfin Tuna", "24.4g proteins", ""},

                {"Bluefin Tuna", "23.3g proteins", ""},

                {"Skipjack Tuna", "22g proteins", ""},

                {"Beef Top Round", "28g proteins, 7g fats", ""},

                {"Beef Top Sirloin", "27g proteins, 11g fats", ""},

                {"Beef Top Loin", "27g proteins, 14g fats", ""},

                {"Chicken", "27g proteins, 14g fats", ""},

                {"Pork Top Loin", "27g proteins, 14g fats", ""},

                {"Beef Brisket", "21g proteins, 7g fats", ""},

                {"Salmon", "20g proteins, 13g fats", ""},

                {"Freshwater Bass", "19g proteins, 3.7g fats", ""},

                {"Beef Steak", "25g proteins, 19g fats", ""},

                {"Pork Bacon", "37g proteins, 42g fats", ""},

                {"Cottage cheese", "Choose a basic version without additional flavours or sweeteners", ""},

                {"Greek yogurt", "We refer here to white greek yogurt without sweeteners. Usually with at least 9g proteins per 100g of products.", ""},

                {"Supplements", "Aim to leave your protein shakes as pre/post workout meals.", ""},

        };

        //fill empty urls with a default search
        for (int i = 0; i < proteins.length; i++) {
            // Each empty URL becomes a search for the food name, with spaces swapped for '+' and
            // no other encoding. For example, "Beef Top Round" becomes the query
            // "proteins+in+Beef+Top+Round".
            if (proteins[i][2].isEmpty()) {
                proteins[i][2] = String.format("https://www.google.com/search?q=proteins+in+%s&", proteins[i][0].replace(' ', '+'));
            }
        }

        //fill the proteins sources section by rows - listview_row_diet
        populateRows((LinearLayout) rootView.findViewById(R.id.myLLProteins), proteins);


        // These rows carry fixed search URLs, so no defaulting pass is needed.
        String[][] healthyFats = new String[][]{

                {"Almonds", "The best nut ever to provide high quality fats and still a valuable amount of proteins. No other nut has as many proteins.", "https://www.google.com/search?q=benefits+of+almonds+for+fitness&*"},

                {"Avocado", "This valuable fruit provides high quality fats while allowing preparation of tasty meals.", "https://www.google.com/search?q=benefits+of+avocado+for+fitness&*"},

                {"Chia seeds", "Source of omega3 and minerals. Few grams in your yogurt will make the trick. More...", "https://www.google.com/search?q=benefits+of+chia+seeds+for+fitness&*"},

                {"Flax seeds", "Source of high quality fats, proteins and fibers. More...", "https://www.google.com/search?q=benefits+of+flax+seeds+for+fitness&*"},

                {"Extra virgin olive oil", "This will be your preferred oil for salad dressing.", "https://www.google.com/search?q=benefit+of+extra+virgin+oil+for+fitness&*"},

                {"Coconut raw organic virgin oil", "This will be your preferred cooking oil choice to get lean.", "https://www.google.com/search?q=benefit+of+coconut+oil+for+fitness&*"},

                {"Peanut butter", "You read it. High quality whole peanut butter in small amounts is an healthy food." +
                        "It is actually frequently used in cutting phases to provide satiety and energy. More...", "https://www.google.com/search?q=peanut+butter&*"}

        };

        //fill the fats section by rows - listview_row_diet
        populateRows((LinearLayout) rootView.findViewById(R.id.myLLHealthyFats), healthyFats);


        // Like the fats, these rows carry fixed URLs.
        String[][] healthyCarbs = new String[][]{

                {"Broccoli", "Very helpful pro-testosterone food. It is also claimed to reduce estrogen in your body.", "https://www.google.com/search?q=benefits+of+broccoli+for+fitness&*"},

                {"Quinoa", "Quinoa works well as complex carbs replacement. It contains also essential amino acids," +
                        " and minerals including zinc and magnesium if you have just read about ZMA supplements.", "https://www.google.com/search?q=benefits+of+quinoa+for+fitness&*"},

                {"Sweet potatoes", "Extremely rich of fibers it is an evergreen of pro-athletes diet with any goal.", "https://www.google.com/search?q=benefits+of+sweet+potatoes+for+fitness&*"},

                {"Whole grain foods", "As general principle add veggies at each meal. Avoid starchy processed foods" +
                        " and aim to whole wheat or buckwheat alternatives when fancy of a starchy meal.", "https://www.google.com/search?q=whole+wheat+vs+white+flour&*"}
        };

        //fill the carbs section by rows - listview_row_diet
        populateRows((LinearLayout) rootView.findViewById(R.id.myLLHealthyCarbs), healthyCarbs);

        //post configuration on view rendered
        rootView.post(new Runnable() {
            // Queued with post so it runs after the first layout, when the ScrollView has real
            // measured sizes instead of 0.
            @Override
            public void run() {

                //measure view
                ScrollView parentScrollView = (ScrollView) rootView;
                LinearLayout contentLayout = rootView.findViewById(R.id.llNutrition);
                contentLayout.setMinimumHeight(parentScrollView.getMeasuredWidth());
                // The content's minimum height ends up at the scroll view's measured height, so
                // short content still fills the visible area.
                contentLayout.setMinimumHeight(parentScrollView.getMeasuredHeight());

                //fit to available lines
                UiUtils.fitTextToLines((TextView) rootView.findViewById(R.id.txtCarbsIntro));
                // Only the carbs, supplements and protein intro texts are fitted; the layout
                // request afterwards applies the changed text sizes.
                UiUtils.fitTextToLines((TextView) rootView.findViewById(R.id.txtSupplementsIntro));
                UiUtils.fitTextToLines((TextView) rootView.findViewById(R.id.txtProteinIntro));

                //request new layout
                rootView.requestLayout();
            }
        });

        //start analytics
        AnalyticsEvents.logEventWithItemName("nutrition_view", (BaseDrawerActivity) requireActivity(), null);

        // Returned before the posted runnable runs; that runnable executes only after this view is
        // attached and laid out.
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Repeats the host check, which returns at once once onAttach has cached the listener.
        super.onActivityCreated(savedInstanceState);

        //ensure listener is valid, else throw exception
        getListener();
    }

    /**
     * Adds a clickable row to the container for each { title, note, url } entry.
     */
    public final void populateRows(LinearLayout container, String[][] descriptions) {

        // Copies the array into a list; rows are added to the container in array order.
        ArrayList<String[]> rows = new ArrayList<>(descriptions.length);
        Collections.addAll(rows, descriptions);

        //resources
        int[] viewIds = new int[]{R.id.txtFoodOrSup, R.id.txtNote};

        // Every entry needs at least three elements; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        for (String[] row : rows) {

            //get row content and URL
            String[] rowContent = new String[]{row[0], row[1]};
            // Only a null URL leaves a row not clickable. Every array in onCreateView supplies a
            // non-null string, the proteins after their defaulting pass, so all of those rows are
            // clickable.
            String rowUrl = row[2];

            //create row view
            final View rowLayout = requireActivity().getLayoutInflater().inflate(R.layout.listview_row_diet, container, false);

            //get text labels
            TextView[] labels = new TextView[2];

            //fill labels
            for (int i = 0; i < viewIds.length; i++) {
                // viewIds and rowContent line up by index: 0 is the title label and 1 is the note
                // label.
                labels[i] = rowLayout.findViewById(viewIds[i]);
                // The labels get their text now; RowRevealRunnable is posted so it runs once the
                // row has been laid out.
                labels[i].setText(rowContent[i]);
            }

            /*
                reveal labels once the row is laid out
             */

            rowLayout.post(new RowRevealRunnable(this, 2, labels));

            /*
                add to parent container
             */

            container.addView(rowLayout);

            /*
                bind url request to row if available
             */

            if (rowUrl != null) {

                //set it clickable
                rowLayout.setClickable(true);
                // rowContent goes to the listener as its keywords, so SearchClickCallback uses
                // index 0, the row title, as the search term.
                rowLayout.setOnClickListener(new SearchClickListener(this, rowLayout, rowContent, rowUrl));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Checking here makes a host without the callback interface fail as soon as the fragment
        // attaches.
        super.onAttach(context);

        //ensure listener is valid, else throw exception
        getListener();
    }

    /**
     * Casts the activity once and caches it. A host that does not implement the interface throws a
     * RuntimeException naming the activity.
     */
    public final OnNutritionFragmentListener getListener() {
        if (listener == null) {
            if (!(getActivity() instanceof OnNutritionFragmentListener)) {
                throw new RuntimeException(String.format("%s must implement OnNutritionFragmentListener", getActivity()));
            } else {
                listener = (OnNutritionFragmentListener) getActivity();
            }
        }
        return listener;
    }

    /**
     * Collapses all four sections; callers then set one of them visible again.
     */
    public final void hideSections() {
        rootView.findViewById(R.id.llSupplementsSection).setVisibility(LinearLayout.GONE);
        rootView.findViewById(R.id.llProteinsSection).setVisibility(LinearLayout.GONE);
        rootView.findViewById(R.id.llHealthyFatsSection).setVisibility(LinearLayout.GONE);
        // The parent's requestLayout makes the scroll content re-measure after the sections change
        // size.
        rootView.findViewById(R.id.llHealthyCarbsSection).setVisibility(LinearLayout.GONE);

        //force re measure
        rootView.findViewById(R.id.llHealthyCarbsSection).getParent().requestLayout();

        //scroll to top
        rootView.post(new Runnable() {
            // Posted so the scroll to the top happens after the relayout that follows the
            // visibility changes.
            @Override
            public void run() {
                // Takes resources from the fragment, so it must still be attached when this runs.
                ViewAnimations.scrollViewToTop(getResources(), (ScrollView) rootView);
            }
        });
    }

}
