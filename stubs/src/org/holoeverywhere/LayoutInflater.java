// Stand-in for HoloEverywhere's org.holoeverywhere.LayoutInflater: the framework inflater with inflate(int).
package org.holoeverywhere;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LayoutInflater extends android.view.LayoutInflater {
	private static final String[] PREFIXES = {"android.widget.", "android.webkit."};

	public LayoutInflater(android.view.LayoutInflater original, Context context) {
		super(original, context);
	}

	public static LayoutInflater from(Context context) {
		android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);
		return inflater instanceof LayoutInflater ? (LayoutInflater) inflater : new LayoutInflater(inflater, context);
	}

	public View inflate(int resource) {
		return inflate(resource, (ViewGroup) null);
	}

	@Override
	public LayoutInflater cloneInContext(Context context) {
		return new LayoutInflater(this, context);
	}

	/** Plain tag names resolve to the framework widgets, as the system inflater does. */
	@Override
	protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
		for (String prefix : PREFIXES) {
			try {
				View view = createView(name, prefix, attrs);
				if (view != null) {
					return view;
				}
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return super.onCreateView(name, attrs);
	}
}
