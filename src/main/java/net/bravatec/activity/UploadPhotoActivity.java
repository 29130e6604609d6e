/*
 * Lets a user add a photo to a photomission. The photo is taken with the camera or picked from the
 * gallery, uploaded to Cloudinary, and then registered through PhotomissionDataRestService
 * together with its description and space-separated tags. The chosen file path is kept in
 * mFilePath, which onActivityResult sets and the upload task reads. startUpload checks the photo
 * and the description, runs the Cloudinary upload in the background, and posts to the API only
 * when that returns a photo; success closes the screen, while a failure shows a toast and keeps
 * the form. The photomission id must come from the intent and be positive.
 */
package net.bravatec.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cloudinary.Cloudinary;
import com.google.api.client.repackaged.com.google.common.base.Preconditions;
import com.google.api.client.util.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.bravatec.R;
import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.activity.base.SecuredRestActivity;
import net.bravatec.api1.ApiResponse;
import net.bravatec.api1.entities.CloudinaryUploadedPhoto;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.services.PhotomissionDataRestService;
import net.bravatec.constants.UI;
import net.bravatec.utils.BackgroundUtils;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;
import org.json.JSONObject;

public class UploadPhotoActivity extends SecuredRestActivity {

	private static final String TAG = "UploadPhotoActivity";

	private AlertDialog dialog = null;



	private static final int IMAGE_CAPTURE_REQUEST_CODE = 2561;
	private static final int SELECT_PICTURE_REQUEST_CODE = 1;

	private static final String PHOTOMISSION_ID_KEY = "UploadPhotoActivity:PhotomissionId";

	private ImageView mSelectPhotoView;
	private Button mUploadPhotoButtonView;
	private EditText mDescriptionView;
	private EditText mTagsView;
	/**
	 * Empty until a photo is chosen; startUpload refuses to run while it is empty.
	 */
	private String mFilePath = "";
	private PhotomissionDataRestService mPhotomissionDataRestService;

	/**
	 * Read from the extras in loadActivityParameters and written back in onSaveInstanceState, so a
	 * recreated screen keeps it.
	 */
	private int mPhotomissionId;

	/**
	 * Builds the launch intent; the keys must match the ones read by the base classes and by
	 * loadActivityParameters.
	 */
	public static Intent getIntent(Context context, String backgroundUrl, TabContext tabContext, int photomissionId) {
		Intent intent = new Intent(context, UploadPhotoActivity.class);
		intent.putExtra("BaseActivity:TabContext", tabContext);
		intent.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
		intent.putExtra(PHOTOMISSION_ID_KEY, photomissionId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photomission_upload_photo);
		setActionbarTitle(getString(R.string.tab_photomission_upload));
		// mTabContext must already be loaded from the extras at this point; its tab unique id
		// scopes the rest service.
		mPhotomissionDataRestService = new PhotomissionDataRestService(getDefaultSharedPreferences(), mTabContext.getTabUniqueId());

		// Getting views
		mSelectPhotoView = (ImageView) findViewById(R.id.add_photo);
		mDescriptionView = (EditText) findViewById(R.id.description);
		mTagsView = (EditText) findViewById(R.id.tags);
		mUploadPhotoButtonView = (Button) findViewById(R.id.upload_photo_btn);

		initViews();

		mSelectPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				captureImageInitialization();
			}
		});

		mUploadPhotoButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpload(mFilePath);
			}
		});
	}

	@Override
	protected void loadActivityParameters(Bundle parametersBundle) {
		mPhotomissionId = parametersBundle.getInt(PHOTOMISSION_ID_KEY);
		// getInt returns 0 for a missing key, so an intent without a photomission id fails here
		// with IllegalArgumentException; the id is read before the base class loads its own
		// parameters.
		Preconditions.checkArgument(mPhotomissionId > 0);

		super.loadActivityParameters(parametersBundle);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt(PHOTOMISSION_ID_KEY, mPhotomissionId);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void initViews() {
		int padding = getResources().getDimensionPixelSize(R.dimen.photomission_add_photo_camera_icon_padding);
		mSelectPhotoView.setBackgroundDrawable(BackgroundUtils.getTableActionBackground(getResources()));
		mSelectPhotoView.setPadding(padding, padding, padding, padding);
		// The camera placeholder is padded and tinted with the table icon colour; the padding and
		// the placeholder are both replaced once a photo is chosen.
		mSelectPhotoView.setColorFilter(UI.COLORS.getTableIcon(), PorterDuff.Mode.MULTIPLY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results share this path; a cancelled pick changes nothing.
		if ((requestCode == IMAGE_CAPTURE_REQUEST_CODE || requestCode == SELECT_PICTURE_REQUEST_CODE) && resultCode == RESULT_OK) {
			Uri selectedImageUri = data.getData();
			Log.d("Uploading file from URI: %s", String.valueOf(selectedImageUri));
			// A null or empty path, e.g. a camera that returns only a thumbnail, keeps the previous
			// selection unchanged.
			String path = getPath(selectedImageUri);
			if (Strings.isNullOrEmpty(path)) {
				return;
			}
			mFilePath = path;

			// The padding is removed so the chosen photo fills the view instead of the padded
			// icon.
			mSelectPhotoView.setImageURI(Uri.parse(mFilePath));
			mSelectPhotoView.setPadding(0, 0, 0, 0);
		}
		// A non-OK result from the login screen closes this screen.
		if (requestCode == LOGIN_REQUEST_CODE && resultCode != RESULT_OK) {
			finish();
		}
	}

	private void startUpload(String filePath) {
		AsyncTask<String, Void, CloudinaryUploadedPhoto> task = new AsyncTask<String, Void, CloudinaryUploadedPhoto>() {
			@Override
			protected CloudinaryUploadedPhoto doInBackground(String... paths) {

				Log.d(TAG, "Running upload task");
				// Returning null here makes onPostExecute show the upload error toast.
				if (Strings.isNullOrEmpty(mFilePath)) {
					return null;
				}
				try {

					File photoFile = new File(mFilePath);
					// The stream is closed in the finally block even when the upload throws.
					InputStream photoStream = new FileInputStream(photoFile);
					JSONObject json;
					try {
						json = mCloudinary.uploader().upload(photoStream, Cloudinary.emptyMap());
					} finally {
						photoStream.close();
					}

					// Cloudinary's JSON reply is mapped to CloudinaryUploadedPhoto, whose public
					// id, URL, width and height are sent to the API next; a runtime or I/O error
					// gives null instead.
					Gson gson = new GsonBuilder().setDateFormat(DEFAULT_DATE_FORMAT).create();
					return gson.fromJson(json.toString(), CloudinaryUploadedPhoto.class);
				} catch (RuntimeException e) {
					Log.e(TAG, "Error uploading file", e);
					hideProgressDialog();
				} catch (IOException e) {
					Log.e(TAG, "Error uploading file", e);
					hideProgressDialog();
				}

				return null;
			}

			@Override
			protected void onPostExecute(final CloudinaryUploadedPhoto photo) {

				if (photo != null) {
					// This second stage runs only after Cloudinary has accepted the file; if the
					// API call fails, the form stays open so the user can submit again.
					executePostAsync(new RestBaseActivity.AsyncPostData<ApiResponse>() {

						@Override
						public ApiResponse execute() throws Exception {

							// Tags are split on single spaces: "sunset beach" gives ["sunset",
							// "beach"], "a  b" gives ["a", "", "b"], and an empty field gives one
							// empty tag, [""].
							String[] tags = mTagsView.getText().toString().split(" ");
							return mPhotomissionDataRestService.createPhoto(mPhotomissionId, photo.getPublicId(), photo.getUrl(), photo.getWidth(),
									photo.getHeight(), mDescriptionView.getText().toString(), tags);
						}

						@Override
						public void onSuccess(ApiResponse response) {
							Toast.makeText(UploadPhotoActivity.this, getString(R.string.tab_photomission_uploaded_message), Toast.LENGTH_SHORT).show();
							hideProgressDialog();
							finish();
						}

						@Override
						public void onError(Exception error) {
							Log.e(TAG, "Error during saving photo to API", error);
							Toast.makeText(UploadPhotoActivity.this, getString(R.string.tab_photomission_error_when_uploading_photo), Toast.LENGTH_SHORT).show();
							hideProgressDialog();
						}
					});
				} else {
					Toast.makeText(UploadPhotoActivity.this, getString(R.string.tab_photomission_error_when_uploading_photo), Toast.LENGTH_SHORT).show();
				}
			}
		};

		// The photo is checked before the description, so with both missing only the photo message
		// appears; the progress dialog is shown only when both are present.
		if (Strings.isNullOrEmpty(mFilePath)) {
			Toast.makeText(UploadPhotoActivity.this, getString(R.string.tab_photomission_required_photo), Toast.LENGTH_SHORT).show();
		} else if (Strings.isNullOrEmpty(mDescriptionView.getText().toString())) {
			Toast.makeText(UploadPhotoActivity.this, getString(R.string.tab_photomission_required_description), Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog(R.string.tab_photomission_upload);

			task.execute(filePath);
		}
	}

	private void captureImageInitialization() {

		final String[] items = new String[]{getString(R.string.tab_photomission_take_photo_from_camera), getString(R.string.global_photo_library)};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getString(R.string.tab_photomission_uploaded_title));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) { // pick from
				// camera
				if (item == 0) {
					try {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, IMAGE_CAPTURE_REQUEST_CODE);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else { // pick from file
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// The chooser lets the user pick any app that returns an image.
					startActivityForResult(Intent.createChooser(intent, getString(R.string.tab_photomission_complete_action_using)), SELECT_PICTURE_REQUEST_CODE);
				}
			}
		});

		dialog = builder.create();

		dialog.show();
	}

	/**
	 * helper to retrieve the path of an image URI
	 */
	public String getPath(Uri uri) {
		// just some safety built in
		if (uri == null) {
			return null;
		}
		// try to retrieve the image from the media store first
		String[] projection = {MediaStore.Images.Media.DATA};
		// Only the DATA column is requested; when a cursor is returned, it is closed before the
		// method returns.
		Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			// No data column or no row gives null, which keeps the previous selection.
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String res = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
			cursor.close();
			return res;
		}
		// this is our fallback here
		return uri.getPath();
	}

}
