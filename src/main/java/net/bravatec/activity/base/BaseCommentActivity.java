/*
 * Builds the shared comment screen: onCreate inflates the layout, links the list to its empty
 * view, tints the input and send button from UI.COLORS, and copies the Facebook id, type id and
 * type from the launching intent into fields. Subclasses fill comments, set adapter and supply
 * sendComment, which a tap on the send image calls. Because the class extends SecuredRestActivity,
 * the login check runs inside super.onCreate, before any of these views exist.
 */
package net.bravatec.activity.base;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.constants.UI;

import org.holoeverywhere.widget.EditText;

public abstract class BaseCommentActivity<T> extends SecuredRestActivity {

    public final static String INTENT_FACEBOOK_ID = "facebookId";
    public final static String INTENT_TYPE_ID = "typeId";
    public final static String INTENT_TYPE = "type";
    public final static String INTENT_TITLE = "title";
    protected EditText text;

    protected String facebookId;
    protected String typeId;
    protected String type;
    protected View mEmptyView;

    protected List<T> comments = new ArrayList<T>();
    protected BaseAdapter adapter;
    protected ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        setActionbarTitle(getIntent().getStringExtra(INTENT_TITLE));
        setBackground(findViewById(R.id.main_layout));
        listView = (ListView) findViewById(R.id.list);
        mEmptyView = findViewById(R.id.empty);
        // With the empty view set, the list shows it whenever the adapter is missing or has no
        // rows, so it is visible until comments arrive.
        listView.setEmptyView(mEmptyView);

        text = (EditText) findViewById(R.id.comment_text);
        text.setTextColor(UI.COLORS.getGlobalInputText());
        ImageView sendBtn = (ImageView) findViewById(R.id.comment_send);
        sendBtn.setColorFilter(UI.COLORS.getTabIcon(), PorterDuff.Mode.MULTIPLY);

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        findViewById(R.id.comment_box).setBackgroundColor(UI.COLORS.getNavigationBackground());

        // These extras are read after the views are built, and each is null when the launching
        // intent does not carry it.
        facebookId = getIntent().getStringExtra(INTENT_FACEBOOK_ID);
        typeId = getIntent().getStringExtra(INTENT_TYPE_ID);
        type = getIntent().getStringExtra(INTENT_TYPE);


    }

    protected abstract void sendComment();
}
