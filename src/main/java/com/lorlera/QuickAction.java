/*
 * Callers fill the item list, set a listener, then call show. Each show builds a new LinearLayout
 * of TextViews from the current items, so later changes to the list take effect only on the next
 * show. One listener serves every item and is read at tap time.
 */
package com.lorlera;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A small popup of ActionItems shown at an anchor view. Tapping item pos closes the popup and
 * hands the item's action id to the listener.
 */
public class QuickAction {

	/**
	 * pos is the item's index in the list at show time; actionId is the id from its ActionItem.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context context;
	// LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1).
	private final int orientation;
	/**
	 * Order of addition is the display order and the pos handed to the listener. Duplicates are
	 * allowed and shown twice.
	 */
	private final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	/**
	 * Read when an item is tapped, not when show runs, so whichever listener was set last before
	 * the tap receives it.
	 */
	private OnActionItemClickListener listener;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	public void resetActionItemList() {
		items.clear();
	}

	public ActionItem getActionItem(int pos) {
		return items.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		LinearLayout list = new LinearLayout(context);
		// With LinearLayout.HORIZONTAL the items form a row, with VERTICAL a column.
		list.setOrientation(orientation);
		list.setBackgroundColor(Color.WHITE);
		// The true argument makes the window focusable, so it can receive the back key and outside
		// touches.
		final PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (int i = 0; i < items.size(); i++) {
			// Final copies of the loop index and item, which the anonymous click listener
			// captures.
			final int pos = i;
			final ActionItem item = items.get(i);
			TextView tv = new TextView(context);
			tv.setText(item.title);
			tv.setTextColor(Color.BLACK);
			// Padding values are in pixels.
			tv.setPadding(16, 16, 16, 16);
			tv.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Dismissed before the listener runs, so the popup is already closing when the
					// listener opens a dialog or activity.
					window.dismiss();
					listener.onItemClick(QuickAction.this, pos, item.actionId);
				}
			});
			list.addView(tv);
		}
		// Placed below the anchor. With no items it still shows an empty white window.
		window.showAsDropDown(anchor);
	}
}
