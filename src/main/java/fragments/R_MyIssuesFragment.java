/*
 * Shows the signed-in user's reported issues as an expandable list read from the local database,
 * and keeps them in step with a web service. On creation the issues are loaded and bound, and the
 * flag `flagfor_clik` is set to "myIssue" before `callService` runs. `callService` always fetches
 * user details first. Its `onPostExecute` then picks the next task by that flag: "myIssue"
 * refreshes statuses, "expand" loads one issue's details, and "refresh" posts the rows waiting in
 * the pending table. The tasks, the adapter and the detail binding share fields such as
 * `selectedIssueId`, `child`, `view` and `flagfor_clik`, and static `SharedVariables` values such
 * as `JSON_PARSE_RESPONSE`.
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.solvano.fennevex.R;

import db.DatabaseHelper;

import googleanalytics.ApplicationActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import models.Child;
import models.Media;
import models.Parent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

import fennevex.Dashboard;
import fennevex.LoginActivity;

/**
 * Fragment whose fields carry state between the list adapter, the click handlers and the
 * background tasks, so the order in which they run matters.
 */
public class R_MyIssuesFragment extends Fragment {
	ExpandableListView expListView;
	CustomExpandableListAdapter adap;
	ArrayList<Parent> arrIssues;
	DatabaseHelper db;
	ViewPager viewPager;
	/**
	 * Detail record of the issue last loaded from the database; `showPopup` builds its gallery
	 * from this object's images.
	 */
	Child child;
	/**
	 * Issue number recorded by the group-expand listener; `getChildView`, `setChildData` and
	 * `callServiceForChild` all look up details by this id rather than by list position.
	 */
	String selectedIssueId = "";
	/**
	 * Rows waiting in the local pending table, loaded once in `setHeader`, posted by
	 * `callServiceForPendingSubmit`, and replaced by an empty list only after all of them are
	 * posted.
	 */
	ArrayList<Parent> arrPendingRows;
	/**
	 * Child row view that `getChildView` inflated most recently; `setChildData` finds all its
	 * widgets inside this view, so it must be set before any bind.
	 */
	View view = null;
	/**
	 * Routing key that `callService.onPostExecute` reads to pick the follow-up task: "myIssue",
	 * "expand" or "refresh".
	 */
	String flagfor_clik = "";
	ImageView ivRefresh;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// `setHeader` must run before `getDataForListView` because it creates `db`.
		// `intialiseViews` must run before `setParentList` because it finds `expListView`.
		rootView = inflater.inflate(R.layout.my_issues_fragment, container,
				false);
		setHeader(rootView);
		intialiseViews((LinearLayout) rootView.findViewById(R.id.layIssues));

		// Get tracker.
		((ApplicationActivity) this.getActivity().getApplication())
				.getTracker(ApplicationActivity.TrackerName.APP_TRACKER);
		arrIssues = getDataForListView();
		setParentList();
		flagfor_clik = "myIssue";
		// The flag is set before the task starts, so that the user-details call chains into
		// `callServiceForList`.
		startAsyncTaskForMyIssue();
		return rootView;
	}

	/**
	 * Builds a new adapter over the current `arrIssues` on every call, including after a status
	 * refresh. It also installs a new expand listener, so the listener's remembered group restarts
	 * at -1. Any exception here is swallowed.
	 */
	void setParentList() {
		try {
			adap = new CustomExpandableListAdapter(getActivity(), arrIssues);
			expListView.setAdapter(adap);
			expListView
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

						// Last expanded group, so that only one group stays open. For example,
						// expanding group 2 while group 0 is open collapses 0 and stores 2.
						// Expanding the stored group again skips the collapse.
						int previousItem = -1;

						@Override
						public void onGroupExpand(int groupPosition) {
							if (groupPosition != previousItem)
								expListView.collapseGroup(previousItem);
							previousItem = groupPosition;
							Parent tempParent = (Parent) expListView
									.getAdapter().getItem(groupPosition);
							// The issue number of the expanded group becomes the key for loading
							// its details in the child view.
							selectedIssueId = tempParent.getIssueNo();

						}
					});
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Checks connectivity before starting the user-details call. When offline it only shows a
	 * toast and leaves the list as loaded from the database.
	 */
	private void startAsyncTaskForMyIssue() {
		boolean isConnected = SharedFunctions.isInternetOn(getActivity());
		if (isConnected) {
			new callService().execute();
		} else {
			SharedFunctions.showToast(getActivity(),
					SharedVariables.CHECK_INTERNET_CONNECTION,
					SharedVariables.ALERT);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this.getActivity()).reportActivityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this.getActivity()).reportActivityStop(getActivity());
	}

	/**
	 * Same connectivity check and launch as the initial load. It is reached from `getChildView`
	 * after the flag has been set to "expand", so the chain ends in `callServiceForChild`.
	 */
	private void startSyncTaskForChild() {
		boolean isConnected = SharedFunctions.isInternetOn(getActivity());
		if (isConnected) {
			new callService().execute();
		} else {
			SharedFunctions.showToast(getActivity(),
					SharedVariables.CHECK_INTERNET_CONNECTION,
					SharedVariables.ALERT);
		}
	}

	/**
	 * Creates the database helper that every later database call uses, sets the header text, and
	 * wires the back and refresh buttons.
	 */
	private void setHeader(View header) {
		db = new DatabaseHelper(getActivity());
		RelativeLayout mRelativeLayout = (RelativeLayout) header
				.findViewById(R.id.rLayHeader);
		TextView tvHeader = (TextView) mRelativeLayout
				.findViewById(R.id.tvHeaderCommon);
		tvHeader.setText(SharedVariables.HEADER_MY_ISSUES);

		ivRefresh = (ImageView) header.findViewById(R.id.ivRefresh);
		ivRefresh.setVisibility(View.VISIBLE);

		ImageView back = (ImageView) header.findViewById(R.id.ivBack);
		back.setVisibility(View.VISIBLE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishFragment();
			}
		});

		arrPendingRows = db.getDataFromR_PendingTable();

		// A green refresh icon signals that at least one pending row exists.
		// `callServiceForPendingSubmit` switches it back after a full submit.
		if (arrPendingRows.size() > 0) {
			ivRefresh.setImageResource(R.drawable.refresh_green);
		} else {
			ivRefresh.setImageResource(R.drawable.refresh_selector);
		}

		ivRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh click starts the user-details call without checking connectivity
				// first; the connectivity check happens in `callService.onPostExecute` before any
				// pending rows are sent.
				flagfor_clik = "refresh";
				new callService().execute();
			}
		});
	}

	/**
	 * Builds the POST body for pending row `i` from the first child of that row. At most five
	 * images are Base64-encoded into `img1`–`img5`; any image past index 4 is not sent. For
	 * example, a row with three images fills IImg1–IImg3 and sends "" for IImg4 and IImg5. Every
	 * exception is swallowed, so a failure gives a partly filled or empty object instead of an
	 * error.
	 */
	public JSONObject getR_JSONObject(int i) {
		JSONObject jItems = new JSONObject();
		String img1 = "";
		String img2 = "";
		String img3 = "";
		String img4 = "";
		String img5 = "";

		Parent p = arrPendingRows.get(i);
		// Only the first child of the pending row is read. This line sits outside the try blocks,
		// so an empty child list throws to the caller.
		Child child = p.arrChild.get(0);
		ArrayList<Media> arrImages = child.getArrImages();
		try {
			if (arrImages.size() > 0) {
				for (int j = 0; j < arrImages.size(); j++) {
					try {
						byte[] imgByte = child.getArrImages().get(j)
								.getArrImage();
						// Image position `j` maps to slot j+1. An array of one byte or less is
						// sent as "", the same value as a missing image.
						if (j == 0) {
							if (imgByte.length > 1)
								img1 = Base64.encodeToString(imgByte,
										Base64.DEFAULT);
							else
								img1 = "";
						} else if (j == 1) {
							if (imgByte.length > 1)
								img2 = Base64.encodeToString(imgByte,
										Base64.DEFAULT);
							else
								img2 = "";
						} else if (j == 2) {
							if (imgByte.length > 1)
								img3 = Base64.encodeToString(imgByte,
										Base64.DEFAULT);
							else
								img3 = "";
						} else if (j == 3) {
							if (imgByte.length > 1)
								img4 = Base64.encodeToString(imgByte,
										Base64.DEFAULT);
							else
								img4 = "";
						} else if (j == 4) {
							if (imgByte.length > 1)
								img5 = Base64.encodeToString(imgByte,
										Base64.DEFAULT);
							else
								img5 = "";
						}

					} catch (Exception e) {
						e.getMessage();
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

		// The detail values go into an inner object. Some keys come from `SharedVariables`
		// constants and the rest are fixed literals that the service expects.
		try {
			JSONObject jObjectD = new JSONObject();

			jObjectD.put(SharedVariables.TAG_PLANT, child.getPlantName());
			jObjectD.put("CreatedDate", child.getCreatedOn());
			jObjectD.put(SharedVariables.TAG_SEVERITY, child.getSeverity());
			jObjectD.put(SharedVariables.TAG_CATEGORY, child.getIncident());
			jObjectD.put(SharedVariables.TAG_TITLE, child.getTitle());
			jObjectD.put("LocDescription", child.getLocationDesc());
			jObjectD.put("ZzcommentText", child.getIssueDesc());
			jObjectD.put("Immicause", child.getImdCause_id());
			jObjectD.put("Immiaction", child.getPopupAction());
			jObjectD.put(SharedVariables.TAG_TYPE, child.getType());
			jObjectD.put(SharedVariables.TAG_SUBTYPE, child.getSubType());

			jObjectD.put("IImg1", img1);
			jObjectD.put("IImg1Name", child.getImage1Name());

			jObjectD.put("IImg2", img2);
			jObjectD.put("IImg2Name", child.getImage2Name());

			jObjectD.put("IImg3", img3);
			jObjectD.put("IImg3Name", child.getImage3Name());

			jObjectD.put("IImg4", img4);
			jObjectD.put("IImg4Name", child.getImage4Name());

			jObjectD.put("IImg5", img5);
			jObjectD.put("IImg5Name", child.getImage5Name());

			// Wraps the inner object under the `TAG_D` key, so the body has the form {TAG_D:
			// {...}}.
			jItems.put(SharedVariables.TAG_D, jObjectD);

		} catch (Exception e) {
			e.getMessage();
		}

		return jItems;

	}

	private void finishFragment() {
		// Pops this fragment off the back stack at once, returning to the previous screen.
		getFragmentManager().popBackStackImmediate();
	}

	/**
	 * Reads the issue headers from the local table, then copies the database out. If the read
	 * succeeds and the copy throws, the loaded list is still returned. If the read itself throws,
	 * an empty list is returned.
	 */
	private ArrayList<Parent> getDataForListView() {
		ArrayList<Parent> tempParentList = new ArrayList<Parent>();
		try {
			tempParentList = db.getParentFromR_IssueMster();
			db.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
		} catch (Exception e) {
			e.getMessage();
		}
		return tempParentList;
	}

	private void intialiseViews(View bodyView) {
		// This empty list is replaced right away by `getDataForListView` in `onCreateView`.
		arrIssues = new ArrayList<Parent>();
		expListView = (ExpandableListView) bodyView
				.findViewById(R.id.expListView_myIssues);
	}

	/**
	 * Opens a focusable popup the size of the screen, with a swipeable gallery over the images of
	 * the current `child`. Which images it shows therefore depends on the issue that
	 * `setChildData` or `getChildView` loaded last. The exit icon dismisses the popup.
	 */
	private void showPopup(View view, Bitmap bitmap) {
		int[] dimensions = SharedFunctions
				.getDimesnsionsOfScreen(getActivity());

		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View popupView = inflater
				.inflate(R.layout.pager_adapter, null, false);
		final PopupWindow popupWindow = new PopupWindow(popupView,
				dimensions[0], dimensions[1]);
		viewPager = (ViewPager) popupView.findViewById(R.id.viewPager);
		ImageView btnExit = (ImageView) popupView.findViewById(R.id.ivExitImage);

		GalleryCustomAdapter adap = new GalleryCustomAdapter(getActivity(),
				child.getArrImages());
		viewPager.setAdapter(adap);

		popupWindow.setFocusable(true);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setBackgroundDrawable(new ColorDrawable());
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Adds one thumbnail per image to `parentLayout`. Each image is decoded from its bytes, scaled
	 * to 100x100 and wrapped in its own layout, with a 5-pixel margin on every side. Tapping a
	 * thumbnail opens the full-screen gallery. An empty list adds nothing. An exception stops the
	 * loop but keeps the thumbnails already added.
	 */
	public void drawImages(final LinearLayout parentLayout, View view,
			ArrayList<Media> arrIssueImages) {
		try {
			if (arrIssueImages.size() != 0) {
				for (int i = 0; i < arrIssueImages.size(); i++) {
					LinearLayout newLayout = new LinearLayout(getActivity());

					ImageView iv = new ImageView(getActivity());
					Media media = arrIssueImages.get(i);
					final Bitmap bitmapLarge = BitmapFactory.decodeByteArray(
							media.getArrImage(), 0,
							media.getArrImage().length);
					Bitmap bitmapSmall = SharedFunctions.changeBitmapSize(
							bitmapLarge, 100, 100, false);
					android.widget.LinearLayout.LayoutParams lpImg = new android.widget.LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lpImg.setMargins(5, 5, 5, 5);
					iv.setLayoutParams(lpImg);
					iv.setImageBitmap(bitmapSmall);

					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopup(v, bitmapLarge);
						}
					});

					newLayout.addView(iv);
					parentLayout.addView(newLayout);
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Reloads the issue's details from the database by `selectedIssueId` and writes them into the
	 * child view held in `view`. The ViewHolder is built anew on each call and is not cached on
	 * the view.
	 */
	public void setChildData() {

		ViewHolder holderView = new ViewHolder();
		child = db.getChildFromR_IssueMster(selectedIssueId);

		holderView.tvTitle = (TextView) view.findViewById(R.id.etTitleMyIssues);
		holderView.tvPhotos = (TextView) view.findViewById(R.id.tvPhotos);
		holderView.tvDesc = (TextView) view.findViewById(R.id.etDescMyIssues);
		holderView.tvLocation = (TextView) view.findViewById(R.id.etLocation);
		holderView.tvSafetyIncident = (TextView) view
				.findViewById(R.id.etSafetyIncidentAsMyIssues);
		holderView.tvSeverity = (TextView) view
				.findViewById(R.id.etSeverityMyIssues);
		holderView.tvImediateCause = (TextView) view
				.findViewById(R.id.etImdCause);
		holderView.layImdcause = (LinearLayout) view
				.findViewById(R.id.layoutImdcause);
		holderView.layGallery = (LinearLayout) view
				.findViewById(R.id.lLayGallery);
		holderView.tvPlant = (TextView) view.findViewById(R.id.etPlantMyIssues);

		// Show the gallery only when the issue has photos
		try {
			ArrayList<Media> arrLastStep = child.getArrImages();
			if (arrLastStep != null) {
				if (arrLastStep.size() != 0) {
					holderView.tvPhotos.setText("PHOTOS");

					// Clearing the gallery first keeps thumbnails from piling up when the same
					// view is bound again. The empty and null branches also clear it, so no old
					// issue's photos remain.
					holderView.layGallery.removeAllViews();
					drawImages(holderView.layGallery, view,
							child.getArrImages());

				} else {
					holderView.layGallery.removeAllViews();
					holderView.tvPhotos.setText("PHOTOS : No photos available");
				}
			} else {
				holderView.layGallery.removeAllViews();
				holderView.tvPhotos.setText("PHOTOS : No photos available");
			}

		} catch (Exception e) {
			holderView.tvPhotos.setText("PHOTOS : No photos available");
			e.getMessage();
		}

		holderView.tvTitle.setText(child.getTitle());

		holderView.tvDesc.setText(child.getIssueDesc());
		holderView.tvLocation.setText(child.getLocationDesc());

		// Category and severity are stored as ids and turned into display names through the
		// database; the names also drive the immediate-cause rule below.
		String categoryName = db.getR_CategoryNameFromId(child.getIncident());
		String severityName = db.getSeverityNameFromId(child.getSeverity());

		holderView.tvSafetyIncident.setText(categoryName);
		holderView.tvSeverity.setText(severityName);

		// Immediate cause is shown only for high-severity near misses
		holderView.layImdcause.setVisibility(View.GONE);
		// The names are compared without regard to case, so "near miss" with "very high" shows the
		// immediate-cause row, filled from the database for the selected issue. A null name throws
		// here and is caught, which leaves the row hidden.
		try {
			if (categoryName.equalsIgnoreCase("Near Miss")
					&& (severityName.equalsIgnoreCase("High") || severityName
							.equalsIgnoreCase("Very High"))) {
				holderView.layImdcause.setVisibility(View.VISIBLE);
				holderView.tvImediateCause.setText(db
						.getImediateCauseID(selectedIssueId));
			}

			if (categoryName
					.equalsIgnoreCase("Unsafe Act/Condition")
					&& (severityName.equalsIgnoreCase("High")
							|| severityName
									.equalsIgnoreCase("Very High")
							|| severityName
									.equalsIgnoreCase("Very Low") || severityName
								.equalsIgnoreCase("Low"))) {
				holderView.layImdcause.setVisibility(View.GONE);
			}
			if (categoryName
					.equalsIgnoreCase("Incident (Injury/Damage)")
					&& (severityName.equalsIgnoreCase("High")
							|| severityName
									.equalsIgnoreCase("Very High")
							|| severityName
									.equalsIgnoreCase("Very Low") || severityName
								.equalsIgnoreCase("Low"))) {
				holderView.layImdcause.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			String.valueOf(e.getMessage());
		}
		// The plant is also stored as an id and turned into a name for display.
		holderView.tvPlant.setText(db.getR_PlantNameFromId(child.getPlantName()));
	}

	/**
	 * Plain holder for the widgets of one detail bind, filled by `setChildData` each time it runs.
	 */
	public class ViewHolder {
		LinearLayout layGallery, layImdcause;
		TextView tvTitle;
		TextView tvPhotos;
		TextView tvDesc;
		TextView tvLocation;
		TextView tvSafetyIncident;
		TextView tvSeverity;
		TextView tvImediateCause;
		TextView tvPlant;
	}

	/**
	 * Adapter with one group per `Parent` in `rows`. Its children are that parent's `arrChild`
	 * entries, but child views show data loaded by `selectedIssueId`.
	 */
	public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater mInflater;
		private ArrayList<Parent> rows;

		public CustomExpandableListAdapter(Context context,
				ArrayList<Parent> rows) {

			// The list is kept by reference, so the adapter reads the same `arrIssues` object that
			// `callServiceForList` updates.
			this.rows = rows;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return rows.get(groupPosition).arrChild.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * Inflates the child layout only when no recycled view is given, and stores that new view
		 * in the fragment's `view` field for `setChildData`. If the stored issue has no
		 * description, its details are fetched from the server through the chained tasks.
		 * Otherwise the row is bound from the database right away. Any failure shows an error
		 * toast.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			try {
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.child_expandable_listview, null);
					view = convertView;
				}
				// The record is chosen by `selectedIssueId`, not by `groupPosition`, so the child
				// view shows the issue that the expand listener last recorded.
				child = db.getChildFromR_IssueMster(selectedIssueId);
				if (child.getIssueDesc() == null
						|| child.getIssueDesc().equalsIgnoreCase("")) {
					// Call (Parent --> Fetch User Details) and then Get Child
					// details
					flagfor_clik = "expand";
					// The flag must be "expand" before the user-details call finishes, so that
					// `callService` continues with `callServiceForChild`.
					startSyncTaskForChild();
				} else {
					setChildData();
				}
			} catch (Exception e) {
				SharedFunctions.showToast(getActivity(),
						"Error in fetching data.Please contact your admin",
						SharedVariables.ALERT);
				e.getMessage();
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return rows.get(groupPosition).arrChild.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return rows.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return rows.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		/**
		 * Draws an issue header in one of two color schemes. An expanded header has a white
		 * background, blue text and a down arrow. A collapsed header has a blue background, white
		 * text and an up arrow. Any exception, such as a null status, is swallowed and the rest of
		 * the bind is skipped.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.parent_expandable_listview, null);
				}
				Parent row = (Parent) getGroup(groupPosition);
				TextView tvIssNoHead = (TextView) convertView
						.findViewById(R.id.tvIssueNoHeader);
				TextView tvIssNo = (TextView) convertView
						.findViewById(R.id.tvIssueNo);
				TextView tvDate = (TextView) convertView
						.findViewById(R.id.tvDate);
				TextView tvDateH = (TextView) convertView
						.findViewById(R.id.tvDateHeader);
				TextView tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				TextView tvTimeH = (TextView) convertView
						.findViewById(R.id.tvTimeH);
				TextView tvStatus = (TextView) convertView
						.findViewById(R.id.tvStatusHeader);
				ImageView ivStatus = (ImageView) convertView
						.findViewById(R.id.ivStatusType);
				ImageView ivExpand = (ImageView) convertView
						.findViewById(R.id.ivExpandedCheck);
				RelativeLayout rlayParent = (RelativeLayout) convertView
						.findViewById(R.id.rLayParent);

				if (isExpanded) {
					// Expanded view should come here...
					rlayParent.setBackgroundColor(Color.parseColor("#FFFFFF"));

					tvIssNo.setTextColor(Color.parseColor(SharedVariables.blueColor));
					tvDate.setTextColor(Color.parseColor(SharedVariables.blueColor));
					tvTime.setTextColor(Color.parseColor(SharedVariables.blueColor));
					tvIssNoHead.setTextColor(Color.parseColor(SharedVariables.blueColor));
					tvDateH.setTextColor(Color.parseColor(SharedVariables.blueColor));
					tvTimeH.setTextColor(Color.parseColor(SharedVariables.blueColor));
					tvStatus.setTextColor(Color.parseColor(SharedVariables.blueColor));
					ivExpand.setBackgroundResource(R.drawable.blue_arrow_down);
				} else {
					// Non-expanded view should come here...
					rlayParent.setBackgroundColor(Color.parseColor(SharedVariables.blueColor));

					tvIssNo.setTextColor(Color.parseColor("#FFFFFF"));
					tvDate.setTextColor(Color.parseColor("#FFFFFF"));
					tvTime.setTextColor(Color.parseColor("#FFFFFF"));
					tvIssNoHead.setTextColor(Color.parseColor("#FFFFFF"));
					tvDateH.setTextColor(Color.parseColor("#FFFFFF"));
					tvTimeH.setTextColor(Color.parseColor("#FFFFFF"));
					tvStatus.setTextColor(Color.parseColor("#FFFFFF"));
					ivExpand.setBackgroundResource(R.drawable.arrow_up);
				}

				tvIssNo.setText(" : " + row.getIssueNo());
				tvDate.setText(" : " + row.getDate());
				tvTime.setText(" : " + row.getTime());

				// The five known statuses are matched without regard to case. A status matching
				// none of them leaves whatever icon the recycled view last had.
				if (row.getStatusType().equalsIgnoreCase(SharedVariables.R_VOID)) {
					ivStatus.setBackgroundResource(R.drawable.none);
				} else if (row.getStatusType().equalsIgnoreCase(SharedVariables.R_COMPLETED)) {
					ivStatus.setBackgroundResource(R.drawable.completed);
				} else if (row.getStatusType().equalsIgnoreCase(SharedVariables.R_WIP)) {
					ivStatus.setBackgroundResource(R.drawable.inprogress);
				} else if (row.getStatusType().equalsIgnoreCase(SharedVariables.R_PENDING)) {
					ivStatus.setBackgroundResource(R.drawable.pending);
				} else if (row.getStatusType().equalsIgnoreCase(SharedVariables.R_REOPENED)) {
					ivStatus.setBackgroundResource(R.drawable.reopened);
				}

				// Tags the header view with its issue number as a string.
				convertView.setTag("" + row.getIssueNo());
			} catch (Exception e) {
				e.getMessage();
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * First step of every server chain: a GET for the user's details, which also sets the static
	 * id and password values. `onPostExecute` reads the shared `JSON_PARSE_RESPONSE`. An empty
	 * value means success and the next task follows the flag. The error constant sends the user to
	 * the login screen. Any other value only closes the progress dialog.
	 */
	class callService extends AsyncTask<Void, Void, Void> {

		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(getActivity(),
					"Please wait !!!", "Authenticating ...", true);
			// The progress dialog cannot be dismissed by the user, so taps are blocked until
			// `onPostExecute` cancels it.
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				boolean isConnected = SharedFunctions
						.isInternetOn(getActivity());
				if (isConnected) {
					// These static values are read by later calls; `callServiceForList` builds its
					// URL from `USER_ID_VALUE`, so this task has to finish before that one starts.
					SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
					SharedVariables.USER_ID_VALUE = SharedFunctions
							.retrieveStringFromPreferences(getActivity(),
									SharedVariables.USER_ID_HEADER);
					SharedVariables.PASSWORD_VALUE = new SharedFunctions()
							.getPassword(getActivity());
					// The request URL is the first URI part, then the stored user id, then the
					// second URI part.
					SharedFunctions.callUrlForGetRequest(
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

			if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {

				if (flagfor_clik.equalsIgnoreCase("refresh")) {

					boolean isConnected = SharedFunctions
							.isInternetOn(getActivity());

					if (isConnected) {
						// `arrPendingRows` is the list loaded in `setHeader`. If it is empty, no
						// submit is started and only a toast is shown.
						if (arrPendingRows.size() > 0) {
							new callServiceForPendingSubmit().execute();
						} else {
							SharedFunctions.showToast(getActivity(),
									SharedVariables.NO_PENDING_DATA,
									SharedVariables.ALERT);
						}
					} else {
						SharedFunctions.showToast(getActivity(),
								SharedVariables.CHECK_INTERNET_CONNECTION,
								SharedVariables.ALERT);
					}
				} else if (flagfor_clik.equalsIgnoreCase("expand")) {
					new callServiceForChild().execute();
				} else if (flagfor_clik.equalsIgnoreCase("myIssue")) {
					new callServiceForList().execute();
				}
			} else if (SharedVariables.JSON_PARSE_RESPONSE
					.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)) {
				// On a fetch error, the OK button turns off "remember me" and starts the login
				// screen in a cleared task. It then finishes the host activity, which the cast
				// requires to be a `Dashboard`.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						getActivity());

				// set title
				alertDialogBuilder
						.setTitle(SharedVariables.ALERT)
						.setMessage(SharedVariables.ERROR_IN_FETCHING_RESPONSE)
						.setCancelable(false);

				alertDialogBuilder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								SharedFunctions
										.saveBooleanIntoPreferences(
												getActivity(),
												SharedVariables.REMEMBER_ME,
												false);
								Intent myIntent = new Intent(getActivity(),
										LoginActivity.class);
								myIntent.addFlags(
										Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								getActivity().startActivity(myIntent);
								dialog.cancel();
								((Dashboard) getActivity()).finishActivity();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
			// The progress dialog is closed on every path, including when the response matches
			// neither branch.
			ringProgressDialog.cancel();
		}
	}

	/**
	 * Posts every pending row to the service in order. `onPostExecute` then clears the local
	 * pending table only if no row failed.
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

			boolean isConnected = SharedFunctions.isInternetOn(getActivity());
			// When offline or when nothing is pending, no request is made.
			if (isConnected && arrPendingRows.size() != 0) {
				for (int i = 0; i < arrPendingRows.size(); i++) {
					// The shared response is reset before every PUT, and the loop stops at the
					// first row that fails, so the check in onPostExecute sees an empty response
					// only when every row was posted.
					SharedVariables.JSON_PARSE_RESPONSE = "";
					SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_R_ISSUES;
					// The body for each row is built on the background thread from
					// `arrPendingRows`, which the UI thread replaces only in `onPostExecute`,
					// after this loop has finished.
					SharedFunctions.callUrlForPostRequest(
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
			// After a full submit, the pending table is dropped, the in-memory list is emptied and
			// the refresh icon goes back to normal. If any row failed, the table and list are left
			// untouched.
			if (arrPendingRows.size() != 0
					&& SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {
				db.dropR_PendingTable();
				arrPendingRows = new ArrayList<Parent>();
				ivRefresh.setImageResource(R.drawable.refresh_selector);
				SharedFunctions.showToast(getActivity(),
						SharedVariables.DATA_SUBMITTED, SharedVariables.ALERT);
			}

			ringProgressDialog.cancel();
		}
	}

	/**
	 * Fetches the user's issue list from the server and copies each returned status onto the
	 * matching local issue, both in memory and in the database. The list is then rebuilt.
	 */
	class callServiceForList extends AsyncTask<Void, Void, Void> {
		ProgressDialog ringProgressDialog;
		String jsonString = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(getActivity(),
					"Please wait ...", "Fetching data ...", true);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (SharedFunctions.isInternetOn(getActivity())) {
					// The URL depends on `USER_ID_VALUE`, which `callService` set earlier in the
					// same chain.
					jsonString = SharedFunctions
							.getJSONAsync(
									SharedVariables.fetchR_IssueList_MyIssues1
											+ SharedVariables.USER_ID_VALUE
											+ SharedVariables.fetchR_IssueList_MyIssues2,
									getActivity());
				} else {
					// The toast is posted to the UI thread because `doInBackground` runs on a
					// worker thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SharedFunctions.showToast(getActivity(), SharedVariables.ERROR_NETWORK, SharedVariables.ALERT);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ringProgressDialog.cancel();

			// A new local helper is created here and used in place of the `db` field for the
			// status updates below.
			DatabaseHelper db = new DatabaseHelper(getActivity());
			// An empty response (offline or a failed fetch) skips parsing and leaves the list as
			// it was, without rebuilding the adapter.
			if (!jsonString.isEmpty()) {
				try {
					JSONObject jObj = new JSONObject(jsonString)
							.getJSONObject("d");
					JSONArray jArray = jObj.getJSONArray("results");

					// The list is reversed for the scan and reversed back afterwards, so its order
					// does not change. Because the scan stops at the first match, an id that
					// appears twice is updated only at its later original position. For example,
					// an id at positions 1 and 4 updates position 4 only.
					Collections.reverse(arrIssues);

					for (int i = 0; i < jArray.length(); i++) {
						for (int j = 0; j < arrIssues.size(); j++) {
							if (jArray.getJSONObject(i).getString("Id")
									.equalsIgnoreCase(arrIssues.get(j).getIssueNo())) {
								// For updating status (Open, Void, Closed, etc..) 
								arrIssues.get(j).setStatusType(
										(jArray.getJSONObject(i)
												.getString("Status")));
								db.updateStatusR_IssueMaster(
										jArray.getJSONObject(i).getString("Id"),
										jArray.getJSONObject(i).getString(
												"Status"));
								break;
							}
						}
					}
					Collections.reverse(arrIssues);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The adapter is rebuilt even when parsing stopped partway with a JSONException,
				// so any statuses updated before the error are shown.
				setParentList();
			}
		}
	}

	/**
	 * Requests the details of the selected issue. The URL is built from the issue-details prefix,
	 * `selectedIssueId` and the same suffix as the user-details URI.
	 */
	class callServiceForChild extends AsyncTask<Void, Void, Void> {

		ProgressDialog ringProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(getActivity(),
					"Please wait ...", "Fetching data ...", true);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				boolean isConnected = SharedFunctions
						.isInternetOn(getActivity());
				if (isConnected) {
					// Sets the shared service name before the request, in the same way as the
					// user-details call.
					SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_DETAIL_DATA_FOR_MY_ISSUES;
					SharedFunctions
							.callUrlForGetRequest(
									SharedVariables.fetchR_IssueDetails_MyIssues_Part1
											+ selectedIssueId
											+ SharedVariables.fetchUerDetailsUri_Part2,
									getActivity());
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SharedFunctions.showToast(getActivity(), SharedVariables.ERROR_NETWORK, SharedVariables.ALERT);
						}
					});
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ringProgressDialog.cancel();
			// `setChildData` reads the issue again from the database, not from this task's
			// response, and it runs even when the device was offline.
			setChildData();
		}
	}
}
