/*
 * Static helper that sets a ListView's height to fit every row at once, by measuring each row view
 * that the adapter builds.
 */
package entities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

    /// <summary>
    /// Sets the list height to the total height of all rows plus dividers
    /// </summary>
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is MeasureSpec UNSPECIFIED, so each row reports its natural height
            // regardless of the list's width.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // n rows have n-1 dividers: three rows of 50 with divider height 2 give 154, and an empty
        // adapter gives 0.
        layoutParams.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
    }
}
