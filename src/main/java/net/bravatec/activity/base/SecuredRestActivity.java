/*
 * Adds a login gate on top of RestBaseActivity. onCreate asks MembersDataRestService whether a
 * member is logged in for the tab's login context; if not, it turns off mLoadData and opens the
 * login screen. A successful login turns loading back on and reruns the last query, and a
 * cancelled login finishes the activity. When a post reports a logged-out user, onUserIsNotLogged
 * logs the member out and opens the login screen again.
 */
package net.bravatec.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import net.bravatec.AppMakerApp;
import net.bravatec.activity.members.MemberLoginActivity;
import net.bravatec.api1.entities.OAuth2Member;
import net.bravatec.api1.exceptions.RestServiceException;
import net.bravatec.api1.services.MembersDataRestService;

public abstract class SecuredRestActivity extends RestBaseActivity {

	protected static final int LOGIN_REQUEST_CODE = 321;
	/**
	 * A subclass that clears this before calling super.onCreate skips both the startup check and
	 * the re-login on a logged-out post.
	 */
	protected boolean mCheckIfUserLoggedIn = true;
	private MembersDataRestService mMembersDataService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mCheckIfUserLoggedIn) {
			loginUserIfNeeded();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOGIN_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				mLoadData = true;
				refreshQuery();
			} else {
				finish();
			}
		}
		// The call is made for the login code too; RestBaseActivity only acts on its own token
		// request code and passes others up.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onUserIsNotLogged() {
		// The service is null when loginUserIfNeeded never ran or failed before building it, and
		// then nothing happens.
		if (mCheckIfUserLoggedIn && mMembersDataService != null) {
			try {
				mMembersDataService.logoutMember(mTabContext.getLoginContext(), mTabContext.getLoginContextId());
				Intent intent = MemberLoginActivity.getIntent(this, mTabContext);
				startActivityForResult(intent, LOGIN_REQUEST_CODE);
			} catch (RestServiceException e) {
				e.printStackTrace();
			}
		}
	}

	protected void refreshQuery() {
		if (mQuery != null){
			executeAsync(mQuery);
		}
	}

	protected boolean loginUserIfNeeded() {
		// Returns false when no member is logged in or the check threw; after an exception
		// mLoadData keeps its value, so requests still run.
		boolean loginSuccess = true;
		try {
			Dao<OAuth2Member, Integer> membersDao = ((AppMakerApp) getApplication()).getDbHelper().getOAuth2MemberDao();
			mMembersDataService = new MembersDataRestService(this, getDefaultSharedPreferences(), membersDao);

			if (!mMembersDataService.isMemberLoggedIn(mTabContext.getLoginContext(), mTabContext.getLoginContextId())) {
				loginSuccess = false;
				mLoadData = false;
				Intent intent = MemberLoginActivity.getIntent(this, mTabContext);
				startActivityForResult(intent, LOGIN_REQUEST_CODE);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			loginSuccess = false;
		} catch (RestServiceException e) {
			e.printStackTrace();
			loginSuccess = false;
		}
		return loginSuccess;
	}
}
