/*
 * Keeps the app's local SQLite store of safety issues, reports, pending records and the lookup
 * lists that feed them, in two parallel sets of tables: plain ones and ones prefixed r_. Issues
 * and reports are written in two steps. A header row goes in by insert-or-replace, then an update
 * fills the detail columns of the same id. They are read back as Parent objects that each hold one
 * Child, with photos pulled by issue id from the matching media table. Pending rows hold a whole
 * record, with up to five photos stored inline in fixed slot columns. Methods fetch the database
 * from the helper on each call instead of keeping it in a field. Most read methods catch
 * exceptions and return whatever they had gathered, so a failure shows up as an empty or partial
 * result.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import models.CDO;
import models.Child;
import models.ImmediateCause;
import models.LocationDescriptionObj;
import models.Media;
import models.Parent;
import models.Plant;
import models.R_Title;

/**
 * 
 * @All Table Operations In the Db
 * 
 */

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Name of the database file. copyDataBaseOut opens the file with this same name under the
	 * app's databases directory, so the two must agree.
	 */
	private static final String DATABASE_NAME = "SafetyIssues";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, with the stored and new versions,
	 * the next time an existing database is opened.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String APP_FLAG = "IsRakshaApp";

	/**
	 * Text primary key column of both plant-wise location tables.
	 */
	private static final String LOCATION_ID = "LocationId";

	/**
	 * These column names are mixed case. getPlantWiseLocationDescr spells LocationDesc and PlantId
	 * literally in its SQL, so renaming either value also means editing that query string.
	 */
	private static final String PLANT_LOCATION_DESCRIPTION = "LocationDesc";

	private static final String LOCATION_PLANT_ID = "PlantId";

	/**
	 * Column of r_title_master only. It is filled from R_Title.getSubType and read back by
	 * getTitleFromR_TitleMster.
	 */
	private static final String SUBTYPE = "subtype";

	private static final String TYPE = "type";

	/**
	 * Shared by title_master and r_title_master to hold the title text.
	 */
	private static final String TITLE_VALUE = "title_value";

	/**
	 * Column of the two pending tables only. The issue and report tables keep date, time and
	 * dateTime instead.
	 */
	private static final String CREATED_ON = "createdOn";

	/**
	 * Branch name is the value getPlantNameFromId returns, and the key that plant lists are sorted
	 * by.
	 */
	private static final String BRANCH_NAME = "branch_name";

	private static final String POSTAL_CODE = "postal_code";

	private static final String PLANT_NAME = "plant_name";

	private static final String CITY = "city";

	/**
	 * Fragments for building column definitions. The leading space keeps the type apart from the
	 * name, so STATUS_ID + TEXT_WITH_COMMA yields "status_id text,". The last column of a table
	 * must use TEXT, so that no comma comes before the closing parenthesis.
	 */
	private static final String TEXT_WITH_COMMA = " text,";

	private static final String TEXT = " text";

	private static final String COMMA = ",";

	/**
	 * Ties each media row to an issue id. The four media tables can hold any number of images per
	 * incident_id, each in its own row.
	 */
	private static final String INCIDENT_ID = "incident_id";

	// =========================MEDIA MASTER
	// TABLE===================================//

	private static final String TABLE_MEDIA_MASTER_MY_ISSUES = "media_master_my_issues";

	/**
	 * Images for rows of report_master. getImagesOfIncidentReports reads them using the report's
	 * id.
	 */
	private static final String TABLE_MEDIA_MASTER_REPORTS = "media_master_reports";

	/**
	 * Single blob column of every media table, holding the bytes of one image.
	 */
	private static final String IMAGE = "image";

	/**
	 * Images for r_report_master rows, read by getImagesOfR_IncidentReports.
	 */
	private static final String TABLE_R_MEDIA_MASTER_REPORTS = "r_media_master_reports";

	/**
	 * Images for r_issue_master rows, read by getImagesOfR_IncidentMyIssues and by
	 * getParentFromR_IssueMster through it.
	 */
	private static final String TABLE_R_MEDIA_MASTER_MY_ISSUES = "r_media_master_my_issues";

	// =========================\MEDIA MASTER
	// TABLE===================================//

	private static final String IMMEDIATE_CAUSE_DESC = "imediate_cause_desc";

	/**
	 * The stored name uses the spelling imediate. getImediateCauseID hard-codes that spelling in
	 * its query, so both must change together.
	 */
	private static final String IMMEDIATE_CAUSE_ID = "imediate_cause_id";

	/**
	 * Row key of imediate_cause_master. insertIntoImmediateCause never sets it, so SQLite fills it
	 * in.
	 */
	private static final String CAUSE_ID = "cause_id";

	/**
	 * Table holding the list of immediate causes: an id text and a description per row.
	 */
	private static final String TABLE_IMICAUSE_SET_MASTER = "imediate_cause_master";

	private static final String SEVERITY_ID = "severity_id";

	private static final String CATEGORY_VALUE = "category_value";

	private static final String STATUS_VALUE = "status_value";

	private static final String STATUS_ID = "status_id";

	private static final String CATEGORY_ID = "category_id";

	private static final String SEVERITY_VALUE = "severity_value";

	/**
	 * Lookup table of titles keyed by an integer id.
	 */
	private static final String TABLE_TITLE_MASTER = "title_master";

	private static final String TITLE_ID = "title_id";

	/**
	 * In the issue, report and pending tables, this column receives Child.getPlantName. In the
	 * plant tables it holds the plant's own id.
	 */
	private static final String PLANT_ID = "plant_id";

	private static final String DESC = "description";

	/**
	 * Key column named id, shared by the issue, report, pending and media tables. Its type varies:
	 * INTEGER in issue_master and report_master, TEXT in r_issue_master and r_report_master.
	 */
	private static final String KEY_ISSUE_ID = "id";

	/**
	 * Sort key for issue and report lists. The column is declared text, so values are compared as
	 * strings.
	 */
	private static final String DATE_TIME = "dateTime";

	private static final String DATE = "date";

	private static final String TIME = "time";

	private static final String TITLE = "title";

	/**
	 * Holds issues. insertHeaderIntoIssueMaster creates each row and insertDetailIntoIssueMaster
	 * completes it.
	 */
	private static final String TABLE_ISSUE_MASTER = "issue_master";

	/**
	 * Holds reports, built the same two-step way as issue_master.
	 */
	private static final String TABLE_REPORTS = "report_master";

	private static final String TABLE_PLANT_MASTER = "plant_master";

	private static final String TABLE_STATUS_MASTER = "status_master";

	private static final String TABLE_SEVERITY_MASTER = "severity_master";

	private static final String TABLE_CATEGORY_MASTER = "category_master";

	private static final String TABLE_PLANTWISE_LOCATION_MASTER = "plant_wise_location_master";

	/**
	 * Holds whole records, with their photos inline in five blob columns. Row ids come from
	 * AUTOINCREMENT, not from callers.
	 */
	private static final String TABLE_PENDING_DATA = "pending_data";

	/**
	 * Free-text location column of the issue, report and pending tables. It is separate from
	 * LocationDesc in the location tables.
	 */
	private static final String LOCATION_DESC = "location_description";

	/**
	 * The r_ tables mirror the plain ones, with two differences: r_title_master has type, subtype
	 * and title columns, and r_pending_data adds inc_type and inc_subtype.
	 */
	private static final String TABLE_R_TITLE_MASTER = "r_title_master";

	private static final String TABLE_R_ISSUE_MASTER = "r_issue_master";

	private static final String TABLE_R_REPORTS = "r_report_master";

	private static final String TABLE_R_PLANT_MASTER = "r_plant_master";

	private static final String TABLE_R_STATUS_MASTER = "r_status_master";

	private static final String TABLE_R_CATEGORY_MASTER = "r_category_master";

	private static final String TABLE_R_PLANTWISE_LOCATION_MASTER = "r_plant_wise_location_master";

	private static final String TABLE_R_PENDING_DATA = "r_pending_data";

	/**
	 * Present only in r_pending_data, together with INC_SUBTYPE below.
	 */
	private static final String INC_TYPE = "inc_type";

	private static final String INC_SUBTYPE = "inc_subtype";

	/**
	 * Names stored beside the five image blobs. The name for slot n goes with imagen.
	 */
	private static final String IMAGE_NAME1 = "image_name1";

	private static final String IMAGE_NAME2 = "image_name2";

	private static final String IMAGE_NAME3 = "image_name3";

	private static final String IMAGE_NAME4 = "image_name4";

	private static final String IMAGE_NAME5 = "image_name5";

	private static final String IMAGE1 = "image1";

	private static final String IMAGE2 = "image2";

	private static final String IMAGE3 = "image3";

	private static final String IMAGE4 = "image4";

	private static final String IMAGE5 = "image5";

	/**
	 * Stored and returned unchanged through Child.getPopupAction and setPopupAction in both
	 * pending tables.
	 */
	private static final String POPUP_ACTION = "popup_action";

	// Creating Tables Query

	private static final String CREATE_TABLE_PLANT_WISE_LOCATION_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PLANTWISE_LOCATION_MASTER
			+ "("
			+ LOCATION_ID
			+ " TEXT PRIMARY KEY,"
			+ PLANT_LOCATION_DESCRIPTION
			+ TEXT
			+ ","
			+ LOCATION_PLANT_ID
			+ TEXT
			+ ")";

	/**
	 * DELETE statements without a WHERE clause empty their table but keep its schema. Unlike the
	 * CREATE strings, these fields are not final.
	 */
	private static String DELETE_TABLE_PLANT_LOCATION_MASTER = "Delete from "
			+ TABLE_PLANTWISE_LOCATION_MASTER;

	/**
	 * cause_id is an INTEGER PRIMARY KEY, which aliases rowid, so an insert that leaves it out
	 * gets the next rowid automatically.
	 */
	private static final String CREATE_TABLE_IMICAUSE_SET_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_IMICAUSE_SET_MASTER
			+ "("
			+ CAUSE_ID
			+ " INTEGER PRIMARY KEY,"
			+ IMMEDIATE_CAUSE_ID
			+ TEXT
			+ ","
			+ IMMEDIATE_CAUSE_DESC
			+ TEXT
			+ ")";

	/**
	 * title_id is an INTEGER PRIMARY KEY. Inserting an id that is already present fails instead of
	 * replacing the row.
	 */
	private static final String CREATE_TABLE_TITLE_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_TITLE_MASTER
			+ "("
			+ TITLE_ID
			+ " INTEGER PRIMARY KEY,"
			+ TITLE_VALUE
			+ TEXT
			+ ")";

	/**
	 * id is an INTEGER PRIMARY KEY aliasing rowid, so the issue number bound by callers must be an
	 * integer or text convertible to one. Every other column is text, including status_id and the
	 * ids of category, severity, plant and cause. The last column ends with TEXT, so the list
	 * closes without a trailing comma.
	 */
	private static final String CREATE_TABLE_ISSUE_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_ISSUE_MASTER
			+ "("
			+ KEY_ISSUE_ID
			+ " INTEGER PRIMARY KEY,"
			+ STATUS_ID
			+ TEXT_WITH_COMMA
			+ DATE
			+ TEXT_WITH_COMMA
			+ TIME
			+ TEXT_WITH_COMMA
			+ DATE_TIME
			+ TEXT_WITH_COMMA
			+ TITLE
			+ TEXT_WITH_COMMA
			+ DESC
			+ TEXT_WITH_COMMA
			+ LOCATION_DESC
			+ TEXT_WITH_COMMA
			+ PLANT_ID
			+ TEXT_WITH_COMMA
			+ CATEGORY_ID
			+ TEXT_WITH_COMMA
			+ SEVERITY_ID
			+ TEXT_WITH_COMMA
			+ IMMEDIATE_CAUSE_ID
			+ TEXT
			+ COMMA
			+ IMMEDIATE_CAUSE_DESC
			+ TEXT
			+ ")";

	/**
	 * Empties issue_master only. Images in media_master_my_issues stay unless one of the
	 * dropMediaMasterMyIssues methods is also called.
	 */
	private static String DELETE_TABLE_ISSUE_MASTER = "Delete from "
			+ TABLE_ISSUE_MASTER;

	/**
	 * Same layout as issue_master, used for reports. Readers order it by dateTime.
	 */
	private static final String CREATE_TABLE_REPORTS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_REPORTS
			+ "("
			+ KEY_ISSUE_ID
			+ " INTEGER PRIMARY KEY,"
			+ STATUS_ID
			+ TEXT_WITH_COMMA
			+ DATE
			+ TEXT_WITH_COMMA
			+ TIME
			+ TEXT_WITH_COMMA
			+ DATE_TIME
			+ TEXT_WITH_COMMA
			+ TITLE
			+ TEXT_WITH_COMMA
			+ DESC
			+ TEXT_WITH_COMMA
			+ LOCATION_DESC
			+ TEXT_WITH_COMMA
			+ PLANT_ID
			+ TEXT_WITH_COMMA
			+ CATEGORY_ID
			+ TEXT_WITH_COMMA
			+ SEVERITY_ID
			+ TEXT_WITH_COMMA
			+ IMMEDIATE_CAUSE_ID
			+ TEXT
			+ COMMA
			+ IMMEDIATE_CAUSE_DESC
			+ TEXT
			+ ")";

	/**
	 * Empties report_master. Its images in media_master_reports are kept.
	 */
	private static String DELETE_TABLE_REPORT_MASTER = "Delete from "
			+ TABLE_REPORTS;

	/**
	 * plant_id is a TEXT primary key. A second insert of the same id is rejected and the earlier
	 * row stays.
	 */
	private static final String CREATE_TABLE_PLANT_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PLANT_MASTER
			+ "("
			+ PLANT_ID
			+ " TEXT PRIMARY KEY,"
			+ BRANCH_NAME
			+ TEXT_WITH_COMMA
			+ PLANT_NAME
			+ TEXT_WITH_COMMA + POSTAL_CODE + TEXT_WITH_COMMA + CITY + TEXT + ")";

	/**
	 * Used by dropPlantMasterReports to clear plants before they are reloaded.
	 */
	private static String DELETE_TABLE_PLANT_MASTER = "Delete from "
			+ TABLE_PLANT_MASTER;

	/**
	 * status_id is an INTEGER PRIMARY KEY, so a text id such as "3" bound by callers is stored as
	 * the integer 3.
	 */
	private static final String CREATE_TABLE_STATUS_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_STATUS_MASTER
			+ "("
			+ STATUS_ID
			+ " INTEGER PRIMARY KEY,"
			+ STATUS_VALUE + TEXT + ")";

	/**
	 * severity_id is an INTEGER PRIMARY KEY. Reloads go through dropSeverity first so that
	 * existing ids do not block the inserts.
	 */
	private static final String CREATE_TABLE_SEVERITY_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_SEVERITY_MASTER
			+ "("
			+ SEVERITY_ID
			+ " INTEGER PRIMARY KEY,"
			+ SEVERITY_VALUE + TEXT + ")";

	/**
	 * Used by dropSeverity. It clears every severity row before a reload.
	 */
	private static String DELETE_TABLE_SEVERITY_MASTER = "Delete from "
			+ TABLE_SEVERITY_MASTER;

	/**
	 * category_id is an INTEGER PRIMARY KEY. getCategoryNameFromId looks rows up by it.
	 */
	private static final String CREATE_TABLE_CATEGORY_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CATEGORY_MASTER
			+ "("
			+ CATEGORY_ID
			+ " INTEGER PRIMARY KEY,"
			+ CATEGORY_VALUE + TEXT + ")";

	/**
	 * Unlike the issue tables, id uses AUTOINCREMENT, so SQLite never reuses an id, even after
	 * DELETE_PENDING_TABLE clears the rows. The five image columns are declared Blob and the last
	 * one closes the list.
	 */
	private static final String CREATE_TABLE_PENDING_DATA = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_PENDING_DATA
			+ "("
			+ KEY_ISSUE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ CATEGORY_ID
			+ TEXT_WITH_COMMA
			+ TITLE
			+ TEXT_WITH_COMMA
			+ CREATED_ON
			+ TEXT_WITH_COMMA
			+ DESC
			+ TEXT_WITH_COMMA
			+ PLANT_ID
			+ TEXT_WITH_COMMA
			+ SEVERITY_ID
			+ TEXT_WITH_COMMA
			+ IMMEDIATE_CAUSE_ID
			+ TEXT_WITH_COMMA
			+ IMMEDIATE_CAUSE_DESC
			+ TEXT_WITH_COMMA
			+ LOCATION_DESC
			+ TEXT_WITH_COMMA
			+ POPUP_ACTION
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME1
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME2
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME3
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME4
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME5
			+ TEXT_WITH_COMMA
			+ IMAGE1
			+ " Blob,"
			+ IMAGE2
			+ " Blob,"
			+ IMAGE3
			+ " Blob,"
			+ IMAGE4 + " Blob," + IMAGE5 + " Blob" + ")";

	/**
	 * Clears every pending row at once. Single pending rows cannot be removed through this class.
	 */
	private static String DELETE_PENDING_TABLE = "Delete from "
			+ TABLE_PENDING_DATA;

	/**
	 * No primary key, so each insertIntoR_TitleMaster call adds a row, and loading the same titles
	 * twice stores them twice.
	 */
	private static final String CREATE_TABLE_R_TITLE_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_TITLE_MASTER
			+ "("
			+ TYPE
			+ TEXT
			+ ","
			+ SUBTYPE
			+ TEXT
			+ ","
			+ TITLE_VALUE + TEXT + ")";

	/**
	 * Same columns as issue_master, but id is a TEXT primary key, so issue numbers are stored and
	 * compared as strings.
	 */
	private static final String CREATE_TABLE_R_ISSUE_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_ISSUE_MASTER
			+ "("
			+ KEY_ISSUE_ID
			+ " TEXT PRIMARY KEY,"
			+ STATUS_ID
			+ TEXT_WITH_COMMA
			+ DATE
			+ TEXT_WITH_COMMA
			+ TIME
			+ TEXT_WITH_COMMA
			+ DATE_TIME
			+ TEXT_WITH_COMMA
			+ TITLE
			+ TEXT_WITH_COMMA
			+ DESC
			+ TEXT_WITH_COMMA
			+ LOCATION_DESC
			+ TEXT_WITH_COMMA
			+ PLANT_ID
			+ TEXT_WITH_COMMA
			+ CATEGORY_ID
			+ TEXT_WITH_COMMA
			+ SEVERITY_ID
			+ TEXT_WITH_COMMA
			+ IMMEDIATE_CAUSE_ID
			+ TEXT
			+ COMMA
			+ IMMEDIATE_CAUSE_DESC + TEXT + ")";

	/**
	 * Same columns as report_master, with a TEXT id like r_issue_master.
	 */
	private static final String CREATE_TABLE_R_REPORTS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_REPORTS
			+ "("
			+ KEY_ISSUE_ID
			+ " TEXT PRIMARY KEY,"
			+ STATUS_ID
			+ TEXT_WITH_COMMA
			+ DATE
			+ TEXT_WITH_COMMA
			+ TIME
			+ TEXT_WITH_COMMA
			+ DATE_TIME
			+ TEXT_WITH_COMMA
			+ TITLE
			+ TEXT_WITH_COMMA
			+ DESC
			+ TEXT_WITH_COMMA
			+ LOCATION_DESC
			+ TEXT_WITH_COMMA
			+ PLANT_ID
			+ TEXT_WITH_COMMA
			+ CATEGORY_ID
			+ TEXT_WITH_COMMA
			+ SEVERITY_ID
			+ TEXT_WITH_COMMA
			+ IMMEDIATE_CAUSE_ID
			+ TEXT
			+ COMMA
			+ IMMEDIATE_CAUSE_DESC + TEXT + ")";

	/**
	 * Mirror of plant_master. A repeated plant_id is likewise rejected on insert.
	 */
	private static final String CREATE_TABLE_R_PLANT_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_PLANT_MASTER
			+ "("
			+ PLANT_ID
			+ " TEXT PRIMARY KEY,"
			+ BRANCH_NAME
			+ TEXT_WITH_COMMA
			+ PLANT_NAME
			+ TEXT_WITH_COMMA + POSTAL_CODE + TEXT_WITH_COMMA + CITY + TEXT + ")";

	/**
	 * Used by dropR_PlantMasterReports before r_ plants are reloaded.
	 */
	private static String DELETE_TABLE_R_PLANT_MASTER = "Delete from "
			+ TABLE_R_PLANT_MASTER;

	/**
	 * Mirror of status_master with an INTEGER key.
	 */
	private static final String CREATE_TABLE_R_STATUS_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_STATUS_MASTER
			+ "("
			+ STATUS_ID
			+ " INTEGER PRIMARY KEY,"
			+ STATUS_VALUE + TEXT + ")";

	/**
	 * Mirror of category_master with an INTEGER key.
	 */
	private static final String CREATE_TABLE_R_CATEGORY_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_CATEGORY_MASTER
			+ "("
			+ CATEGORY_ID
			+ " INTEGER PRIMARY KEY,"
			+ CATEGORY_VALUE + TEXT + ")";

	/**
	 * Mirror of the plant-wise location table, keyed by the text LocationId.
	 */
	private static final String CREATE_TABLE_R_PLANT_WISE_LOCATION_MASTER = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_PLANTWISE_LOCATION_MASTER
			+ "("
			+ LOCATION_ID
			+ " TEXT PRIMARY KEY,"
			+ PLANT_LOCATION_DESCRIPTION
			+ TEXT
			+ ","
			+ LOCATION_PLANT_ID
			+ TEXT
			+ ")";

	/**
	 * id is an INTEGER PRIMARY KEY that the media inserts never set, so each image gets a fresh
	 * rowid and many rows can share one incident_id.
	 */
	private static final String CREATE_TABLE_MEDIA_MASTER_MY_ISSUES = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MEDIA_MASTER_MY_ISSUES
			+ "("
			+ KEY_ISSUE_ID
			+ " INTEGER PRIMARY KEY,"
			+ INCIDENT_ID
			+ TEXT
			+ ","
			+ IMAGE + " Blob " + ")";

	/**
	 * Same shape as the my-issues media table, for report images.
	 */
	private static final String CREATE_TABLE_MEDIA_MASTER_FOR_REPORTS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_MEDIA_MASTER_REPORTS
			+ "("
			+ KEY_ISSUE_ID
			+ " INTEGER PRIMARY KEY,"
			+ INCIDENT_ID
			+ TEXT
			+ ","
			+ IMAGE + " Blob " + ")";

	/**
	 * Same shape again, for images of r_issue_master rows.
	 */
	private static final String CREATE_TABLE_R_MEDIA_MASTER_MY_ISSUES = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_MEDIA_MASTER_MY_ISSUES
			+ "("
			+ KEY_ISSUE_ID
			+ " INTEGER PRIMARY KEY,"
			+ INCIDENT_ID
			+ TEXT
			+ ","
			+ IMAGE + " Blob " + ")";

	/**
	 * Same shape again, for images of r_report_master rows.
	 */
	private static final String CREATE_TABLE_R_MEDIA_MASTER_FOR_REPORTS = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_MEDIA_MASTER_REPORTS
			+ "("
			+ KEY_ISSUE_ID
			+ " INTEGER PRIMARY KEY,"
			+ INCIDENT_ID
			+ TEXT
			+ ","
			+ IMAGE + " Blob " + ")";

	/**
	 * Same as pending_data plus inc_type and inc_subtype, which come from Child.getType and
	 * getSubType.
	 */
	private static final String CREATE_TABLE_R_PENDING_DATA = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_R_PENDING_DATA
			+ "("
			+ KEY_ISSUE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ CATEGORY_ID
			+ TEXT_WITH_COMMA
			+ TITLE
			+ TEXT_WITH_COMMA
			+ CREATED_ON
			+ TEXT_WITH_COMMA
			+ DESC
			+ TEXT_WITH_COMMA
			+ PLANT_ID
			+ TEXT_WITH_COMMA
			+ SEVERITY_ID
			+ TEXT_WITH_COMMA
			+ IMMEDIATE_CAUSE_ID
			+ TEXT_WITH_COMMA
			+ IMMEDIATE_CAUSE_DESC
			+ TEXT_WITH_COMMA
			+ LOCATION_DESC
			+ TEXT_WITH_COMMA
			+ POPUP_ACTION
			+ TEXT_WITH_COMMA
			+ INC_TYPE
			+ TEXT_WITH_COMMA
			+ INC_SUBTYPE
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME1
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME2
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME3
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME4
			+ TEXT_WITH_COMMA
			+ IMAGE_NAME5
			+ TEXT_WITH_COMMA
			+ IMAGE1
			+ " Blob,"
			+ IMAGE2
			+ " Blob,"
			+ IMAGE3
			+ " Blob,"
			+ IMAGE4 + " Blob," + IMAGE5 + " Blob" + ")";

	/**
	 * Clears every row of r_pending_data. The AUTOINCREMENT counter is not reset.
	 */
	private static String DELETE_R_PENDING_TABLE = "Delete from "
			+ TABLE_R_PENDING_DATA;

	private static String DELETE_TABLE_R_PLANT_LOCATION_MASTER = "Delete from "
			+ TABLE_R_PLANTWISE_LOCATION_MASTER;

	/**
	 * The statements ending in incident_id=? need exactly one bind argument and remove only that
	 * issue's images.
	 */
	private static String DELETE_TABLE_MEDIA_REPORTS = "Delete from "
			+ TABLE_MEDIA_MASTER_REPORTS + " where " + INCIDENT_ID + "=?";

	private static String DELETE_TABLE_MEDIA_MASTER_MY_ISSUES = "Delete from "
			+ TABLE_MEDIA_MASTER_MY_ISSUES;

	private static String DELETE_TABLE_MEDIA_MASTER_REPORTS = "Delete from "
			+ TABLE_MEDIA_MASTER_REPORTS;

	private static String DELETE_TABLE_R_MEDIA_MASTER_MY_ISSUES = "Delete from "
			+ TABLE_R_MEDIA_MASTER_MY_ISSUES;

	private static String DELETE_TABLE_R_MEDIA_MASTER_REPORTS = "Delete from "
			+ TABLE_R_MEDIA_MASTER_REPORTS;

	private static String DELETE_TABLE_MEDIA_MY_ISSUES = "Delete from "
			+ TABLE_MEDIA_MASTER_MY_ISSUES + " where " + INCIDENT_ID + "=?";

	private static String DELETE_TABLE_R_MEDIA_REPORTS = "Delete from "
			+ TABLE_R_MEDIA_MASTER_REPORTS + " where " + INCIDENT_ID + "=?";

	private static String DELETE_TABLE_MEDIA_R_MY_ISSUES = "Delete from "
			+ TABLE_R_MEDIA_MASTER_MY_ISSUES + " where " + INCIDENT_ID + "=?";

	/**
	 * Clears r_issue_master, leaving its images in r_media_master_my_issues.
	 */
	private static String DELETE_TABLE_R_ISSUE_MASTER = "Delete from "
			+ TABLE_R_ISSUE_MASTER;

	private static String DELETE_TABLE_R_REPORT_MASTER = "Delete from "
			+ TABLE_R_REPORTS;

	/**
	 * Opens nothing. The file is created or upgraded on the first getReadableDatabase or
	 * getWritableDatabase call, which runs onCreate or onUpgrade as needed.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All twenty-two tables are created in one try block. If one statement throws, the
		// statements after it are skipped, and the error is dropped below.
		try {
			db.execSQL(CREATE_TABLE_PLANT_WISE_LOCATION_MASTER);
			db.execSQL(CREATE_TABLE_IMICAUSE_SET_MASTER);
			db.execSQL(CREATE_TABLE_TITLE_MASTER);
			db.execSQL(CREATE_TABLE_ISSUE_MASTER);
			db.execSQL(CREATE_TABLE_REPORTS);
			db.execSQL(CREATE_TABLE_PLANT_MASTER);
			db.execSQL(CREATE_TABLE_STATUS_MASTER);
			db.execSQL(CREATE_TABLE_SEVERITY_MASTER);
			db.execSQL(CREATE_TABLE_CATEGORY_MASTER);
			db.execSQL(CREATE_TABLE_PENDING_DATA);
			db.execSQL(CREATE_TABLE_MEDIA_MASTER_MY_ISSUES);
			db.execSQL(CREATE_TABLE_MEDIA_MASTER_FOR_REPORTS);
			db.execSQL(CREATE_TABLE_R_PLANT_WISE_LOCATION_MASTER);
			db.execSQL(CREATE_TABLE_R_TITLE_MASTER);
			db.execSQL(CREATE_TABLE_R_ISSUE_MASTER);
			db.execSQL(CREATE_TABLE_R_REPORTS);
			db.execSQL(CREATE_TABLE_R_PLANT_MASTER);
			db.execSQL(CREATE_TABLE_R_STATUS_MASTER);
			db.execSQL(CREATE_TABLE_R_CATEGORY_MASTER);
			db.execSQL(CREATE_TABLE_R_PENDING_DATA);
			db.execSQL(CREATE_TABLE_R_MEDIA_MASTER_MY_ISSUES);
			db.execSQL(CREATE_TABLE_R_MEDIA_MASTER_FOR_REPORTS);
		} catch (Exception e) {
			// The message is fetched and discarded. Nothing is logged or rethrown, so onCreate
			// returns normally either way.
			e.getMessage();
		}
	}

	/**
	 * 
	 * this method clears the plant location master table
	 */
	public void dropPlantLocationMaster() {
		// getWritableDatabase returns the helper's cached database, opening it on first use. The
		// DELETE runs at once and throws SQLException on an SQL error.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_PLANT_LOCATION_MASTER);
	}

	public void dropR_PlantLocationMaster() {
		// Empties r_plant_wise_location_master the same way, with no condition.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_R_PLANT_LOCATION_MASTER);
	}

	/**
	 * 
	 * this method clears ISSUE MASTER
	 */
	public void dropIssueMaster() {
		// Removes every issue row. Rows in report_master and the r_ tables are not touched.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_ISSUE_MASTER);
	}

	/**
	 * 
	 * this method clears ISSUE MASTER
	 */
	public void dropR_IssueMaster() {
		// Removes every r_issue_master row. Their images must be cleared separately.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_R_ISSUE_MASTER);
	}

	/***
	 * 
	 * @Drop Media MASTER
	 */
	public void dropMediaMasterMyIssues(String incidentId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes only the rows whose incident_id equals the argument, so one issue's images can
		// be replaced without touching the others.
		db.execSQL(DELETE_TABLE_MEDIA_MY_ISSUES,
				new String[] { incidentId });
	}

	/***
	 * 
	 * @Drop Media MASTER
	 */
	public void dropR_MediaMasterMyIssues(String incidentId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Same per-incident removal, applied to r_media_master_my_issues.
		db.execSQL(DELETE_TABLE_MEDIA_R_MY_ISSUES,
				new String[] { incidentId });
	}

	/***
	 * 
	 * @Drop Media MASTER
	 */
	public void dropMediaMasterMyIssues() {
		// Removes the images of every issue in media_master_my_issues.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_MEDIA_MASTER_MY_ISSUES);
	}

	/***
	 * 
	 * @Drop Media MASTER
	 */
	public void dropR_MediaMasterMyIssues() {
		// Removes every image in r_media_master_my_issues.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_R_MEDIA_MASTER_MY_ISSUES);
	}

	/***
	 * 
	 * @Drop Media MASTER
	 */
	public void dropMediaMasterReports(String incidentId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes the images of one report from media_master_reports.
		db.execSQL(DELETE_TABLE_MEDIA_REPORTS,
				new String[] { incidentId });
	}

	/***
	 * 
	 * @Drop Media MASTER
	 */
	public void dropR_MediaMasterReports(String incidentId) {
		// Removes the images of one report from r_media_master_reports.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_R_MEDIA_REPORTS,
				new String[] { incidentId });
	}

	/***
	 * 
	 * @Drop Media MASTER
	 */
	public void dropMediaMasterReports() {
		// Removes every image in media_master_reports.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_MEDIA_MASTER_REPORTS);
	}

	/***
	 * 
	 * @Drop Media MASTER
	 */
	public void dropR_MediaMasterReports() {
		// Removes every image in r_media_master_reports.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_R_MEDIA_MASTER_REPORTS);
	}

	/**
	 * 
	 * this method clears PLANT MASTER
	 */
	public void dropPlantMasterReports() {
		// Clears plant_master. Reloading plants needs this first, because insertIntoPlantMaster
		// cannot overwrite an existing plant_id.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_PLANT_MASTER);
	}

	/**
	 * 
	 * this method clears PLANT MASTER
	 */
	public void dropR_PlantMasterReports() {
		// Clears r_plant_master before insertIntoR_PlantMaster reloads it.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_R_PLANT_MASTER);
	}

	/**
	 * 
	 * this method clears REPORT MASTER
	 */
	public void dropReportMaster() {
		// Removes every report row. Images stay until dropMediaMasterReports is called.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_REPORT_MASTER);
	}

	/**
	 * 
	 * this method clears REPORT MASTER
	 */
	public void dropR_ReportMaster() {
		// Removes every r_report_master row.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_R_REPORT_MASTER);
	}

	/**
	 * 
	 * this method clears PENDING TABLE
	 */
	public void dropPendingTable() {
		// Empties pending_data, including the photo blobs stored inline.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_PENDING_TABLE);
	}

	/**
	 * 
	 * this method clears PENDING TABLE
	 */
	public void dropR_PendingTable() {
		// Empties r_pending_data, including its inline photos.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_R_PENDING_TABLE);
	}

	/***
	 * @Drop Previous Severity data from the table
	 * 
	 */
	public void dropSeverity() {
		// Clears severities so that insertIntoSeverityMaster can add the same ids again without
		// key conflicts.
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(DELETE_TABLE_SEVERITY_MASTER);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ISSUE_MASTER);
		// These DROP statements remove the plain tables one by one. IF EXISTS keeps a missing
		// table from raising an error.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDIA_MASTER_REPORTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDIA_MASTER_MY_ISSUES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PENDING_DATA);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLANT_MASTER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_MASTER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEVERITY_MASTER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATUS_MASTER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TITLE_MASTER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMICAUSE_SET_MASTER);
		// Only these twelve plain tables are dropped. onCreate then rebuilds them and, because
		// every CREATE uses IF NOT EXISTS, leaves the r_ tables and their rows as they were.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLANTWISE_LOCATION_MASTER);

		// Create tables again
		onCreate(db);

	}

	/**
	 * 
	 * @param parent
	 * 
	 * @here insert header to the table
	 * 
	 */
	public void insertHeaderIntoIssueMaster(Parent parent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// INSERT OR REPLACE deletes any row with the same id before inserting, so title,
		// description and the other detail columns go back to NULL. insertDetailIntoIssueMaster
		// must run afterwards to fill them. For issue 42, the row holds only id, status, date,
		// time and dateTime until that update.
		db.execSQL("Insert or replace into "
				+ TABLE_ISSUE_MASTER
				+ " ("
				+ KEY_ISSUE_ID
				+ COMMA
				+ STATUS_ID
				+ COMMA
				+ DATE
				+ COMMA
				+ TIME
				+ COMMA
				+ DATE_TIME
				+ ") values (?,?,?,?,?)",
				new Object[] { parent.getIssueNo(),
						String.valueOf(parent.getStatusType()),
						String.valueOf(parent.getDate()),
						String.valueOf(parent.getTime()),
						String.valueOf(parent.getDateTime()) });
	}

	/**
	 * 
	 * @param parent
	 * 
	 * @here insert header to the table
	 * 
	 */
	public void insertHeaderIntoR_IssueMaster(Parent parent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Every value, the id included, goes through String.valueOf, which matches the TEXT key of
		// r_issue_master. An issue number 42 is stored as "42".
		db.execSQL("Insert or replace into " + TABLE_R_ISSUE_MASTER + " ("
				+ KEY_ISSUE_ID + COMMA + STATUS_ID + COMMA + DATE + COMMA + TIME + COMMA
				+ DATE_TIME + ") values (?,?,?,?,?)",
				new Object[] { String.valueOf(parent.getIssueNo()),
						String.valueOf(parent.getStatusType()),
						String.valueOf(parent.getDate()),
						String.valueOf(parent.getTime()),
						String.valueOf(parent.getDateTime()) });
	}

	/**
	 * 
	 * @param ID
	 * @param StatusName
	 * 
	 * @this method to update status type
	 */
	public void updateStatusR_IssueMaster(String ID, String StatusName) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Sets status_id on the row whose id matches. The second argument is the new status and
		// the first is the id. An unknown id updates no row and raises no error.
		db.execSQL("update " + TABLE_R_ISSUE_MASTER + " set " + STATUS_ID
				+ " = ? " + "where " + KEY_ISSUE_ID + " = ?",
				new Object[] { String.valueOf(StatusName), String.valueOf(ID) });

	}

	/**
	 * 
	 * @param parent
	 * 
	 * @here insert header to the table reports
	 * 
	 */
	public void insertHeaderIntoReportMaster(Parent parent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Header write for reports. A repeat call for the same id resets the detail columns,
		// exactly as in insertHeaderIntoIssueMaster.
		db.execSQL("Insert or replace into " + TABLE_REPORTS + " (" + KEY_ISSUE_ID
				+ COMMA + STATUS_ID + COMMA + DATE + COMMA + TIME + COMMA
				+ DATE_TIME + ") values (?,?,?,?,?)",
				new Object[] { parent.getIssueNo(),
						String.valueOf(parent.getStatusType()),
						String.valueOf(parent.getDate()),
						String.valueOf(parent.getTime()),
						String.valueOf(parent.getDateTime()) });
	}

	/**
	 * 
	 * @param parent
	 * 
	 * @here insert header to the table reports
	 * 
	 */
	public void insertHeaderIntoR_ReportMaster(Parent parent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Header write for r_report_master, with the id bound as text.
		db.execSQL("Insert or replace into " + TABLE_R_REPORTS + " (" + KEY_ISSUE_ID
				+ COMMA + STATUS_ID + COMMA + DATE + COMMA + TIME + COMMA
				+ DATE_TIME + ") values (?,?,?,?,?)",
				new Object[] { String.valueOf(parent.getIssueNo()),
						String.valueOf(parent.getStatusType()),
						String.valueOf(parent.getDate()),
						String.valueOf(parent.getTime()),
						String.valueOf(parent.getDateTime()) });
	}

	/**
	 * 
	 * @param parent
	 * @desc updating ISSUE Table
	 */
	public void insertDetailIntoIssueMaster(Parent parent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the first child is written. An empty arrChild throws IndexOutOfBoundsException,
		// which is not caught here.
		Child child = parent.arrChild.get(0);
		// This is an UPDATE, so it changes nothing unless insertHeaderIntoIssueMaster already
		// created the row. Child.getIncident goes to category_id and getPlantName to plant_id.
		// getParentFromIssueMster maps them back the same way, so change both together.
		db.execSQL("update " + TABLE_ISSUE_MASTER + " set " + TITLE + "=?,"
				+ DESC + "=?," + SEVERITY_ID + "=?," + CATEGORY_ID + "=?,"
				+ PLANT_ID + "=?," + LOCATION_DESC + "=?," + IMMEDIATE_CAUSE_ID
				+ "=?" + " where " + KEY_ISSUE_ID + "=?",
				new Object[] { String.valueOf(child.getTitle()),
						String.valueOf(child.getIssueDesc()),
						String.valueOf(child.getSeverity()),
						String.valueOf(child.getIncident()),
						String.valueOf(child.getPlantName()),
						String.valueOf(child.getLocationDesc()),
						String.valueOf(child.getImdCause_id()),
						parent.getIssueNo() });
	}

	/**
	 * 
	 * @param parent
	 * @desc updating ISSUE Table
	 */
	public void insertDetailIntoR_IssueMaster(Parent parent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Same first-child rule as insertDetailIntoIssueMaster.
		Child child = parent.arrChild.get(0);
		// Fills the detail columns of an existing r_issue_master row. The id is bound as text to
		// match the TEXT key.
		db.execSQL("update " + TABLE_R_ISSUE_MASTER + " set " + TITLE + "=?,"
				+ DESC + "=?," + SEVERITY_ID + "=?," + CATEGORY_ID + "=?,"
				+ PLANT_ID + "=?," + LOCATION_DESC + "=?," + IMMEDIATE_CAUSE_ID
				+ "=?" + " where " + KEY_ISSUE_ID + "=?",
				new Object[] { String.valueOf(child.getTitle()),
						String.valueOf(child.getIssueDesc()),
						String.valueOf(child.getSeverity()),
						String.valueOf(child.getIncident()),
						String.valueOf(child.getPlantName()),
						String.valueOf(child.getLocationDesc()),
						String.valueOf(child.getImdCause_id()),
						String.valueOf(parent.getIssueNo()) });
	}

	/**
	 * 
	 * @param attachment
	 * 
	 * @desc relate the uploaded image to a parent table id to store the record
	 */
	public void insertIntoMediaMasterMyIssues(Media attachment) {
		SQLiteDatabase db = this.getWritableDatabase();
		// When attachment is null, the values stay empty. SQLiteDatabase.insert with empty values
		// and no nullColumnHack fails and returns -1, and that result is not checked.
		ContentValues values = new ContentValues();
		if (attachment != null) {
			values.put(INCIDENT_ID, attachment.getIncidentId());
			values.put(IMAGE, attachment.getArrImage());
		}
		// id is left out, so SQLite assigns the next rowid. Calling this twice for one incident
		// stores two images.
		db.insert(TABLE_MEDIA_MASTER_MY_ISSUES, null, values);
	}

	/**
	 * 
	 * @param attachment
	 * 
	 * @desc relate the uploaded image to a parent table id to store the record
	 */
	public void insertIntoR_MediaMasterMyIssues(Media attachment) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Same null handling as insertIntoMediaMasterMyIssues.
		ContentValues values = new ContentValues();
		if (attachment != null) {
			values.put(INCIDENT_ID, attachment.getIncidentId());
			values.put(IMAGE, attachment.getArrImage());
		}
		// Each call appends a row for the given incident in r_media_master_my_issues.
		db.insert(TABLE_R_MEDIA_MASTER_MY_ISSUES, null, values);
	}

	/**
	 * 
	 * @param attachment
	 * 
	 * @desc relate the uploaded image to a parent table id to store the record
	 */
	public void insertIntoMediaMasterReports(Media attachment) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Same null handling as the other media inserts.
		ContentValues values = new ContentValues();
		if (attachment != null) {
			values.put(INCIDENT_ID, attachment.getIncidentId());
			values.put(IMAGE, attachment.getArrImage());
		}
		// Appends one report image with a fresh rowid.
		db.insert(TABLE_MEDIA_MASTER_REPORTS, null, values);
	}

	/**
	 * 
	 * @param attachment
	 * 
	 * @desc relate the uploaded image to a parent table id to store the record
	 */
	public void insertIntoR_MediaMasterReports(Media attachment) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Same null handling as the other media inserts.
		ContentValues values = new ContentValues();
		if (attachment != null) {
			values.put(INCIDENT_ID, attachment.getIncidentId());
			values.put(IMAGE, attachment.getArrImage());
		}
		// Appends one image to r_media_master_reports.
		db.insert(TABLE_R_MEDIA_MASTER_REPORTS, null, values);
	}

	/**
	 * 
	 * @param parent
	 * @desc updating REPORT MASTER
	 */
	public void insertDetailIntoReportMaster(Parent parent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the first child's fields are written. A missing child throws out of this method.
		Child child = parent.arrChild.get(0);
		// Completes a report row created by insertHeaderIntoReportMaster, using the same column
		// mapping as the issue detail update.
		db.execSQL("update " + TABLE_REPORTS + " set " + TITLE + "=?,"
				+ DESC + "=?," + SEVERITY_ID + "=?," + CATEGORY_ID + "=?,"
				+ PLANT_ID + "=?," + LOCATION_DESC + "=?," + IMMEDIATE_CAUSE_ID
				+ "=?" + " where " + KEY_ISSUE_ID + "=?",
				new Object[] { String.valueOf(child.getTitle()),
						String.valueOf(child.getIssueDesc()),
						String.valueOf(child.getSeverity()),
						String.valueOf(child.getIncident()),
						String.valueOf(child.getPlantName()),
						String.valueOf(child.getLocationDesc()),
						String.valueOf(child.getImdCause_id()),
						parent.getIssueNo() });
	}

	/**
	 * 
	 * @param parent
	 * @desc updating REPORT MASTER
	 */
	public void insertDetailIntoR_ReportMaster(Parent parent) {
		SQLiteDatabase db = this.getWritableDatabase();
		// First child only, as in the other detail updates.
		Child child = parent.arrChild.get(0);
		// Updates an r_report_master row. It has effect only after insertHeaderIntoR_ReportMaster
		// created the id.
		db.execSQL("update " + TABLE_R_REPORTS + " set " + TITLE + "=?,"
				+ DESC + "=?," + SEVERITY_ID + "=?," + CATEGORY_ID + "=?,"
				+ PLANT_ID + "=?," + LOCATION_DESC + "=?," + IMMEDIATE_CAUSE_ID
				+ "=?" + " where " + KEY_ISSUE_ID + "=?",
				new Object[] { String.valueOf(child.getTitle()),
						String.valueOf(child.getIssueDesc()),
						String.valueOf(child.getSeverity()),
						String.valueOf(child.getIncident()),
						String.valueOf(child.getPlantName()),
						String.valueOf(child.getLocationDesc()),
						String.valueOf(child.getImdCause_id()),
						String.valueOf(parent.getIssueNo()) });
	}

	/**
	 * 
	 * @param pendingData
	 * 
	 * @deck inserting the values to pending table
	 */
	public void insertIntoPendingData(Child pendingData) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Each getter's value is copied to its column. getIncident goes to category_id and
		// getPlantName to plant_id, and getDataFromPendingTable reads them back the same way.
		ContentValues values = new ContentValues();
		if (pendingData != null) {
			values.put(DESC, pendingData.getIssueDesc());
			values.put(TITLE, pendingData.getTitle());
			values.put(CREATED_ON, pendingData.getCreatedOn());
			values.put(LOCATION_DESC, pendingData.getLocationDesc());
			values.put(PLANT_ID, pendingData.getPlantName());
			values.put(SEVERITY_ID, pendingData.getSeverity());
			values.put(CATEGORY_ID, pendingData.getIncident());
			values.put(IMMEDIATE_CAUSE_ID, pendingData.getImdCause_id());
			values.put(IMMEDIATE_CAUSE_DESC, pendingData.getDescription());
			values.put(POPUP_ACTION, pendingData.getPopupAction());

			// If there are photos, each goes to the slot its id names. If there are none, the five
			// image columns are set to empty text instead of being left NULL.
			if (pendingData.getArrImages().size() > 0) {
				for (int i = 0; i < pendingData.getArrImages().size(); i++) {
					// The try wraps one photo at a time. A photo whose incident id is not a number
					// throws NumberFormatException and is skipped, and the remaining photos are
					// still stored.
					try {
						Media image = pendingData.getArrImages().get(i);
						// Each photo carries its slot, "1" to "5", as its incident id, and is
						// stored with that slot's name.
						int slot = Integer.parseInt(image.getIncidentId()) - 1;
						// A photo with null bytes is skipped, leaving that slot's blob and name
						// unset. Slots outside 0 to 4 match no branch. When two photos share a
						// slot, the later put wins. Example: incident id "3" gives slot 2, which
						// fills image3 and image_name3 from getImage3Name.
						if (image.getArrImage() != null) {
							if (slot == 0) {
								values.put(IMAGE1, image.getArrImage());
								values.put(IMAGE_NAME1,
										pendingData.getImage1Name());
							}
							if (slot == 1) {
								values.put(IMAGE2, image.getArrImage());
								values.put(IMAGE_NAME2,
										pendingData.getImage2Name());
							}
							if (slot == 2) {
								values.put(IMAGE3, image.getArrImage());
								values.put(IMAGE_NAME3,
										pendingData.getImage3Name());
							}
							if (slot == 3) {
								values.put(IMAGE4, image.getArrImage());
								values.put(IMAGE_NAME4,
										pendingData.getImage4Name());
							}
							if (slot == 4) {
								values.put(IMAGE5, image.getArrImage());
								values.put(IMAGE_NAME5,
										pendingData.getImage5Name());
							}
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			} else {
				values.put(IMAGE1, "");
				values.put(IMAGE2, "");
				values.put(IMAGE3, "");
				values.put(IMAGE4, "");
				values.put(IMAGE5, "");
			}
		}
		// id is omitted, so AUTOINCREMENT assigns it. A null pendingData reaches here with empty
		// values, and the insert then fails and returns -1.
		db.insert(TABLE_PENDING_DATA, null, values);
	}

	/**
	 * 
	 * @param pendingData
	 * 
	 * @deck inserting the values to pending table
	 */
	public void insertIntoR_PendingData(Child pendingData) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Same field mapping as insertIntoPendingData, plus the type and subtype columns.
		if (pendingData != null) {
			values.put(DESC, pendingData.getIssueDesc());
			values.put(TITLE, pendingData.getTitle());
			values.put(CREATED_ON, pendingData.getCreatedOn());
			values.put(LOCATION_DESC, pendingData.getLocationDesc());
			values.put(PLANT_ID, pendingData.getPlantName());
			values.put(SEVERITY_ID, pendingData.getSeverity());
			values.put(CATEGORY_ID, pendingData.getIncident());
			values.put(IMMEDIATE_CAUSE_ID, pendingData.getImdCause_id());
			values.put(IMMEDIATE_CAUSE_DESC, pendingData.getDescription());
			values.put(POPUP_ACTION, pendingData.getPopupAction());
			// These two columns exist only in r_pending_data. getDataFromR_PendingTable reads them
			// back into setType and setSubType.
			values.put(INC_TYPE, pendingData.getType());
			values.put(INC_SUBTYPE, pendingData.getSubType());

			// With no photos, the five image columns get empty text, matching the plain pending
			// insert.
			if (pendingData.getArrImages().size() > 0) {
				for (int i = 0; i < pendingData.getArrImages().size(); i++) {
					// Per-photo try, so one bad incident id skips only that photo.
					try {
						Media image = pendingData.getArrImages().get(i);
						// Each photo carries its slot, "1" to "5", as its incident id, and is
						// stored with that slot's name.
						int slot = Integer.parseInt(image.getIncidentId()) - 1;
						// Null bytes and slots outside 0 to 4 are skipped. For example, incident
						// id "5" gives slot 4, which fills image5 and image_name5.
						if (image.getArrImage() != null) {
							if (slot == 0) {
								values.put(IMAGE1, image.getArrImage());
								values.put(IMAGE_NAME1,
										pendingData.getImage1Name());
							}
							if (slot == 1) {
								values.put(IMAGE2, image.getArrImage());
								values.put(IMAGE_NAME2,
										pendingData.getImage2Name());
							}
							if (slot == 2) {
								values.put(IMAGE3, image.getArrImage());
								values.put(IMAGE_NAME3,
										pendingData.getImage3Name());
							}
							if (slot == 3) {
								values.put(IMAGE4, image.getArrImage());
								values.put(IMAGE_NAME4,
										pendingData.getImage4Name());
							}
							if (slot == 4) {
								values.put(IMAGE5, image.getArrImage());
								values.put(IMAGE_NAME5,
										pendingData.getImage5Name());
							}
						}
					} catch (Exception e) {
						e.getMessage();
					}
				}
			} else {
				values.put(IMAGE1, "");
				values.put(IMAGE2, "");
				values.put(IMAGE3, "");
				values.put(IMAGE4, "");
				values.put(IMAGE5, "");
			}
		}
		// Appends the record. Its AUTOINCREMENT id is not returned to the caller.
		db.insert(TABLE_R_PENDING_DATA, null, values);
	}

	/**
	 * 
	 * @param plant
	 * 
	 * @deck inserting Plants
	 */
	public void insertIntoPlantMaster(Plant plant) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// plant_id is the primary key. Inserting a plant that is already present fails inside
		// insert, returns -1 and leaves the old row, so clear the table first to refresh it.
		values.put(PLANT_ID, plant.getPlantId());
		values.put(PLANT_NAME, plant.getPlantName());
		values.put(BRANCH_NAME, plant.getBranchName());
		values.put(CITY, plant.getCity());
		values.put(POSTAL_CODE, plant.getPostalCode());
		db.insert(TABLE_PLANT_MASTER, null, values);
	}

	/**
	 * 
	 * @param plant
	 * 
	 * @deck inserting Plants
	 */
	public void insertIntoR_PlantMaster(Plant plant) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Same duplicate rule against r_plant_master's text key.
		values.put(PLANT_ID, plant.getPlantId());
		values.put(PLANT_NAME, plant.getPlantName());
		values.put(BRANCH_NAME, plant.getBranchName());
		values.put(CITY, plant.getCity());
		values.put(POSTAL_CODE, plant.getPostalCode());
		db.insert(TABLE_R_PLANT_MASTER, null, values);
	}

	/**
	 * 
	 * @param rTitle
	 * 
	 * @deck inserting title
	 */
	public void insertIntoR_TitleMaster(R_Title rTitle) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The table has no key, so every call appends a new row, even when the same type, subtype
		// and title are already stored.
		values.put(TYPE, rTitle.getType());
		values.put(SUBTYPE, rTitle.getSubType());
		values.put(TITLE_VALUE, rTitle.getTitle());
		db.insert(TABLE_R_TITLE_MASTER, null, values);
	}

	/**
	 * inserting into plant wise location master
	 * 
	 * @param loc
	 */
	public void insertIntoLocationDescMaster(LocationDescriptionObj loc) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// LocationId is the primary key, so a repeated id is rejected and the first description is
		// kept.
		values.put(LOCATION_ID, loc.getLocationId());
		values.put(PLANT_LOCATION_DESCRIPTION, loc.getLocationDesc());
		values.put(LOCATION_PLANT_ID, loc.getPlantId());
		db.insert(TABLE_PLANTWISE_LOCATION_MASTER, null, values);
	}

	/**
	 * 
	 * @param titles
	 * 
	 * @desc Insert title into DB
	 */
	public void insertIntoTitle(CDO titles) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// title_id is an INTEGER PRIMARY KEY, so a repeated id is rejected and the old title is
		// kept.
		values.put(TITLE_ID, titles.getId());
		values.put(TITLE_VALUE, titles.getValue());
		db.insert(TABLE_TITLE_MASTER, null, values);
	}

	/**
	 * 
	 * @param cause
	 * 
	 * @desc Insert immediate cause into DB
	 */
	public void insertIntoImmediateCause(ImmediateCause cause) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// cause_id is not given, so each call adds a row with a new rowid, even when the immediate
		// cause id repeats.
		values.put(IMMEDIATE_CAUSE_ID, cause.getCause_id());
		values.put(IMMEDIATE_CAUSE_DESC, cause.getDescription());
		db.insert(TABLE_IMICAUSE_SET_MASTER, null, values);
	}

	/**
	 * 
	 * @param status
	 * 
	 * @desc Insert data of Status into DB
	 */
	public void insertIntoStatusMaster(CDO status) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// A repeated status_id is rejected by the primary key and the earlier value stays.
		values.put(STATUS_ID, status.getId());
		values.put(STATUS_VALUE, status.getValue());
		db.insert(TABLE_STATUS_MASTER, null, values);
	}

	/**
	 * 
	 * @param status
	 * 
	 * @desc Insert data of Status into DB
	 */
	public void insertIntoR_StatusMaster(CDO status) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Same rule against r_status_master.
		values.put(STATUS_ID, status.getId());
		values.put(STATUS_VALUE, status.getValue());
		db.insert(TABLE_R_STATUS_MASTER, null, values);
	}

	/**
	 * 
	 * @param severity
	 * 
	 * @desc insert data of Severities into Db
	 */
	public void insertIntoSeverityMaster(CDO severity) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// dropSeverity clears this table first, so a reload does not collide with the ids already
		// present.
		values.put(SEVERITY_ID, severity.getId());
		values.put(SEVERITY_VALUE, severity.getValue());
		db.insert(TABLE_SEVERITY_MASTER, null, values);
	}

	/**
	 * 
	 * @param category
	 *            insert data of categories into Db
	 */
	public void insertIntoCategoryMaster(CDO category) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// A repeated category_id is rejected and the first value stays.
		values.put(CATEGORY_ID, category.getId());
		values.put(CATEGORY_VALUE, category.getValue());
		db.insert(TABLE_CATEGORY_MASTER, null, values);
	}

	/**
	 * 
	 * @param category
	 *            insert data of categories into Db
	 */
	public void insertIntoR_CategoryMaster(CDO category) {

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Same rule against r_category_master.
		values.put(CATEGORY_ID, category.getId());
		values.put(CATEGORY_VALUE, category.getValue());
		db.insert(TABLE_R_CATEGORY_MASTER, null, values);
	}

	/**
	 * 
	 * @return get plant location master related to plant
	 */
	public ArrayList<LocationDescriptionObj> getPlantWiseLocationDescr(
			String plantname) {
		ArrayList<LocationDescriptionObj> arrLocationList = new ArrayList<LocationDescriptionObj>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// The table and column names are written literally here. PlantId is matched against
			// the argument, so callers must pass a plant id despite the parameter name.
			String query = "SELECT LocationDesc FROM plant_wise_location_master where PlantId=?";
			Cursor c = db.rawQuery(query, new String[] { plantname });
			// moveToFirst returns false on an empty result, so no match yields an empty list. Only
			// LocationDesc is selected and set, and the other fields of each
			// LocationDescriptionObj keep their defaults.
			if (c.moveToFirst()) {
				do {
					LocationDescriptionObj alertContent = new LocationDescriptionObj();
					alertContent
							.setLocationDesc(c.getString(c
									.getColumnIndex(PLANT_LOCATION_DESCRIPTION)));
					arrLocationList.add(alertContent);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return arrLocationList;
	}

	/**
	 * 
	 * @return all plants table plants
	 */
	public ArrayList<Plant> getPlantFromPlantMster() {
		ArrayList<Plant> arrCategory = new ArrayList<Plant>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// DISTINCT across all five columns drops exact duplicate rows, and the results are
			// sorted by branch name in ascending order.
			String query = "SELECT  Distinct " + PLANT_ID + COMMA + PLANT_NAME
					+ COMMA + BRANCH_NAME + COMMA + CITY + COMMA + POSTAL_CODE
					+ " FROM " + TABLE_PLANT_MASTER + " ORDER BY "
					+ BRANCH_NAME + " ASC";
			Cursor c = db.rawQuery(query, null);
			// Each row becomes one Plant. Columns are found by name, so the order of the SELECT
			// list does not matter.
			if (c.moveToFirst()) {
				do {
					Plant plant = new Plant();
					plant.setPlantId(c.getString((c.getColumnIndex(PLANT_ID))));
					plant.setPlantName(c.getString((c
							.getColumnIndex(PLANT_NAME))));
					plant.setBranchName(c.getString((c
							.getColumnIndex(BRANCH_NAME))));
					plant.setCity(c.getString((c.getColumnIndex(CITY))));
					plant.setPostalCode(c.getString((c
							.getColumnIndex(POSTAL_CODE))));
					arrCategory.add(plant);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return arrCategory;
	}

	/**
	 * 
	 * @return all plants table plants
	 */
	public ArrayList<Plant> getPlantFromR_PlantMster() {
		ArrayList<Plant> arrCategory = new ArrayList<Plant>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Same query against r_plant_master, also sorted by branch name in ascending order.
			String query = "SELECT  Distinct " + PLANT_ID + COMMA + PLANT_NAME
					+ COMMA + BRANCH_NAME + COMMA + CITY + COMMA + POSTAL_CODE
					+ " FROM " + TABLE_R_PLANT_MASTER + " ORDER BY "
					+ BRANCH_NAME + " ASC";
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {
					Plant plant = new Plant();
					plant.setPlantId(c.getString((c.getColumnIndex(PLANT_ID))));
					plant.setPlantName(c.getString((c
							.getColumnIndex(PLANT_NAME))));
					plant.setBranchName(c.getString((c
							.getColumnIndex(BRANCH_NAME))));
					plant.setCity(c.getString((c.getColumnIndex(CITY))));
					plant.setPostalCode(c.getString((c
							.getColumnIndex(POSTAL_CODE))));
					arrCategory.add(plant);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return arrCategory;
	}

	/**
	 * 
	 * @return fetch images and setting it to array list
	 */
	public ArrayList<Media> getImagesOfIncidentMyIssues(String incidentID) {

		// Opens the writable database even though it only reads. The query runs outside the try,
		// so an SQL error reaches the caller instead of returning an empty list.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("SELECT image from media_master_my_issues where incident_id=?",
						new String[] { incidentID });
		ArrayList<Media> arrImages = new ArrayList<Media>();
		try {
			// Each row yields a Media holding only the image bytes, with no incident id set. There
			// is no ORDER BY, so the rows come back in storage order.
			if (cursor.moveToFirst()) {
				do {
					Media img = new Media();
					img.setArrImage(cursor.getBlob(cursor.getColumnIndex(IMAGE)));
					arrImages.add(img);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		cursor.close();

		return arrImages;
	}

	/**
	 * 
	 * @return fetch images and setting it to array list
	 */
	public ArrayList<Media> getImagesOfR_IncidentMyIssues(String incidentID) {

		// Same as getImagesOfIncidentMyIssues, but reads r_media_master_my_issues.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("SELECT image from r_media_master_my_issues where incident_id=?",
						new String[] { incidentID });
		ArrayList<Media> arrImages = new ArrayList<Media>();
		try {
			// An incident with no images yields an empty list, not null.
			if (cursor.moveToFirst()) {
				do {
					Media img = new Media();
					img.setArrImage(cursor.getBlob(cursor.getColumnIndex(IMAGE)));
					arrImages.add(img);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		cursor.close();

		return arrImages;
	}

	/**
	 * 
	 * @return fetch images and setting it to array list
	 */
	public ArrayList<Media> getImagesOfIncidentReports(String incidentID) {

		// Report images. The query errors propagate here as well, because rawQuery sits outside
		// the try.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("SELECT image from media_master_reports where incident_id=?",
						new String[] { incidentID });
		ArrayList<Media> arrImages = new ArrayList<Media>();
		try {
			if (cursor.moveToFirst()) {
				do {
					Media img = new Media();
					img.setArrImage(cursor.getBlob(cursor.getColumnIndex(IMAGE)));
					arrImages.add(img);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		cursor.close();

		return arrImages;
	}

	/**
	 * 
	 * @return fetch images and setting it to array list
	 */

	public ArrayList<Media> getImagesOfR_IncidentReports(String incidentID) {

		// Images for one r_ report, read in the same way.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery("SELECT image from r_media_master_reports where incident_id=?",
						new String[] { incidentID });
		ArrayList<Media> arrImages = new ArrayList<Media>();
		try {
			if (cursor.moveToFirst()) {
				do {
					Media img = new Media();
					img.setArrImage(cursor.getBlob(cursor.getColumnIndex(IMAGE)));
					arrImages.add(img);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		cursor.close();

		return arrImages;
	}

	/**
	 * 
	 * @return name of category from id
	 */
	public String getCategoryNameFromId(String CateId) {
		// Returns "" when the id has no row. category_id is a primary key, so at most one row
		// matches and the loop runs at most once.
		String StatusName = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// The id is bound as text, and SQLite applies numeric affinity when comparing it with
			// the INTEGER key, so "5" matches 5.
			String query = "SELECT category_value FROM category_master where category_id=?";
			Cursor cursor = db.rawQuery(query, new String[] { CateId });

			if (cursor.moveToFirst()) {
				do {
					StatusName = cursor.getString(cursor
							.getColumnIndex(CATEGORY_VALUE));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return StatusName;
	}

	/**
	 * 
	 * @return name of category from id
	 */
	public String getR_CategoryNameFromId(String CateId) {
		// Looks the name up in r_category_master and returns "" when the id is not there.
		String StatusName = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String query = "SELECT category_value FROM r_category_master where category_id=?";
			Cursor cursor = db.rawQuery(query, new String[] { CateId });

			if (cursor.moveToFirst()) {
				do {
					StatusName = cursor.getString(cursor
							.getColumnIndex(CATEGORY_VALUE));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return StatusName;
	}

	/**
	 * 
	 * @return name of Severity from id
	 */
	public String getSeverityNameFromId(String SeverityId) {
		// Returns "" when no severity has this id.
		String severityName = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// severity_id is an INTEGER key, so a text id such as "2" still matches the stored 2.
			String query = "SELECT severity_value FROM severity_master where severity_id=?";
			Cursor cursor = db.rawQuery(query, new String[] { SeverityId });

			if (cursor.moveToFirst()) {
				do {
					severityName = cursor.getString(cursor
							.getColumnIndex(SEVERITY_VALUE));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return severityName;
	}

	/**
	 * 
	 * @return ImmediateCause ID
	 */
	public String getImediateCauseID(String issueID) {
		// Reads imediate_cause_id of one issue from issue_master. Returns "" when no issue has
		// that id, and null when the issue exists but the column was never filled, since
		// Cursor.getString returns null for NULL.
		String severityName = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String query = "SELECT imediate_cause_id FROM issue_master where id=?";
			Cursor cursor = db.rawQuery(query, new String[] { issueID });

			if (cursor.moveToFirst()) {
				do {
					severityName = cursor.getString(cursor
							.getColumnIndex(IMMEDIATE_CAUSE_ID));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return severityName;
	}

	/**
	 * 
	 * @return Plantname from id
	 */
	public String getPlantNameFromId(String PlantId) {
		// Returns branch_name, not plant_name, for the given plant_id, or "" when the plant is
		// unknown.
		String plantname = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String query = "SELECT branch_name FROM plant_master where plant_id=?";
			Cursor cursor = db.rawQuery(query, new String[] { PlantId });

			if (cursor.moveToFirst()) {
				do {
					plantname = cursor.getString(cursor
							.getColumnIndex(BRANCH_NAME));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return plantname;
	}

	/**
	 * 
	 * @return Plantname from id
	 */
	public String getR_PlantNameFromId(String PlantId) {
		// Same branch-name lookup against r_plant_master.
		String plantname = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			String query = "SELECT branch_name FROM r_plant_master where plant_id=?";
			Cursor cursor = db.rawQuery(query, new String[] { PlantId });

			if (cursor.moveToFirst()) {
				do {
					plantname = cursor.getString(cursor
							.getColumnIndex(BRANCH_NAME));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return plantname;
	}

	/**
	 * 
	 * @return all statuses in db
	 */
	public ArrayList<CDO> getStatusFromStatusMster() {

		ArrayList<CDO> status = new ArrayList<CDO>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// SELECT * fetches every column, but only status_id and status_value are read, and the
			// ids come back as strings.
			String query = "SELECT * FROM " + TABLE_STATUS_MASTER;

			Cursor cursor = db.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					CDO model = new CDO();
					model.setId(cursor.getString(cursor
							.getColumnIndex(STATUS_ID)));
					model.setValue(cursor.getString(cursor
							.getColumnIndex(STATUS_VALUE)));
					status.add(model);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return status;
	}

	/**
	 * 
	 * @return all statuses in db
	 */
	public ArrayList<CDO> getStatusFromR_StatusMster() {

		ArrayList<CDO> status = new ArrayList<CDO>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Reads r_status_master the same way, with no ordering.
			String query = "SELECT * FROM " + TABLE_R_STATUS_MASTER;

			Cursor cursor = db.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					CDO model = new CDO();
					model.setId(cursor.getString(cursor
							.getColumnIndex(STATUS_ID)));
					model.setValue(cursor.getString(cursor
							.getColumnIndex(STATUS_VALUE)));
					status.add(model);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return status;
	}

	/**
	 * 
	 * @return all titles in db
	 */
	public ArrayList<CDO> getTitleFromTitleMster() {

		ArrayList<CDO> titles = new ArrayList<CDO>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Each CDO gets the title id as a string and the title text.
			String query = "SELECT * FROM " + TABLE_TITLE_MASTER;

			Cursor cursor = db.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					CDO model = new CDO();
					model.setId(cursor.getString(cursor
							.getColumnIndex(TITLE_ID)));
					model.setValue(cursor.getString(cursor
							.getColumnIndex(TITLE_VALUE)));
					titles.add(model);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return titles;
	}

	/**
	 * 
	 * @return all titles in db
	 */
	public ArrayList<R_Title> getTitleFromR_TitleMster() {

		ArrayList<R_Title> titles = new ArrayList<R_Title>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Each R_Title gets type, subtype and title. Duplicate rows appear as many times as
			// they were inserted.
			String query = "SELECT * FROM " + TABLE_R_TITLE_MASTER;

			Cursor cursor = db.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					R_Title model = new R_Title();
					model.setType(cursor.getString(cursor
							.getColumnIndex(TYPE)));
					model.setSubType(cursor.getString(cursor
							.getColumnIndex(SUBTYPE)));
					model.setTitle(cursor.getString(cursor
							.getColumnIndex(TITLE_VALUE)));
					titles.add(model);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return titles;
	}

	/**
	 * 
	 * @return all immediate causes in db
	 */
	public ArrayList<ImmediateCause> getImmediateCauseSetMster() {

		ArrayList<ImmediateCause> causeList = new ArrayList<ImmediateCause>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Each ImmediateCause gets the imediate_cause_id text and its description. The
			// cause_id rowid is not copied.
			String query = "SELECT * FROM " + TABLE_IMICAUSE_SET_MASTER;

			Cursor cursor = db.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					ImmediateCause causemodel = new ImmediateCause();
					causemodel.setCause_id(cursor.getString(cursor
							.getColumnIndex(IMMEDIATE_CAUSE_ID)));
					causemodel.setDescription(cursor.getString(cursor
							.getColumnIndex(IMMEDIATE_CAUSE_DESC)));
					causeList.add(causemodel);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return causeList;
	}

	/**
	 * 
	 * @return Category from incident table
	 */
	public ArrayList<CDO> getCategoriesFromIncidentMster() {
		ArrayList<CDO> arrCategory = new ArrayList<CDO>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Categories are sorted by their value text in descending order, so names starting
			// with Z come before those starting with A.
			String query = "SELECT  Distinct " + CATEGORY_ID + COMMA
					+ CATEGORY_VALUE + " FROM " + TABLE_CATEGORY_MASTER
					+ " ORDER BY " + CATEGORY_VALUE + " DESC";
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {
					CDO category = new CDO();
					category.setId(c.getString(c.getColumnIndex(CATEGORY_ID)));
					category.setValue(c.getString(c
							.getColumnIndex(CATEGORY_VALUE)));
					arrCategory.add(category);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return arrCategory;
	}

	/**
	 * 
	 * @return Category from incident table
	 */
	public ArrayList<CDO> getCategoriesFromR_IncidentMster() {
		ArrayList<CDO> arrCategory = new ArrayList<CDO>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Same descending order for r_category_master.
			String query = "SELECT  Distinct " + CATEGORY_ID + COMMA
					+ CATEGORY_VALUE + " FROM " + TABLE_R_CATEGORY_MASTER
					+ " ORDER BY " + CATEGORY_VALUE + " DESC";
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {
					CDO category = new CDO();
					category.setId(c.getString(c.getColumnIndex(CATEGORY_ID)));
					category.setValue(c.getString(c
							.getColumnIndex(CATEGORY_VALUE)));
					arrCategory.add(category);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return arrCategory;
	}

	/**
	 * 
	 * @return Severity
	 */
	public ArrayList<CDO> getSeverityFromMster() {

		ArrayList<CDO> severity = new ArrayList<CDO>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// No ORDER BY, so severities come back in storage order.
			String query = "SELECT * FROM " + TABLE_SEVERITY_MASTER;

			Cursor cursor = db.rawQuery(query, null);

			if (cursor.moveToFirst()) {
				do {
					CDO model = new CDO();
					model.setId(cursor.getString(cursor
							.getColumnIndex(SEVERITY_ID)));
					model.setValue(cursor.getString(cursor
							.getColumnIndex(SEVERITY_VALUE)));
					severity.add(model);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return severity;
	}

	/**
	 * 
	 * @return Parent data from incident table
	 */
	public ArrayList<Parent> getParentFromIssueMster() {

		ArrayList<Parent> arrParent = new ArrayList<Parent>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Rows are sorted by dateTime descending as text. That puts the newest first only when
			// every dateTime shares one fixed-width format that sorts lexically.
			String query = "SELECT  " + STATUS_ID + COMMA + KEY_ISSUE_ID
					+ COMMA + DATE + COMMA + TIME + COMMA + TITLE + COMMA
					+ DESC + COMMA + LOCATION_DESC + COMMA + PLANT_ID + COMMA
					+ CATEGORY_ID + COMMA + SEVERITY_ID + COMMA
					+ IMMEDIATE_CAUSE_ID + " FROM " + TABLE_ISSUE_MASTER
					+ " ORDER BY " + DATE_TIME + " DESC";
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					// Each issue becomes a Parent with exactly one Child. Header fields go on the
					// Parent and detail fields on the Child.
					Parent parent = new Parent();
					parent.arrChild = new ArrayList<Child>();
					Child child = new Child();
					parent.setStatusType(c.getString(c
							.getColumnIndex(STATUS_ID)));
					parent.setIssueNo(c.getString(c.getColumnIndex(KEY_ISSUE_ID)));
					parent.setDate(c.getString(c.getColumnIndex(DATE)));
					parent.setTime(c.getString(c.getColumnIndex(TIME)));
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));
					child.setImdCause_id(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_ID)));

					// Runs one extra image query per issue. The Child's image list is set only
					// when at least one image exists, and otherwise keeps the Child's default.
					ArrayList<Media> arrImage = getImagesOfIncidentMyIssues(parent
							.getIssueNo());
					if (arrImage.size() != 0) {
						child.setArrImages(arrImage);
					}
					parent.arrChild.add(child);
					arrParent.add(parent);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return arrParent;
	}

	/**
	 * 
	 * @return Parent data from incident table
	 */
	public ArrayList<Parent> getParentFromR_IssueMster() {

		ArrayList<Parent> arrParent = new ArrayList<Parent>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// id is TEXT in this table, so DESC compares strings. Ids "9" and "10" come back as
			// "9" first, then "10".
			String query = "SELECT  " + STATUS_ID + COMMA + KEY_ISSUE_ID
					+ COMMA + DATE + COMMA + TIME + COMMA + TITLE + COMMA
					+ DESC + COMMA + LOCATION_DESC + COMMA + PLANT_ID + COMMA
					+ CATEGORY_ID + COMMA + SEVERITY_ID + COMMA
					+ IMMEDIATE_CAUSE_ID + " FROM " + TABLE_R_ISSUE_MASTER
					+ " ORDER BY " + KEY_ISSUE_ID + " DESC";
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					Parent parent = new Parent();
					parent.arrChild = new ArrayList<Child>();
					Child child = new Child();
					parent.setStatusType(c.getString(c
							.getColumnIndex(STATUS_ID)));
					parent.setIssueNo(c.getString(c.getColumnIndex(KEY_ISSUE_ID)));
					parent.setDate(c.getString(c.getColumnIndex(DATE)));
					parent.setTime(c.getString(c.getColumnIndex(TIME)));
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));
					child.setImdCause_id(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_ID)));

					// Images for each r_ issue come from r_media_master_my_issues, keyed by the
					// same text id.
					ArrayList<Media> arrImage = getImagesOfR_IncidentMyIssues(parent
							.getIssueNo());
					if (arrImage.size() != 0) {
						child.setArrImages(arrImage);
					}
					parent.arrChild.add(child);
					arrParent.add(parent);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return arrParent;
	}

	/**
	 * 
	 * @return Parent data from PendingTable
	 */
	public ArrayList<Parent> getDataFromPendingTable() {

		ArrayList<Parent> arrParent = new ArrayList<Parent>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// No ORDER BY, and the row id is not selected, so the returned Parents carry no
			// pending id and no header fields.
			String query = "SELECT  " + CATEGORY_ID + COMMA + TITLE + COMMA
					+ CREATED_ON + COMMA + DESC + COMMA + PLANT_ID + COMMA
					+ SEVERITY_ID + COMMA + LOCATION_DESC + COMMA
					+ IMMEDIATE_CAUSE_ID + COMMA + IMMEDIATE_CAUSE_DESC + COMMA
					+ POPUP_ACTION + COMMA + IMAGE_NAME1 + COMMA + IMAGE_NAME2
					+ COMMA + IMAGE_NAME3 + COMMA + IMAGE_NAME4 + COMMA
					+ IMAGE_NAME5 + COMMA + IMAGE1 + COMMA + IMAGE2 + COMMA
					+ IMAGE3 + COMMA + IMAGE4 + COMMA + IMAGE5 + " FROM "
					+ TABLE_PENDING_DATA;
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					Parent parent = new Parent();
					parent.arrChild = new ArrayList<Child>();
					Child child = new Child();
					// Always filled with five Media, one per slot in order, so index i holds slot
					// i + 1 even when that slot's blob is NULL or empty.
					ArrayList<Media> imagesList = new ArrayList<Media>();
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setCreatedOn(c.getString(c.getColumnIndex(CREATED_ON)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));
					child.setImdCause_id(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_ID)));
					child.setDescription(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_DESC)));
					child.setPopupAction(c.getString(c
							.getColumnIndex(POPUP_ACTION)));

					// Slot 1. Its name goes on the Child, and its bytes go into the first Media of
					// the list.
					Media image1 = new Media();
					image1.setArrImage(c.getBlob(c.getColumnIndex(IMAGE1)));
					child.setImage1Name(c.getString(c
							.getColumnIndex(IMAGE_NAME1)));
					imagesList.add(image1);

					Media image2 = new Media();
					image2.setArrImage(c.getBlob(c.getColumnIndex(IMAGE2)));
					child.setImage2Name(c.getString(c
							.getColumnIndex(IMAGE_NAME2)));
					imagesList.add(image2);

					Media image3 = new Media();
					image3.setArrImage(c.getBlob(c.getColumnIndex(IMAGE3)));
					child.setImage3Name(c.getString(c
							.getColumnIndex(IMAGE_NAME3)));
					imagesList.add(image3);

					Media image4 = new Media();
					image4.setArrImage(c.getBlob(c.getColumnIndex(IMAGE4)));
					child.setImage4Name(c.getString(c
							.getColumnIndex(IMAGE_NAME4)));
					imagesList.add(image4);

					Media image5 = new Media();
					image5.setArrImage(c.getBlob(c.getColumnIndex(IMAGE5)));
					child.setImage5Name(c.getString(c
							.getColumnIndex(IMAGE_NAME5)));
					imagesList.add(image5);

					// The list holds five entries at this point, so the Child always receives all
					// five slots.
					if (imagesList.size() != 0) {
						child.setArrImages(imagesList);
					}
					parent.arrChild.add(child);
					arrParent.add(parent);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return arrParent;
	}

	/**
	 * 
	 * @return Parent data from PendingTable
	 */
	public ArrayList<Parent> getDataFromR_PendingTable() {

		ArrayList<Parent> arrParent = new ArrayList<Parent>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Same as the plain pending query, with inc_type and inc_subtype added, and also
			// without ordering or the row id.
			String query = "SELECT  " + CATEGORY_ID + COMMA + TITLE + COMMA
					+ CREATED_ON + COMMA + DESC + COMMA + PLANT_ID + COMMA
					+ SEVERITY_ID + COMMA + LOCATION_DESC + COMMA
					+ IMMEDIATE_CAUSE_ID + COMMA + IMMEDIATE_CAUSE_DESC + COMMA
					+ POPUP_ACTION + COMMA + INC_TYPE + COMMA + INC_SUBTYPE
					+ COMMA + IMAGE_NAME1 + COMMA + IMAGE_NAME2 + COMMA
					+ IMAGE_NAME3 + COMMA + IMAGE_NAME4 + COMMA + IMAGE_NAME5
					+ COMMA + IMAGE1 + COMMA + IMAGE2 + COMMA + IMAGE3 + COMMA
					+ IMAGE4 + COMMA + IMAGE5 + " FROM " + TABLE_R_PENDING_DATA;
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					Parent parent = new Parent();
					parent.arrChild = new ArrayList<Child>();
					Child child = new Child();
					ArrayList<Media> imagesList = new ArrayList<Media>();
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setCreatedOn(c.getString(c.getColumnIndex(CREATED_ON)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));
					child.setImdCause_id(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_ID)));
					child.setDescription(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_DESC)));
					child.setPopupAction(c.getString(c
							.getColumnIndex(POPUP_ACTION)));
					// Only r_pending_data rows carry type and subtype back onto the Child.
					child.setType(c.getString(c
							.getColumnIndex(INC_TYPE)));
					child.setSubType(c.getString(c
							.getColumnIndex(INC_SUBTYPE)));

					Media image1 = new Media();
					image1.setArrImage(c.getBlob(c.getColumnIndex(IMAGE1)));
					child.setImage1Name(c.getString(c
							.getColumnIndex(IMAGE_NAME1)));
					imagesList.add(image1);

					Media image2 = new Media();
					image2.setArrImage(c.getBlob(c.getColumnIndex(IMAGE2)));
					child.setImage2Name(c.getString(c
							.getColumnIndex(IMAGE_NAME2)));
					imagesList.add(image2);

					Media image3 = new Media();
					image3.setArrImage(c.getBlob(c.getColumnIndex(IMAGE3)));
					child.setImage3Name(c.getString(c
							.getColumnIndex(IMAGE_NAME3)));
					imagesList.add(image3);

					Media image4 = new Media();
					image4.setArrImage(c.getBlob(c.getColumnIndex(IMAGE4)));
					child.setImage4Name(c.getString(c
							.getColumnIndex(IMAGE_NAME4)));
					imagesList.add(image4);

					Media image5 = new Media();
					image5.setArrImage(c.getBlob(c.getColumnIndex(IMAGE5)));
					child.setImage5Name(c.getString(c
							.getColumnIndex(IMAGE_NAME5)));
					imagesList.add(image5);

					if (imagesList.size() != 0) {
						child.setArrImages(imagesList);
					}
					parent.arrChild.add(child);
					arrParent.add(parent);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return arrParent;
	}

	/**
	 * 
	 * @return Parent data from report table
	 */
	public ArrayList<Parent> getParentFromReportMster() {

		ArrayList<Parent> arrParent = new ArrayList<Parent>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Same shape as getParentFromIssueMster, read from report_master in descending
			// dateTime order.
			String query = "SELECT  " + STATUS_ID + COMMA + KEY_ISSUE_ID
					+ COMMA + DATE + COMMA + TIME + COMMA + TITLE + COMMA
					+ DESC + COMMA + LOCATION_DESC + COMMA + PLANT_ID + COMMA
					+ CATEGORY_ID + COMMA + SEVERITY_ID + COMMA
					+ IMMEDIATE_CAUSE_ID + " FROM " + TABLE_REPORTS
					+ " ORDER BY " + DATE_TIME + " DESC";
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					Parent parent = new Parent();
					parent.arrChild = new ArrayList<Child>();
					Child child = new Child();
					parent.setStatusType(c.getString(c
							.getColumnIndex(STATUS_ID)));
					parent.setIssueNo(c.getString(c.getColumnIndex(KEY_ISSUE_ID)));
					parent.setDate(c.getString(c.getColumnIndex(DATE)));
					parent.setTime(c.getString(c.getColumnIndex(TIME)));
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));

					// Report images come from media_master_reports, keyed by the report id. An
					// empty result leaves the Child's images unset.
					ArrayList<Media> arrImage = getImagesOfIncidentReports(parent
							.getIssueNo());
					if (arrImage.size() != 0) {
						child.setArrImages(arrImage);
					}
					parent.arrChild.add(child);
					arrParent.add(parent);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return arrParent;
	}

	/**
	 * 
	 * @return Parent data from report table
	 */
	public ArrayList<Parent> getParentFromR_ReportMster() {

		ArrayList<Parent> arrParent = new ArrayList<Parent>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Sorted by dateTime here, as text, while r_issue_master lists are sorted by id.
			String query = "SELECT  " + STATUS_ID + COMMA + KEY_ISSUE_ID
					+ COMMA + DATE + COMMA + TIME + COMMA + TITLE + COMMA
					+ DESC + COMMA + LOCATION_DESC + COMMA + PLANT_ID + COMMA
					+ CATEGORY_ID + COMMA + SEVERITY_ID + COMMA
					+ IMMEDIATE_CAUSE_ID + " FROM " + TABLE_R_REPORTS
					+ " ORDER BY " + DATE_TIME + " DESC";
			Cursor c = db.rawQuery(query, null);
			if (c.moveToFirst()) {
				do {

					Parent parent = new Parent();
					parent.arrChild = new ArrayList<Child>();
					Child child = new Child();
					parent.setStatusType(c.getString(c
							.getColumnIndex(STATUS_ID)));
					parent.setIssueNo(c.getString(c.getColumnIndex(KEY_ISSUE_ID)));
					parent.setDate(c.getString(c.getColumnIndex(DATE)));
					parent.setTime(c.getString(c.getColumnIndex(TIME)));
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));

					// Images for each r_ report come from r_media_master_reports.
					ArrayList<Media> arrImage = getImagesOfR_IncidentReports(parent
							.getIssueNo());
					if (arrImage.size() != 0) {
						child.setArrImages(arrImage);
					}
					parent.arrChild.add(child);
					arrParent.add(parent);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return arrParent;
	}

	/**
	 * 
	 * @param issueID
	 * @return get non null table data for particular issue id
	 */
	public Child getChildFromIssueMster(String issueID) {
		Child child = new Child();
		try {
			// Selects only the detail columns of one issue. The header columns and the id itself
			// are not returned.
			String countQuery = "SELECT  " + TITLE + COMMA + DESC + COMMA
					+ SEVERITY_ID + COMMA + PLANT_ID + COMMA + CATEGORY_ID
					+ COMMA + LOCATION_DESC + COMMA + IMMEDIATE_CAUSE_DESC
					+ " FROM " + TABLE_ISSUE_MASTER + " where " + KEY_ISSUE_ID
					+ "=?";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor c = db.rawQuery(countQuery, new String[] { issueID });
			// id is a primary key, so at most one row matches. With no match, the returned Child
			// is empty rather than null.
			if (c.moveToFirst()) {
				do {
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));
					child.setDescription(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_DESC)));
					// Images come from media_master_my_issues for the same id and are attached
					// only when there is at least one.
					ArrayList<Media> arrImage = getImagesOfIncidentMyIssues(issueID);
					if (arrImage.size() != 0) {
						child.setArrImages(arrImage);
					}

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return child;
	}

	/**
	 * 
	 * @param issueID
	 * @return get non null table data for particular issue id
	 */
	public Child getChildFromR_IssueMster(String issueID) {
		Child child = new Child();
		try {
			String countQuery = "SELECT  " + TITLE + COMMA + DESC + COMMA
					+ SEVERITY_ID + COMMA + PLANT_ID + COMMA + CATEGORY_ID
					+ COMMA + LOCATION_DESC + COMMA + IMMEDIATE_CAUSE_DESC
					+ " FROM " + TABLE_R_ISSUE_MASTER + " where "
					+ KEY_ISSUE_ID + "=?";
			SQLiteDatabase db = this.getReadableDatabase();
			// String.valueOf leaves a non-null id unchanged. A null issueID becomes the text
			// "null", which matches no row.
			Cursor c = db.rawQuery(countQuery,
					new String[] { String.valueOf(issueID) });
			if (c.moveToFirst()) {
				do {
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));
					child.setDescription(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_DESC)));
					// Images for the r_ issue are attached only when the list is not empty.
					ArrayList<Media> arrImage = getImagesOfR_IncidentMyIssues(issueID);
					if (arrImage.size() != 0) {
						child.setArrImages(arrImage);
					}

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return child;
	}

	/**
	 * 
	 * @param issueID
	 * @return get non null table data for particular issue id
	 */
	public Child getChildFromReportMster(String issueID) {
		Child child = new Child();
		try {
			String countQuery = "SELECT  " + TITLE + COMMA + DESC + COMMA
					+ SEVERITY_ID + COMMA + PLANT_ID + COMMA + CATEGORY_ID
					+ COMMA + LOCATION_DESC + COMMA + IMMEDIATE_CAUSE_DESC
					+ " FROM " + TABLE_REPORTS + " where " + KEY_ISSUE_ID
					+ "=?";
			SQLiteDatabase db = this.getReadableDatabase();
			// A null issueID makes rawQuery throw. The catch below then returns the empty Child.
			Cursor c = db.rawQuery(countQuery, new String[] { issueID });
			if (c.moveToFirst()) {
				do {
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));
					child.setDescription(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_DESC)));

					// Attaches the report's images from media_master_reports when there are any.
					ArrayList<Media> arrImage = getImagesOfIncidentReports(issueID);
					if (arrImage.size() != 0) {
						child.setArrImages(arrImage);
					}

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return child;
	}

	/**
	 * 
	 * @param issueID
	 * @return get non null table data for particular issue id
	 */
	public Child getChildFromR_ReportMster(String issueID) {
		Child child = new Child();
		try {
			String countQuery = "SELECT  " + TITLE + COMMA + DESC + COMMA
					+ SEVERITY_ID + COMMA + PLANT_ID + COMMA + CATEGORY_ID
					+ COMMA + LOCATION_DESC + COMMA + IMMEDIATE_CAUSE_DESC
					+ " FROM " + TABLE_R_REPORTS + " where " + KEY_ISSUE_ID
					+ "=?";
			SQLiteDatabase db = this.getReadableDatabase();
			// The id is bound as text to match the TEXT key of r_report_master.
			Cursor c = db.rawQuery(countQuery,
					new String[] { String.valueOf(issueID) });
			if (c.moveToFirst()) {
				do {
					child.setTitle(c.getString(c.getColumnIndex(TITLE)));
					child.setIssueDesc(c.getString(c.getColumnIndex(DESC)));
					child.setIncident(c.getString(c.getColumnIndex(CATEGORY_ID)));
					child.setLocationDesc(c.getString(c
							.getColumnIndex(LOCATION_DESC)));
					child.setPlantName(c.getString(c.getColumnIndex(PLANT_ID)));
					child.setSeverity(c.getString(c.getColumnIndex(SEVERITY_ID)));
					child.setDescription(c.getString(c
							.getColumnIndex(IMMEDIATE_CAUSE_DESC)));

					// Attaches images from r_media_master_reports when there are any.
					ArrayList<Media> arrImage = getImagesOfR_IncidentReports(issueID);
					if (arrImage.size() != 0) {
						child.setArrImages(arrImage);
					}

				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return child;
	}

	public void closeDB() {
		// getReadableDatabase may open the database only to close it. Any later helper call
		// reopens it through getReadableDatabase or getWritableDatabase.
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen())
			db.close();

	}

	public void copyDataBaseOut(String packageName) throws IOException {

		/**
		 * CopyFile to the back up.
		 */
		String DB_PATH = "//data/data/" + packageName + "//databases//";
		// The source path is built from the given package name plus DATABASE_NAME. A wrong package
		// name makes FileInputStream throw FileNotFoundException, an IOException passed to the
		// caller.
		InputStream myInput = new FileInputStream(DB_PATH + DATABASE_NAME);
		// Backup file on external storage
		File sd = Environment.getExternalStorageDirectory();
		// The copy is one file named dataOnBack at the root of external storage.
		File path = new File(sd.getAbsolutePath() + "/dataOnBack");
		// createNewFile runs only when the file is absent. FileOutputStream truncates an existing
		// file anyway, so each backup replaces the previous one.
		if (!path.exists())
			path.createNewFile();
		// Opening the output fails with an IOException if external storage is not writable. The
		// input stream is already open at that point.
		OutputStream output = new FileOutputStream(path);
		// Transfering bytes from inputfile to outputfile
		byte[] buffer = new byte[1024];
		// Copies in 1024-byte chunks. read returns -1 at end of file, which ends the loop, and
		// each write passes only the bytes actually read.
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			output.write(buffer, 0, length);
		}
		// Close the streams
		output.flush();
		// The output is flushed and closed before the input, so the whole copy is on disk before
		// the method returns.
		output.close();
		myInput.close();

	}

}
