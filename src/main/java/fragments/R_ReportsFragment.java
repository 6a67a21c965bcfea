/*
 * Lists reports for a date range passed in the fragment arguments as an expandable list, where
 * each group is a report header and its child shows the details of the expanded report. On
 * creation it clears the local report table and runs a user-details request (callService); when
 * that leaves the shared response empty, it fetches the list (callServiceForParent) and reads the
 * groups back from DatabaseHelper. Expanding a group stores its issue number in selectedIssueId,
 * and the child view reads that report's details from the database, fetching them with
 * callServiceForChild when the description is missing. The refresh icon reruns the user-details
 * request and then posts the stored pending rows. The tasks share state through the static
 * SharedVariables fields WEBSERVICE_NAME and JSON_PARSE_RESPONSE, and through the fragment fields
 * view, child and selectedIssueId.
 */
package fragments;

import adapters.GalleryCustomAdapter;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.solvano.fennevex.R;

import db.DatabaseHelper;

import googleanalytics.ApplicationActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import models.Child;
import models.Media;
import models.Parent;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONObject;

import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

import fennevex.Dashboard;
import fennevex.LoginActivity;

public class R_ReportsFragment extends Fragment {

	/**
	 * Adapter over arrIssues, rebuilt by setListViewAdapter each time the list fetch returns rows.
	 */
	CustomExpandableListAdapter adap;
	DatabaseHelper db;
	/**
	 * Index of the group that is open now, or -1 before any group has been expanded; the expand
	 * listener uses it to keep at most one group open.
	 */
	private int lastExpandedPosition = -1;
	ExpandableListView expListView;
	ArrayList < Parent > arrIssues;
	ImageView ivRefresh;
	/**
	 * Rows read from the pending table in setHeaderAndDate. Their count decides the refresh icon
	 * and whether a refresh posts anything. The list is replaced with an empty one after every row
	 * has been posted.
	 */
	ArrayList < Parent > arrPendingRows;
	TextView tvSelectedFromDate,tvSelectedToDate;
	/**
	 * Child row view that setChildData fills in. Only getChildView assigns it, and only when that
	 * method inflates a new row, so it must already be set before setChildData runs.
	 */
	View view = null;
	/**
	 * Issue number of the last expanded group, "" until a group opens; it is the key for the
	 * detail lookup and for the detail request URL.
	 */
	String selectedIssueId = "";
	String message = "";
	/**
	 * Taken from the arguments, or left as "" when there are none; shown in the header and
	 * formatted into the list query.
	 */
	String fromDate = "", toDate = "";
	Calendar calendar;
	/**
	 * Last detail record read by setChildData; showPopup takes its image list from here.
	 */
	Child child;
	ViewPager viewPager;
	View rootView;
	/**
	 * Either "oncreate" or "refresh"; it is set just before callService starts and tells
	 * callService.onPostExecute which follow-up to run.
	 */
	String flagfor_click;
		
	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		try {
			// inflate and the header setup must come first: setHeaderAndDate creates db and
			// ivRefresh, which the steps below and the tasks rely on.
			rootView = inflater.inflate ( R.layout.reports_fragment, container, false );				
			Bundle bundle = getArguments();
			// Without arguments, both dates stay "" and the labels show only their prefixes.
			if (bundle != null) {
			    fromDate = bundle.getString(SharedVariables.FROM_DATE); 
			    toDate = bundle.getString(SharedVariables.TO_DATE);
			}
			setHeaderAndDate(rootView);
			initialiseViews ( (LinearLayout) rootView.findViewById ( R.id.layIssues ) );
			checkForUpdates();
			( (ApplicationActivity) getActivity().getApplication()).getTracker ( ApplicationActivity.TrackerName.APP_TRACKER );
			// Clears the stored reports so the list is built only from the fetch started below.
			db.dropR_ReportMaster();
			// Set before execute so that the user-details task continues into the list fetch, not
			// into pending submission.
			flagfor_click = "oncreate";
			( new R_ReportsFragment.callService() ).execute();
		} catch ( Exception e ) {
			e.getMessage();
		}
		return 	rootView;
	}
	
    @Override
    public void onStart() {
        super.onStart();
        // Reports start and stop to GoogleAnalytics in onStart and onStop, as a pair for the host
        // activity.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

	/**
	 * User-details request whose result decides the next step through flagfor_click. Each run
	 * needs a new instance, because an AsyncTask executes only once.
	 */
	class callService extends AsyncTask < Void, Void, Void > {
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is not cancelable, so it stays up until onPostExecute cancels it on every
			// path.
			ringProgressDialog = ProgressDialog.show ( getActivity(), "Please wait !!!", "Authenticating ...", true );
			ringProgressDialog.setCancelable ( false );
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground ( Void...params ) {
			try {
				// When offline, no request is made, and onPostExecute reads JSON_PARSE_RESPONSE as
				// the previous request left it.
				if ( SharedFunctions.isInternetOn ( getActivity() ) ) {
					// The shared request fields are set before the call. The user id comes from
					// preferences, the password from SharedFunctions.getPassword, and the URL
					// wraps the user id between the two fetchUerDetailsUri parts.
					SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
					SharedVariables.USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences ( getActivity(), SharedVariables.USER_ID_HEADER );
					SharedVariables.PASSWORD_VALUE = new SharedFunctions().getPassword ( getActivity() );
					SharedFunctions.callUrlForGetRequest ( SharedVariables.fetchUerDetailsUri_Part1 + SharedFunctions.retrieveStringFromPreferences ( getActivity(), SharedVariables.USER_ID_HEADER ) + SharedVariables.fetchUerDetailsUri_Part2, getActivity() );
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute ( Void result ) {
			super.onPostExecute ( result );
			// An empty response is taken as success. With "refresh" and, for example, three
			// pending rows it starts the submit task, and with zero rows it only shows
			// NO_PENDING_DATA; with "oncreate" it fetches the report list.
			if ( SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase ( "" ) ) {
				if(flagfor_click.equalsIgnoreCase("refresh"))
				{
					if ( SharedFunctions.isInternetOn ( getActivity() ) ) {
						if ( arrPendingRows.size() > 0 ) {
							( new R_ReportsFragment.callServiceForPendingSubmit() ).execute();
						} 
						else {
							SharedFunctions.showToast ( getActivity(), SharedVariables.NO_PENDING_DATA, SharedVariables.ALERT );
						}
					}
					else {
						SharedFunctions.showToast ( getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT );
					}
				}else if(flagfor_click.equalsIgnoreCase("oncreate"))
				{
					startSyncTaskForParent();
				}
			} 
			else if ( SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase ( SharedVariables.ERROR_IN_FETCHING_RESPONSE )  ) {
				SharedFunctions.showToast ( getActivity(), SharedVariables.ERROR_IN_FETCHING_RESPONSE, SharedVariables.NOTIFICATION );
			}
			ringProgressDialog.cancel();
		}
	}

	//build the submit JSON for a pending row
	public JSONObject getR_JSONObject (int index) {
		// Reads the pending row at index, which must be within arrPendingRows, and returns the
		// body posted to postR_Issue.
		Media imageDetails;
		String encodedstringImage1 = "", encodedstringImage2 = "", encodedstringImage3 = "", encodedstringImage4 = "", encodedstringImage5 = "";
		//getting arrimage from child
		Child objChild = arrPendingRows.get(index).arrChild.get(0);
		ArrayList<Media> images = objChild.getArrImages();
		try {
			if ( images.size() > 0 ) {
				// Image i goes to slot i+1, so at most five images are sent and any beyond index 4
				// are skipped. An image of 0 or 1 bytes is sent as "". Example: images of 1200 and
				// 1 bytes give IImg1 as the Base64 of 1200 bytes and IImg2 as "".
				for ( int i = 0; i < images.size(); i++ ) {
					// A failure on one image leaves that slot "" and the loop goes on to the next
					// image.
					try {
						imageDetails = objChild.getArrImages().get(i);
						byte[] arrImage = imageDetails.getArrImage();
						if ( i == 0 ) {
							encodedstringImage1 = arrImage.length > 1 ? Base64.encodeToString ( arrImage, Base64.DEFAULT ) : "";
						}
						if ( i == 1 ) {
							encodedstringImage2 = arrImage.length > 1 ? Base64.encodeToString ( arrImage, Base64.DEFAULT ) : "";
						}
						if ( i == 2 ) {
							encodedstringImage3 = arrImage.length > 1 ? Base64.encodeToString ( arrImage, Base64.DEFAULT ) : "";
						}
						if ( i == 3 ) {
							encodedstringImage4 = arrImage.length > 1 ? Base64.encodeToString ( arrImage, Base64.DEFAULT ) : "";
						}
						if ( i == 4 ) {
							encodedstringImage5 = arrImage.length > 1 ? Base64.encodeToString ( arrImage, Base64.DEFAULT ) : "";
						}
					} catch ( Exception e ) {
						e.getMessage();
					}
				}
			}
		} catch ( Exception e ) {
			e.getMessage();
		}
		// The report fields are nested under the TAG_D key of the outer object.
		JSONObject profile = new JSONObject();
		try {
			JSONObject report = new JSONObject();
			// Keys mix SharedVariables tags and literal field names; the names must match what the
			// submit service reads.
			report.put ( SharedVariables.TAG_PLANT, objChild.getPlantName() );
			report.put ( "CreatedDate", objChild.getCreatedOn() );
			report.put ( SharedVariables.TAG_SEVERITY, objChild.getSeverity() );
			report.put ( SharedVariables.TAG_CATEGORY, objChild.getIncident() );
			report.put ( SharedVariables.TAG_TITLE, objChild.getTitle() );
			report.put ( "LocDescription", objChild.getLocationDesc() );
			report.put ( "ZzcommentText", objChild.getIssueDesc() );
			report.put ( "Immicause", objChild.getImdCause_id() );
			report.put ( "Immiaction", objChild.getPopupAction() );
			report.put ( SharedVariables.TAG_TYPE, objChild.getType() );
			report.put ( SharedVariables.TAG_SUBTYPE, objChild.getSubType() );
			report.put ( "IImg1", encodedstringImage1 );
			report.put ( "IImg1Name", objChild.getImage1Name() );
			report.put ( "IImg2", encodedstringImage2 );
			report.put ( "IImg2Name", objChild.getImage2Name() );
			report.put ( "IImg3", encodedstringImage3 );
			report.put ( "IImg3Name", objChild.getImage3Name() );
			report.put ( "IImg4", encodedstringImage4 );
			report.put ( "IImg4Name", objChild.getImage4Name() );
			report.put ( "IImg5", encodedstringImage5 );
			report.put ( "IImg5Name", objChild.getImage5Name() );
			// This is the last put, so if any earlier put throws, the caught exception leaves an
			// empty object to be returned.
			profile.put ( SharedVariables.TAG_D, report );
		} catch ( Exception e ) {
		}
		return profile;
	}

	/**
	 * Posts the pending rows in list order and clears the pending table once all of them have gone
	 * through.
	 */
	class callServiceForPendingSubmit extends AsyncTask < Void, Void, Void > {
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show ( getActivity(), "Please wait ...", "Posting issue/incident ...", true );
			ringProgressDialog.setCancelable ( false );
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground ( Void...params ) {
			// When offline, nothing is posted and JSON_PARSE_RESPONSE keeps its earlier value.
			if ( SharedFunctions.isInternetOn ( getActivity() ) ) {
				if ( arrPendingRows.size() != 0 ) {
					for ( int i = 0; i < arrPendingRows.size(); i++ ) {
						// Cleared before every submit, and the loop stops at the first row that
						// fails, so the value read in onPostExecute is empty only when every row
						// was posted.
						SharedVariables.JSON_PARSE_RESPONSE = "";
						SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_R_ISSUES;
						// getR_JSONObject runs here on the background thread and reads
						// arrPendingRows by index.
						SharedFunctions.callUrlForPostRequest ( SharedVariables.postR_Issue, getActivity(), getR_JSONObject( i ) );
						if ( !SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase ( "" ) )
							break;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute ( Void result ) {
			super.onPostExecute ( result );
			// Example: with three rows where the second fails, the loop stops with a non-empty
			// response, nothing is dropped, and all three rows stay pending for the next refresh.
			if ( arrPendingRows.size() != 0 ) {
				if ( SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase ( "" ) ) {
					// The table, the in-memory list and the green icon are all reset together, so
					// the next refresh reports NO_PENDING_DATA.
					db.dropR_PendingTable();
					arrPendingRows = new ArrayList < Parent >();
					ivRefresh.setImageResource ( R.drawable.refresh_selector );
					SharedFunctions.showToast ( getActivity(), SharedVariables.DATA_SUBMITTED, SharedVariables.ALERT );
				} 
			}
			ringProgressDialog.cancel();
		}
	}

	/**
	 * Runs the same user-details request as callService, but always continues into pending
	 * submission. When fetching fails, it logs the user out.
	 */
	class callServiceForAuth extends AsyncTask < Void, Void, Void > {
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show ( getActivity(), "Please wait !!!", "Authenticating ...", true );
			ringProgressDialog.setCancelable ( false );
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground ( Void...params ) {
			try {
				if ( SharedFunctions.isInternetOn ( getActivity() ) ) {
					SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
					SharedVariables.USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences ( getActivity(), SharedVariables.USER_ID_HEADER );
					SharedVariables.PASSWORD_VALUE = new SharedFunctions().getPassword ( getActivity() );
					SharedFunctions.callUrlForGetRequest ( SharedVariables.fetchUerDetailsUri_Part1 + SharedFunctions.retrieveStringFromPreferences ( getActivity(), SharedVariables.USER_ID_HEADER ) + SharedVariables.fetchUerDetailsUri_Part2, getActivity() );
				}
				else {
					// doInBackground is off the UI thread, so the toast is posted through
					// runOnUiThread.
					getActivity().runOnUiThread ( new Runnable() {
						@Override
						public void run () {
							SharedFunctions.showToast ( getActivity(), SharedVariables.ERROR_NETWORK, SharedVariables.ALERT );
						}
					});
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute ( Void result ) {
			super.onPostExecute ( result );
			if ( SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase ( "" ) ) {
				if ( SharedFunctions.isInternetOn ( getActivity() ) ) {
					if ( arrPendingRows.size() > 0 ) {
						( new R_ReportsFragment.callServiceForPendingSubmit() ).execute();
					} 
					else {
						SharedFunctions.showToast ( getActivity(), SharedVariables.NO_PENDING_DATA, SharedVariables.ALERT );
					}
				}
				else {
					SharedFunctions.showToast ( getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT );
				}
			} 
			else if ( SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase ( SharedVariables.ERROR_IN_FETCHING_RESPONSE ) ) {
				// The dialog is not cancelable, so the only way out is OK. OK clears REMEMBER_ME,
				// opens LoginActivity in a cleared task and finishes the host, which must be a
				// Dashboard for the cast.
				AlertDialog.Builder alertDialogbBuilder = new AlertDialog.Builder ( getActivity() );
				alertDialogbBuilder.setTitle ( SharedVariables.ALERT ).setMessage ( SharedVariables.ERROR_IN_FETCHING_RESPONSE ).setCancelable ( false );
				alertDialogbBuilder.setPositiveButton ( "OK", new DialogInterface.OnClickListener() {
					public void onClick ( DialogInterface dialog, int id ) {
						SharedFunctions.saveBooleanIntoPreferences ( getActivity(), SharedVariables.REMEMBER_ME, false );
						Intent intent = new Intent ( getActivity(), LoginActivity.class );
						// NEW_TASK together with CLEAR_TASK removes the existing task, so Back
						// cannot return to this screen.
						intent.addFlags ( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
						getActivity().startActivity ( intent );
						dialog.cancel();
						( (Dashboard) getActivity() ).finishActivity();
					}
				} );
				AlertDialog alertDialog = alertDialogbBuilder.create();
				alertDialog.show();
			}
			ringProgressDialog.cancel();
		}
	}

	/**
	 * Creates db, so it must run before anything else here touches the database. It then wires the
	 * refresh and back icons and the date labels.
	 */
	private void setHeaderAndDate ( View v ) {
		db = new DatabaseHelper ( getActivity() );
		RelativeLayout layHeader = (RelativeLayout) v.findViewById ( R.id.rLayHeader );
		TextView tvNewIssue = (TextView) layHeader.findViewById ( R.id.tvHeaderCommon );
		tvNewIssue.setText ( SharedVariables.HEADER_REPORTS );
		ivRefresh = (ImageView)v.findViewById ( R.id.ivRefresh );
		ivRefresh.setVisibility(ImageView.VISIBLE);
		// A green icon means at least one row is waiting in the pending table.
		arrPendingRows = db.getDataFromR_PendingTable();
		if ( arrPendingRows.size() > 0 ) {
			ivRefresh.setImageResource ( R.drawable.refresh_green );
		}
		else {
			ivRefresh.setImageResource ( R.drawable.refresh_selector );
		}
		// Each click starts a new callService with the "refresh" flag, which posts pending rows
		// after the user-details request.
		ivRefresh.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				flagfor_click = "refresh";	
				( new R_ReportsFragment.callService() ).execute();
			}
		});
		ImageView ivBack = (ImageView) v.findViewById ( R.id.ivBack );
		ivBack.setVisibility ( ImageView.VISIBLE );
		tvSelectedFromDate = (TextView) v.findViewById(R.id.tvSelectedFromId);
		tvSelectedToDate = (TextView) v.findViewById(R.id.tvSelectedToId);
		tvSelectedFromDate.setText("From Date : "+fromDate);
		tvSelectedToDate.setText("To Date : "+toDate);
		
		// Back removes this fragment from the back stack.
		ivBack.setOnClickListener ( new View.OnClickListener() {
			@Override
			public void onClick ( View arg0 ) {
				finishFragment();	
			}
		} );
	}

	private void finishFragment() {
		// Pops synchronously; if the back stack is empty, nothing happens.
		getFragmentManager().popBackStackImmediate();
	}
	
	/**
	 * Returns the stored report headers, or an empty list if the query throws, so callers see size
	 * 0 in both cases.
	 */
	private ArrayList < Parent > getDataOfReports() {
		ArrayList < Parent > arrData = new ArrayList < Parent > ();
		try {
			arrData = db.getParentFromR_ReportMster();
		} catch ( Exception e ) {
			e.getMessage();
		}
		return arrData;
	}

	private void setListViewAdapter() {
		// The adapter keeps a reference to the arrIssues list as it is at this moment.
		adap = new CustomExpandableListAdapter ( getActivity(), arrIssues );
		expListView.setAdapter ( adap );
		
		ExpandableListView.OnGroupExpandListener listener;
		listener = new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand ( int groupPosition ) {
				// Keeps a single group open. Example: with group 0 open, expanding group 2
				// collapses 0 and stores 2; expanding the group that is already stored collapses
				// nothing.
				if ( lastExpandedPosition != -1 && groupPosition != lastExpandedPosition ) {
					expListView.collapseGroup ( lastExpandedPosition );
				}
				lastExpandedPosition = groupPosition;
				// The stored issue number drives the detail lookup in getChildView and the detail
				// request.
				final Parent issue = (Parent) expListView.getAdapter().getItem ( groupPosition );
				selectedIssueId = issue.getIssueNo();
			}
		};		
		expListView.setOnGroupExpandListener ( listener );
	}

	
	
	private void initialiseViews ( View v ) {
		// Starts with an empty list; rows arrive only after the list fetch.
		arrIssues = new ArrayList < Parent > ();
		expListView = (ExpandableListView) v.findViewById ( R.id.expListView_myIssues );
	}

	/**
	 * Groups are Parent rows and children are each row's arrChild entries. The child content comes
	 * from selectedIssueId, not from the child's position.
	 */
	public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater;
		private ArrayList < Parent > rows;

		public CustomExpandableListAdapter ( Context context,
				ArrayList < Parent > mAppsList ) {
			this.rows = mAppsList;
			mInflater = (LayoutInflater) context
					.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
		}

		@Override
		public int getGroupCount() {
			return rows.size();
		}

		@Override
		public int getChildrenCount ( int groupPosition ) {
			return rows.get ( groupPosition ).arrChild.size();
		}

		@Override
		public Object getGroup ( int groupPosition ) {
			return rows.get ( groupPosition );
		}

		@Override
		public Object getChild ( int groupPosition, int childPosition ) {

			return rows.get ( groupPosition ).arrChild.get( childPosition );
		}

		/**
		 * Every id is 0 and hasStableIds is false, so the list cannot tell rows apart by id.
		 */
		@Override
		public long getGroupId ( int groupPosition ) {

			return 0;
		}

		@Override
		public long getChildId ( int groupPosition, int childPosition ) {

			return 0;
		}

		@Override
		public boolean hasStableIds() {

			return false;
		}

		@Override
		public View getGroupView ( int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent ) {
			try {
				// A recycled row is reused and only its colors, texts and icons are reset below.
				if ( convertView == null ) {
					convertView = mInflater.inflate ( R.layout.parent_expandable_listview, null );
				}
				final Parent group = (Parent) getGroup ( groupPosition );
				TextView tvIssueNoHeader = (TextView) convertView.findViewById ( R.id.tvIssueNoHeader );
				TextView tvIssueNo = (TextView) convertView.findViewById ( R.id.tvIssueNo );
				TextView tvDate = (TextView) convertView.findViewById ( R.id.tvDate );
				TextView tvDateHeader = (TextView) convertView.findViewById ( R.id.tvDateHeader );
				TextView tvTime = (TextView) convertView.findViewById ( R.id.tvTime );
				TextView tvTimeHeader = (TextView) convertView.findViewById ( R.id.tvTimeH );
				TextView tvStatusHeader = (TextView) convertView.findViewById ( R.id.tvStatusHeader );
				ImageView ivStatusType = (ImageView) convertView.findViewById ( R.id.ivStatusType );
				ImageView ivExpandedCheck = (ImageView) convertView.findViewById ( R.id.ivExpandedCheck );
				RelativeLayout layParent = (RelativeLayout) convertView.findViewById ( R.id.rLayParent );
				// Expanded rows get a white background with blue text and a down arrow; collapsed
				// rows get the reverse colors and an up arrow.
				if ( isExpanded ) {
					layParent.setBackgroundColor ( Color.parseColor ( "#FFFFFF" ) );
					tvIssueNo.setTextColor ( Color.parseColor ( SharedVariables.blueColor ) );
					tvDate.setTextColor ( Color.parseColor ( SharedVariables.blueColor ) );
					tvTime.setTextColor ( Color.parseColor ( SharedVariables.blueColor ) );
					tvIssueNoHeader.setTextColor ( Color.parseColor ( SharedVariables.blueColor ) );
					tvDateHeader.setTextColor ( Color.parseColor ( SharedVariables.blueColor ) );
					tvTimeHeader.setTextColor ( Color.parseColor ( SharedVariables.blueColor ) );
					tvStatusHeader.setTextColor ( Color.parseColor ( SharedVariables.blueColor ) );
					ivExpandedCheck.setBackgroundResource ( R.drawable.blue_arrow_down );
				}
				else {
					layParent.setBackgroundColor ( Color.parseColor ( SharedVariables.blueColor ) );
					tvIssueNo.setTextColor ( Color.parseColor ( "#FFFFFF" ) );
					tvDate.setTextColor ( Color.parseColor ( "#FFFFFF" ) );
					tvTime.setTextColor ( Color.parseColor ( "#FFFFFF" ) );
					tvIssueNoHeader.setTextColor ( Color.parseColor ( "#FFFFFF" ) );
					tvDateHeader.setTextColor ( Color.parseColor ( "#FFFFFF" ) );
					tvTimeHeader.setTextColor ( Color.parseColor ( "#FFFFFF" ) );
					tvStatusHeader.setTextColor ( Color.parseColor ( "#FFFFFF" ) );
					ivExpandedCheck.setBackgroundResource ( R.drawable.arrow_up );
				}
				tvIssueNo.setText ( " : " + group.getIssueNo() );
				tvDate.setText ( " : " + group.getDate() );
				tvTime.setText ( " : " + group.getTime() );
				// The status is compared case-insensitively against the three constants. Any other
				// value leaves the icon a recycled row already had.
				if ( group.getStatusType() .equalsIgnoreCase ( SharedVariables.R_COMPLETED ) ) {
					ivStatusType.setBackgroundResource ( R.drawable.completed );
				} else if ( group.getStatusType() .equalsIgnoreCase ( SharedVariables.R_WIP ) ) {
					ivStatusType.setBackgroundResource ( R.drawable.inprogress );
				} else if ( group.getStatusType() .equalsIgnoreCase ( SharedVariables.R_PENDING ) ) {
					ivStatusType.setBackgroundResource ( R.drawable.pending );
				}
				// Tags the row view with its issue number as text.
				convertView.setTag ( "" + group.getIssueNo() );
			} catch ( Exception e ) {
				e.getMessage();
			}
			return convertView;
		}

		@Override
		public View getChildView ( int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent ) {
			
			// Only a newly inflated row updates the view field; a recycled one leaves it pointing
			// at the last row inflated.
			if ( convertView == null ) {
				convertView = mInflater.inflate ( R.layout.child_expandable_listview, null );
				view = convertView;
			}
			try {
				// A non-empty description means the details are already stored, so they are shown
				// straight away. Otherwise the details are fetched, and the fetch task calls
				// setChildData when it ends.
				child = db.getChildFromReportMster ( selectedIssueId );
				if ( child.getIssueDesc() != null && !child.getIssueDesc() .equalsIgnoreCase ( "" ) ) {
					setChildData();
				}
				else {
					startSyncTaskForChild();
				}
			} 
			catch ( Exception e ) {
				SharedFunctions.showToast ( getActivity(), "Error in fetching data."
						+ "Please contact your admin", SharedVariables.ALERT );
				e.getMessage();
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable ( int groupPosition, int childPosition ) {
			return true;
		}
	}
	
	//display child data from the database
	public void setChildData() {
		// Fills the child row held in view with the stored details of selectedIssueId.
		String category, severity;
		// A new holder is made on each call and is not kept as the row's tag, so every call looks
		// up the widgets again.
		ViewHolder holder = new ViewHolder();
		// Reads the details again, because after a fetch this is the first read of the new data.
		child = db.getChildFromR_ReportMster( selectedIssueId );
		holder.tvTitle = (TextView) view.findViewById ( R.id.etTitleMyIssues );
		holder.tvDesc = (TextView) view.findViewById ( R.id.etDescMyIssues );
		holder.tvLocation = (TextView) view.findViewById ( R.id.etLocation );
		holder.tvPhotos = (TextView) view.findViewById ( R.id.tvPhotos );
		holder.tvSafetyIncident = (TextView) view.findViewById ( R.id.etSafetyIncidentAsMyIssues );
		holder.tvSeverity = (TextView) view.findViewById ( R.id.etSeverityMyIssues );
		holder.tvPlant = (TextView) view.findViewById ( R.id.etPlantMyIssues );
		holder.tvImediateCause = (TextView) view.findViewById ( R.id.etImdCause );
		holder.layGallery = (LinearLayout) view.findViewById ( R.id.lLayGallery );
		holder.layImdcause = (LinearLayout) view.findViewById ( R.id.layoutImdcause );

		try {
			ArrayList<Media> arrImages = child.getArrImages();
			// Both a null list and an empty list clear the gallery and show the no-photos text.
			if (arrImages != null) {
				if ( arrImages.size() != 0 ) {
					holder.tvPhotos.setText ( "PHOTOS" );
					// The gallery is cleared before drawing, so repeated calls for the shared view
					// do not stack thumbnail rows.
					holder.layGallery.removeAllViews();
					drawImages ( holder.layGallery, view, child.getArrImages() );
				} else {
					holder.layGallery.removeAllViews();
					holder.tvPhotos.setText ( "PHOTOS : No photos available" );
				}
			} else {
				holder.layGallery.removeAllViews();
				holder.tvPhotos.setText ( "PHOTOS : No photos available" );
			}
		} catch ( Exception e ) {
			holder.tvPhotos.setText ( "PHOTOS : No photos available" );
			e.getMessage();
		}
		holder.tvTitle.setText ( child.getTitle() );
		holder.tvDesc.setText ( child.getIssueDesc() );
		holder.tvLocation.setText ( child.getLocationDesc() );
		// The stored ids are turned into names here, and the names are what the visibility rules
		// below compare.
		category = db.getR_CategoryNameFromId ( child.getIncident() );
		severity = db.getSeverityNameFromId ( child.getSeverity() );
		holder.tvSafetyIncident.setText ( category );
		holder.tvSeverity.setText ( severity );
		// Hidden first, since this view is shared by every expanded issue.
		holder.layImdcause.setVisibility ( LinearLayout.GONE );
		try {
			// Near Miss with High or Very High severity shows the immediate cause row. Unsafe
			// Act/Condition and Incident with any of the four severities hide it.
			if ( category.equalsIgnoreCase ( "Near Miss" ) && ( severity.equalsIgnoreCase ( "High" ) || severity.equalsIgnoreCase ( "Very High" ) ) ) {
				holder.layImdcause.setVisibility ( LinearLayout.VISIBLE );
				// The immediate-cause text is read from the database by issue number.
				holder.tvImediateCause.setText ( db.getImediateCauseID ( selectedIssueId ) );
			}
			if ( category.equalsIgnoreCase ( "Unsafe Act/Condition" ) && ( severity.equalsIgnoreCase ( "High" ) || severity.equalsIgnoreCase ( "Very High" ) || severity.equalsIgnoreCase ( "Very Low" ) || severity.equalsIgnoreCase ( "Low" ) ) ) {
				holder.layImdcause.setVisibility ( LinearLayout.GONE );
			}
			if ( category.equalsIgnoreCase ( "Incident (Injury/Damage)" ) && ( severity.equalsIgnoreCase ( "High" ) || severity.equalsIgnoreCase ( "Very High" ) || severity.equalsIgnoreCase ( "Very Low" ) || severity.equalsIgnoreCase ( "Low" ) ) ) {
				holder.layImdcause.setVisibility ( LinearLayout.GONE );
			}
		} catch ( Exception e ) {
			String alert = String.valueOf ( e.getMessage() );
		}
		// The plant is stored as an id and shown by name.
		holder.tvPlant.setText ( db.getR_PlantNameFromId ( child.getPlantName() ) );
	}

	/**
	 * Fetches the details for selectedIssueId. The URL is the detail prefix, the id and the same
	 * suffix used by the user-details request.
	 */
	class callServiceForChild extends AsyncTask < Void, Void, Void > {
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show ( getActivity(), "Please wait ...", "Fetching data ...", true );
			ringProgressDialog.setCancelable ( false );
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground ( Void...params ) {
			try {
				if ( SharedFunctions.isInternetOn ( getActivity() ) ) {
					SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_DETAIL_DATA_FOR_REPORTS;
					SharedFunctions.callUrlForGetRequest ( SharedVariables.fetchR_IssueDetails_MyIssues_Part1 + selectedIssueId + SharedVariables.fetchUerDetailsUri_Part2, getActivity() );
				}
				else {
					getActivity().runOnUiThread ( new Runnable() {
						@Override
						public void run () {
							SharedFunctions.showToast ( getActivity(), SharedVariables.ERROR_NETWORK, SharedVariables.ALERT );
						}
					});
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute ( Void result ) {
			super.onPostExecute ( result );
			// setChildData runs even after an offline run or a failed request, and then shows
			// whatever the database holds.
			ringProgressDialog.cancel();
			setChildData();
		}
	}

	/**
	 * Fetches the report list for fromDate to toDate and then shows the stored headers.
	 */
	class callServiceForParent extends AsyncTask < Void, Void, Void > {
		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show ( getActivity(), "Please wait ...", "Fetching data ...", true );
			ringProgressDialog.setCancelable ( false );
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground ( Void...params ) {
			try {
				if ( SharedFunctions.isInternetOn ( getActivity() ) ) {
					SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_LIST_DATA_FOR_REPORTS;
					// The range covers whole days, from 00:00:00 on fromDate to 23:59:59 on
					// toDate, after both dates are reformatted with FORMAT_DASH_DDMMYY. %20 and
					// %27 are URL-encoded spaces and single quotes.
					SharedFunctions.callUrlForGetRequest ( SharedVariables.R_DOMAIN_NAME + "ZEHS_RAKSHA_SRV/ReportSet?$filter=FromDate%20eq%20datetime%27"+ SharedFunctions.changeDateFormat(SharedVariables.FORMAT_DASH_DDMMYY, fromDate) +"T00:00:00%27%20and%20ToDate%20eq%20datetime%27"+SharedFunctions.changeDateFormat(SharedVariables.FORMAT_DASH_DDMMYY, toDate)+"T23:59:59%27&$format=json", getActivity() );
				}
				else {
					getActivity().runOnUiThread ( new Runnable() {
						@Override
						public void run () {
							SharedFunctions.showToast ( getActivity(), SharedVariables.ERROR_NETWORK, SharedVariables.ALERT );
						}
					});
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute ( Void result ) {
			super.onPostExecute ( result );
			ringProgressDialog.cancel();
			try {
		    	// A failed copy is only logged, and the list still loads.
		    	db.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
		    } catch ( IOException e ) {
		    	e.printStackTrace();
		    }
			try {
				arrIssues = getDataOfReports();
				// With no rows, only a toast is shown and no adapter is set, so the list keeps
				// whatever it showed before.
				if ( arrIssues.size() == 0) {
					Toast.makeText(getActivity(), "No records Found", Toast.LENGTH_LONG).show();
				} else {
					setListViewAdapter();
				}
			} catch ( Exception e ) {
				String message = e.getMessage().toString();
			}
		}
	}

	/**
	 * Adds one LinearLayout to layout, holding a 100 by 100 thumbnail for each image in array
	 * order, with a 5-pixel margin on each side. LinearLayout defaults to horizontal, so the
	 * thumbnails form a single row.
	 */
	public void drawImages ( LinearLayout layout, View convertView, ArrayList < Media > array_Images ) {
		try {
			LinearLayout galleryWrapper;
			galleryWrapper = new LinearLayout ( getActivity() );
			// An empty list adds nothing to layout.
			if ( array_Images.size() != 0 ) {
				for ( int i = 0; i < array_Images.size(); i++ ) {
					ImageView imageView = new ImageView ( getActivity() );
					Media objMedia = array_Images.get ( i );
					// An exception on any image lands in the outer catch, so the images after it
					// are skipped and the wrapper is never added.
					Bitmap bitmap = BitmapFactory.decodeByteArray ( objMedia.getArrImage(), 0, objMedia.getArrImage().length );
					Bitmap resizedBitmap = SharedFunctions.changeBitmapSize ( bitmap, 100, 100, false );
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams ( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
					params.setMargins ( 5, 5, 5, 5 );
					imageView.setLayoutParams ( params );
					imageView.setImageBitmap ( resizedBitmap );
					// A final copy lets the click listener capture the full-size bitmap.
					final Bitmap bitmapLarge = bitmap;
					imageView.setOnClickListener ( new View.OnClickListener() {

						@Override
						public void onClick ( View v ) {
							showPopup ( v, bitmapLarge );
						}
					} );
					galleryWrapper.addView ( imageView );
				}
				layout.addView ( galleryWrapper );
			}
		} catch ( Exception e ) {
			e.getMessage();
		}
	}

	// Shows the issue images in a full-screen popup gallery
	public void showPopup ( View fromView, Bitmap bitmap ) {
		// Index 0 is used as the popup width and index 1 as its height.
		int[] dimension = SharedFunctions.getDimesnsionsOfScreen ( getActivity() );
		LayoutInflater inflater1 = getActivity().getLayoutInflater();
		View pagerView = inflater1.inflate ( R.layout.pager_adapter, null );
		final PopupWindow popupWindow = new PopupWindow ( pagerView, dimension[0], dimension[1] );
		viewPager = (ViewPager) pagerView.findViewById ( R.id.viewPager );
		ImageView ivExitImage = (ImageView) pagerView.findViewById ( R.id.ivExitImage );
		// The pager pages through every image of child, the record that setChildData loaded last.
		GalleryCustomAdapter galCusAdap = new GalleryCustomAdapter ( getActivity(), child.getArrImages() );
		viewPager.setAdapter ( galCusAdap );
		// A focusable popup takes touches and key events away from the window behind it.
		popupWindow.setFocusable ( true );
		ivExitImage.setOnClickListener ( new View.OnClickListener() {
			@Override
			public void onClick ( View v ) {
				popupWindow.dismiss();
			}
		} );
		// A background drawable is set because PopupWindow needs one for Back and outside touches
		// to dismiss it on older Android versions.
		popupWindow.setBackgroundDrawable ( new ColorDrawable() );
		int[] location = new int[2];
		fromView.getLocationOnScreen ( location );
		// The popup is centered on the screen.
		popupWindow.showAtLocation ( fromView, Gravity.CENTER, 0, 0 );
	}

	/**
	 * Widget references for one setChildData call.
	 */
	public class ViewHolder {
		TextView	tvTitle, tvDesc, tvSafetyIncident, tvSeverity, tvPlant, tvLocation, tvImediateCause, tvPhotos;
		LinearLayout layGallery, layImdcause;
	}
		
	/**
	 * Checks the connection before creating a task, so offline taps only show a toast.
	 */
	private void startSyncTaskForChild() {
		if ( SharedFunctions.isInternetOn ( getActivity() ) ) {
			( new R_ReportsFragment.callServiceForChild() ).execute();
		}
		else {
			SharedFunctions.showToast ( getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT );
		}
	}

	private void startSyncTaskForParent() {
		if ( SharedFunctions.isInternetOn ( getActivity() ) ) {
			// Clears the stored reports again right before the list fetch.
			db.dropR_ReportMaster();
			( new R_ReportsFragment.callServiceForParent() ).execute();
		}
		else {
			SharedFunctions.showToast ( getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT );
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// CrashManager is registered on every resume.
		checkForCrashes();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The UpdateManager registered in onCreateView is unregistered on pause and again on
		// destroy.
		unregisterManagers();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterManagers();
	}

	private void checkForCrashes() {
		CrashManager.register ( getActivity() );
	}
	
	private void checkForUpdates() {
		UpdateManager.register ( getActivity() );
	}
	
	private void unregisterManagers() {
		UpdateManager.unregister();
	}

}
