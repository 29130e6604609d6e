/*
 * Runs the screens' network requests on one shared daemon worker thread and posts each answer back
 * to the main looper. There, the activity's current handler receives it. A Call returns the
 * Message to deliver, or null for none. answer and error build these messages, and graph wraps a
 * blocking Facebook graph call that opens the active session when needed. onCreate loads the
 * signed-in user once per process into FB_USER. Facebook comments are rewritten into the app's
 * Comments shape before they are delivered.
 */
package net.bravatec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.bravatec.R;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.apis.Attenders;
import net.bravatec.apis.CommentParam;
import net.bravatec.apis.Comments;
import net.bravatec.apis.FbUser;
import net.bravatec.apis.LikeCount;
import net.bravatec.apis.LikeParam;
import net.bravatec.services.ApiClient;
import net.bravatec.services.AppMakerError;

import org.apache.commons.lang3.StringUtils;

/**
 * Request and Facebook layer of the app's activities. sendApiRequest runs a request off the UI
 * thread and hands its answer, Message{what = request id, obj = answer} (errors: what 6, obj
 * AppMakerError), to the handler set at the time the answer arrives. Requests run one after another
 * in the order they were sent. Old-API requests go to ApiClient; the Facebook ones (26, 27 and the
 * likes, comments and event attendance below) to the Facebook graph of the signed-in user.
 */
public class FacebookLayer extends DialogActivity {

	/**
	 * Static, so it stays loaded across screens; it stays null while no session is open or the
	 * "me" request fails, and the next screen's onCreate then tries again.
	 */
	public static FbUser FB_USER;

	/**
	 * The shape that comments() writes created times in, and the date format its Gson parse is
	 * given, so the two agree.
	 */
	private static final String COMMENT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * One thread for all instances, so requests from every screen queue in the order they were
	 * sent; as a daemon it does not hold the process open.
	 */
	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "AppMaker:requests");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Names the main looper, so posts from the worker thread run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read on the UI thread only when an answer arrives, so a handler set after the request was
	 * sent still gets it; answers that arrive while it is null are dropped.
	 */
	private Handler handler;

	/**
	 * Work run on the worker thread with the application context; returning null delivers nothing.
	 */
	private interface Call {
		Message run(Context context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a screen that finds no user asks; if that request fails, FB_USER stays null and
		// later screens ask again.
		if (FB_USER == null) {
			execute(new Call() {
				public Message run(Context context) {
					Session session = facebookSession(context);
					if (session != null) {
						Response me = new Request(session, "me", null, HttpMethod.GET).executeAndWait();
						if (me.getError() == null) {
							// The raw JSON of the "me" answer is mapped straight onto FbUser.
							FB_USER = new Gson().fromJson(me.getRawResponse(), FbUser.class);
						}
					}
					return null;
				}
			});
		}
	}

	/** A notification message that reaches a running screen is handed on as message 59. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Fully qualified because android.os.Message is imported here.
		net.bravatec.apis.Message message = intent.getParcelableExtra("AppMaker:Message");
		if (message != null) {
			// Goes through deliver, so it reaches the handler on the UI thread like any other
			// answer.
			deliver(answer(59, message));
		}
	}

	protected void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void sendApiRequest(int id) {
		sendApiRequest(id, null);
	}

	public void sendApiRequest(final int id, final Object arg) {
		execute(new Call() {
			public Message run(Context context) {
				// Ids 26 and 27 are answered here from Facebook, with arg as the object id; every
				// other id goes to ApiClient with arg unchanged, and the Message it returns is
				// delivered as it is.
				switch (id) {
					case 26: {
						// likes of a Facebook object
						Response response = graph(context, arg + "/likes", null, HttpMethod.GET);
						if (response == null || response.getError() != null) {
							return error(id, response);
						}
						JsonObject count = new JsonObject();
						// Only summary.total_count is kept, wrapped as {"count": n} so Gson can
						// map it onto LikeCount; for example, a total_count of 5 gives a LikeCount
						// read from {"count": 5}.
						count.add("count", JsonParser.parseString(response.getRawResponse()).getAsJsonObject().getAsJsonObject("summary").get("total_count"));
						return answer(id, new Gson().fromJson(count, LikeCount.class));
					}
					case 27: {
						// comments of a Facebook object
						Response response = graph(context, arg + "/comments", null, HttpMethod.GET);
						if (response == null || response.getError() != null) {
							return error(id, response);
						}
						return answer(id, comments(response.getRawResponse()));
					}
					default:
						return ApiClient.request(context, id, arg);
				}
			}
		});
	}

	/**
	 * Likes an item: through the app API (answer 25) when it has no Facebook id; otherwise on Facebook
	 * first, answering 23 when that worked (the caller then likes it through the app API too) and 24
	 * when it did not.
	 */
	public void sendLike(String type, String id, final String facebookId) {
		// isBlank counts null, "" and whitespace as no Facebook id.
		if (StringUtils.isBlank(facebookId)) {
			LikeParam like = new LikeParam();
			like.setMethos(HttpMethod.POST);
			like.setType(type);
			like.setTypeId(id);
			sendApiRequest(25, like);
		} else {
			execute(new Call() {
				public Message run(Context context) {
					Response response = graph(context, facebookId + "/likes", null, HttpMethod.POST);
					// Both results carry the Facebook id; no open session counts as failure,
					// giving 24.
					return answer(response != null && response.getError() == null ? 23 : 24, facebookId);
				}
			});
		}
	}

	/** Asks for the like state (25) and the comment count (67) of an item. */
	protected void refreshBadge(String type, String facebookId, String id) {
		// Both requests go through the app API; the single worker sends 25 before 67, so their
		// answers come in that order.
		LikeParam like = new LikeParam();
		like.setMethos(HttpMethod.GET);
		like.setType(type);
		like.setTypeId(id);
		sendApiRequest(25, like);

		CommentParam comments = new CommentParam();
		comments.setMethod(HttpMethod.GET);
		comments.setType(type);
		comments.setTypeId(id);
		sendApiRequest(67, comments);
	}

	public void openCommentsActivity(String title, String type, String facebookId, String id) {
		openCommentsActivity(title, type, facebookId, id, null);
	}

	protected void openCommentsActivity(String title, String type, String facebookId, String id, String backgroundUrl) {
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra(CommentActivity.INTENT_TITLE, title);
		intent.putExtra(CommentActivity.INTENT_TYPE, type);
		intent.putExtra(CommentActivity.INTENT_TYPE_ID, id);
		intent.putExtra(CommentActivity.INTENT_FACEBOOK_ID, facebookId);
		// Null from the shorter overload.
		intent.putExtra(BaseActivity.BACKGROUND_URL, backgroundUrl);
		// CommentActivity's login check reads the login context of this extra
		intent.putExtra(BaseActivity.TAB_CONTEXT_KEY, new TabContext(null, type, id));
		startActivity(intent);
	}

	/**
	 * Comments on a Facebook object. When it worked, 29 (the object's id) closes the progress and 28
	 * has the caller post the same text through the app API; when not, only 29 comes.
	 */
	protected void sendFacebookComment(String type, String typeId, final String facebookId, String message) {
		// Shown on the calling thread before the request is queued.
		showProgressDialog(R.string.comment_sending);
		final Bundle parameters = new Bundle();
		parameters.putString("message", message);
		execute(new Call() {
			public Message run(Context context) {
				Response response = graph(context, facebookId + "/comments", parameters, HttpMethod.POST);
				// Delivered before the result is checked, so 29 always reaches the UI thread ahead
				// of any 28.
				deliver(answer(29, facebookId));
				if (response == null || response.getError() != null) {
					return null;
				}
				// 28 carries the raw graph response string.
				return answer(28, response.getRawResponse());
			}
		});
	}

	/** Signs the user up for a Facebook event; answers 39 with the event id. */
	public void addToAttenders(final String eventId) {
		execute(new Call() {
			public Message run(Context context) {
				Response response = graph(context, eventId + "/attending", null, HttpMethod.POST);
				if (response == null || response.getError() != null) {
					// Posted because this runs on the worker thread and the dialog belongs to the
					// UI thread.
					mainHandler.post(new Runnable() {
						public void run() {
							hideProgressDialog();
						}
					});
					// The error names 39, so the caller can tell which request failed.
					return error(39, response);
				}
				return answer(39, eventId);
			}
		});
	}

	/** Answers 40 with the attenders of a Facebook event. */
	public void getFacebookEventAttenders(final String eventId) {
		execute(new Call() {
			public Message run(Context context) {
				Response response = graph(context, eventId + "/attending", null, HttpMethod.GET);
				if (response == null || response.getError() != null) {
					return error(40, response);
				}
				Attenders attenders = new Gson().fromJson(response.getRawResponse(), Attenders.class);
				// The list is tagged with the event id, so the caller knows which event it belongs
				// to.
				attenders.setId(eventId);
				return answer(40, attenders);
			}
		});
	}

	/** The Facebook id of the signed-in user, 0 when there is none. */
	public long getFbUserId() {
		// With no open session it returns 0 without reading the user id.
		return isConnectedWithFacebook() ? Long.parseLong(Session.getActiveSession().getUserId()) : 0;
	}

	public boolean isConnectedWithFacebook() {
		return Session.getActiveSession() != null && Session.getActiveSession().isOpened();
	}

	private void execute(final Call call) {
		// Taken on the calling thread, so the worker never has to ask the activity for it.
		final Context context = getApplicationContext();
		WORKER.execute(new Runnable() {
			public void run() {
				Message answer = call.run(context);
				// Calls that deliver for themselves, or have nothing to report, return null.
				if (answer != null) {
					deliver(answer);
				}
			}
		});
	}

	/** Hands the answer to the handler current when it reaches the UI thread. */
	private void deliver(final Message answer) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (handler != null) {
					handler.dispatchMessage(answer);
				}
			}
		});
	}

	/**
	 * Reuses an open active session; otherwise openActiveSession is tried from the context, and a
	 * null result means no user to callers here.
	 */
	private static Session facebookSession(Context context) {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			session = Session.openActiveSession(context);
		}
		return session;
	}

	/** Null when no Facebook user is signed in. */
	private static Response graph(Context context, String path, Bundle parameters, HttpMethod method) {
		Session session = facebookSession(context);
		// executeAndWait blocks until the answer comes, which is why graph runs only inside worker
		// calls.
		return session == null ? null : new Request(session, path, parameters, method).executeAndWait();
	}

	/** Graph comments ({id, from {id, name}, message, created_time}) as the app's Comments. */
	private static Comments comments(String graphComments) {
		// Z reads a numeric offset such as +0000; both formats are local, not shared statics,
		// because SimpleDateFormat keeps state while it parses.
		SimpleDateFormat graphDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		SimpleDateFormat commentDate = new SimpleDateFormat(COMMENT_DATE_FORMAT, Locale.US);
		JsonArray data = new JsonArray();
		for (JsonElement element : JsonParser.parseString(graphComments).getAsJsonObject().getAsJsonArray("data")) {
			JsonObject graphComment = element.getAsJsonObject();
			JsonObject comment = new JsonObject();
			comment.add("id", graphComment.get("id"));
			comment.add("name", graphComment.getAsJsonObject("from").get("name"));
			comment.add("message", graphComment.get("message"));
			try {
				// The offset is applied and the time is rewritten in the device's default zone as
				// "yyyy-MM-dd HH:mm:ss", so the T and the offset are dropped.
				comment.addProperty("created", commentDate.format(graphDate.parse(graphComment.get("created_time").getAsString())));
			} catch (ParseException e) {
				// a comment without a readable time has none
			}
			// Added even when the time failed to parse, then without "created".
			data.add(comment);
		}
		JsonObject comments = new JsonObject();
		comments.add("data", data);
		// The Gson date format matches the one written above, so a "created" string mapped to a
		// date field parses.
		return new GsonBuilder().setDateFormat(COMMENT_DATE_FORMAT).create().fromJson(comments, Comments.class);
	}

	private static Message answer(int what, Object obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		return message;
	}

	private static Message error(int id, Response response) {
		// Status 0 when there was no response at all; otherwise the status code of the graph
		// error.
		return answer(ApiClient.ERROR, new AppMakerError(id, response == null ? 0 : response.getError().getRequestStatusCode()));
	}
}
