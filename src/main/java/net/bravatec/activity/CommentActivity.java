/*
 * Shows and posts comments for one item. It goes through Facebook when a facebookId is present,
 * otherwise through the app API using type and typeId. Requests go out through sendApiRequest with
 * a numeric code, and the handler registered in onCreate switches on the same codes. Code 27
 * appends Facebook comments, 30 replaces the list with API comments, and 31 follows an API post by
 * clearing the input and reloading. The list is kept sorted oldest first and backs the adapter
 * directly.
 */
package net.bravatec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.bravatec.AppMakerApp;
import net.bravatec.R;
import net.bravatec.activity.base.BaseCommentActivity;
import net.bravatec.adapters.CommentAdapter;
import net.bravatec.apis.Comment;
import net.bravatec.apis.CommentParam;
import net.bravatec.apis.Comments;
import net.bravatec.utils.cache.BitmapCache;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.widget.Toast;

public class CommentActivity extends BaseCommentActivity<Comment> {

	public static final String INTENT_FACEBOOK_ID = "facebookId";
	public static final String INTENT_TITLE = "title";
	public static final String INTENT_TYPE = "type";
	public static final String INTENT_TYPE_ID = "typeId";

	private List<Comment> comments = new ArrayList<Comment>();
	
	/**
	 * msg.obj carries a Comments result for codes 27 and 30 and a post id string for 29.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 27:
					// New comments are appended to those already listed, then the whole list is
					// sorted again.
					Comments commentsData = (Comments) msg.obj;
					comments.addAll(commentsData.getData());
					Collections.sort(comments, new CommentComparator());
					if (comments.isEmpty()) {
						findViewById(R.id.empty).setVisibility(View.GONE);
					}else {
						findViewById(R.id.empty).setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
					break;
        case 30:
        	Comments shownComments = (Comments) msg.obj;
        	// Clears first, so the list holds only the comments from this response.
        	comments.clear();
        	comments.addAll(shownComments.getData());
        	Collections.sort(comments, new CommentComparator());
        	if (comments.isEmpty()) {
        		findViewById(R.id.empty).setVisibility(View.GONE);
        	} else {
        		findViewById(R.id.empty).setVisibility(View.VISIBLE);
        		adapter.notifyDataSetChanged();
        	}
        	break;
				// Builds a POST from the current input text; the reply with code 31 then clears
				// the input and reloads.
				case 28: {
					CommentParam comment = new CommentParam();
					comment.setMessage(text.getText().toString());
					comment.setType(type);
					comment.setTypeId(typeId);
					comment.setMethod(HttpMethod.POST);
					sendApiRequest(31, comment);
					break;
				}
        case 29:
        	String postId = (String) msg.obj;
        	// Hides the progress dialog only when the reported id matches this activity's
        	// facebookId; other ids are ignored.
        	if(postId.equals(facebookId)){
        		hideProgressDialog();
        	}
        	break;
        case 31: {
        	// Input and list are cleared before getComments, so the reload in case 27 or 30 starts
        	// from empty.
        	text.setText("");
        	comments.clear();
        	adapter.notifyDataSetChanged();
        	findViewById(R.id.empty).setVisibility(View.VISIBLE);
        	hideProgressDialog();
        	getComments();
        	break;
        }
        default:
        	break;
			}
		}
	
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
	    BitmapCache bitmapCache = ((AppMakerApp)getApplication()).getBitmapCache();
		// The adapter holds the same list object the handler edits, so notifyDataSetChanged is
		// enough to show changes.
		adapter = new CommentAdapter(getLayoutInflater(), bitmapCache, comments);
		listView.setAdapter(adapter);		
		// Registered before getComments so the reply to the first request reaches this handler.
		setHandler(handler);
		getComments();
	}
			
	@Override
	protected void sendComment() {
		// Blank or whitespace-only text only shows a toast and sends nothing.
		if (StringUtils.isBlank(text.getText().toString())) {
			Toast.makeText(this, R.string.comment_empty, Toast.LENGTH_SHORT).show();
		}else{			
			if (!StringUtils.isBlank(facebookId)) {
				sendFacebookComment(type, typeId, facebookId, text.getText().toString());
			}else{
				CommentParam parameters = new CommentParam();
				parameters.setMessage(text.getText().toString());
				parameters.setType(type);
				parameters.setTypeId(typeId);
				parameters.setMethod(HttpMethod.POST);
				sendApiRequest(31, parameters);
				// The progress dialog stays until case 31 in the handler hides it.
				showProgressDialog(R.string.comment_sending);
			}
		}
	}

	
	protected void getComments() {
		if (!StringUtils.isBlank(facebookId)) {
			sendApiRequest(27, facebookId);
		}else{
			CommentParam parameters = new CommentParam();
			parameters.setType(type);
			parameters.setTypeId(typeId);
			parameters.setMethod(HttpMethod.GET);
			sendApiRequest(30, parameters);
		}
	}

	/**
	 * Orders by creation time, oldest first; comments created at 1000 ms and 2000 ms compare as
	 * -1. Equal times give 0, and Collections.sort is stable, so such comments keep their current
	 * order.
	 */
	public class CommentComparator implements Comparator<Comment> {
		public int compare(Comment o1, Comment o2) {
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c1.setTime(o1.getCreated());
			c2.setTime(o2.getCreated());
			
			return c1.getTimeInMillis() < c2.getTimeInMillis() ? -1 : (c1.getTimeInMillis() == c2.getTimeInMillis() ? 0 : 1);
		}
	}
}
