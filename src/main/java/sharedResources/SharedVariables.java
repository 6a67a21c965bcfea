/*
 * Holds the app's shared settings as public static fields: user-facing messages, request names,
 * OData service addresses, JSON field names, date patterns, request codes and status codes. Each
 * address is computed once, when the class first loads, by passing a root or endpoint through host
 * and concatenating the roots with service paths. Later changes to a root or to the system
 * property do not reach addresses already built. Every field is non-final, so any class may
 * reassign it, and runtime values such as the credential values and TOKEN start empty.
 */
package sharedResources;

import java.util.ArrayList;

public class SharedVariables {

    /**
     * The system property fennevex.server (e.g. http://127.0.0.1:8089) replaces the scheme and host
     * of the service addresses; unset, they stay as given.
     */
    static String host(String url) {
        // The property is read on each call, but this class calls host only from field
        // initializers. The value in effect when the class loads is therefore the one that sticks.
        String server = System.getProperty("fennevex.server");
        // The regex removes the scheme and everything up to the first slash after it, port
        // included, and puts the property value in its place. For a property S, the first root
        // becomes S followed by /sap/opu/odata/SAP/, so S needs no trailing slash or the result
        // holds two.
        return server == null ? url : server + url.replaceFirst("^https?://[^/]+", "");
    }

    public static String WRONG_CREDENTIALS="Invalid access credentials.";

    /**
     * The roots must stay declared above every field that concatenates them. Static fields
     * initialize in textual order, and a root read before its own initializer is still null,
     * giving addresses that begin with the text null.
     */
    public static String DOMAIN_NAME=host("https://portal.example:4443/sap/opu/odata/SAP/");
    public static String R_DOMAIN_NAME=host("https://portal.example:4443/sap/opu/odata/sap/");

    public static String USERNAME_HEADER="username";
    public static String USERNAME_VALUE="";
    public static String PASSSWORD_HEADER="password";
    public static String PASSWORD_VALUE="";

    /**
     * Several of these request names hold the same text as an address field's name further down.
     * For example, FETCH_SEVERITY holds fetchSeverity and FETCH_IMMECAUSE_SET holds
     * fetchImiCauseSet.
     */
    public static String SUBMIT_ISSUES="submitData";
    public static String SUBMIT_R_ISSUES="submitR_Data";
    public static String SEND_MAIL="sendMail";
    public static String FETCH_USER_DETAILS="fetchUserDetails";
    public static String FETCH_PLANTS="fetchPlants";
    public static String FETCH_R_PLANTS="fetchRPlants";
    public static String FETCH_INCIDENTS="fetchIncidents";
    public static String FETCH_TITLES="fetchTitles";
    public static String FETCH_R_TITLES="fetchRTitles";
    public static String FETCH_PLANTWISE_LOCATION_DECR="LocationDD";
    public static String FETCH_SEVERITY="fetchSeverity";
    public static String FETCH_IMMECAUSE_SET="fetchImiCauseSet";
    public static String FETCH_STATUSES="fetchStatuses";
    public static String FETCH_CATEGORIES="fetchCategories";
    public static String FETCH_LIST_DATA_FOR_REPORTS="fetchReports";
    public static String FETCH_LIST_DATA_FOR_MY_ISSUES="fetchMyIssuesList";
    public static String FETCH_DETAIL_DATA_FOR_REPORTS="fetchReportsDetail";
    public static String FETCH_DETAIL_DATA_FOR_MY_ISSUES="fetchMyIssuesDetail";
    public static String SYNC_COMPLETED="Sync Completed..";

    public static String CONFIRM_EXIT="Are you sure you want to exit?";
    public static String ENTER_USERNAME="Please enter username";
    public static String ENTER_PASSWORD="Please enter password";
    public static String ENTER_RECEPIENT="Please enter recepient's id";
    public static String ENTER_CC_RECEPIENT="Please enter CC recepient's id";
    public static String ENTER_SUBJECT="Please enter Subject";
    public static String ENTER_MESSAGE_BODY="Please enter message to send";
    public static String INVALID_USERNAME="Not a valid username";
    public static String INVALID_PASSWORD="Not a valid password";
    public static String LOGIN_SUCCESSFUL="Login Successful";
    public static String ENTER_DECRIPTION="Please enter description";
    public static String ENTER_LOCATION="Please tap on the location button again to get the co-ordinates.";
    public static String ENTER_LOCATION_DESC="Please enter location description";
    public static String SELECT_SEVERITY="Please select Risk";
    public static String SELECT_INCIDENT="Please select from incident category";
    public static String SELECT_PLANTS="Please select plant";
    public static String ENTER_TITLE="Please enter title";
    public static String ERROOR_WHILE_SENDING_THE_MAIL="Error while sending the mail";
    public static String EMAIL_SENT="Email sent successfully!";
    public static String INPUT_ERROR="Input Error!!";
    public static String USER_SURNAME="surname";
    public static String DATA_SUBMITTED="Issue/Incident posted successfully!";
    /**
     * A confirmation is assembled as DATA_SUBMITTED_1, then the number, then DATA_SUBMITTED_2; the
     * second part begins with a space and contains a line break.
     */
    public static String DATA_SUBMITTED_1="Incident/Issue no ";
    public static String DATA_SUBMITTED_2=" posted successfully.\nOur concerned authority will resolve the issue at the earliest.";
    public static String ALERT="Alert!";
    public static String NETWORK_ERROR="You are running in very LOW network connectivity at this moment, \n please try again later";
    public static String CHECK_INTERNET_CONNECTION="Internet is not available at this moment.Please try again with a good connectivity";
    public static String REQUEST_FAILED="Request failed try again: ";
    public static String ERROR_IN_FETCHING_LOCATION="Unabletofind";
    public static String ERROR_IN_FETCHING_RESPONSE="Error in fetching data...";
    public static String ERROR_NETWORK="Error in fetching data..!\nPlease check your internet connection";
    public static String THANK_YOU="Thank you!";
    public static String COMPARE_DATES="End Date must be after Start Date";
    public static String NOTIFICATION="Notification!";
    public static String ENABLE_GPS="Please enable GPS";
    public static String SAVED_IN_LOCAL_DB_MSG="You are running in very LOW network connectivity at this moment.";
    public static String GPS_ON="You are running with Low Connectivity. Nearby Landmarks will not be identified.\nPlease wait untill network resumes or post incident without landmark";
    public static String PENDING_DATA="Data saved in offline mode. Kindly sync the data for submission in a good network";
    public static String NO_PENDING_DATA="There is no pending data to be submitted.";
    public static String UNAUTHERIZED_PENDING_OVERFLOW="Your Login credentials are mis-matched. Please re-login with updated credentials. \n\nCurrent incident can't be posted. Please sync the pending incidents first by tapping SYNC button at the top right corner & then re-post this incident ";
    public static String COMPLETE_ACTION_USING="Complete action using";
    public static String FORCE_EXIT="Restart application to initialize changes!";
    public static String REMEMBER_ME="rememberMe";
    public static String FROM_ID_BLANK="There is no email-id attached with this username. Please contact support team.";
    /**
     * Complete addresses ask for JSON through the OData $format=json option. Those ending in an
     * open quote, an open key or a filter are prefixes that need a value and a matching tail
     * appended.
     */
    public static String fetchSeverity=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/SeveritySet?$format=json";
    public static String fetchImiCauseSet=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/Immi_CauseSet?$format=json";
    public static String FETCH_PLANTWISE_LOC_DESCR=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/LocationDDSet?$format=json";
    /**
     * The string ends right after eq, so the caller must append the space (%20), the quoted value
     * (%27 is a single quote) and any format option itself.
     */
    public static String LOCATION_BASED_PLANT=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/LocationDDSet?$filter=VarPlant%20eq";
    public static String fetchCategory=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/CategorySet?$format=json";
    public static String fetchR_Category=R_DOMAIN_NAME+"ZEHS_RAKSHA_SRV/DomValueSet?$filter=(IDomname%20eq%20%27ZZCATEGORY%27)&$format=json";
    public static String fetchR_Status=R_DOMAIN_NAME+"ZEHS_RAKSHA_SRV/DomValueSet?$filter=IDomname%20eq%20%27ZZ_STATUS%27&$format=json";
    public static String fetchStatus=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/StatusSet?$format=json";
    public static String fetchR_TitleUri= R_DOMAIN_NAME +"ZEHS_RAKSHA_SRV/Title_DDSet?$format=json";
    public static String fetchPlantUri=DOMAIN_NAME+"ZPR_PLANT_SRV/PlantSet?$format=json";
    public static String fetchR_PlantUri= R_DOMAIN_NAME +"ZEHS_RAKSHA_SRV/PlantsSet?$format=json";
    /**
     * Built as Part1 + id + Part2, giving UserSet('id')?$format=json. The parts add no encoding,
     * so the id goes into the URL exactly as given.
     */
    public static String fetchUerDetailsUri_Part1=DOMAIN_NAME+"ZPR_USER_SRV/UserSet('";
    public static String fetchUerDetailsUri_Part2="')?$format=json";
    /**
     * The two detail lookups take different shapes: the plain one filters with Issueno eq 'value'
     * and is closed by fetchIssueDetails_MyIssues_Part2. The R one opens a key with (' and needs a
     * tail that closes it, like the ')?$format=json text of fetchUerDetailsUri_Part2.
     */
    public static String fetchIssueDetails_MyIssues_Part1=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/IncidentsSet?$filter=Issueno%20eq%20%27";
    public static String fetchR_IssueDetails_MyIssues_Part1=R_DOMAIN_NAME +"ZEHS_RAKSHA_SRV/RakshaIncSet('";
    public static String fetchIssueDetails_MyIssues_Part2="%27&$format=json";
    /**
     * The user goes between part 1 and part 2, giving UserIdCr eq'user' followed by &$format=json;
     * there is no space between eq and the quote.
     */
    public static String fetchR_IssueList_MyIssues1=DOMAIN_NAME+"ZEHS_RAKSHA_SRV/ReportSet?$filter=UserIdCr%20eq%27";
    public static String fetchR_IssueList_MyIssues2="%27%20&$format=json";
    /**
     * A report query is fetchIssueList_Reports (or its R twin) + Filter1 + user + Filter2 + from +
     * Filter3 + to + Filter4. This gives Username eq 'user' and Fromdate eq
     * datetime'fromT00:00:00' and Todate eq datetime'toT23:59:59', so from and to must be
     * yyyy-MM-dd as in dateFormat, and the range spans both whole days.
     */
    public static String fetchIssueList_Reports=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/IncidentSet?$filter=";
    public static String fetchR_IssueList_Reports=R_DOMAIN_NAME+"ZEHS_RAKSHA_SRV/ReportSet?$filter=";
    /**
     * The filter carries Maxrows eq 10 alongside the username, and the user is closed off by
     * fetchIssueList_MyIssues2.
     */
    public static String fetchIssueList_MyIssues1=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/IncidentSet?$filter=Maxrows%20eq%2010%20and%20Username%20eq%27";

    public static String fetchIssueList_MyIssues2="%27%20&$format=json";
    public static String fetchIssueList_Reports_Filter1="Username%20eq%20%27";
    public static String fetchIssueList_Reports_Filter2="%27%20and%20Fromdate%20eq%20datetime%27";
    public static String fetchIssueList_Reports_Filter3="T00:00:00%27%20and%20Todate%20eq%20datetime%27";
    public static String fetchIssueList_Reports_Filter4="T23:59:59%27&$format=json";
    /**
     * These three addresses carry no $format option, unlike the read addresses above.
     */
    public static String sendMail=SharedVariables.DOMAIN_NAME+"ZPR_EMAIL_SRV/MailSet";
    public static String postIssue=DOMAIN_NAME+"ZPR_INCIDENT_SRV_01/IncidentsSet";
    public static String postR_Issue=R_DOMAIN_NAME+"ZEHS_RAKSHA_SRV/RakshaIncSet";
    /**
     * Closed by get_R_IssueManagerContact2, giving SecurityManagerSet('key')?$format=json.
     */
    public static String get_R_IssueManagerContact=R_DOMAIN_NAME+"ZEHS_RAKSHA_SRV/SecurityManagerSet('";
    public static String get_R_IssueManagerContact2="')?$format=json";
    public static String blueColor="#1e4e95";
    /**
     * OData JSON responses wrap the payload in an object under d, and a collection puts its
     * entries in an array under d.results.
     */
    public static String TAG_D="d";
    public static String TAG_RESULTS="results";
    public static String TAG_PLANT_ID="PlantId";

    public static String TAG_WERKS="Werks";
    public static String TAG_Name1="Name1";
    public static String TAG_Name2="Name2";
    public static String TAG_HouseNo="HouseNo";
    public static String TAG_Ddtext="Ddtext";
    public static String TAG_DomvalueL="DomvalueL";

    public static String TAG_BRANCH_NAME="Branch";
    public static String TAG_PLANT_NAME="Name";
    public static String TAG_CITY="City";
    public static String TAG_POSTAL_CODE="Postalcode";
    public static String TAG_USERNAME="Username";
    public static String TAG_FIRSTNAME="Firstname";
    public static String TAG_LASTNAME="Lastname";
    public static String TAG_EMAIL="EMail";
    public static String TAG_SAFETY_INCIDENT_AS="Category";
    public static String TAG_PLANT="Plant";
    public static String TAG_DATE="Date";
    public static String TAG_ISSUE_DESC="IssueDesc";
    public static String TAG_SEVERITY="Severity";
    public static String TAG_TYPE="IncType";
    public static String TAG_SUBTYPE="SubType";
    public static String TAG_IMMIACTION="ImmiAction";
    public static String TAG_IMMICAUSE="ImmiCause";
    public static String TAG_ISSUE_NO="Issueno";
    public static String TAG_INCIDENT_ID="Incidentno";
    public static String TAG_LOCATION="LocationDesc";
    public static String TAG_STATUS_CODE="StatusCode";
    public static String TAG_SEVERITY_CODE="SeverityId";
    public static String TAG_CAUSE_ID="Id";
    public static String TAG_CATEGORY_CODE="CategoryId";
    public static String TAG_DESC="Description";
    public static String TAG_IMMEDIATE_DESC="Zdesc";
    public static String TAG_IMAGE_SET="ImageSet";
    public static String TAG_BINARY_IMAGE="BinaryImg";
    public static String TAG_SENDER_ID="Sender";
    public static String TAG_SUBJECT="Subject1";
    public static String TAG_LINE="Line";
    public static String TAG_CATEGORY="Category";
    public static String TAG_TITLE="Title";
    public static String TAG_ATTACHED_FILE="Attach_String";
    public static String TAG_ATTACHED_FILE_NAME="Attach_Name";
    public static String TAG_CC_USER="CC_User";
    public static String TAG_IMAGE_1="Img1";
    public static String TAG_IMAGE_1_NAME="Img1_Name";
    public static String TAG_IMAGE_2="Img2";
    public static String TAG_IMAGE_2_NAME="Img2_Name";
    public static String TAG_IMAGE_3="Img3";
    public static String TAG_IMAGE_3_NAME="Img3_Name";
    public static String TAG_IMAGE_4="Img4";
    public static String TAG_IMAGE_4_NAME="Img4_Name";
    public static String TAG_IMAGE_5="Img5";
    public static String TAG_IMAGE_5_NAME="Img5_Name";
    public static String TAG_CREATED_ON="CreatedOn";
    public static String TAG_STATUS="status";
    public static String TAG_VICINITY="vicinity";
    public static String dateFormat = "yyyy-MM-dd";
    public static int SIZE_OF_IMAGE=150;
    public static String WEBSERVICE_NAME="";
    /**
     * CAMERA1 to CAMERA5 and FILE_SELECT_CODE hold the distinct values 1 to 6, so no two of them
     * collide when used as codes together.
     */
    public static int CAMERA1=1;
    public static int CAMERA2=2;
    public static int CAMERA3=3;
    public static int CAMERA4=4;
    public static int CAMERA5=5;
    public static int FILE_SELECT_CODE=6;
    /**
     * System.getenv returns null when EXTERNAL_STORAGE is unset, and the concatenation then yields
     * a path starting with the text null. The value is fixed at class load.
     */
    public static String SD_CARD_PATH=System.getenv("EXTERNAL_STORAGE")+"/Recordings_App/";
    public static String JSON_PARSE_RESPONSE="";
    public static String SELECTED_CAMERA="selectedCamera";
    /**
     * Not initialized here, so it stays null until some code assigns a list.
     */
    public static ArrayList<String> arrListVivinities;
    public static String EMAIL_HEADER="email";
    public static String TAG_FRAGMENT="";//another variable to decide the currently visible fragment
    public static String HEADER_DASHBOARD="DASHBOARD";
    public static String HEADER_REPORTS="REPORTS";
    public static String HEADER_MY_ISSUES="MY ISSUES";
    public static String HEADER_POST_ISSUES="POST ISSUES";
    public static String HEADER_SUPPORT="HELP & FEEDBACK";
    public static String HEADER_APP_INFO="APP INFO.";
    public static String PACKAGE_NAME="";
    public static String FROM_DATE="fromDate";
    public static String TO_DATE="toDate";
    public static String FORMAT_YYMMDD="yyyy/MM/dd";
    public static String FORMAT_DDMMYY="dd/MM/yyyy";
    public static String FORMAT_DASH_DDMMYY="dd-MM-yyyy";
    public static String FORMAT_DASH_YYMMDD="yyyy-MM-dd";
    public static String SEPARATOR_DASH="-";
    public static String SEPARATOR_SLASH="/";
    public static String SEPARATOR_DOT=".";
    public static String TOKEN="";    // fetch store token
    public static String ISSUE_NO_VAL="";
    public static String CONTACT_NO="";

    /**
     * These codes and the R codes below reuse the same digits for different states, e.g. 01 is
     * PENDING here but R_WIP there, and 03 is COMPLETED here but R_PENDING there. An incoming code
     * must therefore be compared against the set for the service it came from.
     */
    public static String PENDING="01";
    public static String WIP="02";
    public static String COMPLETED="03";
    public static String REOPENED="04";
    public static String VOID="00";
    public static String X_CSRF_TOKEN="X-CSRF-Token";
    public static String SAP_CLIENT_HEADER="500";
    public static String EMAIL_ID_VALUE="";
    public static String USER_ID_HEADER="userId";
    public static String USER_ID_VALUE="";
    public static String FIRST_TIME_RUN_HEADER="first_time_run";
    /**
     * A Boolean object rather than a primitive, so it can hold null, and unboxing a null would
     * throw; it starts as false.
     */
    public static Boolean FIRST_TIME_RUN_VALUE=false;

    //constants to compare witth incoming values from webservice for R

    public static String R_PENDING="03";
    public static String R_WIP="01";
    public static String R_COMPLETED="02";
    public static String R_REOPENED="05";
    public static String R_VOID="04";
    public static boolean IsRakshaApp=false;
    /**
     * Both SOAP endpoints also pass through host, so the system property redirects them the same
     * way as the OData roots.
     */
    public static String app_usage_url=host("https://mobile.example/AppUsageService/Service.asmx");
    public static String soap_action = "http://tempuri.org/InsertUserDeviceInfo";// SOAP Action URI again Namespace + Web method name
    public static String method_name = "InsertUserDeviceInfo";// Web method name
    public static String namespace = "http://tempuri.org/"; // Web service namespace
    public static String VERSION_CHECK=host("https://mobile.example/Appversioncontrol/WebService.asmx");
    public static String VERSION_CONTROL_METHOD_NAME="Fetch_AppVersion";


}
