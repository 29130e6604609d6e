/*
 * Sends v1 API requests carrying an OAuth2 bearer token and turns the answers into objects with
 * Gson. The token comes from exchanging the authorization code at the token server and is kept in
 * the given SharedPreferences, so it lasts across runs. Every call goes through sendWithToken and
 * then send. send reads the body whatever the status and maps 401 and other failures to
 * exceptions. I/O failures are wrapped in RestServiceException at the public methods.
 */
package net.bravatec.security;

import android.content.SharedPreferences;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpStatusCodes;
import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.util.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.bravatec.api1.ApiResponse;
import net.bravatec.api1.exceptions.InvalidOAuthAccessTokenException;
import net.bravatec.api1.exceptions.RestServiceException;
import net.bravatec.constants.AppData;

/**
 * Sends v1 API requests with the OAuth2 access token kept in the given preferences and turns the
 * answers into objects. A rejected token (HTTP 401) raises InvalidOAuthAccessTokenException, any
 * other error answer a RestServiceException carrying the API's error body.
 */
public class OAuth2HttpRequestFactory {
    /**
     * Preferences key of the stored token. It is written only by retrieveAndStoreAccessToken.
     */
    private static final String ACCESS_TOKEN_KEY = "OAuth2:AccessToken";
    /**
     * Must match the redirect_uri sent in both getAuthorizationUrl and the code exchange, since
     * the token server compares the two.
     */
    private static final String REDIRECT_URL = "appmaker-sdk://oauth2/authorized";
    /**
     * Answer dates are parsed with this pattern, which has a numeric zone offset (Z).
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private final SharedPreferences mPreferences;
    private final HttpRequestFactory mRequestFactory = new NetHttpTransport().createRequestFactory();
    private final Gson mGson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    public OAuth2HttpRequestFactory(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    /**
     * The page where the user grants access; it redirects to REDIRECT_URL?code=...
     */
    public String getAuthorizationUrl() {
        GenericUrl url = new GenericUrl(AppData.AUTHORISE_URL);
        url.set("response_type", "code");
        url.set("client_id", AppData.USER_ID);
        url.set("redirect_uri", REDIRECT_URL);
        return url.build();
    }

    /**
     * Exchanges an authorization code for an access token, which then becomes the current one.
     */
    public String retrieveAndStoreAccessToken(String code) throws RestServiceException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        params.put("client_id", AppData.USER_ID);
        params.put("redirect_uri", REDIRECT_URL);
        try {
            HttpRequest request = mRequestFactory.buildPostRequest(new GenericUrl(AppData.TOKEN_SERVER_URL), new UrlEncodedContent(params));
            TokenResponse token = send(request, TokenResponse.class);
            if (Strings.isNullOrEmpty(token.accessToken)) {
                throw new RestServiceException("No access token in the answer");
            }
            // commit writes synchronously, so the token is stored before it is returned. An answer
            // without a token leaves the stored one unchanged.
            mPreferences.edit().putString(ACCESS_TOKEN_KEY, token.accessToken).commit();
            return token.accessToken;
        } catch (IOException e) {
            // Transport failures of the exchange, such as no connection, reach callers as
            // RestServiceException.
            throw new RestServiceException(e);
        }
    }

    /**
     * Null when no token was stored yet.
     */
    public String getCurrentAccessToken() {
        return mPreferences.getString(ACCESS_TOKEN_KEY, null);
    }

    /**
     * With Void.class the answer is only checked for errors and null is returned.
     */
    public <T> T executeGet(String url, Class<T> type) throws RestServiceException {
        try {
            return sendWithToken(mRequestFactory.buildGetRequest(new GenericUrl(url)), type);
        } catch (IOException e) {
            throw new RestServiceException(e);
        }
    }

    public ApiResponse executePost(String url, HttpContent content) throws RestServiceException {
        return executePost(url, content, ApiResponse.class);
    }

    public <T> T executePost(String url, HttpContent content, Class<T> type) throws RestServiceException {
        try {
            return sendWithToken(mRequestFactory.buildPostRequest(new GenericUrl(url), content), type);
        } catch (IOException e) {
            throw new RestServiceException(e);
        }
    }

    private <T> T sendWithToken(HttpRequest request, Class<T> type) throws IOException, RestServiceException {
        String token = getCurrentAccessToken();
        // With no stored token the request is sent without an Authorization header, and a
        // protected call then typically gets 401.
        if (!Strings.isNullOrEmpty(token)) {
            request.getHeaders().setAuthorization("Bearer " + token);
        }
        return send(request, type);
    }

    private <T> T send(HttpRequest request, Class<T> type) throws IOException, RestServiceException {
        // Turns off execute's exception for error statuses, so the error body can still be read
        // and mapped below.
        request.setThrowExceptionOnExecuteError(false);
        HttpResponse response = request.execute();
        try {
            String body = response.parseAsString();
            // 401 is checked first, so a rejected token raises InvalidOAuthAccessTokenException
            // rather than the general error.
            if (response.getStatusCode() == HttpStatusCodes.STATUS_CODE_UNAUTHORIZED) {
                throw new InvalidOAuthAccessTokenException(body);
            }
            if (!response.isSuccessStatusCode()) {
                // If the error body is not JSON, error stays null and the RestServiceException
                // still carries the status and raw body.
                ApiResponse error = null;
                try {
                    error = mGson.fromJson(body, ApiResponse.class);
                } catch (JsonParseException ignored) {
                    // not an API error body
                }
                throw new RestServiceException("HTTP " + response.getStatusCode() + ": " + body, error);
            }
            // Void.class skips parsing entirely, so an empty or non-JSON success body is accepted.
            if (type == Void.class) {
                return null;
            }
            return mGson.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new RestServiceException("Unexpected answer", e);
        } finally {
            // Runs on every path, including the exceptions thrown above, so the connection is
            // always released.
            response.disconnect();
        }
    }

    /**
     * Gson fills only access_token; any other fields of the token answer are ignored.
     */
    private static class TokenResponse {
        @SerializedName("access_token")
        String accessToken;
    }
}
