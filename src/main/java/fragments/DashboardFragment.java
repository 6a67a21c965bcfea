/*
 * Shows the dashboard, whose four tiles swap the content frame for the post-issues, my-issues,
 * reports or support screen; the R_ variant is used when SharedVariables.IsRakshaApp is set. On
 * creation it loads the pending table, marks the refresh icon when rows exist and, if online,
 * starts callService. callService fetches user details and leaves its outcome in
 * SharedVariables.JSON_PARSE_RESPONSE. An empty response starts callServiceForPendingSubmit, which
 * posts each row built by getJSONObject or getR_JSONObject and drops the table once all rows are
 * posted; the fetch-error response leads back to login. The Reports tile opens a date popup whose
 * fields are filled through the static CHECK_DATE_PICKER, date, tvFromDate and tvToDate, and
 * validated before the reports screen opens.
 */
package fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvano.fennevex.R;

import db.DatabaseHelper;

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

/**
 * The date pickers it opens are DatePickerFragment instances, which send their result to the host
 * activity rather than to this fragment.
 */
public class DashboardFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Inflated dashboard layout; it is returned from onCreateView and carries the back-key
     * listener.
     */
    View rootView;
    ImageView ivPostIssues, ivMyIssues, ivReports, ivSupport, ivRefresh;
    /**
     * Created in onCreateView before setHeader, which reads the pending table through it; later
     * used to drop that table after a full submit.
     */
    DatabaseHelper db;
    /**
     * Pending rows loaded in setHeader; the first child of each Parent is the record posted by the
     * submit task. It is replaced with an empty list once every row is posted, so the size checks
     * in both tasks then see zero.
     */
    ArrayList<Parent> arrPendingRows;
    /**
     * Alert text that validate fills when the dates fail and the Go handler shows; it stays empty
     * until the first failure.
     */
    String message = "";

    /**
     * for date picker
     */
    static int CHECK_DATE_PICKER;
    /**
     * Selects which date field the next picker result goes to: FROM (1) or TO (2). The layout
     * click cases write it just before a picker is shown, and because it is static the choice is
     * shared by every instance of this fragment.
     */
    static int FROM = 1, TO = 2;
    /**
     * Date string that setDate copies into the chosen field; selectDatePopUp sets it to today's
     * date with dash separators.
     */
    public static String date = "";
    /**
     * Static so the static setters can reach them; they are null until
     * setAndInitialiseClickListeners binds them to the popup layout, so calling setFromDate or
     * setToDate before that would throw.
     */
    static TextView tvFromDate, tvToDate;
    RelativeLayout rLayFromDate, rLayToDate;
    Button btnGo;
    /**
     * Reports date popup; a new one is built on each Reports tap and dismissed after a valid Go.
     */
    PopupWindow popupWindow;

    /**
     * One listener serves the dashboard tiles and the popup's date rows and Go button, dispatched
     * by view id; any id not listed is ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Fragment fragment;

            switch (v.getId()) {
                // Go in the date popup: only a valid range opens the reports screen, which
                // receives both dates as text under FROM_DATE and TO_DATE.
                case R.id.btnGo:
                    try {
                        if (validate()) {
                            // IsRakshaApp picks the R_ variant of the screen here and in the tile
                            // cases below.
                            if (SharedVariables.IsRakshaApp)
                                fragment = new R_ReportsFragment();
                            else
                                fragment = new ReportsFragment();
                            // create bundle
                            Bundle data = new Bundle();// Use bundle to pass
                            // data
                            data.putString(SharedVariables.FROM_DATE,
                                    tvFromDate.getText().toString());// put
                            // string,
                            // int,
                            // etc
                            // in
                            // bundle
                            // with
                            // a
                            // key
                            // value
                            data.putString(SharedVariables.TO_DATE,
                                    tvToDate.getText().toString());// put
                            // string,
                            // int,
                            // etc
                            // in
                            // bundle
                            // with
                            // a
                            // key
                            // value

                            fragment.setArguments(data);// Finally set argument
                            // bundle to fragment
                            FragmentTransaction fragmentTransaction = getActivity()
                                    .getFragmentManager()
                                    .beginTransaction();
                            // Replacing content_frame and adding the change to the back stack lets
                            // Back return to the dashboard; the tile cases below repeat the same
                            // three steps.
                            fragmentTransaction.replace(R.id.content_frame,
                                    fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            // Dismissed only after the commit, so an invalid range keeps the popup
                            // open for correction.
                            popupWindow.dismiss();
                        } else {
                            // message was just set by validate to the compare-dates text.
                            SharedFunctions.showToast(getActivity(),
                                    message,
                                    SharedVariables.ALERT);
                        }
                    } catch (Exception e) {
                        // Any exception ends the click without a message and leaves the popup on
                        // screen.
                        return;
                    }
                    break;

                case R.id.ivMyIssues:
                    if (SharedVariables.IsRakshaApp)
                        fragment = new R_MyIssuesFragment();
                    else
                        fragment = new MyIssuesFragment();

                    FragmentTransaction fragmentTransaction = getActivity()
                            .getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    break;

                case R.id.ivPostIssues:
                    if (SharedVariables.IsRakshaApp)
                        fragment = new R_PostIssuesFragment();
                    else
                        fragment = new PostIssuesFragment();
                    fragmentTransaction = getActivity()
                            .getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    break;

                // Reports does not switch screens itself; it opens the date popup, whose Go button
                // does.
                case R.id.ivReport:
                    selectDatePopUp(v);
                    break;

                case R.id.ivSupport:
                    fragment = new SupportFragment();
                    fragmentTransaction = getActivity().getFragmentManager()
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    break;

                case R.id.rLayFromDate:
                    DialogFragment newFragment = new DatePickerFragment();
                    // Recorded before the picker is shown so that its result is routed to the From
                    // field.
                    CHECK_DATE_PICKER = FROM;
                    newFragment.show(getFragmentManager(), "datePicker");
                    break;

                case R.id.rLayToDate:
                    newFragment = new DatePickerFragment();
                    // Same as above, for the To field.
                    CHECK_DATE_PICKER = TO;
                    newFragment.show(getFragmentManager(), "datePicker");
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment manager.
        rootView = inflater.inflate(R.layout.dashboard_fragment, container, false);
        db = new DatabaseHelper(getActivity());

        // setHeader must follow db creation because it reads the pending table; initialise must
        // come before addListeners, which would otherwise see null tiles.
        setHeader(rootView);
        initialise(rootView);
        addListeners(rootView);
        // Back on the dashboard clears the whole back stack instead of popping one entry, and
        // returning true marks the key as handled.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getFragmentManager().popBackStack(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }

                return false;
            }
        });
        return rootView;
    }

    /**
     * Sets the header title and refresh icon, loads the pending rows and may start a sync; the
     * Back arrow is hidden.
     */
    private void setHeader(View v) {
        TextView tvHeader = (TextView) v.findViewById(R.id.rLayHeader)
                .findViewById(R.id.tvHeaderCommon);
        tvHeader.setText(SharedVariables.HEADER_DASHBOARD);
        ivRefresh = (ImageView) v.findViewById(R.id.ivRefresh);
        ImageView ivBack = (ImageView) v.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.VISIBLE);

        // check if pending table have entries
        if (SharedVariables.IsRakshaApp)
            arrPendingRows = db.getDataFromR_PendingTable();
        else
            arrPendingRows = db.getDataFromPendingTable();

        // A green refresh icon marks unsent rows, and a sync starts at once when online; with no
        // rows the normal selector icon is used and nothing starts.
        if (arrPendingRows.size() > 0) {
            ivRefresh.setImageResource(R.drawable.refresh_green);

            if (SharedFunctions.isInternetOn(getActivity()))
                new callService().execute();

        } else
            ivRefresh.setImageResource(R.drawable.refresh_selector);

        // A manual refresh starts callService without a connectivity check here; callService
        // checks connectivity again itself.
        ivRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                new callService().execute();
            }
        });

    }

    /**
     * confirm exit dialog
     */
    public void confirmExit() {

        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setTitle(SharedVariables.ALERT)
                .setMessage(SharedVariables.CONFIRM_EXIT)
                .setCancelable(false);
        // Yes closes the dialog and finishes the host activity; No only closes it. The dialog is
        // not cancelable, so one of the two must be chosen.
        bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {// closing the
                // application
                dialog.cancel();
                getActivity().finish();
            }
        });

        bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        bld.create().show();
    }

    /**
     * Binds the four dashboard tiles from the root view; must run before addListeners.
     */
    private void initialise(View v) {
        ivPostIssues = (ImageView) v.findViewById(R.id.ivPostIssues);
        ivMyIssues = (ImageView) v.findViewById(R.id.ivMyIssues);
        ivReports = (ImageView) v.findViewById(R.id.ivReport);
        ivSupport = (ImageView) v.findViewById(R.id.ivSupport);

    }

    private void addListeners(View v) {
        ivPostIssues.setOnClickListener(clickListener);
        ivMyIssues.setOnClickListener(clickListener);
        ivReports.setOnClickListener(clickListener);
        ivSupport.setOnClickListener(clickListener);
    }

    /**
     * Binds the popup's views, not the root view's: v is the inflated select-date layout, so the
     * static text views point into the current popup.
     */
    private void setAndInitialiseClickListeners(View v) {
        rLayFromDate = (RelativeLayout) v.findViewById(R.id.rLayFromDate);
        rLayToDate = (RelativeLayout) v.findViewById(R.id.rLayToDate);
        tvFromDate = (TextView) v.findViewById(R.id.tvFromDateReports);
        tvToDate = (TextView) v.findViewById(R.id.tvToDateReports);
        btnGo = (Button) v.findViewById(R.id.btnGo);

        // add listeners
        btnGo.setOnClickListener(clickListener);
        rLayToDate.setOnClickListener(clickListener);
        rLayFromDate.setOnClickListener(clickListener);

    }

    /**
     * Both branches call setDate, which checks CHECK_DATE_PICKER again; the text written comes
     * from the static date field, not from the year, month and day parameters.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (CHECK_DATE_PICKER == FROM)
            setDate();// function to select from date
        else if (CHECK_DATE_PICKER == TO)
            setDate();// function to select to date
    }

    /**
     * Writes date into From when CHECK_DATE_PICKER is 1 and into To when it is 2; any other value
     * leaves both fields unchanged.
     */
    public static void setDate() {
        if (CHECK_DATE_PICKER == FROM)
            setFromDate(date);
        else if (CHECK_DATE_PICKER == TO)
            setToDate(date);
    }

    /*
     * select date pop up
     */
    private void selectDatePopUp(View parent) {

        // Any failure while building or showing the popup is swallowed, so the tap simply has no
        // visible effect.
        try {
            // We need to get the instance of the LayoutInflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View layout = inflater.inflate(R.layout.select_date_reports,
                    null);

            int[] dimensions = SharedFunctions.getDimesnsionsOfScreen(
                    getActivity());
            // Sized from the two screen dimensions, index 0 as width and index 1 as height, so the
            // popup covers the screen.
            popupWindow = new PopupWindow(layout, dimensions[0], dimensions[1]);

            // Must run before the setters below, because they write into the static text views
            // this binds.
            setAndInitialiseClickListeners(layout);

            // set current date
            date = SharedFunctions.getCurrentDate(getActivity(), SharedVariables.SEPARATOR_DASH);
            // Both fields start at today, so pressing Go without picking submits a range from
            // today to today.
            setFromDate(date);
            setToDate(date);

            // Focusable so the popup receives key and touch input; the empty background drawable
            // lets it react to outside touches and Back.
            popupWindow.setFocusable(true);
            // Empty background drawable
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            // Display the popup screen
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Shown centred over the parent's window; the screen location read just above does not
            // affect the placement.
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            popupWindow.setOutsideTouchable(true);

        } catch (Exception e) {

        }
    }

    /**
     * finish fragment
     */
    private void finishFragment() {
        // Pops one back-stack entry at once rather than scheduling the pop.
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Builds the request body for one pending row in the standard app: the first child of the row
     * at position, with up to five images as Base64 text, wrapped under TAG_D.
     */
    public JSONObject getJSONObject(int position) {

        // Only the first child is sent; an empty arrChild or an out-of-range position throws here,
        // outside the try blocks.
        Child child = arrPendingRows.get(position).arrChild
                .get(0);

        byte[] byteArr1 = null;
        String img1 = "", img2 = "", img3 = "", img4 = "", img5 = "";
        ArrayList<Media> arrImages = child.getArrImages();

        try {
            // Image i goes to slot i+1, and items past the fifth are read but match no slot.
            // Example: three images of 500, 1 and 0 bytes give img1 as the Base64 of the 500 bytes
            // and img2 to img5 as empty strings, since only arrays longer than one byte are
            // encoded.
            if (arrImages.size() > 0) {
                for (int i = 0; i < arrImages.size(); i++) {
                    try {
                        // A null byte array or any other failure is caught for that item alone;
                        // its slot stays empty and later images are still processed.
                        byteArr1 = child.getArrImages().get(i)
                                .getArrImage();

                        if (i == 0)
                            if (byteArr1.length > 1)
                                img1 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img1 = "";
                        else if (i == 1) {
                            if (byteArr1.length > 1)
                                img2 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img2 = "";
                        } else if (i == 2) {
                            if (byteArr1.length > 1)
                                img3 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img3 = "";
                        } else if (i == 3) {
                            if (byteArr1.length > 1)
                                img4 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img4 = "";
                        } else if (i == 4) {
                            if (byteArr1.length > 1)
                                img5 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img5 = "";
                        }

                    } catch (Exception e) {
                        String errorMsg = e.getMessage();
                    }

                }
            }
        } catch (Exception e) {
            // If arrImages itself is null, size() throws and every image slot stays empty; the
            // text fields are still sent.
            String errorMsg = e.getMessage();
        }

        // If any put below throws, the keys after it are skipped and the wrapper may be returned
        // without TAG_D.
        JSONObject objDataMainTag = new JSONObject();
        try {
            JSONObject objData = new JSONObject();

            objData.put(SharedVariables.TAG_PLANT, child.getPlantName());
            objData.put(SharedVariables.TAG_CREATED_ON, child.getCreatedOn());
            objData.put(SharedVariables.TAG_SEVERITY, child.getSeverity());
            objData.put(SharedVariables.TAG_CATEGORY, child.getIncident());
            objData.put(SharedVariables.TAG_TITLE, child.getTitle());
            objData.put(SharedVariables.TAG_LOCATION,
                    child.getLocationDesc());
            objData.put(SharedVariables.TAG_ISSUE_DESC,
                    child.getIssueDesc());

            objData.put(SharedVariables.TAG_IMMICAUSE,
                    child.getImdCause_id());
            objData.put(SharedVariables.TAG_IMMIACTION,
                    child.getPopupAction());

            objData.put(SharedVariables.TAG_IMAGE_1, img1);
            objData.put(SharedVariables.TAG_IMAGE_1_NAME,
                    child.getImage1Name());

            objData.put(SharedVariables.TAG_IMAGE_2, img2);
            objData.put(SharedVariables.TAG_IMAGE_2_NAME,
                    child.getImage2Name());

            objData.put(SharedVariables.TAG_IMAGE_3, img3);
            objData.put(SharedVariables.TAG_IMAGE_3_NAME,
                    child.getImage3Name());

            objData.put(SharedVariables.TAG_IMAGE_4, img4);
            objData.put(SharedVariables.TAG_IMAGE_4_NAME,
                    child.getImage4Name());

            objData.put(SharedVariables.TAG_IMAGE_5, img5);
            objData.put(SharedVariables.TAG_IMAGE_5_NAME,
                    child.getImage5Name());

            objDataMainTag.put(SharedVariables.TAG_D, objData);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
        }

        return objDataMainTag;
    }

    /**
     * Same as getJSONObject for the R_ app, but several keys are literal names instead of
     * SharedVariables tags, and type and subtype are added.
     */
    public JSONObject getR_JSONObject(int position) {

        Child child = arrPendingRows.get(position).arrChild
                .get(0);

        byte[] byteArr1 = null;
        String img1 = "", img2 = "", img3 = "", img4 = "", img5 = "";
        ArrayList<Media> arrImages = child.getArrImages();

        try {
            if (arrImages.size() > 0) {
                for (int i = 0; i < arrImages.size(); i++) {
                    try {
                        byteArr1 = child.getArrImages().get(i)
                                .getArrImage();

                        if (i == 0)
                            if (byteArr1.length > 1)
                                img1 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img1 = "";
                        else if (i == 1) {
                            if (byteArr1.length > 1)
                                img2 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img2 = "";
                        } else if (i == 2) {
                            if (byteArr1.length > 1)
                                img3 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img3 = "";
                        } else if (i == 3) {
                            if (byteArr1.length > 1)
                                img4 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img4 = "";
                        } else if (i == 4) {
                            if (byteArr1.length > 1)
                                img5 = Base64.encodeToString(byteArr1,
                                        Base64.DEFAULT);
                            else
                                img5 = "";
                        }

                    } catch (Exception e) {
                        String errorMsg = e.getMessage();
                    }

                }
            }
        } catch (Exception e) {
            String errorMsg = e.getMessage();
        }

        JSONObject objDataMainTag = new JSONObject();
        try {
            JSONObject objData = new JSONObject();
            objData.put(SharedVariables.TAG_PLANT, child.getPlantName());
            objData.put("CreatedDate", child.getCreatedOn());
            objData.put(SharedVariables.TAG_SEVERITY, child.getSeverity());
            objData.put(SharedVariables.TAG_CATEGORY, child.getIncident());
            objData.put(SharedVariables.TAG_TITLE, child.getTitle());
            objData.put("LocDescription", child.getLocationDesc());
            objData.put("ZzcommentText", child.getIssueDesc());
            objData.put("Immicause", child.getImdCause_id());
            objData.put("Immiaction", child.getPopupAction());

            // Type and subtype appear only in this body.
            objData.put(SharedVariables.TAG_TYPE, child.getType());
            objData.put(SharedVariables.TAG_SUBTYPE, child.getSubType());

            objData.put("IImg1", img1);
            objData.put("IImg1Name", child.getImage1Name());
            objData.put("IImg2", img2);
            objData.put("IImg2Name", child.getImage2Name());
            objData.put("IImg3", img3);
            objData.put("IImg3Name", child.getImage3Name());
            objData.put("IImg4", img4);
            objData.put("IImg4Name", child.getImage4Name());
            objData.put("IImg5", img5);
            objData.put("IImg5Name", child.getImage5Name());

            objDataMainTag.put(SharedVariables.TAG_D, objData);
        } catch (Exception e) {
            String errorMsg = e.getMessage();
        }

        return objDataMainTag;
    }

    /**
     * Fetches user details before any sync; its outcome is read in onPostExecute from the shared
     * JSON_PARSE_RESPONSE, not from the task result.
     */
    class callService extends AsyncTask<Void, Void, Void> {
        ProgressDialog ringProgressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog cannot be cancelled and stays up until onPostExecute closes it.
            ringProgressDialog = ProgressDialog.show(getActivity(),
                    "Please wait !!!", "Authenticating ...", true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Connectivity is checked again on the worker thread; when offline no request is
                // made.
                if (SharedFunctions.isInternetOn(getActivity())) {
                    // The service name, the stored user id and the stored password are put into
                    // shared values before the GET.
                    SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
                    SharedVariables.USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences(getActivity(), SharedVariables.USER_ID_HEADER);
                    SharedVariables.PASSWORD_VALUE = new SharedFunctions().getPassword(getActivity());
                    // The URL is the stored user id placed between two fixed parts.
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
                // Only IOException is caught here; the task still returns null, and onPostExecute
                // acts on whatever JSON_PARSE_RESPONSE holds.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);
            String response = SharedVariables.JSON_PARSE_RESPONSE;

            // An empty response counts as success. When online with pending rows the submit task
            // starts; otherwise a toast reports that nothing is pending or that there is no
            // connection. Any other response except ERROR_IN_FETCHING_RESPONSE only closes the
            // progress dialog.
            if (response.equalsIgnoreCase("")) {
                if (SharedFunctions.isInternetOn(getActivity())) {
                    if (arrPendingRows.size() > 0) {
                        // post all pending data
                        new callServiceForPendingSubmit().execute();
                    } else
                        SharedFunctions.showToast(getActivity(),
                                SharedVariables.NO_PENDING_DATA, SharedVariables.ALERT);
                } else
                    SharedFunctions.showToast(getActivity(),
                            SharedVariables.CHECK_INTERNET_CONNECTION, SharedVariables.ALERT);
            } else if (response
                    .equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)) {
                // On the fetch-error response, OK clears REMEMBER_ME and returns to the login
                // screen.
                AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
                bld.setTitle(SharedVariables.ALERT)
                        .setMessage(
                                SharedVariables.ERROR_IN_FETCHING_RESPONSE)
                        .setCancelable(
                                false);
                bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {// back to
                        // the login screen
                        SharedFunctions.saveBooleanIntoPreferences(
                                getActivity(),
                                SharedVariables.REMEMBER_ME, false);
                        Intent i = new Intent(getActivity(),
                                LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK starts login in a fresh task, so Back
                        // cannot return to the dashboard.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity().startActivity(i);
                        dialog.cancel();
                        ((Dashboard) getActivity()).finishActivity();
                    }
                });

                bld.create().show();
            }
            // Closed on every branch, after any dialog or follow-up task has been started.
            ringProgressDialog.cancel();
        }
    }

    /**
     * Sends the pending rows one after another, then clears the local pending table if every one
     * was posted.
     */
    class callServiceForPendingSubmit extends AsyncTask<Void, Void, Void> {
        /**
         * Shown from onPreExecute and closed in onPostExecute.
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
        protected Void doInBackground(Void... arg0) {
            JSONObject objData;
            // When offline or with no rows nothing is posted, and JSON_PARSE_RESPONSE keeps its
            // earlier value.
            if (SharedFunctions.isInternetOn(getActivity())) {
                if (arrPendingRows.size() != 0) {
                    for (int i = 0; i < arrPendingRows.size(); i++) {
                        // Reset before each call; the loop stops at the first row that fails, so
                        // after it the response is empty only when every row was posted.
                        SharedVariables.JSON_PARSE_RESPONSE = "";
                        // The R_ app uses its own service name, body builder and endpoint; both
                        // paths set WEBSERVICE_NAME before building and posting row i.
                        if (SharedVariables.IsRakshaApp) {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_R_ISSUES;
                            objData = getR_JSONObject(i);
                            SharedFunctions.callUrlForR_PostRequest(
                                    SharedVariables.postR_Issue,
                                    getActivity(), objData);
                        } else {
                            SharedVariables.WEBSERVICE_NAME = SharedVariables.SUBMIT_ISSUES;
                            objData = getJSONObject(i);
                            SharedFunctions.callUrlForPostRequest(
                                    SharedVariables.postIssue,
                                    getActivity(), objData);
                        }
                        if (!SharedVariables.JSON_PARSE_RESPONSE.equalsIgnoreCase(""))
                            break;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);

            // if post issue is success...delete pending table
            if (arrPendingRows.size() != 0)
                if (SharedVariables.JSON_PARSE_RESPONSE
                        .equalsIgnoreCase("")) {
                    // The list is emptied together with the table, so a later refresh finds no
                    // pending rows. Example: three rows all posted leave the response empty and
                    // both are cleared; if the second row fails, the loop stops, the response is
                    // non-empty, and all three rows stay stored and listed.
                    arrPendingRows = new ArrayList<Parent>();
                    if (SharedVariables.IsRakshaApp)
                        db.dropR_PendingTable();
                    else
                        db.dropPendingTable();
                    // Back to the normal icon now that nothing is pending.
                    ivRefresh
                            .setImageResource(R.drawable.refresh_selector);

                    // The thank-you toast includes ISSUE_NO_VAL, and the R_ app also appends the
                    // security manager contact number.
                    if (SharedVariables.IsRakshaApp)
                        SharedFunctions
                                .showToast(
                                        getActivity(),
                                        SharedVariables.DATA_SUBMITTED_1
                                                + SharedVariables.ISSUE_NO_VAL
                                                + SharedVariables.DATA_SUBMITTED_2
                                                + "\nSecurity Manager : "
                                                + SharedVariables.CONTACT_NO,
                                        SharedVariables.THANK_YOU);
                    else
                        SharedFunctions
                                .showToast(
                                        getActivity(),
                                        SharedVariables.DATA_SUBMITTED_1
                                                + SharedVariables.ISSUE_NO_VAL
                                                + SharedVariables.DATA_SUBMITTED_2,
                                        SharedVariables.THANK_YOU);
                }

            ringProgressDialog.cancel();
        }
    }

    /**
     * Requires tvToDate to be bound by setAndInitialiseClickListeners; it is static so setDate can
     * call it.
     */
    protected static void setToDate(String date) {
        tvToDate.setText(date);
    }

    /**
     * Same precondition for tvFromDate.
     */
    protected static void setFromDate(String date) {
        tvFromDate.setText(date);
    }

    /**
     * this method will validate created date of from and to date
     */
    private boolean validate() {
        // Hands the order check to compareDates on the two field texts and, when it fails, stores
        // the COMPARE_DATES text for the Go handler to show.
        boolean rV = true;

        rV = SharedFunctions.compareDates(tvFromDate
                .getText().toString(), tvToDate.getText().toString());
        if (!rV) {
            message = SharedVariables.COMPARE_DATES;
        }
        return rV;
    }

}
