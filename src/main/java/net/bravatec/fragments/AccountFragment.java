/*
 * Shows the account status with a login or profile button. The choice comes from two flags in the
 * arguments and from whether the member store reports a login for the account tab's context.
 * onCreate finds that context among the tabs in the activity's "Settings" extra. onCreateView
 * wires both buttons to start the member screens with that context. onResume sets the text and the
 * visibility each time the fragment comes back.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.sql.SQLException;

import net.bravatec.R;
import net.bravatec.activity.members.MemberLoginActivity;
import net.bravatec.activity.members.MemberProfileActivity;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.exceptions.RestServiceException;
import net.bravatec.api1.services.MembersDataRestService;
import net.bravatec.apis.Init;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;

import org.holoeverywhere.LayoutInflater;

/**
 * The account tab: with members enabled, a member who is not logged in can log in, and a logged
 * member can edit the profile when account editing is enabled. The login context is the account
 * tab's, from the main screen's "Settings".
 */
public class AccountFragment extends BaseFragment {

    /**
     * Argument keys, read again on every onResume.
     */
    private static final String MEMBERS_ENABLED = "AccountFragment:MembersEnabled";
    private static final String ACCOUNT_EDIT_ENABLED = "AccountFragment:AccountEditEnabled";

    private TextView status;
    private View login;
    private View profile;

    public static AccountFragment newInstance(String backgroundUrl, boolean membersEnabled, boolean accountEditEnabled) {
        AccountFragment fragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        args.putBoolean(MEMBERS_ENABLED, membersEnabled);
        args.putBoolean(ACCOUNT_EDIT_ENABLED, accountEditEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Init settings = getActivity().getIntent().getParcelableExtra("Settings");
        // Only the first tab that parses as ACCOUNT is used; the loop stops there.
        for (Tab tab : settings.getTabs()) {
            if (Tab.TabType.parse(tab.getId()) == Tab.TabType.ACCOUNT) {
                // The context carries the tab's unique id, its login context and the login context
                // id, which the member screens and the login check use.
                mTabContext = new TabContext(tab.getUniqueId(), tab.getLoginContext(), tab.getLoginContextId());
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_account);
        setBackground(mRootView);
        status = (TextView) mRootView.findViewById(R.id.account_status);
        // The text colour comes from the app-wide colour scheme, not from the layout.
        status.setTextColor(UI.COLORS.getGlobalText());
        login = mRootView.findViewById(R.id.account_login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons start their screen with the same tab context found in onCreate, so
                // login and profile refer to one login context.
                startActivity(MemberLoginActivity.getIntent(getActivity(), mTabContext));
            }
        });
        profile = mRootView.findViewById(R.id.account_profile);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MemberProfileActivity.getIntent(getActivity(), mTabContext));
            }
        });
        return mRootView;
    }

    /**
     * Runs again when a member screen closes, so a login or logout shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With members disabled, both buttons are hidden and the login state is never queried, so
        // no database or service work is done.
        if (!getArguments().getBoolean(MEMBERS_ENABLED)) {
            status.setText(R.string.tab_account_members_disabled);
            login.setVisibility(View.GONE);
            profile.setVisibility(View.GONE);
            return;
        }
        // Example: members enabled, logged in, editing disabled: the status says logged in, login
        // is GONE and profile is GONE too, which leaves only the text.
        boolean logged = isMemberLoggedIn();
        status.setText(logged ? R.string.tab_account_logged_in : R.string.tab_account_logged_out);
        login.setVisibility(logged ? View.GONE : View.VISIBLE);
        profile.setVisibility(logged && getArguments().getBoolean(ACCOUNT_EDIT_ENABLED) ? View.VISIBLE : View.GONE);
    }

    /**
     * Any database or service error counts as logged out, so the login button is shown instead of
     * the screen failing.
     */
    private boolean isMemberLoggedIn() {
        try {
            // A new service is built for each check, from the default preferences and the OAuth2
            // member table of the fragment's database helper.
            MembersDataRestService members = new MembersDataRestService(getActivity(), getDefaultSharedPreferences(), mDatabaseHelper.getOAuth2MemberDao());
            return members.isMemberLoggedIn(mTabContext.getLoginContext(), mTabContext.getLoginContextId());
        } catch (SQLException e) {
            return false;
        } catch (RestServiceException e) {
            return false;
        }
    }
}
