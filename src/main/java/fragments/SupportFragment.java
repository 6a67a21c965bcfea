/*
 * Runs a support screen that either sends a support mail through a web service or re-posts issues
 * queued in a local pending table. The send button (once validation passes) and the refresh button
 * both start an authentication request first. When that request finishes, it reads the shared
 * response string and the flagfor_click field to start either the mail task or the pending-sync
 * task. The tasks share results through static SharedVariables fields such as the response text,
 * service name and user id. Each outcome is judged by the value left in
 * SharedVariables.JSON_PARSE_RESPONSE, where an empty string means success.
 * SharedVariables.IsRakshaApp chooses which pending table and which request format are used.
 */
package fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.solvano.fennevex.R;

import db.DatabaseHelper;

import googleanalytics.ApplicationActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import models.Child;
import models.Media;
import models.Parent;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONObject;

import sharedResources.RealPathUtil;
import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

import fennevex.Dashboard;
import fennevex.LoginActivity;

public class SupportFragment extends Fragment {

	PopupWindow popupWindow;
	EditText etMessage, etTo, etCC, etSubject;
	ImageView btnAttachment;
	ImageView btnSend, ivBack, ivRefresh;
	/**
	 * message holds the prompt from the last failed validation check, shown in a toast.
	 * attachmentFile is the picked image's name as sent with the mail, and path is the file path
	 * the picked image is loaded from.
	 */
	String message = "", attachmentFile = "", path = "";
	/**
	 * The downscaled picked image. It stays null until a gallery pick succeeds, and while it is
	 * null createJSONObject sends an empty attachment string.
	 */
	Bitmap bitmap;
	/**
	 * Request code passed with the gallery chooser and matched in onActivityResult.
	 */
	private static final int PICK_FROM_GALLERY = 101;
	View rootView;
	Uri URI = null;
	TextView tvSignatures;
	TextView fileName1;

	DatabaseHelper db;

	/**
	 * Rows loaded in setHeader from the pending table of the current mode. The sync task reads
	 * them by index and replaces the list with an empty one once the table is dropped.
	 */
	ArrayList<Parent> arrPendingRows;

	/**
	 * Set by the click handler just before the auth task starts. The task's onPostExecute reads it
	 * to choose between refresh and send, so it must be assigned before execute is called.
	 */
	String flagfor_click;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.support_fragment, container, false);
		setHeader(rootView);
		// Views must be bound here before initialiseClickLIsteners attaches listeners to
		// btnAttachment and btnSend.
		intialiseViews(rootView);
		initialiseClickLIsteners();
		// Update checks are registered only in onCreateView, while onPause and onDestroy
		// unregister them.
		checkForUpdates();
		
		 // Get tracker.
	    ((ApplicationActivity) getActivity().getApplication()).getTracker(
	        ApplicationActivity.TrackerName.APP_TRACKER);

		return rootView;
	}
	
	  @Override
	    public void onStart() {
	        super.onStart();
	        // Reports the host activity to analytics for as long as this fragment is started;
	        // onStop reports the matching stop.
	        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	    }
	 
	    @Override
	    public void onStop() {
	        super.onStop();
	        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	    }

	private void setHeader(View rootView) {
		// The database helper is created here, so setHeader must run before the sync task drops a
		// pending table through db.
		db = new DatabaseHelper(getActivity());
		RelativeLayout rLayHeader = (RelativeLayout) rootView
				.findViewById(R.id.rLayHeader);
		TextView tvHeader = (TextView) rLayHeader
				.findViewById(R.id.tvHeaderCommon);
		tvHeader.setText(SharedVariables.HEADER_SUPPORT);

		ivBack = (ImageView) rootView.findViewById(R.id.ivBack);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(clicklistener);

		ivRefresh = (ImageView) rootView.findViewById(R.id.ivRefresh);
		ivRefresh.setVisibility(View.VISIBLE);
		// The mode flag picks which pending table is read, and it must match the table later
		// dropped in callServiceForPendingSubmit.
		if (SharedVariables.IsRakshaApp)
			arrPendingRows = db.getDataFromR_PendingTable();
		else
			arrPendingRows = db.getDataFromPendingTable();

		ivRefresh.setOnClickListener(clicklistener);

		// Any queued row turns the refresh icon green, for example three pending rows give
		// refresh_green, and zero rows give the normal selector.
		if (arrPendingRows.size() > 0)
			ivRefresh.setImageResource(R.drawable.refresh_green);
		else
			ivRefresh.setImageResource(R.drawable.refresh_selector);
	}

	private void initialiseClickLIsteners() {
		btnAttachment.setOnClickListener(clicklistener);
		btnSend.setOnClickListener(clicklistener);
	}

	View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every branch compares the clicked view by identity against the bound fields, so only
			// the listener set on these four views reaches an action.
			if (v == btnAttachment)
				openGallery();

			if (v == btnSend) {
				try {

					// The flag is set before validation, so a failed check still leaves "sendmail"
					// in place, though no task runs in that case.
					flagfor_click = "sendmail";
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(
									getActivity().INPUT_METHOD_SERVICE);

					// Hides the keyboard for the subject, message and CC fields before the
					// progress dialog appears.
					imm.hideSoftInputFromWindow(etSubject.getWindowToken(),
							imm.HIDE_IMPLICIT_ONLY);
					imm.hideSoftInputFromWindow(etMessage.getWindowToken(),
							imm.HIDE_IMPLICIT_ONLY);
					imm.hideSoftInputFromWindow(etCC.getWindowToken(),
							imm.HIDE_IMPLICIT_ONLY);

					// On failure validate has already put the matching prompt into message, which
					// the toast then shows.
					if (validate()) {
						new callServiceAuth().execute();
					} else
						SharedFunctions.showToast(getActivity(), message,
								SharedVariables.ALERT);

				} catch (Throwable t) {
				}

			}
			if (v == ivBack) {
				finishFragment();
			}
			if (v == ivRefresh) {
				// Refresh skips validation and goes straight to authentication, then to the
				// pending sync.
				flagfor_click = "refresh";
				new callServiceAuth().execute();
			}
		}
	};

	private void intialiseViews(View rootView2) {
		etMessage = (EditText) rootView.findViewById(R.id.etMessage);
		etTo = (EditText) rootView.findViewById(R.id.etTo);
		etCC = (EditText) rootView.findViewById(R.id.etCC);
		tvSignatures = (TextView) rootView.findViewById(R.id.tvSignatures);
		// Runs after etTo and tvSignatures are bound, because it writes the signature text and the
		// default recipient into those two views.
		setSignatures();
		etSubject = (EditText) rootView.findViewById(R.id.etSubject);
		btnAttachment = (ImageView) rootView.findViewById(R.id.btnAttachment);
		btnSend = (ImageView) rootView.findViewById(R.id.btnSendEMail);
		fileName1 = (TextView) rootView.findViewById(R.id.filename1);
	}

	private void setSignatures() {
		String signString=SharedFunctions.getSignaturesForSupport(getActivity());
		
		tvSignatures.setText(signString);
		etTo.setText(SharedFunctions.getMaildIDForSupport(getActivity()));
	}

	/**
	 * Builds the standard-format body for pending row ithIndex from that row's first child. Images
	 * at positions 0 to 4 are Base64-encoded into five slots by position, images past the fifth
	 * are ignored, and unfilled slots stay empty strings. An exception anywhere in the loop clears
	 * all five slots, so a failure on the third image also drops the first two.
	 */
	public JSONObject getJSONObject(int ithIndex) {
		Child child = arrPendingRows.get(ithIndex).arrChild.get(0);

		ArrayList<Media> arrImages = child.getArrImages();

		String sndImage1 = "", sndImage2 = "", sndImage3 = "", sndImage4 = "", sndImage5 = "";
		try {

			if (arrImages.size() > 0) {
				sndImage1 = "";
				sndImage2 = "";
				sndImage3 = "";
				sndImage4 = "";
				sndImage5 = "";

				for (int i = 0; i < arrImages.size(); i++) {
					byte[] bitmap = child.getArrImages().get(i).getArrImage();
					// An empty slot of the pending row has no bytes and is skipped.
					if (bitmap == null)
						continue;

					if (i == 0) {
						sndImage1 = Base64.encodeToString(bitmap, Base64.DEFAULT);
					} else if (i == 1) {
						sndImage2 = Base64.encodeToString(bitmap,
								Base64.DEFAULT);
					} else if (i == 2) {
						sndImage3 = Base64.encodeToString(bitmap,
								Base64.DEFAULT);
					} else if (i == 3) {
						sndImage4 = Base64.encodeToString(bitmap,
								Base64.DEFAULT);
					} else if (i == 4) {
						sndImage5 = Base64.encodeToString(bitmap,
								Base64.DEFAULT);
					}

				}
			}

		} catch (Exception e) {
			sndImage1 = "";
			sndImage2 = "";
			sndImage3 = "";
			sndImage4 = "";
			sndImage5 = "";
			e.getMessage();
		}
		// Fields go into an inner object wrapped under TAG_D. A failure while filling it is
		// swallowed, and the method still returns the wrapper, which may then be empty.
		JSONObject json = new JSONObject();
		try {

			JSONObject jsonData1 = new JSONObject();
			jsonData1.put(SharedVariables.TAG_PLANT, child.getPlantName());
			jsonData1.put(SharedVariables.TAG_CREATED_ON, child.getCreatedOn());
			jsonData1.put(SharedVariables.TAG_SEVERITY, child.getSeverity());
			jsonData1.put(SharedVariables.TAG_CATEGORY, child.getIncident()

			);
			jsonData1.put(SharedVariables.TAG_TITLE, child.getTitle());
			jsonData1.put(SharedVariables.TAG_LOCATION,
					child.getLocationDesc());
			jsonData1.put(SharedVariables.TAG_ISSUE_DESC,
					child.getIssueDesc());

			jsonData1.put(SharedVariables.TAG_IMAGE_1, sndImage1);
			jsonData1.put(SharedVariables.TAG_IMAGE_2, sndImage2);
			jsonData1.put(SharedVariables.TAG_IMAGE_3, sndImage3);
			jsonData1.put(SharedVariables.TAG_IMAGE_4, sndImage4);
			jsonData1.put(SharedVariables.TAG_IMAGE_5, sndImage5);

			json.put(SharedVariables.TAG_D, jsonData1);

		} catch (Exception e) {

		}

		return json;
	}

	/**
	 * Builds the Raksha-format body for pending row ithIndex from its first child. Each image is
	 * encoded inside its own try, so a null entry, which throws when its length is read, leaves
	 * only that slot empty. Arrays of one byte or less also give an empty slot; for example, a
	 * one-byte array at position 2 leaves rImage3 as an empty string.
	 */
	public JSONObject getR_JSONObject(int ithIndex) {
		Child child = arrPendingRows.get(ithIndex).arrChild.get(0);

		ArrayList<Media> arrImages = child.getArrImages();

		String rImage1 = "", rImage2 = "", rImage3 = "", rImage4 = "", rImage5 = "";
		
		try {

			if (arrImages.size() > 0) {
				rImage1 = "";
				rImage2 = "";
				rImage3 = "";
				rImage4 = "";
				rImage5 = "";

				for (int i = 0; i < arrImages.size(); i++) {
					try {
						byte[] bitmap = child.getArrImages().get(i)
								.getArrImage();

						if (i == 0) {
							rImage1 = bitmap.length > 1 ? Base64
									.encodeToString(bitmap, Base64.DEFAULT)
									: "";
						} else if (i == 1) {
							rImage2 = bitmap.length > 1 ? Base64
									.encodeToString(bitmap, Base64.DEFAULT)
									: "";
						} else if (i == 2) {
							rImage3 = bitmap.length > 1 ? Base64
									.encodeToString(bitmap, Base64.DEFAULT)
									: "";
						} else if (i == 3) {
							rImage4 = bitmap.length > 1 ? Base64
									.encodeToString(bitmap, Base64.DEFAULT)
									: "";
						} else if (i == 4) {
							rImage5 = bitmap.length > 1 ? Base64
									.encodeToString(bitmap, Base64.DEFAULT)
									: "";
						}

					} catch (Exception e) {
						e.getMessage();
					}

				}
			}

		} catch (Exception e) {
			rImage1 = "";
			rImage2 = "";
			rImage3 = "";
			rImage4 = "";
			rImage5 = "";
			e.getMessage();
		}

		JSONObject json = new JSONObject();
		try {

			JSONObject jsonData1 = new JSONObject();
			jsonData1.put(SharedVariables.TAG_PLANT, child.getPlantName());
			// This format uses literal key names for the date, location, comment and image fields
			// instead of the shared tags. It also adds cause, action, type, subtype and a name for
			// each image.
			jsonData1.put("CreatedDate", child.getCreatedOn());
			jsonData1.put(SharedVariables.TAG_SEVERITY, child.getSeverity());
			jsonData1.put(SharedVariables.TAG_CATEGORY, child.getIncident()

			);
			jsonData1.put(SharedVariables.TAG_TITLE, child.getTitle());
			jsonData1.put("LocDescription", child
					.getLocationDesc());
			jsonData1.put("ZzcommentText",
					child.getIssueDesc());
			jsonData1.put("Immicause", child.getImdCause_id());
			jsonData1.put("Immiaction", child.getPopupAction());
			jsonData1.put(SharedVariables.TAG_TYPE, child.getType());
			jsonData1.put(SharedVariables.TAG_SUBTYPE, child.getSubType());

			jsonData1.put("IImg1", rImage1);
			jsonData1.put("IImg1Name", child.getImage1Name());
			jsonData1.put("IImg2", rImage2);
			jsonData1.put("IImg2Name", child.getImage2Name());
			jsonData1.put("IImg3", rImage3);
			jsonData1.put("IImg3Name", child.getImage3Name());
			jsonData1.put("IImg4", rImage4);
			jsonData1.put("IImg4Name", child.getImage4Name());
			jsonData1.put("IImg5", rImage5);
			jsonData1.put("IImg5Name", child.getImage5Name());

			json.put(SharedVariables.TAG_D, jsonData1);

		} catch (Exception e) {

		}

		return json;
	}

	private void finishFragment() {
		// Pops the back stack at once, leaving this screen after a sent mail or a back press.
		getFragmentManager().popBackStackImmediate();
	}

	protected void sendMailThroughODataService() {
		// Connectivity is checked here on the UI thread and again inside the task before posting.
		if (SharedFunctions.isInternetOn(getActivity())) {

			new callService().execute();
		} else
			SharedFunctions.showToast(getActivity(),
					SharedVariables.CHECK_INTERNET_CONNECTION,
					SharedVariables.ALERT);
	}

	class callService extends AsyncTask<Void, Void, Void> {
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be dismissed by the user, and onPostExecute cancels it on both
			// success and failure.
			ringProgressDialog = ProgressDialog.show(getActivity(),
					"Please wait !!!", "Sending Mail ...", true);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Only a mail the service accepts empties the response.
			SharedVariables.JSON_PARSE_RESPONSE = "error";
			try {
				if (SharedFunctions.isInternetOn(getActivity())) {
					// The service name is stored in the shared field before the request, so the
					// shared request code sees which call is running.
					SharedVariables.WEBSERVICE_NAME = SharedVariables.SEND_MAIL;
					SharedFunctions.callUrlForPostRequest(SharedVariables.sendMail,
							getActivity(), createJSONObject());
				} else
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SharedFunctions.showToast(getActivity(),
									SharedVariables.ERROR_NETWORK, SharedVariables.ALERT);
						}
					});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only an empty response counts as sent, which shows a toast and closes the screen.
			// The "error" preset left by an exception or by the offline branch falls to the
			// network-error toast.
			if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {
				SharedFunctions.showToast(getActivity(),
						SharedVariables.EMAIL_SENT, SharedVariables.ALERT);
				finishFragment();
			} else
				SharedFunctions.showToast(getActivity(),
						SharedVariables.NETWORK_ERROR, SharedVariables.ALERT);
			ringProgressDialog.cancel();
		}
	}

	/**
	 * Checks To, subject and message in that order and stops at the first empty one, storing its
	 * prompt in message. For example, with To filled and subject empty, it returns false with
	 * ENTER_SUBJECT. Text made only of spaces is not empty and passes.
	 */
	private Boolean validate() {

		if (etTo.getText().toString().equalsIgnoreCase("")) {

			message = SharedVariables.ENTER_RECEPIENT;
			return false;
		}

		else if (etSubject.getText().toString().equalsIgnoreCase("")) {
			message = SharedVariables.ENTER_SUBJECT;
			return false;
		} else if (etMessage.getText().toString().equalsIgnoreCase("")) {
			message = SharedVariables.ENTER_MESSAGE_BODY;
			return false;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private void showEmailValidationAlert(String message) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.email_validation_popup, null);
		int[] height_width = SharedFunctions.getDimesnsionsOfScreen(getActivity());
		Button btnOk = (Button) view.findViewById(R.id.okbtn);
		TextView tvMessage = (TextView) view.findViewById(R.id.alertMEssageTxt);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tvMessage.setText(message);
		popupWindow = new PopupWindow(view, height_width[0], height_width[1]);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		popupWindow.setOutsideTouchable(true);

	}

	private void openGallery() {
		// Started through the fragment's startActivityForResult, so the picked image comes back to
		// this fragment's onActivityResult under PICK_FROM_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(
				Intent.createChooser(intent, SharedVariables.COMPLETE_ACTION_USING),
				PICK_FROM_GALLERY);
	}

	/**
	 * Builds the send-mail body. The sender id comes from USER_ID_VALUE, which the auth task
	 * refreshes just before this runs. The subject, CC, attachment and body are read from the
	 * views at the moment of the call.
	 */
	public JSONObject createJSONObject() {
		String image = "";
		if (bitmap != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is re-encoded as JPEG at quality 100, and the bytes are Base64-encoded
			// with DEFAULT flags, which insert line breaks.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] obj = stream.toByteArray();
			image = Base64.encodeToString(obj, Base64.DEFAULT);

		}
		JSONObject json = new JSONObject();
		try {
			JSONObject jsonData = new JSONObject();

			jsonData.put(SharedVariables.TAG_SENDER_ID, SharedVariables.USER_ID_VALUE);
			jsonData.put(SharedVariables.TAG_SUBJECT, etSubject.getText().toString());
			jsonData.put(SharedVariables.TAG_CC_USER, etCC.getText().toString());
			jsonData.put(SharedVariables.TAG_ATTACHED_FILE, image);
			jsonData.put(SharedVariables.TAG_ATTACHED_FILE_NAME, attachmentFile);
			// The mail body is the typed message, a newline, then the signature text shown under
			// it.
			jsonData.put(SharedVariables.TAG_LINE,
					etMessage.getText().toString() + "\n"
							+ tvSignatures.getText().toString());
			if(SharedVariables.IsRakshaApp){
				// Raksha mode adds a marker field that is absent in the other mode.
				jsonData.put("Raksha", "X");
			}

			json.put(SharedVariables.TAG_D, jsonData);

		} catch (Exception e) {

		}
		return json;
	}

	protected void sendMailThroughMailComposer() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { etTo.getText().toString() });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, etSubject
				.getText().toString());
		if (URI != null)
			intent.putExtra(Intent.EXTRA_STREAM, URI);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, etMessage.getText()
				.toString());
		startActivity(intent);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick fails the RESULT_OK check and leaves any earlier attachment, name and
		// bitmap as they were.
		if (requestCode == PICK_FROM_GALLERY) {

			if (resultCode == getActivity().RESULT_OK) {
				Uri selectedUri = data.getData();

				// getPath is called twice with the same Uri. Element 1 is kept as the displayed
				// and uploaded name, and element 0 is the file path the bitmap is loaded from.
				attachmentFile = RealPathUtil.getPath(getActivity(),
						selectedUri)[1];
				path = RealPathUtil.getPath(getActivity(), selectedUri)[0];
				// The image is loaded scaled to SIZE_OF_IMAGE in both dimensions rather than at
				// full size before it is kept for upload.
				bitmap = SharedFunctions.getBitmapFromPath(new File(path), SharedVariables.SIZE_OF_IMAGE,
						SharedVariables.SIZE_OF_IMAGE, false, false);
				try {

					fileName1.setVisibility(View.VISIBLE);
					fileName1.setText(attachmentFile);

				} catch (Exception e) {
					e.getMessage().toString();
				}
			}

		}
		if (requestCode == 21) {

			if (resultCode == getActivity().RESULT_OK) {
				Uri selectedUri = data.getData();
				attachmentFile = RealPathUtil.getPath(getActivity(),
						selectedUri)[0];
				URI = Uri.parse("file://" + attachmentFile);

			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in checkForUpdates. onDestroy repeats the call after
		// onPause.
		unregisterManagers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterManagers();
	}

	private void checkForCrashes() {
		CrashManager.register(getActivity());
	}

	private void checkForUpdates() {
		UpdateManager.register(getActivity());
	}

	private void unregisterManagers() {
		UpdateManager.unregister();
	}

	// ******** SYNC PENDING DATA ******

	class callServiceForPendingSubmit extends AsyncTask<Void, Void, Void> {
		/**
		 * Created in onPreExecute and cancelled at the end of onPostExecute, whatever the outcome.
		 */
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(getActivity(),
					"Please wait ...", "Posting issue/incident ...", true);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (SharedFunctions.isInternetOn(getActivity())) {
				if (arrPendingRows.size() != 0) {
					for (int i = 0; i < arrPendingRows.size(); i++) {
						// The shared response is cleared before each row, and the loop stops at
						// the first row that fails. The value left decides in onPostExecute
						// whether the pending table is dropped.
						SharedVariables.JSON_PARSE_RESPONSE = "";

						if (SharedVariables.IsRakshaApp) {
							SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_R_ISSUES;
							SharedFunctions.callUrlForR_PostRequest(
									SharedVariables.postR_Issue, getActivity(),
									getR_JSONObject(i));

						} else {
							SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_ISSUES;
							SharedFunctions.callUrlForPostRequest(
									SharedVariables.postIssue, getActivity(),
									getJSONObject(i));
						}
						if (!SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(""))
							break;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// If rows existed but a post failed, nothing is dropped and no toast is shown, so the
			// rows stay queued and the icon stays green for the next refresh.
			if (arrPendingRows.size() != 0) {

				// An empty response, left only when every row was posted, drops the mode's pending
				// table and resets the refresh icon to its normal state.
				if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {
					if (SharedVariables.IsRakshaApp)
						db.dropR_PendingTable();
					else
						db.dropPendingTable();
					arrPendingRows = new ArrayList<Parent>();
					ivRefresh.setImageResource(R.drawable.refresh_selector);
					SharedFunctions.showToast(getActivity(), SharedVariables.DATA_SUBMITTED, SharedVariables.ALERT);
				}
			} else {
				SharedFunctions.showToast(getActivity(), SharedVariables.NO_PENDING_DATA, SharedVariables.ALERT);
			}
			ringProgressDialog.cancel();
		}
	}

	// ******** AUTHENTICATE BEFORE REFRESH OR SEND ******

	class callServiceAuth extends AsyncTask<Void, Void, Void> {
		/**
		 * Non-cancelable dialog shown while credentials are checked; it is cancelled in
		 * onPostExecute on every branch.
		 */
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(getActivity(),
					"Please wait !!!", "Authenticating ...", true);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (SharedFunctions.isInternetOn(getActivity())) {
					// The user id and password are stored in the shared fields before the GET.
					// Later requests, such as createJSONObject's sender id, read USER_ID_VALUE
					// from there.
					SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
					SharedVariables.USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences(getActivity(), SharedVariables.USER_ID_HEADER);
					SharedVariables.PASSWORD_VALUE = new SharedFunctions().getPassword(getActivity());

					// The URL is the first fixed part, then the user id stored in preferences,
					// then the second fixed part.
					SharedFunctions.callUrlForGetRequest(
							SharedVariables.fetchUerDetailsUri_Part1
									+ SharedFunctions
											.retrieveStringFromPreferences(getActivity(), SharedVariables.USER_ID_HEADER)
									+ SharedVariables.fetchUerDetailsUri_Part2, getActivity());

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// An empty response goes on to the action chosen by flagfor_click, and the fetch-error
			// text forces a re-login. Any other value only closes the dialog.
			if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {
				if (flagfor_click.equalsIgnoreCase("refresh")) {
					if (SharedFunctions.isInternetOn(getActivity())) {
						new callServiceForPendingSubmit().execute();
					} else
						SharedFunctions.showToast(getActivity(), SharedVariables.ERROR_NETWORK,
								SharedVariables.ALERT);

				} else if (flagfor_click.equalsIgnoreCase("sendmail")) {
					sendMailThroughODataService();
				}
			} else if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
				alertbox.setTitle(SharedVariables.ALERT).setMessage(SharedVariables.ERROR_IN_FETCHING_RESPONSE).setCancelable(false);
				alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Turning remember-me off stops the login screen from signing in
						// automatically. Login is then started with a cleared stack, and the host,
						// cast to Dashboard, is finished.
						SharedFunctions.saveBooleanIntoPreferences(getActivity(), SharedVariables.REMEMBER_ME, false);
						Intent mainIntent = new Intent(getActivity(), LoginActivity.class);

						mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(mainIntent);
						dialog.cancel();

						((Dashboard) getActivity()).finishActivity();

					}
				});
				AlertDialog alert = alertbox.create();
				alert.show();
			}
			// Cancelled last, after the follow-up task or alert has been started, so one dialog
			// can hand over to the next without a gap.
			ringProgressDialog.cancel();
		}
	}

}
