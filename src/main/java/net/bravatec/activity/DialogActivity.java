/*
 * Base activity that gives its subclasses dialogs. One ProgressDialog is created lazily and
 * reused, so each show only swaps its message and one hide closes it. onDestroy dismisses a
 * showing dialog before the activity goes. The choose dialog forwards its two buttons to a
 * listener's ok and cancel.
 */
package net.bravatec.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import net.bravatec.apis.Message;

import org.holoeverywhere.app.Activity;

/**
 * Dialog layer of the app's activities: one progress dialog, a two-button choice and the alert of a
 * notification message.
 */
public class DialogActivity extends Activity {

	public interface OnDialogClickListener {
		void ok();

		void cancel();
	}

	/**
	 * Null until the first showProgressDialog, then kept for reuse.
	 */
	private ProgressDialog progressDialog;

	public void showProgressDialog(int strRes) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(getString(strRes));
		// Several shows in a row still leave one dialog, which a single hideProgressDialog closes.
		progressDialog.show();
	}

	/** May be called from any thread. */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The listener is called once, from whichever button is pressed.
	 */
	protected void showChooseDialog(String title, String message, String positive, String negative, final OnDialogClickListener listener) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.ok();
					}
				})
				.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				})
				.show();
	}

	protected void showAlert(String title, Message message) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message.getText())
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy, while the window is still attached.
		hideProgressDialog();
		super.onDestroy();
	}
}
