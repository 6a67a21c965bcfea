/*
 * Collects one safety issue report on a form and sends it to a web service or, when it cannot,
 * queues it in a local pending table. onCreateView fills dropdown adapters from DatabaseHelper
 * master tables, and every tap goes through the one clickListener, which opens list popups, the
 * image source dialog, the description editor or the location lookup. Submit first builds the
 * request and a matching Child record, then runs callService to authenticate, whose onPostExecute
 * leads to startAsyncTaskForSubmit and then to callServiceForSubmit or a local save. The refresh
 * icon runs the same authentication and then callServiceForPendingSubmit to replay queued rows.
 * Network results come back through static SharedVariables fields, chiefly JSON_PARSE_RESPONSE,
 * where an empty string means success, so each task reads them only after its own call.
 */
package fragments;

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
import android.widget.Spinner;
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
 * Form state is split between TextViews, which hold the labels the user sees and which validate
 * checks, and String fields such as plantId, severityId, incidentId and IMMEICauseID, which hold
 * what is sent. The popupWindow field is shared by the description editor and the risk
 * confirmation, so the ivDone, riskYes and riskNo handlers dismiss whichever of those two was
 * opened last; the dropdown lists from openPopup use their own local window.
 */
public class PostIssuesFragment extends Fragment {
	/*for pop up*/
	PopupWindow popupWindow;
	/*Text View*/
	TextView tvPlants,tvIncidents,tvSeverity,tvImCause,tvEnterDesc,tvChars,tvLocation,tvSpinLocation,tvLandmarks;	
	/*ImageView*/
	ImageView btnSubmit,btnYes,btnNo,btnCancel,ivCamera1,ivCamera2,ivCamera3,ivCamera4,ivCamera5,btnDone;
	/*LinearLayout*/
	LinearLayout layImageCapture1,layImageCapture2,layImageCapture3,layImageCapture4,layImageCapture5,layoutImeiCause,layLandmarks;
	/**
	 * Each of these layouts acts as a dropdown: a tap opens openPopup anchored to it, and the
	 * picked label is written into the TextView that belongs to it. rLayGetLocation is the row
	 * whose tap calls setLocation.
	 */
	RelativeLayout spinLandmark,spinIncident,spinPlant,spinSeverity,spinLocation,rLayGetLocation;
	/**
	 * Refresh icon: green while the pending table holds rows, normal otherwise; a tap
	 * authenticates and then replays the queued rows.
	 */
	ImageView ivRefresh;
	/*EditText*/
	EditText etDesc;
	/*Spinner*/
	Spinner titleSpinner;
	String setLocationData="",setLocationId="";
	/**
	 * Built when Submit is tapped, before authentication runs, and posted later by
	 * submitIssueData, so the server gets the form as it stood at that tap even if fields change
	 * while the dialogs are up.
	 */
	JSONObject objRequest=null;
	/*Strings*/
	String image1,image2,image3,image4,image5,image1Name,image2Name,image3Name,image4Name,image5Name,btnclick_flag;
	/**
	 * selectedMode is one value for all five photo slots, set by openChooser to "camera" or
	 * "gallery" and read by onActivityResult, so the last choice made decides how the next result
	 * is decoded. postPopupValue is "YES" or "NO" from the risk confirmation and stays empty when
	 * that popup never appeared; IncidentVal is the incident label captured when a severity is
	 * chosen.
	 */
	String selectedMode="",message = "",
			incidentId="",plantId="",severityId="",selectedLandmark="",riskValue="",IMMEICauseValue="",postPopupValue="",IMMEICauseID="",
			icidentAs="",IncidentVal="",LocationId="",LocationDesc="";
    /**
     * Text of the chosen entry in titleSpinner, written by its selection listener and sent as the
     * title; validate rejects it while it matches the Select string.
     */
    private String  getTitleText = "";
	/*Byte Arrays*/
	byte[] bArr1 = new byte[0],bArr2 = new byte[0],bArr3 = new byte[0],bArr4 = new byte[0],bArr5 = new byte[0];
	/*array adapters*/
	ArrayAdapter<Plant> adapIssues;
	/**
	 * adaTitle wraps titleList; adapLandmarks is created only by setLandmarkData, after a landmark
	 * fetch returns a non-empty list.
	 */
	ArrayAdapter<String> adapLandmarks,adaTitle;
	/**
	 * Created by callServiceLocation once a plant has been chosen and replaced on each later plant
	 * choice; before the first plant choice the location popup receives a null adapter and shows
	 * an empty list.
	 */
	ArrayAdapter<LocationDescriptionObj> adapLocation;
	/**
	 * The plant, incident, severity and immediate cause adapters are built once in setSpinnerData
	 * from the master tables and are not rebuilt while this view lives.
	 */
	ArrayAdapter<ImmediateCause> adaImediateCause;
	ArrayAdapter<CDO> adapIncidents ;	
	ArrayAdapter<CDO> adapSeverity;
	/*Bitmaps*/
	Bitmap bitmap1,bitmap2,bitmap3,bitmap4,bitmap5;
	/*Array List*/
	ArrayList<CDO> arrSeverity;	
	
	/**
	 * Rows of the pending table, read once in setHeader. It decides the refresh icon colour and
	 * what callServiceForPendingSubmit replays, and is replaced by an empty list only after every
	 * row was posted.
	 */
	ArrayList<Parent> arrPendingRows;
	/*view*/
	View rootView;
	/*Context*/
	Context context;
	/*Database*/
	DatabaseHelper db ;
	/*For Location*/
	GPSTracker mGPS;
    JSONArray jArr;
    JSONObject locationDesc;
	/*Issue2dep*/
	Child issueForPendingTable = new Child();
	/*Spinner List*/
    String[] titleList = {"Select"," Civil Jobs"," Dismantling"," Driving / Transporting"," Erection"," Excavation"," Grinding"," Housekeeping","Inspection"," Maintenance / Repair"," Manual Material Handling"," Mechanized Material Handling",
                          " Office / Admin Job"," Painting"," Welding and Gas Cutting"," Working at Heights"," Working in Confined Spaces"," Working on Electrical Equipment"," Working on Over Head Lines",
                          " Working on Under Ground Cable","Others"};
	/**
	 * Length budget used by the description counter in textWatcher.
	 */
	int countTotal=500;
	/**
	 * Set by findlandmark from the device location string and read on the background thread by
	 * callServiceForGettingGPSLocation, so they must be written before that task starts.
	 */
	Double latitude = 0.0;
	Double longitude=0.0;
	/*Overriden Methods*/
       public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The calls below depend on their order: setHeader creates db and finds titleSpinner,
		// initialiseViews finds the form views, setClickListeners attaches clickListener to those
		// views, and setSpinnerData needs db, tvIncidents and titleSpinner.
		rootView = inflater.inflate(R.layout.post_issues_fragment, container, false);          
         
        context = getActivity();
        setHeader(rootView);
         
        initialiseViews(rootView); 
         
         // Get tracker.
        ((ApplicationActivity) getActivity().getApplication()).getTracker(ApplicationActivity.TrackerName.APP_TRACKER);
         setClickListeners();  
         setSpinnerData();
         return rootView;
	}
     /**
      * Analytics reporting is tied to the host activity, so start and stop follow this fragment's
      * visible lifetime.
      */
     @Override
     public void onStart() {
       super.onStart();
       // Get an Analytics tracker to report app starts and uncaught exceptions etc.
       GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    
     }

     /**
      * Pairs with reportActivityStart in onStart so the analytics session ends when the fragment
      * stops.
      */
     @Override
     public void onStop() {
       super.onStop();
       // Stop the analytics tracking
       GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
     }
	/**Sets the Header Text to TextView 
	 * 
	 * @param rootView
	 * 
	 */
	private void setHeader(View rootView) {          
         // db is created here rather than in initialiseViews, and every later method that queries
         // or writes tables uses this instance, so setHeader must run before them.
         db = new DatabaseHelper(getActivity());
         RelativeLayout rlayHeader = (RelativeLayout)rootView.findViewById(R.id.rLayHeader);
         TextView tvTextHeader = (TextView)rlayHeader.findViewById(R.id.tvHeaderCommon);
         tvTextHeader.setText(SharedVariables.HEADER_POST_ISSUES);
         ivRefresh = (ImageView)rootView.findViewById(R.id.ivRefresh);
         ivRefresh.setVisibility(View.VISIBLE);         
         ImageView back_button = (ImageView)rootView.findViewById(R.id.ivBack);
         titleSpinner = (Spinner)rootView.findViewById(R.id.spinnerTitle);
         back_button.setVisibility(View.VISIBLE);
         back_button.setOnClickListener(clickListener);
        // Pending rows are read once per view creation; the icon turns green when at least one row
        // waits, and callService's refresh branch checks this same list before replaying.
        arrPendingRows = db.getDataFromPendingTable();
         if(arrPendingRows.size() > 0){
        	 ivRefresh.setImageResource(R.drawable.refresh_green);
         }else{
        	 ivRefresh.setImageResource(R.drawable.refresh_selector);
         }
         ivRefresh.setOnClickListener(clickListener);
          // getTitleText follows the spinner's selection; an exception while reading the item is
          // printed and the previous title kept.
          titleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
    
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	try{
        		 getTitleText = titleSpinner.getItemAtPosition(position).toString();        	
        	} catch(Exception e){
        		e.printStackTrace();
        	}
         }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        	
        }
    });
	}
	
	/**
	 * Attached to the etDesc created by each enterDescPopUp call, since each popup inflates a
	 * fresh EditText.
	 */
	private void setTextChangeListener() {
		etDesc.addTextChangedListener(textWatcher);
	}

	/**
	 * Loads the four master lists from the local database and wraps them in adapters that
	 * openPopup shows later; only the title spinner is bound to its adapter here.
	 */
	private void setSpinnerData() {
 		ArrayList<Plant> arrData = db.getPlantFromPlantMster();
        arrSeverity = db.getSeverityFromMster();
        ArrayList<CDO> arrIncident = db.getCategoriesFromIncidentMster();
        ArrayList<ImmediateCause> arrImeicause = db.getImmediateCauseSetMster();
        // Preselects the incident whose id is "003" or "3", so the form starts with that category
        // and incidentId set. When several entries match, the last one wins; when none match,
        // tvIncidents keeps its layout text and incidentId stays empty.
        for(int i=0;i<arrIncident.size();i++){
			if(arrIncident.get(i).getId().equalsIgnoreCase("003")||arrIncident.get(i).getId().equalsIgnoreCase("3")){
				tvIncidents.setText(arrIncident.get(i).getValue());
				incidentId = arrIncident.get(i).getId();
				
			}
		}		
         // All adapters share one row layout; openPopup shows them in a ListView, which draws rows
         // with that layout rather than the drop-down resource.
         adapIssues =  new ArrayAdapter<Plant>(getActivity(), R.layout.spinners_post_issues_layout, arrData);
         adapIssues.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

         adapIncidents =  new ArrayAdapter<CDO>(getActivity(), R.layout.spinners_post_issues_layout, arrIncident);
         adapIncidents.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         
         adapSeverity =  new ArrayAdapter<CDO>(getActivity(), R.layout.spinners_post_issues_layout, arrSeverity);
         adapSeverity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

          adaImediateCause  = new ArrayAdapter<ImmediateCause>(getActivity(), R.layout.spinners_post_issues_layout, arrImeicause);
          adaImediateCause.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          adaTitle = new ArrayAdapter<String>(getActivity(), R.layout.spinners_post_issues_layout, titleList);
         titleSpinner.setAdapter(adaTitle);
	}
	
	/**
	 * Every view is sent to the single clickListener, which switches on the view id. One try wraps
	 * the whole block, so the listeners after a call that throws are left unset.
	 */
	private void setClickListeners() {		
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
			spinLocation.setOnClickListener(clickListener);
			spinLandmark.setOnClickListener(clickListener);
			btnCancel.setOnClickListener(clickListener);
			btnSubmit.setOnClickListener(clickListener);
			rLayGetLocation.setOnClickListener(clickListener);
			tvEnterDesc.setOnClickListener(clickListener);
			// btnDone, btnYes and btnNo are also assigned and wired each time enterDescPopUp or
			// showIncidentConfirm inflates its popup.
			btnDone.setOnClickListener(clickListener);
			btnYes.setOnClickListener(clickListener);
			btnNo.setOnClickListener(clickListener);

		} catch (Exception e) {
			e.getMessage();
		}
	}	

	/**
	 * Initialise views for each ui component
	 */
     private void initialiseViews(View rootView) {         
         // mGPS is created with the host activity; the rest of this method looks up views in the
         // inflated layout and keeps them in fields for the listeners and tasks.
         mGPS = new GPSTracker(getActivity());
         layImageCapture1 = (LinearLayout)rootView.findViewById(R.id.layCapturImage1);
         layImageCapture2 = (LinearLayout)rootView.findViewById(R.id.layCapturImage2);
         layImageCapture3 = (LinearLayout)rootView.findViewById(R.id.layCapturImage3);
         layImageCapture4 = (LinearLayout)rootView.findViewById(R.id.layCapturImage4);
         layImageCapture5 = (LinearLayout)rootView.findViewById(R.id.layCapturImage5);
		 layLandmarks = (LinearLayout)rootView.findViewById(R.id.layLandmarks);
         ivCamera1 = (ImageView)rootView.findViewById(R.id.ivCamera1);
         ivCamera2 = (ImageView)rootView.findViewById(R.id.ivCamera2);
         ivCamera3 = (ImageView)rootView.findViewById(R.id.ivCamera3);
         ivCamera4 = (ImageView)rootView.findViewById(R.id.ivCamera4);
         ivCamera5 = (ImageView)rootView.findViewById(R.id.ivCamera5);
         spinPlant = (RelativeLayout)rootView.findViewById(R.id.spinIssues);
         spinSeverity = (RelativeLayout)rootView.findViewById(R.id.spinSeverity);
         spinLocation = (RelativeLayout)rootView.findViewById(R.id.spinLocation);
         layoutImeiCause = (LinearLayout)rootView.findViewById(R.id.layoutImeiCause);
         spinIncident = (RelativeLayout)rootView.findViewById(R.id.spinSafetyIncident);
		 spinLandmark = (RelativeLayout)rootView.findViewById(R.id.spinLandmarks);
         btnCancel = (ImageView)rootView.findViewById(R.id.btnCancel);
         btnSubmit = (ImageView)rootView.findViewById(R.id.btnSubmit);
         tvLocation = (TextView)rootView.findViewById(R.id.tvLocation);
         tvSeverity=(TextView)rootView.findViewById(R.id.tvSpinSeverity);
         tvIncidents=(TextView)rootView.findViewById(R.id.tvSpinIncidents);
         tvImCause=(TextView)rootView.findViewById(R.id.tvSpinImeiCause);
         tvPlants=(TextView)rootView.findViewById(R.id.tvSpinIssues); 
         tvLandmarks = (TextView)rootView.findViewById(R.id.tvSpinLandmarks);
         tvEnterDesc =(TextView)rootView.findViewById(R.id.tvEnterDesc);
         tvSpinLocation=(TextView)rootView.findViewById(R.id.tvSpinLocation);
         rLayGetLocation = (RelativeLayout)rootView.findViewById(R.id.rLayGetCurrentLocation);
     }
	/**
	 *
	 * @param spinn layout for which we want to set the popup window
	 * @param w width 
	 * @param h height
	 */
    public void openPopup(final View spinn,int w,int h) {
    	// Shows one dropdown list in a popup sized w by h. The anchor's id selects which adapter
    	// fills the list and, on a pick, which fields are set; an anchor id that matches no branch
    	// leaves the list empty. Only the plant list gets a working search box.
    	LayoutInflater inflater;
        inflater = getActivity().getLayoutInflater();
        View popupView = inflater.inflate(R.layout.list_as_spinner, null); 
        // This local window shadows the popupWindow field, so it closes on a pick in its list or a
        // touch outside, never through the handlers that dismiss the field.
        final PopupWindow popupWindow = new PopupWindow(
          popupView, w, h);
        EditText tvSpinPlants = (EditText)popupView.findViewById(R.id.tvSpinIssuespopup);
        ListView lvDropdown = (ListView)popupView.findViewById(R.id.lvDropdpwnsCommon);
        if(spinn.getId() == R.id.spinIssues){
        	lvDropdown.setAdapter(adapIssues);
        	tvSpinPlants.addTextChangedListener(new TextWatcher() {       
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // ArrayAdapter's filter matches each Plant by its toString and narrows what
                    // getItem returns, so the click position below refers to a row as it is shown
                    // after filtering.
                    PostIssuesFragment.this.adapIssues.getFilter().filter(cs);
                }
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, 
                  int arg2, int arg3) {
                  
                }
                @Override
                public void afterTextChanged(Editable arg0) {
                }
		    });
        }else if(spinn.getId() == R.id.spinSeverity){
        	lvDropdown.setAdapter(adapSeverity);
        	// Only the hint differs for the other lists; typing in their box changes nothing
        	// because no watcher is attached to it.
        	tvSpinPlants.setHint("Select Risk");
        }else if(spinn.getId() == R.id.layoutImeiCause){
        	lvDropdown.setAdapter(adaImediateCause);        	
        	tvSpinPlants.setHint("Select Immediate Cause");
        }else if(spinn.getId() == R.id.spinSafetyIncident){
        	lvDropdown.setAdapter(adapIncidents);        	
        	tvSpinPlants.setHint("Select Incident");
        }else if(spinn.getId() == R.id.spinLandmarks){
            lvDropdown.setAdapter(adapLandmarks);
        }else if(spinn.getId() == R.id.spinLocation){
        	lvDropdown.setAdapter(adapLocation);        	
        	tvSpinPlants.setHint("Select Location");
        }        
       lvDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
			if(spinn.getId() == R.id.spinIssues){
				 // Picking a plant stores its id, shows its label and starts callServiceLocation
				 // to load that plant's locations off the main thread.
				 Plant password = adapIssues.getItem(position);
				 plantId = password.getPlantId();
					tvPlants.setText(password.toString());
				try {
					callServiceLocation asyncD = new callServiceLocation(plantId);
					asyncD.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(spinn.getId() == R.id.spinSeverity){
				// Label and id must agree. "High" with "4" or "Very High" with "5" opens
				// showIncidentConfirm when the incident label or id is one of the three listed,
				// and tvSeverity is then set only by the Yes or No handler; with any other
				// incident it is shown at once. "Very Low", "Low" or "Medium" with "1", "2" or "3"
				// are shown at once and hide the immediate cause row. Any other pairing updates
				// severityId and riskValue but leaves the shown label alone.
				severityId=adapSeverity.getItem(position).getId();
				riskValue=adapSeverity.getItem(position).toString();
				IncidentVal=tvIncidents.getText().toString();
				if((riskValue.equals("High")&&severityId.equals("4"))||(riskValue.equals("Very High")&&severityId.equals("5"))){
					if(IncidentVal.equalsIgnoreCase("Incident(Injury/Damage)")||incidentId.equalsIgnoreCase("1")||
					IncidentVal.equalsIgnoreCase("Near Miss")||incidentId.equalsIgnoreCase("2") 
					|| IncidentVal.equalsIgnoreCase("Unsafe Act/Condition")||incidentId.equalsIgnoreCase("3")){
						showIncidentConfirm();
					}else{
						tvSeverity.setText(riskValue);
					}							
				}else if((riskValue.equals("Very Low")&&severityId.equals("1"))||(riskValue.equals("Low")&&severityId.equals("2"))
						||(riskValue.equals("Medium")&&severityId.equals("3"))) {
					tvSeverity.setText(riskValue);
					layoutImeiCause.setVisibility(View.GONE);
				}
			}else if(spinn.getId() == R.id.layoutImeiCause){
				// The cause id is what is sent as TAG_IMMICAUSE; the description is only shown.
				IMMEICauseID=adaImediateCause.getItem(position).getCause_id();
				IMMEICauseValue=adaImediateCause.getItem(position).getDescription().toString();
				tvImCause.setText(IMMEICauseValue);	
			}else if(spinn.getId() == R.id.spinSafetyIncident){
				// incidentId is stored without prefix; createJSONObjectForSubmission later sends
				// "00" plus it, so id "2" goes out as "002".
				incidentId=adapIncidents.getItem(position).getId();
				icidentAs=adapIncidents.getItem(position).toString(); 
				tvIncidents.setText(icidentAs);
			}else if(spinn.getId() == R.id.spinLocation){
				// LocationId and LocationDesc are kept here, while submission reads the location
				// text back from tvSpinLocation.
				LocationId = adapLocation.getItem(position).getLocationId();
				LocationDesc = adapLocation.getItem(position).getLocationDesc();
				tvSpinLocation.setText(LocationDesc);	
			}else  if(spinn.getId() == R.id.spinLandmarks){
                selectedLandmark = adapLandmarks.getItem(position).toString();
                tvLandmarks.setText(selectedLandmark);
            }
			popupWindow.dismiss();
		}
	});
       // Focus and a background drawable are set so a touch outside the popup or the back key
       // closes it.
       popupWindow.setFocusable(true);
       popupWindow.setBackgroundDrawable(new ColorDrawable());
       int OFFSET_X = 0;
       int OFFSET_Y = 0;
       int[] location = new int[2];
       spinn.getLocationOnScreen(location);
       // Placement uses Gravity.RIGHT with zero offsets relative to the window, so the list sits
       // against the right edge wherever the anchor is.
       popupWindow.showAtLocation(spinn, Gravity.RIGHT, OFFSET_X, OFFSET_Y);
	}	
    /**
     * All taps on the form and its popups arrive here, and the case is chosen by the tapped view's
     * id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {		
		@SuppressWarnings("unused")
		@Override
		public void onClick(View v) {
			int[] screenWidthHeight = SharedFunctions.getDimesnsionsOfScreen(getActivity());
			switch(v.getId()){			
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
				// Index 0 of the screen size is passed as the width and index 1 as the height. For
				// a 1080 by 1920 screen the plant list is 1080 − 270 = 810 wide and 1920 − 640 =
				// 1280 tall, three quarters of the width and two thirds of the height.
				openPopup(spinPlant, screenWidthHeight[0]-(screenWidthHeight[0]/4), screenWidthHeight[1]-(screenWidthHeight[1]/3));
				break;			
			case R.id.spinSeverity:
				// The severity list takes half of each dimension, the incident and location lists
				// two thirds, and the landmark list the full width.
				openPopup(spinSeverity, screenWidthHeight[0]-(screenWidthHeight[0]/2), screenWidthHeight[1]-(screenWidthHeight[1]/2));
				break;
			case R.id.layoutImeiCause:
				openPopup(layoutImeiCause, screenWidthHeight[0]-(screenWidthHeight[0]/4), screenWidthHeight[1]-(screenWidthHeight[1]/3));
				break;
			case R.id.spinSafetyIncident:
				openPopup(spinIncident, screenWidthHeight[0]-(screenWidthHeight[0]/3), screenWidthHeight[1]-(screenWidthHeight[1]/3));
				break;			
			case R.id.spinLocation:
				openPopup(spinLocation, screenWidthHeight[0]-(screenWidthHeight[0]/3), screenWidthHeight[1]-(screenWidthHeight[1]/3));
				break;
			case R.id.spinLandmarks:
				openPopup(spinLandmark,screenWidthHeight[0],screenWidthHeight[1]-(screenWidthHeight[1]/3));
				break;
			// Submit builds objRequest and fills issueForPendingTable from the form first, then
			// disables the button and authenticates through callService with flag "submitissue".
			// Validation runs later, in startAsyncTaskForSubmit, and the button is enabled again
			// only when validation fails or the post fails.
			case R.id.btnSubmit:
				objRequest = createJSONObjectForSubmission();
					// Starting a new async task
					btnclick_flag = "submitissue";
					btnSubmit.setEnabled(false);
					callService asyncD = new callService();
					asyncD.execute();
				break;				
			case R.id.btnCancel:
				finishFragment();
				break;
						
			// Yes and No both show the chosen severity and then set the immediate cause row from
			// the incident captured when the severity was picked; they differ only in the "YES" or
			// "NO" sent as TAG_IMMIACTION.
			case R.id.riskYes: 
				popupWindow.dismiss();
				tvSeverity.setText(riskValue);				
				// Trace: label "Near Miss" with id "2" fails all three tests here and reaches the
				// next branch, which shows the cause row; label "Incident(Injury/Damage)", or any
				// label with id "3", hides it. A label and id that match neither branch leave the
				// row as it was.
				if(IncidentVal.equals("Incident(Injury/Damage)") || (incidentId.equals("1")&&IncidentVal.equals("Unsafe Act/Condition")) || (incidentId.equals("3"))){
					layoutImeiCause.setVisibility(View.GONE);	
				}else if(IncidentVal.equals("Near Miss")||incidentId.equals("2")){
					layoutImeiCause.setVisibility(View.VISIBLE);
				}
				postPopupValue = "YES";
				break;
			case R.id.riskNo:
				
				popupWindow.dismiss();	
				tvSeverity.setText(riskValue);
				if(IncidentVal.equals("Incident(Injury/Damage)") || (incidentId.equals("1")&&IncidentVal.equals("Unsafe Act/Condition"))|| (incidentId.equals("3"))){
					layoutImeiCause.setVisibility(View.GONE);
				}else if(IncidentVal.equals("Near Miss")||incidentId.equals("2")){
					layoutImeiCause.setVisibility(View.VISIBLE);
				}
				postPopupValue = "NO";
				break;
			// Refresh authenticates first; callService's onPostExecute reads btnclick_flag
			// "refresh" and only then replays pending rows.
			case R.id.ivRefresh:				
					// to hit authentic service			
					btnclick_flag = "refresh";
					callService asyncD1 = new callService();
					asyncD1.execute();
				break;			
			case R.id.tvEnterDesc:
				enterDescPopUp(v);
				break;
			case R.id.ivDone:
				// Closes the description editor and copies its text into tvEnterDesc, the value
				// that validate checks and that is sent.
				popupWindow.dismiss();
				tvEnterDesc.setText(etDesc.getText().toString());
                break;
            case R.id.rLayGetCurrentLocation:
                setLocation();
                break;
			case R.id.ivBack:
				finishFragment();
				break;
			}
		}
	};
	/**
	 * 
	 * Shows a pop up to type the description
	 * @param vClicked view on which to set pop up
	 */
     private void enterDescPopUp(View vClicked) {
		// Opens a full-screen editor for the description. Each call inflates a new layout, so
		// etDesc, tvChars and btnDone are replaced and the text watcher and click listener are
		// attached to the new views. The editor starts with the current description when there is
		// one, and its text reaches the form only through the Done button.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		int[] screenWidthHeight = SharedFunctions.getDimesnsionsOfScreen(getActivity());
		View popupView = inflater.inflate(R.layout.enter_description_pop_up, null);
		tvChars = (TextView)popupView.findViewById(R.id.tvChars);
		etDesc = (EditText)popupView.findViewById(R.id.etDesc);
		if(!tvEnterDesc.getText().toString().equalsIgnoreCase("")){
			etDesc.setText(tvEnterDesc.getText().toString());
		}
		setTextChangeListener();
		btnDone = (ImageView)popupView.findViewById(R.id.ivDone);
		btnDone.setOnClickListener(clickListener);
		// Kept in the shared field so the ivDone case can dismiss it.
		popupWindow = new PopupWindow(
          popupView, screenWidthHeight[0],screenWidthHeight[1]);
       popupWindow.setFocusable(true);
       popupWindow.setBackgroundDrawable(new ColorDrawable());
       int OFFSET_X = 0;
       int OFFSET_Y = 0;
       int[] location = new int[2];
       vClicked.getLocationOnScreen(location);
       popupWindow.showAtLocation(vClicked, Gravity.CENTER, OFFSET_X, OFFSET_Y);
       popupWindow.setOutsideTouchable(true);
	}
 	/** Shows the remaining characters of the description
	 * 
	 */
	TextWatcher textWatcher = new TextWatcher() {

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count,int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before,int count) {
             String text = s.toString();
             // Remaining count is countTotal minus the current length: with 120 characters typed
             // the counter shows "380 characters", and text longer than 500 gives a negative
             // count.
             tvChars.setText((countTotal-text.length())+" characters");
             System.out.println(count + " " + text);
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
     };
     /**
      * Rebuilds a request body for pending row i from the first Child of that Parent, using the
      * same keys as createJSONObjectForSubmission, so a queued issue is posted in the same shape
      * as a live one. Stored image bytes are Base64-encoded here, and the image names come from
      * the Child.
      */
     public JSONObject getJSONObject(int i){
         // Only arrChild.get(0) is read; a row with an empty child list throws here, out of the
         // caller's loop.
         Child c = arrPendingRows.get(i).arrChild.get(0);
         ArrayList<Media> _arrMedia = c.getArrImages();
         String img1 = "",img2 = "",img3 = "",img4 = "",img5 = "";
         try {
             if(_arrMedia.size() > 0){
                 for(int e = 0; e < _arrMedia.size(); e++){
                     // The pending table gives one entry per slot, so position e is slot e + 1.
                     // An empty slot has no bytes and is skipped.
                     byte[] a = c.getArrImages().get(e).getArrImage();
                     if(a == null)
                         continue;
                     if(e == 0){
                         img1 = Base64.encodeToString(a, Base64.DEFAULT);
                     }else if (e == 1){
                         img2 = Base64.encodeToString(a, Base64.DEFAULT);
                     }else if (e == 2){
                         img3 = Base64.encodeToString(a, Base64.DEFAULT);
                     }else if (e == 3){
                         img4 = Base64.encodeToString(a, Base64.DEFAULT);
                     }else if (e == 4){
                         img5 = Base64.encodeToString(a, Base64.DEFAULT);
                     }
                 }
             }
         } catch (Exception e) {
             // If reading or encoding any image fails, all five image fields are cleared, so the
             // row is sent with no images rather than a partial set.
             img1 = img2 = img3 = img4 = img5 = "";
        	 e.getMessage();
         }
         // The Child fields go under TAG_D in one object; if any put fails, the returned object is
         // empty and the post carries no TAG_D.
         JSONObject obj = new JSONObject();
         try {
             JSONObject objIssue = new JSONObject();
             objIssue.put(SharedVariables.TAG_PLANT, c.getPlantName());
             objIssue.put(SharedVariables.TAG_CREATED_ON, c.getCreatedOn());
             objIssue.put(SharedVariables.TAG_SEVERITY, c.getSeverity());
             objIssue.put(SharedVariables.TAG_CATEGORY,c.getIncident());
             objIssue.put(SharedVariables.TAG_IMMIACTION, c.getPopupAction());
             objIssue.put(SharedVariables.TAG_IMMICAUSE, c.getImdCause_id());
             objIssue.put(SharedVariables.TAG_TITLE, c.getTitle() );
             objIssue.put(SharedVariables.TAG_LOCATION, c.getLocationDesc());
             objIssue.put(SharedVariables.TAG_ISSUE_DESC, c.getIssueDesc());
             objIssue.put(SharedVariables.TAG_IMAGE_1, img1);
              objIssue.put(SharedVariables.TAG_IMAGE_1_NAME, c.getImage1Name());
             objIssue.put(SharedVariables.TAG_IMAGE_2, img2);
             objIssue.put(SharedVariables.TAG_IMAGE_2_NAME, c.getImage2Name());
             objIssue.put(SharedVariables.TAG_IMAGE_3, img3);
             objIssue.put(SharedVariables.TAG_IMAGE_3_NAME, c.getImage3Name());
             objIssue.put(SharedVariables.TAG_IMAGE_4, img4);
             objIssue.put(SharedVariables.TAG_IMAGE_4_NAME, c.getImage4Name());
             objIssue.put(SharedVariables.TAG_IMAGE_5, img5);
             objIssue.put(SharedVariables.TAG_IMAGE_5_NAME, c.getImage5Name());
             obj.put(SharedVariables.TAG_D, objIssue);
         }catch (Exception e) {

         }
         return obj;
     }
	/**
	 * Checks run in a fixed order and stop at the first failure, whose text is left in message for
	 * the caller's toast: incident, title, description, plant, severity, then location. With both
	 * plant and description missing, only the description message is shown.
	 */
	protected boolean validate(){
		// Labels are compared, ignoring case, with the select string resource, so a dropdown still
		// showing its prompt fails the check.
		if (tvIncidents.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.select)))
		{
			message = SharedVariables.SELECT_INCIDENT ;
			return false;
		}else  if (getTitleText.equalsIgnoreCase(getActivity().getString(R.string.select))) {
            message = SharedVariables.ENTER_TITLE ;
            return  false;
        }      
	     else if (tvEnterDesc.getText().toString().equalsIgnoreCase(""))
	    {
	    	message = SharedVariables.ENTER_DECRIPTION;		
			return false;
	    }       
		else if (tvPlants.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.select)))
		{
			message = SharedVariables.SELECT_PLANTS ;
			return false;
		} else if(tvSeverity.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.select)))
		{
			message = SharedVariables.SELECT_SEVERITY ;
			return false;
		} else if( tvSpinLocation.getText().toString().equalsIgnoreCase(""))
         {
             message = SharedVariables.ENTER_LOCATION_DESC ;
             return false;
         }
		return true;
	}

	/**
	 * Started the async task after validating from "Validate" mehtod
	 */
	protected void startAsyncTaskForSubmit() {
		// Runs after callService reports a successful authentication. A valid form is posted by
		// callServiceForSubmit when the device is online; offline, it is queued in the pending
		// table unless that table already holds two rows, in which case only a warning is shown
		// and nothing is saved.
		DatabaseHelper db = new DatabaseHelper(getActivity());
		if(validate()){
			if(SharedFunctions.isInternetOn(getActivity())){
					// Starting a new async task
					callServiceForSubmit asyncD = new callServiceForSubmit();
					asyncD.execute();
			 }else{
				 /*Here i Will insert data into Post Isse table while offline state*/
				 int dataFromPendingTable = db.getDataFromPendingTable().size();
				 // The limit of two queued rows is tested with equality here, in callService's
				 // onPostExecute and in saveDataOnLocalDB.
				 if(dataFromPendingTable == 2){
					 SharedFunctions.showToast(getActivity(),"Pending data is still there in your account. Please click refresh button on top right corner of the Screen to post more issues/incidents.",SharedVariables.ALERT);
				 }else{
					 	// issueForPendingTable was filled when Submit was tapped, so the row
					 	// stored is that snapshot. An IOException from copyDataBaseOut is only
					 	// printed, and the inserted row stays.
					 	db.insertIntoPendingData(issueForPendingTable);
						try {
							db.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
						} catch (IOException ex) {
							ex.printStackTrace();
						}
						 // This method is reached from onPostExecute, already on the main thread,
						 // so runOnUiThread runs the block at once.
						 getActivity().runOnUiThread(new Runnable(){			
								@Override
								public void run() {
									SharedFunctions.showToast(getActivity(),SharedVariables.PENDING_DATA,SharedVariables.ALERT);
									
									finishFragment();
								}		 
						}); 
				}
			}
			
		}else{
			// The button was disabled at the Submit tap; enabling it here lets the user correct
			// the field and try again.
			SharedFunctions.showToast(getActivity(), message, SharedVariables.ALERT);
                btnSubmit.setEnabled(true);
		}
	}
	/**
	 * Lets the user fill photo slot presentView from the gallery or the camera. The option index
	 * picks the source, 0 for Gallery and 1 for Camera in the order of options. request is the
	 * slot's request code, so onActivityResult can tell which slot a result belongs to.
	 */
	private void openChooser(final int presentView, final int request){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
       builder.setTitle("Choose Image Source");
       CharSequence options[] = new CharSequence[] {"Gallery","Camera"};
			builder.setItems(options, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 1:
						selectedMode="camera";
						// From Android M on, the camera opens only after Utility.checkPermission1
						// passes for code 0 and then code 1; when code 1 fails, a request with
						// code 3 is made and nothing opens on this tap.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
							if (Utility.checkPermission1(0,getActivity())) {
							    if (Utility.checkPermission1(1,getActivity())) {
								if(presentView == R.id.layCapturImage1){
									image1 = "";
									image1Name = "";
									// openCamera returns the target path and name before any photo
									// exists; the path has to be in the slot's field now because
									// onActivityResult decodes the file from it.
									String[] arr = openCamera(request);
									image1 = arr[0];
									image1Name = arr[1];
								}else if (presentView == R.id.layCapturImage2){
									image2 = "";
									image2Name = "";
									String[] arr = openCamera(request);
									image2 = arr[0];
									image2Name = arr[1];
								}else if (presentView == R.id.layCapturImage3){
									image3 = "";
									image3Name = "";
									String[] arr = openCamera(request);
									image3 = arr[0];
									image3Name = arr[1];
								}else if (presentView == R.id.layCapturImage4){
									image4 = "";
									image4Name = "";
									String[] arr = openCamera(request);
									image4 = arr[0];
									image4Name = arr[1];
								}else if (presentView == R.id.layCapturImage5){
									image5 = "";
									image5Name = "";
									String[] arr = openCamera(request);
									image5 = arr[0];
									image5Name = arr[1];
								}
							    }else{
									Utility.requestPermission(3,getActivity());
								}
							}else{
								// After the request with code 0, the check is repeated at once,
								// and the camera opens in this pass only if that check passes;
								// otherwise the user taps the slot again.
								Utility.requestPermission(0, getActivity());
								if (Utility.checkPermission1(0,getActivity())) {
									String[] arr = openCamera(request);
									if(presentView == R.id.layCapturImage1){
										image1 = "";
										image1Name = "";
										image1 = arr[0];
										image1Name = arr[1];
									}else if (presentView == R.id.layCapturImage2){
										image2 = "";
										image2Name = "";
										image2 = arr[0];
										image2Name = arr[1];
									}else if (presentView == R.id.layCapturImage3){
										image3 = "";
										image3Name = "";
										image3 = arr[0];
										image3Name = arr[1];
									}else if (presentView == R.id.layCapturImage4){
										image4 = "";
										image4Name = "";
										image4 = arr[0];
										image4Name = arr[1];
									}else if (presentView == R.id.layCapturImage5){
										image5 = "";
										image5Name = "";
										image5 = arr[0];
										image5Name = arr[1];
									}
								}
							}
						}
						else{
							// Below Android M no runtime check is made and the camera opens
							// directly.
							String[] arr = openCamera(request);
							if(presentView == R.id.layCapturImage1){
								image1 = "";
								image1Name = "";
								image1 = arr[0];
								image1Name = arr[1];
							}else if (presentView == R.id.layCapturImage2){
								image2 = "";
								image2Name = "";
								image2 = arr[0];
								image2Name = arr[1];
							}else if (presentView == R.id.layCapturImage3){
								image3 = "";
								image3Name = "";
									image3 = arr[0];
									image3Name = arr[1];
							}else if (presentView == R.id.layCapturImage4){
								image4 = "";
								image4Name = "";
									image4 = arr[0];
									image4Name = arr[1];
							}else if (presentView == R.id.layCapturImage5){
								image5 = "";
								image5Name = "";
									image5 = arr[0];
									image5Name = arr[1];
							}
						}
						break;
				case 0:
					// Gallery path: the slot's path and name are cleared and filled later by
					// onActivityResult from the returned Uri. On Android M and later it needs
					// checkPermission1 with code 1, and on failure requests code 3 and checks once
					// more.
					selectedMode="gallery";	
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
							if (Utility.checkPermission1(1,getActivity())) {
								if(presentView == R.id.layCapturImage1){
									image1 = "";
									image1Name = "";
									chooseFile(request);
								}else if (presentView == R.id.layCapturImage2){
									image2 = "";
									image2Name = "";
									chooseFile(request);
								}else if (presentView == R.id.layCapturImage3){
									image3 = "";
									image3Name = "";
									chooseFile(request);
								}else if (presentView == R.id.layCapturImage4){
									image4 = "";
									image4Name = "";
									chooseFile(request);
								}else if (presentView == R.id.layCapturImage5){
									image5 = "";
									image5Name = "";
									chooseFile(request);
								}
							}else{
								Utility.requestPermission(3, getActivity());
								if (Utility.checkPermission1(1,getActivity())) {
									if(presentView == R.id.layCapturImage1){
											image1 = "";
											image1Name = "";
											chooseFile(request);
									}else if (presentView == R.id.layCapturImage2){
											image2 = "";
											image2Name = "";
											chooseFile(request);
										}else if (presentView == R.id.layCapturImage3){
											image3 = "";
											image3Name = "";
											chooseFile(request);
										}else if (presentView == R.id.layCapturImage4){
											image4 = "";
											image4Name = "";
											chooseFile(request);
										}else if (presentView == R.id.layCapturImage5){
											image5 = "";
											image5Name = "";
											chooseFile(request);
										}
								}
							}
						}
						else{
							if(presentView == R.id.layCapturImage1){
									image1 = "";
									image1Name = "";
									chooseFile(request);
							}else if (presentView == R.id.layCapturImage2){
									image2 = "";
									image2Name = "";
									chooseFile(request);
								}else if (presentView == R.id.layCapturImage3){
									image3 = "";
									image3Name = "";
									chooseFile(request);
								}else if (presentView == R.id.layCapturImage4){
									image4 = "";
									image4Name = "";
									chooseFile(request);
								}else if (presentView == R.id.layCapturImage5){
									image5 = "";
									image5Name = "";
									chooseFile(request);
									}
						}
						break;						
					default:
						break;
					}
					
				}
			});
			builder.show();
	}

	private void chooseFile(int request) {
		// ACTION_PICK with an image type opens a picker; the slot's request code is used both as
		// the result code and as an extra, so the result returns to onActivityResult with that
		// code.
		Intent openGalleryIntent = new Intent(Intent.ACTION_PICK);
		openGalleryIntent.setType("image/*");
		openGalleryIntent.putExtra(SharedVariables.SELECTED_CAMERA,request );
		startActivityForResult(openGalleryIntent, request);
	}
	
	/**
	 * Starts the camera with EXTRA_OUTPUT set to a file in the storage location keyed "sdCard", so
	 * the full photo is written there rather than returned in the result. values[0] is that
	 * folder, a slash and the generated name; values[1] is the name alone.
	 */
	private String[] openCamera(int request) {
		String[] values = new String[2];
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path = (File) ExternalStorage.getAllStorageLocations().get("sdCard") ;
		// For setting the file name when taking a new picture
		String imageName = SharedFunctions.getImageName();
		
		values[0] = path+"/"+imageName;
		values[1] = imageName;
		// Camera intent here
		Uri imageUri = Uri.fromFile(new File(values[0]));
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
		startActivityForResult(openCameraIntent, request);
		return values;
	}

	/**
	 * Reads the device location only when the GPS provider is on; otherwise the settings alert
	 * appears. On Android M and later the location is read after Utility.checkPermission1 with
	 * code 3 passes; when it fails, a request with code 2 is made and location stays null, so
	 * nothing else happens on this tap.
	 */
	protected void setLocation() {
        String location = null;	
        LocationManager locationManager;		
			locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
			boolean statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if(statusOfGPS){
 		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
		 				if (Utility.checkPermission1(3,getActivity())) {	 	        
		 	 	           location = SharedFunctions.getLocation(getActivity());
		 				}else{
		 					Utility.requestPermission(2, getActivity());
		 				}
		 			}else{
		 				location = SharedFunctions.getLocation(getActivity());
		 			}
		    if (location != null) {
                // getLocation's error marker gets a toast; any other string is taken as
                // "latitude,longitude", passed to findlandmark and shown in tvLocation.
                if(location.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_LOCATION)){
                    SharedFunctions.showToast(getActivity(),SharedVariables.GPS_ON,SharedVariables.NOTIFICATION);
                }else{
                    findlandmark(location);
                    tvLocation.setText(location);
                }

             }
			}else{			
					try {
				      showSettingsAlert();
				      } catch (Exception e) {
				        e.printStackTrace();
				      }	
			
		}	
	}
    /**
     * The dialog offers one button, which opens the system location settings and closes the
     * dialog; setCancelable(false) keeps the back key from dismissing it.
     */
    private void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        // Setting Dialog Title
        alertDialog.setTitle("GPS Settings");

        // Setting Dialog Message
        alertDialog.setMessage("GPS is disabled. Please enable!!");

        // On pressing Settings button
        alertDialog.setPositiveButton("Go to GPS Settings",new DialogInterface.OnClickListener() {
                public void onClick(
                        DialogInterface dialog,
                        int which) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
                });
        
        alertDialog.setCancelable(false);
        // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Splits the location string at commas: "12.5,77.3" gives latitude 12.5 and longitude 77.3.
     * The landmark fetch starts only when both parts parse and the device is online; a string with
     * fewer than two parts or a non-number is caught and no fetch starts.
     */
    public  void findlandmark(String location) {
        try {
            String[] parts = location.split(",");
            latitude = Double.parseDouble(parts[0]);
            longitude = Double.parseDouble(parts[1]);
            if (SharedFunctions.isInternetOn(getActivity())) {
                callServiceForGettingGPSLocation asyncD = new callServiceForGettingGPSLocation();
                asyncD.execute();
            } else {
                SharedFunctions.showToast(getActivity(), SharedVariables.ERROR_NETWORK, SharedVariables.ALERT);
            }

        } catch (Exception e) {
        	e.getMessage();
        }
    }
    
 	/**
 	 * Handles photo results for all five slots; anything other than RESULT_OK is ignored. The
 	 * request code picks the slot and selectedMode picks how the picture is read. Each slot
 	 * decodes its file twice, first at SIZE_OF_IMAGE for the thumbnail and then with 400, 400, and
 	 * that second bitmap is what createJSONObjectForSubmission compresses and sends. Any exception
 	 * is swallowed, leaving the slot as far as it got.
 	 */
 	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	 	Uri uri;
		if (resultCode == getActivity().RESULT_OK){
			try{
				if(requestCode == SharedVariables.CAMERA1)
				{
					if (selectedMode.equalsIgnoreCase("camera")) {						 
						 
						 File imgFile = new File(image1);

											 
						 bitmap1 = SharedFunctions.getBitmapFromPath(imgFile,SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,true);		
						 ivCamera1.setImageBitmap(bitmap1);
						 bitmap1 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400,false,true);
						 // For camera photos a newly generated name replaces the one returned by
						 // openCamera, and this new name is what is sent with the image.
						 image1Name = SharedFunctions.getImageName();
					 }else if(selectedMode.equalsIgnoreCase("gallery")){	
						 // Gallery results take path and name from RealPathUtil.getPath, called
						 // twice for the same Uri, and the bitmaps kept are decoded from that file
						 // path.
						 uri = data.getData();
						 image1 = RealPathUtil.getPath(getActivity(), uri)[0];
						 image1Name = RealPathUtil.getPath(getActivity(), uri)[1];
						 File imgFile = new File(image1);
                            bitmap1 = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                                    data.getData());
                         bitmap1 = SharedFunctions.getBitmapFromPath(imgFile,SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,false);		
						 ivCamera1.setImageBitmap(bitmap1);
						 bitmap1 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400, false,false);
					 }						
		    	}
				else if(requestCode == SharedVariables.CAMERA2)
				{
					
					if (selectedMode.equalsIgnoreCase("camera")) {
						
						 File imgFile = new File(image2);
						 bitmap2 = SharedFunctions.getBitmapFromPath(imgFile,
									SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,true);		
						 ivCamera2.setImageBitmap(bitmap2);
						 bitmap2 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400,false,true);
						 image2Name = SharedFunctions.getImageName();
					 }else if(selectedMode.equalsIgnoreCase("gallery")){
						 uri = data.getData();
						 image2 = RealPathUtil.getPath(getActivity(), uri)[0];
						 image2Name = RealPathUtil.getPath(getActivity(), uri)[1];
						 File imgFile = new File(image2);
                            bitmap2 = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                                    data.getData());
                         bitmap2 = SharedFunctions.getBitmapFromPath(imgFile, SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,false);		
						 ivCamera2.setImageBitmap(bitmap2);
						 bitmap2 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400, false,false);
					 }							
				}
				else if(requestCode == SharedVariables.CAMERA3)
				{
					
					if (selectedMode.equalsIgnoreCase("camera")) {
						
						 File imgFile = new File(image3);
						 bitmap3 = SharedFunctions.getBitmapFromPath(imgFile,SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,true);		
						 ivCamera3.setImageBitmap(bitmap3);
						 bitmap3 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400,false,true);
						 image3Name = SharedFunctions.getImageName();

                    }else if(selectedMode.equalsIgnoreCase("gallery")){	
						 uri = data.getData();
						 image3 =  RealPathUtil.getPath(getActivity(), uri)[0];
						 image3Name =  RealPathUtil.getPath(getActivity(), uri)[1];
						 File imgFile = new File(image3);
                            bitmap3 = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                                    data.getData());
                         bitmap3 = SharedFunctions.getBitmapFromPath(imgFile,SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,false);		
						 ivCamera3.setImageBitmap(bitmap3);
						 bitmap3 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400, false,false);
					 }					
		    	}else if(requestCode == SharedVariables.CAMERA4)
				{
					
					if (selectedMode.equalsIgnoreCase("camera")) {
						 File imgFile = new File(image4);
						 bitmap4 = SharedFunctions.getBitmapFromPath(imgFile,SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,true);		
						 ivCamera4.setImageBitmap(bitmap4);
						 bitmap4 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400,false,true);
						 image4Name = SharedFunctions.getImageName();
                    }else if(selectedMode.equalsIgnoreCase("gallery")){	
						 uri = data.getData();							
						 image4 =   RealPathUtil.getPath(getActivity(), uri)[0];
						 image4Name =   RealPathUtil.getPath(getActivity(), uri)[1];
						 File imgFile = new File(image4);
                            bitmap4 = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                                    data.getData());
                         bitmap4 = SharedFunctions.getBitmapFromPath(imgFile,SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,false);						
						 ivCamera4.setImageBitmap(bitmap4);
						 bitmap4 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400, false,false);
					 }					
		    	}else if(requestCode == SharedVariables.CAMERA5)
				{
					
					if (selectedMode.equalsIgnoreCase("camera")) {
						
						 File imgFile = new File(image5);
						 bitmap5 = SharedFunctions.getBitmapFromPath(imgFile,SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,true);		
						 ivCamera5.setImageBitmap(bitmap5);
						 bitmap5 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400,false,true);
						 image5Name = SharedFunctions.getImageName();
                    }else if(selectedMode.equalsIgnoreCase("gallery")){	
						 uri = data.getData();							
						 image5 =   RealPathUtil.getPath(getActivity(), uri)[0];
						 image5Name =   RealPathUtil.getPath(getActivity(), uri)[1];
						 File imgFile = new File(image5);
                            bitmap5 = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                                    data.getData());
                         bitmap5 = SharedFunctions.getBitmapFromPath(imgFile,SharedVariables.SIZE_OF_IMAGE,SharedVariables.SIZE_OF_IMAGE,true,false);						
							
						 ivCamera5.setImageBitmap(bitmap5);
						 bitmap5 = SharedFunctions.getBitmapFromPath(imgFile, 400, 400, false,false);
					 }						
		    	}
			}catch (Exception e) {
			}
					}
	}
	   /**
	    * Parses a response string, takes its TAG_D object and returns the TAG_RESULTS array inside
	    * it; when TAG_RESULTS is missing, null is returned, and parse errors are printed to the
	    * log.
	    */
	   private JSONArray  parseJson(String jsonString ){
		   JSONObject jObj = null;
		   JSONObject jsonObj = null;
	 	   JSONArray  jsonArray = null;
	 	   try {
				jObj = new JSONObject(jsonString); 
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 	  
	 		try {
	 			jsonObj = jObj.getJSONObject(SharedVariables.TAG_D);	 		
	 			//for results
	 			Log.e("", "RESULT TAG :::"+jsonObj);
	 		} catch (JSONException e) {
	 			e.printStackTrace();
	 		} catch (Exception e) {
	    		e.printStackTrace();
			}
	        try {
	        	jsonArray = jsonObj.getJSONArray(SharedVariables.TAG_RESULTS);		       
	        	Log.e("", "JSON ARRAY :::"+jsonArray);
	        	
	            for(int i = 0; i < jsonArray.length(); i++){
	            	jsonArray.getJSONObject(i);
	            }	
	        }catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return jsonArray;
	   }
	   /*Service Related methods*/
    class callServiceForPendingSubmit extends AsyncTask<Void, Void, Void> {
    	/**
    	 * Posts every queued row to postIssue in table order and empties the pending table only if
    	 * all of them succeed. The progress dialog cannot be cancelled, so the screen is blocked
    	 * while rows are sent.
    	 */
    	ProgressDialog ringProgressDialog = null;
    	/**Before starting background thread Show Progress Dialog
    	 * 
    	 * */
    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...",
            		"Posting issue/incident ...", true);
            ringProgressDialog.setCancelable(false);

                    ringProgressDialog.show();
        }
    	 protected Void doInBackground(Void... unused) {
    		 if(arrPendingRows.size() != 0){
    			 for(int a = 0 ; a < arrPendingRows.size(); a++){
    				 // An empty JSON_PARSE_RESPONSE after the calls is what onPostExecute reads as
    				 // success. It is cleared before every request so an earlier value cannot
    				 // carry into this one, and the loop stops at the first row that fails.
    				 SharedVariables.JSON_PARSE_RESPONSE = "";
    				 SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_ISSUES;
    				 // getJSONObject turns row a into the same request shape a live submission
    				 // uses; WEBSERVICE_NAME is set to SUBMIT_ISSUES before each call.
    				 SharedFunctions.callUrlForPostRequest(SharedVariables.postIssue, getActivity(), getJSONObject(a));
    				 if(!SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(""))
    					 break;
    			 }
    		 }
    	     	return (null);
    	 }
		 protected void onPostExecute(Void unused) {
			 super.onPostExecute(unused);
			 // The loop stops at the first failed put, so the whole pending table is dropped and the
			 // refresh icon goes back to its normal state only when every row was posted.
			 if(arrPendingRows.size() != 0 && SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")){
				 // The in-memory list is replaced along with the table, so a later refresh in this
				 // view reports that no data is pending.
				 db.dropPendingTable();
				 arrPendingRows = new ArrayList<Parent>();
				 ivRefresh.setImageResource(R.drawable.refresh_selector);
				 SharedFunctions.showToast(getActivity(),SharedVariables.DATA_SUBMITTED_1+SharedVariables.ISSUE_NO_VAL+SharedVariables.DATA_SUBMITTED_2,SharedVariables.THANK_YOU);
			 }
			 
			 ringProgressDialog.cancel();
	      }
	  }
    /**
     * Authenticates the stored user with a GET before any submit or replay. The URL is
     * fetchUerDetailsUri_Part1, the saved user id and Part2, and USER_ID_VALUE and PASSWORD_VALUE
     * are set on SharedVariables before the call. What happens next is chosen in onPostExecute
     * from btnclick_flag and JSON_PARSE_RESPONSE.
     */
    class callService extends AsyncTask<Void, Void, Void> {
    	ProgressDialog ringProgressDialog = null;
    	/**Before starting background thread Show Progress Dialog
    	 * 
    	 * */
    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait !!!",
            		"Authenticating ...", true);
            ringProgressDialog.setCancelable(false);

                    ringProgressDialog.show();
        }
    	 protected Void doInBackground(Void... unused) {
        	 try {
				// Offline, no request is made and JSON_PARSE_RESPONSE is not touched, so
				// onPostExecute reads whatever value the previous call left there.
				if(SharedFunctions.isInternetOn(getActivity())){

						SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
    					 SharedVariables.USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences(getActivity(), SharedVariables.USER_ID_HEADER);
    					 SharedVariables.PASSWORD_VALUE = new SharedFunctions().getPassword(getActivity());
						 String fetchUrl = SharedVariables.fetchUerDetailsUri_Part1+SharedFunctions.retrieveStringFromPreferences(
									getActivity(), SharedVariables.USER_ID_HEADER)+SharedVariables.fetchUerDetailsUri_Part2;
    					 
							SharedFunctions.callUrlForGetRequest(fetchUrl, getActivity());
					 
				 }
			} catch (IOException e) {
				e.printStackTrace();
			}
    	     	return (null);
    	 }
		 protected void onPostExecute(Void unused) {
			 super.onPostExecute(unused);
			 // An empty response means authentication passed: "submitissue" goes on to validation
			 // and posting, and "refresh" replays the pending rows when there are any and the
			 // device is online.
			 if(SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")){
				 if(btnclick_flag.equalsIgnoreCase("submitissue")){
					 startAsyncTaskForSubmit();
				 }else if(btnclick_flag.equalsIgnoreCase("refresh")){
					 if(arrPendingRows.size() > 0){
						 if(SharedFunctions.isInternetOn(getActivity())){
							 callServiceForPendingSubmit asyncD = new callServiceForPendingSubmit();
							 asyncD.execute();
						 }else{
							 SharedFunctions.showToast(getActivity(), SharedVariables.ERROR_NETWORK, SharedVariables.ALERT);
						 }
						 
					 }else{
						 SharedFunctions.showToast(getActivity(), SharedVariables.NO_PENDING_DATA, SharedVariables.ALERT);
					 }
					 
				 }
									
			 }else if(SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)){
				 if(btnclick_flag.equalsIgnoreCase("submitissue")){	
					int pendingData =  db.getDataFromPendingTable().size();
					if(pendingData == 2){
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(SharedVariables.ALERT)
						       .setMessage(SharedVariables.UNAUTHERIZED_PENDING_OVERFLOW)
						       .setCancelable(false);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				   		       public void onClick(DialogInterface dialog, int id) {
				   		    	     // Clearing REMEMBER_ME makes the login screen ask for
				   		    	     // credentials again; the task flags clear the back stack, and
				   		    	     // the cast requires the host activity to be a Dashboard.
				   		    	     SharedFunctions.saveBooleanIntoPreferences(getActivity(), SharedVariables.REMEMBER_ME,false);
				   		    	     Intent remember_intent = new Intent(getActivity(),LoginActivity.class);
									remember_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				   		    	     getActivity().startActivity(remember_intent);
				   		    	     dialog.cancel();	
				   		    	     ((Dashboard)getActivity()).finishActivity();
				   		             dialog.cancel();
				   		       		 }
				   		   		});
					   	AlertDialog alert = builder.create();						
					        alert.show();
					}else{
						// The issue captured at the Submit tap is stored before the user is logged
						// out, so a later refresh can send it.
						db.insertIntoPendingData(issueForPendingTable);

							try {
								db.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(SharedVariables.ALERT)
						       .setMessage(SharedVariables.PENDING_DATA)
						       .setCancelable(false);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				   		       public void onClick(DialogInterface dialog, int id) {
				   		    	     SharedFunctions.saveBooleanIntoPreferences(getActivity(), SharedVariables.REMEMBER_ME,false);
				   		    	     Intent remember_intent = new Intent(getActivity(),LoginActivity.class);
									 remember_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				   		    	     getActivity().startActivity(remember_intent);
				   		    	     dialog.cancel();	
				   		    	     ((Dashboard)getActivity()).finishActivity();
				   		             dialog.cancel();
				   		       		 }
				   		   		});
					   	AlertDialog alert = builder.create();						
					        alert.show();
					}
									
				 }else{
					 SharedFunctions.showToast(getActivity(), SharedVariables.ERROR_IN_FETCHING_RESPONSE, SharedVariables.NOTIFICATION);
				 }
				
			 }
			 ringProgressDialog.cancel();
		 }
    }
	/**
	 * Posts the validated issue or queues it, depending on the connection type reported by
	 * Connectivity.
	 */
	class callServiceForSubmit extends AsyncTask<Void, Void, Void> {
    	ProgressDialog ringProgressDialog = null;
    	// Set when the issue went to saveDataOnLocalDB instead of the server.
    	boolean savedLocally = false;
    	/**Before starting background thread Show Progress Dialog
    	 * 
    	 * */
    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...",
            		"Posting the issue/incident ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }
    	 protected Void doInBackground(Void... unused) {
             // The network class decides the path. A value containing "-" only shows a toast and
             // saves nothing. 2G and 3G are queued locally, and WIFI and 4G are posted at once.
             // Only a post that succeeds empties the response, so a path that posts nothing is
             // not read as posted.
             SharedVariables.JSON_PARSE_RESPONSE = "error";
             if(SharedFunctions.isInternetOn(getActivity())){
                 try {

                     String networkClass = Connectivity.getNetworkClass(getActivity());
                     if (networkClass.contains("-")) {
                         getActivity().runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 SharedFunctions.showToast(getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
                             }
                         });
                     } else if (networkClass.contains("2G")) {

                         savedLocally = true;
                         saveDataOnLocalDB();

                     } else if (networkClass.contains("3G")) {
                         savedLocally = true;
                         saveDataOnLocalDB();
                     } else if (networkClass.contains("WIFI")) {
                         submitIssueData();
                     } else if (networkClass.contains("3G")) {
                         submitIssueData();
                     } else if (networkClass.contains("4G")) {
                         submitIssueData();
                     }

                 }catch (Exception e){
                 // An exception before the post leaves JSON_PARSE_RESPONSE at "error", so
                 // onPostExecute shows the network error and enables Submit again.
                 e.getMessage();
                 }
             }
             else{
                 // startAsyncTaskForSubmit starts this task only when online, so this branch
                 // covers a connection lost in between.
                 savedLocally = true;
                 saveDataOnLocalDB();
             }

    	    return (null);
    	 }
		 protected void onPostExecute(Void unused) {
			 super.onPostExecute(unused);
			 ringProgressDialog.cancel();
			 // After a local save, saveDataOnLocalDB has shown its own message and closed the form.
			 if(savedLocally){
				 return;
			 }
			 // Success shows the thank-you message and closes the form; any other value, including
			 // the "error" left by the "-" path, shows NETWORK_ERROR and enables Submit again.
			 if(SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")){
			 	SharedFunctions.showToast(getActivity(),SharedVariables.DATA_SUBMITTED_1+SharedVariables.ISSUE_NO_VAL+SharedVariables.DATA_SUBMITTED_2,SharedVariables.THANK_YOU);
              finishFragment();
			     }else{
				 SharedFunctions.showToast(getActivity(), SharedVariables.NETWORK_ERROR, SharedVariables.ALERT);
                     btnSubmit.setEnabled(true);
			 }


	      }
	  }
    /**
     * Loads the locations stored for one plant from the local database and fills adapLocation for
     * the location popup.
     */
    class callServiceLocation extends AsyncTask<Void, Void, Void> {
    	ProgressDialog ringProgressDialog = null;
		String data;
        private ArrayList<LocationDescriptionObj> arrPlantLoc;
        String plantId = "";
    	ArrayList<Location> arr = new ArrayList<Location>();
    	JSONObject jsonObject = new JSONObject();

		/**
		 * The id is captured at creation, so a later change of the outer plantId does not affect
		 * this lookup.
		 */
		private callServiceLocation(String pln_id) {
			this.plantId = pln_id;
		}

    	/**Before starting background thread Show Progress Dialog
    	 * 
    	 * */
    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...",
            		"Loading Location ...", true);
            ringProgressDialog.setCancelable(false);
                    ringProgressDialog.show();
        }
    	 protected Void doInBackground(Void... unused) {
             try{

                 // If the query throws, arrPlantLoc stays null; onPostExecute then fails on
                 // size(), logs it and keeps the previous adapter and label.
                 arrPlantLoc =  db.getPlantWiseLocationDescr(plantId);
             }catch(Exception e){
                 e.getMessage();
             }

    	     	return (null);
    	 }
		 protected void onPostExecute(Void unused) {
			 super.onPostExecute(unused);
             try{
                 // With no locations an empty adapter is still built, so the popup shows an empty
                 // list while the label reads "No location found".
                 if(arrPlantLoc.size() == 0){
                     adapLocation = new ArrayAdapter<LocationDescriptionObj>(getActivity(), R.layout.spinners_post_issues_layout, arrPlantLoc);
                     adapLocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                     tvSpinLocation.setText("No location found");
                 }else{
                     tvSpinLocation.setText("");
                     // The loop overwrites the label on each pass, so the last location's text is
                     // left showing: with A, B and C the label reads C.
                     for(int i = 0; i < arrPlantLoc.size(); i++){
                         tvSpinLocation.setText(arrPlantLoc.get(i).toString());
                     }
                     adapLocation = new ArrayAdapter<LocationDescriptionObj>(getActivity(), R.layout.spinners_post_issues_layout, arrPlantLoc);
                     adapLocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                 }
             }catch(Exception e){
				 e.printStackTrace();
				 Log.e("", "RESULT TA :::"+e);
             }
             ringProgressDialog.cancel();
	      }
	  }
    /**
     * Looks up nearby landmarks for the current latitude and longitude through
     * SharedFunctions.getLocationInfo, then shows the landmark row when
     * SharedVariables.arrListVivinities is not empty.
     */
    class callServiceForGettingGPSLocation extends AsyncTask < Void, Void, Void >{
        ProgressDialog ringProgressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...",
                    "Fetching list of landmarks ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The offline toast is posted to the main thread because doInBackground runs off it.
            if(SharedFunctions.isInternetOn(getActivity())){
                try {
                    SharedFunctions.getLocationInfo(latitude, longitude);
                }catch(Exception e){
                    e.getMessage();
                }
            }else{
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
        protected void onPostExecute(Void unused){
            super.onPostExecute(unused);
             try{
				 // An empty list leaves the landmark row and its adapter as they were.
				 if(SharedVariables.arrListVivinities.size() > 0){
					 layLandmarks.setVisibility(View.VISIBLE);
					 setLandmarkData();
				 }
            }catch(Exception e){
                e.getMessage();
            }
            ringProgressDialog.cancel();
        }

    }

	/**
	 * Builds the landmark adapter from the fetched vicinities
	 */
	private void setLandmarkData() {
		// Called only after a fetch left at least one vicinity; the landmark popup in openPopup
		// uses this adapter.
		adapLandmarks = new ArrayAdapter<String>(getActivity(), R.layout.spinners_post_issues_layout, SharedVariables.arrListVivinities);
		adapLandmarks.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
	
	
	 /**
	  * Turns the form into the request body used as objRequest and mirrors the same fields into
	  * issueForPendingTable, so the issue can be queued if posting is not possible. Each slot with
	  * a bitmap is compressed to JPEG at quality 100, Base64-encoded for the request and added as
	  * a Media entry tagged with its slot number, "1" to "5". A failure in one slot clears only
	  * that slot's name.
	  */
	 public JSONObject createJSONObjectForSubmission() {
		 ArrayList<Media> arrImages = new ArrayList<Media>();
		 Media mediaObject = new Media();
		 String img1 = "",img2 = "",img3 = "",img4 = "",img5 = "";
		 ByteArrayOutputStream bs = new ByteArrayOutputStream();
		 try {
			 if(bitmap1 != null){
				 bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, bs);
				 bArr1= bs.toByteArray();
				 img1 = Base64.encodeToString(bArr1, Base64.DEFAULT);
				 mediaObject.setIncidentId("1");
				 
				 mediaObject.setArrImage(bArr1);
				 arrImages.add(mediaObject);
			}
		} catch (Exception e) {
			image1Name="";
			 e.getMessage();
		}
		 
		 
		 try {
			 // A fresh stream for each slot keeps one slot's bytes from being appended to the
			 // next.
			 bs = new ByteArrayOutputStream();
			 if(bitmap2 != null){
				 bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, bs);
				 bArr2 = bs.toByteArray();
				 img2 = Base64.encodeToString(bArr2, Base64.DEFAULT);
				 Media mediaObject2 = new Media();
				 
				 mediaObject2.setIncidentId("2");
				 mediaObject2.setArrImage(bArr2);
				 arrImages.add(mediaObject2);
			 }
		} catch (Exception e) {
			image2Name="";
			 e.getMessage();
		}

		try {
			bs = new ByteArrayOutputStream();
			if(bitmap3 != null){
				bitmap3.compress(Bitmap.CompressFormat.JPEG, 100, bs);
				bArr3 = bs.toByteArray();
				img3 = Base64.encodeToString(bArr3, Base64.DEFAULT);
				Media mediaObject3 = new Media();

				mediaObject3.setIncidentId("3");
				mediaObject3.setArrImage(bArr3);
				arrImages.add(mediaObject3);
			}
		} catch (Exception e) {
			image3Name="";
			e.getMessage();
		}

        try {
			bs = new ByteArrayOutputStream();
			if(bitmap4 != null){
				bitmap4.compress(Bitmap.CompressFormat.JPEG, 100, bs);
				bArr4 = bs.toByteArray();
				img4 = Base64.encodeToString(bArr4, Base64.DEFAULT);
				Media mediaObject4 = new Media();

				mediaObject4.setIncidentId("4");
				mediaObject4.setArrImage(bArr4);
				arrImages.add(mediaObject4);
			}
		} catch (Exception e) {
			image4Name="";
            e.getMessage();
		}

        try {
			bs = new ByteArrayOutputStream();
			if(bitmap5 != null){
				bitmap5.compress(Bitmap.CompressFormat.JPEG, 100, bs);
				bArr5 = bs.toByteArray();
				img5 = Base64.encodeToString(bArr5, Base64.DEFAULT);
				Media mediaObject5 = new Media();

				mediaObject5.setIncidentId("5");
				mediaObject5.setArrImage(bArr5);
				arrImages.add(mediaObject5);
			}
		} catch (Exception e) {
			image5Name="";
            e.getMessage();
		}
		JSONObject obj = new JSONObject();
		try {
			String LocFor = "";
			if(tvLocation.getText().toString().equalsIgnoreCase("")){
				LocFor = tvSpinLocation.getText().toString();
			}else{
					if(tvLocation.getText().toString().equalsIgnoreCase("No location found")){
						LocFor = "";
					}else {
						LocFor = tvLocation.getText().toString();
					}
			}
            // The location sent is the picked location, a slash and the GPS text, plus a comma and
            // the landmark when one was chosen: "Gate 2", "12.5,77.3" and "Bus Stop" give "Gate
            // 2/12.5,77.3,Bus Stop"; with no landmark "Gate 2/12.5,77.3"; with no GPS fix "Gate
            // 2/". The result is trimmed.
            String locationData = "";
            if(tvLandmarks.getText().toString().equalsIgnoreCase("") || tvLandmarks.getText().toString().equalsIgnoreCase("Select")){
                locationData = tvSpinLocation.getText().toString()+"/"+tvLocation.getText().toString();
            }else{
                locationData = tvSpinLocation.getText().toString()+"/"+tvLocation.getText().toString()+","+ tvLandmarks.getText().toString();
            }
			JSONObject objIssue = new JSONObject();
			// The plant id is sent under TAG_PLANT and also stored through setPlantName for the
			// pending row.
			objIssue.put(SharedVariables.TAG_PLANT, plantId);
			issueForPendingTable.setPlantName(plantId);
			String createdOn = "";

             //here is check for user name based time fetch functionality
             String getuId = SharedFunctions.retrieveStringFromPreferences(getActivity(), SharedVariables.USER_ID_HEADER);
             // The creation time is the current date with the dot separator, a space and the time;
             // the nine listed user ids take their time from getCurrentTimeForUser and every other
             // id from getCurrentTime. When no user id is saved, createdOn stays empty.
             if(getuId != null) {
                 if (getuId.equals("100001") || getuId.equals("100002") || getuId.equals("100003")|| getuId.equals("100004")|| getuId.equals("100005")|| getuId.equals("100006")|| getuId.equals("100007")|| getuId.equals("100008")|| getuId.equals("100009")) {
                     createdOn = SharedFunctions.getCurrentDate(getActivity(), SharedVariables.SEPARATOR_DOT) + " " + SharedFunctions.getCurrentTimeForUser(getActivity());
                 } else {
                     createdOn = SharedFunctions.getCurrentDate(getActivity(), SharedVariables.SEPARATOR_DOT) + " " + SharedFunctions.getCurrentTime(getActivity());
                 }
             }
			objIssue.put(SharedVariables.TAG_CREATED_ON, createdOn);
			issueForPendingTable.setCreatedOn(createdOn);
			objIssue.put(SharedVariables.TAG_SEVERITY, severityId);
			issueForPendingTable.setSeverity(severityId);
			objIssue.put(SharedVariables.TAG_IMMIACTION, postPopupValue);
			issueForPendingTable.setPopupAction(postPopupValue);
			objIssue.put(SharedVariables.TAG_IMMICAUSE, IMMEICauseID);
			issueForPendingTable.setImdCause_id(IMMEICauseID);
			objIssue.put(SharedVariables.TAG_CATEGORY,"00"+incidentId);
			issueForPendingTable.setIncident("00"+incidentId);
			objIssue.put(SharedVariables.TAG_TITLE, getTitleText);
			issueForPendingTable.setTitle(getTitleText);
			objIssue.put(SharedVariables.TAG_LOCATION, locationData.trim().toString());
			issueForPendingTable.setLocationDesc(locationData.trim().toString());
			objIssue.put(SharedVariables.TAG_ISSUE_DESC, tvEnterDesc.getText().toString());
			issueForPendingTable.setIssueDesc(tvEnterDesc.getText().toString());
			objIssue.put(SharedVariables.TAG_IMAGE_1, img1);
			objIssue.put(SharedVariables.TAG_IMAGE_1_NAME, image1Name);
			issueForPendingTable.setImage1Name(image1Name);
			objIssue.put(SharedVariables.TAG_IMAGE_2, img2);
			objIssue.put(SharedVariables.TAG_IMAGE_2_NAME, image2Name);
			issueForPendingTable.setImage2Name(image2Name);
			objIssue.put(SharedVariables.TAG_IMAGE_3, img3);
			objIssue.put(SharedVariables.TAG_IMAGE_3_NAME, image3Name);
			issueForPendingTable.setImage3Name(image3Name);
			objIssue.put(SharedVariables.TAG_IMAGE_4, img4);
			objIssue.put(SharedVariables.TAG_IMAGE_4_NAME, image4Name);
			issueForPendingTable.setImage4Name(image4Name);
			objIssue.put(SharedVariables.TAG_IMAGE_5, img5);
			objIssue.put(SharedVariables.TAG_IMAGE_5_NAME, image5Name);
			issueForPendingTable.setImage5Name(image5Name);
			// Everything goes under TAG_D; if any put throws first, obj is returned empty and
			// issueForPendingTable keeps only the fields set so far.
			obj.put(SharedVariables.TAG_D, objIssue);

			// Only slots that had a bitmap appear in arrImages.
			issueForPendingTable.setArrImages(arrImages);

			} catch (Exception e) {
                e.getMessage();
			}
		 return obj;
	}
	 
	/**
	 * Pops this fragment off the back stack at once, returning to the screen that opened it.
	 */
	private void finishFragment() {
		getFragmentManager().popBackStackImmediate();
	} 

		/**
		 * Full-screen Yes or No popup for high and very high severities on the listed incidents.
		 * It is kept in the popupWindow field, and btnYes and btnNo are rebuilt and wired on each
		 * call, so the riskYes and riskNo cases in clickListener close it and record the answer.
		 * It is centred on the fragment's root view.
		 */
		private void showIncidentConfirm() {
		 	LayoutInflater inflater = getActivity().getLayoutInflater();
			int[] screenWidthHeight = SharedFunctions.getDimesnsionsOfScreen(getActivity());
		 	View popupView = inflater.inflate(R.layout.risk_popup, null);
		 	btnYes = (ImageView)popupView.findViewById(R.id.riskYes);
		 	btnNo = (ImageView)popupView.findViewById(R.id.riskNo);
		 	btnYes.setOnClickListener(clickListener);
		 	btnNo.setOnClickListener(clickListener);
		 	popupWindow = new PopupWindow(
				 popupView, screenWidthHeight[0],screenWidthHeight[1]);

		 	popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			int OFFSET_X = 0;
			int OFFSET_Y = 0;

			popupWindow.showAtLocation(getView(), Gravity.CENTER, OFFSET_X, OFFSET_Y);
			popupWindow.setOutsideTouchable(true);
	}


	/**
	 * Runs on callServiceForSubmit's background thread, so both outcomes show their message
	 * through runOnUiThread. At two pending rows it only warns; otherwise it inserts
	 * issueForPendingTable, copies the database out, shows the saved message and closes the form.
	 * Other exceptions are swallowed with no message shown.
	 */
	private void saveDataOnLocalDB() {
         try{
             if(db.getDataFromPendingTable().size() == 2){
                 getActivity().runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         SharedFunctions.showToast(getActivity(), "Pending data is still there in your account. Please click refresh button on top right corner of the Screen to post more issues/incidents.", SharedVariables.ALERT);
                     }
                 });

             }else {
                 db.insertIntoPendingData(issueForPendingTable);

                 try {
                     db.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
                 } catch (IOException ex) {
                     ex.printStackTrace();
                 }
                 getActivity().runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         SharedFunctions.showToast(getActivity(), SharedVariables.SAVED_IN_LOCAL_DB_MSG + SharedVariables.PENDING_DATA, SharedVariables.ALERT);
                         finishFragment();
                     }
                 });
             }
         }catch(Exception e){
             e.getMessage();
         }
	}

	/**
	 * Posts objRequest as captured at the Submit tap, with WEBSERVICE_NAME set to SUBMIT_ISSUES as
	 * in the pending replay; callServiceForSubmit's onPostExecute reads the outcome from
	 * JSON_PARSE_RESPONSE.
	 */
	private void submitIssueData() {
		SharedVariables.JSON_PARSE_RESPONSE = "";
		SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_ISSUES;
		SharedFunctions.callUrlForPostRequest(SharedVariables.postIssue, getActivity(), objRequest);
		
	}
}
