/*
 * Shows a photomission's comment list and lets the user post a new comment. onCreate builds the
 * adapter over the shared comments list and runs mCommentsQuery, which fills that list in reverse
 * of the server order. sendComment posts through SendCommentQuery when loginUserIfNeeded returns
 * true. Otherwise it keeps the text in mCommentToSend, and onActivityResult resends it through
 * ResendCommentQuery after a successful login. After each successful post, the activity result
 * carries the new comment count back to the caller.
 */
package net.bravatec.activity.photomissions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.google.api.client.util.Strings;

import java.util.Collections;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.base.BaseCommentActivity;
import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.api1.adapters.PhotomissionCommentAdapter;
import net.bravatec.api1.dataContainers.CommentsData;
import net.bravatec.api1.entities.Comment;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.postData.PostComment;
import net.bravatec.api1.responses.CommentResponse;
import net.bravatec.api1.services.PhotomissionDataRestService;

import org.holoeverywhere.widget.Toast;

public class PhotomissionCommentsActivity extends BaseCommentActivity<Comment> {

    private static final String OBJECT_ID_KEY = "PhotomissionCommentsActivity:Object";
    private static final String TITLE_KEY = "PhotomissionCommentsActivity:Title";
    /**
     * Public so the calling screen can read the count from the result Intent that
     * SendCommentQuery.onSuccess sets.
     */
    public static final String COMMENT_COUNT_KEY = "PhotomissionCommentsActivity:CommentCount";

    private PhotomissionDataRestService mPhotomissionRestService;

    /**
     * Filled only by loadActivityParameters. Bundle.getInt gives 0 when the extra is absent, so a
     * missing id queries object 0.
     */
    private int mObjectId;
    private String mTitle;
    /**
     * Text held back while the user logs in, read by onActivityResult and ResendCommentQuery. It
     * is set only in sendComment, and nothing in this class clears it.
     */
    private String mCommentToSend;

    public static Intent getIntent(Context context, TabContext tabContext, String title, String backgroundUrl, int objectId) {
        Intent intent = new Intent(context, PhotomissionCommentsActivity.class);
        // These two keys are raw string literals, also used by
        // PhotomissionDetailsActivity.getIntent; renaming one means changing every place that
        // writes or reads it.
        intent.putExtra("BaseActivity:TabContext", tabContext);
        intent.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
        intent.putExtra(OBJECT_ID_KEY, objectId);
        intent.putExtra(TITLE_KEY, title);
        return intent;
    }

    public PhotomissionCommentsActivity() {
        // Set in the constructor so the flag is already in place before any base-class lifecycle
        // code runs.
        this.mCheckIfUserLoggedIn = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mTitle is assigned only in loadActivityParameters, so that method must have run by the
        // time super.onCreate returns.
        setActionbarTitle(mTitle);

        this.mPhotomissionRestService = new PhotomissionDataRestService(getDefaultSharedPreferences(), mTabContext.getTabUniqueId());

        // The adapter wraps this.comments itself, so any change to that list followed by
        // notifyDataSetChanged redraws the rows.
        this.adapter = new PhotomissionCommentAdapter(this.getLayoutInflater(), mBitmapCache, this.comments);
        this.listView.setAdapter(this.adapter);

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes comments directly because this list adds no header view.
                Comment comment = comments.get(position);
                Intent intent = PhotomissionUserProfileActivity.getIntent(PhotomissionCommentsActivity.this, backgroundUrl, mTabContext, comment.getMember().getMemberId());
                startActivity(intent);
            }
        });
        executeAsync(this.mCommentsQuery);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login result is handled. With RESULT_OK and stored text, the comment is posted
        // without the user pressing send again.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK && !Strings.isNullOrEmpty(this.mCommentToSend)) {
                mLoadData = true;
                executePostAsync(new ResendCommentQuery());
            }
        }
    }

    private RestBaseActivity.AsyncQuery<CommentsData> mCommentsQuery = new RestBaseActivity.AsyncQuery<CommentsData>() {

        @Override
        public CommentsData execute() throws Exception {
            return mPhotomissionRestService.getComments(mObjectId);
        }

        @Override
        public void onSuccess(CommentsData result) {
            // Clearing before filling makes a reload replace the list rather than append to it.
            comments.clear();
            List<Comment> list = result.getComments();
            if (list != null) {
                // Walks backwards, so server order [a, b, c] becomes [c, b, a] on screen.
                for (int i = list.size() - 1; i >= 0; i--) {
                    comments.add(list.get(i));
                }
            }
            adapter.notifyDataSetChanged();
            // A null list leaves mEmptyView untouched; only an empty non-null list hides it.
            if (result.getComments() != null && result.getComments().size() == 0) {
                mEmptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Exception ex) {
            mEmptyView.setVisibility(View.GONE);
            Toast.makeText(PhotomissionCommentsActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void sendComment() {
        // Empty input does nothing.
        if (!Strings.isNullOrEmpty(text.getText().toString())) {
            // A false result means the post cannot go out yet, so the text is stored for
            // onActivityResult instead.
            if (!loginUserIfNeeded()) {
                mCommentToSend = text.getText().toString();
            } else {
                // Disabling the field keeps its text fixed while SendCommentQuery.execute reads
                // it; onSuccess and onError both re-enable it.
                this.text.setEnabled(false);
                hideSoftKeyboard(this.text);
                executePostAsync(new SendCommentQuery());
            }
        }
    }

    private void hideSoftKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private class SendCommentQuery implements RestBaseActivity.AsyncPostData<CommentResponse> {

        @Override
        public CommentResponse execute() throws Exception {
            return mPhotomissionRestService.createComment(mObjectId, new PostComment(mObjectId, PhotomissionCommentsActivity.this.text.getText().toString()));
        }

        @Override
        public void onSuccess(CommentResponse result) {
            PhotomissionCommentsActivity.this.text.setText("");
            PhotomissionCommentsActivity.this.text.setEnabled(true);
            PhotomissionCommentsActivity.this.comments.add(result.getComment());
            // The new comment is appended at the end, so the list is re-sorted with
            // Comment.CommentComparator to put it in place.
            Collections.sort(comments, new Comment.CommentComparator());
            PhotomissionCommentsActivity.this.adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            // Count after adding: with 3 loaded comments this puts 4. setResult runs on every
            // successful post, so the latest count is what the caller receives.
            intent.putExtra(COMMENT_COUNT_KEY, PhotomissionCommentsActivity.this.comments.size());
            PhotomissionCommentsActivity.this.setResult(RESULT_OK, intent);
        }

        @Override
        public void onError(Exception ex) {
            text.setEnabled(true);
            Toast.makeText(PhotomissionCommentsActivity.this, getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Reuses SendCommentQuery's success and error handling. Only the posted text differs: it comes
     * from mCommentToSend, and the input field is not disabled first.
     */
    private class ResendCommentQuery extends SendCommentQuery {

        @Override
        public CommentResponse execute() throws Exception {
            return mPhotomissionRestService.createComment(mObjectId, new PostComment(mObjectId, PhotomissionCommentsActivity.this.mCommentToSend));
        }
    }

    @Override
    protected void loadActivityParameters(Bundle parametersBundle) {
        this.mObjectId = parametersBundle.getInt(OBJECT_ID_KEY);
        // getString gives null when the title extra is absent, and that null then reaches
        // setActionbarTitle.
        this.mTitle = parametersBundle.getString(TITLE_KEY);
        super.loadActivityParameters(parametersBundle);
    }
}
