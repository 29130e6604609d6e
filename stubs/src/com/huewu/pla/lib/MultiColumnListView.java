// Stand-in for the PinterestLikeAdapterView library's com.huewu.pla.lib.MultiColumnListView: shown as
// a plain one-column list (see PLA_AdapterView).
package com.huewu.pla.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
