/*
 * Lists the issues reported between two dates in an expandable list, and uploads issues saved
 * locally while offline. onCreateView reads the date range, clears the cached report table and
 * runs callService to authenticate. On success, the "oncreate" flag chains startSyncTaskForParent,
 * which fetches the list into the database and reads it back into the adapter. Expanding a group
 * stores its issue number in selectedIssueId; getChildView then binds that issue's detail from the
 * database, or fetches it first. The refresh icon reruns callService with the "refresh" flag,
 * which posts every pending row instead. The tasks share SharedVariables.WEBSERVICE_NAME and
 * JSON_PARSE_RESPONSE, and an empty response is treated as success.
 */
package fragments;

import adapters.GalleryCustomAdapter;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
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

public class ReportsFragment extends Fragment {
    View rootView;
    ImageView ivRefresh;
    /**
     * Group rows shown by the adapter; replaced with the database contents after each list fetch.
     */
    ArrayList<Parent> arrIssues;
    /**
     * Child row view kept after its first inflation; setChildData finds every detail widget inside
     * it, so it must not be null when that method runs.
     */
    View view = null;

    CustomExpandableListAdapter adap;
    /**
     * Detail of the issue last loaded; showPopup also pages through its image list.
     */
    Child child;
    ExpandableListView expListView;
    /**
     * Rows of the pending table, read once in setHeaderAndDate; each is posted on refresh and the
     * list is emptied after a full upload.
     */
    ArrayList<Parent> arrPendingRows;
    DatabaseHelper db;
    TextView tvSelectedFromDate, tvSelectedToDate;
    /**
     * Either "oncreate" or "refresh"; callService.onPostExecute reads it to choose between loading
     * the list and posting pending rows.
     */
    String flagfor_click;
    /**
     * Issue number of the group expanded last; it is the key for the detail lookup and part of the
     * detail request URL.
     */
    String selectedIssueId = "";
    String message="";
    /**
     * Filled from the fragment arguments; they stay empty when no arguments were passed.
     */
    String fromDate = "", toDate = "";
    ViewPager viewPager;
    Calendar calendar;
    /**
     * -1 means no group has been expanded yet, so there is nothing to collapse.
     */
    private int lastExpandedPosition = -1;

    /**
     * Groups the detail widgets for one binding; setChildData builds a new holder on each call and
     * does not keep it on the view as a tag.
     */
    public class ViewHolder
    {
        TextView tvTitle;TextView tvDesc;TextView tvLocation;TextView tvPhotos;TextView tvSafetyIncident;
        TextView tvSeverity;TextView tvPlant;TextView tvImediateCause;
        LinearLayout layGallery,layImdcause;

    }

    /**
     * setHeaderAndDate has to run before db.dropReportMaster, because it is where db is created.
     * Any exception is swallowed, and the root view is returned as far as it was built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.reports_fragment, container, false);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getString gives null for a missing key, and the header labels then show
                // the text "null".
                fromDate = bundle.getString(SharedVariables.FROM_DATE);
                toDate = bundle.getString(SharedVariables.TO_DATE);
            }
            setHeaderAndDate(rootView);
            initialiseViews((LinearLayout) rootView.findViewById(R.id.layIssues));
            checkForUpdates();
            ApplicationActivity application = (ApplicationActivity) getActivity().getApplication();
            application.getTracker(ApplicationActivity.TrackerName.APP_TRACKER);

            // Empties the cached report table so that rows from an earlier date range are not
            // shown while the new list is fetched.
            db.dropReportMaster();
            flagfor_click = "oncreate";
            // Starts authentication only; the list fetch is chained from that task's
            // onPostExecute.
            new callService().execute();
        }
        catch (Exception e)
        {
            e.getMessage();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so that analytics counts the time the screen is
        // visible.
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }
    /**
     * Creates the database helper, sets the header title, tints the refresh icon green when rows
     * are waiting in the pending table, shows the chosen dates and wires the back icon.
     */
    private void setHeaderAndDate(View view) {
        db = new DatabaseHelper(getActivity());
        RelativeLayout rLayHeader = (RelativeLayout) view.findViewById(R.id.rLayHeader);
        TextView tvHeaderCommon = (TextView) rLayHeader.findViewById(R.id.tvHeaderCommon);
        tvHeaderCommon.setText(SharedVariables.HEADER_REPORTS);
        ivRefresh = (ImageView) view.findViewById(R.id.ivRefresh);
        ivRefresh.setVisibility(View.VISIBLE);

        arrPendingRows = db.getDataFromPendingTable();
        if (arrPendingRows.size() > 0) {
            ivRefresh.setImageResource(R.drawable.refresh_green);
        } else {
            ivRefresh.setImageResource(R.drawable.refresh_selector);
        }
        ivRefresh.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag tells callService to post pending rows after authenticating,
                        // instead of reloading the list.
                        flagfor_click = "refresh";
                        new callService().execute();
                    }
                }
        );
        ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);

        tvSelectedFromDate = (TextView) view.findViewById(R.id.tvSelectedFromId);
        tvSelectedToDate = (TextView) view.findViewById(R.id.tvSelectedToId);

        tvSelectedFromDate.setText("From Date : "+fromDate);
        tvSelectedToDate.setText("To Date : "+toDate);


        ivBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishFragment();
                    }
                }
        );


    }

    /**
     * Builds the upload body for pending row i from the first child of that parent, so the row
     * needs at least one child and i must be a valid index. Up to five images are Base64-encoded
     * into fixed slots by position, and any images after the fifth are left out. For example, with
     * three images whose second one has null bytes, image1 and image3 are filled and image2 stays
     * empty. The result has the shape {TAG_D: {fields...}}.
     */
    public JSONObject getJSONObject(int i) {
        ArrayList<Media> arrImage;
        Child rw = arrPendingRows.get(i).arrChild.get(0);
        arrImage  = rw.getArrImages();
        String image1="", image2="", image3="", image4="", image5="";
        // If encoding fails part way, all five slots are reset below, so the row is posted with no
        // images rather than with some of them.
        try {
            if (arrImage.size() >0)
            {
                for (int j=0;j< arrImage.size();j++)
                {
                    Media picture = rw.getArrImages().get(j);
                    byte[] image = picture.getArrImage();
                    // An empty slot of the pending row has no bytes and is skipped.
                    if(image == null)
                        continue;
                    if(j == 0){
                        image1 = Base64.encodeToString(image, Base64.DEFAULT);
                    }
                    else if(j == 1){
                        image2 = Base64.encodeToString(image, Base64.DEFAULT);
                    }
                    else if(j == 2){
                        image3 = Base64.encodeToString(image, Base64.DEFAULT);
                    }
                    else if(j == 3){
                        image4 = Base64.encodeToString(image, Base64.DEFAULT);
                    }
                    else if(j == 4){
                        image5 = Base64.encodeToString(image, Base64.DEFAULT);
                    }
                }
            }
        }
        catch (Exception e) {
            image1="";
            image2="";
            image3="";
            image4="";
            image5="";
            e.getMessage();
        }
        // Put failures are ignored, so the caller may receive an object without the TAG_D entry.
        JSONObject jsonObjectParent = new JSONObject();
            try {
                JSONObject jsonObjectChild = new JSONObject();

                jsonObjectChild.put(SharedVariables.TAG_PLANT,rw.getPlantName());
                jsonObjectChild.put(SharedVariables.TAG_SEVERITY,rw.getSeverity());
                jsonObjectChild.put(SharedVariables.TAG_CREATED_ON,rw.getCreatedOn());
                jsonObjectChild.put(SharedVariables.TAG_CATEGORY,rw.getIncident());
                jsonObjectChild.put(SharedVariables.TAG_TITLE,rw.getTitle());
                jsonObjectChild.put(SharedVariables.TAG_LOCATION,rw.getLocationDesc());
                jsonObjectChild.put(SharedVariables.TAG_ISSUE_DESC,rw.getIssueDesc());
                jsonObjectChild.put(SharedVariables.TAG_IMAGE_1,image1);
                jsonObjectChild.put(SharedVariables.TAG_IMAGE_2,image2);
                jsonObjectChild.put(SharedVariables.TAG_IMAGE_3,image3);
                jsonObjectChild.put(SharedVariables.TAG_IMAGE_4,image4);
                jsonObjectChild.put(SharedVariables.TAG_IMAGE_5,image5);

                /**** assigning values to main object ******/
                jsonObjectParent.put(SharedVariables.TAG_D,jsonObjectChild);
            } catch (Exception e) {
            }
        return jsonObjectParent;
    }

    /**
     * Pops at once, so the back icon returns to the previous fragment in the same call.
     */
    private void finishFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStackImmediate();
    }

    /**
     * On any failure this returns the empty list, and the caller then shows "No records Found".
     */
    private ArrayList<Parent> getDataOfReports() {
        ArrayList<Parent> arrRet = new ArrayList<>();
        try {
            arrRet = db.getParentFromReportMster();
        } catch (Exception e) {
            e.getMessage();
        }
        return arrRet;
    }

    /**
     * Binds a new adapter over arrIssues and keeps at most one group open. For example, with group
     * 2 open, expanding group 5 collapses 2 and sets lastExpandedPosition to 5.
     */
    private void setListViewAdapter() {
        adap = new CustomExpandableListAdapter(getActivity(), arrIssues);
        expListView.setAdapter(adap);
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
                // The collapse above runs first, so every group before this one is closed and its
                // position in the list's adapter equals groupPosition.
                Parent issue = (Parent) expListView.getAdapter().getItem(groupPosition);
                // Saved before the list asks for the child view, so getChildView loads the detail
                // of this group.
                selectedIssueId = issue.getIssueNo();
            }
        });
    }

    /**
     * Starts with an empty group list until the server list has been loaded.
     */
    private void initialiseViews(View view) {
        arrIssues = new ArrayList<>();
        expListView = (ExpandableListView) view.findViewById(R.id.expListView_myIssues);
    }

    /**
     * Decodes each image's bytes, scales them to a 100 by 100 thumbnail and adds each thumbnail to
     * one new LinearLayout, which has horizontal orientation by default. That row is added to lay
     * only when the list is not empty. An exception stops the loop, and a row that had not yet
     * been added is then dropped.
     */
    public void drawImages(LinearLayout lay,View view,ArrayList<Media> arrImageSmall) {
        try {
            ImageView ivImage = null;
            LinearLayout linearLayout2 = new LinearLayout(getActivity());
            if (arrImageSmall.size() != 0) {
                for (int i = 0; i < arrImageSmall.size(); i++) {
                    ivImage = new ImageView(getActivity());
                    final Media image = arrImageSmall.get(i);
                    // Kept final so that the click listener can open the full-size bitmap and not
                    // the thumbnail.
                    final Bitmap bitmapLarge = BitmapFactory.decodeByteArray(image.getArrImage(), 0, image.getArrImage().length);
                    Bitmap bmSmall = SharedFunctions.changeBitmapSize(bitmapLarge,100,100,false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(5, 5, 5, 5);
                    ivImage.setLayoutParams(params);
                    ivImage.setImageBitmap(bmSmall);
                    ivImage.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The tapped bitmap is passed on, and the popup pages through
                                    // the images of the current child.
                                    showPopup(v, bitmapLarge);
                                }
                            }
                    );
                    linearLayout2.addView(ivImage);
                }
                lay.addView(linearLayout2);
            }

        }
        catch (Exception e)
        {
            e.getMessage();
        }
    }

    /**
     * Reads the detail of selectedIssueId from the database and writes it into the widgets of the
     * shared child view. Category, severity and plant are stored as ids and turned into names
     * through database lookups.
     */
    public void setChildData()
    {
        /********* setting values on controls ***********/
        final ViewHolder viewHolder = new ViewHolder();
        child =new Child();
        // Overwrites the new Child above with the stored detail; a null result makes the bindings
        // below throw.
        child = db.getChildFromReportMster(selectedIssueId);

        viewHolder.tvTitle = (TextView)view.findViewById(R.id.etTitleMyIssues);
        viewHolder.tvDesc = (TextView)view.findViewById(R.id.etDescMyIssues);
        viewHolder.tvLocation = (TextView)view.findViewById(R.id.etLocation);
        viewHolder.tvPhotos = (TextView)view.findViewById(R.id.tvPhotos);
        viewHolder.tvSafetyIncident = (TextView)view.findViewById(R.id.etSafetyIncidentAsMyIssues);
        viewHolder.tvSeverity = (TextView)view.findViewById(R.id.etSeverityMyIssues);
        viewHolder.tvPlant = (TextView)view.findViewById(R.id.etPlantMyIssues);
        viewHolder.tvImediateCause = (TextView)view.findViewById(R.id.etImdCause);

        viewHolder.layGallery = (LinearLayout)view.findViewById(R.id.lLayGallery);
        viewHolder.layImdcause = (LinearLayout)view.findViewById(R.id.layoutImdcause);

        /********* binding data for images into holder *************/
        try {
            ArrayList<Media> arrImages = child.getArrImages();
            if (arrImages != null) {
                if(arrImages.size() != 0) {
                    viewHolder.tvPhotos.setText("PHOTOS");
                    // The gallery is cleared first because the same view serves every expanded
                    // issue, and thumbnails of the issue shown before would otherwise stay.
                    viewHolder.layGallery.removeAllViews();
                    drawImages(viewHolder.layGallery, view, child.getArrImages());
                }
                else{
                    viewHolder.layGallery.removeAllViews();
                    viewHolder.tvPhotos.setText("PHOTOS : No photos available");
                }
            }
            else{
                viewHolder.layGallery.removeAllViews();
                viewHolder.tvPhotos.setText("PHOTOS : No photos available");
            }
        }
        catch (Exception e)
        {   viewHolder.tvPhotos.setText("PHOTOS : No photos available");
            e.getMessage();
        }

        /********* binding data for rest controls into holder *************/
        viewHolder.tvTitle.setText(child.getTitle());
        viewHolder.tvDesc.setText(child.getIssueDesc());
        viewHolder.tvLocation.setText(child.getLocationDesc());
        // These lookups run again just below, and those results decide whether the immediate-cause
        // panel is shown.
        viewHolder.tvSafetyIncident.setText(db.getCategoryNameFromId(child.getIncident()));
        viewHolder.tvSeverity.setText(db.getSeverityNameFromId(child.getSeverity()));

        String category =db.getCategoryNameFromId(child.getIncident());
        String severity =db.getSeverityNameFromId(child.getSeverity());

        // The immediate-cause panel is shown only for "Near Miss" with "High" or "Very High"
        // severity. It starts hidden, since this view is shared by every expanded issue.
        viewHolder.layImdcause.setVisibility(View.GONE);
        try {
            // A null category or severity throws here; the exception is caught and the panel stays
            // hidden.
            if(category.equalsIgnoreCase("Near Miss") &&
                    (severity.equalsIgnoreCase("High") || severity.equalsIgnoreCase("Very High"))) {
                viewHolder.layImdcause.setVisibility(View.VISIBLE);
                viewHolder.tvImediateCause.setText(db.getImediateCauseID(selectedIssueId));
            }

            // With these categories the panel stays hidden for all four listed severities.
            if(category.equalsIgnoreCase("Unsafe Act/Condition") &&
                    (severity.equalsIgnoreCase("High")
                            || severity.equalsIgnoreCase("Very High")
                            || severity.equalsIgnoreCase("Very Low") 
                            || severity.equalsIgnoreCase("Low"))) {
                viewHolder.layImdcause.setVisibility(View.GONE);
            }

            if(category.equalsIgnoreCase("Incident (Injury/Damage)") &&
                    (severity.equalsIgnoreCase("High")
                            || severity.equalsIgnoreCase("Very High")
                            || severity.equalsIgnoreCase("Very Low")
                            || severity.equalsIgnoreCase("Low")))
                            {
                viewHolder.layImdcause.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            String.valueOf(e.getMessage());
        }
        // Runs after the try block, so the plant name is bound even when the category or severity
        // name is null.
        viewHolder.tvPlant.setText(db.getPlantNameFromId(child.getPlantName()));

    }

    /************* class expandable list view **************/
    public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;
        private ArrayList<Parent> rows;

        public CustomExpandableListAdapter(Context context, ArrayList<Parent> simpleRows)
        {
            rows = simpleRows;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getGroupCount() {
            return rows.size();
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            // The number of children comes from each parent's own list; a parent with no children
            // cannot show a detail row.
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
        /**
         * Reuses convertView when the list supplies one. An expanded row gets a white background
         * with blue text and the down arrow; a collapsed row gets the reverse with the up arrow.
         * Any exception is swallowed and the view is returned as far as it was filled.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            try {                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.parent_expandable_listview, null);
                }
                Parent entry = (Parent) getGroup(groupPosition);

                TextView tvIssueNo, tvDate, tvTime, tvIssueNoHeader, tvDateHeader, tvTimeH, tvStatusHeader;
                ImageView ivStatusType;
                ImageView ivExpandedCheck;
                RelativeLayout rLayParent;

                tvIssueNo = (TextView) convertView.findViewById(R.id.tvIssueNo);
                tvDate = (TextView) convertView.findViewById(R.id.tvDate);
                tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                tvIssueNoHeader = (TextView) convertView.findViewById(R.id.tvIssueNoHeader);
                tvDateHeader = (TextView) convertView.findViewById(R.id.tvDateHeader);
                tvTimeH = (TextView) convertView.findViewById(R.id.tvTimeH);
                tvStatusHeader = (TextView) convertView.findViewById(R.id.tvStatusHeader);

                ivStatusType = (ImageView) convertView.findViewById(R.id.ivStatusType);
                ivExpandedCheck = (ImageView) convertView.findViewById(R.id.ivExpandedCheck);

                rLayParent = (RelativeLayout) convertView.findViewById(R.id.rLayParent);
                if (isExpanded) {
                    rLayParent.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    tvIssueNo.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvDate.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvTime.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvIssueNoHeader.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvDateHeader.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvTimeH.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    tvStatusHeader.setTextColor(Color.parseColor(SharedVariables.blueColor));
                    ivExpandedCheck.setBackgroundResource(R.drawable.blue_arrow_down);
                } else {
                    rLayParent.setBackgroundColor(Color.parseColor(SharedVariables.blueColor));
                    tvIssueNo.setTextColor(Color.parseColor("#FFFFFF"));
                    tvDate.setTextColor(Color.parseColor("#FFFFFF"));
                    tvTime.setTextColor(Color.parseColor("#FFFFFF"));
                    tvIssueNoHeader.setTextColor(Color.parseColor("#FFFFFF"));
                    tvDateHeader.setTextColor(Color.parseColor("#FFFFFF"));
                    tvTimeH.setTextColor(Color.parseColor("#FFFFFF"));
                    tvStatusHeader.setTextColor(Color.parseColor("#FFFFFF"));
                    ivExpandedCheck.setBackgroundResource(R.drawable.arrow_up);
                }
                tvIssueNo.setText(" : " + entry.getIssueNo());
                tvDate.setText(" : " + entry.getDate());
                tvTime.setText(" : " + entry.getTime());
                // A status that matches none of the three constants sets no icon here. A null
                // status throws, and the exception is caught below.
                if (entry.getStatusType().equalsIgnoreCase(SharedVariables.COMPLETED)) {
                    ivStatusType.setBackgroundResource(R.drawable.completed);
                } else if (entry.getStatusType().equalsIgnoreCase(SharedVariables.WIP)) {
                    ivStatusType.setBackgroundResource(R.drawable.inprogress);
                } else if (entry.getStatusType().equalsIgnoreCase(SharedVariables.PENDING)) {
                    ivStatusType.setBackgroundResource(R.drawable.pending);
                }
                // The issue number is stored as the view tag, converted to a String.
                convertView.setTag("" + entry.getIssueNo());
            } catch (Exception e) {e.getMessage();}
            return convertView;
        }
        /**
         * Every child request reloads the detail of selectedIssueId and not of groupPosition, so
         * it depends on the expand listener having run. A non-empty description means that the
         * detail is already stored and can be bound now. Otherwise it is fetched first, and
         * callServiceForChild binds it when the fetch ends.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.child_expandable_listview, null);
                // Set only when a new view is inflated; recycled views were stored here when they
                // were first created.
                view = convertView;
            }
            try {
                child = db.getChildFromReportMster(selectedIssueId);

                // A null child throws here, and the catch shows the error toast instead.
                if(child.getIssueDesc()!= null && !child.getIssueDesc().equalsIgnoreCase(""))
                {
                    setChildData();
                }
                else
                {
                    startSyncTaskForChild();
                }

            } catch (Exception e){
                SharedFunctions.showToast(getActivity(), "Error in fetching data." +
                        "Please contact your admin", SharedVariables.ALERT);
                e.getMessage();
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Opens a popup the size of the screen, holding a ViewPager over all images of the current
     * child and a close icon that dismisses it. It is shown centred on the window that holds the
     * anchor. Setting focusable lets the popup take key input while it is open.
     */
    public void showPopup(View anchor,Bitmap bitmap)
    {
        int[] arrDimensions = SharedFunctions.getDimesnsionsOfScreen(getActivity());
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.pager_adapter, null);
        final PopupWindow popup = new PopupWindow(popupView,arrDimensions[0],arrDimensions[1]);
        viewPager = (ViewPager) popupView.findViewById(R.id.viewPager);
        ImageView ivExitImage = (ImageView) popupView.findViewById(R.id.ivExitImage);
        GalleryCustomAdapter galleryCustomAdapter = new GalleryCustomAdapter(getActivity(),child.getArrImages());
        viewPager.setAdapter(galleryCustomAdapter);
        popup.setFocusable(true);
        ivExitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);


    }
    /**
     * Checks connectivity before starting the detail fetch. When offline, a toast is shown and the
     * child row keeps whatever it held before.
     */
    private void startSyncTaskForChild()
    {
        if(SharedFunctions.isInternetOn(getActivity()))
        {
            new callServiceForChild().execute();
        }
        else
        {
            SharedFunctions.showToast(getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
        }
    }
    /**
     * Clears the report table only when online, so that only the fetched results are read back.
     * When offline, the cached rows are kept and only a toast is shown.
     */
    private void startSyncTaskForParent()
    {
        if(SharedFunctions.isInternetOn(getActivity()))
        {
            db.dropReportMaster();
            new callServiceForParent().execute();
        }
        else
        {
            SharedFunctions.showToast(getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
        }
    }
    /******************** syncing data from server ***********************/
    class callServiceForParent extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Fetching data ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (SharedFunctions.isInternetOn(getActivity())) {
                    SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_LIST_DATA_FOR_REPORTS;
                    // The request URL joins the user id saved by callService with both dates,
                    // converted to the dash date format. The request type is set in shared state
                    // just before the call.
                    SharedFunctions.callUrlForGetRequest(SharedVariables.fetchIssueList_Reports+SharedVariables.fetchIssueList_Reports_Filter1+SharedVariables.USER_ID_VALUE+SharedVariables.fetchIssueList_Reports_Filter2+SharedFunctions.changeDateFormat(SharedVariables.FORMAT_DASH_DDMMYY,fromDate)+SharedVariables.fetchIssueList_Reports_Filter3+SharedFunctions.changeDateFormat(SharedVariables.FORMAT_DASH_DDMMYY,toDate)+SharedVariables.fetchIssueList_Reports_Filter4, getActivity());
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
            try {
                // The database is copied out after every list fetch; an IOException is only logged
                // and does not stop the list from loading.
                db.copyDataBaseOut(SharedVariables.PACKAGE_NAME);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try
            {
                // An empty result, including one caused by a failed read, gives the "No records
                // Found" toast and leaves the earlier adapter in place.
                arrIssues = getDataOfReports();
                if(arrIssues.size() == 0)
                {
                    Toast.makeText(getActivity(),"No records Found",Toast.LENGTH_LONG).show();
                }
                else
                {
                    setListViewAdapter();
                }
            }
            catch (Exception e)
            {
                e.getMessage().toString();
            }
        }
    }

    /**
     * Fetches the detail of selectedIssueId. onPostExecute binds it through setChildData whatever
     * the outcome, so a failed fetch binds whatever the database already holds.
     */
    class callServiceForChild extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Fetching data ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (SharedFunctions.isInternetOn(getActivity())) {
                    SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_DETAIL_DATA_FOR_REPORTS;
                    SharedFunctions.callUrlForGetRequest(SharedVariables.fetchIssueDetails_MyIssues_Part1 + selectedIssueId + SharedVariables.fetchIssueDetails_MyIssues_Part2, getActivity());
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
            setChildData();
        }
    }

    /************* sync data of pending tables ********************/
    class callServiceForPendingSubmit extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Posting issue/incident ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            if (SharedFunctions.isInternetOn(getActivity())) {
                if(arrPendingRows.size() !=0) {
                    for (int i = 0; i < arrPendingRows.size();i++)
                    {
                        // Reset before each put; the loop stops at the first failed put, so the
                        // check in onPostExecute sees success only when every row was posted.
                        SharedVariables.JSON_PARSE_RESPONSE ="";
                        SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_ISSUES;
                        SharedFunctions.callUrlForPostRequest(SharedVariables.postIssue , getActivity(), getJSONObject(i));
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

            // An empty response after the loop means the last post succeeded, and since the loop
            // stops at the first failure, every earlier post did too.
            if(arrPendingRows.size() !=0 && (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")))
            {
                db.dropPendingTable();
                arrPendingRows = new ArrayList<Parent>();
                ivRefresh.setImageResource(R.drawable.refresh_selector);
                SharedFunctions.showToast(getActivity(),SharedVariables.DATA_SUBMITTED, SharedVariables.ALERT);
            }
            // The dialog is closed on both success and failure; after a failure the pending rows
            // stay in place for the next refresh.
            ringProgressDialog.cancel();
        }
    }

    /********* authenticating user, then syncing on create or refresh ********************/
    class callService extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait !!!", "Authenticating ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (SharedFunctions.isInternetOn(getActivity())) {
                    SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
                    // USER_ID_VALUE is later used in the list URL, so this task has to finish
                    // before callServiceForParent runs.
                    SharedVariables.USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences(getActivity(),SharedVariables.USER_ID_HEADER);
                    SharedVariables.PASSWORD_VALUE =  new SharedFunctions().getPassword(getActivity());
                    SharedFunctions.callUrlForGetRequest(SharedVariables.fetchUerDetailsUri_Part1 + SharedFunctions.retrieveStringFromPreferences(getActivity(),SharedVariables.USER_ID_HEADER) + SharedVariables.fetchUerDetailsUri_Part2, getActivity());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if ((SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(""))) {
                // Connectivity is checked again here because the device can go offline between the
                // background request and this callback.
                if(flagfor_click.equalsIgnoreCase("refresh")) {
                    if(SharedFunctions.isInternetOn(getActivity())) {
                        // arrPendingRows was read when the view was created and is reset after a
                        // full upload, so a second refresh finds no pending data.
                        if(arrPendingRows.size() > 0) {
                            new callServiceForPendingSubmit().execute();
                        }
                        else {
                            SharedFunctions.showToast(getActivity(), SharedVariables.NO_PENDING_DATA, SharedVariables.ALERT);
                        }
                    }
                    else
                    {
                        SharedFunctions.showToast(getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
                    }
                }
                else if(flagfor_click.equalsIgnoreCase("oncreate")) {
                    startSyncTaskForParent();
                }
            }

            /*********** error in fetching response *************/
            else if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)) {
                SharedFunctions.showToast(getActivity(), SharedVariables.ERROR_IN_FETCHING_RESPONSE, SharedVariables.NOTIFICATION);
            }
            ringProgressDialog.cancel();
        }
    }

    /**
     * Sends the same authentication request as callService, then posts pending rows on success. On
     * the fetch-error response it shows a dialog that cannot be cancelled and sends the user back
     * to login.
     */
    class callServiceForAuth extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ProgressDialog.show(getActivity(), "Please wait !!!", "Authenticating ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (SharedFunctions.isInternetOn(getActivity())) {
                    SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
                    SharedVariables.USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences(getActivity(),SharedVariables.USER_ID_HEADER);
                    SharedVariables.PASSWORD_VALUE =  new SharedFunctions().getPassword(getActivity());
                    SharedFunctions.callUrlForGetRequest(SharedVariables.fetchUerDetailsUri_Part1 + SharedFunctions.retrieveStringFromPreferences(getActivity(),SharedVariables.USER_ID_HEADER) + SharedVariables.fetchUerDetailsUri_Part2, getActivity());
                }
                else
                {
                    // Without a connection, a network toast is posted to the UI thread, and
                    // onPostExecute then acts on the response left from earlier requests.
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

            /********* successful login *************/
            if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase("")) {
                if(SharedFunctions.isInternetOn(getActivity())) {

                    if(arrPendingRows.size() > 0) {
                        new callServiceForPendingSubmit().execute();
                    }
                    else {
                        SharedFunctions.showToast(getActivity(), SharedVariables.NO_PENDING_DATA, SharedVariables.ALERT);
                    }
                }
                else
                {
                    SharedFunctions.showToast(getActivity(), SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
                }
            }

            /*********** error in fetching response: back to login *************/
            else if (SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(SharedVariables.ALERT).setMessage(SharedVariables.ERROR_IN_FETCHING_RESPONSE).setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Clearing remember-me makes the login screen ask for credentials
                                // again.
                                SharedFunctions.saveBooleanIntoPreferences(getActivity(),SharedVariables.REMEMBER_ME,false);
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                // These flags start login in a cleared task, so back does not
                                // return to the dashboard.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getActivity().startActivity(intent);
                                dialog.cancel();
                                ((Dashboard)getActivity()).finishActivity();
                            }
                        }
                );
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            ringProgressDialog.cancel();
            }
        }
    /**
     * Crash reports are checked on every resume; update checks are registered only once, in
     * onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkForCrashes();
    }

    @Override
    public void onPause() {
        // Update checks are unregistered in both onPause and onDestroy.
        super.onPause();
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

    /**
     * Only the update manager is unregistered; crash registration has no matching call here.
     */
    private void unregisterManagers() {
        UpdateManager.unregister();
    }

}
