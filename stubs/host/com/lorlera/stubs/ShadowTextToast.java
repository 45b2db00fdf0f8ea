// Stand-in for the platform's text toast view: Robolectric's toasts from Toast.makeText have no view.
package com.lorlera.stubs;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's makeText still sets the toast's text and duration; this only adds a view.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast
{

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration)
	{
		Toast toast = ShadowToast.makeText(context, text, duration);
		toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}
}
