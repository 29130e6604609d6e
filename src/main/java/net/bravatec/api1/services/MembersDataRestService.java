/*
 * Tracks which member is logged in for each pair of login context and context id. Members are
 * stored as OAuth2Member rows through an ORMLite Dao, and the REST API is called through the
 * inherited request factory. Lookups by context read only the local database and turn database
 * errors into null. Login, registration, token update and logout write rows and wrap database
 * errors in RestServiceException. When no row exists for the context, loginMember falls back to
 * the first stored member or to the members/info API.
 */
package net.bravatec.api1.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.client.util.Preconditions;
import com.google.api.client.util.Strings;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.bravatec.api1.dataContainers.MemberData;
import net.bravatec.api1.entities.OAuth2Member;
import net.bravatec.api1.exceptions.RestServiceException;
import net.bravatec.services.request.MemberRequest;
import net.bravatec.utils.Log;
import net.bravatec.utils.UrlBuilder;

/**
 * Services used to obtain data about current member.
 */
public class MembersDataRestService extends BaseApiTabRestService {

  private static final String TAG = "MembersDataRestService";
  private Dao<OAuth2Member, Integer> mMemberDao;

  public MembersDataRestService(Context context, SharedPreferences sharedPreferences,
                                Dao<OAuth2Member, Integer> memberDao) {
    // An empty tab id satisfies the base class null check; this service works from the login
    // context pair passed to each method instead.
    super(sharedPreferences,"");
    Preconditions.checkNotNull(memberDao);
    Preconditions.checkNotNull(context);
    mMemberDao = memberDao;
  }

  /**
   * For given tab context get member data.
   */
  public MemberData getMemberData(String loginContext, String loginContextId) throws RestServiceException {
    Preconditions.checkNotNull(loginContext);
    Preconditions.checkNotNull(loginContextId);
    Log.d(TAG, "getMemberData for " + loginContext + " " + loginContextId);

    // Sends the pair as the context and context_id query parameters, so members/info answers for
    // that context.
    Map<String, String> contextParams = new HashMap<>();
    contextParams.put("context", loginContext);
    contextParams.put("context_id", loginContextId);

    return mRestRequestFactory.executeGet(UrlBuilder.buildApiUrlWithHttpQuery("members/info",
      contextParams), MemberData.class);
  }

  /**
   * Given old member token get a new one.
   */
  private void refreshMemberToken(String oldToken) throws RestServiceException{
    Preconditions.checkNotNull(oldToken);
    Map<String, String> tokenParams = new HashMap<>();
    tokenParams.put("token", oldToken);
    // The response is parsed as Void, so only success, or a thrown RestServiceException, matters.
    mRestRequestFactory.executeGet(UrlBuilder.buildApiUrlWithHttpQuery("members/refresh", tokenParams), Void.class);
  }

  /**
   * Is currently logged member for this tabContext.
   */
  public boolean isMemberLoggedIn(String loginContext, String loginContextId) throws RestServiceException {
    Preconditions.checkNotNull(loginContext);
    Preconditions.checkNotNull(loginContextId);
    Log.d(TAG,"isMemberLoggedIn for "+loginContext+" "+loginContextId);
    // Decided only from the local database, with no network call; a database error also yields
    // false, because getLoggedMember then returns null.
    return getLoggedMember(loginContext, loginContextId) != null;
  }

  /**
   * For given tab context return currently logged member for it.
   */
  public OAuth2Member getLoggedMember(String loginContext, String loginContextId) throws RestServiceException {
    Preconditions.checkNotNull(loginContext);
    Preconditions.checkNotNull(loginContextId);
    Log.d(TAG,"getLoggedMember for "+loginContext+" "+loginContextId);
    OAuth2Member member = null;

    try {
      // A row counts only if its logged flag is 1 and both context columns match; queryForFirst
      // returns null when nothing matches.
      member = mMemberDao.queryBuilder().where().eq("logged", 1).and().eq("loggedInContext", loginContext).and()
          .eq("loggedInContextId", loginContextId).queryForFirst();
    } catch (SQLException e) {
      //database errors are ignored, null is returned.
    }
    return member;
  }

  /**
   * Get first member from db.
   */
  private OAuth2Member getMember() throws RestServiceException {
    OAuth2Member member = null;
    try {
      // Takes whatever row comes first, regardless of context or logged flag.
      member = mMemberDao.queryBuilder().queryForFirst();
    } catch (SQLException e) {
      //database errors are ignored, null is returned.
    }
    return member;
  }

  /**
   * Get member from db by its tab context.
   */
  private OAuth2Member getMember(String loginContext, String loginContextId) throws RestServiceException {
    Preconditions.checkNotNull(loginContext);
    Preconditions.checkNotNull(loginContextId);
    Log.d(TAG,"getMember for "+loginContext+" "+loginContextId);
    OAuth2Member member = null;
    try {
      // Unlike getLoggedMember, this ignores the logged flag, so it also finds a member who logged
      // out of this context.
      member = mMemberDao.queryBuilder().where().eq("loggedInContext", loginContext).and()
          .eq("loggedInContextId", loginContextId).queryForFirst();
    } catch (SQLException e) {
      //database errors are ignored, null is returned.
    }
    return member;
  }

  /**
   * Register member for its local usage with tab context.
   */
  public void registerMember(OAuth2Member member)
      throws RestServiceException {
    try {
      // The member is stored as not logged in; createOrUpdate inserts a new row or updates the one
      // with the same id.
      member.setLoggedIn(0);
      mMemberDao.createOrUpdate(member);
    } catch (SQLException e) {
      Log.e(TAG, e.getLocalizedMessage());
      throw new RestServiceException(e);
    }
  }

  /**
   * Login member from given tab context with access token.
   */
  public void loginMember(String loginContext, String loginContextId, String accessToken) throws RestServiceException {
    Preconditions.checkNotNull(loginContext);
    Preconditions.checkNotNull(loginContextId);
    Log.d(TAG,"loginMember for "+loginContext+" "+loginContextId);

    try {
      OAuth2Member member = getMember(loginContext, loginContextId);

      // A member already stored for this context is logged in again in place, with the new token.
      if (member != null) {
        member.setLoggedIn(1);
        member.setAccessToken(accessToken);
        mMemberDao.createOrUpdate(member);
      } else {
        // Otherwise the first stored member of any context is copied into a new row for this
        // context, with its id set to -1 before the create.
        member = getMember();

        if (member != null) {
          member.setId(-1);
        } else {
          // With an empty table, the profile comes from the members/info API, which needs the
          // network and may throw RestServiceException.
          member = getMemberData(loginContext, loginContextId).getMember();
        }

        // Both fallback paths bind the member to this context and log it in before inserting it as
        // a new row.
        member.setLoggedInContext(loginContext);
        member.setLoggedInContextId(loginContextId);
        member.setLoggedIn(1);
        member.setAccessToken(accessToken);
        mMemberDao.create(member);
      }
    } catch (SQLException e) {
      // The caller is told that the login did not persist.
      Log.e(MemberRequest.class.getSimpleName(), e.getLocalizedMessage());
      throw new RestServiceException(e);
    }
  }

  /**
   * Given OAuth2 access token refresh current logged members token.
   */
  public void updateLoggedMemberToken(String loginContext, String loginContextId, String newAccessToken)
      throws RestServiceException {
    Preconditions.checkNotNull(loginContext);
    Preconditions.checkNotNull(loginContextId);
    Log.d(TAG,"updateLoggedMemberToken for "+loginContext+" "+loginContextId);
    OAuth2Member member = getLoggedMember(loginContext, loginContextId);

    // The server is told about the old token first; if that call throws, the new token is never
    // saved locally.
    if(member != null && !Strings.isNullOrEmpty(member.getAccessToken())) {
      refreshMemberToken(member.getAccessToken());
    }

    // With no logged member for the context, nothing is stored and newAccessToken is dropped.
    if(member != null) {
      member.setAccessToken(newAccessToken);
      try {
        mMemberDao.update(member);
      } catch (SQLException e) {
        e.printStackTrace();
        throw new RestServiceException();
      }
    }
  }

  /**
   * Logout member from given tab context.
   */
  public void logoutMember(String loginContext, String loginContextId) throws RestServiceException {
    // Null arguments still fail through the checks in getLoggedMember; with no logged member, this
    // method does nothing.
    OAuth2Member member = getLoggedMember(loginContext, loginContextId);
    if (member != null) {
      // Logout only clears the flag; the row and its access token stay, so loginMember can later
      // reuse the row in place.
      member.setLoggedIn(0);
      try {
        mMemberDao.update(member);
      } catch (SQLException e) {
        e.printStackTrace();
        throw new RestServiceException(e);
      }
    }
  }
}
