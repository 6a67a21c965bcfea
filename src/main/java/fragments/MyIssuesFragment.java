/*
 * Lists the user's stored issues as an expandable list, one group row per issue read from the
 * local database, with a child area that shows the details of the expanded issue. Expanding a
 * group stores its issue number in selectedIssueId. The child view then fills itself from the
 * database, or, when no description is stored, runs callService and then callServiceForChild to
 * fetch the details before setChildData fills the view. The refresh icon runs callService and then
 * callServiceForPendingSubmit, which posts each pending row as JSON built by getJSONObject. The
 * tasks pass results through static SharedVariables fields, mainly JSON_PARSE_RESPONSE, and
 * through flagfor_clik.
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

import models.Child;
import models.Media;
import models.Parent;

import org.json.JSONObject;

import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

import fennevex.Dashboard;
import fennevex.LoginActivity;

public class MyIssuesFragment extends Fragment {

    ExpandableListView expListView;
    CustomExpandableListAdapter adap;
    /**
     * Rows from getParentFromIssueMster; the adapter is given this same list reference, not a copy
     * made here.
     */
    ArrayList<Parent> arrIssues;
    ImageView ivRefresh;
    /**
     * Last child read from the database for selectedIssueId; showPopup takes its images from here,
     * so it reflects the most recently filled issue.
     */
    Child child;
    /**
     * Issue number of the most recently expanded group, empty until a group expands; used in the
     * detail URL and in every database lookup for the child area.
     */
    String selectedIssueId = "";
    /**
     * The child row view inflated by the adapter; setChildData finds all its widgets here, so it
     * must be set by getChildView before setChildData runs.
     */
    View view = null;
    ViewPager viewPager;
    /**
     * Rows of the pending table read in setHeader; its size picks the refresh icon and decides
     * whether anything is posted.
     */
    ArrayList<Parent> arrPendingRows;
    /**
     * Created in setHeader, so setHeader has to run before getDataForListView or any other
     * database use.
     */
    DatabaseHelper db;
    View rootView;
    /**
     * Either "refresh" or "expand", set just before callService runs; callService.onPostExecute
     * picks its follow-up task from this value.
     */
    String flagfor_clik = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setHeader goes first because it creates db, which getDataForListView needs a few lines
        // later.
        rootView = inflater.inflate(R.layout.my_issues_fragment, container, false);
        setHeader(rootView);
        LinearLayout lLay = (LinearLayout) rootView.findViewById(R.id.layIssues);
        // Passes the layIssues layout, inside which intialiseViews looks up the expandable list.
        intialiseViews(lLay);
        ((ApplicationActivity) getActivity().getApplication())
                .getTracker(ApplicationActivity.TrackerName.APP_TRACKER);
        // Replaces the empty list made in intialiseViews with the stored issues.
        arrIssues = getDataForListView();
        try {
            adap = new CustomExpandableListAdapter(getActivity(), arrIssues);
            expListView.setAdapter(adap);
            // Keep only one group expanded at a time and remember the selected issue
            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                // Starts at -1, meaning no group is open yet, so the first expansion passes -1 to
                // collapseGroup.
                int previousItem = -1;

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != previousItem)
                        expListView.collapseGroup(previousItem);
                    previousItem = groupPosition;
                    // getChildView and callServiceForChild read selectedIssueId, so it is
                    // refreshed on every expansion.
                    Parent p = (Parent) expListView.getAdapter().getItem(groupPosition);
                    selectedIssueId = p.getIssueNo();
                }
            });
        } catch (Exception e) {
            // Any exception while attaching the adapter is ignored and the inflated layout is
            // still returned.
            e.getMessage();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so the analytics session follows the fragment's
        // visible lifetime.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }

    /**
     * Called from getChildView after flagfor_clik is set to "expand", so a successful callService
     * goes on to callServiceForChild; offline, only a toast is shown and nothing is fetched.
     */
    private void startSyncTaskForChild() {
        if (SharedFunctions.isInternetOn(getActivity())) {
            new callService().execute();
        } else {
            SharedFunctions.showToast(getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
        }
    }

    /**
     * Besides filling the header, creates db and reads the pending table; a green refresh icon
     * means rows are waiting to be posted.
     */
    private void setHeader(View view) {
        db = new DatabaseHelper(getActivity());
        RelativeLayout function = (RelativeLayout) view.findViewById(R.id.rLayHeader);
        TextView tvHeader = (TextView) function.findViewById(R.id.tvHeaderCommon);
        tvHeader.setText(SharedVariables.HEADER_MY_ISSUES);
        ivRefresh = (ImageView) view.findViewById(R.id.ivRefresh);
        ivRefresh.setVisibility(View.VISIBLE);
        ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        arrPendingRows = db.getDataFromPendingTable();
        if (arrPendingRows.size() > 0)
            ivRefresh.setImageResource(R.drawable.refresh_green);
        else
            ivRefresh.setImageResource(R.drawable.refresh_selector);
        ivRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before execute so callService.onPostExecute takes the pending-submit branch.
                flagfor_clik = "refresh";
                // No connectivity check here; callService checks in doInBackground and again in
                // onPostExecute.
                new callService().execute();
            }
        });
    }

    /**
     * Requests the user details with the stored user id before either follow-up task. An empty
     * JSON_PARSE_RESPONSE afterwards counts as success, and ERROR_IN_FETCHING_RESPONSE sends the
     * user back to the login screen.
     */
    class callService extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks input until onPostExecute cancels it.
            ringProgressDialog = ProgressDialog
                    .show(getActivity(), "Please wait !!!", "Authenticating ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (SharedFunctions.isInternetOn(getActivity()))
                {
                    // The request helper gets only the URL and activity, so the service name and
                    // credentials are placed in shared static fields before the call.
                    SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
                    SharedVariables.USER_ID_VALUE = SharedFunctions
                            .retrieveStringFromPreferences(getActivity(),SharedVariables.USER_ID_HEADER);
                    SharedVariables.PASSWORD_VALUE = new SharedFunctions().getPassword(getActivity());
                    // The URI is Part1, the stored user id, then Part2; for user id "u1" it is
                    // Part1 + "u1" + Part2.
                    String uri = SharedVariables.fetchUerDetailsUri_Part1
                            +
                            SharedFunctions.retrieveStringFromPreferences(getActivity(),
                                    SharedVariables.USER_ID_HEADER)
                            +
                            SharedVariables.fetchUerDetailsUri_Part2;
                    SharedFunctions.callUrlForGetRequest(uri, getActivity());
                }
            } catch (IOException e) {
                // The IOException is only printed; onPostExecute still runs and branches on
                // whatever JSON_PARSE_RESPONSE holds.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Success path: the flag chooses the follow-up task, and a flag that is neither value
            // does nothing but close the dialog.
            if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {
                if (flagfor_clik.equalsIgnoreCase("refresh")) {
                    if (SharedFunctions.isInternetOn(getActivity())) {
                        // With no pending rows, the user gets a toast instead of a post.
                        if (arrPendingRows.size() > 0) {
                            new callServiceForPendingSubmit().execute();
                        } else {
                            SharedFunctions.showToast(getActivity(),
                                    SharedVariables.NO_PENDING_DATA, SharedVariables.ALERT);
                        }
                    } else {
                        SharedFunctions.showToast(getActivity(),
                                SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
                    }
                } else if (flagfor_clik.equalsIgnoreCase("expand")) {
                    new callServiceForChild().execute();
                }

            }
            else if(SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(SharedVariables.ALERT).setMessage(SharedVariables.ERROR_IN_FETCHING_RESPONSE).setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        SharedFunctions.saveBooleanIntoPreferences(getActivity(), SharedVariables.REMEMBER_ME, false);
                        Intent intent = new Intent(getActivity(),LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task with
                        // the old activities removed, so back does not return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(intent);
                        dialog.cancel();
                        ((Dashboard)getActivity()).finishActivity();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            // Runs on every path, so the dialog is always closed, even after the error alert is
            // shown.
            ringProgressDialog.cancel();
        }
    }

    /**
     * Fetches the details of selectedIssueId, then calls setChildData, which rereads the database
     * to fill the shared child view.
     */
    class callServiceForChild extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...",
                    "Fetching data ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (SharedFunctions.isInternetOn(getActivity())) {
                    SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_DETAIL_DATA_FOR_MY_ISSUES;
                    // The URI is Part1, the selected issue number, then Part2; for issue "42" it
                    // is Part1 + "42" + Part2.
                    String uri = SharedVariables.fetchIssueDetails_MyIssues_Part1
                            +
                            selectedIssueId
                            +
                            SharedVariables.fetchIssueDetails_MyIssues_Part2;
                    SharedFunctions.callUrlForGetRequest(uri, getActivity());
                } else {

                    // doInBackground runs off the UI thread, so the toast is posted to the UI
                    // thread.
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
            // Runs even after a failed or skipped request; setChildData then shows whatever the
            // database holds for the issue.
            setChildData();
        }
    }

    /**
     * Groups are the Parent rows and children are each Parent's arrChild entries; group rows show
     * summary fields and the child row shows the selected issue's details.
     */
    public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

        private ArrayList<Parent> rows;
        private LayoutInflater mInflater;

        public CustomExpandableListAdapter(Context context, ArrayList<Parent> rows) {
            this.rows = rows;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getGroupCount() {
            return rows.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A Parent with an empty arrChild shows no child row, so getChildView is never called
            // for it.
            return rows.get(groupPosition).arrChild.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return rows.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return rows.get(groupPosition).arrChild.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds returns false, so the list cannot use ids to track
            // rows.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view,
                                 ViewGroup parent) {
            try {
                // Recycled views are reused, and a layout is inflated only when none is passed in.
                if (view == null) {
                    view = mInflater.inflate(R.layout.parent_expandable_listview, null);
                }
                final Parent parentRow = (Parent) getGroup(groupPosition);
                TextView tvIssueNoHeader = (TextView) view.findViewById(R.id.tvIssueNoHeader);
                TextView tvIssueNo = (TextView) view.findViewById(R.id.tvIssueNo);
                TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
                TextView tvDateHeader = (TextView) view.findViewById(R.id.tvDateHeader);
                TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
                TextView tvTimeH = (TextView) view.findViewById(R.id.tvTimeH);
                TextView tvStatusHeader = (TextView) view.findViewById(R.id.tvStatusHeader);
                ImageView ivStatus = (ImageView) view.findViewById(R.id.ivStatusType);
                ImageView ivExpandedCheck = (ImageView) view.findViewById(R.id.ivExpandedCheck);
                RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.rLayParent);
                // Expanded rows get a white background with blue text and a down arrow; collapsed
                // rows get the reverse colors and an up arrow.
                if (isExpanded) {                    
                    rLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvIssueNo.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvDate.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvTime.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvIssueNoHeader.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvDateHeader.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvTimeH.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvStatusHeader.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    ivExpandedCheck.setBackgroundResource(R.drawable.blue_arrow_down);                   
                }else
                {
                    rLayout.setBackgroundColor(Color.parseColor(SharedVariables.blueColor));
                    tvIssueNo.setTextColor(Color.parseColor("#FFFFFF"));
                    tvDate.setTextColor(Color.parseColor("#FFFFFF"));
                    tvTime.setTextColor(Color.parseColor("#FFFFFF"));
                    tvIssueNoHeader.setTextColor(Color.parseColor("#FFFFFF"));
                    tvDateHeader.setTextColor(Color.parseColor("#FFFFFF"));
                    tvTimeH.setTextColor(Color.parseColor("#FFFFFF"));
                    tvStatusHeader.setTextColor(Color.parseColor("#FFFFFF"));
                    ivExpandedCheck.setBackgroundResource(R.drawable.arrow_up);
                }
                // Values get a " : " prefix; issue "42" shows as " : 42".
                tvIssueNo.setText(" : " + parentRow.getIssueNo());
                tvDate.setText(" : " + parentRow.getDate());
                tvTime.setText(" : " + parentRow.getTime());
                // Status is matched case-insensitively. A status matching none of the five leaves
                // the icon a recycled view already had, and a null status throws, which the catch
                // below absorbs.
                if (parentRow.getStatusType().equalsIgnoreCase(SharedVariables.VOID))
                    ivStatus.setBackgroundResource(R.drawable.none);
                else if (parentRow.getStatusType().equalsIgnoreCase(SharedVariables.COMPLETED))
                    ivStatus.setBackgroundResource(R.drawable.completed);
                else if (parentRow.getStatusType().equalsIgnoreCase(SharedVariables.WIP))
                    ivStatus.setBackgroundResource(R.drawable.inprogress);
                else if (parentRow.getStatusType().equalsIgnoreCase(SharedVariables.PENDING))
                    ivStatus.setBackgroundResource(R.drawable.pending);
                else if (parentRow.getStatusType().equalsIgnoreCase(SharedVariables.REOPENED))
                    ivStatus.setBackgroundResource(R.drawable.reopened);
                // Tags the row with its issue number as a string.
                view.setTag("" + parentRow.getIssueNo());
            } catch (Exception e) {
                e.getMessage();
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                                 View view, ViewGroup parent) {
            try {
                if (view == null) {
                    view = mInflater.inflate(R.layout.child_expandable_listview, null);
                    // The fragment keeps this view so setChildData, which may run later from
                    // callServiceForChild, can find the child widgets.
                    MyIssuesFragment.this.view = view;
                }
                // Show stored details if present, otherwise fetch them from the server
                child = db.getChildFromIssueMster(selectedIssueId);
                // A non-null, non-empty description is taken to mean the details are already
                // stored.
                if (child.getIssueDesc() != null && !child.getIssueDesc().equalsIgnoreCase(""))
                    setChildData();
                else {
                    // The flag makes callService go on to callServiceForChild rather than the
                    // pending submit.
                    flagfor_clik = "expand";
                    startSyncTaskForChild();
                }
            } catch (Exception e) {
                // Any exception here shows a toast and still returns the view.
                SharedFunctions.showToast(getActivity(),
                        "Error in fetching data.Please contact your admin", SharedVariables.ALERT);
                e.getMessage();
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Builds the POST body for pending row i from its first child. Images fill slots 1 to 5 in
     * list order, and images past the fifth are left out. Slots with null bytes stay "": if only
     * images 0 and 2 have bytes, base1 and base3 are filled and base2 stays empty. All fields sit
     * in an inner object stored under TAG_D.
     */
    public JSONObject getJSONObject(int i) {
        // Each pending row needs at least one child; with an empty arrChild, get(0) throws
        // IndexOutOfBoundsException.
        Child child = arrPendingRows.get(i).arrChild.get(0);
        String base1 = "", base2 = "", base3 = "", base4 = "", base5 = "";
        ArrayList<Media> arrImages = child.getArrImages();
        try {
            if (arrImages.size() > 0) {
                for (int j = 0; j < arrImages.size(); j++) {
                    byte[] bytes = child.getArrImages().get(j).getArrImage();
                    // An empty slot of the pending row has no bytes and is skipped.
                    if (bytes == null)
                        continue;
                    if (j == 0)
                        base1 = Base64.encodeToString(bytes, Base64.DEFAULT);
                    else if (j == 1)
                        base2 = Base64.encodeToString(bytes, Base64.DEFAULT);
                    else if (j == 2)
                        base3 = Base64.encodeToString(bytes, Base64.DEFAULT);
                    else if (j == 3)
                        base4 = Base64.encodeToString(bytes, Base64.DEFAULT);
                    else if (j == 4)
                        base5 = Base64.encodeToString(bytes, Base64.DEFAULT);
                }
            }
        } catch (Exception e) {
            // If encoding any image throws, all five slots are cleared, so the row is sent without
            // images rather than with only some of them.
            base1 = "";
            base2 = "";
            base3 = "";
            base4 = "";
            base5 = "";
            e.getMessage();
        }
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is ignored, and the returned object may lack the TAG_D
        // entry.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(SharedVariables.TAG_PLANT, child.getPlantName());
            jsonObj.put(SharedVariables.TAG_CREATED_ON, child.getCreatedOn());
            jsonObj.put(SharedVariables.TAG_SEVERITY, child.getSeverity());
            jsonObj.put(SharedVariables.TAG_CATEGORY, child.getIncident());
            jsonObj.put(SharedVariables.TAG_TITLE, child.getTitle());
            jsonObj.put(SharedVariables.TAG_LOCATION, child.getLocationDesc());
            jsonObj.put(SharedVariables.TAG_ISSUE_DESC, child.getIssueDesc());
            jsonObj.put(SharedVariables.TAG_IMAGE_1, base1);
            jsonObj.put(SharedVariables.TAG_IMAGE_2, base2);
            jsonObj.put(SharedVariables.TAG_IMAGE_3, base3);
            jsonObj.put(SharedVariables.TAG_IMAGE_4, base4);
            jsonObj.put(SharedVariables.TAG_IMAGE_5, base5);
            jsonObject.put(SharedVariables.TAG_D, jsonObj);
        } catch (Exception e) {

        }
        return jsonObject;
    }

    /**
     * Posts pending rows in list order and clears the pending table only when JSON_PARSE_RESPONSE
     * is still empty afterwards.
     */
    class callServiceForPendingSubmit extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...",
                    "Posting issue/incident ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Offline or with no rows, nothing is posted and JSON_PARSE_RESPONSE is left as it
            // was.
            if (SharedFunctions.isInternetOn(getActivity()))
                if (arrPendingRows.size() != 0) {
                    for (int i = 0; i < arrPendingRows.size(); i++) {
                        // The response is reset before each PUT, and the loop stops at the first
                        // row that fails, so it stays empty only when every row was posted.
                        SharedVariables.JSON_PARSE_RESPONSE = "";
                        SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_ISSUES;
                        // Each row's JSON is built inside the loop, right before its request.
                        SharedFunctions.callUrlForPostRequest(SharedVariables.postIssue, getActivity(),getJSONObject(i));
                        if (!SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(""))
                            break;
                    }
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On success the table is dropped and the icon set back to normal. On failure the
            // table is kept, and the next refresh posts again from the first row.
            if (arrPendingRows.size() != 0 && SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {
                db.dropPendingTable();
                // Reset so a later refresh finds no rows and does not send them again.
                arrPendingRows = new ArrayList<Parent>();
                ivRefresh.setImageResource(R.drawable.refresh_selector);
                SharedFunctions.showToast(getActivity(), SharedVariables.DATA_SUBMITTED,
                        SharedVariables.ALERT);
            }
            ringProgressDialog.cancel();
        }
    }

    /**
     * Used by the back arrow; pops this fragment off the back stack right away instead of
     * scheduling it.
     */
    private void finishFragment() {
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Reads the issue rows and then calls copyDataBaseOut on every load. If the read throws, the
     * empty list is returned; if only the copy throws, the rows already read are returned.
     */
    private ArrayList<Parent> getDataForListView() {
        ArrayList<Parent> arr = new ArrayList<>();
        try {
            arr = db.getParentFromIssueMster();
            db.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
        } catch (Exception e) {
            e.getMessage();
        }
        return arr;
    }

    /**
     * The rootView parameter here is the layIssues layout passed in by onCreateView, not the
     * rootView field.
     */
    private void intialiseViews(View rootView) {
        arrIssues = new ArrayList<Parent>();
        expListView = (ExpandableListView) rootView.findViewById(R.id.expListView_myIssues);
    }

    /**
     * Opens a focusable popup the size of the screen with a pager over every image of the child
     * field, starting at its first page; the exit icon dismisses it.
     */
    private void showPopup(View v, Bitmap bitmap) {
        int[] arrScreen = SharedFunctions.getDimesnsionsOfScreen(getActivity());
        View root = getActivity().getLayoutInflater().inflate(R.layout.pager_adapter, null);
        final PopupWindow popupWindow = new PopupWindow(root, arrScreen[0], arrScreen[1]);
        viewPager = (ViewPager) root.findViewById(R.id.viewPager);
        ImageView ivExitImage = (ImageView) root.findViewById(R.id.ivExitImage);
        GalleryCustomAdapter adapter = new GalleryCustomAdapter(getActivity(),
                child.getArrImages());
        viewPager.setAdapter(adapter);
        popupWindow.setFocusable(true);
        ivExitImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // A background drawable is set so the focusable popup can be dismissed by the back key or
        // an outside touch.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        // Centered on the screen with no offset.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Groups the child widget lookups for one setChildData call; a new one is made on each call
     * rather than stored as a view tag.
     */
    public class ViewHolder {
        TextView tvTitle;
        TextView tvPhotos;
        TextView tvDesc;
        TextView tvLocation;
        TextView tvSafetyIncident;
        TextView tvSeverity;
        TextView tvImediateCause;
        LinearLayout layImdcause;
        LinearLayout layGallery;
        TextView tvPlant;
    }

    /**
     * Adds a thumbnail per image to lLay. Each image's bytes are decoded, scaled to 100 by 100,
     * wrapped in its own LinearLayout and appended, and a tap opens showPopup.
     */
    public void drawImages(LinearLayout lLay, View rootView, ArrayList<Media> arrMedia) {
        // An exception on any image, such as null bytes, ends the loop and leaves the earlier
        // thumbnails in place.
        try {
            if (arrMedia.size() != 0)
                for (int i = 0; i < arrMedia.size(); i++) {
                    LinearLayout layButtonP = new LinearLayout(getActivity());
                    ImageView im1 = new ImageView(getActivity());
                    final Media m = arrMedia.get(i);
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(m.getArrImage(), 0,
                            m.getArrImage().length);
                    Bitmap scaledBitmap = SharedFunctions.changeBitmapSize(bitmap, 100, 100, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels: 5 on each side.
                    params.setMargins(5, 5, 5, 5);
                    im1.setLayoutParams(params);
                    im1.setImageBitmap(scaledBitmap);
                    im1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showPopup(v, bitmap);
                        }
                    });
                    layButtonP.addView(im1);
                    lLay.addView(layButtonP);
                }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Rereads the child for selectedIssueId and writes it into the shared child view; view must
     * already be set by getChildView, or findViewById throws NullPointerException.
     */
    public void setChildData() {
        ViewHolder viewHolder = new ViewHolder();
        child = db.getChildFromIssueMster(selectedIssueId);
        viewHolder.tvTitle = (TextView) view.findViewById(R.id.etTitleMyIssues);
        viewHolder.tvPhotos = (TextView) view.findViewById(R.id.tvPhotos);
        viewHolder.tvDesc = (TextView) view.findViewById(R.id.etDescMyIssues);
        viewHolder.tvLocation = (TextView) view.findViewById(R.id.etLocation);
        viewHolder.tvSafetyIncident = (TextView) view
                .findViewById(R.id.etSafetyIncidentAsMyIssues);
        viewHolder.tvSeverity = (TextView) view.findViewById(R.id.etSeverityMyIssues);
        viewHolder.tvImediateCause = (TextView) view.findViewById(R.id.etImdCause);
        viewHolder.layImdcause = (LinearLayout) view.findViewById(R.id.layoutImdcause);
        viewHolder.layGallery = (LinearLayout) view.findViewById(R.id.lLayGallery);
        viewHolder.tvPlant = (TextView) view.findViewById(R.id.etPlantMyIssues);
        try {
            ArrayList<Media> arrPhoto = child.getArrImages();
            if (arrPhoto != null) {
                if (arrPhoto.size() != 0) {
                    viewHolder.tvPhotos.setText("PHOTOS");
                    // The gallery is cleared before drawing so thumbnails from the previously
                    // expanded issue do not stay.
                    viewHolder.layGallery.removeAllViews();
                    drawImages(viewHolder.layGallery, view, child.getArrImages());
                } else {
                    viewHolder.layGallery.removeAllViews();
                    viewHolder.tvPhotos.setText("PHOTOS : No photos available");
                }
            } else {
                viewHolder.layGallery.removeAllViews();
                viewHolder.tvPhotos.setText("PHOTOS : No photos available");
            }
        } catch (Exception e) {
            // If reading the photos throws, only the label changes, and any thumbnails already in
            // the gallery stay.
            viewHolder.tvPhotos.setText("PHOTOS : No photos available");
            e.getMessage();
        }
        viewHolder.tvTitle.setText(child.getTitle());
        viewHolder.tvDesc.setText(child.getIssueDesc());
        viewHolder.tvLocation.setText(child.getLocationDesc());
        // The category and severity ids are looked up by name here and again below for the
        // visibility checks.
        viewHolder.tvSafetyIncident.setText(db.getCategoryNameFromId(child.getIncident()));
        viewHolder.tvSeverity.setText(db.getSeverityNameFromId(child.getSeverity()));
        String category = db.getCategoryNameFromId(child.getIncident());
        String severity = db.getSeverityNameFromId(child.getSeverity());
        // Hidden first, since this view is shared by every expanded issue.
        viewHolder.layImdcause.setVisibility(View.GONE);
        try {
            // The immediate cause row appears only for "Near Miss" at High or Very High severity.
            // For the other two categories it is hidden at the four listed severities.
            if (category.equalsIgnoreCase("Near Miss")) {
                if (severity.equalsIgnoreCase("High")
                        || severity.equalsIgnoreCase("Very High")) {
                    viewHolder.layImdcause.setVisibility(View.VISIBLE);
                    // The immediate cause is read by issue number, not from the child object.
                    viewHolder.tvImediateCause.setText(db.getImediateCauseID(selectedIssueId));
                }
            }
            if (category.equalsIgnoreCase("Unsafe Act/Condition")) {
                if (severity.equalsIgnoreCase("High")
                        || severity.equalsIgnoreCase("Very High")
                        || severity.equalsIgnoreCase("Very Low")
                        || severity.equalsIgnoreCase("Low")) {
                    viewHolder.layImdcause.setVisibility(View.GONE);
                }
            }
            if (category.equalsIgnoreCase("Incident (Injury/Damage)")) {
                if (severity.equalsIgnoreCase("High")
                        || severity.equalsIgnoreCase("Very High")
                        || severity.equalsIgnoreCase("Very Low")
                        || severity.equalsIgnoreCase("Low")) {
                    viewHolder.layImdcause.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Exceptions are ignored, so a null category or severity name leaves the immediate
            // cause row hidden.
            String.valueOf(e.getMessage());
        }
        // The plant field stores an id, which is turned into a name for display.
        viewHolder.tvPlant.setText(db.getPlantNameFromId(child.getPlantName()));
    }
}
