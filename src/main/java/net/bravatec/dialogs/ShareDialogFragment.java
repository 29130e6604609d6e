/*
 * Builds a confirm dialog from values that newInstance packs into the fragment's arguments.
 * onCreateDialog reads them back and shows the title with either the message or the link. The
 * positive button passes the title and the share text to the hosting activity's share method.
 * Because the values live in the arguments, the dialog can be rebuilt from them alone when the
 * fragment is recreated.
 */
package net.bravatec.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;

/**
 * Asks whether to share an item and hands the share text to BaseActivity.share. Shown with the
 * framework FragmentManager of the calling activity.
 */
public class ShareDialogFragment extends DialogFragment {

    /**
     * Keys under which newInstance stores the values and onCreateDialog reads them back.
     */
    private static final String TITLE = "ShareDialog:Title";
    private static final String MESSAGE = "ShareDialog:Message";
    private static final String LINK = "ShareDialog:Link";
    private static final String SHARE_TEXT = "ShareDialog:ShareText";

    /**
     * The message may be null; the dialog then shows the link. The image is not shown.
     */
    public static ShareDialogFragment newInstance(String title, String message, String link, String image, String shareText) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(LINK, link);
        args.putString(SHARE_TEXT, shareText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so that the click listener below can still read the title and share text when the
        // button is pressed.
        final Bundle args = getArguments();
        String message = args.getString(MESSAGE);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(TITLE))
                .setMessage(message != null ? message : args.getString(LINK))
                .setPositiveButton(R.string.content_share, new DialogInterface.OnClickListener() {
                    // The host must be a BaseActivity; with any other activity, the cast fails
                    // when the button is tapped.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseActivity) getActivity()).share(args.getString(TITLE), args.getString(SHARE_TEXT));
                    }
                })
                .setNegativeButton(R.string.global_abort, null)
                .create();
    }
}
