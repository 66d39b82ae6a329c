/*
 * Backs an expandable list of workout programs grouped under titles: groupTitles sets the group
 * order and programsByGroup maps each title to its programs, so every title needs an entry there.
 * The constructor splits the screen width 45/55 between a banner and a text side, each less one
 * padding, and derives a 16:9 banner height. Child rows get these sizes once when first inflated.
 * On every bind they load the program's banner, set its name and a subtext chosen from ownership
 * and program type, and tag the row with its program.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.intro.Navigator;
import app.util.ViewUtils;
import app.workout.WorkoutProgram;

import java.util.List;
import java.util.Map;

import uk.co.dormebex.myfitpage.R;

/**
 * Adapter for expandable workouts list view.
 */
public final class ProgramListAdapter extends BaseExpandableListAdapter {
    public final Context context;
    public final List<String> groupTitles;
    public final Map<String, List<WorkoutProgram>> programsByGroup;
    public int bannerWidth;
    public int sideWidth;
    public final int bannerHeight;

    public ProgramListAdapter(Context context, List<String> groupTitles,
                              Map<String, List<WorkoutProgram>> children) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.programsByGroup = children;

        final int padding = context.getResources()
                .getDimensionPixelSize(R.dimen.my_basic_padding_or_margin);

        Point screenSize = ViewUtils.getScreenSize(context);
        // A 1080 px screen with 16 px padding gives areas of 486 and 594 px. That makes
        // bannerWidth 470, sideWidth 578 and bannerHeight 470 * 9 / 16 = 264 after integer
        // division.
        int bannerScreenWidth = screenSize.x * 45 / 100;
        int sideScreenWidth = screenSize.x - bannerScreenWidth;
        sideWidth = sideScreenWidth - padding;
        bannerWidth = bannerScreenWidth - padding;

        bannerHeight = bannerWidth * 9 / 16;
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        return this.programsByGroup.get(this.groupTitles.get(groupPos)).get(childPos);
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        return childPos;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final WorkoutProgram child = (WorkoutProgram) getChild(groupPos, childPos);

        boolean isFirstInflation = false;
        if (convertView == null) {
            isFirstInflation = true;
        }
        if (isFirstInflation) {
            final LayoutInflater rowInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = rowInflater.inflate(R.layout.listview_program_row, null);
        }
        final TextView txtProgramName = (TextView) convertView.findViewById(R.id.txtProgramName);
        final TextView txtProgramSubText = (TextView) convertView.findViewById(R.id.txtProgramSubText);
        final TextView txtProgramBanner = (TextView) convertView.findViewById(R.id.txtProgramBanner);
        // Sizes are applied only to a newly inflated row; a reused row keeps them, but its
        // previous banner background is cleared before the new one loads.
        if (isFirstInflation) {
            txtProgramBanner.getLayoutParams().width = bannerWidth;
            txtProgramBanner.getLayoutParams().height = bannerHeight;
            convertView.findViewById(R.id.tableTextSide).getLayoutParams().width = sideWidth;
        }
        else { // Need to erase prior background
            txtProgramBanner.setBackground(null);
        }

        Navigator.loadBannerBackground(context, child.getKey(), txtProgramBanner);

        txtProgramName.setText(child.name);
        // For owned programs the subtext checks free first, then custom, then sponsored, else
        // paid, so an owned program that is both free and custom shows the free text.
        if (child.isUserOwnership()) {
            if (child.isFreeOfCharge()) {
                txtProgramSubText.setText(R.string.subtext_have_for_free);
            }
            else if (child.isCustom()) {
                txtProgramSubText.setText(R.string.subtext_custom_workout);
            }
            else if (child.isSponsored()) {
                txtProgramSubText.setText(R.string.subtext_sponsored_by_ads);
            }
            else {
                txtProgramSubText.setText(R.string.subtext_paid_workout);
            }
        }
        else if (child.isCustom()) {
            txtProgramSubText.setText(R.string.subtext_custom_workout);
        }
        else {
            // a recycled row may still hold another program's subtext
            txtProgramSubText.setText("");
        }

        // The tag holds the bound program so it can be read back from the row view.
        convertView.setTag(child);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPos) {
        return this.programsByGroup.get(this.groupTitles.get(groupPos)).size();
    }

    @Override
    public Object getGroup(int groupPos) {
        return this.groupTitles.get(groupPos);
    }

    @Override
    public int getGroupCount() {
        return this.groupTitles.size();
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent) {
        final String title = (String) getGroup(groupPos);
        if (convertView == null) {
            final LayoutInflater rowInflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = rowInflater.inflate(R.layout.listview_program_header, null);
        }

        final ViewGroup vg = (ViewGroup) convertView;
        // The title is read from the header layout's first child, which must be a TextView.
        final TextView txtHeaderTitle = (TextView) vg.getChildAt(0);
        txtHeaderTitle.setText(title);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos) {
        return true;
    }
}
