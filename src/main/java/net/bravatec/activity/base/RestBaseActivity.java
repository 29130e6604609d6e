/*
 * Runs REST calls off the UI thread and hands their results back on it. A caller passes an
 * AsyncQuery to executeAsync or an AsyncPostData to executePostAsync, and an AsyncTask calls
 * execute in the background and then onSuccess. Failures reach onError through runOnUiThread. An
 * InvalidOAuthAccessTokenException opens the access-token screen, and when that returns OK,
 * onActivityResult reruns the stored query. mLoadData gates both entry points, and onStop cancels
 * the pending query task.
 */
package net.bravatec.activity.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.repackaged.com.google.common.base.Preconditions;

import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.OAuth2AccessTokenActivity;
import net.bravatec.api1.ApiResponse;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.exceptions.InvalidOAuthAccessTokenException;
import net.bravatec.api1.exceptions.RestServiceException;

public abstract class RestBaseActivity extends BaseActivity {
	/**
	 * While false, both executeAsync and executePostAsync drop the request; nothing is queued to
	 * run later.
	 */
	protected boolean mLoadData = true;

	private static final int NEW_ACCESS_TOKEN_REQUEST_CODE = 3564;
	/**
	 * Holds only the latest query task, which is what cancelRequest and onStop act on; post tasks
	 * are not kept here.
	 */
	protected RestRequestTask<?> mRestAsyncTask;
	protected AsyncQuery<?> mQuery;
	protected AsyncPostData<?> mPost;

	public interface AsyncQuery<T> {
		T execute() throws Exception;

		void onSuccess(T result);

		void onError(Exception e);
	}

	public interface AsyncPostData<T extends ApiResponse> {

		T execute() throws Exception;

		void onSuccess(T result);

		void onError(Exception e);
	}

	public <T> void executeAsync(AsyncQuery<T> query, TabContext tabContext) {
		if (mLoadData) {
			// Stored before running so that the token renewal and refreshQuery can start the same
			// query again.
			mQuery = query;
			mRestAsyncTask = new RestRequestTask<T>(query, tabContext);
			mRestAsyncTask.execute();
		}
	}

	protected <T> void executeAsync(AsyncQuery<T> query) {
		executeAsync(query, mTabContext);
	}


	protected void cancelRequest() {
		// cancel(true) may interrupt the background call, and a cancelled task runs onCancelled
		// instead of onPostExecute, so onSuccess is skipped.
		if (mRestAsyncTask != null && !mRestAsyncTask.isCancelled())
			mRestAsyncTask.cancel(true);
	}


	public <T extends ApiResponse> void executePostAsync(AsyncPostData<T> query, TabContext tabContext) {
		if (mLoadData) {
			mPost = query;
			RestPostRequestTask<T> postTask = new RestPostRequestTask<T>(query, tabContext);
			postTask.execute();
		}
	}

	protected <T extends ApiResponse> void executePostAsync(AsyncPostData<T> query) {
		executePostAsync(query, mTabContext);
	}

	@Override
	public void onStop() {
		// cancel(false) lets doInBackground finish but still skips onPostExecute, so no onSuccess
		// arrives; an onError already posted to the UI thread can still run.
		if (mRestAsyncTask != null && !mRestAsyncTask.isCancelled())
			mRestAsyncTask.cancel(false);
		super.onStop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the last AsyncQuery is repeated, when there is one. A post that hit an invalid token
		// is not rerun here.
		if (requestCode == NEW_ACCESS_TOKEN_REQUEST_CODE && resultCode == RESULT_OK && mQuery != null) {
			// repeat the last query with the new access token
			mRestAsyncTask = new RestRequestTask<Object>((AsyncQuery<Object>) mQuery, mTabContext);
			mRestAsyncTask.execute();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void getNewAccessToken(final TabContext tabContext) {
		// Stores the failing task's context, because the rerun in onActivityResult builds its task
		// from mTabContext.
		mTabContext = tabContext;
		// This runs from doInBackground, so starting the token activity is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Preconditions.checkNotNull(tabContext);
				Intent intent = OAuth2AccessTokenActivity.getIntent(RestBaseActivity.this, tabContext);
				startActivityForResult(intent, NEW_ACCESS_TOKEN_REQUEST_CODE);
			}
		});
	}

	protected class RestRequestTask<T> extends AsyncTask<Void, Void, T> {

		private AsyncQuery<T> request;
		private boolean requestWithError = false;
		private TabContext mTabContext;

		public RestRequestTask(AsyncQuery<T> request, TabContext aTabContext) {
			this.request = request;
			mTabContext = aTabContext;
		}

		@Override
		protected T doInBackground(Void... params) {
			try {
				requestWithError = false;
				return request.execute();
			} catch (InvalidOAuthAccessTokenException e) {
				Log.e("RestRequestTask", "Invalid access token");
				requestWithError = true;
				// No onError is sent for a bad token: the query either reruns after the token
				// screen returns OK or gets no callback at all.
				getNewAccessToken(mTabContext);
			} catch (final Exception e) {
				Log.e("RestRequestTask", e.getMessage(), e);
				requestWithError = true;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						request.onError(e);
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(T result) {
			// A query that returns null gets neither callback, since onSuccess needs a non-null
			// result and no error.
			if (!requestWithError && result != null) {
				request.onSuccess(result);
			}
		}

	}

	@SuppressWarnings("hiding")
	protected class RestPostRequestTask<T extends ApiResponse> extends AsyncTask<Void, Void, T> {

		private AsyncPostData<T> request;
		private boolean requestWithError = false;
		/**
		 * Lets onPostExecute report a bad token by calling onError with null, because the catch
		 * block does not post an onError.
		 */
		private boolean invalidToken = false;
		private TabContext mTabContext;

		public RestPostRequestTask(AsyncPostData<T> aRequest, TabContext aTabContext) {
			this.request = aRequest;
			mTabContext = aTabContext;
		}

		@Override
		protected T doInBackground(Void... params) {
			try {
				requestWithError = false;
				return request.execute();
			} catch (InvalidOAuthAccessTokenException e) {
				Log.e("RestRequestTask", "Invalid access token");
				requestWithError = true;
				invalidToken = true;
				getNewAccessToken(mTabContext);
			} catch (RestServiceException e) {
				// API error code 2: the user is not logged in
				if (e.getErrorApiResponse() != null
						&& e.getErrorApiResponse().getCode() == 2) {
					// In this branch neither onError nor onSuccess runs, because the error flag
					// stays false and the result is null. The hook may start the login screen, which
					// has to happen on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onUserIsNotLogged();
						}
					});
				} else {
					requestWithError = true;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							request.onError(e);
						}
					});
				}
			} catch (final Exception e) {
				Log.e("RestRequestTask", e.getMessage(), e);
				requestWithError = true;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						request.onError(e);
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(T result) {
			// A failed post reaches onError once: general errors through the onError(e) posted
			// earlier, the invalid-token case here with null.
			if (invalidToken && result == null) {
				request.onError(null);
			}

			if (!requestWithError && result != null) {
				request.onSuccess(result);
			}
		}

	}

	protected void onUserIsNotLogged() {}
}
