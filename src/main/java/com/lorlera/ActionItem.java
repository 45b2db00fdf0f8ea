/*
 * Value holder built once: all three fields are final and set only in the constructor. QuickAction
 * reads them directly from the same package to draw and dispatch each entry, while getTitle serves
 * callers elsewhere.
 */
package com.lorlera;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: the id handed to the listener, its title and its icon.
 */
public class ActionItem {
	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}
}
