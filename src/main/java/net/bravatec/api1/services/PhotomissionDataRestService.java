/*
 * Wraps the photo-mission endpoints of one tab's REST API. Each method builds a query map and a
 * path under "tabs/<tab id>", has UrlBuilder turn them into a URL, and passes that URL to the
 * inherited request factory to run a GET or POST. Reads return typed data containers. Writes
 * encode a form body with UrlEncodedContent and return the parsed response. The only state the
 * methods read is the inherited tab id and request factory.
 */
package net.bravatec.api1.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.api.client.http.UrlEncodedContent;
import com.google.api.client.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravatec.api1.ApiResponse;
import net.bravatec.api1.dataContainers.CommentsData;
import net.bravatec.api1.dataContainers.PhotomissionData;
import net.bravatec.api1.dataContainers.PhotomissionMemberData;
import net.bravatec.api1.dataContainers.PhotomissionMembersData;
import net.bravatec.api1.dataContainers.PhotomissionPhotoData;
import net.bravatec.api1.dataContainers.PhotomissionPhotosData;
import net.bravatec.api1.dataContainers.PhotomissionsData;
import net.bravatec.api1.exceptions.RestServiceException;
import net.bravatec.api1.postData.PostComment;
import net.bravatec.api1.responses.CommentResponse;
import net.bravatec.api1.responses.RateResponse;
import net.bravatec.utils.UrlBuilder;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PhotomissionDataRestService extends BaseApiTabRestService {

    /**
     * Both arguments go straight to the base class; every URL below is built from the inherited
     * mTabUniqueId.
     */
    public PhotomissionDataRestService(SharedPreferences sharedPreferences, String tabId) {
        super(sharedPreferences, tabId);
    }

    public PhotomissionsData getMissions(Context context) throws RestServiceException {

        // No query string is added, so the tab resource itself is fetched and parsed as the
        // mission list.
        String url = UrlBuilder.buildApiUrl("tabs/" + mTabUniqueId);

        return mRestRequestFactory.executeGet(url, PhotomissionsData.class);
    }

    public PhotomissionData getMission(Context context, int missionId) throws RestServiceException {

        Map<String, String> parameters = new HashMap<String, String>();
        // A single mission comes from the same tab path as the list, chosen by the photomission_id
        // query parameter rather than a path segment.
        parameters.put("photomission_id", String.valueOf(missionId));

        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId, parameters);

        return mRestRequestFactory.executeGet(url, PhotomissionData.class);
    }

    public void createMission() {

    }

    /**
     * Every argument is an optional filter. Ids count only when positive, and strings only when
     * non-null and non-empty, so an omitted filter leaves no key in the query. For example,
     * getPhotos(5, 0, null, "date", "", null) sends only photomission_id=5 and sort=date on
     * tabs/<id>/photos.
     */
    public PhotomissionPhotosData getPhotos(int missionId, int memberId, String descOrder, String photoSortOrder, String tagFilter, String nickSearch) throws RestServiceException {

        Map<String, String> parameters = new HashMap<String, String>();
        if (missionId > 0) {
            parameters.put("photomission_id", String.valueOf(missionId));
        }
        if (memberId > 0) {
            parameters.put("member_id", String.valueOf(memberId));
        }
        if (!Strings.isNullOrEmpty(descOrder)) {
            parameters.put("desc", descOrder);
        }
        if (!Strings.isNullOrEmpty(photoSortOrder)) {
            parameters.put("sort", photoSortOrder);
        }
        if (!Strings.isNullOrEmpty(tagFilter)) {
            parameters.put("tags", tagFilter);
        }
        if (!Strings.isNullOrEmpty(nickSearch)) {
            parameters.put("search", nickSearch);
        }

        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId + "/photos", parameters);

        return mRestRequestFactory.executeGet(url, PhotomissionPhotosData.class);
    }

    public PhotomissionPhotoData getPhoto(int photomissionPhotoId) throws RestServiceException {

        Map<String, String> parameters = new HashMap<String, String>();
        // This uses the same photos path as getPhotos, narrowed by photo_id. An id of zero or
        // below adds no parameter, so the request goes out with an empty query.
        if (photomissionPhotoId > 0) {
            parameters.put("photo_id", String.valueOf(photomissionPhotoId));
        }
        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId + "/photos", parameters);

        return mRestRequestFactory.executeGet(url, PhotomissionPhotoData.class);
    }

    public PhotomissionMembersData getMembers(int missionId, String memberSortOrder) throws RestServiceException {
        Map<String, String> parameters = new HashMap<String, String>();
        // As in getPhotos, a non-positive mission id or an empty sort value is left out of the
        // query.
        if (missionId > 0) {
            parameters.put("photomission_id", String.valueOf(missionId));
        }
        if (!Strings.isNullOrEmpty(memberSortOrder)) {
            parameters.put("sort", memberSortOrder);
        }
        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId + "/members", parameters);

        return mRestRequestFactory.executeGet(url, PhotomissionMembersData.class);
    }

    public PhotomissionMemberData getMember(int memberId) throws RestServiceException {
        Map<String, String> parameters = new HashMap<String, String>();
        // The member is addressed by a path segment, so the query map stays empty. Any int,
        // including zero or a negative number, is placed in the path as is.
        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId + "/members/" + memberId, parameters);

        return mRestRequestFactory.executeGet(url, PhotomissionMemberData.class);
    }


    public ApiResponse createPhoto(int missionId, String publicImageId, String imageUrl, int width, int height, String description, String[] tags) throws RestServiceException {
        Map<String, String> parameters = new HashMap<String, String>();
        // The mission goes in the query string, while the image fields travel in the form-encoded
        // body with width and height turned into strings.
        parameters.put("photomission_id", String.valueOf(missionId));


        Map<String, Object> map = new HashMap<String, Object>();

        map.put("description",  description);

        // tags is added only when non-null. UrlEncodedContent writes an array value as one tags[]
        // pair per element.
        if (tags != null) {
            map.put("tags[]", tags);
        }
        map.put("image_public_id",  publicImageId);
        map.put("image_url",  imageUrl);
        map.put("image_width",  String.valueOf(width));
        map.put("image_height",  String.valueOf(height));

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("description", description));

        nameValuePairs.add(new BasicNameValuePair("image_public_id", publicImageId));
        nameValuePairs.add(new BasicNameValuePair("image_url", imageUrl));
        nameValuePairs.add(new BasicNameValuePair("image_width", String.valueOf(width)));
        nameValuePairs.add(new BasicNameValuePair("image_height", String.valueOf(height)));

        UrlEncodedContent content = new UrlEncodedContent(map);

        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId + "/photos", parameters);

        return mRestRequestFactory.executePost(url, content);
    }


    public CommentsData getComments(int photoId) throws RestServiceException {
        Map<String, String> parameters = new HashMap<String, String>();
        // Unlike getPhoto, the id is always sent here, even when it is zero or negative.
        parameters.put("photo_id", String.valueOf(photoId));

        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId + "/comments", parameters);

        return mRestRequestFactory.executeGet(url, CommentsData.class);
    }

    public CommentResponse createComment(int photoId, PostComment postComment) throws RestServiceException {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("photo_id", String.valueOf(photoId));


        Map<String, Object> map = new HashMap<String, Object>();

        // postComment must be non-null because its comment is read here. photo_id is sent twice,
        // once in the query and again in the form body.
        map.put("comment", postComment.getComment());
        map.put("photo_id", String.valueOf(photoId));

        UrlEncodedContent content = new UrlEncodedContent(map);

        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId + "/comments", parameters);

        return mRestRequestFactory.executePost(url, content, CommentResponse.class);
    }

    public RateResponse createRating(int photoId, int rating) throws RestServiceException {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("photo_id", String.valueOf(photoId));

        Map<String, Object> map = new HashMap<String, Object>();

        // The rating is sent as its decimal string with no range check here, so 4 becomes rate=4.
        // As with comments, photo_id is repeated in the body and the query.
        map.put("rate", String.valueOf(rating));
        map.put("photo_id", String.valueOf(photoId));

        UrlEncodedContent content = new UrlEncodedContent(map);

        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId + "/ratings", parameters);


        return mRestRequestFactory.executePost(url, content, RateResponse.class);
    }

    public ApiResponse createReport(int photoId, String typeReport) throws RestServiceException {
        Map<String, String> parameters = new HashMap<String, String>();
        Map<String, Object> map = new HashMap<String, Object>();
        parameters.put("photo_id", String.valueOf(photoId));
        map.put("type", typeReport);

        UrlEncodedContent content = new UrlEncodedContent(map);

        // The photo is named twice, in the reports path and as photo_id in the query, while the
        // body holds only the report type.
        String url = UrlBuilder.buildApiUrlWithHttpQuery("tabs/" + mTabUniqueId + "/photos/"+ photoId + "/reports", parameters);

        return mRestRequestFactory.executePost(url, content, ApiResponse.class);
    }

}
