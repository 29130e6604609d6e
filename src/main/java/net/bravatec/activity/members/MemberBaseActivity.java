package net.bravatec.activity.members;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.api.client.util.Preconditions;
import com.google.api.client.util.Strings;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.FacebookLayer;
import net.bravatec.activity.OAuth2AccessTokenActivity;
import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.api1.entities.OAuth2Member;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.exceptions.RestServiceException;
import net.bravatec.api1.services.MembersDataRestService;
import net.bravatec.apis.FbUser;
import net.bravatec.apis.member.Member;
import net.bravatec.data.MembersManager;
import net.bravatec.data.implementation.MembersManagerImpl;
import net.bravatec.security.OAuth2HttpRequestFactory;
import net.bravatec.utils.UrlBuilder;

import org.holoeverywhere.widget.Toast;

@SuppressLint("SetJavaScriptEnabled")
public abstract class MemberBaseActivity extends RestBaseActivity {
    /**
     * Request code that sends the picker result to the pending upload callback in
     * onActivityResult; it must differ from OAUTH_TOKEN_REQUEST_CODE so the two results can be
     * told apart.
     */
    private final static int FILECHOOSER_REQUEST_CODE = 1;
    protected static final int OAUTH_TOKEN_REQUEST_CODE = 354;
    /**
     * The same key is used for the intents the subclasses' getIntent methods build and for the
     * saved instance state.
     */
    protected static final String TAB_CONTEXT_KEY = "MemberBaseActivity:TabContext";
    protected TabContext mTabContext;

    protected MemberWebView mWebView;
    protected OAuth2HttpRequestFactory mRequestFactory;
    protected String mOAuthToken;
    protected MembersManager mOldApiMembersManager;
    protected MembersDataRestService mNewApiMembersManager;

    /**
     * Pending callback from a file input in the page, set when a chooser opens and cleared once a
     * result is delivered; a newer chooser replaces the older callback.
     */
    private ValueCallback<Uri> mUploadMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarTitle(getString(R.string.tab_account_member_profile));
        try {
            // Extras take precedence, so the saved bundle is read only when the launching intent
            // carried no extras at all.
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : savedInstanceState;
            mTabContext = args.getParcelable(TAB_CONTEXT_KEY);
            mOldApiMembersManager = new MembersManagerImpl((AppMakerApp) getApplication());
            Dao<OAuth2Member, Integer> memberDao = ((AppMakerApp) getApplication()).getDbHelper().getOAuth2MemberDao();
            mNewApiMembersManager = new MembersDataRestService(this, getDefaultSharedPreferences(), memberDao);
            mWebView = new MemberWebView(this);
            mWebView.setVisibility(View.VISIBLE);
            setContentView(mWebView);

            mRequestFactory = ((AppMakerApp) getApplication()).getHttpRequestFactory();
            mOAuthToken = mRequestFactory.getCurrentAccessToken();

            // With no stored access token the member pages cannot be opened, so
            // OAuth2AccessTokenActivity runs first and loadInitPage waits for its result in
            // onActivityResult.
            if (Strings.isNullOrEmpty(mOAuthToken)) {
                Intent intent = OAuth2AccessTokenActivity.getIntent(this, mTabContext);
                startActivityForResult(intent, OAUTH_TOKEN_REQUEST_CODE);
            } else {
                loadInitPage(mOAuthToken);
            }
        } catch (SQLException e) {
            // Without the member DAO the new-API manager cannot be built, so the activity closes.
            Log.e(MemberLoginActivity.class.getSimpleName(), "SqlException", e);
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saving the context lets onCreate rebuild it from savedInstanceState when the intent has
        // no extras.
        savedInstanceState.putParcelable(TAB_CONTEXT_KEY, mTabContext);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Called from onCreate when a token already exists, or from onActivityResult after the token
     * activity returns RESULT_OK.
     */
    protected abstract void loadInitPage(String oAuthToken);

    protected void afterLogout() {
    }

    /**
     * Default after a stored login: report RESULT_OK to the caller and close; subclasses may stay
     * open instead.
     */
    protected void afterLogin() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected class MemberWebView extends WebView {
        private static final String loginSuccessPath = "appmaker-sdk://members/didLogin";
        private static final String editSuccessPath = "appmaker-sdk://members/didEdit";
        private static final String logoutSuccessPath = "appmaker-sdk://members/didLogout";
        private static final String registerSuccessPath = "appmaker-sdk://members/didRegister";
        private static final String registerFormReadyPath = "appmaker-sdk://js/document.ready";
        private static final String profilePath = "members/profile";
        private static final String loginPath = "/members/login";

        @SuppressWarnings("deprecation")
        public MemberWebView(RestBaseActivity activity) {
            super(activity);
            getSettings().setJavaScriptEnabled(true);
            setWebViewClient(new WebViewClient() {
                // Last URL handled, compared ignoring case, so a second onPageFinished for the
                // same URL does not run its action again; for example, two finish events for
                // didEdit reload the profile only once.
                private String oldUrl = "";

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!url.equalsIgnoreCase(oldUrl)) {
                        oldUrl = url;
                        // The query string carries the OAuth token, so it is left out of the log
                        Log.d("MemberBaseActivity", "WebViewUrl:" + url.split("\\?", 2)[0]);
                        if (url.startsWith(registerFormReadyPath)) {
                            prepopulateRegisterForm();
                        } else if (url.startsWith(registerSuccessPath)) {
                            loadLoginPage(mOAuthToken);
                        } else if (url.startsWith(editSuccessPath)) {
                            afterEdit();
                        }
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is handled here and true is returned, so the WebView never
                    // follows a link on its own. The didRegister and didEdit URLs fall to the else
                    // branch like ordinary links, and their actions run later in onPageFinished.
                    if (url.startsWith(registerFormReadyPath)) {
                        prepopulateRegisterForm();
                    } else if (url.startsWith(loginSuccessPath)) {
                        stopLoading();
                        // The token is read again from the request factory at this moment instead
                        // of being taken from mOAuthToken.
                        afterSuccessLogin(mRequestFactory.getCurrentAccessToken());
                    } else if (url.startsWith(logoutSuccessPath)) {
                        stopLoading();
                        onLogout();
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            // File chooser callbacks the WebView calls for file inputs in the page
            setWebChromeClient(new WebChromeClient() {

                // These overloads are not marked as overrides, so they run only if the WebView
                // finds them by signature. Each one stores the callback and opens a chooser: the
                // one- and three-argument forms ask for images, the two-argument form asks for any
                // type, and acceptType and capture are not used.
                @SuppressWarnings("unused")
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUEST_CODE);
                }

                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_REQUEST_CODE);
                }

                @SuppressWarnings("unused")
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUEST_CODE);
                }

            });
        }

        /**
         * Puts the tab's login context, its id and the token into the query string of the API
         * login path; getProfileUrl does the same for the profile path.
         */
        private String getLoginUrl(TabContext tabContext, String oauthToken) {
            Map<String, String> loginParams = new HashMap<>();
            loginParams.put("context", tabContext.getLoginContext());
            loginParams.put("context_id", tabContext.getLoginContextId());
            loginParams.put("oauth_token", oauthToken);
            return UrlBuilder.buildApiUrlWithHttpQuery(loginPath, loginParams);
        }

        private String getProfileUrl(TabContext tabContext, String oauthToken) {
            Map<String, String> params = new HashMap<>();
            params.put("context", tabContext.getLoginContext());
            params.put("context_id", tabContext.getLoginContextId());
            params.put("oauth_token", oauthToken);
            return UrlBuilder.buildApiUrlWithHttpQuery(profilePath, params);
        }

        /**
         * Fills the page's signupForm by serialising the member stored by the old API, or failing
         * that the Facebook user, to JSON with Gson and running populateForm through a javascript:
         * URL. If neither exists, the form is left empty.
         */
        private void prepopulateRegisterForm() {
            Member loggedInMember = mOldApiMembersManager.getLoggedMember();
            FbUser loggedFbUser = FacebookLayer.FB_USER;
            Gson gson = new Gson();

            if (loggedInMember != null) {
                String jsonContent = gson.toJson(loggedInMember);
                String javascriptCall = "javascript:AppmakerSDK.populateForm('signupForm', " + jsonContent + ");";
                loadUrl(javascriptCall);
            } else if (loggedFbUser != null) {
                String jsonContent = gson.toJson(loggedFbUser);
                String javascriptCall = "javascript:AppmakerSDK.populateForm('signupForm', " + jsonContent + ");";
                loadUrl(javascriptCall);
            }
        }

        public void loadLoginPage(String oAuthToken) {
            String url = getLoginUrl(mTabContext, oAuthToken);
            loadUrl(url);
        }

        public void loadProfilePage() {
            // Reads the token fresh from the request factory rather than from mOAuthToken.
            String oAuthToken = mRequestFactory.getCurrentAccessToken();
            String url = getProfileUrl(mTabContext, oAuthToken);
            loadUrl(url);
        }

        /**
         * Stores the login through the new API on a background task and calls afterLogin only once
         * that succeeds; checkNotNull throws at once if there is no token.
         */
        private void afterSuccessLogin(String accessToken) {
            Preconditions.checkNotNull(accessToken);
            executeAsync(new AsyncQuery<Object>() {
                @Override
                public Object execute() throws RestServiceException {
                    mNewApiMembersManager.loginMember(mTabContext.getLoginContext(), mTabContext.getLoginContextId(), accessToken);
                    // onSuccess does not use the returned value; only the success matters.
                    return accessToken;
                }

                @Override
                public void onSuccess(Object data) {
                    afterLogin();
                }

                @Override
                public void onError(Exception e) {
                    // The member was not stored, so this screen stays open for another try.
                    Toast.makeText(MemberBaseActivity.this, R.string.error_internet_connection, Toast.LENGTH_SHORT).show();
                }
            }, mTabContext);
        }

        /**
         * Records the logout through the new API; afterLogout runs even when that call fails, and
         * the error is only printed.
         */
        private void onLogout() {
            try {
                mNewApiMembersManager.logoutMember(mTabContext.getLoginContext(), mTabContext.getLoginContextId());
            } catch (RestServiceException e) {
                e.printStackTrace();
            }
            afterLogout();
        }

        /**
         * Reloading the profile with the current token shows the edited data.
         */
        private void afterEdit() {
            loadProfilePage();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_REQUEST_CODE) {
            if (null != mUploadMessage) {
                // A cancelled pick or a missing intent sends null, which tells the page no file
                // was chosen; clearing the callback keeps a later result from reaching it twice.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == OAUTH_TOKEN_REQUEST_CODE) {
            mOAuthToken = mRequestFactory.getCurrentAccessToken();
            loadInitPage(mOAuthToken);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }



}
