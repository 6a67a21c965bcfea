/*
 * Runs the sign-in screen: a policy panel must be accepted once, then the user enters a user name
 * and password and taps submit. Submitting needs GPS on, both fields filled and a network
 * connection. With the first-run flag false, callService runs at once; with it true,
 * CheckAppVersion compares the installed version with a server value first and only then starts
 * callService. callService passes the credentials through static SharedVariables to a shared GET
 * call and reads the result back from SharedVariables.JSON_PARSE_RESPONSE. On success it stores
 * the encrypted password, user id and remember-me choice, then shows a dialog that sets the app
 * mode and opens Dashboard.
 */
package fennevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.solvano.fennevex.R;

import db.DatabaseHelper;

import googleanalytics.ApplicationActivity;

import java.io.IOException;

import sharedResources.APP_USAGE_TASK;
import sharedResources.GPSTracker;
import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

/**
 * Holds the views, the POLICY preferences and their editor, the local database helper, and screen
 * state (rememberMe, message, location) that the listeners and both inner AsyncTask classes read.
 */
public class LoginActivity extends Activity {
	CheckBox cbRememberMe;
	EditText etUserName;
	ImageView userPasswordImg;
	ImageView userNameImg;
	EditText etPassword;
	ImageView btnSubmit;
	ImageView btnReset;
	TextView tvRememberMe;
	TextView tollFreeNum;

	SharedPreferences.Editor editor;
	SharedPreferences sharedPrefrences;
	/**
	 * Kept in step with cbRememberMe by its change listener and saved as REMEMBER_ME after a
	 * successful login; SplashActivity reads that value to skip this screen.
	 */
	Boolean rememberMe = false;
	DatabaseHelper db;
	/**
	 * Set by validate() to the prompt for the first empty field, so it only means something after
	 * validate() has returned false.
	 */
	String message = "";
	GPSTracker gps;
	/**
	 * Filled once when the submit listener is set up in onCreate, not on each tap; Onboard sends
	 * it with the usage report.
	 */
	String location = "";

	// Legal policy
	LinearLayout linearlayout;
	ProgressBar progressbar;
	Button btnAccept;
	Button btnReject;
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// This must run before initialiseViews, which reads policy_acceptance from these
		// preferences and wires the Accept button to this editor.
		sharedPrefrences = getSharedPreferences("POLICY", MODE_PRIVATE);
		editor = sharedPrefrences.edit();

		initialiseViews();

		// Get tracker.
		ApplicationActivity application = (ApplicationActivity) getApplication();

		// The returned tracker is not stored here.
		application.getTracker(ApplicationActivity.TrackerName.APP_TRACKER);

		// Besides wiring the button, resetButtonClick empties both fields and unchecks the box,
		// which also drives rememberMe to false through the listener set up next.
		resetButtonClick();
		submitButtonClick();
		checkBoxCheckedChange();
		tollFreeNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedFunctions.toll_free_cl(LoginActivity.this, "18001234567");
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Setting up Google analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Setting up Google analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Tapping the label flips the box, and every change of the box is mirrored into rememberMe, so
	 * the box and the label both end up setting the same flag.
	 */
	private void checkBoxCheckedChange() {
		tvRememberMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (cbRememberMe.isChecked()) {
					cbRememberMe.setChecked(false);
				} else {
					cbRememberMe.setChecked(true);
				}

			}
		});

		cbRememberMe
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						if (isChecked) {
							rememberMe = true;
						} else {
							rememberMe = false;
						}
					}
				});

	}

	/**
	 * On each tap the checks run in a fixed order: GPS provider, then non-empty fields, then
	 * connectivity. Only the first failing check is reported.
	 */
	private void submitButtonClick() {
		// Location details
		location = SharedFunctions.getLocation(getApplicationContext());

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Hide virtual key board
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etPassword.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				boolean statusOfGPS = manager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				gps = new GPSTracker(LoginActivity.this);
				if (statusOfGPS) {
					if (validate()) {
						if (SharedFunctions.isInternetOn(LoginActivity.this)) {
							// The first-run flag is read from preferences again on every tap and
							// cached in SharedVariables; Onboard reads it again after login.
							SharedVariables.FIRST_TIME_RUN_VALUE = SharedFunctions.retrieveBooleanFromPreferences(getApplicationContext(), SharedVariables.FIRST_TIME_RUN_HEADER);
							// With the flag true, CheckAppVersion decides whether callService runs
							// at all.
							if (!SharedVariables.FIRST_TIME_RUN_VALUE) {
								new callService().execute();
							} else {
								new CheckAppVersion().execute();
							}
						} else {
							SharedFunctions.showToast(LoginActivity.this,
									SharedVariables.CHECK_INTERNET_CONNECTION,
									SharedVariables.ALERT);
						}
					} else {
						SharedFunctions.showToast(LoginActivity.this, message, SharedVariables.ALERT);
					}
				} else {
					try {
						showSettingsAlert();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * Shows a dialog that cannot be cancelled, with one button that opens the system location
	 * settings. Returning from settings does not retry the login, so the user has to tap submit
	 * again.
	 */
	private void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("GPS Settings");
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
	 * Shown when the server version is newer. It opens the store app first and, if no activity
	 * handles that scheme, the web store page; once an activity has started, finish() closes this
	 * screen.
	 */
	private void showPlayStroeAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog
				.setMessage("New version of this app is available.\nPlease download the updated version from playstore!! ");
		alertDialog.setCancelable(false);
		alertDialog.setPositiveButton("Go to playstore",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String appPackageName = getPackageName(); // getPackageName()
						// from
						// Context
						// or
						// Activity
						// object
						try {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id="
											+ appPackageName)));
						}
						finish();
					}
				});

		alertDialog.show();
	}

	/**
	 * Clears the fields both when the reset button is tapped and once during setup.
	 */
	private void resetButtonClick() {
		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etPassword.setText("");
				etUserName.setText("");
				cbRememberMe.setChecked(false);
			}
		});

		etPassword.setText("");
		etUserName.setText("");
		cbRememberMe.setChecked(false);

	}

	/**
	 * The user name is checked before the password, so with both empty the message asks for the
	 * user name. Only the exact empty string fails, so a field holding only spaces passes.
	 */
	private boolean validate() {
		if (etUserName.getText().toString().equalsIgnoreCase("")) {
			message = SharedVariables.ENTER_USERNAME;
			return false;
		}
		else if (etPassword.getText().toString().equalsIgnoreCase("")) {
			message = SharedVariables.ENTER_PASSWORD;
			return false;
		} else {
			return true;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialiseViews() {
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		btnAccept = (Button) findViewById(R.id.btnAccept);
		btnReject = (Button) findViewById(R.id.btnReject);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		webview = (WebView) findViewById(R.id.webview);

		webview.loadUrl("https://policy.example/docs/policy.html");
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient());
		webview.clearCache(true);
		webview.clearHistory();
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// This client replaces the one set a few lines above, and it hides the progress bar once
		// the policy page has loaded.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressbar.setVisibility(View.GONE);
			}
		});

		// Reads the flag through sharedPrefrences, which onCreate must set before this method
		// runs.
		if (sharedPrefrences.getBoolean("policy_acceptance", false)) {
			linearlayout.setVisibility(View.GONE);
			progressbar.setVisibility(View.GONE);
		}

		cbRememberMe = (CheckBox) findViewById(R.id.cbRememberMe);
		etUserName = (EditText) findViewById(R.id.etUsername);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnSubmit = (ImageView) findViewById(R.id.btnLogin);
		btnReset = (ImageView) findViewById(R.id.btnReset);
		tvRememberMe = (TextView) findViewById(R.id.tvRememberMe);
		tollFreeNum = (TextView) findViewById(R.id.tollFreeNum);
		userNameImg = (ImageView) findViewById(R.id.userNameImg);
		userPasswordImg = (ImageView) findViewById(R.id.userPasswordImg);
		userNameImg.setVisibility(View.VISIBLE);
		userPasswordImg.setVisibility(View.VISIBLE);
		tollFreeNum.setPaintFlags(tollFreeNum.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		tollFreeNum.setText("18001234567");
		// Used by callService to drop the local tables when a different user logs in.
		db = new DatabaseHelper(this);
		// The hint icon is shown only while the field is empty: typing the first character hides
		// it, and deleting the last one shows it again.
		etUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() == 0) {
					userNameImg.setVisibility(View.VISIBLE);
				} else {
					userNameImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() == 0) {
					userPasswordImg.setVisibility(View.VISIBLE);
				} else {
					userPasswordImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				// This runs with the text as it was before the edit, so it reflects the old
				// length; onTextChanged then sets the icon for the new text.
				if (s.length() == 0) {
					userPasswordImg.setVisibility(View.VISIBLE);
				} else {
					userPasswordImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Runs the same empty-field check when the password field is tapped.
		etPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (etPassword.getText().toString().length() == 0) {
					userPasswordImg.setVisibility(View.VISIBLE);
				} else {
					userPasswordImg.setVisibility(View.GONE);
				}
			}
		});


		// Rejecting the policy ends the whole process rather than only this screen.
		btnReject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				System.exit(0);
				finish();
			}
		});

		btnAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// commit() writes the value synchronously, so the next onCreate finds
				// policy_acceptance true and hides the panel at once.
				editor.putBoolean("policy_acceptance", true);
				editor.commit();
				linearlayout.setVisibility(View.GONE);
				progressbar.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Runs only when the first-run flag is true. It blocks touches on the window while the server
	 * version is fetched, then either starts callService or shows the store prompt. If the reply
	 * is null or empty, or either version is not a number, neither happens and only the dialog
	 * closes.
	 */
	public class CheckAppVersion extends AsyncTask<Void, String, Void> {

		ProgressDialog ringProgressDialog;
		String getAppVersion = "";
		/**
		 * Sent to fetchAppVersion to select which app's version the server returns.
		 */
		String AppName = "EHS";
		boolean isSuccess = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(LoginActivity.this, "Please wait !!!", "Checking version ...", true);
			// FLAG_NOT_TOUCHABLE makes the activity window ignore input until onPostExecute clears
			// it, which it does on every path.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
		}

		@SuppressLint("NewApi")
		@Override
		protected Void doInBackground(Void... unused) {
			getAppVersion = SharedFunctions
					.fetchAppVersion(
							SharedVariables.VERSION_CHECK,
							SharedVariables.VERSION_CONTROL_METHOD_NAME,
							AppName);
			// A null or empty reply both count as a failed fetch.
			if (getAppVersion != null
					&& !getAppVersion.equalsIgnoreCase("")) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			String manifestVersion = "";
			if (isSuccess) {
				try {
					manifestVersion = SharedFunctions
							.getVersionFromManifest(LoginActivity.this);
				} catch (Exception e) {
					Log.e("", "" + e.getMessage());
				}
				// Versions are compared as numbers. Manifest "2.0" against server "2.0" goes
				// ahead. Manifest "1.10" parses as 1.1, which is less than server "1.9", so the
				// store prompt is shown. A version that is no number counts as a failed fetch.
				try {
					Double manifest = Double.parseDouble(manifestVersion);
					Double server = Double.parseDouble(getAppVersion);
					if (manifest >= server) {
						new callService().execute();
					} else {
						showPlayStroeAlert();
					}
				} catch (NumberFormatException e) {
					Log.e("", "" + e.getMessage());
				}
			}
			// Runs after either branch, including when callService has just started, since
			// callService opens its own progress dialog.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			ringProgressDialog.cancel();
		}
	}


	/**
	 * Authenticates with the entered credentials. An empty JSON_PARSE_RESPONSE counts as success,
	 * ERROR_IN_FETCHING_RESPONSE counts as wrong credentials, and any other value only closes the
	 * progress dialog.
	 */
	class callService extends AsyncTask<Void, Void, Void> {
		ProgressDialog ringProgressDialog;
		String userName = "";
		String password = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ringProgressDialog = ProgressDialog.show(LoginActivity.this, "Please wait !!!", "Authenticating ...", true);

			ringProgressDialog.setCancelable(false);
			ringProgressDialog.show();
			// The field text is read here on the UI thread so that doInBackground can use the
			// copies without touching views.
			userName = etUserName.getText().toString();
			password = etPassword.getText().toString();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				if (SharedFunctions.isInternetOn(LoginActivity.this)) {
					// Request inputs travel through static SharedVariables rather than parameters.
					// The user name is also placed between the two parts of the fetch URI.
					SharedVariables.WEBSERVICE_NAME = SharedVariables.FETCH_USER_DETAILS;
					SharedVariables.USER_ID_VALUE = userName;
					SharedVariables.PASSWORD_VALUE = password;
					SharedFunctions.callUrlForGetRequest(
							SharedVariables.fetchUerDetailsUri_Part1
									+ userName
									+ SharedVariables.fetchUerDetailsUri_Part2
							, LoginActivity.this);
				} else {
					SharedFunctions.showToast(LoginActivity.this,
							SharedVariables.ERROR_NETWORK,
							SharedVariables.ALERT);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return (null);
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);

			if (SharedVariables.JSON_PARSE_RESPONSE
					.equalsIgnoreCase("")) {

				// A different user is logging in: clear the previous user's local data
				if (!etUserName.getText().toString().equalsIgnoreCase(SharedFunctions.retrieveStringFromPreferences(LoginActivity.this, SharedVariables.USER_ID_HEADER))) {

					// Compared ignoring case, so logging in again with the same name in a
					// different case keeps the tables.
					db.dropIssueMaster();
					db.dropR_IssueMaster();
					db.dropMediaMasterMyIssues();
					db.dropR_MediaMasterMyIssues();
					db.dropMediaMasterReports();
					db.dropR_MediaMasterReports();
					db.dropPendingTable();
					db.dropR_PendingTable();
					db.dropPlantMasterReports();
					db.dropR_PlantMasterReports();
					db.dropReportMaster();
					db.dropR_ReportMaster();
					db.dropSeverity();
				}
				// getBytes() uses the platform default charset. If encryption throws, enc stays a
				// zero-length array and an empty Base64 string is saved.
				byte[] text = etPassword.getText().toString().getBytes();
				byte[] enc = new byte[0];
				try {
					enc = SharedFunctions.encrypt(new SharedFunctions().getNativeKey1().getBytes(), text);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Base64.DEFAULT inserts line breaks into the output, and the stored string keeps
				// them.
				String authString = Base64.encodeToString(enc, Base64.DEFAULT);

				SharedFunctions.saveStringIntoPreferences(LoginActivity.this,
						SharedVariables.PASSSWORD_HEADER, authString);
				SharedFunctions.saveStringIntoPreferences(LoginActivity.this,
						SharedVariables.USER_ID_HEADER, etUserName
								.getText().toString());
				SharedFunctions.saveBooleanIntoPreferences(
						LoginActivity.this, SharedVariables.REMEMBER_ME,
						rememberMe);

				// Shows a mode picker with two buttons. Each button disables itself, sets
				// IsRakshaApp and calls Onboard, so a second tap on the same button cannot open
				// Dashboard twice.
				final Dialog settingsDialog;
				settingsDialog = new Dialog(LoginActivity.this);
				settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View view = inflater.inflate(R.layout.app_selection_dialog, null, false);
				final Button btnSuraksha = (Button) view.findViewById(R.id.btn_suraksha);
				final Button btnRaksha = (Button) view.findViewById(R.id.btn_raksha);
				btnSuraksha.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						btnSuraksha.setEnabled(false);
						SharedVariables.IsRakshaApp = false;
						Onboard();

					}
				});
				btnRaksha.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						btnRaksha.setEnabled(false);
						SharedVariables.IsRakshaApp = true;
						Onboard();

					}
				});

				// This changes the soft-input mode of the activity window, not the dialog window.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				settingsDialog.setContentView(view);
				Window window = settingsDialog.getWindow();
				window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				window.setBackgroundDrawableResource(android.support.design.R.color.primary_material_light);
				window.setGravity(Gravity.CENTER);
				settingsDialog.show();

			} else if (SharedVariables.JSON_PARSE_RESPONSE
					.equalsIgnoreCase(SharedVariables.ERROR_IN_FETCHING_RESPONSE)) {
				SharedFunctions.showToast(LoginActivity.this,
						SharedVariables.WRONG_CREDENTIALS,
						SharedVariables.INPUT_ERROR);

			}

			// Closes the progress dialog on all three outcomes.
			ringProgressDialog.cancel();
		}

		/**
		 * Starts Dashboard and finishes this screen, then reads the first-run flag and the stored
		 * id and name parts. Only when the flag is false does it send an "in" usage event with the
		 * name joined as first and last separated by a space.
		 */
		void Onboard() {

			SharedFunctions.callAnotherActivity(LoginActivity.this,
					Dashboard.class);
			finish();
			SharedVariables.FIRST_TIME_RUN_VALUE = SharedFunctions.retrieveBooleanFromPreferences(getApplicationContext(), SharedVariables.FIRST_TIME_RUN_HEADER);
			String USER_ID_VALUE = SharedFunctions.retrieveStringFromPreferences(getApplicationContext(), SharedVariables.USER_ID_HEADER);
			String USER_NAME_VALUE = SharedFunctions.retrieveStringFromPreferences(getApplicationContext(), SharedVariables.USERNAME_HEADER);
			String LastName = SharedFunctions.retrieveStringFromPreferences(getApplicationContext(), SharedVariables.USER_SURNAME);
			String Username = USER_NAME_VALUE + " " + LastName;
			System.out.println("USER_ID & USER_NAME:::::::::" + USER_ID_VALUE + ":::::::::::" + Username);
			if (!SharedVariables.FIRST_TIME_RUN_VALUE) {
				// The thread pool executor lets this task run in parallel instead of waiting
				// behind other tasks on the default serial executor.
				new APP_USAGE_TASK(LoginActivity.this, "in", USER_ID_VALUE, Username, location).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
}
