/*
 * Profile screen that shows the member profile page and stays open: a login reloads the profile,
 * and a logout shows the login page instead of closing.
 */
package net.bravatec.activity.members;

import android.content.Context;
import android.content.Intent;

import com.google.api.client.util.Preconditions;

import net.bravatec.api1.entities.TabContext;

public class MemberProfileActivity extends MemberBaseActivity {

    public static Intent getIntent(Context context, TabContext tabContext) {
        Preconditions.checkNotNull(tabContext);
        Intent intent = new Intent(context, MemberProfileActivity.class);
        intent.putExtra(TAB_CONTEXT_KEY, tabContext);
        return intent;
    }

    @Override
    protected void loadInitPage(String oAuthToken) {
        mWebView.loadProfilePage();
    }

    @Override
    protected void afterLogin() {
        // Replaces the base finish-with-result, so the screen stays open after a login.
        mWebView.loadProfilePage();
    }

    @Override
    protected void afterLogout() {
        mWebView.loadLoginPage(mOAuthToken);
    }

}
