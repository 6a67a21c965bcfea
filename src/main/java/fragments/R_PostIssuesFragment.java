/*
 * Collects one safety or security issue report on a form, then posts it to a web service or keeps
 * it in a local pending table. onCreateView loads master lists from DatabaseHelper into adapters,
 * wires one shared click listener and reads the GPS position to look up nearby landmarks.
 * List-style fields open a PopupWindow and store the picked id in fields, and up to five photos
 * arrive through onActivityResult as scaled bitmaps. Submit builds the JSON payload and its Child
 * mirror first, re-authenticates in callService, and only then validates and posts or saves
 * offline. Network results pass through static SharedVariables fields, chiefly
 * JSON_PARSE_RESPONSE, where an empty string means success; the refresh icon replays stored rows
 * through callServiceForPendingSubmit.
 */
package fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import models.CDO;
import models.Child;
import models.ImmediateCause;
import models.LocationDescriptionObj;
import models.Media;
import models.Parent;
import models.Plant;
import models.R_Title;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sharedResources.Connectivity;
import sharedResources.ExternalStorage;
import sharedResources.GPSTracker;
import sharedResources.RealPathUtil;
import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;
import sharedResources.Utility;

import fennevex.Dashboard;
import fennevex.LoginActivity;

/**
 * A platform android.app.Fragment, so it reaches its host through getActivity(),
 * getFragmentManager() and getView(). Most of its state sits in package-private fields that the
 * inner AsyncTask classes read and write directly, so changing a field's meaning affects those
 * tasks too.
 */
public class R_PostIssuesFragment extends Fragment {

	View rootView;
	RelativeLayout spinPlant, spinSeverity, spinLocation, spinLandmark,
			spinTitle, spinIncident;
	/**
	 * btnYes, btnNo and btnDone belong to popups rather than the form layout, and stay null until
	 * showIncidentConfirm or enterDescPopUp inflates them.
	 */
	ImageView btnCancel, btnSubmit, btnYes, btnNo, ivRefresh, btnDone;
	LinearLayout layLandmarks, layImageCapture1, layImageCapture2,
			layImageCapture3, layImageCapture4, layImageCapture5;
	TextView tvLocation, tvPlants, tvSeverity, tvSpinLocation, tvLandmarks,
			tvTitle, tvImCause, tvIncidents, tvEnterDesc, tvChars,
			tvIncidentLabel;
	ImageView ivCamera1, ivCamera2, ivCamera3, ivCamera4, ivCamera5;
	RelativeLayout rLayGetLocation;
	EditText etDesc;
	Context context;
	PopupWindow popupWindow;
	DatabaseHelper db;
	GPSTracker mGPS;
	JSONObject locationDesc;
	JSONArray jArr;
	LinearLayout layoutImeiCause;
	String setLocationData = "";
	ArrayAdapter<CDO> adapSeverity;
	ArrayAdapter<Plant> adapIssues;
	ArrayAdapter<String> adapTitle, adapLandmarks;
	ArrayAdapter<LocationDescriptionObj> adapLocation;
	ArrayAdapter<ImmediateCause> adaImediateCause;
	ArrayAdapter<models.R_Title> adapterTitle;
	ArrayAdapter<CDO> adapIncidents;
	/**
	 * Pending rows are loaded once in setHeader. The refresh task posts from this snapshot and
	 * swaps in an empty list only after every row has been posted.
	 */
	ArrayList<Parent> arrPendingRows;
	ArrayList<CDO> arrSeverity;
	String setLocationId = "";
	// Webservice Variables.............
	JSONObject objRequest = null;

	// Media-part variables....................
	String image1, image2, image3, image4, image5;
	String image1Name, image2Name, image3Name, image4Name,
			image5Name;
	Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5;
	/**
	 * selectedMode is set to gallery or camera by the chooser just before the picker or camera
	 * starts, and onActivityResult uses it to decide where to read the image from; type and
	 * subType come from the chosen R_Title row.
	 */
	String selectedMode = "", type = "", subType = "";

	/***** Setting local records for submission *****/
	String message = "", incidentId = "", plantId = "", severityId = "",
			selectedLandmark = "", riskValue = "", IMMEICauseValue = "",
			postPopupValue = "", IMMEICauseID = "", icidentAs = "",
			IncidentVal = "";
	/**
	 * These hold the last pick from the location popup; the payload itself is built from the text
	 * shown in tvSpinLocation.
	 */
	String LocationId = "", LocationDesc="";
	private String getTitleText="";
	/**
	 * Either submitissue or refresh. The click handler sets it before callService runs, and
	 * callService.onPostExecute reads it to choose what follows authentication.
	 */
	String btnclick_flag;
	/**
	 * These start as empty arrays rather than null; createJSONObjectForSubmission replaces each
	 * one with the JPEG bytes of the matching bitmap.
	 */
	byte[] imageBytes1 =new byte[0], imageBytes2=new byte[0], imageBytes3=new byte[0], imageBytes4=new byte[0], imageBytes5=new byte[0];
	/**
	 * Mirror of the payload built by createJSONObjectForSubmission, with the image bytes in its
	 * Media list. This object is what goes into the pending table when the post cannot be made, so
	 * it has to be filled before any offline save.
	 */
	Child issueForPendingTable = new Child();

	/**
	 * Character budget shown by textWatcher: after 120 typed characters the counter reads 380
	 * characters.
	 */
	int countTotal = 500;

	/**
	 * Set by findlandmark from the location string and read by callServiceForGettingGPSLocation on
	 * its worker thread.
	 */
	Double latitude = 0.0;
	Double longitude = 0.0;

	String[] titleList = {"Select", " Civil Jobs", " Dismantling", " Driving / Transporting", " Erection",
			" Excavation", " Grinding", " Housekeeping", "Inspection", " Maintenance / Repair",
			" Manual Material Handling", " Mechanized Material Handling", " Office / Admin Job", " Painting",
			" Welding and Gas Cutting", " Working at Heights", " Working in Confined Spaces",
			" Working on Electrical Equipment", " Working on Over Head Lines", " Working on Under Ground Cable",
			"Others"};


	/**
	 * Order matters here. setHeader creates the db field that setSpinnerData and the later tasks
	 * use, and initialiseViews must find the views before setClickListeners and setSpinnerData
	 * touch them. setLocation runs last, so a GPS fix taken while the form opens can fetch
	 * landmarks at once.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.post_r_issues_fragment, container,
				false);

		context = getActivity();

		setHeader(rootView);

		initialiseViews(rootView);

		ApplicationActivity application = (ApplicationActivity) getActivity()
				.getApplication();

		// The tracker is requested only for the side effect of the call; the returned value is not
		// kept.
		application
				.getTracker(ApplicationActivity.TrackerName.APP_TRACKER);

		setClickListeners();
		setSpinnerData();

		setLocation();

		return rootView;
	}


	

	 	@Override
	public void onStart() {
	   super.onStart();
	   // Analytics activity tracking is tied to the host activity, so this fragment reports start
	   // and stop on that activity's behalf.
	   GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
	 }

	
	@Override
	public void onStop() {
	   super.onStop();
	   GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
	 }

	/**
	 * Besides filling the header, this creates the db field, so it has to run before any other
	 * method that reads the database. It loads the pending rows once and shows the green refresh
	 * icon when at least one row is waiting, which tells the user that a refresh will post stored
	 * issues.
	 */
	private void setHeader(View rootView) {
		db = new DatabaseHelper(getActivity());
		RelativeLayout r = (RelativeLayout) rootView
				.findViewById(R.id.rLayHeader);
		((TextView) r.findViewById(R.id.tvHeaderCommon))
				.setText(SharedVariables.HEADER_POST_ISSUES);
		ivRefresh = (ImageView) rootView.findViewById(R.id.ivRefresh);
		ivRefresh.setVisibility(ImageView.VISIBLE);
		ImageView back = (ImageView) rootView.findViewById(R.id.ivBack);
		back.setVisibility(ImageView.VISIBLE);
		back.setOnClickListener(clickListener);

		// Refresh
		arrPendingRows = db.getDataFromR_PendingTable();

		if (arrPendingRows.size() > 0) {
			ivRefresh.setImageResource(R.drawable.refresh_green);
		} else {
			ivRefresh.setImageResource(R.drawable.refresh_selector);
		}

		ivRefresh.setOnClickListener(clickListener);
	}

	private void setTextChangeListener() {
		// Called each time enterDescPopUp inflates a new EditText, so each description field gets
		// exactly one watcher.
		etDesc.addTextChangedListener(textWatcher);
	}

	/**
	 * Loads the master lists from the local database and wraps each one in an ArrayAdapter with
	 * the same row layout and the platform drop-down layout; openPopup attaches these later. The
	 * location and landmark adapters are not built here, because they depend on the chosen plant
	 * and on the GPS position, and the tasks create them once those are known.
	 */
	private void setSpinnerData() {
		
		// The shared flag SharedVariables.IsRakshaApp chooses between the security and safety
		// labels; the same flag also changes the question text in showIncidentConfirm.
		if (SharedVariables.IsRakshaApp)
			tvIncidentLabel.setText(R.string.securityIncident);
		else
			tvIncidentLabel.setText(R.string.safetyIncident);

		ArrayList<Plant> arrListPlants = db.getPlantFromR_PlantMster();

		ArrayList<R_Title> arrListTitle = db.getTitleFromR_TitleMster();

		arrSeverity = db.getSeverityFromMster();

		ArrayList<CDO> arrListInciedents = db.getCategoriesFromR_IncidentMster();

		ArrayList<ImmediateCause> arrImeostate = db
				.getImmediateCauseSetMster();

		// Presets the incident field instead of leaving it at Select. The loop picks the row whose
		// id is 003 or 3, shows its text and keeps its id; if both forms are present, the later
		// row wins.
		for (int i = 0; i < arrListInciedents.size(); i++) {
			if (arrListInciedents.get(i).getId().equalsIgnoreCase("003")||arrListInciedents.get(i).getId().equalsIgnoreCase("3")) {
				tvIncidents.setText(arrListInciedents.get(i).getValue());
				incidentId = arrListInciedents.get(i).getId();
			}
		}

		adapIssues = new ArrayAdapter<Plant>(getActivity(),
				R.layout.spinners_post_issues_layout, arrListPlants);
		adapIssues
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adapIncidents = new ArrayAdapter<CDO>(getActivity(),
				R.layout.spinners_post_issues_layout, arrListInciedents);
		adapIncidents
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Severity adapter.....
		adapSeverity = new ArrayAdapter<CDO>(getActivity(),
				R.layout.spinners_post_issues_layout, arrSeverity);

		adapSeverity
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adaImediateCause = new ArrayAdapter<ImmediateCause>(getActivity(),
						R.layout.spinners_post_issues_layout, arrImeostate);

		adaImediateCause
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		adapterTitle = new ArrayAdapter<R_Title>(getActivity(),
				R.layout.spinners_post_issues_layout, arrListTitle);

		adapterTitle
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	}

	private void setClickListeners() {
		// btnDone, btnYes and btnNo are still null when this runs, so the call on btnDone throws
		// and the catch ends the method. Every form view listed before it still gets the listener,
		// and the popups that create those three buttons attach the listener themselves.
		try {
			layImageCapture1.setOnClickListener(clickListener);
			layImageCapture2.setOnClickListener(clickListener);
			layImageCapture3.setOnClickListener(clickListener);
			layImageCapture4.setOnClickListener(clickListener);
			layImageCapture5.setOnClickListener(clickListener);
			spinPlant.setOnClickListener(clickListener);
			spinSeverity.setOnClickListener(clickListener);
			layoutImeiCause.setOnClickListener(clickListener);
			spinIncident.setOnClickListener(clickListener);
			spinTitle.setOnClickListener(clickListener);
			spinLocation.setOnClickListener(clickListener);
			spinLandmark.setOnClickListener(clickListener);
			btnCancel.setOnClickListener(clickListener);
			btnSubmit.setOnClickListener(clickListener);
			rLayGetLocation.setOnClickListener(clickListener);
			tvEnterDesc.setOnClickListener(clickListener);
			btnDone.setOnClickListener(clickListener);
			btnYes.setOnClickListener(clickListener);
			btnNo.setOnClickListener(clickListener);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Binds the form views from the inflated layout. The popup buttons and the description field
	 * are bound by the popup methods, because they live in separate layouts.
	 */
	private void initialiseViews(View rootView) {
		mGPS = new GPSTracker(getActivity());
		layImageCapture1 = (LinearLayout) rootView
				.findViewById(R.id.layCapturImage1);
		layImageCapture2 = (LinearLayout) rootView
				.findViewById(R.id.layCapturImage2);
		layImageCapture3 = (LinearLayout) rootView
				.findViewById(R.id.layCapturImage3);
		layImageCapture4 = (LinearLayout) rootView
				.findViewById(R.id.layCapturImage4);
		layImageCapture5 = (LinearLayout) rootView
				.findViewById(R.id.layCapturImage5);
		layLandmarks = (LinearLayout) rootView.findViewById(R.id.layLandmarks);
		ivCamera1 = (ImageView) rootView.findViewById(R.id.ivCamera1);
		ivCamera2 = (ImageView) rootView.findViewById(R.id.ivCamera2);
		ivCamera3 = (ImageView) rootView.findViewById(R.id.ivCamera3);
		ivCamera4 = (ImageView) rootView.findViewById(R.id.ivCamera4);
		ivCamera5 = (ImageView) rootView.findViewById(R.id.ivCamera5);
		spinPlant = (RelativeLayout) rootView.findViewById(R.id.spinIssues);
		spinSeverity = (RelativeLayout) rootView
				.findViewById(R.id.spinSeverity);
		spinLocation = (RelativeLayout) rootView
				.findViewById(R.id.spinLocation);
		layoutImeiCause = (LinearLayout) rootView
				.findViewById(R.id.layoutImeiCause);
		spinIncident = (RelativeLayout) rootView
				.findViewById(R.id.spinSafetyIncident);
		spinTitle = (RelativeLayout) rootView.findViewById(R.id.spinTitle);
		spinLandmark = (RelativeLayout) rootView
				.findViewById(R.id.spinLandmarks);
		btnCancel = (ImageView) rootView.findViewById(R.id.btnCancel);
		btnSubmit = (ImageView) rootView.findViewById(R.id.btnSubmit);
		tvLocation = (TextView) rootView.findViewById(R.id.tvLocation);
		tvSeverity = (TextView) rootView.findViewById(R.id.tvSpinSeverity);
		tvIncidents = (TextView) rootView.findViewById(R.id.tvSpinIncidents);
		tvImCause = (TextView) rootView.findViewById(R.id.tvSpinImeiCause);
		tvPlants = (TextView) rootView.findViewById(R.id.tvSpinIssues);
		tvTitle = (TextView) rootView.findViewById(R.id.tvSpinTitle);
		tvLandmarks = (TextView) rootView.findViewById(R.id.tvSpinLandmarks);
		tvEnterDesc = (TextView) rootView.findViewById(R.id.tvEnterDesc);
		tvSpinLocation = (TextView) rootView.findViewById(R.id.tvSpinLocation);
		rLayGetLocation = (RelativeLayout) rootView
				.findViewById(R.id.rLayGetCurrentLocation);
		tvIncidentLabel = (TextView) rootView
				.findViewById(R.id.tvIncidentLabel);
	}

	// Event Listeners...........................................

	public void openPopup(final View v, int width, int height) {

		// Shows a shared pick list for the field whose view v was tapped, at the size the caller
		// passes. The adapter is chosen by v's id, and the same id later decides in onItemClick
		// which fields receive the selection, so both if-chains have to stay in step when a field
		// is added. Only the plant list is filtered by typing; for the other lists the box just
		// carries a hint.
		View p2 = getActivity().getLayoutInflater().inflate(
				R.layout.list_as_spinner, null);

		// This local popup shadows the popupWindow field. A list pick therefore dismisses only
		// this window, and the field keeps referring to the description or risk popup.
		final PopupWindow popupWindow = new PopupWindow(p2, width, height);

		EditText etPopUp = (EditText) p2.findViewById(R.id.tvSpinIssuespopup);

		ListView lv = (ListView) p2.findViewById(R.id.lvDropdpwnsCommon);

		if (v.getId() == R.id.spinIssues) {
			lv.setAdapter(adapIssues);

			etPopUp.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// ArrayAdapter's filter narrows the plant list to the typed text, and getItem
					// then indexes the filtered list, so the position passed to onItemClick maps
					// to the Plant the user actually tapped.
					adapIssues.getFilter().filter(s);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			});

		} else if (v.getId() == R.id.spinSeverity) {
			lv.setAdapter(adapSeverity);
			etPopUp.setHint("Select Risk");
		}

		// Immediate cause

		else if (v.getId() == R.id.layoutImeiCause) {
			lv.setAdapter(adaImediateCause);
			etPopUp.setHint("Select Immediate Cause");
		} else if (v.getId() == R.id.spinSafetyIncident) {
			lv.setAdapter(adapIncidents);
			etPopUp.setHint("Select Incident");
		} else if (v.getId() == R.id.spinLandmarks) {
			lv.setAdapter(adapLandmarks);
		} else if (v.getId() == R.id.spinLocation) {
			lv.setAdapter(adapLocation);
			etPopUp.setHint("Select Location");
		} else if (v.getId() == R.id.spinTitle) {
			lv.setAdapter(adapterTitle);
			etPopUp.setHint("Select Title");
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Picking a plant reloads the location list: callServiceLocation reads that
				// plant's locations from the database and rebuilds adapLocation.
				if (v.getId() == R.id.spinIssues) {// plants

					Plant item = (Plant) adapIssues.getItem(position);

					plantId = item.getPlantId();

					tvPlants.setText(item.toString());

					try {
						new callServiceLocation(plantId)
								.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (v.getId() == R.id.spinSeverity) {// severity

					severityId = adapSeverity.getItem(position).getId();
					riskValue = adapSeverity.getItem(position).toString();
					IncidentVal = tvIncidents.getText().toString();
					// Each && pair binds before the ||, so this tests for High with id 4 or Very
					// High with id 5. For such a risk on any of the three incident kinds, matched
					// by label or by id 1, 2 or 3, the severity text is set only after the user
					// answers the immediate-action popup; for any other incident it is set at
					// once.
					if (riskValue.equals("High") && severityId.equals("4")
							|| riskValue.equals("Very High")
							&& severityId.equals("5")) {

						if (IncidentVal
								.equalsIgnoreCase("Incident(Injury/Damage)")
								|| incidentId.equalsIgnoreCase("1")

								|| IncidentVal.equalsIgnoreCase("Near Miss")
								|| incidentId.equalsIgnoreCase("2")

								|| IncidentVal
								.equalsIgnoreCase("Unsafe Act/Condition")
								|| incidentId.equalsIgnoreCase("3")) {

							showIncidentConfirm();
						} else
							tvSeverity.setText(riskValue);

					}

					else if (riskValue.equals("Very Low")
							&& severityId.equals("1")
							|| riskValue.equals("Low")
							&& severityId.equals("2")
							|| riskValue.equals("Medium")
							&& severityId.equals("3")) {
						tvSeverity.setText(riskValue);
						
						// Lower risks need no immediate-cause answer, so the cause row is hidden;
						// a cause picked earlier stays in IMMEICauseID and is still sent.
						layoutImeiCause.setVisibility(View.GONE);
					}

				}

				else if (v.getId() == R.id.layoutImeiCause) {// Imecause

					// The cause id goes into the Immicause payload field, while the description is
					// only shown on the form.
					IMMEICauseID = adaImediateCause.getItem(position)
							.getCause_id();

					IMMEICauseValue = adaImediateCause.getItem(position)
							.getDescription().toString();
					tvImCause.setText(IMMEICauseValue);

				}
				else if (v.getId() == R.id.spinSafetyIncident) {// Incident

					// Replaces the incident that setSpinnerData preset. A severity picked after
					// this is checked against the new id and label.
					incidentId = adapIncidents.getItem(position).getId();

					icidentAs = adapIncidents.getItem(position).toString();
					tvIncidents.setText(icidentAs);

				}

				else if (v.getId() == R.id.spinTitle) {// title

					// type and subType are sent as separate payload fields, and the title text is
					// sent under TAG_TITLE.
					type = adapterTitle.getItem(position).getType();
					subType = adapterTitle.getItem(position).getSubType();

					tvTitle.setText(adapterTitle.getItem(position).getTitle());
					getTitleText=adapterTitle.getItem(position).getTitle();

				}

				else if (v.getId() == R.id.spinLocation) {// location

					LocationId = adapLocation.getItem(position).getLocationId();

					LocationDesc = adapLocation.getItem(position)
							.getLocationDesc();

					tvSpinLocation.setText(LocationDesc);

				} else if (v.getId() == R.id.spinLandmarks) {// landmarks

					// The landmark is kept as text, not as an id; at submit time it is appended to
					// the location description.
					selectedLandmark = adapLandmarks.getItem(position)
							.toString();

					tvLandmarks.setText(selectedLandmark);

				}

				// Runs for every pick, so the list closes even when the id matched none of the
				// branches above.
				popupWindow.dismiss();

			}
		});

		// Focusable lets the filter box take keyboard input. A background drawable is set so the
		// popup can be dismissed by an outside touch or by Back, which older platform versions
		// allow only when a background is present.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());

		int[] location = new int[2];

		v.getLocationOnScreen(location);
		int gravity = Gravity.RIGHT;
		int xLoc = 0;
		int yLoc = 0;

		// Anchored to the right edge of the window with zero offsets, so every list appears at the
		// same place whichever field opened it.
		popupWindow.showAtLocation(v, gravity, xLoc, yLoc);

	}

	/**
	 * Opens a full-screen editor for the description. A new EditText is inflated every time, so
	 * earlier text is copied in from tvEnterDesc. Only the ivDone handler copies the text back, so
	 * closing the popup any other way drops the edits.
	 */
	private void enterDescPopUp(View v) {

		View p2 = getActivity().getLayoutInflater().inflate(
				R.layout.enter_description_pop_up, null);

		int[] arrDimensionsOfScreen = SharedFunctions
				.getDimesnsionsOfScreen(getActivity());

		tvChars = (TextView) p2.findViewById(R.id.tvChars);

		etDesc = (EditText) p2.findViewById(R.id.etDesc);

		if (!tvEnterDesc.getText().toString().equalsIgnoreCase("")) {
			etDesc.setText(tvEnterDesc.getText().toString());
		}

		setTextChangeListener();

		// btnDone is reassigned on each opening and gets the shared listener here, because
		// setClickListeners ran before this view existed.
		btnDone = (ImageView) p2.findViewById(R.id.ivDone);

		btnDone.setOnClickListener(clickListener);

		// Stored in the field so that the ivDone case in clickListener can dismiss this popup.
		popupWindow = new PopupWindow(p2, arrDimensionsOfScreen[0],
				arrDimensionsOfScreen[1]);

		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());

		int[] location = new int[2];
		v.getLocationOnScreen(location);

		int gravity = Gravity.CENTER;
		int xLoc = 0;
		int yLoc = 0;

		popupWindow.showAtLocation(v, gravity, xLoc, yLoc);
		popupWindow.setOutsideTouchable(true);

	}

	/**
	 * One listener serves the form, the header and the popup buttons, and it dispatches on view
	 * id. The screen size is read on every click, so popup sizes follow the current orientation.
	 * On a 1080 by 1920 screen, for example, the plant list is 1080 - 270 = 810 wide and 1920 -
	 * 640 = 1280 tall, using integer division.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int[] arrDimensions = SharedFunctions
					.getDimesnsionsOfScreen(getActivity());
			switch (v.getId()) {

			case R.id.layCapturImage1:
				openChooser(R.id.layCapturImage1, SharedVariables.CAMERA1);
				break;

			case R.id.layCapturImage2:
				openChooser(R.id.layCapturImage2, SharedVariables.CAMERA2);
				break;

			case R.id.layCapturImage3:
				openChooser(R.id.layCapturImage3, SharedVariables.CAMERA3);
				break;

			case R.id.layCapturImage4:
				openChooser(R.id.layCapturImage4, SharedVariables.CAMERA4);
				break;

			case R.id.layCapturImage5:
				openChooser(R.id.layCapturImage5, SharedVariables.CAMERA5);
				break;

			case R.id.spinIssues:
				openPopup(spinPlant, arrDimensions[0] - (arrDimensions[0] / 4),
						arrDimensions[1] - (arrDimensions[1] / 3));
				break;

			case R.id.spinSeverity:
				// Severity gets a half-size popup, 540 by 960 on that same screen.
				openPopup(spinSeverity, arrDimensions[0]
						- (arrDimensions[0] / 2), arrDimensions[1]
						- (arrDimensions[1] / 2));
				break;

			case R.id.layoutImeiCause:
				openPopup(layoutImeiCause, arrDimensions[0]
						- (arrDimensions[0] / 4), arrDimensions[1]
						- (arrDimensions[1] / 3));
				break;

			case R.id.spinSafetyIncident:
				openPopup(spinIncident, arrDimensions[0]
						- (arrDimensions[0] / 3), arrDimensions[1]
						- (arrDimensions[1] / 3));
				break;

			case R.id.spinLocation:
				openPopup(spinLocation, arrDimensions[0]
						- (arrDimensions[0] / 3), arrDimensions[1]
						- (arrDimensions[1] / 3));
				break;

			case R.id.tvEnterDesc:
				enterDescPopUp(v);
				break;

			case R.id.spinTitle:
				openPopup(spinTitle, arrDimensions[0] - (arrDimensions[0] / 3),
						arrDimensions[1] - (arrDimensions[1] / 3));
				break;

			case R.id.spinLandmarks:
				// Landmarks use the full screen width and two thirds of the height.
				openPopup(spinLandmark, arrDimensions[0],
						arrDimensions[1] - (arrDimensions[1] / 3));
				break;

			case R.id.rLayGetCurrentLocation:
				// Reads GPS again on demand, which also fetches landmarks again when a fix is
				// found.
				setLocation();
				break;

			case R.id.btnSubmit:

				// The payload and its Child mirror are built before authenticating, from the form
				// as it stands now, and any later offline save stores this snapshot. The button
				// stays disabled until validation or the post fails, so a second submit cannot
				// start while one is still running.
				objRequest = createJSONObjectForSubmission();

				btnclick_flag = "submitissue";

				btnSubmit.setEnabled(false);

				new callService().execute();

				break;

			case R.id.ivDone:

				// Dismisses the description popup held in popupWindow and shows the text on the
				// form; validate treats an empty tvEnterDesc as missing.
				popupWindow.dismiss();

				tvEnterDesc.setText(etDesc.getText().toString());

				break;

			case R.id.riskYes:

				popupWindow.dismiss();

				tvSeverity.setText(riskValue);

				// YES or NO is sent as Immiaction. Either answer confirms the High or Very High
				// severity chosen in openPopup, which is displayed only now.
				postPopupValue = "YES";

				break;

			case R.id.riskNo:

				popupWindow.dismiss();

				tvSeverity.setText(riskValue);

				postPopupValue = "NO";

				break;

			case R.id.btnCancel:
				// Cancel and back both pop this fragment without saving anything.
				finishFragment();
				break;

			case R.id.ivBack:
				finishFragment();
				break;

			case R.id.ivRefresh:

				// Refresh also authenticates first. callService then posts pending rows only when
				// some were loaded and the device is online.
				btnclick_flag = "refresh";

				new callService().execute();

				break;

			}
		}

	};

	/*
	 * Re-authenticates the user before submitting or refreshing pending issues.
	 */

	class callService extends AsyncTask<Void, Void, Void> {

		/**
		 * The progress dialog is modal and not cancelable, so the user cannot start another submit
		 * or refresh while authentication runs.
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

				// Sets the static service name, user id and password first, then issues the GET,
				// whose URL places the stored user id between two fixed parts. When offline
				// nothing is sent, and onPostExecute acts on whatever JSON_PARSE_RESPONSE already
				// holds.
				if (SharedFunctions.isInternetOn(getActivity())) {

					SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
					SharedVariables.USER_ID_VALUE = SharedFunctions
							.retrieveStringFromPreferences(getActivity(),
									SharedVariables.USER_ID_HEADER);

					SharedVariables.PASSWORD_VALUE = new SharedFunctions()
							.getPassword(getActivity());

					SharedFunctions
							.callUrlForGetRequest(
									SharedVariables.fetchUerDetailsUri_Part1
											+ SharedFunctions
													.retrieveStringFromPreferences(
															getActivity(),
															SharedVariables.USER_ID_HEADER)
											+ SharedVariables.fetchUerDetailsUri_Part2,
									getActivity());
				}

			} catch (IOException e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// An empty response means authentication succeeded, and the stored click flag then
			// chooses between validating and posting the form or replaying the pending rows.
			if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {

				if (btnclick_flag.equalsIgnoreCase("submitissue")) {
					startAsyncTaskForSubmit();
				} else {

					if (btnclick_flag.equalsIgnoreCase("refresh")) {
						if (arrPendingRows.size() > 0) {
							if (SharedFunctions.isInternetOn(getActivity())) {
								new callServiceForPendingSubmit().execute();
							} else {
								SharedFunctions.showToast(getActivity(),
										SharedVariables.ERROR_NETWORK,
										SharedVariables.ALERT);
							}
						} else {
							SharedFunctions.showToast(getActivity(),
									SharedVariables.NO_PENDING_DATA,
									SharedVariables.ALERT);
						}
					}
				}

			} else {

				// Only the specific fetch error leads to further action. Other non-empty responses
				// end with no message, apart from closing the dialog.
				if (SharedVariables.JSON_PARSE_RESPONSE
						.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)) {

					if (btnclick_flag.equalsIgnoreCase("submitissue")) {

						// A fetch error during submit signs the user out in both branches:
						// REMEMBER_ME is cleared and LoginActivity starts in a fresh task. With
						// two rows already pending the issue is not stored and the overflow
						// message is shown; otherwise the issue is stored first.
						if (db.getDataFromR_PendingTable().size() == 2) {

							AlertDialog.Builder dialog = new AlertDialog.Builder(
									getActivity());
							dialog.setTitle(SharedVariables.ALERT)
									.setMessage(
											SharedVariables.UNAUTHERIZED_PENDING_OVERFLOW)
									.setCancelable(false);
							dialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											SharedFunctions
													.saveBooleanIntoPreferences(
															getActivity(),
															SharedVariables.REMEMBER_ME,
															false);

											Intent intent = new Intent(
													getActivity(),
													LoginActivity.class);
											// These flags clear the existing task, so Back cannot
											// return to the dashboard after sign-out.
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											getActivity().startActivity(intent);
											dialog.cancel();
											((Dashboard) getActivity())
													.finishActivity();
											dialog.cancel();
										}
									});

							AlertDialog alertDialog = dialog.create();

							alertDialog.show();

						} else {
							// issueForPendingTable was filled by createJSONObjectForSubmission in
							// the submit click handler, so this stores the form as it was when
							// Submit was tapped.
							db.insertIntoR_PendingData(issueForPendingTable);
							try {
								db.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
							} catch (IOException e) {
								e.printStackTrace();
							}
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									getActivity());
							dialog.setTitle(SharedVariables.ALERT)
									.setMessage(SharedVariables.PENDING_DATA)
									.setCancelable(false);
							dialog.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											SharedFunctions
													.saveBooleanIntoPreferences(
															getActivity(),
															SharedVariables.REMEMBER_ME,
															false);

											Intent intent = new Intent(
													getActivity(),
													LoginActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
													| Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TASK);
											getActivity().startActivity(intent);

											dialog.cancel();

											((Dashboard) getActivity())
													.finishActivity();

											dialog.cancel();

										}
									});

							AlertDialog alertDialog = dialog.create();

							alertDialog.show();
						}
					} else {
						// A fetch error during refresh only shows a notification; the pending rows
						// stay as they are.
						SharedFunctions
								.showToast(
										getActivity(),
										SharedVariables.ERROR_IN_FETCHING_RESPONSE,
										SharedVariables.NOTIFICATION);
					}
				}
			}
			// The dialog closes last, after any follow-up task has shown its own dialog in
			// onPreExecute, so the screen stays blocked during the hand-off.
			ringProgressDialog.cancel();
		}
	}

	/*
	 * Camera part actual implementation here........................
	 */

	private void openChooser(final int viewId, final int selectedCamera) {

		// Offers Gallery (which 0) or Camera (which 1) for the tapped slot. viewId picks which
		// image path and name fields are reset or filled, and selectedCamera becomes the request
		// code. On Android M and later the Utility permission checks run first, using the numeric
		// codes that Utility defines.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Choose Image Source");
		builder.setItems(new CharSequence[] { "Gallery", "Camera" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						switch (which) {
						case 0:

							// Gallery clears the slot's path and name now; onActivityResult fills
							// them from the picked URI.
							selectedMode = "gallery";

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

								if (Utility.checkPermission1(
										1, getActivity())) {
									if (viewId == R.id.layCapturImage1) {
										image1 = image1Name = "";
										chooseFile(SharedVariables.CAMERA1);
									} else if (viewId == R.id.layCapturImage2) {
										image2 = image2Name = "";
										chooseFile(SharedVariables.CAMERA2);
									} else if (viewId == R.id.layCapturImage3) {
										image3 = image3Name = "";
										chooseFile(SharedVariables.CAMERA3);
									} else if (viewId == R.id.layCapturImage4) {
										image4 = image4Name = "";
										chooseFile(SharedVariables.CAMERA4);
									} else if (viewId == R.id.layCapturImage5) {
										image5 = image5Name = "";
										chooseFile(SharedVariables.CAMERA5);
									}
								} else {
									// After asking for permission the check runs again straight
									// away, and the picker opens here only if that second check
									// already passes.
									Utility.requestPermission(
											3,
											getActivity());

									if (Utility.checkPermission1(
											1, getActivity())) {
										if (viewId == R.id.layCapturImage1) {
											image1 = image1Name = "";
											chooseFile(SharedVariables.CAMERA1);
										} else if (viewId == R.id.layCapturImage2) {
											image2 = image2Name = "";
											chooseFile(SharedVariables.CAMERA2);
										} else if (viewId == R.id.layCapturImage3) {
											image3 = image3Name = "";
											chooseFile(SharedVariables.CAMERA3);
										} else if (viewId == R.id.layCapturImage4) {
											image4 = image4Name = "";
											chooseFile(SharedVariables.CAMERA4);
										} else if (viewId == R.id.layCapturImage5) {
											image5 = image5Name = "";
											chooseFile(SharedVariables.CAMERA5);
										}
									}
								}
							} else {
								if (viewId == R.id.layCapturImage1) {
									image1 = image1Name = "";
									chooseFile(SharedVariables.CAMERA1);
								} else if (viewId == R.id.layCapturImage2) {
									image2 = image2Name = "";
									chooseFile(SharedVariables.CAMERA2);
								} else if (viewId == R.id.layCapturImage3) {
									image3 = image3Name = "";
									chooseFile(SharedVariables.CAMERA3);
								} else if (viewId == R.id.layCapturImage4) {
									image4 = image4Name = "";
									chooseFile(SharedVariables.CAMERA4);
								} else if (viewId == R.id.layCapturImage5) {
									image5 = image5Name = "";
									chooseFile(SharedVariables.CAMERA5);
								}
							}
							break;

						case 1:

							selectedMode = "camera";

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

								if (Utility.checkPermission1(
										0, getActivity())) {
									if (Utility.checkPermission1(
											1, getActivity())) {

										// openCamera returns the target path and name before the
										// camera finishes, so they are stored now for
										// onActivityResult to read back.
										String[] imagePaths = openCamera(selectedCamera);
										if (viewId == R.id.layCapturImage1) {
											image1 = image1Name = "";
											image1 = imagePaths[0];
											image1Name = imagePaths[1];
										} else if (viewId == R.id.layCapturImage2) {
											image2 = image2Name = "";
											image2 = imagePaths[0];
											image2Name = imagePaths[1];
										} else if (viewId == R.id.layCapturImage3) {
											image3 = image3Name = "";
											image3 = imagePaths[0];
											image3Name = imagePaths[1];
										} else if (viewId == R.id.layCapturImage4) {
											image4 = image4Name = "";
											image4 = imagePaths[0];
											image4Name = imagePaths[1];
										} else if (viewId == R.id.layCapturImage5) {
											image5 = image5Name = "";
											image5 = imagePaths[0];
											image5Name = imagePaths[1];
										}
									} else {
										Utility.requestPermission(
												3,
												getActivity());
									}
								} else {
									Utility.requestPermission(
											0,
											getActivity());

									if (Utility.checkPermission1(
											0, getActivity())) {
										String[] imagePaths = openCamera(selectedCamera);

										if (viewId == R.id.layCapturImage1) {
											image1 = image1Name = "";
											image1 = imagePaths[0];
											image1Name = imagePaths[1];
										} else if (viewId == R.id.layCapturImage2) {
											image2 = image2Name = "";
											image2 = imagePaths[0];
											image2Name = imagePaths[1];
										} else if (viewId == R.id.layCapturImage3) {
											image3 = image3Name = "";
											image3 = imagePaths[0];
											image3Name = imagePaths[1];
										} else if (viewId == R.id.layCapturImage4) {
											image4 = image4Name = "";
											image4 = imagePaths[0];
											image4Name = imagePaths[1];
										} else if (viewId == R.id.layCapturImage5) {
											image5 = image5Name = "";
											image5 = imagePaths[0];
											image5Name = imagePaths[1];
										}
									}
								}
							} else {
								String[] imagePaths = openCamera(selectedCamera);
								if (viewId == R.id.layCapturImage1) {
									image1 = image1Name = "";
									image1 = imagePaths[0];
									image1Name = imagePaths[1];
								} else if (viewId == R.id.layCapturImage2) {
									image2 = image2Name = "";
									image2 = imagePaths[0];
									image2Name = imagePaths[1];
								} else if (viewId == R.id.layCapturImage3) {
									image3 = image3Name = "";
									image3 = imagePaths[0];
									image3Name = imagePaths[1];
								} else if (viewId == R.id.layCapturImage4) {
									image4 = image4Name = "";
									image4 = imagePaths[0];
									image4Name = imagePaths[1];
								} else if (viewId == R.id.layCapturImage5) {
									image5 = image5Name = "";
									image5 = imagePaths[0];
									image5Name = imagePaths[1];
								}
							}
							break;
						}
					}
				});
		builder.show();
	}

	// Open Device Gallery
	private void chooseFile(int requestCode) {

		// The slot constant is used both as the request code and as an extra, so onActivityResult
		// can tell which of the five images a result belongs to.
		Intent intentGallery = new Intent(Intent.ACTION_PICK);
		intentGallery.setType("image/*");
		intentGallery.putExtra(SharedVariables.SELECTED_CAMERA, requestCode);
		startActivityForResult(intentGallery, requestCode);
	}

	/**
	 * Builds a file path under the storage location stored under the key sdCard and asks the
	 * camera app to write the full picture there through EXTRA_OUTPUT. Returns the full path and
	 * the file name; for a generated name N the path is the directory, a slash and N.
	 */
	private String[] openCamera(int selectedCamera) {

		String[] imagePaths = new String[2];

		Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = (File) ExternalStorage.getAllStorageLocations().get(
				"sdCard");
		String imageName = SharedFunctions.getImageName();
		imagePaths[0] = file + "/" + imageName;
		imagePaths[1] = imageName;
		in.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(imagePaths[0])));
		startActivityForResult(in, selectedCamera);

		return imagePaths;

	}

	/**
	 * Reads the current position only while the GPS provider is on; otherwise it offers the
	 * settings screen. On Android M and later a missing permission triggers a request and leaves
	 * location null, so nothing changes until the next call. A valid reading is shown in
	 * tvLocation and passed to findlandmark, while the error constant from
	 * SharedFunctions.getLocation only shows a hint to turn GPS on.
	 */
	protected void setLocation() {

		String location = null;
		LocationManager manager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);

		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				if (Utility.checkPermission1(3,
						getActivity())) {
					location = SharedFunctions.getLocation(getActivity());
				} else {
					Utility.requestPermission(2,
							getActivity());
				}
			} else {
				location = SharedFunctions.getLocation(getActivity());
			}

			if (location != null) {

				if (location
						.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_LOCATION)) {
					SharedFunctions.showToast(getActivity(),
							SharedVariables.GPS_ON,
							SharedVariables.NOTIFICATION);
				} else {
					findlandmark(location);
					tvLocation.setText(location);
				}
			}

		} else {
			try {
				showSettingsAlert();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The dialog is not cancelable and has only the settings button, so the user leaves it by
	 * opening location settings.
	 */
	private void showSettingsAlert() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

		// Setting DialogHelp Title
		alertDialog.setTitle("GPS Settings");

		// Setting DialogHelp Message
		alertDialog
				.setMessage("GPS is disabled. Please enable!!");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Go to GPS Settings",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);
					}
				});

		alertDialog.show();
	}


	/**
	 * Expects latitude and longitude separated by a comma: 18.52,73.85 gives latitude 18.52 and
	 * longitude 73.85. A string with no comma or with non-numeric parts throws, the catch ignores
	 * it, and no landmark lookup starts.
	 */
	public void findlandmark(String location) {
		try {
			String[] latLong = location.split(",");
			latitude = Double.parseDouble(latLong[0]);
			longitude = Double.parseDouble(latLong[1]);

			if (SharedFunctions.isInternetOn(getActivity())) {

				new callServiceForGettingGPSLocation().execute();
			} else {
				SharedFunctions.showToast(getActivity(),
						SharedVariables.ERROR_NETWORK, SharedVariables.ALERT);
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Only RESULT_OK is handled, so a cancelled camera or picker leaves the slot's bitmap as it
	 * was. The request code picks the slot and selectedMode picks the source. Each image is
	 * decoded twice from its file, once at SIZE_OF_IMAGE for the preview and once at 400 by 400,
	 * and only the second bitmap stays in the bitmapN field that createJSONObjectForSubmission
	 * compresses.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (requestCode == SharedVariables.CAMERA1) {
					// For camera results the file path saved from openCamera is read instead of
					// the result intent, and a fresh image name is generated for upload.
					if (selectedMode.equalsIgnoreCase("camera")) {
						File gFile = new File(image1);
						bitmap1 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, true);
						ivCamera1.setImageBitmap(bitmap1);// For view
						bitmap1 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false, true);// for media
						image1Name = SharedFunctions.getImageName();
					} else if (selectedMode.equalsIgnoreCase("gallery")) {
						// Gallery results resolve the returned URI to a file path and name through
						// RealPathUtil. The bitmap loaded from MediaStore is replaced straight
						// away by the one decoded from that file.
						Uri uri = result.getData();
						image1 = RealPathUtil.getPath(getActivity(), uri)[0];
						image1Name = RealPathUtil.getPath(getActivity(), uri)[1];
						File gFile = new File(image1);
						bitmap1 = MediaStore.Images.Media.getBitmap(getActivity()
								.getContentResolver(), result.getData());
						bitmap1 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, false);
						ivCamera1.setImageBitmap(bitmap1);// For view
						bitmap1 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false,
										false);// for media
					}
				} else if (requestCode == SharedVariables.CAMERA2) {
					if (selectedMode.equalsIgnoreCase("camera")) {
						File gFile = new File(image2);
						bitmap2 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, true);
						ivCamera2.setImageBitmap(bitmap2);// For view
						bitmap2 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false, true);// for media
						image2Name = SharedFunctions.getImageName();
					} else if (selectedMode.equalsIgnoreCase("gallery")) {
						Uri uri = result.getData();
						image2 = RealPathUtil.getPath(getActivity(), uri)[0];
						image2Name = RealPathUtil.getPath(getActivity(), uri)[1];
						File gFile = new File(image2);
						bitmap2 = MediaStore.Images.Media.getBitmap(getActivity()
								.getContentResolver(), result.getData());
						bitmap2 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, false);
						ivCamera2.setImageBitmap(bitmap2);// For view
						bitmap2 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false,
										false);// for media
					}
				} else if (requestCode == SharedVariables.CAMERA3) {
					if (selectedMode.equalsIgnoreCase("camera")) {
						File gFile = new File(image3);
						bitmap3 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, true);
						ivCamera3.setImageBitmap(bitmap3);// For view
						bitmap3 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false, true);// for media
						image3Name = SharedFunctions.getImageName();
					} else if (selectedMode.equalsIgnoreCase("gallery")) {
						Uri uri = result.getData();
						image3 = RealPathUtil.getPath(getActivity(), uri)[0];
						image3Name = RealPathUtil.getPath(getActivity(), uri)[1];
						File gFile = new File(image3);
						bitmap3 = MediaStore.Images.Media.getBitmap(getActivity()
								.getContentResolver(), result.getData());
						bitmap3 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, false);
						ivCamera3.setImageBitmap(bitmap3);// For view
						bitmap3 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false,
										false);// for media
					}
				} else if (requestCode == SharedVariables.CAMERA4) {
					if (selectedMode.equalsIgnoreCase("camera")) {
						File gFile = new File(image4);
						bitmap4 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, true);
						ivCamera4.setImageBitmap(bitmap4);// For view
						bitmap4 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false, true);// for media
						image4Name = SharedFunctions.getImageName();
					} else if (selectedMode.equalsIgnoreCase("gallery")) {
						Uri uri = result.getData();
						image4 = RealPathUtil.getPath(getActivity(), uri)[0];
						image4Name = RealPathUtil.getPath(getActivity(), uri)[1];
						File gFile = new File(image4);
						bitmap4 = MediaStore.Images.Media.getBitmap(getActivity()
								.getContentResolver(), result.getData());
						bitmap4 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, false);
						ivCamera4.setImageBitmap(bitmap4);// For view
						bitmap4 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false,
										false);// for media
					}
				} else if (requestCode == SharedVariables.CAMERA5) {
					if (selectedMode.equalsIgnoreCase("camera")) {
						File gFile = new File(image5);
						bitmap5 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, true);
						ivCamera5.setImageBitmap(bitmap5);// For view
						bitmap5 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false, true);// for media
						image5Name = SharedFunctions.getImageName();

					} else if (selectedMode.equalsIgnoreCase("gallery")) {
						Uri uri = result.getData();
						image5 = RealPathUtil.getPath(getActivity(), uri)[0];
						image5Name = RealPathUtil.getPath(getActivity(), uri)[1];
						File gFile = new File(image5);
						bitmap5 = MediaStore.Images.Media.getBitmap(getActivity()
								.getContentResolver(), result.getData());
						bitmap5 = SharedFunctions.getBitmapFromPath(gFile,
								SharedVariables.SIZE_OF_IMAGE,
								SharedVariables.SIZE_OF_IMAGE, true, false);
						ivCamera5.setImageBitmap(bitmap5);// For view
						bitmap5 = SharedFunctions
								.getBitmapFromPath(gFile, 400, 400, false,
										false);// for media
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Parses a reply envelope: the TAG_D object, then its TAG_RESULTS array, which is returned.
	 * When the object is present but the array is not, the JSONException is logged and null is
	 * returned.
	 */
	private JSONArray parseJson(String result) {

		JSONArray jArray = null;
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(result);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		JSONObject obj = null;
		try {
			obj = jsonObject.getJSONObject(SharedVariables.TAG_D);
			Log.e("", "RESULT TAG :::" + obj);
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			jArray = obj.getJSONArray(SharedVariables.TAG_RESULTS);
			Log.e("", "JSON ARRAY :::" + jArray);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);

			}
		} catch (JSONException e1) {
			e1.printStackTrace();

		}

		return jArray;
	}

	/**
	 * Runs on the submit task's worker thread. It empties the shared response and names the
	 * service in shared state before posting objRequest, so the submit task reads the outcome of
	 * this post only.
	 */
	private void submitIssueData() {
		SharedVariables.JSON_PARSE_RESPONSE = "";
		SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_R_ISSUES;
		SharedFunctions.callUrlForR_PostRequest(SharedVariables.postR_Issue,
				getActivity(), objRequest);
	}

	/**
	 * The adapter is built over the shared list SharedVariables.arrListVivinities itself, so it
	 * shows whatever that list holds.
	 */
	private void setLandmarkData() {
		adapLandmarks = new ArrayAdapter<String>(getActivity(),
				R.layout.spinners_post_issues_layout,
				SharedVariables.arrListVivinities);

		adapLandmarks
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	/******************************************************************************
	 * Class to submit issue data to server........................................
	 ********************************************************************************/

	class callServiceForSubmit extends AsyncTask<Void, Void, Void> {

		/**
		 * Posts the objRequest built earlier, or stores issueForPendingTable locally, depending on
		 * connectivity and the network class. It starts only after callService has authenticated
		 * and validate has passed.
		 */
		ProgressDialog ringProgressDialog;
		// Set when the issue went to saveDataOnLocalDB instead of the server.
		boolean savedLocally = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ringProgressDialog = ProgressDialog.show(getActivity(),
					"Please wait ...", "Posting the issue/incident ...", true);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Offline, the issue goes to the pending table. Online, the network class decides: a
			// dash only warns, 2G and 3G store locally, and WIFI or 4G post at once. Only a post
			// that succeeds empties the response, so a path that posts nothing is not read as
			// posted.
			SharedVariables.JSON_PARSE_RESPONSE = "error";
			if (SharedFunctions.isInternetOn(getActivity())) {

				try {
					// Connectivity.getNetworkClass returns a label that is tested by substring in
					// the order below, so the first match decides.
					String network = Connectivity.getNetworkClass(getActivity());
					if (network.contains("-")) {
						// doInBackground runs off the main thread, so the toast is posted to it.
						// After this warning nothing is sent and the response stays at error, so
						// onPostExecute shows the network error and enables Submit again.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								SharedFunctions.showToast(getActivity(),
										SharedVariables.CHECK_INTERNET_CONNECTION,
										SharedVariables.ALERT);
							}
						});
					} else if (network.contains("2G")) {
						savedLocally = true;
						saveDataOnLocalDB();
					} else if (network.contains("3G")) {
						savedLocally = true;
						saveDataOnLocalDB();
					} else if (network.contains("WIFI") || network.contains("3G")
							|| network.contains("4G")) {
						submitIssueData();
					}
				} catch (Exception e) {
					e.getMessage();
				}
			} else {
				savedLocally = true;
				saveDataOnLocalDB();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			ringProgressDialog.cancel();
			// After a local save, saveDataOnLocalDB has shown its own message and closed the form.
			if (savedLocally) {
				return;
			}

			// Empty means the post succeeded. The thank-you toast includes the issue number and
			// contact number held in SharedVariables, and then the form closes. Any other value
			// keeps the form open and enables Submit again, so the user can try once more.
			if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {

				SharedFunctions.showToast(getActivity(),
						SharedVariables.DATA_SUBMITTED_1 + SharedVariables.ISSUE_NO_VAL
						+ SharedVariables.DATA_SUBMITTED_2
						+ "\nSecurity Manager : " + SharedVariables.CONTACT_NO,
						SharedVariables.THANK_YOU);
				finishFragment();

			} else {

				SharedFunctions.showToast(getActivity(),
						SharedVariables.NETWORK_ERROR, SharedVariables.ALERT);
				btnSubmit.setEnabled(true);
			}
		}
	}

	/**
	 * Pops this fragment from the back stack synchronously. Cancel, Back and every successful
	 * submit or local save go through here.
	 */
	private void finishFragment() {
		getFragmentManager().popBackStackImmediate();
	}

	/**
	 * Full-screen yes/no popup about immediate action, shown for High or Very High risk. Its
	 * buttons use the shared listener, which records YES or NO in postPopupValue and only then
	 * shows the severity. It is anchored to the fragment's root view through getView.
	 */
	private void showIncidentConfirm() {

		View p2 = getActivity().getLayoutInflater().inflate(
				R.layout.risk_popup, null);

		int[] arrDimensionsOfScreen = SharedFunctions
				.getDimesnsionsOfScreen(getActivity());

		TextView txtQue = (TextView) p2.findViewById(R.id.txt_confirmation);

		// Under the shared flag the question text is replaced; otherwise the layout's own text
		// stays.
		if (SharedVariables.IsRakshaApp)
			txtQue.setText("Have you taken any immidiate action?");

		btnYes = (ImageView) p2.findViewById(R.id.riskYes);
		btnNo = (ImageView) p2.findViewById(R.id.riskNo);

		btnYes.setOnClickListener(clickListener);
		btnNo.setOnClickListener(clickListener);

		popupWindow = new PopupWindow(p2, arrDimensionsOfScreen[0],
				arrDimensionsOfScreen[1]);

		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());

		int gravity = Gravity.CENTER;
		int xLoc = 0;
		int yLoc = 0;

		popupWindow.showAtLocation(getView(), gravity, xLoc, yLoc);
		popupWindow.setOutsideTouchable(true);

	}

	// Text Watcher for checking character count in comment field............

	TextWatcher textWatcher = new TextWatcher() {

		// Counts down from countTotal as the description is typed and writes the remainder to
		// tvChars, the counter inflated with the current description popup.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String text = s.toString();

			tvChars.setText((countTotal - text.length()) + " characters");

			System.out.println(count + " " + text);

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Called from callServiceForSubmit.doInBackground, so both toasts are posted to the main
	 * thread. Two stored rows are the limit checked here: at that count the issue is not saved and
	 * the form stays open. Otherwise issueForPendingTable is inserted, the database is copied out
	 * and the form closes. Exceptions are swallowed, and the form stays as it is.
	 */
	private void saveDataOnLocalDB() {
		try {
			int pendingRows = db.getDataFromR_PendingTable().size();
			if (pendingRows == 2) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SharedFunctions
								.showToast(
										getActivity(),
										"Pending data is still there in your account. Please click refresh button on top right corner of the Screen to post more issues/incidents.",
										SharedVariables.ALERT);
					}
				});
			} else {
				db.insertIntoR_PendingData(issueForPendingTable);
				try {
					// An IOException while copying is only logged, and the inserted row stays in
					// the table.
					db.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
				} catch (IOException e) {
					e.printStackTrace();
				}
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SharedFunctions.showToast(getActivity(),
								SharedVariables.SAVED_IN_LOCAL_DB_MSG
								+ SharedVariables.PENDING_DATA,
								SharedVariables.ALERT);
						finishFragment();
					}
				});
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/*
	 * Serialize.........
	 */

	public JSONObject getR_JSONObject(int position) {

		// Rebuilds a post payload from a stored pending row, using the same keys as
		// createJSONObjectForSubmission. Only the first Child of the Parent at position is read.
		// Image bytes are Base64-encoded again here, while the image names are taken from the row
		// as stored.
		Child child = arrPendingRows.get(position).arrChild.get(0);
		JSONObject root = new JSONObject();
		JSONObject obj = null;

		String image1 = "", image2 = "", image3 = "", image4 = "", image5 = "";
		
		try {
			ArrayList<Media> arrImages = child.getArrImages();

			if (arrImages.size() > 0) {
				for (int i = 0; i < arrImages.size(); i++) {
					try {
						
						// The pending table gives one entry per slot, so images map to IImg1 to
						// IImg5 by their position in the list. A stored array of 0 or 1 byte is
						// sent as an empty string.
						if (i == 0) {
							image1 = arrImages.get(i).getArrImage().length > 1 ? 
									Base64.encodeToString(arrImages.get(i).getArrImage(), Base64.DEFAULT) : "";
						} else if (i == 1) {
							image2 = arrImages.get(i).getArrImage().length > 1 ? 
									Base64.encodeToString(arrImages.get(i).getArrImage(), Base64.DEFAULT) : "";
						} else if (i == 2) {
							image3 = arrImages.get(i).getArrImage().length > 1 ? 
									Base64.encodeToString(arrImages.get(i).getArrImage(), Base64.DEFAULT) : "";
						} else if (i == 3) {
							image4 = arrImages.get(i).getArrImage().length > 1 ? 
									Base64.encodeToString(arrImages.get(i).getArrImage(), Base64.DEFAULT) : "";
						} else if (i == 4) {
							image5 = arrImages.get(i).getArrImage().length > 1 ? 
									Base64.encodeToString(arrImages.get(i).getArrImage(), Base64.DEFAULT) : "";
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
			
		} catch (Exception e) {
			e.getMessage();
		}

		// Stored fields are sent as they were saved, so the incident already carries its 00 prefix
		// and CreatedDate keeps the time of the original submit, not the time of the replay.
		try {

			obj = new JSONObject();

			obj.put(SharedVariables.TAG_PLANT, child.getPlantName());
			obj.put("CreatedDate", child.getCreatedOn());
			obj.put(SharedVariables.TAG_SEVERITY, child.getSeverity());
			obj.put(SharedVariables.TAG_CATEGORY, child.getIncident());
			obj.put(SharedVariables.TAG_TITLE, child.getTitle());
			obj.put("LocDescription", child.getLocationDesc());
			obj.put("ZzcommentText", child.getIssueDesc());
			obj.put("Immicause", child.getImdCause_id());
			obj.put("Immiaction", child.getPopupAction());
			obj.put(SharedVariables.TAG_TYPE, child.getType());
			obj.put(SharedVariables.TAG_SUBTYPE, child.getSubType());
			obj.put("IImg1", image1);
			obj.put("IImg1Name", child.getImage1Name());
			obj.put("IImg2", image2);
			obj.put("IImg2Name", child.getImage2Name());
			obj.put("IImg3", image3);
			obj.put("IImg3Name", child.getImage3Name());
			obj.put("IImg4", image4);
			obj.put("IImg4Name", child.getImage4Name());
			obj.put("IImg5", image5);
			obj.put("IImg5Name", child.getImage5Name());
			root.put(SharedVariables.TAG_D, obj);
		} catch (Exception e) {

		}

		// If any put fails, the root is returned without the TAG_D object, and the refresh task
		// posts that envelope as it is.
		return root;
	}

	// Checks the mandatory fields and keeps the matching message for the toast
	protected boolean validate() {
		// Checks the fields in a fixed order and stops at the first gap, so each attempt shows one
		// message. Select-style fields are compared with the Select string resource, ignoring
		// case; the description and the location fail only when empty, so the text No location
		// found counts as filled.
		if (tvIncidents.getText().toString()
				.equalsIgnoreCase(getActivity().getString(R.string.select))) {
			message = SharedVariables.SELECT_INCIDENT;
			return false;
		}
		if (tvTitle.getText().toString()
				.equalsIgnoreCase(getActivity().getString(R.string.select))) {
			message = SharedVariables.ENTER_TITLE;
			return false;
		}
		if (tvEnterDesc.getText().toString().equalsIgnoreCase("")) {
			message = SharedVariables.ENTER_DECRIPTION;
			return false;
		}
		if (tvPlants.getText().toString()
				.equalsIgnoreCase(getActivity().getString(R.string.select))) {
			message = SharedVariables.SELECT_PLANTS;
			return false;
		}
		if (tvSeverity.getText().toString()
				.equalsIgnoreCase(getActivity().getString(R.string.select))) {
			message = SharedVariables.SELECT_SEVERITY;
			return false;
		}
		if (tvSpinLocation.getText().toString().equalsIgnoreCase("")) {
			message = SharedVariables.ENTER_LOCATION_DESC;
			return false;
		}
		return true;
	}

	protected void startAsyncTaskForSubmit() {

		// A separate DatabaseHelper is opened here for the offline path.
		DatabaseHelper helper = new DatabaseHelper(getActivity());

		if (validate()) {

			// Online, the submit task decides between posting and saving locally; offline, the
			// issue is stored directly unless two rows are already pending.
			if (SharedFunctions.isInternetOn(getActivity())) {
				new callServiceForSubmit().execute();
			} else if (helper.getDataFromR_PendingTable().size() == 2) {
				SharedFunctions
						.showToast(
								getActivity(),
								"Pending data is still there in your account. Please click refresh button on top right corner of the Screen to post more issues/incidents.",
								SharedVariables.ALERT);
			} else {
				// No connection: keep the issue locally until refresh
				helper.insertIntoR_PendingData(issueForPendingTable);
				try {
					helper.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
				} catch (IOException e) {
					e.printStackTrace();
				}
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						SharedFunctions.showToast(getActivity(),
								SharedVariables.PENDING_DATA,
								SharedVariables.ALERT);
						finishFragment();
					}
				});
			}
		} else {
			// Validation failure shows the stored message and enables Submit again, which the
			// click handler had disabled.
			SharedFunctions.showToast(getActivity(), message,
					SharedVariables.ALERT);
			btnSubmit.setEnabled(true);
		}
	}

	/**
	 * Replays the rows in arrPendingRows through the same post service as a live submit, building
	 * each body with getR_JSONObject. Only when all of them succeed is the table dropped and the
	 * icon reset. Otherwise the table is left as it was, rows posted earlier in the run included,
	 * and only the dialog closes.
	 */
	class callServiceForPendingSubmit extends AsyncTask<Void, Void, Void> {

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

			if (arrPendingRows.size() != 0) {

				// Each pending row is posted in turn, and JSON_PARSE_RESPONSE is cleared before
				// every call. The loop stops at the first row that fails, so after it the
				// response is empty only when every row was posted.
				for (int i = 0; i < arrPendingRows.size(); i++) {
					SharedVariables.JSON_PARSE_RESPONSE = "";
					SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_R_ISSUES;
					SharedFunctions.callUrlForR_PostRequest(
							SharedVariables.postR_Issue, getActivity(),
							getR_JSONObject(i));
					if (!SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(""))
						break;
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			if (arrPendingRows.size() != 0) {

				if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {

					// Dropping the table and switching to an empty list keep the database and the
					// in-memory snapshot in step, so a second refresh reports no pending data.
					db.dropR_PendingTable();
					arrPendingRows = new ArrayList<Parent>();
					ivRefresh.setImageResource(R.drawable.refresh_selector);

					SharedFunctions.showToast(getActivity(),
							SharedVariables.DATA_SUBMITTED_1 + SharedVariables.ISSUE_NO_VAL
							+ SharedVariables.DATA_SUBMITTED_2
							+ "\nSecurity Manager : "
							+ SharedVariables.CONTACT_NO,
							SharedVariables.THANK_YOU);
				} 
			}
			ringProgressDialog.cancel();
		}
	}

	/******** Load the locations of the selected plant ************/

	class callServiceLocation extends AsyncTask<Void, Void, Void> {

		/**
		 * Reads the chosen plant's location descriptions from the local database on a worker
		 * thread and rebuilds adapLocation afterwards on the main thread.
		 */
		ProgressDialog ringProgressDialog;
		ArrayList<Location> arr = new ArrayList<Location>();
		String plantId;
		String data;
		ArrayList<LocationDescriptionObj> arrPlantLoc;

		JSONObject jsonObject = new JSONObject();

		/**
		 * The plant id is copied in, so a later pick in the plant list cannot change which plant
		 * this run loads.
		 */
		private callServiceLocation(String plantId) {
			this.plantId = plantId;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ringProgressDialog = ProgressDialog.show(getActivity(),
					"Please wait ...", "Loading Location ...", true);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				arrPlantLoc = db.getPlantWiseLocationDescr(plantId);
			} catch (Exception e) {
				e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			try {
				// Each loop pass overwrites the text, so with three locations the third is shown
				// in tvSpinLocation; LocationId is set only by a pick in the popup. If the
				// database read failed, arrPlantLoc is null, the size call throws, and the catch
				// logs it before the dialog closes.
				if(arrPlantLoc.size()!=0){

					tvSpinLocation.setText("");

					for(int i=0;i<arrPlantLoc.size();i++){
						tvSpinLocation.setText(arrPlantLoc.get(i).toString());

					}

					adapLocation = new ArrayAdapter<LocationDescriptionObj>(getActivity(),
							R.layout.spinners_post_issues_layout, arrPlantLoc);
					adapLocation
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


				}else {
					adapLocation = new ArrayAdapter<LocationDescriptionObj>(getActivity(),
							R.layout.spinners_post_issues_layout, arrPlantLoc);
					adapLocation
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// An empty list still gets an adapter, so the location popup opens with no
					// rows.
					tvSpinLocation.setText("No location found");
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("", "RESULT TA :::" + e);
			}
			ringProgressDialog.cancel();
		}
	}

	
	
		/*************
		 * Get Landmarks list..........
		 * .................................
		 ******************/
		class callServiceForGettingGPSLocation extends AsyncTask<Void, Void, Void> {

			/**
			 * Calls SharedFunctions.getLocationInfo with latitude and longitude on a worker
			 * thread, then shows the landmark row only if the shared list
			 * SharedVariables.arrListVivinities is non-empty. When the list is empty, the row
			 * keeps its current visibility.
			 */
			ProgressDialog ringProgressDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				ringProgressDialog = ProgressDialog.show(getActivity(),
						"Please wait ...", "Fetching list of landmarks ...", true);
				ringProgressDialog.setCancelable(false);
				ringProgressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {

				if (SharedFunctions.isInternetOn(getActivity())) {

					try {

						SharedFunctions.getLocationInfo(latitude,
								longitude);

					} catch (Exception e) {
						e.getMessage();
					}
				} else {
					// Offline, only a toast is posted to the main thread, and onPostExecute reads
					// the landmark list as earlier calls left it.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SharedFunctions.showToast(getActivity(), SharedVariables.ERROR_NETWORK, SharedVariables.ALERT);
						}
					});

					System.out.println(SharedVariables.arrListVivinities.size());
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				super.onPostExecute(result);
				try {

					if (SharedVariables.arrListVivinities.size() > 0) {
						layLandmarks.setVisibility(View.VISIBLE);
						setLandmarkData();
					}
				} catch (Exception e) {
					e.getMessage();
				}
				ringProgressDialog.cancel();
			}
		}

		
	
	/************************************************************************************
	 * Get json data to be posted.......
	 * .......................................................
	 * 
	 *************************************************************************************/

	public JSONObject createJSONObjectForSubmission() {

		
		// Builds the post body {TAG_D: {...}} from the form and copies each value into
		// issueForPendingTable, so the issue can be stored if it cannot be sent. Each present
		// bitmap is compressed to JPEG at quality 100 and sent as Base64, with a Media entry
		// tagged 1 to 5 for its slot; a missing bitmap sends an empty string. A slot whose
		// compression throws clears only its own name.
		ArrayList<Media> imageArray=new ArrayList<Media>();
		// Created up front for slot 1; slots 2 to 5 create their own Media inside their blocks.
		Media imageEntity=new Media();
		String image1="";
		String image2="";
		String image3="";
		String image4="";
		String image5="";
		
		try {
			ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
			
			if(bitmap1!=null){
				bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
				imageBytes1 = stream1.toByteArray();
				image1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
				imageEntity.setIncidentId("1");
				imageEntity.setArrImage(imageBytes1);
				imageArray.add(imageEntity);

			}
				

		} catch (Exception e) {
			image1Name = "";
			e.getMessage();
		}
		
		try {
			ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
			if(bitmap2!=null){
				bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
				imageBytes2 = stream2.toByteArray();
				image2 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);

				Media imageEntity2=new Media();
				imageEntity2.setIncidentId("2");
				imageEntity2.setArrImage(imageBytes2);
				imageArray.add(imageEntity2);
			}
		} catch (Exception e) {
			image2Name = "";
			e.getMessage();
		}
		
		try {
			ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
			if(bitmap3!=null){
				bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, stream3);
				imageBytes3 = stream3.toByteArray();
				image3 = Base64.encodeToString(imageBytes3, Base64.DEFAULT);
				Media imageEntity3=new Media();
				imageEntity3.setIncidentId("3");
				imageEntity3.setArrImage(imageBytes3);
				imageArray.add(imageEntity3);
			}
		} catch (Exception e) {
			image3Name = "";
			e.getMessage();
		}
		
		try {
			ByteArrayOutputStream stream4 = new ByteArrayOutputStream();
			if(bitmap4!=null){
				bitmap4.compress(Bitmap.CompressFormat.JPEG, 100, stream4);
				imageBytes4 = stream4.toByteArray();
				image4 = Base64.encodeToString(imageBytes4, Base64.DEFAULT);

				Media imageEntity4=new Media();
				imageEntity4.setIncidentId("4");
				imageEntity4.setArrImage(imageBytes4);
				imageArray.add(imageEntity4);
			}
		} catch (Exception e) {
			image4Name = "";
			e.getMessage();
		}

		try {
			ByteArrayOutputStream stream5 = new ByteArrayOutputStream();

			if(bitmap5!=null){
				bitmap5.compress(Bitmap.CompressFormat.JPEG, 100, stream5);
				imageBytes5 = stream5.toByteArray();
				image5 = Base64.encodeToString(imageBytes5, Base64.DEFAULT);
				Media imageEntity5=new Media();
				imageEntity5.setIncidentId("5");
				imageEntity5.setArrImage(imageBytes5);
				imageArray.add(imageEntity5);
			}
		} catch (Exception e) {
			image5Name = "";
			e.getMessage();
		}

		String locationDesc2 = "";
		JSONObject obj = null;
		JSONObject root = new JSONObject();

		try {

			if (!tvLocation.getText().toString().equalsIgnoreCase("")) {
				locationDesc2 = tvLocation.getText().toString();
			} else {
				locationDesc2 = tvSpinLocation.getText().toString();
			}

			if (tvLocation.getText().toString().equalsIgnoreCase("No location found")) {

			}

			// The description sent is the picked location, a slash and the GPS text, plus a comma
			// and the landmark when one was chosen. With Gate 2, 18.52,73.85 and Bus Stop it
			// becomes Gate 2/18.52,73.85,Bus Stop.
			if (!tvLandmarks.getText().toString().equalsIgnoreCase("")
					&& !tvLandmarks.getText().toString()
					.equalsIgnoreCase("Select")) {

				locationDesc2 = tvSpinLocation.getText().toString() + "/" + tvLocation.getText().toString() + ","
						+ tvLandmarks.getText().toString();

			} else {
				locationDesc2 = tvSpinLocation.getText().toString() + "/" + tvLocation.getText().toString();
			}

			obj = new JSONObject();
			obj.put(SharedVariables.TAG_PLANT, plantId);
			issueForPendingTable.setPlantName(plantId);
			String time = "";
			// The date uses the dot separator. For the user ids listed below the time part comes
			// from getCurrentTimeForUser instead of getCurrentTime, and with no stored user id the
			// timestamp stays empty.
			String user = SharedFunctions.retrieveStringFromPreferences(
					getActivity(), SharedVariables.USER_ID_HEADER);
			if (user != null) {

				if (user.equals( "100001" )|| user.equals("100002") || user.equals("100003") || user.equals("100004") || user.equals("100005")||user.equals("100006")||user.equals("100007")||user.equals("100008")||user.equals("100009")) {
					time = SharedFunctions.getCurrentDate(getActivity(),
							SharedVariables.SEPARATOR_DOT)
							+ " "
							+ SharedFunctions
									.getCurrentTimeForUser(getActivity());
				} else {
					time = SharedFunctions.getCurrentDate(getActivity(),
							SharedVariables.SEPARATOR_DOT)
							+ " "
							+ SharedFunctions.getCurrentTime(getActivity());
				}

			}

			obj.put("CreatedDate", time);
			issueForPendingTable.setCreatedOn(time);
			obj.put(SharedVariables.TAG_SEVERITY, severityId);
			issueForPendingTable.setSeverity(severityId);

			obj.put(SharedVariables.TAG_TYPE, type);
			issueForPendingTable.setType(type);

			obj.put(SharedVariables.TAG_SUBTYPE, subType);
			issueForPendingTable.setSubType(subType);

			obj.put("Immiaction", postPopupValue);
			issueForPendingTable.setPopupAction(postPopupValue);

			obj.put("Immicause", IMMEICauseID);
			issueForPendingTable.setImdCause_id(IMMEICauseID);

			// The incident id is sent with 00 in front, so id 1 goes out as 001, and the same
			// string is stored for the pending replay.
			obj.put(SharedVariables.TAG_CATEGORY, "00" + incidentId);
			issueForPendingTable.setIncident("00" + incidentId);

			obj.put(SharedVariables.TAG_TITLE, getTitleText);
			issueForPendingTable.setTitle(getTitleText);

			obj.put("LocDescription", locationDesc2.trim().toString());
			issueForPendingTable.setLocationDesc(locationDesc2.trim()
					.toString());

			obj.put("ZzcommentText", tvEnterDesc.getText().toString());
			issueForPendingTable.setIssueDesc(tvEnterDesc.getText().toString());
			obj.put("IImg1", image1);
			obj.put("IImg1Name", image1Name);
			issueForPendingTable.setImage1Name(image1Name);
			obj.put("IImg2", image2);
			obj.put("IImg2Name", image2Name);
			issueForPendingTable.setImage2Name(image2Name);
			obj.put("IImg3", image3);
			obj.put("IImg3Name", image3Name);
			issueForPendingTable.setImage3Name(image3Name);
			obj.put("IImg4", image4);
			obj.put("IImg4Name", image4Name);
			issueForPendingTable.setImage4Name(image4Name);
			obj.put("IImg5", image5);
			obj.put("IImg5Name", image5Name);
			issueForPendingTable.setImage5Name(image5Name);
			root.put(SharedVariables.TAG_D, obj);

			// The Media list is attached last, so it holds only the slots whose bitmap compressed
			// without error.
			issueForPendingTable.setArrImages(imageArray);
		} catch (Exception e) {

		}
		// If any step above throws, the root is returned without TAG_D, and the click handler
		// still keeps it in objRequest.
		return root;
	}
}
