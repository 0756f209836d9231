package com.elvofen.caddieon.library;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.util.SparseArray;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.calibration.CA;
import com.elvofen.caddieon.calibration.ClipperPolygonItem;
import com.elvofen.caddieon.items.AuthenticationItem;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.ClubsServerReplyItem;
import com.elvofen.caddieon.items.CourseDataFwayObject;
import com.elvofen.caddieon.items.CourseDataHazardObject;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.CourseDataHoleSetHoleItem;
import com.elvofen.caddieon.items.CourseDataHoleSetObject;
import com.elvofen.caddieon.items.CourseDataTeeDataItem;
import com.elvofen.caddieon.items.CourseDataTeeObject;
import com.elvofen.caddieon.items.CourseDataTeesItem;
import com.elvofen.caddieon.items.CourseInfoItem;
import com.elvofen.caddieon.items.CoursePurchaseStatusItem;
import com.elvofen.caddieon.items.CourseSentStrokesHoleItem;
import com.elvofen.caddieon.items.CourseSentStrokesObject;
import com.elvofen.caddieon.items.CustomPinItem;
import com.elvofen.caddieon.items.GeoPointItem;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.HttpResponseItem;
import com.elvofen.caddieon.items.OldStrokeItem;
import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.OtherPlayersScoreItem;
import com.elvofen.caddieon.items.PurchaseReplyItem;
import com.elvofen.caddieon.items.SelectCourseItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.items.UserInfoItem;
import com.elvofen.caddieon.items.UserLocationItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the backend with HTTPS POST requests, using OAuth tokens from SharedPreferencesHandler,
 * and stores the replies through DatabaseHandler. Every call blocks on the network, so it has to
 * run off the main thread. cancelHttpPost disconnects the request in progress.
 */
public class ServerHandler {

	// LogCat tag
	private static final String TAG = "ServerClient";
	private static final String DEBUG_LOG_DIVIDER = "------------------------";
	/**
	 * Passed to updateRoundUploadStatus once a round has been uploaded.
	 */
	private static final int TYPE_UPLOAD_ROUND = 1;

	// Clubs modified date compare results
	public static final int COMPARE_DATE_MATCH = 0; // Modified dates match
	public static final int COMPARE_DATE_BACKEND = 1; // Backend modified date is new
	public static final int COMPARE_DATE_PHONE = 2; // Phones modified date is new
	public static final int COMPARE_DATE_UNABLE_TO_CHECK = 3; // Couldn't compare dates. 
	public static final int COMPARE_UPDATE_FIRST_THEN_UPLOAD = 4; // Backend modified date is 
	// newer and uploading phone 
	//club is newer than last compare
	public static final int COMPARE_UPLOAD_CLUBS_DONT_UPDATE = 5; // Uploading clubs to server 
	// without updating them first (Last update was done and clubs weren't uploaded yet)
	//--------------------------------------------------------------------------

	// Timeouts
	private static final int DEFAULT_CONNECTION_TIMEOUT = 20000; // Give 20sec to reach the server before
	// showing connection failure
	private static final int DEFAULT_SOCKET_TIMEOUT = 25000; // Give 25sec for the server to answer
	//--------------------------------------------------------------------------

	// Devel mode
	private static final boolean DEVELOPER_MODE = false;
	//--------------------------------------------------------------------------

	// URLs
	// Players authentication
	private static final String URL_TOKEN_ACCESS = "https://api.golfbackend.example/api/oauth/login";
	private static final String URL_TOKEN_REFRESH = "https://api.golfbackend.example/api/oauth/refreshtoken";
	//--------------------------------------------------------------------------

	// Player
	// Get player info
	private static final String URL_CLUBS_USERINFO = "https://api.golfbackend.example/api/player/userinfo";
	//--------------------------------------------------------------------------

	// Locations
	// Get locations
	private static final String URL_USER_LOCATIONS = "https://api.golfbackend.example/api/player/positions";
	//--------------------------------------------------------------------------

	// Clubs
	// Get clubs
	private static final String URL_CLUBS_GET_CLUBS = "https://api.golfbackend.example/api/clubs/getclubs";

	// Get last clubs modified date from server
	private static final String URL_CLUBS_MODIFIEDDATE = "https://api.golfbackend.example/api/clubs/getclubsetmodifieddate";

	// Clubs upload
	private static final String URL_CLUBS_UPDATE_CLUBS = "https://api.golfbackend.example/api/clubs/updateclubsv2";
	//--------------------------------------------------------------------------

	// Courses
	// Download course data
	private static final String URL_COURSE_DOWNLOAD = "https://api.golfbackend.example/api/courses/getgolfcoursev2/";

	// Check course data last date
	private static final String URL_COURSE_MODIFIEDDATE = "https://api.golfbackend.example/api/courses/getcoursemodifieddate/";

	// Purchase check
	private static final String URL_COURSE_FIND_COURSEID = "https://api.golfbackend.example/api/courses/findgolfcourse/";

	// Course find
	private static final String URL_COURSE_FIND = "https://api.golfbackend.example/api/courses/findgolfcourse?search=";
	/**
	 * The same path as URL_COURSE_FIND without the query. The position goes in the body.
	 */
	private static final String URL_COURSE_FIND_POS = "https://api.golfbackend.example/api/courses/findgolfcourse";
	//--------------------------------------------------------------------------

	// Pins
	// Get pins
	private static final String URL_PINS_GET_FRESH_PINS = "https://api.golfbackend.example/api/pin/getfreshpins/";
	private static final String URL_PINS_GET_ALL_PINS = "https://api.golfbackend.example/api/pin/getallpins/";

	// Send pins
	private static final String URL_PINS_UPLOAD = "https://api.golfbackend.example/api/pin/updatepins/";
	//--------------------------------------------------------------------------

	// Scorecard
	// New scorecard
	private static final String URL_ROUND_SCORECARD = "https://api.golfbackend.example/api/scorecard/scorecardv2";

	// Scorecard buddycards
	private static final String URL_ROUND_SCORECARD_BUDDIES = "https://api.golfbackend.example/api/scorecard/buddycards";

	// Round start
	private static final String URL_ROUND_START = "https://api.golfbackend.example/api/player/startgame";

	// Round start V2
	private static final String URL_ROUND_START_V2 = "https://api.golfbackend.example/api/scorecard/startround";

	// Round end
	private static final String URL_ROUND_END = "https://api.golfbackend.example/api/scorecard/endgame";
	//--------------------------------------------------------------------------

	// PURCHASE
	// Purchase course with credits
	private static final String URL_PURCHASE_CREDITS = "https://api.golfbackend.example/api/purchase/creditpurchase/";

	// Verify Google Play purchase
	private static final String URL_PURCHASE_VERIFY = "https://api.golfbackend.example/api/purchase/googleplayverify/";
	//--------------------------------------------------------------------------

	// Old Strokes
	// Get all old Strokes by CourseID
	private static final String URL_STROKES_GET_OLD_STROKES = "https://api.golfbackend.example/api/strokes/fromcourse/";

	// Get old strokes by CourseID and HoleID
	private static final String URL_STROKES_GET_OLD_STROKES_HOLE = "https://api.golfbackend.example/api/strokes/fromfairway/";

	// Get Strokecounts
	private static final String URL_STROKES_GET_STROKE_COUNTS = "https://api.golfbackend.example/api/strokes/stroketotals/";

	// Get all old strokes by courseId -- API V2
	private static final String URL_STROKES_GET_OLD_STROKES_V2 = "https://api.golfbackend.example/api/strokes/fromcoursev2/";
	//--------------------------------------------------------------------------

	// Header - A few used more than once
	// Headers contents
	private static final String CONTENT_APPLICATION_JSON = "application/json";
	/**
	 * Header carrying the Base64 MD5 of a body. It is sent with every request body and checked on
	 * 200 answers that include it.
	 */
	private static final String MD5 = "Content-MD5";

	// Header Authentication
	private static final String AUTHORIZATION = "Authorization";
	/**
	 * Prefix of the Authorization value, followed by access_token= or refresh_token= and the
	 * token.
	 */
	private static final String OAUTH = "oauth ";
	private static final String TOKEN_REFRESH= "refresh_token";
	/**
	 * Used both as the key of the token in the login reply and as the tokenType argument of
	 * httpPost.
	 */
	private static final String TOKEN_ACCESS = "access_token";
	private static final String ACCEPT = "Accept";
	private static final String AUTH_EMAIL = "email";
	private static final String AUTH_PASSWORD = "password";
	//--------------------------------------------------------------------------

	// User info
	private static final String USER_INFO_FIRSTNAME = "Firstname";
	private static final String USER_INFO_LASTNAME = "Lastname";
	private static final String USER_INFO_HCP = "HCP";
	private static final String USER_INFO_MEMBERSHIP = "Membership";
	private static final String USER_INFO_GENDER = "Gender";
	private static final String USER_INFO_REGISTERDATE = "RegisterDate";
	private static final String USER_INFO_SOME_ACCOUNTS = "ExtAccounts";
	private static final String USER_INFO_SOME_PROVIDER = "ProviderName";
	//--------------------------------------------------------------------------

	// User locations
	private static final String USER_LOCATIONS_ID = "LocationID";
	private static final String USER_LOCATIONS_ROUND_ID = "RoundID";
	private static final String USER_LOCATIONS_HOLE_ID = "FairwayID";
	private static final String USER_LOCATIONS_LAT = "lat";
	private static final String USER_LOCATIONS_LON = "lon";
	private static final String USER_LOCATIONS_ACCURACY = "Accuracy";
	private static final String USER_LOCATIONS_TIMESTAMP = "Timestamp";
	//--------------------------------------------------------------------------

	// Clubs
	private static final String CLUBS_CLUBS = "Clubs";
	private static final String CLUBS_CLUB_COUNT = "ClubCount";

	private static final String CLUBS_PLAYERCLUB_ID = "PlayerClubID";
	private static final String CLUBS_PHONE_CLUB_ID = "ClubID";
	private static final String CLUBS_CLUB_NAME = "ClubName";
	private static final String CLUBS_CLUB_TYPE = "ClubType";
	private static final String CLUBS_CLUB_TYPE_SORT_ORDER = "TypeSO";
	private static final String CLUBS_CLUB_LOFT = "Loft";
	private static final String CLUBS_CLUB_BRAND = "Brand";
	private static final String CLUBS_CLUB_MODEL = "Model";
	private static final String CLUBS_CLUB_SORT_ORDER = "SortOrder";
	private static final String CLUBS_CLUB_IS_ACTIVE = "IsActive";
	private static final String CLUBS_CLUB_TAG_UID = "TagUID";
	private static final String CLUBS_CLUB_REMOVE = "Remove";
	//--------------------------------------------------------------------------

	// Course search
	public static final String NAME = "Name";
	public static final String RATING = "Rating";
	public static final String DESCRIPTION = "Description";
	public static final String URL = "WebsiteURL";
	public static final String STREET_ADDRESS1 = "StreetAddress";
	public static final String STREET_ADDRESS2 = "StreetAddress2";
	public static final String ZIP_CODE = "ZipCode";
	public static final String CITY = "City";
	public static final String COUNTRY = "Country";
	public static final String PHONE = "Phone";
	public static final String EMAIL = "Email";
	//--------------------------------------------------------------------------

	// Course info / name of the json objects
	// Course data names
	private static final String ID = "ID";
	private static final String COURSE_ID = "CourseID";
	private static final String ORIGIN_ID = "OriginId";
	private static final String COURSE_INFO = "CourseInfo";
	private static final String HOLES = "Holes";

	// Course details
	private static final String MODIFIED_DATE = "ModifiedDate";
	private static final String PINS_MODIFIED_DATE = "PinsModifiedDate";
	/**
	 * Placeholder in the same pattern the date parsers use. It is stored when the server gives no
	 * date.
	 */
	private static final String DEFAULT_MODIFIED_DATE = "0000-00-00T00:00:00.000+0000";

	// Pins
	private static final String PINS = "Flags";
	private static final String PIN_LAT = "FlagLat";
	private static final String PIN_LON = "FlagLon";
	private static final String PIN_ACCURACY = "FlagAccuracy";
	private static final String PIN_TIMESTAMP = "FlagTimestamp";
	//--------------------------------------------------------------------------

	// Course temp hole data names (same in course data and in geodata)
	private static final String HOLE_LENGTH = "Length";
	private static final String HOLE_PAR = "Par";
	/**
	 * Lower-case "id", unlike ID. org.json keys are case-sensitive.
	 */
	private static final String HOLE_ID = "id";
	//--------------------------------------------------------------------------

	// Course temp hole geo data names
	private static final String HOLE_DATA = "FairwayData"; // Master object
	private static final String BORDER = "Border"; 
	private static final String GEODATA = "GeoData"; // lat & lon points - Geodata from green and Hazards are inside JSONArrays in their respected objects
	private static final String FWAY_GEODATA = "FWGeo"; // Array of the fairways of the hole, each holding its own geodata
	//--------------------------------------------------------------------------

	// Course hole green data names
	private static final String HOLE_GREEN = "Green";
	private static final String HOLE_GREEN_FRONT	= "Front";
	private static final String HOLE_GREEN_MIDDLE = "Middle";
	private static final String HOLE_GREEN_BACK	= "Back";
	private static final String HOLE_GREEN_FLAGPOSITION = "Flagposition";
	//--------------------------------------------------------------------------

	// Course hole hazard data names
	private static final String HOLE_HAZARDS = "Hazards";
	private static final String HOLE_HAZARDS_FRONT = "Front";
	private static final String HOLE_HAZARDS_MIDDLE	= "Middle";
	private static final String HOLE_HAZARDS_BACK = "Back";
	private static final String HOLE_HAZARDS_TYPE = "TypeInt";
	private static final String HOLE_HAZARDS_SIDE = "SideID";
	private static final String BBOX = "BBox";
	//--------------------------------------------------------------------------

	// Course hole tcHull geodata names
	private static final String HOLE_TEE_C_HULL = "TCHull";
	private static final String HOLE_TEES_MIDDLE = "Middle";
	private static final double EXTENDED_MARGIN_TCHULL = 5.0;
	//--------------------------------------------------------------------------

	// Course hole tee data names
	private static final String HOLE_TEES = "Tees";
	//--------------------------------------------------------------------------

	// Course hole set data names
	private static final String HOLE_SETS = "FairwaySets";
	private static final String HOLE_SETS_NAME = "Name";
	private static final String HOLE_SETS_ID = "FairwaySetID";
	private static final String HOLE_SETS_HOLES = "Fairways";
	private static final String HOLE_SETS_HOLE_ID = "FairwayID";
	private static final String HOLE_SETS_HOLE_NO = "FairwayNo";
	private static final String HOLE_SETS_HOLE_HCP = "Hcp";
	//--------------------------------------------------------------------------

	// Tees data names
	private static final String TEES = "Tees";
	private static final String TEES_ID = "ID";
	private static final String TEES_NAME = "TeeName";
	//--------------------------------------------------------------------------

	// Tees geodata names
	private static final String TEE_DATAS = "TeeDatas";	
	private static final String TEE_DATAS_ID = "TeeID";
	private static final String TEE_DATAS_SET_ID = "SetID";
	private static final String TEE_DATAS_CR = "CR";
	private static final String TEE_DATAS_SLOPE = "Slope";
	private static final String TEE_DATAS_GENDER = "Gender";
	//--------------------------------------------------------------------------

	// Geo point names
	private static final String INDEX = "i";
	private static final String LAT	= "lat";
	private static final String LON	= "lon";
	//--------------------------------------------------------------------------

	// Round data
	private static final String TEE_ID = "TeeID";
	private static final String HD_ID = "HDID";
	private static final String ROUND_ID = "RoundID";
	/**
	 * The same key as ROUND_ID, used when reading server replies.
	 */
	private static final String JSON_SERVER_ROUND_ID = "RoundID";
	private static final String START_TIME = "StartTime";
	private static final String END_TIME = "EndTime";
	private static final String COURSE_DATA = "Course";
	private static final String COMMENT = "Comment";
	private static final String GOLF_COURSE_ID = "GolfCourseID";
	private static final String SHARING_FLAG = "SharingFlag";
	private static final String FAIRWAYS = "Fairways";
	private static final String FAIRWAY_ID = "FairwayID";
	private static final String FAIRWAY_NO = "FairwayNo";
	//--------------------------------------------------------------------------

	// Stroke data
	private static final String STROKE_ID = "ClubID";
	private static final String STROKES = "Strokes";
	private static final String STROKE_COUNT = "StrokeCount";
	private static final String STROKE_NO = "StrokeNo";
	private static final String STROKE_TIME = "StrokeTime";
	private static final String ACCURACY = "Accuracy";
	//--------------------------------------------------------------------------

	// Other players data
	private static final String OTHER_PLAYERS_FIRST_NAME = "FirstName";
	private static final String OTHER_PLAYERS_LAST_NAME = "LastName";
	private static final String OTHER_PLAYERS_PRIMARY_PLAYER = "Primary";
	private static final String OTHER_PLAYERS_PLAYER_NO = "PlayerNo";
	private static final String OTHER_PLAYERS_HCP = "HCP";
	private static final String OTHER_PLAYERS_GENDER = "Gender";
	private static final String OTHER_PLAYERS_BPU = "Bpu";
	private static final String BUDDY_ID = "BuddyID";
	private static final String OTHER_PLAYERS_SCORES = "Scores";
	private static final String OTHER_PLAYERS_PUTTS = "Putts";
	private static final String OTHER_PLAYERS_SCORE = "Score";
	private static final String OTHER_PLAYERS_PENALTIES = "Penalties";
	//--------------------------------------------------------------------------

	// Bluetooth data
	private static final String LIE = "Lie";
	private static final String HD = "HD";
	private static final String PTY = "PTY";
	private static final String PARAMETER_TYPE = "ParameterType";
	private static final String BPU = "Bpu";
	//--------------------------------------------------------------------------

	// Old Strokes
	private static final String OLD_STROKE_FAIRWAY_ID_SMALL_D = "FairwayId";
	private static final String OLD_STROKE_FAIRWAYS = "Fairways";
	private static final String OLD_STROKE_STROKES = "Strokes";
	private static final String OLD_STROKE_STROKE_COUNT = "StrokeCount";
	private static final String OLD_STROKE_INDEX = "Index";
	private static final String OLD_STROKE_SURFACE = "Surface";
	private static final String OLD_STROKE_LAT = "lat";
	private static final String OLD_STROKE_LON = "lon";
	private static final String OLD_STROKE_FAIRWAY_ID = "FairwayID";
	private static final String OLD_STROKE_STROKE_TIME = "StrokeTime";
	private static final String OLD_STROKE_CLUB_TYPE = "ClubType";
	private static final String OLD_STROKE_CLUB_ID = "ClubID";
	private static final String OLD_STROKE_IS_PENALTY = "IsPenalty";
	private static final String OLD_STROKE_FLAG_POSITION = "FlagPosition";
	private static final String OLD_STROKE_START_LOC = "StartLoc";
	private static final String OLD_STROKE_END_LOC = "EndLoc";
	//--------------------------------------------------------------------------

	// Golfcourse purchase info
	private static final String IS_OWNED = "IsOwned";
	private static final String CREDITS_LEFT = "Credits";
	//--------------------------------------------------------------------------

	// Golfcourse users own purchase
	private static final String FULL_VERSION = "IsFullVersion";
	//--------------------------------------------------------------------------

	// Server response replays
	private final static String ERROR = "error";
	private final static String SUCCESS = "success";
	//--------------------------------------------------------------------------

	// Application context
	private Context mContext;
	//--------------------------------------------------------------------------

	// Database handler
	private DatabaseHandler mDbHandler;
	//--------------------------------------------------------------------------

	// SharedPreferences handler
	private SharedPreferencesHandler mSharedPrefsHandler;

	// Connection object thats created in "httpPost"
	private volatile HttpURLConnection connHttpPost;
	//--------------------------------------------------------------------------
	
	// Class for math functions
	private MyMath mMyMath;
	//--------------------------------------------------------------------------
	
	// MD5 helper
	private Md5 mMd5;
	//--------------------------------------------------------------------------
	
	// Constructor
	public ServerHandler(Context context){

		// The context is kept for string resources, the coordinate converter and GeoPointItem.
		this.mContext = context;

		mDbHandler = new DatabaseHandler(mContext);
		mSharedPrefsHandler = new SharedPreferencesHandler(mContext);
		mMyMath = new MyMath();
		mMd5 = new Md5();
	}
	//--------------------------------------------------------------------------



	/**
	 * ----------------COURSE---------------------------------------------
	 */


	/**
	 * ------------ COURSE LOAD TO DEVICE ------------
	 */

	/**
	 * Downloads or updates course data for the next round to the local database.
	 * If the course data is already in the phone and up to date, only the freshest pin locations are downloaded.
	 * Otherwise the old course data is removed and the course data is downloaded from the server.
	 * @param courseId Id of the course we want to load.
	 * @return true/false / Returns true if loading is successful.
	 */
	public Boolean loadCourse(int courseId) {

		// The old course is removed before the download starts. A failed download therefore leaves
		// no copy on the phone, and the next call downloads it again.
		boolean success = false;

		// Check if the course data for wanted course is in database.
		if (mDbHandler.checkIfCourseExists(courseId)){ // Course data is found from database

			// Check if course data is up to date and download new course data if its old.
			if (!checkIfCourseDataOld(courseId)){ // Course data is up to date and it can be used
				// Download and update pins
				getPinsFromServer(courseId);
				// The pins are refreshed, but their outcome doesn't change the result, because the
				// course data itself is usable.
				success = true;
			}else{ // Course data is old

				//Remove old course data from database.
				mDbHandler.removeCourse(courseId);

				// Download course data from the server.
				if (downloadCourseData(courseId)){ // Course data downloaded successfully

					success = true;
				}
			}
		}else{ // Course data is not found from DB. Download course data from the server.

			// Download course data from the server.
			if (downloadCourseData(courseId)){ // Course data downloaded successfully

				success = true;
			}
		}

		return success;
	}

	/**
	 * Download's the course data from the server and adds the data to database.
	 * @param courseId Id of the course we want to download.
	 * @return true/false / Returns true if the download is successfull.
	 */
	public boolean downloadCourseData(int courseId) {

		// The course id is appended to the path, and the request carries no body.
		HttpResponseItem httpResponse = httpPost(URL_COURSE_DOWNLOAD + courseId, null, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);
		if (!httpResponse.getErrorStatus()){ // Data downloaded successfully.
			if (addCourseDataToDB(httpResponse.getResponse())){ // Course data was added successfully to DB.
				return true;
			}
		}else{
			Log.e(TAG, "Data was not downloaded successfully! Something went wrong!");
		}

		return false;
	}

	/**
	 * Purchase course with credits
	 * @param courseId
	 * @return PurchaseReplyItem
	 */
	public PurchaseReplyItem purchaseCourseWithCredits(int courseId) {

		PurchaseReplyItem purchaseReply;
		HttpResponseItem httpResponse = httpPost(URL_PURCHASE_CREDITS + String.valueOf(courseId), null, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);
		if (!httpResponse.getErrorStatus()){ // Data downloaded successfully.
			purchaseReply = parsePurchaseReply(httpResponse.getResponse());
		}else{
			Log.e(TAG, "Purchasing courseId: " + courseId + " failed: " + httpResponse.getStatusCode());
			purchaseReply = new PurchaseReplyItem(false, mContext.getResources().getString(R.string.serverhandler_error_generic));
		}

		return purchaseReply;
	}

	/**
	 * Verifies a Google Play purchase with the server
	 * @param data JSONObject holding all the data we need to verify the purchase
	 * @return PurchaseReplyItem
	 */
	public PurchaseReplyItem verifyPurchase(JSONObject data) {

		PurchaseReplyItem purchaseReply;
		StringBuilder stringEntity = createStringEntity(data);
		HttpResponseItem httpResponse = httpPost(URL_PURCHASE_VERIFY, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);
		if (!httpResponse.getErrorStatus()){ // Data downloaded successfully.
			purchaseReply = parsePurchaseReply(httpResponse.getResponse());
		}else{
			Log.e(TAG, "Validating purchase failed: " + httpResponse.getStatusCode());
			purchaseReply = new PurchaseReplyItem(false, mContext.getResources().getString(R.string.serverhandler_error_generic));
		}

		return purchaseReply;
	}

	/**
	 * Parses purchase reply from server
	 * @param httpResult
	 * @return PurchaseReplyItem with the success status and the error message
	 */
	private PurchaseReplyItem parsePurchaseReply(String httpResult){

		boolean success = false;
		String error = mContext.getResources().getString(R.string.serverhandler_error_unknown);

		try {
			JSONObject jObject = new JSONObject(httpResult);
			if (!jObject.isNull(SUCCESS)){
				success = jObject.getBoolean(SUCCESS);
			}
			if (!jObject.isNull(ERROR)){
				error = jObject.getString(ERROR);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PurchaseReplyItem purchaseReply = new PurchaseReplyItem(success, error);

		return purchaseReply;
	}

	/**
	 * Parses course data downloaded from the server and inserts all that data to database.
	 * @param httpResult Data from the server (JSON)
	 * @return true/false
	 */
	private boolean addCourseDataToDB(String httpResult) {

		// CourseInfo is written before the holes are parsed. A later failure, such as a hole id of
		// 0, a missing Course or FairwayData, or a JSON error, leaves the course info stored
		// without holes. Returns true only when addCourseHoles succeeds.
		ArrayList<CourseDataHoleObject> courseDataArray;
		ArrayList<CourseDataHoleSetObject> holeSetsArray;
		ArrayList<CourseDataTeesItem> teesArray;
		ArrayList<CourseDataTeeDataItem> teesDataArray;

		// CourseId used in database backend
		int courseId = 0;
		// Origin 1 switches the tee hull to the extended polygon below.
		int courseOriginId = 0;

		// Parse all the data from the server
		try {

			String modifiedDate = "";

			// Declare jsonObject masterObject
			JSONObject jObject = new JSONObject(httpResult);

			// CourseInfo is optional here. Without it, courseId and courseOriginId keep their 0
			// defaults for the rest of the parse.
			if (!jObject.isNull(COURSE_INFO)) { // Course data (CourseInfo) found. Add it to database.

				CourseInfoItem tempCourseInfoItem = new CourseInfoItem();

				// Create JSONObject for CourseInfo
				JSONObject jObjCourseInfo = jObject.getJSONObject(COURSE_INFO);

				// Check that courseId is found. Without it we don't know which course to update
				if (!jObjCourseInfo.isNull(GOLF_COURSE_ID)){

					// Get CourseId
					courseId = jObjCourseInfo.getInt(GOLF_COURSE_ID);

					if (courseId != 0){

						// Set courseId to courseInfoItem to be added to database.
						tempCourseInfoItem.setId(courseId);

						// Continuing to read courseInfo data from jsonObject and putting it into courseInfoItem

						if (!jObjCourseInfo.isNull(NAME)) {
							tempCourseInfoItem.setName(jObjCourseInfo.getString(NAME));
						}else{
							Log.w(TAG, "Name is null!");
						}

						if (!jObjCourseInfo.isNull(DESCRIPTION)) {
							tempCourseInfoItem.setDescription(jObjCourseInfo.getString(DESCRIPTION));
						}else{
							Log.w(TAG, "Description is null!");
						}

						if (!jObjCourseInfo.isNull(URL)) {
							tempCourseInfoItem.setUrl(jObjCourseInfo.getString(URL));
						}else{
							Log.w(TAG, "Url is null!");
						}			

						if (!jObjCourseInfo.isNull(STREET_ADDRESS1)) {
							tempCourseInfoItem.setStreetAddress1(jObjCourseInfo.getString(STREET_ADDRESS1));
						}else{
							Log.w(TAG, "StreetAddress1 is null!");
						}

						if (!jObjCourseInfo.isNull(STREET_ADDRESS2)) {
							tempCourseInfoItem.setStreetAddress2(jObjCourseInfo.getString(STREET_ADDRESS2));
						}else{
							Log.w(TAG, "StreetAddress2 is null!");
						}

						if (!jObjCourseInfo.isNull(ZIP_CODE)) {
							tempCourseInfoItem.setZipCode(jObjCourseInfo.getString(ZIP_CODE));
						}else{
							Log.w(TAG, "ZipCode is null!");
						}

						if (!jObjCourseInfo.isNull(CITY)) {
							tempCourseInfoItem.setCity(jObjCourseInfo.getString(CITY));
						}else{
							Log.w(TAG, "City is null!");
						}

						if (!jObjCourseInfo.isNull(COUNTRY)) {
							tempCourseInfoItem.setCountry(jObjCourseInfo.getString(COUNTRY));
						}else{
							Log.w(TAG, "Country is null!");
						}

						if (!jObjCourseInfo.isNull(PHONE)) {
							tempCourseInfoItem.setPhone(jObjCourseInfo.getString(PHONE));
						}else{
							Log.w(TAG, "Phone is null!");
						}

						if (!jObjCourseInfo.isNull(EMAIL)) {
							tempCourseInfoItem.setEmail(jObjCourseInfo.getString(EMAIL));
						}else{
							Log.w(TAG, "Email is null!");
						}
						
						if (!jObjCourseInfo.isNull(RATING)) {
							tempCourseInfoItem.setRating(Float.parseFloat(jObjCourseInfo.getString(RATING)));
						}else{
							Log.w(TAG, "Rating is null!");
						}

						if (!jObjCourseInfo.isNull(MODIFIED_DATE)) {
							tempCourseInfoItem.setModifiedDate(DEFAULT_MODIFIED_DATE); // Using backup modified date to check that modifieddate is downloaded correctly
							// The server's date is held back and written only after the holes are
							// stored. An interrupted load therefore keeps the placeholder on the
							// course.
							modifiedDate = jObjCourseInfo.getString(MODIFIED_DATE);
						}else{
							Log.w(TAG, "ModifiedDate is null!");
						}	

						// Not mandatory. It's okay to leave it out
						if (!jObjCourseInfo.isNull(PINS_MODIFIED_DATE)) {
							// Without a pins date the course ModifiedDate is used. If both are
							// missing, the pins date is left unset.
							tempCourseInfoItem.setPinModifiedDate(jObjCourseInfo.getString(PINS_MODIFIED_DATE));
						}else{
							if (!modifiedDate.isEmpty()){
								tempCourseInfoItem.setPinModifiedDate(modifiedDate);
							}
							Log.w(TAG, "PinsModifiedDate is null!");
						}	

						if (!jObjCourseInfo.isNull(ORIGIN_ID)) {
							tempCourseInfoItem.setOrigin(jObjCourseInfo.getInt(ORIGIN_ID));
							courseOriginId = tempCourseInfoItem.getOrigin(); // Kept in a variable so it doesn't have to be read from database
						}else{
							Log.w(TAG, "Origin is null!");
						}

						// Right now it's safe to write CourseInfo in database
						mDbHandler.addCourseInfo(tempCourseInfoItem);

					}else{
						// An id of 0 returns before anything for this course is written.
						Log.e(TAG, "courseId is 0! Not writing course data to DB");
						return false;
					}
				}else{
					Log.e(TAG, "CourseId is null! Not writing course data to DB");
					return false;
				}
			}

			// Read from courseData Parameter
			// Creating list of CourseDataHoleObjects to be added to database
			if (!jObject.isNull(COURSE_DATA)) { // Course data (CourseData) found. Add it to database.

				// Create JSONObject for CourseData
				JSONObject jObjCourseData = jObject.getJSONObject(COURSE_DATA);

				if (!jObjCourseData.isNull(HOLE_DATA)) {

					courseDataArray = new ArrayList<CourseDataHoleObject>();

					// Creating JSONArray for holeData		
					JSONArray jArray = jObjCourseData.getJSONArray(HOLE_DATA);

					// Courses of origin 1 use the algorithms library to extend the tee hull
					CA algorithms = null;
					// The library is loaded once per course, not per hole. If it is null,
					// calculateExtendedPolygon returns null and origin 1 holes get no tee hull
					// points.
					if (courseOriginId == 1){
						algorithms = loadAlgorithmsLibrary();
					}

					for(int i=0; i < jArray.length(); i++){ // Geo's inside course is one HoleID at a time.

						// Create a new CourseDataHoleObject for every object found in json array (holeData)
						final CourseDataHoleObject courseHoleData = new CourseDataHoleObject();

						// Creating JSONObject for current hole
						JSONObject jObjCurrentHole = jArray.getJSONObject(i);

						// Check that HoleData parameter are not null
						if (!jObjCurrentHole.isNull(HOLE_ID)){ // Hole Id exists
							// A hole id of 0 aborts the whole parse after CourseInfo has been
							// stored. A missing id only logs, and the hole is kept.
							int holeId = jObjCurrentHole.getInt(HOLE_ID);
							courseHoleData.setId(holeId);
							if (holeId == 0){
								Log.e(TAG, "HoleId is 0! Not writing course data to DB");
								return false;
							}
						}else{ // HoleID doesn't exist. Print warning that data might be lost.
							Log.w(TAG, "HoleId is null!");
						}

						if (!jObjCurrentHole.isNull(HOLE_PAR)){ // Hole Par exists
							int holePar = jObjCurrentHole.getInt(HOLE_PAR);
							courseHoleData.setPar(holePar);
						}else{ // Par doesn't exist. Print warning that data might be lost.
							Log.w(TAG, "Par is null!");
						}

						if (!jObjCurrentHole.isNull(HOLE_LENGTH)){ // Hole Length exists
							int holeLength = jObjCurrentHole.getInt(HOLE_LENGTH);
							courseHoleData.setLength(holeLength);
						}else{ // Length doesn't exist. Print warning that data might be lost.
							Log.w(TAG, "Length is null!");
						}		

						// Checking if fairway geodata exists
						if (!jObjCurrentHole.isNull(FWAY_GEODATA)){
							// Creating JSONArray for colletion of Fairways
							JSONArray jArrayFwayGeoData = jObjCurrentHole.getJSONArray(FWAY_GEODATA);

							// Looping through all the fairways of the hole
							for (int k = 0; k < jArrayFwayGeoData.length(); k++) {

								// Create JSONObject for current fairways in hole
								JSONObject jObjTempFway = jArrayFwayGeoData.getJSONObject(k);

								// Get geodata from current fairways in current hole
								if (!jObjTempFway.isNull(GEODATA)){

									// Creating JSONArray for holeGeoData		
									JSONArray jArrayGeoData = jObjTempFway.getJSONArray(GEODATA);

									CourseDataFwayObject tempFwayObject = new CourseDataFwayObject();

									// Getting fairway id
									if (!jObjTempFway.isNull(ID)){
										int fwayId = jObjTempFway.getInt(ID);
										tempFwayObject.setId(fwayId);
									}else{
										Log.w(TAG, "Unable to get FwayID");
										// -1 marks a fairway whose id was missing. Its points are
										// still kept.
										tempFwayObject.setId(-1);
									}

									// Looping through all the items in jsonArray
									for (int j = 0; j < jArrayGeoData.length(); j++) {

										// Creating JSONObject for current geo point
										JSONObject jObjCurrentGeoPoint = jArrayGeoData.getJSONObject(j);

										// Setting defaults in case the server sends null parameters
										int index = 0;
										// Missing values fall back to 0, so a point without
										// coordinates lands at 0,0 instead of being skipped. The
										// same holds for every point loop below.
										double lat = 0;
										double lon = 0;

										if (!jObjCurrentGeoPoint.isNull(INDEX)){
											index = jObjCurrentGeoPoint.getInt(INDEX);
										}else{
											Log.w(TAG, "Geodata index is null");
										}
										if (!jObjCurrentGeoPoint.isNull(LAT)){
											lat = jObjCurrentGeoPoint.getDouble(LAT);
										}else{
											Log.w(TAG, "Geodata lat is null");
										}
										if (!jObjCurrentGeoPoint.isNull(LON)){
											lon = jObjCurrentGeoPoint.getDouble(LON);
										}else{
											Log.w(TAG, "Geodata lon is null");
										}

										// Adding new geoPoint to fairway data
										GeoPointItem geoItem = new GeoPointItem(index, lat, lon, mContext);
										tempFwayObject.addGeoPoint(geoItem);
									}

									// Adding fairway to Hole
									courseHoleData.addFairway(tempFwayObject);
								}
							}
						}
						// Checking if we can read Border geopoints
						if (!jObjCurrentHole.isNull(BORDER)){
							// Creating JSONArray for border
							JSONArray jArrayBorder = jObjCurrentHole.getJSONArray(BORDER);

							// Looping through all the items in jsonArray
							for (int k = 0; k < jArrayBorder.length(); k++) {

								// Creating JSONObject for current geo point
								JSONObject jObjCurrentGeoPoint = jArrayBorder.getJSONObject(k);

								// Setting defaults in case the server sends null parameters
								int index = 0;
								double lat = 0;
								double lon = 0;

								if (!jObjCurrentGeoPoint.isNull(INDEX)){
									index = jObjCurrentGeoPoint.getInt(INDEX);
								}else{
									Log.w(TAG, "Geodata index is null");
								}
								if (!jObjCurrentGeoPoint.isNull(LAT)){
									lat = jObjCurrentGeoPoint.getDouble(LAT);
								}else{
									Log.w(TAG, "Geodata lat is null");
								}
								if (!jObjCurrentGeoPoint.isNull(LON)){
									lon = jObjCurrentGeoPoint.getDouble(LON);
								}else{
									Log.w(TAG, "Geodata lon is null");
								}

								// Adding new geoPoint to courseHole data
								GeoPointItem geoItem = new GeoPointItem(index, lat, lon, mContext);
								courseHoleData.addBoarderGeoPoint(geoItem);
							}

						}

						// Getting greendata
						if (!jObjCurrentHole.isNull(HOLE_GREEN)){

							// Creating JSONObject for current holes green positions
							JSONObject jObjCurrentGreen = jObjCurrentHole.getJSONObject(HOLE_GREEN);

							// Reading in GreenFront
							if (!jObjCurrentGreen.isNull(HOLE_GREEN_FRONT)){
								// Creating JSONObject for current FRONT position
								JSONObject jObjGreenFront = jObjCurrentGreen.getJSONObject(HOLE_GREEN_FRONT);
								// Named positions are converted to the map's coordinate system
								// here: green front, middle, back and flag, tee middle, and hazard
								// front, middle and back. Point arrays go to GeoPointItem as read.
								double lat = 0;
								double lon = 0;
								if (!jObjGreenFront.isNull(LAT)){
									lat = jObjGreenFront.getDouble(LAT);
								}else{
									Log.w(TAG, "Green Front - Lat is null");
								}
								if (!jObjGreenFront.isNull(LON)){
									lon = jObjGreenFront.getDouble(LON);
								}else{
									Log.w(TAG, "Green Front - Lon is null");
								}

								// Converting GPS coordinates into AMap coordinates
								LatLng convertedLatLng = convertGoogleLatLngToAMapCoordinates(lat, lon);

								// Setting it to our courseData
								courseHoleData.setLocationGreenFront(convertedLatLng.latitude, convertedLatLng.longitude);
							}else{ // Error trace
								Log.e(TAG, "Green Front position is null");
							}

							// Reading in GreenMid
							if (!jObjCurrentGreen.isNull(HOLE_GREEN_MIDDLE)){
								// Creating JSONObject for current MIDDLE position
								JSONObject jObjGreenMid = jObjCurrentGreen.getJSONObject(HOLE_GREEN_MIDDLE);
								double lat = 0;
								double lon = 0;
								if (!jObjGreenMid.isNull(LAT)){
									lat = jObjGreenMid.getDouble(LAT);
								}else{
									Log.w(TAG, "Green Middle - Lat is null");
								}
								if (!jObjGreenMid.isNull(LON)){
									lon = jObjGreenMid.getDouble(LON);
								}else{
									Log.w(TAG, "Green Middle - Lon is null");
								}

								// Converting GPS coordinates into AMap coordinates
								LatLng convertedLatLng = convertGoogleLatLngToAMapCoordinates(lat, lon);

								// Setting it to our courseData
								courseHoleData.setLocationGreenMid(convertedLatLng.latitude, convertedLatLng.longitude);
							}else{ // Error trace
								Log.e(TAG, "Green Middle position is null");
							}

							// Reading in GreenBack
							if (!jObjCurrentGreen.isNull(HOLE_GREEN_BACK)){
								// Creating JSONObject for current BACK position
								JSONObject jObjGreenBack = jObjCurrentGreen.getJSONObject(HOLE_GREEN_BACK);
								double lat = 0;
								double lon = 0;
								if (!jObjGreenBack.isNull(LAT)){
									lat = jObjGreenBack.getDouble(LAT);
								}else{
									Log.w(TAG, "Green Back - Lat is null");
								}
								if (!jObjGreenBack.isNull(LON)){
									lon = jObjGreenBack.getDouble(LON);
								}else{
									Log.w(TAG, "Green Back - Lon is null");
								}
								// Converting GPS coordinates into AMap coordinates
								LatLng convertedLatLng = convertGoogleLatLngToAMapCoordinates(lat, lon);

								// Setting it to our courseData
								courseHoleData.setLocationGreenBack(convertedLatLng.latitude, convertedLatLng.longitude);
							}else{ // Error trace
								Log.e(TAG, "Green Back position is null");
							}

							// Reading in GreenFlag
							if (!jObjCurrentGreen.isNull(HOLE_GREEN_FLAGPOSITION)){
								// Creating JSONObject for current flag position
								JSONObject jObjGreenFlag = jObjCurrentGreen.getJSONObject(HOLE_GREEN_FLAGPOSITION);
								double lat = 0;
								double lon = 0;
								if (!jObjGreenFlag.isNull(LAT)){
									lat = jObjGreenFlag.getDouble(LAT);
								}else{
									Log.w(TAG, "Green Back - Lat is null");
								}
								if (!jObjGreenFlag.isNull(LON)){
									lon = jObjGreenFlag.getDouble(LON);
								}else{
									Log.w(TAG, "Green Back - Lon is null");
								}

								// Converting GPS coordinates into AMap coordinates
								LatLng convertedLatLng = convertGoogleLatLngToAMapCoordinates(lat, lon);

								// Setting it to our courseData
								courseHoleData.setLocationGreenFlag(convertedLatLng.latitude, convertedLatLng.longitude);
							}else{ // Error trace
								Log.e(TAG, "Flag position is null");
							}

							// Reading in Green geo points
							if (!jObjCurrentGreen.isNull(GEODATA)){

								// Creating JSONArray for green geodata		
								JSONArray jArrayBorder = jObjCurrentGreen.getJSONArray(GEODATA);

								// Looping through all the items in jsonArray
								for (int k = 0; k < jArrayBorder.length(); k++) {

									// Creating JSONObject for current geo point
									JSONObject jObjCurrentGeoPoint = jArrayBorder.getJSONObject(k);

									// Setting defaults in case the server sends null parameters
									int index = 0;
									double lat = 0;
									double lon = 0;

									if (!jObjCurrentGeoPoint.isNull(INDEX)){
										index = jObjCurrentGeoPoint.getInt(INDEX);
									}else{
										Log.w(TAG, "Geodata index is null");
									}
									if (!jObjCurrentGeoPoint.isNull(LAT)){
										lat = jObjCurrentGeoPoint.getDouble(LAT);
									}else{
										Log.w(TAG, "Geodata lat is null");
									}
									if (!jObjCurrentGeoPoint.isNull(LON)){
										lon = jObjCurrentGeoPoint.getDouble(LON);
									}else{
										Log.w(TAG, "Geodata lon is null");
									}

									// Adding new geoPoint to courseHole data
									GeoPointItem geoItem = new GeoPointItem(index, lat, lon, mContext);
									courseHoleData.addGreenGeoPoint(geoItem);
								}
							}
						}

						// Checking if we can read tcHull geopoints
						if (!jObjCurrentHole.isNull(HOLE_TEE_C_HULL)){

							// Creating JSONObject for current tee hull
							JSONObject jObjCurrentTeeCHull = jObjCurrentHole.getJSONObject(HOLE_TEE_C_HULL);

							// Reading middle tee position
							if (!jObjCurrentTeeCHull.isNull(HOLE_TEES_MIDDLE)){

								// Creating JSONObject for current holes tee positions
								JSONObject jObjTeeMiddle = jObjCurrentTeeCHull.getJSONObject(HOLE_TEES_MIDDLE);

								double lat = 0;
								double lon = 0;
								if (!jObjTeeMiddle.isNull(LAT)){
									lat = jObjTeeMiddle.getDouble(LAT);
								}else{
									Log.w(TAG, "Tee CHull Middle - Lat is null");
								}
								if (!jObjTeeMiddle.isNull(LON)){
									lon = jObjTeeMiddle.getDouble(LON);
								}else{
									Log.w(TAG, "Tee CHull Middle - Lon is null");
								}

								// Converting GPS coordinates into AMap coordinates
								LatLng convertedLatLng = convertGoogleLatLngToAMapCoordinates(lat, lon);

								// Setting it to our courseData
								courseHoleData.setLocationTeeMiddle(convertedLatLng.latitude, convertedLatLng.longitude);
							}else{ // Error trace
								Log.e(TAG, "Tee CHull Middle position is null");
							}

							// Checking if we can read Tee geopoints
							if (!jObjCurrentTeeCHull.isNull(GEODATA)){

								// Creating JSONArray for geoData		
								JSONArray jArrayTeeCHull = jObjCurrentTeeCHull.getJSONArray(GEODATA);
								// For origin 1 the raw tee hull points are only collected, and the
								// hole receives the extended polygon in their place.
								ArrayList<ClipperPolygonItem> teeCHullClipperArray = null;
								boolean useExtendedTeeChullForThisCourse = false;
								if (courseOriginId == 1){
									useExtendedTeeChullForThisCourse = true;
									teeCHullClipperArray = new ArrayList<ClipperPolygonItem>();
								}

								// Looping through all the items in jsonArray
								for (int k = 0; k < jArrayTeeCHull.length(); k++) {

									// Creating JSONObject for current geo point
									JSONObject jObjCurrentGeoPoint = jArrayTeeCHull.getJSONObject(k);

									// Setting defaults in case the server sends null parameters
									int index = 0;
									double lat = 0;
									double lon = 0;

									if (!jObjCurrentGeoPoint.isNull(INDEX)){
										index = jObjCurrentGeoPoint.getInt(INDEX);
									}else{
										Log.w(TAG, "Geodata index is null");
									}
									if (!jObjCurrentGeoPoint.isNull(LAT)){
										lat = jObjCurrentGeoPoint.getDouble(LAT);
									}else{
										Log.w(TAG, "Geodata lat is null");
									}
									if (!jObjCurrentGeoPoint.isNull(LON)){
										lon = jObjCurrentGeoPoint.getDouble(LON);
									}else{
										Log.w(TAG, "Geodata lon is null");
									}

									if (useExtendedTeeChullForThisCourse && mMyMath != null){
										if (teeCHullClipperArray != null){
											teeCHullClipperArray.add(new ClipperPolygonItem(index, lat, lon));
										}else{
											Log.e(TAG, "ERROR: CLIPPER ARRAY WAS NULL!");
										}

									}else{
										// Adding new geoPoint to courseHole data
										GeoPointItem geoItem = new GeoPointItem(index, lat, lon, mContext);
										courseHoleData.addTeeCHullGeoPoint(geoItem);
									}

								}

								if (courseOriginId == 1){ // Geopoints were collected for clipper. Calculate the extended tc hull

									// An empty hull, or a null result from
									// calculateExtendedPolygon, leaves the hole with no tee hull
									// points at all.
									if (teeCHullClipperArray != null && teeCHullClipperArray.size() > 0 && mMyMath != null){	
									
										// The offset is 5 metres outward. See
										// calculateExtendedPolygon for the conversion to an
										// integer.
										ArrayList<ClipperPolygonItem> extendedTeeCHull = calculateExtendedPolygon(algorithms, teeCHullClipperArray, 5);
										
										if (extendedTeeCHull != null){
											for (int d = 0; d < extendedTeeCHull.size(); d++){
												// getX holds the latitude and getY the longitude,
												// matching how the items were built above.
												courseHoleData.addTeeCHullGeoPoint(new GeoPointItem(
														extendedTeeCHull.get(d).getIndex(),
														extendedTeeCHull.get(d).getX(),
														extendedTeeCHull.get(d).getY(),mContext));
											}
										}
									}
								}
							}else{ // Error trace
								Log.e(TAG, "Tee CHull GeoData is null!");
							}
						}

						//Checking if we can get Tees objects
						if (!jObjCurrentHole.isNull(HOLE_TEES)){
							JSONArray jArrayTees = jObjCurrentHole.getJSONArray(HOLE_TEES);

							for (int k = 0; k < jArrayTees.length(); k++) { // Cycle through all the Tees found from current hole
								// Creating JSONObject for current tee
								JSONObject jObjCurrentTee = jArrayTees.getJSONObject(k);

								// Create tee object
								CourseDataTeeObject tempTeeItem = new CourseDataTeeObject();

								// Getting TeeID
								if (!jObjCurrentTee.isNull(ID)){
									tempTeeItem.setId(jObjCurrentTee.getInt(ID));
								}else{
									Log.w(TAG, "TeeId is null");
								}

								// Setting holeId to course tee info
								tempTeeItem.setHoleId(courseHoleData.getId());

								if (!jObjCurrentTee.isNull(GEODATA)){
									// Creating JSONArray for holeGeoData		
									JSONArray jArrayGeoData = jObjCurrentTee.getJSONArray(GEODATA);

									// Looping through all the items in jsonArray
									for (int l = 0; l < jArrayGeoData.length(); l++) {

										// Creating JSONObject for current geo point
										JSONObject jObjCurrentGeoPoint = jArrayGeoData.getJSONObject(l);

										// Setting defaults in case the server sends null parameters
										int index = 0;
										double lat = 0;
										double lon = 0;

										if (!jObjCurrentGeoPoint.isNull(INDEX)){
											index = jObjCurrentGeoPoint.getInt(INDEX);
										}else{
											Log.w(TAG, "Geodata index is null");
										}
										if (!jObjCurrentGeoPoint.isNull(LAT)){
											lat = jObjCurrentGeoPoint.getDouble(LAT);
										}else{
											Log.w(TAG, "Geodata lat is null");
										}
										if (!jObjCurrentGeoPoint.isNull(LON)){
											lon = jObjCurrentGeoPoint.getDouble(LON);
										}else{
											Log.w(TAG, "Geodata lon is null");
										}

										// Adding new geoPoint to courseTeeItem data
										GeoPointItem geoItem = new GeoPointItem(index, lat, lon, mContext);
										tempTeeItem.addGeoPoint(geoItem);
									}
								}
								// A tee is added even without an id or geodata.
								courseHoleData.addTee(tempTeeItem);
							}
						}

						//Checking if we can get Hazards objects
						if (!jObjCurrentHole.isNull(HOLE_HAZARDS)){

							JSONArray jArrayHazards = jObjCurrentHole.getJSONArray(HOLE_HAZARDS);

							// Cycle through all the Hazards found from current hole
							for (int k = 0; k < jArrayHazards.length(); k++) {

								// Null entries in the hazard array are skipped.
								if (!jArrayHazards.isNull(k)){ // Hazard data is not null

									// Creating a temporary hazard object
									CourseDataHazardObject tempHazardItem = new CourseDataHazardObject();

									// Creating JSONObject for current hazard
									JSONObject jObjCurrentHazard = jArrayHazards.getJSONObject(k);

									// Getting HazardID
									if (!jObjCurrentHazard.isNull(ID)){

										// A hazard without an ID is dropped entirely, including
										// its positions and geodata.
										tempHazardItem.setId(jObjCurrentHazard.getInt(ID));

										// Setting Type to hazard
										if (!jObjCurrentHazard.isNull(HOLE_HAZARDS_TYPE)){
											int hazardType = jObjCurrentHazard.getInt(HOLE_HAZARDS_TYPE);
											tempHazardItem.setType(hazardType);
										}else{
											Log.w(TAG, "Type is null");
										}

										// Setting Side to hazard
										if (!jObjCurrentHazard.isNull(HOLE_HAZARDS_SIDE)){
											int hazardSide = jObjCurrentHazard.getInt(HOLE_HAZARDS_SIDE);
											tempHazardItem.setSide(hazardSide);
										}else{
											Log.w(TAG, "Side is null");
										}

										// Getting Front position
										if (!jObjCurrentHazard.isNull(HOLE_HAZARDS_FRONT)){

											// Get object
											JSONObject jObjHazardFront = jObjCurrentHazard.getJSONObject(HOLE_HAZARDS_FRONT);

											double lat = 0;
											double lon = 0;
											if (!jObjHazardFront.isNull(LAT)){
												lat = jObjHazardFront.getDouble(LAT);
											}else{
												Log.w(TAG, "Front - Lat is null");
											}
											if (!jObjHazardFront.isNull(LON)){
												lon = jObjHazardFront.getDouble(LON);
											}else{
												Log.w(TAG, "Front - Lon is null");
											}

											// Converting GPS coordinates into AMap coordinates
											LatLng convertedLatLng = convertGoogleLatLngToAMapCoordinates(lat, lon);

											// Setting Front locations to temp hazard item
											tempHazardItem.setLocationFront(convertedLatLng.latitude, convertedLatLng.longitude);

										}else{
											Log.e(TAG, "Front is null");
										}

										// Getting Middle position
										if (!jObjCurrentHazard.isNull(HOLE_HAZARDS_MIDDLE)){

											// Get object
											JSONObject jObjHazardMiddle = jObjCurrentHazard.getJSONObject(HOLE_HAZARDS_MIDDLE);

											double lat = 0;
											double lon = 0;
											if (!jObjHazardMiddle.isNull(LAT)){
												lat = jObjHazardMiddle.getDouble(LAT);
											}else{
												Log.w(TAG, "Middle - Lat is null");
											}
											if (!jObjHazardMiddle.isNull(LON)){
												lon = jObjHazardMiddle.getDouble(LON);
											}else{
												Log.w(TAG, "Middle - Lon is null");
											}

											// Converting GPS coordinates into AMap coordinates
											LatLng convertedLatLng = convertGoogleLatLngToAMapCoordinates(lat, lon);

											// Setting Middle locations to temp hazard item
											tempHazardItem.setLocationMiddle(convertedLatLng.latitude, convertedLatLng.longitude);

										}else{
											Log.e(TAG, "Middle is null");
										}

										// Getting Back position
										if (!jObjCurrentHazard.isNull(HOLE_HAZARDS_BACK)){

											// Get object
											JSONObject jObjHazardBack = jObjCurrentHazard.getJSONObject(HOLE_HAZARDS_BACK);

											double lat = 0;
											double lon = 0;
											if (!jObjHazardBack.isNull(LAT)){
												lat = jObjHazardBack.getDouble(LAT);
											}else{
												Log.w(TAG, "Back - Lat is null");
											}
											if (!jObjHazardBack.isNull(LON)){
												lon = jObjHazardBack.getDouble(LON);
											}else{
												Log.w(TAG, "Back - Lon is null");
											}

											// Converting GPS coordinates into AMap coordinates
											LatLng convertedLatLng = convertGoogleLatLngToAMapCoordinates(lat, lon);

											// Setting Back locations to temp hazard item
											tempHazardItem.setLocationBack(convertedLatLng.latitude, convertedLatLng.longitude);

										}else{
											Log.e(TAG, "Back is null");
										}

										// Checking if we can read Hazard geopoints
										if (!jObjCurrentHazard.isNull(GEODATA)){

											// Creating JSONArray for holeGeoData		
											JSONArray jArrayGeoData = jObjCurrentHazard.getJSONArray(GEODATA);

											// Looping through all the items in jsonArray
											for (int l = 0; l < jArrayGeoData.length(); l++) {

												// Creating JSONObject for current geo point
												JSONObject jObjCurrentGeoPoint = jArrayGeoData.getJSONObject(l);

												// Setting defaults in case the server sends null parameters
												int index = 0;
												double lat = 0;
												double lon = 0;

												if (!jObjCurrentGeoPoint.isNull(INDEX)){
													index = jObjCurrentGeoPoint.getInt(INDEX);
												}else{
													Log.w(TAG, "Geodata index is null");
												}
												if (!jObjCurrentGeoPoint.isNull(LAT)){
													lat = jObjCurrentGeoPoint.getDouble(LAT);
												}else{
													Log.w(TAG, "Geodata lat is null");
												}
												if (!jObjCurrentGeoPoint.isNull(LON)){
													lon = jObjCurrentGeoPoint.getDouble(LON);
												}else{
													Log.w(TAG, "Geodata lon is null");
												}

												// Adding new geoPoint to courseHazard data
												GeoPointItem geoItem = new GeoPointItem(index, lat, lon, mContext);
												tempHazardItem.addGeoPoint(geoItem);
											}
										}

										// Checking if we can read BBox geopoints
										if (!jObjCurrentHazard.isNull(BBOX)){

											// Creating JSONArray for bounding box		
											JSONArray jArrayGeoData = jObjCurrentHazard.getJSONArray(BBOX);

											// Looping through all the items in jsonArray
											for (int l = 0; l < jArrayGeoData.length(); l++) {

												// Creating JSONObject for current geo point
												JSONObject jObjCurrentBBox = jArrayGeoData.getJSONObject(l);

												// Setting defaults in case the server sends null parameters
												int index = 0;
												double lat = 0;
												double lon = 0;

												if (!jObjCurrentBBox.isNull(INDEX)){
													index = jObjCurrentBBox.getInt(INDEX);
												}else{
													Log.w(TAG, "BBox index is null");
												}
												if (!jObjCurrentBBox.isNull(LAT)){
													lat = jObjCurrentBBox.getDouble(LAT);
												}else{
													Log.w(TAG, "BBox lat is null");
												}
												if (!jObjCurrentBBox.isNull(LON)){
													lon = jObjCurrentBBox.getDouble(LON);
												}else{
													Log.w(TAG, "BBox lon is null");
												}

												// Adding new geoPoint to courseHazard data
												GeoPointItem geoItem = new GeoPointItem(index, lat, lon, mContext);
												tempHazardItem.addBBox(geoItem);
											}
										}

										// Adding hazard to hole
										courseHoleData.addHazard(tempHazardItem);

									}else{
										Log.w(TAG, "HazardId is null");
									}
								}else{
									Log.w(TAG, "Hazard data is null!");
								}
							}
						}
						// Adding hole to temporary list
						courseDataArray.add(courseHoleData);
					}

					// Creating courseHoleSetArray
					holeSetsArray = new ArrayList<CourseDataHoleSetObject>();

					// Read HoleSets from Parsed data to courseDataObject
					if (!jObject.isNull(HOLE_SETS)){ // Check if holeSets exists in data

						// Hole sets, tees and tee datas are read from the top-level object, not
						// from Course.
						JSONArray jArrayHoleSets = jObject.getJSONArray(HOLE_SETS);

						if (jArrayHoleSets != null){

							// Looping through all the holeSets
							for (int i = 0; i < jArrayHoleSets.length(); i++) {

								int holeSetId = 0;
								String holeSetName;

								// Creating JSONObject for current HoleSet
								JSONObject jObjTempHoleSet = jArrayHoleSets.getJSONObject(i);

								// Getting HoleSetId because we need it to add the holeSet
								if (!jObjTempHoleSet.isNull(HOLE_SETS_ID)){
									holeSetId = jObjTempHoleSet.getInt(HOLE_SETS_ID);
								}else{
									Log.e(TAG, "HoleSetId is null!");
								}
								
								// Getting holeSet name
								if (!jObjTempHoleSet.isNull(HOLE_SETS_NAME)){
									holeSetName = jObjTempHoleSet.getString(HOLE_SETS_NAME);
								}else{
									// Unnamed sets get a positional name, such as "HoleSet 0" for
									// the first.
									holeSetName = "HoleSet " + i;
								}

								// Checking that holeSetId is not 0 so we will not handle it, if it's null.
								if (holeSetId != 0){

									// Creating new arrayList to hold holeSetHoles
									ArrayList<CourseDataHoleSetHoleItem> holeSetHolesArray = new ArrayList<CourseDataHoleSetHoleItem>();

									// Checking if holeSetHoles is not null so we can fetch holeSetHoles
									if (!jObjTempHoleSet.isNull(HOLE_SETS_HOLES)){

										// Creating JSONArray for holeSetHoles		
										JSONArray jArrayHoleSetHoles = jObjTempHoleSet.getJSONArray(HOLE_SETS_HOLES);

										// Adding all the HoleSetHoles from current holeSet to holeSetHolesArray
										for (int j = 0; j < jArrayHoleSetHoles.length(); j++) {

											// Check that the object is not null
											if (!jArrayHoleSetHoles.isNull(j)){

												// Creating JSONObject for current HoleSet
												JSONObject jObjTempHoleSetHole = jArrayHoleSetHoles.getJSONObject(j);

												// Getting HoleSetHole Variables
												int holeId = 0;
												int holeNo = 0;
												int holeHcp = 0;

												if (!jObjTempHoleSetHole.isNull(HOLE_SETS_HOLE_ID)){
													holeId = jObjTempHoleSetHole.getInt(HOLE_SETS_HOLE_ID);
												}else{
													Log.e(TAG, "HoleSetHoleId is null!");
												}
												if (!jObjTempHoleSetHole.isNull(HOLE_SETS_HOLE_NO)){
													holeNo = jObjTempHoleSetHole.getInt(HOLE_SETS_HOLE_NO);
												}else{
													Log.e(TAG, "HoleSetHoleNo is null!");
												}
												if (!jObjTempHoleSetHole.isNull(HOLE_SETS_HOLE_HCP)){
													holeHcp = jObjTempHoleSetHole.getInt(HOLE_SETS_HOLE_HCP);
												}else{
													Log.w(TAG, "HoleSetHoleHCP is null!");
												}

												// If anyone of the parameters are not set, we won't add it to our array.
												if (holeId != 0 && holeNo != 0 && (holeHcp >= 0 && holeHcp <=18)){ // Add hole to holeSet
													// A missing Hcp defaults to 0, which passes the 0–18
													// range check.
													holeSetHolesArray.add(new CourseDataHoleSetHoleItem(holeId, holeNo, holeHcp));
												}else{ // Some data was 0 or not set.
													Log.e(TAG, "Error while adding HoleSetId: " + holeSetId);
												}
											}
										}

										// Add HoleSet with name to holeSetList
										holeSetsArray.add(new CourseDataHoleSetObject(holeSetId, holeSetName, holeSetHolesArray));

									}else{
										// This is reached only when Fairways is null. An empty
										// array is still stored above as a set with no holes.
										Log.e(TAG, "HoleSetHoles is null!");
									}
								}else{
									Log.e(TAG, "HoleSetId was 0");
								}
							}
						}
					}

					// Creating teesArray
					teesArray = new ArrayList<CourseDataTeesItem>();
					// Read Tees from Parsed data
					if (!jObject.isNull(TEES)){ // Check if Tees exists in data

						// Tees array from jsonObject
						JSONArray jArrayTees = jObject.getJSONArray(TEES);

						if (jArrayTees != null){

							// Looping through all the tees	
							for (int i = 0; i < jArrayTees.length(); i++) {

								int teeId = 0;
								String teeName = "";

								// Creating JSONObject for current Tee
								JSONObject jObjTempTee = jArrayTees.getJSONObject(i);

								// Getting TeeId
								if (!jObjTempTee.isNull(TEES_ID)){
									teeId = jObjTempTee.getInt(TEES_ID);
								}else{
									Log.e(TAG, "Tees - TeeId is null!");
								}

								// Get TeeName
								if (!jObjTempTee.isNull(TEES_NAME)){
									teeName = jObjTempTee.getString(TEES_NAME);
								}else{Log.e(TAG, "Tees - TeeName is null!");
								}

								// Tees are kept even with id 0 or an empty name.
								CourseDataTeesItem tempTeeItem = new CourseDataTeesItem(teeId, teeName);

								teesArray.add(tempTeeItem);
							}
						}
					}

					// Creating teesDataArray
					teesDataArray = new ArrayList<CourseDataTeeDataItem>();
					// Read TeeDatas from Parsed data
					if (!jObject.isNull(TEE_DATAS)){ // Check if TeeDatas exists in data

						// TeeDatas array from jsonObject
						JSONArray jArrayTeeDatas = jObject.getJSONArray(TEE_DATAS);

						if (jArrayTeeDatas != null){

							// Looping through all the TeeDatas	
							for (int i = 0; i < jArrayTeeDatas.length(); i++) {

								int teeId = 0;
								int holeSetId = 0;
								// CR, slope and gender default to 0 when missing. Only the tee id
								// and set id are required.
								double cr = 0;
								int slope = 0;
								int gender = 0;

								// Creating JSONObject for current TeeData
								JSONObject jObjTempTeeData = jArrayTeeDatas.getJSONObject(i);

								// Getting TeeId because we need it to add the TeeData. 0 not allowed.
								if (!jObjTempTeeData.isNull(TEE_DATAS_ID)){
									teeId = jObjTempTeeData.getInt(TEE_DATAS_ID);
								}else{
									Log.e(TAG, "TeeDatas - TeeId is null!");
								}

								// Getting HoleSetId because we need it to add the TeeData. 0 not allowed.
								if (!jObjTempTeeData.isNull(TEE_DATAS_SET_ID)){
									holeSetId = jObjTempTeeData.getInt(TEE_DATAS_SET_ID);
								}else{
									Log.e(TAG, "TeeDatas - HoleSetId is null!");
								}

								// Getting CR
								if (!jObjTempTeeData.isNull(TEE_DATAS_CR)){
									cr = jObjTempTeeData.getDouble(TEE_DATAS_CR);
								}else{

									Log.e(TAG, "TeeDatas - Cr is null!");
								}

								// Getting Slope
								if (!jObjTempTeeData.isNull(TEE_DATAS_SLOPE)){
									slope = jObjTempTeeData.getInt(TEE_DATAS_SLOPE);
								}else{Log.e(TAG, "TeeDatas - Slope is null!");
								}

								// Getting Gender
								if (!jObjTempTeeData.isNull(TEE_DATAS_GENDER)){
									gender = jObjTempTeeData.getInt(TEE_DATAS_GENDER);
								}else{Log.e(TAG, "TeeDatas - Gender is null!");
								}

								if (teeId != 0 && holeSetId != 0){

									CourseDataTeeDataItem tempTeeDataItem = new CourseDataTeeDataItem(teeId, holeSetId, cr, slope, gender);

									teesDataArray.add(tempTeeDataItem);

								}else{
									Log.e(TAG, "TeeDatas - Couldn't create item");
								}
							}
						}
					}
					// Adding holes to database
					if (mDbHandler.addCourseHoles(courseId, courseDataArray, holeSetsArray, teesArray, teesDataArray)){

						// Only at this point does the course get the server's ModifiedDate,
						// replacing the placeholder written with CourseInfo.
						if (!modifiedDate.isEmpty()){
							// If no problems with writing course data to database and modified date was read successfully, then add it to database
							mDbHandler.updateCourseModifiedDate(courseId, modifiedDate);
						}else{
							Log.w(TAG, "ModifiedDate was empty. Data will be updated when checked next time");
						}

						// Returning true to indicate that data was added to final database
						return true;
					}
				}
			}
		} catch (JSONException e) {
			// Any JSON error returns false. CourseInfo may already be stored.
			return false;
		}
		// This is reached when Course or FairwayData is missing or addCourseHoles fails.
		return false;
	}

	private LatLng convertGoogleLatLngToAMapCoordinates(double lat, double lon){

		// A new converter is made for each call. The source type is GPS, and the result is in the
		// map library's coordinate system. It is used only for single named positions.
		CoordinateConverter converter  = new CoordinateConverter(mContext); 
		// CoordType.GPS 待转换坐标类型
		converter.from(CoordinateConverter.CoordType.GPS);
		// sourceLatLng待转换坐标
		LatLng sourceLatLng = new LatLng(lat,lon);
		converter.coord(sourceLatLng);      
		// 执行转换操作
		LatLng convertedLatLng = converter.convert();

		return convertedLatLng;
	}


	/**
	 * ------------ CLUBS ------------
	 */

	/**
	 * Gets players clubs from server
	 * @return ClubsServerReplyItem holding the response and the clubs from server. Null on error
	 */
	private ClubsServerReplyItem getClubsFromServer(){

		// Null only on an HTTP error. A body that fails to parse still gives an item, with a null
		// club list.
		ClubsServerReplyItem tempClubsServerReply = null;

		HttpResponseItem httpResponse = httpPost(URL_CLUBS_GET_CLUBS, null, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);
		if (!httpResponse.getErrorStatus()){ // Data downloaded successfully.
			// The raw body is kept because updateClubsToDb reads ClubCount and ModifiedDate from
			// it.
			tempClubsServerReply = new ClubsServerReplyItem(httpResponse.getResponse(), parseServerClubsResponse(httpResponse.getResponse()));
		}else{
			Log.e(TAG, "Downloaded club data is null!");
		}

		return tempClubsServerReply;
	}

	/**
	 * Updates clubs phone gets from server. Its used to make sure our list is updated and has all the same data as in the server
	 * @return true on success
	 */
	public boolean updateClubsFromServer(){

		ClubsServerReplyItem tempServerReply = getClubsFromServer();

		// Clubs couldn't be downloaded
		if (tempServerReply == null){
			return false;
		}

		return updateClubsToDb(tempServerReply.getHttpResponse(), tempServerReply.getClubsList());
	}

	/**
	 * Sends all the clubs what we have to server. If wanted, the last known clubs data is first downloaded from server and compared with our list.
	 * @return true/false.
	 */
	public boolean sendClubsToServer(boolean updateClubsFirst){

		boolean success = false;


		// The phone list is read before the server list is fetched, and the merged list is written
		// to the database so the upload below sends it. If the download fails, the merge is
		// skipped and the phone list goes up unchanged.
		if (updateClubsFirst){
			// Adding the clubs from phone to list
			List<ClubItem> tempPhoneList = mDbHandler.getAllClubsForServer();

			// Downloading the last know clubs data from server
			ClubsServerReplyItem tempServerReply = getClubsFromServer();

			if (tempServerReply != null){
				// Update the club data with the server clubs, adding the removed items 
				List<ClubItem> tempComparedList = compareClubsServerWithPhoneList(tempPhoneList, tempServerReply.getClubsList());

				updateClubsToDb(tempServerReply.getHttpResponse(), tempComparedList);
			}
		}

		// This is read again from the database so the result of the merge above is included.
		ArrayList<ClubItem> clubItemsArray = mDbHandler.getAllClubsForServer();
		JSONArray jArrayClubs = createClubsJsonArray(clubItemsArray);

		StringBuilder stringEntityClubs = createStringEntity(jArrayClubs);
		HttpResponseItem httpResult = null;

		if (stringEntityClubs != null){
			httpResult = httpPost(URL_CLUBS_UPDATE_CLUBS, stringEntityClubs, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);
		}

		// The reply carries the server's club list after the upload. It overwrites the phone's
		// clubs and both stored modified dates.
		if (httpResult != null && !httpResult.getErrorStatus()){ // Clubs uploaded successfully. Now we need to update phone depending on servers reply

			// Parse server reply to clubItems array
			List<ClubItem> serverReplyClubList = parseServerClubsResponse(httpResult.getResponse());

			if (updateClubsToDb(httpResult.getResponse(), serverReplyClubList)){
				success = true;
			}else{
				Log.w(TAG, "sendClubsToServer - Uploading clubs failed");
			}
		}

		return success;
	}

	/**
	 * Compares two ClubItem lists from server and phone and makes a new list out of those. Clubs removed in the server are left out 
	 * and clubs that are not yet in the server are added.
	 * @param oldClubsList The list we are using as a base (List from phone)
	 * @param newClubsList The list from server
	 * @return compared list of clubs
	 */
	private List<ClubItem> compareClubsServerWithPhoneList(List<ClubItem> oldClubsList, List<ClubItem> newClubsList) {

		// The result holds the server's clubs that are not flagged for removal, carrying the
		// phone's editable fields, plus the phone clubs not yet on the server. A phone club with a
		// PlayerClubID that the server no longer lists is dropped, which is how deletions made
		// elsewhere reach the phone.
		List<ClubItem> comparedClubsList = new ArrayList<ClubItem>();
		boolean clubFound = false;

		if (oldClubsList != null && newClubsList != null){
			// Looping through all the clubs from our side
			for (ClubItem tempOldClub : oldClubsList){

				clubFound = false;
				// Looping through the clubs from server side
				for (ClubItem tempNewClub : newClubsList){

					// Checking if the clubs are the same
					if (tempOldClub.getClubId() == tempNewClub.getClubId()){ // Same clubs

						// Set club found marker to true
						clubFound = true;

						// Clubs the server has marked as removed are left out of the compared list
						if (!tempNewClub.getRemoveFlagBoolean()){ // Player didn't remove the club from their list. Adding our current club to our comparison list

							// The server copy keeps the server-side state such as the remove flag.
							// The phone's editable fields then overwrite the rest.
							ClubItem tempCopyOfServerClub = tempNewClub.copy();	

							// Add the local list value's that might've changed to the server club
							tempCopyOfServerClub.setPlayerClubId(tempOldClub.getPlayerClubId());
							tempCopyOfServerClub.setName(tempOldClub.getName());
							tempCopyOfServerClub.setType(tempOldClub.getType());
							tempCopyOfServerClub.setLoft(tempOldClub.getLoft());
							tempCopyOfServerClub.setVendor(tempOldClub.getVendor());
							tempCopyOfServerClub.setModel(tempOldClub.getModel());
							tempCopyOfServerClub.setSortOrder(tempOldClub.getSortOrder());
							tempCopyOfServerClub.setActive(tempOldClub.isActive());
							tempCopyOfServerClub.setTagUid(tempOldClub.getTagUid());
							// The sort order is looked up again for the phone's type, because the
							// type may have been edited locally.
							tempCopyOfServerClub.setTypeSortOrder(mDbHandler.getClubTypeSortOrderFor(tempOldClub.getType()));

							// Adding found club to our list
							comparedClubsList.add(tempCopyOfServerClub);
						}
					}
				}

				// Checking if we found the club from the server list. If we didn't, we will add the clubItem to the list so in can be added to server.
				// If playerClubId doesn't equal 0 the club is already added to server and we will not upload it.
				if (!clubFound && tempOldClub.getPlayerClubId() == 0){ // Add the club to our list for server upload
					comparedClubsList.add(tempOldClub.copy());
				}
			}

		}
		return comparedClubsList;
	}

	/**
	 * Parses clubs reply from server
	 * @param httpResponse Response that will be parsed
	 * @return list of clubs. Null on error
	 */
	private List<ClubItem> parseServerClubsResponse(String httpResponse) {

		// Null when the body isn't an object or has no Clubs array. A club whose entry throws is
		// skipped, and the others are kept.
		List<ClubItem> clubItemsList = null;

		JSONObject jObjHttpResponse = null;
		try {
			jObjHttpResponse = new JSONObject(httpResponse);
		} catch (JSONException e1) {
			Log.e(TAG, "parseServerClubsResponse - Error while creating JSONObject from Http Response: " + e1);
		}

		// Creating JSONArray return from server
		JSONArray jArrayClubs = null;
		try {
			if (jObjHttpResponse != null){
				jArrayClubs = jObjHttpResponse.getJSONArray(CLUBS_CLUBS);
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseServerClubsResponse - Error while parsing Clubs: " + e);
		}

		if (jArrayClubs != null){
			clubItemsList = new ArrayList<ClubItem>();

			// Looping through all the clubs and adding them to clubItem list
			for (int i = 0; i < jArrayClubs.length(); i++){

				ClubItem tempClubItem = new ClubItem();

				try {

					// Backend -> phone ClubId
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_PHONE_CLUB_ID)){

						int clubId = jArrayClubs.getJSONObject(i).getInt(CLUBS_PHONE_CLUB_ID);
						tempClubItem.setClubId(clubId);

					}

					// Backend -> PlayerClubID
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_PLAYERCLUB_ID)){

						int playerClubId = jArrayClubs.getJSONObject(i).getInt(CLUBS_PLAYERCLUB_ID);
						tempClubItem.setPlayerClubId(playerClubId);

					}

					// Backend -> phone Name
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_CLUB_NAME)){

						tempClubItem.setName(jArrayClubs.getJSONObject(i).getString(CLUBS_CLUB_NAME));

					}

					// Backend -> phone Type
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_CLUB_TYPE)){

						tempClubItem.setType(jArrayClubs.getJSONObject(i).getString(CLUBS_CLUB_TYPE));

					}

					// Backend -> phone Loft
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_CLUB_LOFT)){

						tempClubItem.setLoft(jArrayClubs.getJSONObject(i).getInt(CLUBS_CLUB_LOFT));

					}

					// Backend -> phone Brand
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_CLUB_BRAND)){

						tempClubItem.setVendor(jArrayClubs.getJSONObject(i).getString(CLUBS_CLUB_BRAND));

					}

					// Backend -> phone Model
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_CLUB_MODEL)){

						tempClubItem.setModel(jArrayClubs.getJSONObject(i).getString(CLUBS_CLUB_MODEL));

					}

					// Backend -> phone sortOrder
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_CLUB_SORT_ORDER)){

						tempClubItem.setSortOrder(jArrayClubs.getJSONObject(i).getInt(CLUBS_CLUB_SORT_ORDER));

					}

					// Backend -> phone IsActive
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_CLUB_IS_ACTIVE)){

						boolean isActive = jArrayClubs.getJSONObject(i).getBoolean(CLUBS_CLUB_IS_ACTIVE);
						tempClubItem.setActive(isActive);

					}

					// Backend -> phone TagUid	
					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_CLUB_TAG_UID)){

						tempClubItem.setTagUid(jArrayClubs.getJSONObject(i).getString(CLUBS_CLUB_TAG_UID));

					}

					// Type sort order from phone database
					tempClubItem.setTypeSortOrder(mDbHandler.getClubTypeSortOrderFor(tempClubItem.getType()));

					if (!jArrayClubs.getJSONObject(i).isNull(CLUBS_CLUB_REMOVE)){

						tempClubItem.setRemoveFlag(jArrayClubs.getJSONObject(i).getBoolean(CLUBS_CLUB_REMOVE));

					}

					// Add the club to our list
					clubItemsList.add(tempClubItem);

				} catch (JSONException e) {
					Log.e(TAG,  "Error while checking JSONArray Clubs: " + e);
				}	
			}

		}else{
			Log.e(TAG, "Clubs JSONArray was null!");
		}

		return clubItemsList;

	}

	/**
	 * Adds club data from server to the phones db and updates modified date
	 * @param httpResponse Response from the server
	 * @param clubItemsList List of clubs wanted to add db
	 * @return true on success
	 */
	private boolean updateClubsToDb(String httpResponse, List<ClubItem> clubItemsList) {

		boolean success = false;

		JSONObject jObjHttpResponse = null;
		try {
			jObjHttpResponse = new JSONObject(httpResponse);
		} catch (JSONException e1) {
			Log.e(TAG, "parseServerClubsResponse - Error while creating JSONObject from Http Response: " + e1);
		}

		if (clubItemsList != null && !clubItemsList.isEmpty()){
			if (mDbHandler.addClubs(clubItemsList).getSuccess()){
				success = true;
			}
		}else{ // Received club list from server is empty.
			// A missing or unreadable ClubCount leaves this at 0. An empty or unparsed list with
			// no count therefore also clears the phone's clubs.
			int clubsCount = 0;
			if (jObjHttpResponse != null && !jObjHttpResponse.isNull(CLUBS_CLUB_COUNT)){

				try {
					clubsCount = jObjHttpResponse.getInt(CLUBS_CLUB_COUNT);
				} catch (JSONException e) {
					Log.e(TAG, "Error while creating JSONObject clubsCount: " + e);
				}

			}else{
				Log.e(TAG, "Clubs JSONArray was null! Check Server");
			}

			// If all the clubs from the server were removed it means that user decided to delete them all. Only thing we have to do is empty the phones club list
			if (clubsCount == 0){

				// Remove all clubs from database
				mDbHandler.clearClubs();
				success = true;
			}
		}

		if (success){ // If club update was successfull continue to updating ModifiedDate
			// The placeholder is stored if the reply has no ModifiedDate.
			String modifiedDate = DEFAULT_MODIFIED_DATE;
			try {
				modifiedDate = jObjHttpResponse.getString(MODIFIED_DATE);
			} catch (JSONException e) {
				Log.e(TAG, "Error while parsing Clubs ModifiedDate: " + e);
			}
			// Saving to shared preferences
			mSharedPrefsHandler.updateClubsModifiedDate(modifiedDate);
			// Both dates get the server's value, so the next checkClubsModifiedDateV2 sees a match
			// until one side changes.
			mSharedPrefsHandler.updateClubsLastKnownServerModifiedDate(modifiedDate);
		}else{
			Log.e(TAG, "Error while trying to add clubs to DB");
		}

		return success;
	}

	/**
	 * Downloads current PinLocations and updates the pins in the database if the pins modified date differs from the phones.
	 * @param courseId The ID of the course
	 */
	public void getPinsFromServer(int courseId) {

		// Getting courses pins last modified date stored on phone.
		String phoneModifiedDate = mDbHandler.getPinsModifiedDate(courseId);

		// Creating JSONObject that will be sent to server
		JSONObject jObject = new JSONObject();
		try {
			// The reply's ModifiedDate is compared with this stored date in checkPinLocations.
			jObject.put(COURSE_ID, courseId);
			jObject.put(MODIFIED_DATE, phoneModifiedDate);
		} catch (JSONException e) {
			Log.e(TAG, "Error while creating JSONObject to searchCoursesNearBy: " + e);
		}

		// Creating stringEntity from jObject to be sent to server
		StringBuilder stringEntity = createStringEntity(jObject);

		// Http request
		HttpResponseItem httpResponse = httpPost(URL_PINS_GET_FRESH_PINS, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

		if (!httpResponse.getErrorStatus()){ // Data downloaded successfully.

			if (!checkPinLocations(courseId, httpResponse.getResponse())){
				Log.e(TAG, "Error while trying to update pin locations");
			}
		}else{
			Log.e(TAG, "Downloaded update pins data is null!");
		}
	}

	private boolean checkPinLocations(int courseId, String httpResponse) {

		// True when the server's pins date equals the stored one, or when the pins were written
		// together with the new date. A missing ModifiedDate is compared as the placeholder.
		boolean success = false;

		String modifiedDate = DEFAULT_MODIFIED_DATE;
		JSONObject jObjHttpResponse = null;
		try {
			jObjHttpResponse = new JSONObject(httpResponse);
		} catch (JSONException e) {
			Log.e(TAG, "Check pins - Error while creating JSONObject from Http Response: " + e);
		}

		if (jObjHttpResponse != null){ // Http response from server is not null
			// Get modified date
			if (!jObjHttpResponse.isNull(MODIFIED_DATE)){
				try {
					modifiedDate = jObjHttpResponse.getString(MODIFIED_DATE);
				} catch (JSONException e) {
					Log.e(TAG, "Check pins - Error while parsing modifieddate from JSONObject: " + e);
				}
			}

			// If the servers modified date is the same as the phones, pins don't need updating
			if (modifiedDate.equals(mDbHandler.getPinsModifiedDate(courseId))){ // ModifiedDate equals
				success = true;
			}else{  // ModifiedDate is not the same. Database needs updating

				// JSONArray for PINS
				JSONArray jArrayPins = null;

				// Getting pin location array
				try {
					jArrayPins = jObjHttpResponse.getJSONArray(PINS);
				} catch (JSONException e) {
					Log.e(TAG, "Check pins - Error while parsing pins: " + e);
				}
				if (jArrayPins != null){

					SparseArray<Location> pinsArray = new SparseArray<Location>();

					// Looping through all the pins and adding them to pins array
					for (int i = 0; i < jArrayPins.length(); i++){
						// Missing lat or lon leave the pin at 0 on that axis.
						Location tempPinLocation = new Location("Gps");
						// -1 is the key for pins without a FairwayID. SparseArray.put makes a
						// later pin for the same key replace an earlier one.
						int holeId = -1;

						try {

							if (!jArrayPins.getJSONObject(i).isNull(HOLE_SETS_HOLE_ID)){
								holeId = jArrayPins.getJSONObject(i).getInt(HOLE_SETS_HOLE_ID);
							}
							if (!jArrayPins.getJSONObject(i).isNull(LAT)){
								tempPinLocation.setLatitude(jArrayPins.getJSONObject(i).getDouble(LAT));
							}
							if (!jArrayPins.getJSONObject(i).isNull(LON)){
								tempPinLocation.setLongitude(jArrayPins.getJSONObject(i).getDouble(LON));
							}

							pinsArray.put(holeId, tempPinLocation);

						} catch (JSONException e) {
							Log.e(TAG,  "Error while checking JSONArray Clubs: " + e);
						}	
					}

					// An empty pins array writes nothing and keeps the old date, so the next check
					// downloads again.
					if (pinsArray.size() > 0 && mDbHandler.updatePinLocations(pinsArray)){
						if (mDbHandler.updatePinsModifiedDate(courseId, modifiedDate)){
							success = true;
						}
					}
				}	
			}
		}else{
			Log.w(TAG, "Check pins - Reponse if null");
		}

		return success;
	}


	/**
	 * Creates JSONArray from list of ClubItems which is used to upload club data to server.
	 * @param clubItemsArray
	 * @return JSONArray			Returns JSONArray that can be uploaded to server.
	 */
	private JSONArray createClubsJsonArray(ArrayList<ClubItem> clubItemsArray) {

		JSONArray jArray = new JSONArray();

		// A club whose fields fail to serialize is still added, with the fields written before the
		// failure.
		for (ClubItem clubItem : clubItemsArray){

			JSONObject jObject = new JSONObject();

			try {

				jObject.put(CLUBS_PHONE_CLUB_ID, clubItem.getClubId());
				jObject.put(CLUBS_PLAYERCLUB_ID, clubItem.getPlayerClubId());
				jObject.put(CLUBS_CLUB_NAME, clubItem.getName());
				jObject.put(CLUBS_CLUB_TYPE, clubItem.getType());
				jObject.put(CLUBS_CLUB_LOFT, clubItem.getLoft());
				jObject.put(CLUBS_CLUB_BRAND, clubItem.getVendor());
				jObject.put(CLUBS_CLUB_MODEL, clubItem.getModel());
				jObject.put(CLUBS_CLUB_SORT_ORDER, clubItem.getSortOrder());
				jObject.put(CLUBS_CLUB_IS_ACTIVE, clubItem.isActive());
				jObject.put(CLUBS_CLUB_TAG_UID, clubItem.getTagUid());

				// Sending true so that server knows that the club should be removed permanently from the DB
				if (clubItem.getRemoveFlagBoolean()){
					// Remove is sent only when true. Other clubs carry no Remove key at all.
					jObject.put(CLUBS_CLUB_REMOVE, true);
				}

			} catch (JSONException e) {
				Log.e(TAG, "Error while creating Clubs JSONArray to server: " + e);
			}

			// Add the club to JSONArray
			jArray.put(jObject);
		}

		return jArray;

	}

	/**
	 * Search coursesNearBy and returns them in a List.
	 * @param lat
	 * @param lon
	 * @return List<SelectCourseItem> All the found courses 
	 */
	public List<SelectCourseItem> searchCoursesNearBy(double lat, double lon) {

		// An HTTP error or an empty body gives an empty list here. A parsed reply never gives one,
		// since createListOfReturnedCourses always adds a marker item.
		List<SelectCourseItem> returnableList = new ArrayList<SelectCourseItem>();

		// Creating JSONObject that will be sent to server
		JSONObject jObject = new JSONObject();
		try {
			jObject.put(LAT, lat);
			jObject.put(LON, lon);
		} catch (JSONException e) {
			Log.e(TAG, "Error while creating JSONObject to searchCoursesNearBy: " + e);
		}

		// Creating stringEntity from jObject to be sent to server
		StringBuilder stringEntity = createStringEntity(jObject);

		// Http request
		HttpResponseItem httpResponse = httpPost(URL_COURSE_FIND_POS, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);


		// Checking that server reponse is not an error and not empty
		if (!httpResponse.getErrorStatus() && !httpResponse.getResponse().isEmpty()){ // Data downloaded successfully.

			// Get list of returned courses and add them to array to be returned
			returnableList = createListOfReturnedCourses(httpResponse.getResponse());
		}

		return returnableList;
	}

	public CoursePurchaseStatusItem getCoursePurchaseStatus(int courseId) {

		// Null on any failure: HTTP error, empty body or unparseable JSON. The same endpoint also
		// serves getCourseInfo.
		CoursePurchaseStatusItem coursePurchaseStatus = null;

		HttpResponseItem httpResponse = httpPost(URL_COURSE_FIND_COURSEID + String.valueOf(courseId), null, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

		// Checking that server reponse is not an error
		if (!httpResponse.getErrorStatus()){ // Data downloaded successfully.

			// Checking response
			if (!httpResponse.getResponse().isEmpty()){

				JSONObject tempJsonObject;
				try {
					tempJsonObject = new JSONObject(httpResponse.getResponse());
					if (tempJsonObject != null){

						// Needed parameters
						boolean isOwned = false;
						int creditsLeft = 0;

						if (!tempJsonObject.isNull(IS_OWNED)){
							isOwned = tempJsonObject.getBoolean(IS_OWNED);
						}else{
							Log.w(TAG, "IsOwned is null!");
						}

						if (!tempJsonObject.isNull(CREDITS_LEFT)){
							creditsLeft = tempJsonObject.getInt(CREDITS_LEFT);
						}else{
							Log.w(TAG, "CreditsLeft is null!");
						}

						// Preparing course purchase status item to be returned
						coursePurchaseStatus = new CoursePurchaseStatusItem(isOwned, creditsLeft);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return coursePurchaseStatus;
	}

	/**
	 * Gets more information of the course from the server
	 * @param courseId
	 * @return JSONObject of the course info. Null on error
	 */
	public JSONObject getCourseInfo(int courseId) {

		JSONObject courseInfoObject = null;

		HttpResponseItem httpResponse = httpPost(URL_COURSE_FIND_COURSEID + String.valueOf(courseId), null, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

		// Checking that server reponse is not an error and not empty
		if (!httpResponse.getErrorStatus() && !httpResponse.getResponse().isEmpty()){ // Data downloaded successfully.

			try {
				JSONObject object = new JSONObject(httpResponse.getResponse());
				if (object != null){
					courseInfoObject = object;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return courseInfoObject;
	}

	/**
	 * Search course from backend by name
	 * @param courseName Name of the course to be searched
	 * @return List of all the courses found.
	 */
	public List<SelectCourseItem> searchCourse(String courseName) {

		List<SelectCourseItem> returnableList = new ArrayList<SelectCourseItem>();

		// Encoding string
		String search = "";
		try {
			// The name is encoded so that spaces and symbols survive as a query value.
			search = URLEncoder.encode(courseName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpResponseItem httpResponse = httpPost(URL_COURSE_FIND + search, null, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);
		if (httpResponse != null){ 

			// Parse JSonArray of returned search data and create list holding all the found courses
			returnableList = createListOfReturnedCourses(httpResponse.getResponse());

		}else{
			Log.e(TAG, "search course data is null!");
		}
		return returnableList;

	}

	/**
	 * Parses JSONArray from http response to list of SelectCourseItems.
	 * @param httpResponse 
	 * @return list of found courses
	 */
	private List<SelectCourseItem> createListOfReturnedCourses(String httpResponse){

		// The Json array returned from our backend
		JSONArray coursesArray = null;

		// List returned by this method, holding all the returned courses
		List<SelectCourseItem> coursesList = new ArrayList<SelectCourseItem>();
		try {
			coursesArray = new JSONArray(httpResponse);
		} catch (JSONException e1) {
			Log.e(TAG, "Error while creating JSONObject while creating list of returned courses: " + e1);
		}

		// Checking that the response could be parsed
		if (coursesArray != null){

			// Looping through all the courses found from the response
			for (int i = 0; i < coursesArray.length(); i++){

				try {
					JSONObject jObject = coursesArray.getJSONObject(i);

					// Entries without GolfCourseID are skipped.
					if (!jObject.isNull(GOLF_COURSE_ID)){ // Course data contains CourseID. We can now check if other data also has some values set

						// Set some default values for courseData not found
						int courseId = 0;
						String name = "";
						String rating = "";
						boolean isOwned = false;
						double lat = 0;
						double lon = 0;

						// courseID found.
						courseId = jObject.getInt(GOLF_COURSE_ID);

						// Checking other datas
						if (!jObject.isNull(NAME)){
							name = jObject.getString(NAME);
						}else{
							Log.w(TAG, "Name is null! Check what server is sending!");
						}
						if (!jObject.isNull(RATING)){
							rating = jObject.getString(RATING);
						}else{
							Log.w(TAG, "Rating is null! Check what server is sending!");
						}
						if (!jObject.isNull(IS_OWNED)){
							isOwned = jObject.getBoolean(IS_OWNED);
						}else{
							Log.w(TAG, "IsOwned is null! Check what server is sending!");
						}
						if (!jObject.isNull(LAT)){
							lat = jObject.getDouble(LAT);
						}else{
							Log.w(TAG, "lat is null! Check what server is sending!");
						}
						if (!jObject.isNull(LON)){
							lon = jObject.getDouble(LON);
						}else{
							Log.w(TAG, "lon is null! Check what server is sending!");
						}

						// A missing rating is shown as 0
						coursesList.add(new SelectCourseItem(courseId, name, rating.isEmpty() ? 0f : Float.parseFloat(rating), isOwned, lat, lon));

					}else{
						Log.e(TAG, "Course data is null! Check what server is sending!");
					}

				} catch (JSONException e) {
					Log.e(TAG, "Error while parsing coursesFoundList: " + e);
				}
			}
			// An empty list is never returned. When nothing was found or parsed, one
			// SelectCourseItem(true) marks it.
			if (coursesList.size() == 0){
				coursesList.add(new SelectCourseItem(true));
			}
		}else{
			Log.e(TAG, "coursesArray null! Check what server is sending!");
			coursesList.add(new SelectCourseItem(true));
		}
		return coursesList;
	}

	/**
	 * Send Round start status to server
	 * @return ServerRoundId
	 */
	public int sendRoundStartStatus(int courseId) {

		// Creating hashmap with all the datas
		Map<String, String> map = new HashMap<String, String>();

		// createJsonObject sends every value as a JSON string, so the start time and the course id
		// both go out quoted.
		map.put(START_TIME, mMyMath.getCurrentTimeFormat1());
		// The key is spelled "CourseId" here, unlike COURSE_ID ("CourseID"). JSON keys are
		// case-sensitive.
		map.put("CourseId", String.valueOf(courseId));

		JSONObject jObject = createJsonObject(map);
		StringBuilder stringEntity = createStringEntity(jObject);
		HttpResponseItem httpResponse = httpPost(URL_ROUND_START, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);
		// 0 when the reply is missing, unreadable or has no RoundID.
		int serverRoundID = parseHttpResultServerRoundId(httpResponse.getResponse());

		return serverRoundID;
	}

	/**
	 * Send Round end status to server
	 * @param roundId
	 * @param sharingFlag
	 * @param comment
	 * @return true if the status was sent successfully
	 */
	public boolean sendRoundEndStatus(long roundId, int sharingFlag, String comment) {

		// Getting ServerRound ID of the round from internal Round ID
		final int serverRoundId = mDbHandler.getServerRoundId(roundId);

		Map<String, String> map = new HashMap<String, String>();

		// Setting the data for Hashmap
		map.put(END_TIME, mMyMath.getCurrentTimeFormat1());
		// The server's round id is sent, not the local one. It is 0 if the start call never got an
		// id.
		map.put(ROUND_ID, String.valueOf(serverRoundId));
		map.put(SHARING_FLAG, String.valueOf(sharingFlag));
		map.put(COMMENT, comment);

		JSONObject jObject = createJsonObject(map);
		StringBuilder stringEntity = createStringEntity(jObject);
		HttpResponseItem httpResponse = httpPost(URL_ROUND_END, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

		if (!httpResponse.getErrorStatus()){ // Success
			return true;
		}
		return false;
	}

	/**
	 * Uploads all the game data to server
	 * @param roundId Id of the Round
	 * @return true if the round was uploaded
	 */
	public boolean uploadGameData(long roundId, int courseId, boolean fullVersion) {

		// Pins go first. If they fail, no scores are sent and the round stays marked as not
		// uploaded.
		if (sendPinLocations(roundId)){
			boolean sendRoundStrokesSuccess = false;

			if (fullVersion){
				sendRoundStrokesSuccess = sendRoundStrokes(roundId, courseId); // Sending round strokes to backend
				// The buddy upload result doesn't affect success.
				sendOtherPlayersScores(roundId); // Sending buddydata to backend
			}else{ // Free version
				sendRoundStrokesSuccess = sendStrokesFreeVersion(roundId, courseId);
			}

			// Only the stroke upload decides whether the round is marked as uploaded.
			if (sendRoundStrokesSuccess){ 
				// Marking the round as uploaded
				mDbHandler.updateRoundUploadStatus(TYPE_UPLOAD_ROUND, roundId, true);
				return true;
			}
		}else{
			Log.e(TAG, "Couldn't upload game data. Read above messages");
		}

		return false;
	}

	/**
	 * Sends round custom pin locations to backend. Doesn't delete pin locations from phone. 
	 * @param roundId
	 * @return true/false on success
	 */
	private boolean sendPinLocations(long roundId) {

		SparseArray<CustomPinItem> customPinsArray = mDbHandler.getCustomPinLocationsAll(roundId);

		// No custom pins counts as success.
		if (customPinsArray.size() > 0){

			JSONArray jArrayPins = new JSONArray();


			// The pins are keyed by hole id, and keyAt walks them in ascending key order.
			for (int i = 0; i < customPinsArray.size(); i++){

				// Getting key index for pin
				int key = customPinsArray.keyAt(i);

				JSONObject jObjectTemp = new JSONObject();
				try {
					jObjectTemp.put(HOLE_ID, customPinsArray.get(key).getHoleId());
					jObjectTemp.put(PIN_TIMESTAMP, customPinsArray.get(key).getTimestamp());
					jObjectTemp.put(PIN_LAT, customPinsArray.get(key).getLocation().getLatitude());		
					jObjectTemp.put(PIN_LON, customPinsArray.get(key).getLocation().getLongitude());		
					jObjectTemp.put(PIN_ACCURACY, customPinsArray.get(key).getLocation().getAccuracy());

					// A pin that fails to serialize is left out, and the rest are still sent.
					jArrayPins.put(jObjectTemp);

				} catch (JSONException e) {
					Log.e(TAG, "Error while generating custom pin location JSON array: " + e);
				}


			}

			StringBuilder stringEntity = createStringEntity(jArrayPins);

			HttpResponseItem httpResponse = httpPost(URL_PINS_UPLOAD, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

			if (!httpResponse.getErrorStatus()){ // Success
				return true;
			}else{

				Log.e(TAG, "Error while sending custom pin locations: " + httpResponse.getResponse());

			}

			return false;

		}else{ // No data to send. 
			return true;
		}
	}

	private boolean sendStrokesFreeVersion(long roundId, int courseId) {

		// The free version uploads only the buddy cards. The reply's RoundID is adopted locally if
		// it differs, and success needs that RoundID.
		JSONArray jArrayOtherPlayersData = generateOtherPlayersJsonArray(roundId);

		StringBuilder stringEntity = createStringEntity(jArrayOtherPlayersData);
		HttpResponseItem httpResponse = httpPost(URL_ROUND_SCORECARD_BUDDIES, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

		if (!httpResponse.getErrorStatus()){

			int repliedServerRoundId = -1;

			if (!httpResponse.getResponse().isEmpty()){ // If it isn't empty we will parse all the data
				try {
					JSONObject jObjResponse = new JSONObject(httpResponse.getResponse());
					if (!jObjResponse.isNull(JSON_SERVER_ROUND_ID)){
						repliedServerRoundId = jObjResponse.getInt(JSON_SERVER_ROUND_ID);
					}else{
						Log.e(TAG, "Replied ServerRoundId is null!");
					}
		
				} catch (JSONException e) {
					e.printStackTrace();
				}
	
				int ourServerRoundId = mDbHandler.getServerRoundId(roundId);
	
				if (repliedServerRoundId != -1){
	
					if (ourServerRoundId != repliedServerRoundId){ // They dont match. Update our round and continue.
						mDbHandler.setServerId(roundId, repliedServerRoundId);
						ourServerRoundId = mDbHandler.getServerRoundId(roundId);
					}
					return true;
				}else{
					Log.e(TAG, "RepliedServerId was -1");
				}
			}else{
				Log.e(TAG, "Error while sending free version data - Server reply is empty");
			}
		}else{
			Log.e(TAG, "Error while sending free version data: " + httpResponse.getResponse());
		}

		return false;
	}

	/**
	 * Sends Round strokes to backend.
	 * @param roundId
	 * @param courseId
	 * @return true on success
	 */
	private boolean sendRoundStrokes(long roundId, int courseId) {

		// Creating JSONObject that will be sent to server
		JSONObject jObjCourseStrokes = createCourseStrokesJsonObject(roundId, courseId);

		// Creating stringEntity from jObject to be sent to server
		StringBuilder stringEntity = createStringEntity(jObjCourseStrokes);

		// Uploading strokes to backend V2
		HttpResponseItem httpResponse = httpPost(URL_ROUND_SCORECARD, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

		if (!httpResponse.getErrorStatus()){ // Success

			// Code 202 is accepted as it is. On other codes we check what the server sent back
			if (httpResponse.getStatusCode() == 202 || checkSentStrokesResponse(roundId, courseId, httpResponse.getResponse())){
				return true;
			}
			Log.w(TAG, "Problem while sending round strokes");
		}else{
			Log.e(TAG, "Error while sending Course Strokes: Http response is empty.");
		}
		return false;
	}

	private boolean checkSentStrokesResponse(long roundId, int courseId, String httpResponse) {

		// This starts true, so a reply listing no holes counts as success. Each listed hole must
		// report success and a stroke count equal to the phone's real strokes for that hole
		// number.
		boolean success = true;

		CourseSentStrokesObject sentStrokesObject = parseSendStrokesRespone(httpResponse);
		if (sentStrokesObject == null){
			return false;
		}
		
		int ourServerRoundId = mDbHandler.getServerRoundId(roundId);

		// The server's round id wins. The local round is re-pointed to it before the counts are
		// compared.
		if (ourServerRoundId != sentStrokesObject.getServerRoundId()){ // They dont match. Update our round and continue.
			mDbHandler.setServerId(roundId, sentStrokesObject.getServerRoundId());
			ourServerRoundId = mDbHandler.getServerRoundId(roundId);
		}

		if (ourServerRoundId == sentStrokesObject.getServerRoundId()){
			
			// Looping through all the received strokes from backend counts
			for (int i = 0; i < sentStrokesObject.getStrokeHoleItems().size(); i++){
				
				// Getting strokes from our phone by holeNo
				if (sentStrokesObject.getStrokeHoleItems().get(i).getSuccess()){ // Backend states that it's received. We need to check that the counts match.
					if (mDbHandler.getRealStrokesCount(roundId, sentStrokesObject.getStrokeHoleItems().get(i).getFairwayNo()) != sentStrokesObject.getStrokeHoleItems().get(i).getStrokesCount()){
						Log.e(TAG, "FairwayNo: " + sentStrokesObject.getStrokeHoleItems().get(i).getFairwayNo() + " - Strokes received count doesn't match with phones DB count!");
						success = false;
					}
				}else{ // Hole not send correctly.
					Log.e(TAG, "Hole says success = false!");
					success = false;
				}
			} // Looping through backend check strokecounts ends

			if (!success){
				Log.e(TAG, "Unable to send strokes to the backend");
			}
		}
		
		return success;
	}

	/**
	 * Parses sendStrokeResponse from server to CourseSentStrokesObject to be easily used in later stages
	 * @param httpResponse Response from http request
	 * @return CourseSentStrokesObject. Null if round or course id is missing
	 */
	private CourseSentStrokesObject parseSendStrokesRespone(String httpResponse) {

		// Returns null when RoundID or GolfCourseID is missing or an error field is present. A JSON
		// failure returns an object with only the error message set.
		CourseSentStrokesObject sentStrokesObject = new CourseSentStrokesObject();


		try {

			JSONObject jObject = new JSONObject(httpResponse);

			if (jObject != null){

				// Checking for error
				if (jObject.isNull(ERROR)){ // No error found

					// Checking is there is a serverRoundID 
					if (!jObject.isNull(JSON_SERVER_ROUND_ID)){
						sentStrokesObject.setServerRoundId(jObject.getInt(JSON_SERVER_ROUND_ID));

						if (!jObject.isNull(GOLF_COURSE_ID)){
							sentStrokesObject.setCourseId(jObject.getInt(GOLF_COURSE_ID));

							if (!jObject.isNull(FAIRWAYS)){

								JSONArray jHolesArray = jObject.getJSONArray(FAIRWAYS);

								// Looping through all the backend recognized holes
								for (int i = 0; i < jHolesArray.length(); i++){

									// Checking and parsing all the backends received hole strokes
									if (!jHolesArray.isNull(i)){ 

										JSONObject jObjCurrentFairway = jHolesArray.getJSONObject(i);

										CourseSentStrokesHoleItem holeStrokeItem = new CourseSentStrokesHoleItem();

										if (!jObjCurrentFairway.isNull(HOLE_SETS_HOLE_NO)){// FairwayNo found
											holeStrokeItem.setFairwayNo(jObjCurrentFairway.getInt(HOLE_SETS_HOLE_NO));
										}else{ // FairwayNo not found
											Log.e(TAG, "FairwayNo is null!");

										}
										if (!jObjCurrentFairway.isNull(STROKE_COUNT)){ // StrokesCount found
											holeStrokeItem.setStrokesCount(jObjCurrentFairway.getInt(STROKE_COUNT));
										}else{ // Strokecount not found
											Log.e(TAG, "StrokesCount is null!");
										}
										if (!jObjCurrentFairway.isNull(SUCCESS)){ // Success found
											holeStrokeItem.setSuccess(jObjCurrentFairway.getBoolean(SUCCESS));
										}else{ // Success not found
											Log.e(TAG, "Success is null!");
										}

										sentStrokesObject.addHoleStrokeItem(holeStrokeItem);
									}else{ // Hole not found from backend
										// Here i is the position in the array, not a fairway
										// number.
										sentStrokesObject.setErrorMessage("FairwayNo: " + i + " JSON object is null!");
										Log.e(TAG, "FairwayNo: " + i + " JSON object is null!");
									}
								}
							}
						}else{ // CourseId = null
							Log.e(TAG, "CourseID is null!");
							sentStrokesObject = null;
						}

					}else{ // Server did not find a round to fit our round. Failed.
						Log.e(TAG, "RoundID is null!");
						sentStrokesObject = null;

					}

				}else{ // Error found
					sentStrokesObject.setErrorMessage(jObject.getString(ERROR));
					Log.e(TAG, "Error found! - " + jObject.getString(ERROR));
					sentStrokesObject = null;

				}

			}

		} catch (JSONException e) {
			sentStrokesObject.setErrorMessage("Error while creating JSONObject");
		}

		return sentStrokesObject;
	}

	/**
	 * Creates current golf course data and strokes as JSONObject
	 * @param roundId
	 * @param courseId
	 * @return CourseStrokesJsonObject
	 */
	private JSONObject createCourseStrokesJsonObject(long roundId, int courseId) {

		// Creating local JSONObject for the return value 
		JSONObject jObjCourseStrokes = new JSONObject();

		// ServerRoundId
		int serverRoundId = mDbHandler.getServerRoundId(roundId);

		int teeId = mDbHandler.getRoundTeeId(roundId);
		int holeSetId = mDbHandler.getRoundHoleSetId(roundId);

		String btAddress = mSharedPrefsHandler.getWdMacAddress();

		boolean roundDataSuccess = false;

		// Add round variables to JSON
		try {
			jObjCourseStrokes.put("GolfCourseID", courseId);
			jObjCourseStrokes.put(JSON_SERVER_ROUND_ID, serverRoundId);

			// With no paired hand device, HDID is sent as JSON null instead of an empty string.
			if (btAddress.isEmpty()){
				jObjCourseStrokes.put(HD_ID, JSONObject.NULL);
			}else{
				jObjCourseStrokes.put(HD_ID, btAddress);
			}

			jObjCourseStrokes.put(HOLE_SETS_ID, holeSetId);

			jObjCourseStrokes.put(TEE_ID, teeId);

			roundDataSuccess = true;

		} catch (JSONException e) {
			// Round data failed. Handled below
		}


		if (roundDataSuccess){ // Round data added to JSONobject without any problems. Moving onto holeDatas

			// Creating local JSONArray for hole data
			JSONArray jArrayHoles = new JSONArray();

			// Getting holeSet out of which we know all the holes that can be played
			HoleSetObject holeSet = mDbHandler.getHoleSets(holeSetId);

			SparseArray<CustomPinItem> customPinsArray = mDbHandler.getCustomPinLocationsAll(roundId);

			// Cycling through holeStrokes
			for (HoleSetHolesItem tempHoleItem : holeSet.getAllHoles()){ // Looping through all the holes in HoleSet # holeSetId

				// Getting all hole strokes from database
				// NOTE // Getting them with FairwayNo! So no compare with HoleId for getting right strokes!
				ArrayList<StrokeItem> strokes = mDbHandler.getStrokes(mContext, roundId, tempHoleItem.getHoleNo(), false);

				// JSON temp for holes
				JSONObject jObjTempHole = new JSONObject();

				// Creating local JSONArray for holeStrokes
				JSONArray jArrayHoleStrokes = new JSONArray();
				try {

					jObjTempHole.put("FairwayID", tempHoleItem.getHoleId());
					jObjTempHole.put("FairwayNo", tempHoleItem.getHoleNo());


					// CustomPinData
					if (customPinsArray.get(tempHoleItem.getHoleId()) != null){
						jObjTempHole.put("FlagLat", customPinsArray.get(tempHoleItem.getHoleId()).getLocation().getLatitude());
						jObjTempHole.put("FlagLon", customPinsArray.get(tempHoleItem.getHoleId()).getLocation().getLongitude());
						jObjTempHole.put("FlagAccuracy", customPinsArray.get(tempHoleItem.getHoleId()).getLocation().getAccuracy());
						jObjTempHole.put("FlagTimestamp", customPinsArray.get(tempHoleItem.getHoleId()).getTimestamp());
					}

					if (!strokes.isEmpty()){ // If hole contains strokes
						for (int i = 0; i < strokes.size(); i++){ // Looping through holeStrokes

							int playerClubId = mDbHandler.getPlayerClubId(strokes.get(i).getClubId());

							if (playerClubId != -1){ // Strokes are only sent with a known player club id

								JSONObject jObjectTemp = new JSONObject();

								jObjectTemp.put(STROKE_TIME, strokes.get(i).getStrokeTime());
								jObjectTemp.put(STROKE_NO, strokes.get(i).getStrokeNo());
								jObjectTemp.put(LIE, strokes.get(i).getLieInt());
								jObjectTemp.put(STROKE_ID, playerClubId);
								jObjectTemp.put(LAT, strokes.get(i).getLatitude());
								jObjectTemp.put(LON, strokes.get(i).getLongitude());
								jObjectTemp.put(ACCURACY, strokes.get(i).getAccuracy());
								jObjectTemp.put(HD, strokes.get(i).getHandDevice());
								jObjectTemp.put(PTY, strokes.get(i).getPenaltyStatus());
								jObjectTemp.put(PARAMETER_TYPE, strokes.get(i).getParameterType());
								jObjectTemp.put(BPU, strokes.get(i).getBpu());

								jArrayHoleStrokes.put(jObjectTemp);

							}

						}
					}
					// A JSON failure in this block drops the whole hole from the upload.
					jObjTempHole.put(STROKES, jArrayHoleStrokes);

					// Add hole to internal jArrayHoles
					jArrayHoles.put(jObjTempHole);

				} catch (JSONException e) {
					// Hole is left out
				}

			} // Looping through holeStrokes ends

			// Adding holeStrokes array to main Returnable Item holes array
			try {
				jObjCourseStrokes.put(HOLES, jArrayHoles);
			} catch (JSONException e) {
				Log.e(TAG, "Error creating JSONObject: " + e);
			}
		}else{ // Error while adding round data. Return JSONObject without holeData

			Log.e(TAG, "Error while adding round data. Check above messages");
		}
		// Without round data the object holds only the keys written before the failure, and no
		// Holes.
		return jObjCourseStrokes;
	}

	/**
	 * Server as reply sends back the roundId that was created since StartRoundStatus was sent to server 
	 * @param httpResult Http request result from the server  
	 * @return server RoundId as integer. Returns 0 if exepction came.
	 */
	private int parseHttpResultServerRoundId(String httpResult) {

		// 0 is the failure value. updateServerRoundIDs treats it as "not yet assigned".
		int returnValue = 0;

		try {
			JSONObject jObject = new JSONObject(httpResult);

			// Checking that http request returned some value. If not we will return default 0 value for round id
			if (httpResult != null){
				returnValue = jObject.getInt(JSON_SERVER_ROUND_ID);
			}

		} catch (JSONException e) {
			Log.e(TAG, "Error creating JSONObject: " + e);
			returnValue = 0;
		}

		return returnValue;
	}

	/**
	 * Sends other players info and score data to backend
	 * @param roundId
	 * @return boolean		returns true if all went ok. otherwise false
	 */
	public boolean sendOtherPlayersScores(long roundId) {

		boolean success = true;

		Log.d(TAG, "Sending other players score");

		// ArrayList holding other players initials used in our round.
		ArrayList<String> otherPlayersInitials = mDbHandler.getOtherPlayerInitials(roundId);

		// With no buddies recorded, nothing is sent, and that counts as success.
		if (otherPlayersInitials.size() > 0){

			// JSONArray for other players
			JSONArray jArrayOtherPlayersData = generateOtherPlayersJsonArray(roundId);

			StringBuilder stringEntity = createStringEntity(jArrayOtherPlayersData);
			HttpResponseItem httpResponse = httpPost(URL_ROUND_SCORECARD_BUDDIES, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

			if (!httpResponse.getErrorStatus()){ // Success. Other players score data send OK

				Log.d(TAG, "Other players data send successfully");

			}else{

				Log.e(TAG, "Error while sending other players data: " + httpResponse.getResponse());
				success = false;

			}
		}

		return success;
	}

	/**
	 * Creates JSONArray from other players data in current round to be send to server
	 * @param roundId Round id that we want to get other players data from. Method uses our owns internal id.
	 * @return JSONArray of other players
	 */
	private JSONArray generateOtherPlayersJsonArray(long roundId) {

		// Local returnable JSONArray
		JSONArray jArray = new JSONArray();

		// ArrayList holding buddies used in our round.
		ArrayList<OtherPlayersItem> otherPlayersArray = mDbHandler.getOtherPlayersScoreForServer(roundId);

		int serverRoundId = mDbHandler.getServerRoundId(roundId);
		int holeSetId = mDbHandler.getRoundHoleSetId(roundId);



		// ----- Looping through OtherPlaysArray
		for (OtherPlayersItem tempOtherPlayer : otherPlayersArray){ 

			// JSON temp for buddy
			JSONObject jObjTempBuddy = new JSONObject();

			// Each entry repeats the server round id and the hole set id. A player whose data
			// fails to serialize is dropped, and the rest are still sent.
			try { // Creating temporary other player jsonobject for the one we are going thru

				// Backend RoundId
				jObjTempBuddy.put("RoundID", serverRoundId);
				jObjTempBuddy.put("FairwaySetID", holeSetId);

				// First Name
				jObjTempBuddy.put(OTHER_PLAYERS_FIRST_NAME, tempOtherPlayer.getFirstName());

				// Last Name
				jObjTempBuddy.put(OTHER_PLAYERS_LAST_NAME, tempOtherPlayer.getLastName());

				// TeeId
				jObjTempBuddy.put(TEE_DATAS_ID, tempOtherPlayer.getTeeId());

				// Current Buddy Number
				jObjTempBuddy.put(OTHER_PLAYERS_PLAYER_NO, tempOtherPlayer.getPlayerNo());

				// Buddy hcp
				jObjTempBuddy.put(OTHER_PLAYERS_HCP, tempOtherPlayer.getHcp());

				// Read if buddy is primary user or not and send it to the server
				jObjTempBuddy.put(OTHER_PLAYERS_PRIMARY_PLAYER, tempOtherPlayer.getPrimary());

				// Gender
				jObjTempBuddy.put(OTHER_PLAYERS_GENDER, tempOtherPlayer.getGender());

				// BuddyID
				jObjTempBuddy.put(BUDDY_ID, tempOtherPlayer.getBuddyId());

				// ----- Creating JSONArray to hold holeScore for OtherPlayer
				JSONArray jArrayScore = new JSONArray();
				for (OtherPlayersScoreItem tempScoreItem : tempOtherPlayer.getScore()){ // Going thru all of the holeScores of one otherPlayer

					// Creating temporary json object
					JSONObject jObjTempScoreItem = new JSONObject();

					jObjTempScoreItem.put(FAIRWAY_NO, tempScoreItem.getHoleNo());

					jObjTempScoreItem.put(OTHER_PLAYERS_SCORE, tempScoreItem.getScore());

					// Putts
					jObjTempScoreItem.put(OTHER_PLAYERS_PUTTS, tempScoreItem.getPutts());

					// Bpu
					jObjTempScoreItem.put(BPU, tempScoreItem.getBpu());

					// Add the score item to overal score array
					jArrayScore.put(jObjTempScoreItem);
				} // ----- Looping through tempOtherPlayer ScoreArray ends

				// Add all scores to the OtherPlayers array
				jObjTempBuddy.put(OTHER_PLAYERS_SCORES, jArrayScore);

				// Add buddy to current jArray
				jArray.put(jObjTempBuddy);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}// ----- Looping through tempOtherPlayer array ends 
		return jArray;
	}

	/**
	 * Checks if our golf course data is old and needs to be updated from server
	 * @param courseId selected coursedId
	 * @return true if the backend has newer data
	 */
	public boolean checkIfCourseDataOld(int courseId) {

		// A null accept and content type mean no Accept header and no body.
		HttpResponseItem httpResponse = httpPost(URL_COURSE_MODIFIEDDATE + courseId, null, null, null, TOKEN_ACCESS, true);

		if (httpResponse != null){ // We got something back 

			// Removing all " from the start and end
			String httpResponseParsed = httpResponse.getResponse().replaceAll("^\"|\"$", "");

			// Formatting date from our local database
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.UK);
			// The same pattern and UTC zone are used as in checkClubsModifiedDateV2. The stored
			// course date must be written in it to compare.
			curFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

			// Parsing dates and trimming and extra whitespaces that might be in there
			Date server;
			Date phone;

			try {

				server = curFormater.parse(httpResponseParsed.trim());
				phone = curFormater.parse(mDbHandler.checkCourseModifiedDate(courseId).trim());

				// Comparing dates and returning true if backend date is newer
				if (phone != null && server != null && phone.before(server)){
					return true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
				// A date that fails to parse counts as up to date, so the stored course is kept.
				return false;

			}

		}else{

			Log.e(TAG, "No http response from server");

		}

		return false;
	}

	/**
	 * Compares the clubs modified date in the backend with the phones dates
	 * @return One of the COMPARE_ values
	 */
	public int checkClubsModifiedDateV2() {

		// This stays COMPARE_DATE_UNABLE_TO_CHECK when the request fails or any date fails to
		// parse.
		int returnValue = COMPARE_DATE_UNABLE_TO_CHECK;

		HttpResponseItem httpResponse = httpPost(URL_CLUBS_MODIFIEDDATE, null, null, null, TOKEN_ACCESS, true);

		if (httpResponse != null){ // We got something back 

			// Removing all " from the start and end
			String httpResponseParsed = httpResponse.getResponse().replaceAll("^\"|\"$", "");

			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.UK);
			// Server and stored dates share this pattern, with an offset such as +0000 after the
			// milliseconds. Locale.UK keeps the digits and separators independent of the device
			// locale.
			curFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

			try {

				Date server = curFormater.parse(httpResponseParsed.trim());
				Date phone = curFormater.parse(mSharedPrefsHandler.getClubsModifiedDate().trim());

				if (server != null){
					if (phone != null){
						// Equal dates give MATCH and an older phone date gives BACKEND. When the
						// phone is newer, the result depends on the server date saved at the last
						// sync.
						if (phone.equals(server)){
							returnValue = COMPARE_DATE_MATCH;
						}else if (phone.before(server)){
							returnValue = COMPARE_DATE_BACKEND;
						}else if (phone.after(server)){

							// Phones clubs are newer. Checking if the backend has changed since our last known date
							Date lastKnownServerModifiedDate = curFormater.parse(mSharedPrefsHandler.getClubsLastKnownServerModifiedDate().trim());

							// If the last known server date equals or is after the current one,
							// the backend hasn't changed since the last sync, so the clubs are
							// uploaded without downloading. If the backend date is newer, a merge
							// has to come first.
							if (lastKnownServerModifiedDate != null){
								if (lastKnownServerModifiedDate.equals(server)){
									returnValue = COMPARE_UPLOAD_CLUBS_DONT_UPDATE;
								}else if (lastKnownServerModifiedDate.before(server)){
									returnValue = COMPARE_UPDATE_FIRST_THEN_UPLOAD;
								}else if (lastKnownServerModifiedDate.after(server)){
									returnValue = COMPARE_UPLOAD_CLUBS_DONT_UPDATE;
								}
							}else{
								returnValue = COMPARE_UPDATE_FIRST_THEN_UPLOAD;
							}
						}
					}else{
						returnValue = COMPARE_DATE_BACKEND;
					}
				}else{
					returnValue = COMPARE_DATE_UNABLE_TO_CHECK;
				}

			} catch (ParseException e) {
				// Dates couldn't be compared
			}

		}else{
			Log.e(TAG, "No http response from server");
		}

		return returnValue;
	}

	/**
	 * Logs the user in and saves the received tokens
	 * @param email
	 * @param password
	 * @return AuthenticationItem holding the login status
	 */
	public AuthenticationItem getAuthData(String email, String password) {

		AuthenticationItem auth = new AuthenticationItem();

		Map<String, String> map = new HashMap<String, String>();
		map.put(AUTH_EMAIL, email);
		map.put(AUTH_PASSWORD, password);

		JSONObject jObject = createJsonObject(map);
		StringBuilder stringEntity = createStringEntity(jObject);
		// The login request still carries an Authorization header with the saved access token.
		// Because the token type is TOKEN_ACCESS, a 401 goes through the refresh-and-retry path in
		// httpPost.
		HttpResponseItem httpResponse = httpPost(URL_TOKEN_ACCESS, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, false);

		if (!httpResponse.getErrorStatus()){
			if (parseTokensFromHttpResult(httpResponse.getResponse())){
				auth.setSuccessStatus(true);
			}else{
				auth.setSuccessStatus(false);
				auth.setErrorMessage(parseErrorFromHttpResult(httpResponse.getResponse()));
				Log.e(TAG, "Error: Failed while writing OauthTokens");
			}
		}else{
			auth.setSuccessStatus(false);
			String error = parseErrorFromHttpResult(httpResponse.getResponse());

			// A 401 at login asks the app to log out.
			if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED){
				auth.setAppNeedsToLogout(true);
			}

			// The server's error text wins. Otherwise the message tells a connection problem apart
			// from a generic failure.
			if (error.isEmpty()){
				if (!httpResponse.getConnectionProblemStatus()){
					error = mContext.getResources().getString(R.string.serverhandler_error_generic);
				}else{
					error = mContext.getResources().getString(R.string.serverhandler_error_connection_problem);
				}
			}
			auth.setErrorMessage(error);
			Log.e(TAG, "Error: With our servers?");
		}

		return auth;
	}

	/**
	 * Refreshes the tokens with the saved refresh token
	 * @return AuthenticationItem holding the refresh status
	 */
	public AuthenticationItem refreshAuthData() {

		AuthenticationItem auth = new AuthenticationItem();
		Map<String, String> map = new HashMap<String, String>();

		String tokenRefresh = mSharedPrefsHandler.getTokenRefresh();

		// Without a saved refresh token, no request is made.
		if (tokenRefresh != null){
			map.put(TOKEN_REFRESH, tokenRefresh);

			JSONObject jObject = createJsonObject(map);
			StringBuilder stringEntity = createStringEntity(jObject);
			// TOKEN_REFRESH makes httpPost send the refresh token and not retry on 401.
			HttpResponseItem httpResponse = httpPost(URL_TOKEN_REFRESH, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_REFRESH, true);

			// The tokens are parsed even after an HTTP error. An error body simply fails to parse
			// and counts as failure.
			if (parseTokensFromHttpResult(httpResponse.getResponse())){
				auth.setSuccessStatus(true);
			}else{
				auth.setSuccessStatus(false);
				if (httpResponse.getConnectionProblemStatus()){
					auth.setConnectionError(true);
				}
				String error = parseErrorFromHttpResult(httpResponse.getResponse());
				if (!error.isEmpty()){
					auth.setErrorMessage(error);
				}else{
					auth.setErrorMessage("Something went wrong.\nOur servers are down?");
				}
				Log.e(TAG, "Error: Failed while writing OauthTokens");
			}
		}else{
			auth.setSuccessStatus(false);
			auth.setErrorMessage("RefreshToken not found. Please login again.");
		}

		return auth;
	}

	public boolean checkUserData() {
		// The result of the update is ignored, so this always returns true.
		updateUserInfo();
		return true;
	}

	/**
	 * Downloads the user info from server and saves it to shared preferences
	 * @return true on success
	 */
	public boolean updateUserInfo() {

		Log.d(TAG, "Updating user data from server");

		HttpResponseItem httpResponse = httpPost(URL_CLUBS_USERINFO, null, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

		boolean success;

		if (!httpResponse.getErrorStatus() && httpResponse.getResponse() != null){

			UserInfoItem userInfo = new UserInfoItem();

			try {
				JSONObject jObjResponse = new JSONObject(httpResponse.getResponse());

				if (!jObjResponse.isNull(USER_INFO_FIRSTNAME)){
					userInfo.setFirstname(jObjResponse.getString(USER_INFO_FIRSTNAME));
				}
				if (!jObjResponse.isNull(USER_INFO_LASTNAME)){
					userInfo.setLastname(jObjResponse.getString(USER_INFO_LASTNAME));
				}
				if (!jObjResponse.isNull(USER_INFO_HCP)){
					userInfo.setHcp((float) jObjResponse.getDouble(USER_INFO_HCP));
				}
				if (!jObjResponse.isNull(USER_INFO_MEMBERSHIP)){
					userInfo.setMembership(jObjResponse.getString(USER_INFO_MEMBERSHIP));
				}
				if (!jObjResponse.isNull(USER_INFO_GENDER)){
					userInfo.setGender(jObjResponse.getInt(USER_INFO_GENDER));
				}
				if (!jObjResponse.isNull(USER_INFO_REGISTERDATE)){
					userInfo.setRegisterDate(jObjResponse.getString(USER_INFO_REGISTERDATE));
				}

				// User info is saved only when ExtAccounts is present. Without it, the fields
				// parsed above are discarded and false is returned.
				if (!jObjResponse.isNull(USER_INFO_SOME_ACCOUNTS)){

					// Checking the linked social media accounts
					try {
						JSONArray jArraySome = jObjResponse.getJSONArray(USER_INFO_SOME_ACCOUNTS);
						for (int i = 0; i < jArraySome.length(); i++){
							JSONObject tempJObjSomeAccount = jArraySome.getJSONObject(i);
							if (!tempJObjSomeAccount.isNull(USER_INFO_SOME_PROVIDER)){
								// Provider names are compared ignoring case. Other providers are
								// ignored.
								if (tempJObjSomeAccount.getString(USER_INFO_SOME_PROVIDER).equalsIgnoreCase("facebook")){
									userInfo.setFacebook(true);
								}else if (tempJObjSomeAccount.getString(USER_INFO_SOME_PROVIDER).equalsIgnoreCase("twitter")){
									userInfo.setTwitter(true);
								}
							}
						}
					} catch (JSONException e) {
						Log.e(TAG, "Error while parsin some accounts info from Http Response: " + e);
						// An unreadable accounts array discards all the user info, not only the
						// account flags.
						return false;
					}

					if (mSharedPrefsHandler.updateUserInfo(userInfo)){
						Log.d(TAG, "Updating user data from complete");
						success = true;
					}else{
						Log.e(TAG, "Error while updating user data");
						success = false;
					}
				}else{
					success = false;
				}

			} catch (JSONException e) {
				Log.e(TAG, "Error while updating user data");
				Log.e(TAG, "Error while creating JSONObject from Http Response: " + e);
				success = false;
			}
		}else{
			Log.e(TAG, "Error while updating user data");
			Log.e(TAG, "Http statuscode: " + httpResponse.getStatusCode() + " response: " + httpResponse.getResponse());
			success = false;
		}

		return success;
	}

	/**
	 * Parses access and refresh tokens from http result and saves them
	 * @param httpResult
	 * @return true if the tokens were saved
	 */
	private boolean parseTokensFromHttpResult(String httpResult) {

		boolean success = false;

		try {
			JSONObject jObject = new JSONObject(httpResult);
			// A missing success key throws, and that counts as failure.
			boolean jsonSuccess = jObject.getBoolean(SUCCESS);
			if (jsonSuccess){
				// Both tokens must be saved. If either fails, both are cleared so no half-updated
				// pair remains.
				if (mSharedPrefsHandler.saveTokenAccess(jObject.getString(TOKEN_ACCESS)) && mSharedPrefsHandler.saveTokenRefresh(jObject.getString(TOKEN_REFRESH))){
					success = true;
				}else{
					mSharedPrefsHandler.clearAuthTokens();
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "Error creating JSONObject: " + e);
		}

		return success;
	}

	/**
	 * Parses error message from http result
	 * @param httpResult
	 * @return error message. Empty if not found
	 */
	private String parseErrorFromHttpResult(String httpResult) {

		String result = "";

		try {
			// Empty when the body isn't JSON or has no error field. Callers use the empty string
			// to pick their own message.
			result = new JSONObject(httpResult).getString(ERROR);
		} catch (JSONException e) {
			Log.e(TAG, "Error while parsing JSONObject: " + e);
		}

		return result;
	}


	public boolean downloadOldStrokesV2(int courseId, int count) {

		boolean success = false;

		// The count goes in the maxrounds query parameter.
		String url = URL_STROKES_GET_OLD_STROKES_V2 + courseId + "?maxrounds=" + count;

		HttpResponseItem httpResponse = httpPost(url, null, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);

		if (!httpResponse.getErrorStatus()){ // Data downloaded successfully.
			if (!httpResponse.getResponse().isEmpty()){
				if (addOldStrokesDataToDBV2(httpResponse.getResponse(), courseId)){
					// Success only when the strokes were stored.
					success = true;
				}
			}
		}

		return success;
	}


	private boolean addOldStrokesDataToDBV2(String httpResult, int courseId) {

		// The old strokes are removed before parsing. A JSON error afterwards leaves them deleted,
		// with nothing added in their place.
		boolean success = false;

		// First we delete previous old strokes
		boolean removeOldStrokes = mDbHandler.removeOldStrokes();

		try {

			if (removeOldStrokes){

				JSONArray jObject = new JSONArray(httpResult);

				if (jObject != null && jObject.length() > 0){ // If old strokes exist, process them

					List<OldStrokeItem> oldStrokesList = new ArrayList<OldStrokeItem>();

					for (int i = 0; i < jObject.length(); i++) { // Loop through strokes array

						// Every field is required. One missing key throws and stops the whole
						// list, and nothing is added.
						JSONObject strokeObject = jObject.getJSONObject(i);

						// Add our item to the oldStrokesList so that we can add them to database
						OldStrokeItem oldStrokeItem = new OldStrokeItem(strokeObject.getInt("FairwayID"), 
								strokeObject.getJSONObject("StartLoc").getDouble("lat"),
								strokeObject.getJSONObject("StartLoc").getDouble("lon"),
								strokeObject.getJSONObject("EndLoc").getDouble("lat"),
								strokeObject.getJSONObject("EndLoc").getDouble("lon"),
								strokeObject.getInt("ClubID"),
								strokeObject.getString("ClubType")); 

						oldStrokesList.add(oldStrokeItem);
					}// Jarray loop end

					if (oldStrokesList != null && oldStrokesList.size() > 0){
						mDbHandler.addOldStrokes(oldStrokesList);
					}
				}
				// An empty array still counts as success.
				success = true;
			}

		} catch (JSONException e) {
			// Parsing failed. Returning false
		}

		return success;
	}

	/**
	 * Loads the algorithms library
	 * @return Returns the algorithms library. Returns null on error
	 */
	public CA loadAlgorithmsLibrary(){

		CA algorithms = null;

		// An ExceptionInInitializerError while creating it is caught, so course loading goes on.
		// Callers get null.
		try {
			algorithms = new CA();
		} catch (ExceptionInInitializerError e){
			Log.e(TAG, "Error while loading library: " + e);
		}

		return algorithms;
	}

	/**
	 * Calculates extended polygon for one hole.
	 * @param algorithms
	 * @param polygonItemsArray The array of polygon points
	 * @param stickOffset Offset in meters
	 * @return The array of calculated extended polygon. Null on error
	 */
	public ArrayList<ClipperPolygonItem> calculateExtendedPolygon(CA algorithms, ArrayList<ClipperPolygonItem> polygonItemsArray, double stickOffset){

		int offsetForClipperInt = 0;

		// With fewer than three points there is no area to extend, and null is returned. For
		// origin 1 courses this leaves the hole with no tee hull points.
		if (polygonItemsArray.size() >= 3){

			// Searching for two consecutive points that differ in both coordinates
			boolean searchingForPoints = true;
			ClipperPolygonItem tempPolygonItemA = null;
			ClipperPolygonItem tempPolygonItemB = null;

			while(searchingForPoints){
				for (int i = 0; i < polygonItemsArray.size(); i++){
					if (searchingForPoints){

						tempPolygonItemA = polygonItemsArray.get(i);
						tempPolygonItemB = polygonItemsArray.get((i + 1) % polygonItemsArray.size());

						if (tempPolygonItemA != null && tempPolygonItemB != null){
							if (tempPolygonItemA.getX() != tempPolygonItemB.getX() && tempPolygonItemA.getY() != tempPolygonItemB.getY()){
								searchingForPoints = false;
							}
						}else{ // Something went wrong
							return null;
						}
					}
				}
				if (searchingForPoints){ // No such pair
					return null;
				}
			}

			// Building location objects from the found points
			Location locationA = new Location("gps");
			if (tempPolygonItemA != null){
				locationA.setLatitude(tempPolygonItemA.getX());
				locationA.setLongitude(tempPolygonItemA.getY());
			}

			Location locationB = new Location("gps");
			if (tempPolygonItemB != null){
				locationB.setLatitude(tempPolygonItemB.getX());
				locationB.setLongitude(tempPolygonItemB.getY());
			}

			if (tempPolygonItemA != null && tempPolygonItemB != null && locationA != null && locationB != null ){ // location and geopointitems ok

				String conversionFromDouble = null;

				// Calculating border offset distance in degrees. Earth circumference at equator in meters
				double offsetForClipper = (360*stickOffset) / 40030005.69665894;

				try{
					// Rounding to seven decimals and dropping the point turns the offset into an
					// integer scaled by 10^7. 0.0000449663 becomes "0.0000450", then "00000450",
					// which Integer.valueOf reads as 450.
					conversionFromDouble = String.format(Locale.UK, "%.7f", offsetForClipper).replace(".", "");
				} catch (NumberFormatException e) {
					Log.w(TAG, "Unable to parse int clip. Returning null: " + e);
				}

				if (conversionFromDouble != null){ // conversion to double value ok

					// Getting int clip to be used in algorithms clipperOffset
					offsetForClipperInt = Integer.valueOf(conversionFromDouble);

					if (algorithms != null){ // Algorithms library loaded succesfully

						// Calculate extended polygon from algorithms library
						ArrayList<ClipperPolygonItem> extendedPolygonTemp = algorithms.clipperOffset(polygonItemsArray, offsetForClipperInt);

						return extendedPolygonTemp;
					}else{
						Log.e(TAG, "ERROR: AL NULL!");
						return null; // algorithms is null
					}
				}else{
					Log.e(TAG, "ERROR: CFD!");
					return null;
				}
			}
		}else{
			Log.e(TAG, "ERROR: TFP!");
			return null;
		}
		return null;
	}

	/**
	 * Creates JSONObject from map of parameters
	 * @param params Parameters to be added to JSONObject
	 * @return JSONObject
	 */
	private JSONObject createJsonObject(Map<String, String> params) {

		// Values are strings, so every field is sent as a JSON string, including ids and flags.
		JSONObject jObject = new JSONObject();

		// Looping through all the variabled and adding them to our JSONObject to finally return it
		for (Map.Entry<String, String> entry : params.entrySet()) {
			try {
				jObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				Log.e(TAG, "Error creating JSONObject: " + e);
			}
		}

		return jObject;
	}

	/**
	 * Creates StringEntity from JSONArray
	 * @param jArray Array to be converted to StringEntity
	 * @return StringEntity object
	 */
	private StringBuilder createStringEntity(JSONArray jArray) {

		// Variable for return
		StringBuilder stringEntity = null;

		// Convert JSONArray to StringBuilder
		try {
			// Returns null only if the conversion throws. httpPost then sends no body.
			stringEntity = new StringBuilder(jArray.toString());
		} catch (NegativeArraySizeException e) {
			Log.e(TAG, "Error creating StringEntity: " + e);
		}

		return stringEntity;

	}

	/**
	 * Creates StringEntity from JSONObject
	 * @param jObject Object to be converted to StringEntity
	 * @return StringEntity object
	 */
	private StringBuilder createStringEntity(JSONObject jObject) {

		// Variable for return
		StringBuilder stringEntity = null;

		// Convert JSONObject to StringBuilder
		try {
			// Returns null only if the conversion throws. httpPost then sends no body.
			stringEntity = new StringBuilder(jObject.toString());
		} catch (NegativeArraySizeException e) {
			Log.e(TAG, "Error creating StringEntity: " + e);
		}

		return stringEntity;

	}

	/**
	 * Sends a POST request to the server. On 401 the tokens are refreshed and the request is tried again.
	 * @param url URL for the target
	 * @param stringEntity Data to be sent
	 * @param accept Accept header
	 * @param contentTypeValue Content-Type header
	 * @param tokenType Which token is used in the Authorization header
	 * @param showEntity
	 * @return HttpResponseItem
	 */
	public HttpResponseItem httpPost(String url, StringBuilder stringEntity, String accept, String contentTypeValue, String tokenType, boolean showEntity) {
		return httpPost(url, stringEntity, accept, contentTypeValue, tokenType, showEntity, true);
	}

	/**
	 * Sends the POST request. A 401 is refreshed and retried only when retryOnUnauthorized is true.
	 */
	private HttpResponseItem httpPost(String url, StringBuilder stringEntity, String accept, String contentTypeValue, String tokenType, boolean showEntity, boolean retryOnUnauthorized) {

		// Only a 200 or 202 answer fills this item with body, status code, error flag and MD5
		// status. On any other code or exception it comes back as constructed, except for a 401
		// retry, which replaces it, and a socket timeout, which sets the connection problem flag.
		HttpResponseItem httpResponseItem = new HttpResponseItem();
		String data = null;

		if (url != null && !url.isEmpty()){

			BufferedReader in = null;
			OutputStream os = null;
			HttpURLConnection connHttpPost = null;
			// boolean is changed if validation fails to handle it correctly
			boolean isMd5Ok = true;
			StringBuilder response = null;

			try {

				URL httpURL = new URL(url.replace(SharedPreferencesHandler.DEFAULT_SERVER_URL, mSharedPrefsHandler.getServerUrl()));

				connHttpPost = (HttpURLConnection) httpURL.openConnection();
				// Kept in the field so that cancelHttpPost can disconnect it
				this.connHttpPost = connHttpPost;
				// The read timeout limits each blocking read to 25 s, not the whole exchange. The
				// connect timeout gives 20 s to open the connection.
				connHttpPost.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
				connHttpPost.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
				connHttpPost.setRequestMethod("POST");

				// Check which token we are using
				if (tokenType.equals(TOKEN_REFRESH)){

					connHttpPost.setRequestProperty(AUTHORIZATION, OAUTH + "refresh_token=" + mSharedPrefsHandler.getTokenRefresh());

				}else{

					connHttpPost.setRequestProperty(AUTHORIZATION, OAUTH + "access_token=" + mSharedPrefsHandler.getTokenAccess());

				}

				// Headers
				if (accept != null && !accept.isEmpty()){
					connHttpPost.setRequestProperty(ACCEPT, accept);
				}

				// Setting parameters if added to method call. WILL SEND THEM AS JSON
				if (stringEntity != null && contentTypeValue != null && !contentTypeValue.isEmpty()){

					data = stringEntity.toString();

					// Creating Content-MD5 header from data so backend can check that our data is correct
					connHttpPost.setRequestProperty(MD5, mMd5.calculateMd5Base64(data));

					// Determine the data format
					if (contentTypeValue != null && !contentTypeValue.isEmpty()){
						connHttpPost.setRequestProperty("Content-Type", contentTypeValue);
					}

					// Charset
					connHttpPost.setRequestProperty("Content-Type", contentTypeValue + "; charset=UTF-8");
				}

				// setDoOutput(true) keeps this a POST with a body stream. The stream is opened
				// even when there is nothing to write.
				connHttpPost.setDoInput(true);
				connHttpPost.setDoOutput(true);

				// With DEVELOPER_MODE on, no body is written at all.
				if (!DEVELOPER_MODE){

					os = connHttpPost.getOutputStream();
					BufferedWriter output = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

					// Writing data, if any, to the output stream
					if (data != null){
						Log.d(TAG, "StreamWriter: Writing data.");
						output.write(data);
					}else{
						Log.d(TAG, "StreamWriter: Nothing to write.");
					}

					output.flush();
					output.close();
					os.close();
				}

				// getOutputStream has already opened the connection, and connect() on an open
				// connection does nothing. It opens the connection only when the write step above
				// is skipped.
				connHttpPost.connect();

				int responseCode = connHttpPost.getResponseCode();
				Log.d(TAG, "POST Response Code: " + responseCode);

				if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_ACCEPTED) {

					// Reading the response 
					in = new BufferedReader(new InputStreamReader(	connHttpPost.getInputStream()));

					response = new StringBuilder();
					String inputLine;

					// Parsing result
					while ((inputLine = in.readLine()) != null) {
						response.append(inputLine);
					}
					// Closing response reader
					in.close();

					// The response can hold tokens so only its length is logged
					Log.d(TAG, "Response length: " + response.length());

					// Get MD5 form header
					String serverCalculatedMd5 =  connHttpPost.getHeaderField(MD5);

					// Without a Content-MD5 header the body is taken as it is. A mismatch only
					// sets the MD5 status; the error flag comes from the status code alone.
					if (serverCalculatedMd5 != null){
						// Calculating MD5 from response
						String phoneCalculatedMd5 = mMd5.calculateMd5Base64(response.toString());
						isMd5Ok = mMd5.checkMd5Base64(serverCalculatedMd5, phoneCalculatedMd5);
					}

					httpResponseItem.setResponse(response.toString());
					httpResponseItem.setStatusCode(responseCode);
					httpResponseItem.setError(checkHttpStatusCode(httpResponseItem.getStatusCode()));
					httpResponseItem.setMd5Status(isMd5Ok);

				}else{
					// if 401 refresh authToken and try again. A failing refresh request is not refreshed again
					if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED){

						// A refresh request never retries itself, so a 401 on the refresh endpoint
						// ends here instead of recursing. After a successful refresh the whole
						// request is sent again with the new access token, and that result
						// replaces this one.
						if (retryOnUnauthorized && !tokenType.equals(TOKEN_REFRESH) && refreshAuthData().getSuccesStatus()){
							// Refreshed token ok, but we need to redo previous connection.
							httpResponseItem = httpPost(url, stringEntity, accept, contentTypeValue, tokenType, showEntity, false);
						}
						// Tokens are cleared only when the final body reads "Not Authorized",
						// ignoring case, which makes the app ask for a new login.
						if (httpResponseItem.getResponse().equalsIgnoreCase("Not Authorized")){ // Removing old tokens so that the app logs in again
							mSharedPrefsHandler.clearAuthTokens();
						}
					}
				}

			} catch (SSLPeerUnverifiedException e) {
				Log.e(TAG, "SSL Peer Unverfied Exception: " + e);
			} catch(SocketTimeoutException e){ // Socket timeout
				Log.e(TAG, "Socket Timeout Exception: " + e);
				// Only socket timeouts count as connection problems. SSL and other exceptions
				// leave the flag unset, so callers show their generic message.
				httpResponseItem.setConnectionProblem(true);
			} catch(Exception e){ // Catch all other exceptions
				Log.e(TAG, "Something went wrong " + e);
			} finally {
				if (in != null){
					try {
						in.close();
					} catch (IOException e) {
						Log.e(TAG, "Error while closing reader: " + e);
					}
				}
				if (os != null){
					try {
						os.close();
					} catch (IOException e) {
						Log.e(TAG, "Error while closing stream: " + e);
					}
				}
				if (connHttpPost != null){
					connHttpPost.disconnect();
				}
			}

			this.connHttpPost = null;

		}
		return httpResponseItem;
	}
	/**
	 * Cancels the http post connection  
	 */
	public void cancelHttpPost(){
		// This may be called from another thread while httpPost blocks. Disconnecting makes the
		// pending call end in its exception handler, which returns the item as constructed.
		try {
			HttpURLConnection conn = connHttpPost;
			if (conn != null){
				conn.disconnect();
			}
		}catch(Exception e){
			Log.e(TAG, "SW Tried to close network http post from mainui?");
		}
	}

	/**
	 * Checks the response codes
	 * @param statusCode
	 * @return returns false if response codes are fine
	 */
	private boolean checkHttpStatusCode(int statusCode){
		boolean isError = false;

		// Only the codes listed here count as errors. Any other code, for example 201, maps to no
		// error.
		switch (statusCode){
		case HttpURLConnection.HTTP_OK: isError = false; break; // not error
		case HttpURLConnection.HTTP_NO_CONTENT: isError = true; break;
		case HttpURLConnection.HTTP_BAD_REQUEST: isError = true; break;
		case HttpURLConnection.HTTP_UNAUTHORIZED: isError = true; break;
		case HttpURLConnection.HTTP_PAYMENT_REQUIRED: isError = true; break; 
		case HttpURLConnection.HTTP_FORBIDDEN: isError = true; break; 
		case HttpURLConnection.HTTP_NOT_FOUND: isError = true; break; 
		case HttpURLConnection.HTTP_INTERNAL_ERROR: isError = true; break; 
		case HttpURLConnection.HTTP_NOT_IMPLEMENTED: isError = true; break; 
		case HttpURLConnection.HTTP_BAD_GATEWAY: isError = true; break; 
		case HttpURLConnection.HTTP_UNAVAILABLE: isError = true; break; 
		}

		return isError;


	}

	/**
	 * Sending user locations is not in use
	 * @return always -1
	 */
	public int sendLocationsToServer(long roundId){
		return -1;
	}

	/**
	 * Sending all user locations is not in use
	 * @return always -1
	 */
	public int sendAllLocationsToServer(){
		return -1;
	}

	/**
	 * Creates JSONArray from list of UserLocationItems which are used to upload locations to server.
	 * @param locationItemsArray Items to be added to JSONArray
	 * @return JSONArray			Returns JSONArray that can be uploaded to server.
	 */
	private JSONArray createLocationsJsonArray(ArrayList<UserLocationItem> locationItemsArray) {

		long startTime = System.currentTimeMillis();
		JSONArray jArray = new JSONArray();

		for (UserLocationItem locationItem : locationItemsArray){

			JSONObject jObject = new JSONObject();

			try {

				long roundId = mDbHandler.getServerRoundId(locationItem.getRoundId());
				// Each location item gives exactly one array entry, in list order.
				if (roundId != -1 || roundId != 0){ // allowed value
					jObject.put(ROUND_ID, roundId);
					jObject.put(HOLE_SETS_HOLE_ID, locationItem.getHoleId());
					jObject.put(LAT, locationItem.getUserLatitude());
					jObject.put(LON, locationItem.getUserLongitude());
					jObject.put(ACCURACY, locationItem.getUserAccuracy());
					jObject.put(USER_LOCATIONS_TIMESTAMP, locationItem.getTime());
				}

			} catch (JSONException e) {
				Log.e(TAG, "User trails: Error while creating locations JSONArray to server: " + e);
			}

			// Add the location to JSONArray
			jArray.put(jObject);
		}

		long endTime = System.currentTimeMillis();
		long elapsedTime = endTime - startTime;

		return jArray;

	}

	public int sendRoundStartStatusV2(long roundId, int courseId){
		
		// Creating JSONObject that will be sent to server
		JSONObject jObject = createStartRoundJsonObject(roundId, courseId);
		
		// Creating stringEntity from jObject to be sent to server
		StringBuilder stringEntity = createStringEntity(jObject);
		HttpResponseItem httpResponse = httpPost(URL_ROUND_START_V2, stringEntity, CONTENT_APPLICATION_JSON, CONTENT_APPLICATION_JSON, TOKEN_ACCESS, true);
		
		// 0 when no RoundID came back.
		int serverRoundID = parseHttpResultServerRoundId(httpResponse.getResponse());

		return serverRoundID;
	}
	
	private JSONObject createStartRoundJsonObject(long roundId, int courseId) {

		// Creating local JSONObject for the return value 
		JSONObject jObjStartRound = new JSONObject();

		// ServerRoundId
		int serverRoundId = mDbHandler.getServerRoundId(roundId);

		int teeId = mDbHandler.getRoundTeeId(roundId);
		int holeSetId = mDbHandler.getRoundHoleSetId(roundId);

		String btAddress = mSharedPrefsHandler.getWdMacAddress();

		boolean roundDataSuccess = false;

		// Add round variables to JSON
		try {
			jObjStartRound.put(GOLF_COURSE_ID, courseId);
			jObjStartRound.put(ROUND_ID, serverRoundId);

			if (btAddress.isEmpty()){
				jObjStartRound.put(HD_ID, JSONObject.NULL);
			}else{
				jObjStartRound.put(HD_ID, btAddress);
			}

			jObjStartRound.put(HOLE_SETS_ID, holeSetId);

			jObjStartRound.put(TEE_ID, teeId);

			roundDataSuccess = true;

		} catch (JSONException e) {
			// Round data failed. Handled below
		}

		
		// Returning null if round start data couldn't be created
		if (!roundDataSuccess){
			// Null tells the caller that the round data couldn't be built.
			jObjStartRound = null;
		}
		return jObjStartRound;
	}
	
	
	
	
	public void updateServerRoundIDs() {

		ArrayList<String> roundIds = mDbHandler.getAllZeroServerRoundIDs();

		for (int i=0; i < roundIds.size(); i++){

			// Temporary string array to be separated
			String[] parts = roundIds.get(i).split(":");
			int roundId = Integer.valueOf(parts[0]);
			int courseId = Integer.valueOf(parts[1]);
			
			int serverRoundId = sendRoundStartStatusV2(roundId, courseId);
			
			// Updating roundId in DB  so it's not 0
			if (serverRoundId != 0){
				mDbHandler.setServerId(roundId, serverRoundId);
			}
			
		}

	}

}
