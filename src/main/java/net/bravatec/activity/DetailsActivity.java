/*
 * Base of the details screens. onCreate sets the shared details layout and background, then calls
 * showObject, which each subclass overrides to read its own extra. Every path ends in the
 * five-value showDetails. That method fills the title, subtitle and text views through
 * ListAdapter.setText, in the cell colours, and loads the image through the bitmap cache.
 */
package net.bravatec.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.bravatec.R;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.constants.UI;
import net.bravatec.interace.DataProvider;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.widget.TextView;

/**
 * Shows one item (a show or a location) given as INTENT_DETAILS_OBJECT; the title extra, when
 * given, heads the screen. The other details screens show their object the same way.
 */
public class DetailsActivity extends BaseActivity {

    public static final String INTENT_DETAILS_TITLE = "Details:Title";
    public static final String INTENT_DETAILS_TYPE = "Details:Type";
    public static final String INTENT_DETAILS_OBJECT = "Details:Object";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        setBackground(findViewById(R.id.main_layout));
        // Runs after setContentView because showDetails looks up views of that layout; a
        // subclass's showObject runs at this point too.
        showObject();
    }

    protected void showObject() {
        DataProvider object = (DataProvider) getIntent().getParcelableExtra(INTENT_DETAILS_OBJECT);
        String title = getIntent().getStringExtra(INTENT_DETAILS_TITLE);
        // Without the title extra, the object's own title fills both the action bar and the title
        // view.
        showDetails(title != null ? title : object.getTitle(), object);
    }

    protected void showDetails(String screenTitle, DataProvider object) {
        showDetails(screenTitle, object.getTitle(), object.getSubtitle(), object.getText(), object.getImageUrl());
    }

    /**
     * Empty values hide their views.
     */
    protected void showDetails(String screenTitle, String title, String subtitle, String text, String imageUrl) {
        setActionbarTitle(screenTitle);
        ListAdapter.setText((TextView) findViewById(R.id.title), title, UI.COLORS.getCellTitle());
        ListAdapter.setText((TextView) findViewById(R.id.subtitle), subtitle, UI.COLORS.getCellSubtitle());
        ListAdapter.setText((TextView) findViewById(R.id.text), text, UI.COLORS.getCellText());
        ImageView image = (ImageView) findViewById(R.id.image);
        // isEmpty is true for both null and "", and in either case nothing is loaded.
        if (StringUtils.isEmpty(imageUrl)) {
            image.setVisibility(View.GONE);
        } else {
            mBitmapCache.loadImage(imageUrl, image, null);
        }
    }
}
