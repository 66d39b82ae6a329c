/*
 * Click handler for a day row's edit icon: it builds a popup menu anchored on the icon and
 * inflates the day actions menu into it. Before showing the menu, it records every item against
 * the row view in the adapter's menuItemViews. That map is how the adapter's onMenuItemClick, set
 * here as the menu listener, finds the tapped row and its day tag.
 */
package adapters;

import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.util.HashMap;

import uk.co.dormebex.myfitpage.R;

/**
 * Opens the day actions popup menu for a row of a {@link CurrentDayAdapter}.
 */
public class DayMenuOpener implements View.OnClickListener {
    public final CurrentDayAdapter adapter;
    public final ImageView icon;
    public final PopupMenu.OnMenuItemClickListener menuListener;
    public final View row;

    public DayMenuOpener(CurrentDayAdapter adapter, ImageView icon,
                         PopupMenu.OnMenuItemClickListener menuListener, View row) {
        this.adapter = adapter;
        this.icon = icon;
        this.menuListener = menuListener;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popupMenu = new PopupMenu(adapter.context, icon);
        MenuInflater inflater = popupMenu.getMenuInflater();

        // The listener only fires after show, by which point every item has been put in the map.
        popupMenu.setOnMenuItemClickListener(menuListener);
        inflater.inflate(R.menu.wo_days_actions, popupMenu.getMenu());

        // Reference the row inside it
        for (int i = 0; i < popupMenu.getMenu().size(); i++) {
            if (adapter.menuItemViews == null)
                adapter.menuItemViews = new HashMap<>(10);
            adapter.menuItemViews.put(popupMenu.getMenu().getItem(i), row);
        }

        popupMenu.show();
    }
}
