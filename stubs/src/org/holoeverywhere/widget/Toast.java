// Stand-in for HoloEverywhere's org.holoeverywhere.widget.Toast: makes framework toasts.
package org.holoeverywhere.widget;

import android.content.Context;

public final class Toast {
	public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;

	private Toast() {
	}

	public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
		return android.widget.Toast.makeText(context, text, duration);
	}

	public static android.widget.Toast makeText(Context context, int resId, int duration) {
		return android.widget.Toast.makeText(context, resId, duration);
	}
}
