/*
 * Login screen that opens the member login page and returns RESULT_OK to its caller once the page
 * signals a stored login, or RESULT_CANCELED when Back is pressed.
 */
package net.bravatec.activity.members;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.api.client.util.Preconditions;

import net.bravatec.api1.entities.TabContext;

@SuppressLint("SetJavaScriptEnabled")
public class MemberLoginActivity extends MemberBaseActivity {

    /**
     * Rejects a null TabContext, which MemberBaseActivity.onCreate reads back from these extras.
     */
    public static Intent getIntent(Context context, TabContext tabContext) {
        Preconditions.checkNotNull(tabContext);
        Intent intent = new Intent(context, MemberLoginActivity.class);
        intent.putExtra(TAB_CONTEXT_KEY, tabContext);
        return intent;
    }
    @Override
    protected void loadInitPage(String oAuthToken) {
        // The field holds the same value as the argument, since both callers set mOAuthToken just
        // before calling this.
        mWebView.loadLoginPage(mOAuthToken);

    }
    @Override
    protected void afterLogin() {
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
