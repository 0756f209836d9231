package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.AutomaticHoleObject;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.CourseDataFwayObject;
import com.elvofen.caddieon.items.CourseDataHazardObject;
import com.elvofen.caddieon.items.CourseDataHoleForMapsItem;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.CourseDataHoleSetHoleItem;
import com.elvofen.caddieon.items.CourseDataHoleSetObject;
import com.elvofen.caddieon.items.CourseDataTeeDataItem;
import com.elvofen.caddieon.items.CourseDataTeeObject;
import com.elvofen.caddieon.items.CourseDataTeesItem;
import com.elvofen.caddieon.items.CourseInfoItem;
import com.elvofen.caddieon.items.CoursesListItem;
import com.elvofen.caddieon.items.CustomPinItem;
import com.elvofen.caddieon.items.DbReturnAddClubsObject;
import com.elvofen.caddieon.items.FWaySetSpinnerItem;
import com.elvofen.caddieon.items.FairwaysHitItem;
import com.elvofen.caddieon.items.GameHistoryRoundsItem;
import com.elvofen.caddieon.items.GeoPointItem;
import com.elvofen.caddieon.items.GreenStatisticsItem;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.LastPlayedCourseItem;
import com.elvofen.caddieon.items.OldStrokeItem;
import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.OtherPlayersScoreItem;
import com.elvofen.caddieon.items.RoundInfoDataItem;
import com.elvofen.caddieon.items.ScoreItem;
import com.elvofen.caddieon.items.ScorecardItem;
import com.elvofen.caddieon.items.ScorecardStatisticsItem;
import com.elvofen.caddieon.items.StartAndEndTimeItem;
import com.elvofen.caddieon.items.StatisticsItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.items.StrokeListItem;
import com.elvofen.caddieon.items.TeeSpinnerItem;
import com.elvofen.caddieon.items.UserLocationItem;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHandler";

    /**
     * If you change db schema or db data, increase version number by one.
     */
    private static final int DATABASE_VERSION = 15;
    /**
     * Changing the file name makes SQLiteOpenHelper start a new empty database through onCreate,
     * and the old file with its saved rounds is left unread. DATABASE_VERSION may only go up: the
     * default onDowngrade, which is not overridden here, throws when the stored version is higher
     * than the one passed to the constructor.
     */
    private static final String DATABASE_NAME = "CaddieONDatabase";
    private static final boolean DEVELOPER_MODE = false;

    //DB variables
    private static final String CREATE_TABLE = "CREATE TABLE ";
    /**
     * Each fragment starts with a space, and END_COMMA ends with one, so the pieces can be joined
     * without adding separators. For example, CREATE_TABLE + "Rounds" + ROW_START + "RoundID" +
     * INTEGER + PRIMARY_KEY + ROW_END gives "CREATE TABLE Rounds ( RoundID INTEGER PRIMARY KEY
     * );".
     */
    private static final String ROW_START = " ( ", ROW_STOP = " ) ";
    private static final String ROW_END = " );";
    private static final String TEXT = " TEXT", INTEGER = " INTEGER", REAL = " REAL", AUTOINCREMENT = " AUTOINCREMENT";
    private static final String PRIMARY_KEY = " PRIMARY KEY", NOT_NULL = " NOT NULL", ON_DELETE_CASCADE = " ON DELETE CASCADE", ON_UPDATE_CASCADE = " ON UPDATE CASCADE";
    /**
     * DEFAULT_START and DEFAULT_END wrap the default value in single quotes, so DEFAULT_START +
     * "0" + DEFAULT_END gives " DEFAULT '0'". A value that contains a single quote would end the
     * literal early and break the statement.
     */
    private static final String DEFAULT_START = " DEFAULT \'", DEFAULT_END = "\'";
    private static final String REFERENCES = " REFERENCES ";
    private static final String END_COMMA = ", ";

    //Course data tables-----------------------------------------------------------------

    //CourseInfo
    private static final String TABLE_COURSE_INFO = "CourseInfo";
    /**
     * These public strings are the column names stored in the database file. Changing one alters
     * the schema only for fresh installs that go through onCreate. Existing databases keep the old
     * column until an update step renames it, and queries that use the new string fail on those
     * databases until then.
     */
    public static final String COURSE_INFO_ID = "CourseId";
    public static final String COURSE_INFO_NAME = "Name";
    public static final String COURSE_INFO_COUNTRY = "Country";
    public static final String COURSE_INFO_CITY = "City";
    public static final String COURSE_INFO_STREETADDRESS = "StreetAddress";
    public static final String COURSE_INFO_STREETADDRESS2 = "StreetAddress2";
    public static final String COURSE_INFO_ZIPCODE = "ZipCode";
    public static final String COURSE_INFO_EMAIL = "Email";
    public static final String COURSE_INFO_PHONE = "Phone";
    public static final String COURSE_INFO_URL = "Url";
    public static final String COURSE_INFO_DESCRIPTION = "Description";
    public static final String COURSE_INFO_MODIFIEDDATE = "ModifiedDate";
    public static final String COURSE_INFO_PIN_MODIFIEDDATE = "PinModifiedDate";
    public static final String COURSE_INFO_RATING = "Rating";
    public static final String COURSE_INFO_FAVORITE = "Favorite";
    public static final String COURSE_INFO_ORIGIN = "Origin";

    //CourseHole
    private static final String TABLE_COURSE_HOLE = "CourseHole";
    public static final String COURSE_HOLE_ID = "HoleId";
    public static final String COURSE_HOLE_PAR = "Par";
    public static final String COURSE_HOLE_PAR_FEMALE = "ParF";
    public static final String COURSE_HOLE_LENGTH = "Length";
    public static final String COURSE_HOLE_GREEN_BACK_LAT = "GreenBackLat";
    public static final String COURSE_HOLE_GREEN_MIDDLE_LAT = "GreenMiddleLat";
    public static final String COURSE_HOLE_GREEN_FRONT_LAT = "GreenFrontLat";
    public static final String COURSE_HOLE_GREEN_BACK_LON = "GreenBackLon";
    public static final String COURSE_HOLE_GREEN_MIDDLE_LON = "GreenMiddleLon";
    public static final String COURSE_HOLE_GREEN_FRONT_LON = "GreenFrontLon";
    public static final String COURSE_HOLE_TEE_MIDDLE_LAT = "TeeMiddleLat";
    public static final String COURSE_HOLE_TEE_MIDDLE_LON = "TeeMiddleLon";
    public static final String COURSE_HOLE_FWAY_ID = "FairwayId";
    public static final String COURSE_HOLE_FLAG_LON = "FlagLon";
    public static final String COURSE_HOLE_FLAG_LAT = "FlagLat";

    //CourseHoleSets
    private static final String TABLE_COURSE_HOLE_SETS = "CourseHoleSets";
    public static final String COURSE_HOLE_SETS_ID = "HoleSetId";
    public static final String COURSE_HOLE_SETS_NAME = "HoleSetName";

    //CourseHoleSetHoles
    private static final String TABLE_COURSE_HOLE_SETS_HOLES = "CourseHoleSetsHoles";
    public static final String COURSE_HOLE_SETS_HCP = "HoleHcp";
    public static final String COURSE_HOLE_SETS_HCP_FEMALE = "HoleHcpF";
    public static final String COURSE_HOLE_SETS_NO = "HoleNo";

    //CourseHoleFairwayGeoData
    private static final String TABLE_COURSE_HOLE_FAIRWAY_GEODATA = "CourseHoleFairwayGeoData";
    public static final String INDEX = "i";
    public static final String LAT = "Lat";
    public static final String LON = "Lon";
    /**
     * Several constants share a value: "Accuracy" here and in USER_STROKES_ACCURACY, "Par" in
     * COURSE_HOLE_PAR and USER_ROUNDS_SCORECARD_PAR, "Email" in COURSE_INFO_EMAIL and
     * SETTINGS_USER_EMAIL, and "Remove", "TagUID", "Gender", "Bpu" and "FlagLon" likewise. The
     * constants are separate, so changing one leaves the other pointing at the old name.
     */
    public static final String ACCURACY = "Accuracy";
    public static final String TIMESTAMP = "TimeStamp";


    //CourseHoleGreenGeoData
    private static final String TABLE_COURSE_HOLE_GREEN_GEODATA = "CourseHoleGreenGeoData";
    public static final String LAT_BACK = "BackLat";
    public static final String LAT_MIDDLE = "MiddleLat";
    public static final String LAT_FRONT = "FrontLat";
    public static final String LON_BACK = "BackLon";
    public static final String LON_MIDDLE = "MiddleLon";
    public static final String LON_FRONT = "FrontLon";

    //CourseHoleBorder
    private static final String TABLE_COURSE_HOLE_BORDER = "CourseHoleBorder";

    //CourseHoleTeeCHull
    private static final String TABLE_COURSE_HOLE_TEE_C_HULL_GEODATA = "CourseHoleTeeCHull";

    //CourseTees
    private static final String TABLE_COURSE_TEES = "CourseHoleTees";
    public static final String COURSE_TEES_ID = "TeeID";
    public static final String COURSE_TEES_NAME = "TeeName";

    //CourseTeesData
    private static final String TABLE_COURSE_TEES_DATA = "CourseHoleTeesData";
    public static final String COURSE_TEES_DATA_CR = "CR";
    public static final String COURSE_TEES_DATA_SLOPE = "Slope";
    public static final String COURSE_TEES_DATA_GENDER = "Gender";

    //CourseHoleTeesGeoData
    private static final String TABLE_COURSE_TEES_GEODATA = "CourseHoleTeesGeoData";
    public static final String COURSE_TEES_GEODATA_ID = "TeeGeoID";

    //Course Hazards
    public static final String COURSE_HAZARDS_TYPE = "Type";
    public static final String COURSE_HAZARDS_ID = "HazardId";
    public static final String COURSE_HAZARDS_SIDE = "SideId";

    //CourseHazards
    private static final String TABLE_COURSE_HAZARDS = "CourseHazards";

    //CourseHazards GeoData
    private static final String TABLE_COURSE_HAZARDS_GEODATA = "CourseHazardsGeoData";

    //CourseHazards BBox
    private static final String TABLE_COURSE_HAZARDS_BBOX = "CourseHazardsBBox";

    //----------------------------------------------------------------------------------

    //User score tables------------------------------------------------------------------

    //Player Rounds
    private static final String TABLE_ROUNDS = "Rounds";
    public static final String USER_ROUNDS_ID = "RoundID";
    public static final String USER_ROUNDS_SERVERID = "ServerRoundID";
    public static final String USER_ROUNDS_STARTTIME = "StartTime";
    public static final String USER_ROUNDS_ENDTIME = "EndTime";
    public static final String USER_ROUNDS_COMMENT = "Comment";
    public static final String USER_ROUNDS_STATUS = "RoundStatus";
    public static final String USER_ROUNDS_UPLOAD_STATUS = "UploadStatus";
    public static final String USER_ROUNDS_FULL_VERSION = "FullVersion";
    public static final String USER_ROUNDS_STROKES_COUNT = "StrokesCount";
    public static final String USER_ROUNDS_SHARING_FLAG = "SharingFlag";

    //Player Rounds Statistics
    private static final String TABLE_ROUNDS_STATISTICS = "RoundsStatistics";
    public static final String USER_ROUNDS_STATISTICS_GREENS_IN_REGULATION = "GIRs";
    public static final String USER_ROUNDS_STATISTICS_FAIRWAYS_HIT = "FairwaysHit";
    public static final String USER_ROUNDS_STATISTICS_FAIRWAYS_HIT_LEFT = "FwayHitLeft";
    public static final String USER_ROUNDS_STATISTICS_FAIRWAYS_HIT_RIGHT = "FwayHitRight";
    public static final String USER_ROUNDS_STATISTICS_SCRAMBLING = "Scrambling";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GREEN0 = "Ppr0";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GREEN1 = "Ppr1";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GREEN2 = "Ppr2";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GREEN3 = "Ppr3";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GREEN4_OR_MORE = "Ppr4OrMore";
    public static final String USER_ROUNDS_STATISTICS_EAGLES = "Eagles";
    public static final String USER_ROUNDS_STATISTICS_BIRDIES = "Birdie";
    public static final String USER_ROUNDS_STATISTICS_PARS = "Pars";
    public static final String USER_ROUNDS_STATISTICS_BOGEYS = "Bogeys";
    public static final String USER_ROUNDS_STATISTICS_DOUBLE_BOGEYS = "DBogeys";
    public static final String USER_ROUNDS_STATISTICS_TRIPLE_BOGEY_OR_WORSE = "TBogeyOrWorse";
    public static final String USER_ROUNDS_STATISTICS_TOTAL_PUTTS = "TotalPutts";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GIR0 = "PprGIR0";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GIR1 = "PprGIR1";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GIR2 = "PprGIR2";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GIR3 = "PprGIR3";
    public static final String USER_ROUNDS_STATISTICS_PUTTS_PER_GIR4_OR_MORE = "PprGIR4OrMore";
    public static final String USER_ROUNDS_STATISTICS_CHIP_UP_AND_DOWN = "ChipUpAndDown";
    public static final String USER_ROUNDS_STATISTICS_CHIP_IN = "ChipIn";
    public static final String USER_ROUNDS_STATISTICS_LONGEST_DRIVE = "LongestDrive";
    public static final String USER_ROUNDS_STATISTICS_STABLEFORD_POINTS = "StablefordPoints";
    public static final String USER_ROUNDS_STATISTICS_SAND_SAVES = "SandSaves";
    public static final String USER_ROUNDS_STATISTICS_DOUBLE_EAGLES = "DEagles";

    //Player Rounds Scorecard
    private static final String TABLE_ROUNDS_SCORECARD = "RoundsScorecard";
    public static final String USER_ROUNDS_SCORECARD_PAR = "Par";
    public static final String USER_ROUNDS_SCORECARD_SCORE_P1 = "P1Score";
    public static final String USER_ROUNDS_SCORECARD_PUTTS_P1 = "P1Putts";
    public static final String USER_ROUNDS_SCORECARD_BPU_P1 = "P1Bpu";
    public static final String USER_ROUNDS_SCORECARD_SCORE_P2 = "P2Score";
    public static final String USER_ROUNDS_SCORECARD_PUTTS_P2 = "P2Putts";
    public static final String USER_ROUNDS_SCORECARD_BPU_P2 = "P2Bpu";
    public static final String USER_ROUNDS_SCORECARD_SCORE_P3 = "P3Score";
    public static final String USER_ROUNDS_SCORECARD_PUTTS_P3 = "P3Putts";
    public static final String USER_ROUNDS_SCORECARD_BPU_P3 = "P3Bpu";
    public static final String USER_ROUNDS_SCORECARD_SCORE_P4 = "P4Score";
    public static final String USER_ROUNDS_SCORECARD_PUTTS_P4 = "P4Putts";
    public static final String USER_ROUNDS_SCORECARD_BPU_P4 = "P4Bpu";
    public static final String USER_ROUNDS_SCORECARD_STABLEFORD_P1 = "P1Stable";
    public static final String USER_ROUNDS_SCORECARD_STABLEFORD_P2 = "P2Stable";
    public static final String USER_ROUNDS_SCORECARD_STABLEFORD_P3 = "P3Stable";
    public static final String USER_ROUNDS_SCORECARD_STABLEFORD_P4 = "P4Stable";

    //User Rounds Pin locations
    private static final String TABLE_ROUNDS_PIN_LOCATIONS = "RoundsPinLocations";

    //0 = upload pending, 1 = uploaded.
    public static final int STATUS_UPLOAD_PENDING = 0;
    public static final int STATUS_UPLOADED = 1;

    //0 = Ongoing, 1 = Finished.
    public static final int STATUS_ONGOING = 0;
    public static final int STATUS_FINISHED = 1;

    //User Strokes
    private static final String TABLE_ROUNDS_HOLE_STROKES = "RoundsStrokes";
    public static final String USER_STROKES_ID = "StrokeId";
    public static final String USER_STROKES_PARAMETER_TYPE = "ParamType";
    public static final String USER_STROKES_TIME = "Time";
    public static final String USER_STROKES_LIE = "Lie";
    public static final String USER_STROKES_NO = "StrokeNo";
    public static final String USER_STROKES_BPU = "Bpu";
    public static final String USER_STROKES_REMOVE = "Remove";
    public static final String USER_STROKES_PTY = "Pty";
    public static final String USER_STROKES_HD = "Hd";
    public static final String USER_STROKES_LIE_SIDEID = "LieSideId";
    public static final String USER_STROKES_ACCURACY = "Accuracy";
    public static final int TYPE_STROKES_BPU_DETECTED = -2;
    public static final int PTY_TYPE_NORMAL_STROKE = 0;
    public static final int PTY_TYPE_PENALTY_OTHER = 1;
    public static final int PTY_TYPE_PENALTY_OTHER_2 = 2;

    //Tracking Settings
    public static final String SETTINGS_TRACKING = "Tracking";
    public static final String SETTINGS_USER_EMAIL = "Email";

    //User clubs
    private static final String TABLE_USER_CLUBS = "PlayerClubs";
    public static final String USER_CLUBS_PLAYER_CLUB_ID = "PlayerClubID";
    public static final String USER_CLUBS_ID = "ClubId";
    public static final String USER_CLUBS_NAME = "ClubName";
    public static final String USER_CLUBS_VENDOR = "Vendor";
    /**
     * The stored column name is "OtherInfo" even though the constant is called MODEL. Keep the
     * string as it is, because existing databases already have this column.
     */
    public static final String USER_CLUBS_MODEL = "OtherInfo";
    public static final String USER_CLUBS_TYPE = "ClubType";
    public static final String USER_CLUBS_LOFT = "Loft";
    public static final String USER_CLUBS_CREATE_DATE = "CreatedDate";
    /**
     * This column name starts with a lowercase letter, unlike the others. SQLite matches column
     * names without regard to case, so "ModifiedDate" would refer to the same column.
     */
    public static final String USER_CLUBS_MODIFIEDDATE = "modifiedDate";
    public static final String USER_CLUBS_SORT_ORDER = "SortOrder";
    public static final String USER_CLUBS_TYPE_SORT_ORDER = "TypeSO";
    public static final String USER_CLUBS_TAGUID = "TagUID";
    public static final String USER_CLUBS_ISACTIVE = "IsActive";
    public static final String USER_CLUBS_REMOVE = "Remove";

    //Tag Club-sets
    public static final String USER_CLUBSET_ID = "ClubSetID";
    public static final String USER_CLUBSET_NAME = "ClubSetName";
    public static final String USER_CLUBSET_NO = "ClubSetNo";

    //Player locations
    private static final String TABLE_USER_LOCATIONS = "UserLocations";
    public static final String USER_LOCATION_ID = "LocationID";
    public static final String USER_LOCATION_HOLE_ID = "HoleID";
    public static final String USER_PENALTY_ID = "PenaltyId";

    //User Old Strokes
    private static final String TABLE_USER_OLD_STROKES = "OldStrokes";
    public static final String USER_OLD_STROKES_STROKE_ID = "StrokeId";
    public static final String USER_OLD_STROKES_ROUND_ID = "RoundId";
    public static final String USER_OLD_STROKES_COURSE_ID = "CourseId";
    public static final String USER_OLD_STROKES_HOLE_ID = "HoleId";
    public static final String USER_OLD_STROKES_STROKE_TIME = "StrokeTime";
    public static final String USER_OLD_STROKES_INDEX = "Indexi";
    public static final String USER_OLD_STROKES_NO = "No";
    public static final String USER_OLD_STROKES_IS_PENALTY = "IsPenalty";
    public static final String USER_OLD_STROKES_START_DATE = "StartDate";
    public static final String USER_OLD_STROKES_START_LAT = "StartLat";
    public static final String USER_OLD_STROKES_START_LON = "StartLon";
    public static final String USER_OLD_STROKES_END_DATE = "EndDate";
    public static final String USER_OLD_STROKES_END_LAT = "EndLat";
    public static final String USER_OLD_STROKES_END_LON = "EndLon";
    public static final String USER_OLD_STROKES_FLAG_POSITION_LON = "FlagLon";
    public static final String USER_OLD_STROKES_FLAG_POSITION_LAT = "FlagLat";
    public static final String USER_OLD_STROKES_SURFACE = "Surface";
    public static final String USER_OLD_STROKES_CLUB_ID = "ClubId";
    public static final String USER_OLD_STROKES_CLUB_TYPE = "ClubType";

    //User pin marker
    private static final String TABLE_USER_PIN_MARKER_TAG = "PlayerPinMarker";
    public static final String USER_PIN_MARKER_ID = "MarkerID";
    public static final String USER_PIN_MARKER_TAGUID = "TagUID";

    //------------------------------------------------------------------------------

    //Other players info table
    //--------------------
    private static final String TABLE_OTHER_PLAYERS = "OtherPlayers";
    public static final String OTHER_PLAYERS_BUDDY_ID = "BuddyId";
    public static final String OTHER_PLAYERS_PLAYER_NO = "PlayerNo";
    public static final String OTHER_PLAYERS_FIRSTNAME = "FirstName";
    public static final String OTHER_PLAYERS_LASTNAME = "LastName";
    public static final String OTHER_PLAYERS_GENDER = "Gender";
    public static final String OTHER_PLAYERS_HCP = "Hcp";

    //--------------------
    //Other players score table
    //--------------------
    private static final String TABLE_OTHER_PLAYERS_SCORE = "OtherPlayersScore";
    public static final String OTHER_PLAYERS_HOLE_NO = "HoleNo";
    public static final String OTHER_PLAYERS_SCORE = "Score";
    public static final String OTHER_PLAYERS_PUTTS = "Putts";
    public static final String OTHER_PLAYERS_PENALTIES = "Penalties";
    public static final String OTHER_PLAYERS_BPU = "Bpu";
    //------------------------------------------------------------------------------

    //Geodata type index
    private static final int TYPE_GEODATA_FWAY = 1;
    private static final int TYPE_BORDER_HOLE = 2;
    private static final int TYPE_GEODATA_GREEN = 3;
    private static final int TYPE_GEODATA_HOLE_TEE = 4;
    private static final int TYPE_GEODATA_HOLE_TEE_CHULL = 5;
    private static final int TYPE_GEODATA_HAZARD = 6;
    private static final int TYPE_BBOX_HAZARD = 7;

    /**
     * These two values and TYPE_UPLOAD_ROUND and TYPE_UPLOAD_HOLE both use 1 and 2, so a value on
     * its own does not show which of the two sets it comes from.
     */
    public static final int TYPE_MOVE_STROKES_TO_NEXT = 1;
    public static final int TYPE_MOVE_STROKES_TO_PREVIOUS = 2;

    public static final int TYPE_UPLOAD_ROUND = 1;
    public static final int TYPE_UPLOAD_HOLE = 2;

    private static Context sContext;
    private MyMath mMyMath;
    private SharedPreferencesHandler mSharedPrefsHandler;
    private LocationAlgorithm mLocationAlgorithm;

    /**
     * Constructing the helper does not open or create the file. SQLiteOpenHelper waits until the
     * first getReadableDatabase or getWritableDatabase call before running onCreate, onUpgrade and
     * onOpen. sContext is static, so each new instance replaces the context seen through it by all
     * instances, and every construction hands this new instance to DatabaseManager again.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        sContext = context;
        mMyMath = new MyMath(sContext);
        mSharedPrefsHandler = new SharedPreferencesHandler(context);
        mLocationAlgorithm = new LocationAlgorithm();
        DatabaseManager.initializeInstance(this);
    }

    /**
     * This runs only when the database file does not exist yet, and no updateXtoY step runs after
     * it. The create methods must therefore build the full version 15 schema on their own. Any
     * change made in a new update step has to be mirrored in the matching create method, or fresh
     * installs and upgraded installs end up with different tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Course info tables
        createTableCourseInfo(db);
        createTableCourseHole(db);
        createTableCourseHoleSets(db);
        createTableCourseHoleSetHoles(db);
        createTableCourseHoleGeoData(db);
        createTableCourseHoleBorder(db);
        createTableCourseHoleGreenGeoData(db);
        createTableCourseHoleTeeCHull(db);
        createTableCourseTees(db);
        createTableCourseTeesData(db);
        createTableCourseTeesGeodata(db);
        createTableCourseHazards(db);
        createTableCourseHazardsGeodata(db);
        createTableCourseHazardsBBox(db);

        //Score tables
        createTableUserRounds(db);
        createTableUserRoundsStatistics(db);
        createTableUserRoundsScorecard(db);
        createTableUserRoundsPinLocations(db);
        createTableOtherPlayers(db);
        createTableOtherPlayersScore(db);
        createTableUserStrokes(db);
        createTableUserClubs(db);
        createTableUserLocationsV2(db);
        createTableUserOldStrokes(db);
        createTablePinMarker(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "DB - Upgrading database from " + oldVersion + " to " + newVersion);

        // The cases deliberately have no break. Execution starts at the stored version and falls
        // through every later step, so a database at version 3 runs update3to4 up to update14to15
        // in order. Each step can therefore assume the schema left by the one before it. When
        // DATABASE_VERSION is raised to 16, add "case 15: update15to16(db);" just above default
        // and keep this order.
        switch (oldVersion) {
            //Only run through the required updates.
            case 1:
                update1to2(db);

            case 2:
                update2to3(db);

            case 3:
                update3to4(db);

            case 4:
                update4to5(db);

            case 5:
                update5to6(db);

            case 6:
                update6to7(db);

            case 7:
                update7to8(db);

            case 8:
                update8to9(db);

            case 9:
                update9to10(db);

            case 10:
                update10to11(db);

            case 11:
                update11to12(db);

            case 12:
                update12to13(db);

            case 13:
                update13to14(db);

            case 14:
                update14to15(db);

            // This is reached directly only when oldVersion is not between 1 and 14, and then no
            // step runs and the schema stays as it was. SQLiteOpenHelper never calls onUpgrade for
            // a new file; that goes to onCreate instead.
            default:
                break;

        }

        Log.d(TAG, "DB - Upgrade complete");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Every create method below uses a plain CREATE TABLE, which throws if the table exists. That
     * is why each step drops a table before it recreates it, and why a step assumes the schema
     * left by the step before it.
     */
    private void update1to2(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade - 1 to 2");
        if (db != null && db.isOpen()) {

            // Drop tables and create new ones
            dropTable(db, "PlayerClubSetClubs");
            dropTable(db, "PlayerClubSets");
            dropTable(db, "PlayerClubs");

            createTableUserClubs(db);

            // OtherPlayersScore is dropped before OtherPlayers. They are then recreated in the
            // reverse order.
            dropTable(db, "OtherPlayersScore");
            dropTable(db, "OtherPlayers");

            createTableOtherPlayers(db);
            createTableOtherPlayersScore(db);

            Log.d("DatabaseHandler", "DB - Upgrades complete - Clearing login info");
            // Reset the clubs modified date and clear the auth tokens
            mSharedPrefsHandler.updateClubsModifiedDate("0000-00-00T00:00:00.000+0000"); // Default modified date
            mSharedPrefsHandler.clearAuthTokens();

            Log.d("DatabaseHandler", "DB - Upgrade - 1 to 2 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update2to3(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade - 2 to 3");
        if (db != null && db.isOpen()) {
            // Delete all rounds
            db.delete("Rounds", null, null);

            // Drop tables and create new ones
            dropTable(db, "OtherPlayersScore");
            dropTable(db, "OtherPlayers");

            createTableOtherPlayers(db);
            createTableOtherPlayersScore(db);

            Log.d("DatabaseHandler", "DB - Upgrade - 2 to 3 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update3to4(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade - 3 to 4");
        if (db != null && db.isOpen()) {
            // Delete all rounds
            db.delete("RoundsPenaltys", null, null);
            db.delete("RoundsStrokes", null, null);
            db.delete("Rounds", null, null);

            // Drop tables and create new ones
            dropTable(db, "RoundsPenaltys");
            dropTable(db, "RoundsStrokes");
            dropTable(db, "Rounds");

            createTableUserRounds(db);
            createTableUserStrokes(db);

            // CourseHole and CourseHoleSets reference CourseInfo with ON DELETE CASCADE. So this
            // delete also clears their rows when foreign keys are on.
            db.delete("CourseInfo", null, null);
            // CourseHoleSetsHoles references CourseHole, so the child table is dropped first. On
            // the way back, the parent is created first.
            dropTable(db, "CourseHoleSetsHoles");
            dropTable(db, "CourseHole");

            createTableCourseHole(db);
            createTableCourseHoleSetHoles(db);

            Log.d("DatabaseHandler", "DB - Upgrade - 3 to 4 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update4to5(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade - 4 to 5");
        if (db != null && db.isOpen()) {
            // Delete all rounds
            db.delete("Rounds", null, null);

            dropTable(db, "Rounds");
            dropTable(db, "OtherPlayersScore");

            createTableUserRounds(db);
            createTableUserRoundsPinLocations(db);

            createTableOtherPlayersScore(db);

            db.delete("CourseInfo", null, null);
            // The rows are cleared first, then the table is recreated with the PinModifiedDate and
            // Origin columns.
            dropTable(db, "CourseInfo");

            createTableCourseInfo(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 4 to 5 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update5to6(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 5 to 6");
        if (db != null && db.isOpen()) {
            createTableUserRoundsStatistics(db);
            createTableUserRoundsScorecard(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 5 to 6 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update6to7(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 6 to 7");
        if (db != null && db.isOpen()) {
            // Rounds keeps its schema here, and only its rows are cleared. RoundsStrokes is
            // rebuilt from scratch.
            db.delete("Rounds", null, null);
            dropTable(db, "RoundsStrokes");
            createTableUserStrokes(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 6 to 7 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update7to8(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 7 to 8");
        if (db != null && db.isOpen()) {
            db.delete("Rounds", null, null);
            db.delete("CourseInfo", null, null);

            dropTable(db, "Rounds");
            // The table named here is rebuilt by createTableCourseHoleGeoData, whose table name is
            // CourseHoleFairwayGeoData.
            dropTable(db, "CourseHoleFairwayGeoData");

            createTableUserRounds(db);
            createTableCourseHoleGeoData(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 7 to 8 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update8to9(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 8 to 9");
        // Only this step calls its create method without first checking db.
        createTableUserOldStrokes(db);
        Log.d("DatabaseHandler", "DB - Upgrade - 8 to 9 - Complete");
    }

    private void update9to10(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 9 to 10");
        if (db != null && db.isOpen()) {
            createTableUserLocations(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 9 to 10 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update10to11(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 10 to 11");
        if (db != null && db.isOpen()) {
            db.delete("UserLocations", null, null);
            dropTable(db, "UserLocations");

            // The previous UserLocations rows are discarded. The V2 table starts empty.
            createTableUserLocationsV2(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 10 to 11 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update11to12(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 11 to 12");
        if (db != null && db.isOpen()) {
            db.delete("OldStrokes", null, null);
            dropTable(db, "OldStrokes");

            // Old rows are deleted and the table is dropped, so nothing carries over into the V2
            // table.
            createTableUserOldStrokesV2(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 11 to 12 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update12to13(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 12 to 13");
        if (db != null && db.isOpen()) {
            final String[] columns = new String[]{
                    "*"
            };
            try {
                // TypeSO must already exist in PlayerClubs. This step adds no column; it only
                // fills values. An empty table leaves the loop without any update.
                Cursor cursor = db.query("PlayerClubs", columns,
                        null, null,
                        null, null, null, null);
                int id;
                String typeString;
                int typeSO;
                // Fill in the club type sort order for every stored club
                while (cursor.moveToNext()) {
                    id = cursor.getInt(cursor.getColumnIndex("ClubId"));
                    typeString = cursor.getString(cursor.getColumnIndex("ClubType"));
                    typeSO = getClubTypeSortOrderFor(typeString);

                    ContentValues values = new ContentValues();
                    String where = "ClubId" + "= ?";
                    String[] whereArgs = new String[]{String.valueOf(id)};

                    values.put("TypeSO", typeSO);
                    // There is one update per row, keyed by ClubId, while the cursor over the same
                    // table is still open. If a SQLiteException stops the loop, the rows it has
                    // not reached keep their old TypeSO.
                    db.update("PlayerClubs", values, where, whereArgs);

                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
        } else Log.e("DatabaseHandler", "Couldn't connect to DB");
    }

    private void update13to14(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 13 to 14");
        if (db != null && db.isOpen()) {
            db.delete("CourseHoleTeesGeoData", null, null);
            dropTable(db, "CourseHoleTeesGeoData");

            createTableCourseTeesGeodata(db);
            // This runs after the tees geodata table has been rebuilt and before Origin is added
            // to CourseInfo.
            clearAllModifiedDates(db);
            // db is passed through, so the ALTER uses the upgrade's own connection.
            // DatabaseManager is neither opened nor closed here.
            updateScriptL1(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 13 to 14 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }


    private void update14to15(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 14 to 15");
        if (db != null && db.isOpen()) {
            createTablePinMarker(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 14 to 15 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    // Correct scripts:
    // Adds the Origin column to CourseInfo; opens its own connection when none is given
    private boolean updateScriptL1(SQLiteDatabase db) {
        boolean connectIsNull = false;
        boolean results = false;
        // With no connection given, one is borrowed from DatabaseManager. Only a connection
        // borrowed here is closed again, so a caller's db stays open.
        if (db == null) {
            db = DatabaseManager.getInstance().openDatabase();
            connectIsNull = true;
        }

        if (db != null && db.isOpen()) {
            try {
                // This runs on tables made by createTableCourseInfo too, and those already have
                // Origin. There the ALTER throws, the error is only logged, and the method returns
                // false. The 13 to 14 step ignores that result.
                db.execSQL("ALTER TABLE " + "CourseInfo" + " ADD COLUMN " + "Origin" + " INTEGER DEFAULT 0");
                results = true;
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "DB Error: " + e);
            }
            if (connectIsNull) DatabaseManager.getInstance().closeDatabase();
        }
        return results;
    }

    // ================================================================================= //
    // Generics                                                                              //
    // ================================================================================= //
    // Generic methods

    public void testConnectDb() {
        // This only opens and closes a connection. A failure is logged and not reported to the
        // caller.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) DatabaseManager.getInstance().closeDatabase();
        else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    public int getDbVersion() {
        // This must match the highest upgrade step, currently 14 to 15. Adding a step means
        // raising it to 16.
        return 15;
    }

    public void clearDatabase() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            clearDatabase(db);
            // PlayerClubs has just been emptied, so the unknown club row is added back. It goes in
            // on the same connection, before that connection is closed.
            createUnknownClub(db);
            DatabaseManager.getInstance().closeDatabase();
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    /**
     * This works on the caller's connection and never closes it.
     */
    private void clearDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            // Several tables declare ON DELETE CASCADE on Rounds or CourseInfo. They are emptied
            // along with them only when foreign keys are enabled on this connection. Otherwise
            // their rows stay behind.
            db.delete("Rounds", null, null);
            db.delete("PlayerClubs", null, null);
            db.delete("CourseInfo", null, null);
            db.delete("OldStrokes", null, null);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    public void exportDatabase() {
    }

    /**
     * IF EXISTS makes dropping an absent table a no-op. Any other SQL error is only logged, so the
     * upgrade step carries on with the next statement.
     */
    private void dropTable(SQLiteDatabase db, String table) {
        if (db != null && db.isOpen()) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "DB Error: " + e);
            }
        } else {
            Log.e("DatabaseHandler", "DB Error - DropTable: Unable to connect DB");
        }
    }

    // ================================================================================= //
    // Code for creating tables                                                              //
    // ================================================================================= //

    private void createTableCourseInfo(SQLiteDatabase db) {
        // The Origin default is written as the text '0'. With INTEGER affinity it is stored as the
        // number 0.
        String createTableStatement =
                "CREATE TABLE " + "CourseInfo" +
                        " ( " +
                        "CourseId" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "Name" + " TEXT, " +
                        "Description" + " TEXT, " +
                        "Url" + " TEXT, " +
                        "StreetAddress" + " TEXT, " +
                        "StreetAddress2" + " TEXT, " +
                        "ZipCode" + " TEXT, " +
                        "City" + " TEXT, " +
                        "Country" + " TEXT, " +
                        "Phone" + " TEXT, " +
                        "Email" + " TEXT, " +
                        "Rating" + " REAL, " +
                        "Favorite" + " INTEGER, " +
                        "ModifiedDate" + " TEXT, " +
                        "PinModifiedDate" + " TEXT, " +
                        "Origin" + " INTEGER DEFAULT '" + "0" +
                        "' " +
                        ");";
        if (db != null && db.isOpen()) {
            // Unlike dropTable, an SQL error here is not caught. It propagates to the caller.
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHole(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHole" +
                        " ( " +
                        "HoleId" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "CourseId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseInfo" + " ( " + "CourseId" + " ) " +
                        " ON DELETE CASCADE, " +
                        "Par" + " INTEGER, " +
                        "ParF" + " INTEGER, " +
                        "Length" + " INTEGER, " +
                        "FlagLat" + " REAL, " +
                        "FlagLon" + " REAL, " +
                        "GreenFrontLat" + " REAL, " +
                        "GreenFrontLon" + " REAL, " +
                        "GreenMiddleLat" + " REAL, " +
                        "GreenMiddleLon" + " REAL, " +
                        "GreenBackLat" + " REAL, " +
                        "GreenBackLon" + " REAL, " +
                        "TeeMiddleLat" + " REAL, " +
                        "TeeMiddleLon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleSets(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleSets" +
                        " ( " +
                        "HoleSetId" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "HoleSetName" + " TEXT, " +
                        "CourseId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseInfo" + " ( " + "CourseId" + " ) " +
                        " ON DELETE CASCADE " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleSetHoles(SQLiteDatabase db) {
        // There is no primary key. One row links a hole to a hole set, and HoleNo is NOT NULL for
        // every link. The same pair can be stored twice.
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleSetsHoles" +
                        " ( " +
                        "HoleSetId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHoleSets" + " ( " + "HoleSetId" + " ) " +
                        " ON DELETE CASCADE, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE, " +
                        "HoleNo" + " INTEGER NOT NULL, " +
                        "HoleHcp" + " INTEGER, " +
                        "HoleHcpF" + " INTEGER " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleGeoData(SQLiteDatabase db) {
        // There is no primary key, so one HoleId can have many rows. ON UPDATE CASCADE keeps
        // HoleId in step if a CourseHole id changes.
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleFairwayGeoData" +
                        " ( " +
                        "FairwayId" + " INTEGER NOT NULL, " +
                        "i" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleBorder(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleBorder" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleGreenGeoData(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleGreenGeoData" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseTees(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleTees" +
                        " ( " +
                        "TeeID" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "CourseId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseInfo" + " ( " + "CourseId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "TeeName" + " TEXT " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseTeesData(SQLiteDatabase db) {
        // Each row ties a tee to a hole set. CR and Slope are required, while Gender may be NULL.
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleTeesData" +
                        " ( " +
                        "TeeID" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHoleTees" + " ( " + "TeeID" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "HoleSetId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHoleSets" + " ( " + "HoleSetId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "CR" + " REAL NOT NULL, " +
                        "Slope" + " INTEGER NOT NULL, " +
                        "Gender" + " INTEGER " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseTeesGeodata(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleTeesGeoData" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "TeeGeoID" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleTeeCHull(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleTeeCHull" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHazards(SQLiteDatabase db) {
        // A hazard hangs off both its course and its hole. Deleting either one removes it when
        // foreign keys are on.
        String createTableStatement =
                "CREATE TABLE " + "CourseHazards" +
                        " ( " +
                        "HazardId" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "CourseId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseInfo" + " ( " + "CourseId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Type" + " INTEGER, " +
                        "SideId" + " INTEGER, " +
                        "FrontLat" + " REAL, " +
                        "FrontLon" + " REAL, " +
                        "MiddleLat" + " REAL, " +
                        "MiddleLon" + " REAL, " +
                        "BackLat" + " REAL, " +
                        "BackLon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHazardsGeodata(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHazardsGeoData" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HazardId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHazards" + " ( " + "HazardId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHazardsBBox(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHazardsBBox" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HazardId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHazards" + " ( " + "HazardId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableUserRounds(SQLiteDatabase db) {
        // AUTOINCREMENT means SQLite never reuses a RoundID, even after all rounds are deleted by
        // an upgrade step. CourseId, HoleSetId and TeeID are plain integers with no REFERENCES, so
        // deleting a course does not remove its rounds.
        String createTableStatement = "CREATE TABLE " + "Rounds" +
                " ( " +
                "RoundID" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "CourseId" + " INTEGER NOT NULL, " +
                "Name" + " TEXT, " +
                "HoleSetId" + " INTEGER NOT NULL, " +
                "TeeID" + " INTEGER NOT NULL, " +
                "ServerRoundID" + " INTEGER, " +
                "StartTime" + " TEXT NOT NULL, " +
                "EndTime" + " TEXT, " +
                "RoundStatus" + " INTEGER DEFAULT '" +
                "0" + "' NOT NULL, " +
                "UploadStatus" + " INTEGER DEFAULT '" + "0" + "' NOT NULL, " +
                "StrokesCount" + " INTEGER DEFAULT '0', " +
                "Comment" + " TEXT, " +
                "SharingFlag" + " INTEGER NOT NULL DEFAULT '1', " +
                "FullVersion" + " INTEGER NOT NULL DEFAULT '0' " +
                ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableUserRoundsStatistics(SQLiteDatabase db) {
        // There is no primary key. Nothing here stops several statistics rows for one RoundID, and
        // all of them go when that round is deleted with foreign keys on.
        String createTableStatement = "CREATE TABLE " + "RoundsStatistics" +
                " ( " +
                "RoundID" + " INTEGER NOT NULL REFERENCES " + "Rounds" + " ( " + "RoundID" +
                " )  ON DELETE CASCADE ON UPDATE CASCADE, " +
                "StablefordPoints" + " INTEGER, " +
                "DEagles" + " INTEGER, " +
                "Eagles" + " INTEGER, " +
                "Birdie" + " INTEGER, " +
                "Pars" + " INTEGER, " +
                "Bogeys" + " INTEGER, " +
                "DBogeys" + " INTEGER, " +
                "TBogeyOrWorse" + " INTEGER, " +    // Triple or worse
                "TotalPutts" + " INTEGER, " +
                "Ppr0" + " INTEGER, " +
                "Ppr1" + " INTEGER, " +
                "Ppr2" + " INTEGER, " +
                "Ppr3" + " INTEGER, " +
                "Ppr4OrMore" + " INTEGER, " +
                "PprGIR0" + " INTEGER, " +
                "PprGIR1" + " INTEGER, " +
                "PprGIR2" + " INTEGER, " +
                "PprGIR3" + " INTEGER, " +
                "PprGIR4OrMore" + " INTEGER, " +
                "LongestDrive" + " INTEGER, " +
                "GIRs" + " INTEGER, " +
                "ChipUpAndDown" + " INTEGER, " +
                "ChipIn" + " INTEGER, " +
                "SandSaves" + " INTEGER, " +      // Sand saves
                "Scrambling" + " INTEGER, " +
                "FairwaysHit" + " INTEGER, " +
                "FwayHitLeft" + " INTEGER, " +
                "FwayHitRight" + " INTEGER " +
                ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }
	
	/**
	 * Creates the table used to store the scorecards of the user's rounds.
	 */
	private void createTableUserRoundsScorecard(SQLiteDatabase db)
	{
		// The CASCADE clauses here and in the other round tables only work when foreign key
		// enforcement is on for the connection. Then deleting a round also removes its scorecard
		// rows.
		String SQL_CREATE_TABLE_USER_ROUNDS_SCORECARD = "CREATE TABLE RoundsScorecard ( "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "HoleNo INTEGER, "
				+ "Par INTEGER, "
				+ "P1Score INTEGER, "
				+ "P2Score INTEGER, "
				+ "P3Score INTEGER, "
				+ "P4Score INTEGER, "
				+ "P1Putts INTEGER, "
				+ "P2Putts INTEGER, "
				+ "P3Putts INTEGER, "
				+ "P4Putts INTEGER, "
				+ "P1Bpu INTEGER, "
				+ "P2Bpu INTEGER, "
				+ "P3Bpu INTEGER, "
				+ "P4Bpu INTEGER, "
				+ "P1Stable INTEGER, "
				+ "P2Stable INTEGER, "
				+ "P3Stable INTEGER, "
				+ "P4Stable INTEGER"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_ROUNDS_SCORECARD);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}	
	}

	private void createTableUserRoundsPinLocations(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_ROUNDS_PIN_LOCATIONS = "CREATE TABLE RoundsPinLocations ( "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "HoleId INTEGER NOT NULL, "
				+ "Lat REAL, "
				+ "Lon REAL, "
				+ "Accuracy REAL, "
				+ "TimeStamp TEXT"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_ROUNDS_PIN_LOCATIONS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}	
	
	private void createTableOtherPlayers(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_OTHER_PLAYERS = "CREATE TABLE OtherPlayers ( "
				+ "BuddyId INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT '1' NOT NULL, "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "PlayerNo INTEGER NOT NULL, "
				+ "FirstName TEXT DEFAULT '', "
				+ "LastName TEXT DEFAULT '', "
				+ "Hcp REAL NOT NULL DEFAULT '54.0', "
				+ "TeeID INTEGER NOT NULL, "
				+ "Gender INTEGER NOT NULL"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_OTHER_PLAYERS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	private void createTableOtherPlayersScore(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_OTHER_PLAYERS_SCORE = "CREATE TABLE OtherPlayersScore ( "
				+ "BuddyId INTEGER NOT NULL REFERENCES OtherPlayers ( BuddyId )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "HoleNo INTEGER NOT NULL, "
				+ "Score INTEGER, "
				+ "Putts INTEGER, "
				+ "Penalties INTEGER, "
				+ "Bpu INTEGER "
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_OTHER_PLAYERS_SCORE);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	private void createTableUserClubs(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_CLUBS = "CREATE TABLE PlayerClubs ( "
				+ "ClubId INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT '1' NOT NULL, "
				+ "PlayerClubID INTEGER NOT NULL, "
				+ "ClubName TEXT, "
				+ "ClubType TEXT, "
				+ "Loft INTEGER, "
				+ "Vendor TEXT, "
				+ "OtherInfo TEXT, "
				+ "SortOrder INTEGER, "
				+ "IsActive INTEGER NOT NULL, "
				+ "TagUID TEXT NOT NULL, "
				+ "TypeSO INTEGER, "
				+ "CreatedDate TEXT, "
				+ "Remove INTEGER"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_CLUBS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		// Adds an unknown club (club id = 0), as club id is used as foreign key in the RoundsStrokes table
		createUnknownClub(db); 
	}
	
	/**
	 * Puts in the placeholder club with ClubId 0, so strokes with no known club can still meet the
	 * NOT NULL ClubId reference in RoundsStrokes. A failed insert is only logged, so the table can
	 * end up without this row.
	 */
	private void createUnknownClub(SQLiteDatabase db2){
		ContentValues values = new ContentValues();
		values.put("ClubId", 0);
		values.put("PlayerClubID", 0);
		values.put("ClubType", "Unknown");
		values.put("Vendor", "");
		values.put("OtherInfo", "");
		values.put("ClubName", "");
		values.put("Loft", 0);
		values.put("SortOrder", 0);
		values.put("IsActive", 0);
		values.put("TagUID", "");
		values.put("TypeSO", 0);
		
		try{
			db2.insertOrThrow("PlayerClubs", null, values);
		}catch(SQLiteException e){
			Log.e("DatabaseHandler", "Error while writing club 0 == unknown club to DB: " + e);
		}
		
	}
	
	private void createTableUserStrokes(SQLiteDatabase db)
	{
		// ClubId has ON UPDATE CASCADE but no ON DELETE action. When foreign keys are enforced, a
		// club that strokes still point to cannot be deleted.
		String SQL_CREATE_TABLE_USER_STROKES = "CREATE TABLE RoundsStrokes ( "
				+ "StrokeId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "ClubId INTEGER NOT NULL REFERENCES PlayerClubs ( ClubId )  ON UPDATE CASCADE, "
				+ "HoleNo INTEGER NOT NULL, "
				+ "StrokeNo INTEGER, "
				+ "Time TEXT NOT NULL, "
				+ "Hd INTEGER NOT NULL, "
				+ "Lat REAL, "
				+ "Lon REAL, "
				+ "Lie INTEGER, "
				+ "LieSideId INTEGER, "
				+ "Accuracy REAL, "
				+ "ParamType INTEGER, "
				+ "Remove INTEGER NOT NULL DEFAULT '0', "
				+ "Bpu INTEGER, "
				+ "Pty INTEGER"
	
				+ " );";


		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_STROKES);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	private void createTableUserLocations(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_LOCATIONS = "CREATE TABLE UserLocations ( "
				+ "LocationID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "HoleID INTEGER NOT NULL, "
				+ "Lat REAL, "
				+ "Lon REAL, "
				+ "TimeStamp TEXT"
	
				+ " );";


		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_LOCATIONS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	private void createTableUserLocationsV2(SQLiteDatabase db)
	{
		// Uses the same table name as createTableUserLocations and adds RoundID and Accuracy. Only
		// one of the two can be created in a database, because CREATE TABLE fails if the table
		// already exists.
		String SQL_CREATE_TABLE_USER_LOCATIONS = "CREATE TABLE UserLocations ( "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "LocationID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "HoleID INTEGER NOT NULL, "
				+ "Lat REAL, "
				+ "Lon REAL, "
				+ "Accuracy REAL, "
				+ "TimeStamp TEXT"
	
				+ " );";


		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_LOCATIONS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}

	private void createTableUserOldStrokes(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_OLD_STROKES = "CREATE TABLE OldStrokes ( "
				+ "StrokeId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "StartLat TEXT, "
				+ "StartLon TEXT, "
				+ "EndLat TEXT, "
				+ "EndLon TEXT, "
				+ "HoleId INTEGER, "
				+ "FlagLat TEXT, "
				+ "FlagLon TEXT, "
				+ "StrokeTime TEXT, "
				+ "Surface TEXT, "
				+ "ClubId INTEGER, "
				+ "ClubType TEXT, "
				+ "Indexi INTEGER, "
				+ "CourseId INTEGER, "
				+ "IsPenalty INTEGER"
				+ " );";
		
		
		db.execSQL(SQL_CREATE_TABLE_USER_OLD_STROKES);
	}
	
	private void createTableUserOldStrokesV2(SQLiteDatabase db)
	{
		// Same table name as createTableUserOldStrokes, with fewer columns. The two exclusive to
		// each other in the same way.
		String SQL_CREATE_TABLE_USER_OLD_STROKES_V2 = "CREATE TABLE OldStrokes ( "
				+ "StrokeId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "StartLat TEXT, "
				+ "StartLon TEXT, "
				+ "EndLat TEXT, "
				+ "EndLon TEXT, "
				+ "HoleId INTEGER, "
				+ "ClubId INTEGER, "
				+ "ClubType TEXT"			
				+ " );";
		
		db.execSQL(SQL_CREATE_TABLE_USER_OLD_STROKES_V2);
	}
	
	private void createTablePinMarker(SQLiteDatabase db)
	{
		// An INTEGER PRIMARY KEY column is an alias for the SQLite rowid.
		String SQL_CREATE_TABLE_PLAYER_PIN_MARKER = "CREATE TABLE PlayerPinMarker ( "
				+ "MarkerID INTEGER PRIMARY KEY DEFAULT '1' NOT NULL, "
				+ "TagUID TEXT"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_PLAYER_PIN_MARKER);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	/**
	 * db.insert returns -1 on failure and does not throw. A row that fails, for example on a
	 * repeated CourseId, goes unreported to the caller.
	 */
	public void addCourseInfo(CourseInfoItem courseData) {
		ContentValues values = new ContentValues();
		values.put("CourseId", courseData.getId());
		values.put("Name", courseData.getName());
		values.put("Description", courseData.getDescription());
		values.put("Url", courseData.getUrl());
		values.put("StreetAddress", courseData.getStreetAddress1());
		values.put("StreetAddress2", courseData.getStreetAddress2());
		values.put("ZipCode", courseData.getZipCode());
		values.put("City", courseData.getCity());
		values.put("Country", courseData.getCountry());
		values.put("Phone", courseData.getPhone());
		values.put("Email", courseData.getEmail());
		values.put("Rating", courseData.getRating());
		values.put("Favorite", courseData.getFavorite());
		values.put("ModifiedDate", courseData.getModifiedDate());
		values.put("PinModifiedDate", courseData.getPinModifiedDate());
		values.put("Origin", courseData.getOrigin());
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			
			db.insert("CourseInfo", null, values);
			DatabaseManager.getInstance().closeDatabase();
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
	}
	
	/**
	 * Writes in a fixed order: holes with their hazards, then hole sets, then tees, then tee data.
	 * After the first failure every later step is skipped. Rows written before the failure stay,
	 * because only addHoleSets uses a transaction.
	 */
	public boolean addCourseHoles(int courseId, ArrayList<CourseDataHoleObject> holeDataArray, ArrayList<CourseDataHoleSetObject> holeSetsArray, ArrayList<CourseDataTeesItem> teesArray, ArrayList<CourseDataTeeDataItem> teeDatasArray){
		
		boolean courseDataAddedSuccesfully = true;
		boolean errorWhileProcessingData = false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
		
			for (CourseDataHoleObject tempCurrentHole : holeDataArray){
				
				// Once one hole fails, the loop still runs to the end but adds nothing more.
				if(!errorWhileProcessingData){
					
					if(addCourseHoleData(db, courseId, tempCurrentHole)){
						addHazards(db, courseId, tempCurrentHole.getId(), tempCurrentHole.getHazards());
					}else{
						Log.e("DatabaseHandler", "HoleId: " + tempCurrentHole.getId() + " - Error while adding hole data to DB!");
						errorWhileProcessingData = true;
					}
				}
			}
			
			if(!errorWhileProcessingData){
				boolean holeSetsAddedSuccesfully = addHoleSets(db, courseId, holeSetsArray);
				if(holeSetsAddedSuccesfully){
						//nothing to do
				}else{
					Log.e("DatabaseHandler", "Error while adding HoleSets to DB");
					errorWhileProcessingData = true;
				}
			}
			
			if(!errorWhileProcessingData){
				boolean teesAddedSuccesfully = addTees(db, courseId, teesArray);
				if(teesAddedSuccesfully){
					//nothing to do
				}else{
					Log.e("DatabaseHandler", "Error while adding Tees to DB");
					errorWhileProcessingData = true;
				}
			}
			
			if(!errorWhileProcessingData){
				boolean teeDatasAddedSuccesfully = addTeeData(db, teeDatasArray);
				if(teeDatasAddedSuccesfully){
					//nothing to do
				}else{
					Log.e("DatabaseHandler", "Error while adding TeesDatas to DB");
					errorWhileProcessingData = true;
				}
			}
			
			if(errorWhileProcessingData){ // if error => return false
				courseDataAddedSuccesfully = false;
			}
			
			// Close is only called when open gave back a usable handle.
			DatabaseManager.getInstance().closeDatabase();
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		return courseDataAddedSuccesfully;
		
	}
	
	/**
	 * The result shows only whether db was open; an insert that fails still returns true. The
	 * insert uses insert, not insertOrThrow, so a failing row returns -1 and does not throw.
	 */
	private boolean addCourseHoleData(SQLiteDatabase db, int courseId, CourseDataHoleObject holeData){
		
		ContentValues values = new ContentValues();
		values.put("HoleId", holeData.getId());
		values.put("CourseId", courseId);
		values.put("Par", holeData.getPar());
		values.put("Length", holeData.getLength());
		values.put("GreenFrontLat", holeData.getLocationGreenFrontLat());
		values.put("GreenFrontLon", holeData.getLocationGreenFrontLon());
		values.put("GreenMiddleLat", holeData.getLocationGreenMidLat());
		values.put("GreenMiddleLon", holeData.getLocationGreenMidLon());
		values.put("GreenBackLat", holeData.getLocationGreenBackLat());
		values.put("GreenBackLon", holeData.getLocationGreenBackLon());
		values.put("FlagLat", holeData.getLocationGreenFlagLat());
		values.put("FlagLon", holeData.getLocationGreenFlagLon());
		values.put("TeeMiddleLat", holeData.getLocationTeeMiddleLat());
		values.put("TeeMiddleLon", holeData.getLocationTeeMiddleLon());
		
		boolean addDataSuccessfully = true;
		
		if (db !=null && db.isOpen()){
			
			db.insert("CourseHole", null, values);
			
			// For fairways the hole id goes in the first id slot and the fairway id in the second.
			for (CourseDataFwayObject tempFwayObject : holeData.getFairways()){
				addGeoPoints(db, 1, holeData.getId(), tempFwayObject.getId(), tempFwayObject.getGeoPoints());
			}
			
			// Border, green and tee hull points pass 0 as the second id.
			addGeoPoints(db, 2, holeData.getId(), 0, holeData.getBorderGeoPoints());
			addGeoPoints(db, 3, holeData.getId(), 0, holeData.getGreenGeoPoints());
			
			addGeoPoints(db, 5, holeData.getId(), 0, holeData.getTeeCHullGeoPoints());
			
			// For tees the order is the other way round: tee id first, hole id second.
			for (CourseDataTeeObject tempTeeObject : holeData.getTees()){
				addGeoPoints(db, 4, tempTeeObject.getId(), holeData.getId(), tempTeeObject.getGeoPoints());
			}
			
		}else{
			addDataSuccessfully = false;
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		return addDataSuccessfully;
		
	}
	
	/**
	 * All hole sets and their holes are written in one transaction. One failed insertOrThrow rolls
	 * back every hole set of the call, not just the bad one.
	 */
	private boolean addHoleSets(SQLiteDatabase db, int courseId, ArrayList<CourseDataHoleSetObject> holeSetsArray){
		
		boolean success = true;
		
		if(db !=null && db.isOpen()){
			
			try{
				// If beginTransaction itself throws, the finally block finds no open transaction
				// and does not call endTransaction.
				db.beginTransaction();
				for(CourseDataHoleSetObject tempHoleSet : holeSetsArray){
					
					ContentValues valuesHoleSet = new ContentValues();
					valuesHoleSet.put("HoleSetId", tempHoleSet.getHoleSetId());
					valuesHoleSet.put("HoleSetName", tempHoleSet.getHoleSetName());
					valuesHoleSet.put("CourseId", courseId);
					db.insertOrThrow("CourseHoleSets", null, valuesHoleSet);
					valuesHoleSet.clear();
					
					for (CourseDataHoleSetHoleItem tempHoleSetHoleItem : tempHoleSet.getHoles() ){
						ContentValues valuesHoleSetHoles = new ContentValues();
						valuesHoleSetHoles.put("HoleSetId", tempHoleSet.getHoleSetId());
						valuesHoleSetHoles.put("HoleId", tempHoleSetHoleItem.getHoleId());
						valuesHoleSetHoles.put("HoleNo", tempHoleSetHoleItem.getHoleNo());
						valuesHoleSetHoles.put("HoleHcp", tempHoleSetHoleItem.getHcp());
						db.insertOrThrow("CourseHoleSetsHoles", null, valuesHoleSetHoles);
						valuesHoleSetHoles.clear();
					}
				}
				// Without this call, endTransaction in finally rolls the transaction back. So an
				// exception before this point leaves nothing written.
				db.setTransactionSuccessful();
			}catch(SQLException e){
				success = false;
				Log.e("DatabaseHandler", "Error while writing holesets to DB: " + e);
			}finally{
				if(db.inTransaction()){
					db.endTransaction();
				}
			}
		}else{
			success = false;
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		return success;
	}
	
	/**
	 * There is no transaction, so each tee is committed on its own. A failed row is logged and
	 * skipped while the others stay. True is returned only if every tee was inserted. An empty
	 * list gives true (0 == 0).
	 */
	private boolean addTees(SQLiteDatabase db, int courseId, ArrayList<CourseDataTeesItem> teesArray){
		
		boolean success = false;
		
		if (db !=null && db.isOpen()){
			
			int successCount = 0;
			
			for (CourseDataTeesItem tempCurrentTee : teesArray){
				ContentValues values = new ContentValues();
				values.put("TeeID", tempCurrentTee.getTeeId());
				values.put("TeeName", tempCurrentTee.getTeeName());
				values.put("CourseId", courseId);
				
				try{
					db.insertOrThrow("CourseHoleTees", null, values);
					successCount++;
				}catch(SQLiteException e){
					Log.e("DatabaseHandler", "Error while writing Tees to DB: " + e);
				}
			}
			
			// Example: with 3 tees and 1 failed insert, successCount is 2. That is not equal to 3,
			// so the call returns false but 2 rows remain in CourseHoleTees.
			if(successCount != teesArray.size()){
				Log.e("DatabaseHandler", "Error while writing Tees to DB. Check above messages");
			}else{
				success = true;
			}
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		return success;
		
	}
	
	/**
	 * Per row, like addTees: rows that fail are logged and skipped, and the rest stay written.
	 * Success means every row went in, and an empty list counts as success. Unlike the other
	 * writers, no courseId is stored.
	 */
	private boolean addTeeData(SQLiteDatabase db, ArrayList<CourseDataTeeDataItem> teesArray){
		
		boolean success = false;
		
		if(db !=null && db.isOpen()){
			
			int successCount = 0;
			
			for(CourseDataTeeDataItem tempCurrentTee : teesArray){
				ContentValues values = new ContentValues();
				values.put("TeeID", tempCurrentTee.getTeeId());
				values.put("HoleSetId", tempCurrentTee.getHoleSetId());
				values.put("CR", tempCurrentTee.getCr());
				values.put("Slope", tempCurrentTee.getSlope());
				values.put("Gender", tempCurrentTee.getGender());
				
				try{
					db.insertOrThrow("CourseHoleTeesData", null, values);
					successCount++;
				}catch(SQLiteException e){
					Log.e("DatabaseHandler", "Error while writing Tees Data to DB: " + e);
				}
			}
			
			if(successCount != teesArray.size()){
				Log.e("DatabaseHandler", "Error while writing Tees Data to DB. Check above messages");
			}else{
				success = true;
			}
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		return success;
		
	}
	
	/**
	 * Each hazard is inserted on its own. Failures are only logged, and no result is returned to
	 * addCourseHoles.
	 */
	private void addHazards(SQLiteDatabase db, int courseId, int holeId, ArrayList<CourseDataHazardObject> hazardsArray){
		
		if(db != null && db.isOpen()){
			
			for (CourseDataHazardObject tempCurrentHazard : hazardsArray){
				
				ContentValues values = new ContentValues();
				values.put("HazardId", tempCurrentHazard.getId());
				values.put("CourseId", courseId);
				values.put("HoleId", holeId);
				values.put("Type", tempCurrentHazard.getType());
				values.put("SideId", tempCurrentHazard.getSide());
				values.put("FrontLat", tempCurrentHazard.getLocationFrontLat());
				values.put("FrontLon", tempCurrentHazard.getLocationFrontLon());
				values.put("MiddleLat", tempCurrentHazard.getLocationMidLat());
				values.put("MiddleLon", tempCurrentHazard.getLocationMidLon());
				values.put("BackLat", tempCurrentHazard.getLocationBackLat());
				values.put("BackLon", tempCurrentHazard.getLocationBackLon());
				
				try{
					db.insertOrThrow("CourseHazards", null, values);
				}catch(SQLiteException e){
					Log.e("DatabaseHandler", "Error while writing Hazard to DB: " + e);
				}
				
				// These points are still written when the hazard row itself failed to insert.
				addGeoPoints(db, 6, tempCurrentHazard.getId(), 0, tempCurrentHazard.getGeoPointArrayList());
				addGeoPoints(db, 7, tempCurrentHazard.getId(), 0, tempCurrentHazard.getBBoxArrayList());
			}
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
	}

    // geoDataType: 1 fairway, 2 border, 3 green, 4 tee, 5 tee convex hull, 6 hazard, 7 hazard bounding box
    private void addGeoPoints(SQLiteDatabase db, int geoDataType, int id, int idType, ArrayList<GeoPointItem> geoData) {

        if (db != null && db.isOpen()) {
            String tableName = "";
            String ID1 = "";

            switch (geoDataType) {
                case 1:
                    tableName = "CourseHoleFairwayGeoData";
                    ID1="HoleId";
                    break;
                case 2:
                    tableName = "CourseHoleBorder";
                    ID1="HoleId";
                    break;
                case 3:
                    tableName = "CourseHoleGreenGeoData";
                    ID1="HoleId";
                    break;
                case 4:
                    tableName = "CourseHoleTeesGeoData";
                    ID1="TeeGeoID";
                    break;
                case 5:
                    tableName = "CourseHoleTeeCHull";
                    ID1="HoleId";
                    break;
                case 6:
                    tableName = "CourseHazardsGeoData";
                    ID1="HazardId";
                    break;
                case 7:
                    tableName = "CourseHazardsBBox";
                    ID1="HazardId";
                    break;
                default:
                    return;
            }

            if (!tableName.isEmpty() && !ID1.isEmpty()) {
                try {
                    // All points of one shape go in one transaction, so a shape is stored whole or
                    // not at all. An empty list commits an empty transaction and writes nothing.
                    db.beginTransaction();
                    for (int i = 0; i < geoData.size(); i++) {
                        ContentValues values = new ContentValues();

                        // The "i" column keeps the point's position in the polygon, since rows in
                        // a table carry no order of their own.
                        values.put("i", geoData.get(i).getIndex());

                        // idType is only used by types 1 and 4, where the table needs a second
                        // key. Example: type 4 with id 7 and idType 12 writes TeeGeoID=7 and
                        // HoleId=12. Other types ignore idType.
                        if (geoDataType == 1) {
                            values.put("FairwayId", idType);
                        } else if (geoDataType == 4) {
                            values.put("HoleId", idType);
                        }

                        // Insert the remaining data to the correct table
                        values.put(ID1, id);
                        values.put("Lat", geoData.get(i).getLatitude());
                        values.put("Lon", geoData.get(i).getLongitude());
                        // insertOrThrow raises SQLException on a bad row. It leaves this method
                        // before setTransactionSuccessful, so the finally block ends the
                        // transaction unmarked and every point of this call is rolled back. No
                        // partial shape is ever stored.
                        db.insertOrThrow(tableName, null, values);
                        values.clear();
                    }
                    db.setTransactionSuccessful();

                } finally {
                    // endTransaction is only valid after beginTransaction succeeded, so the check
                    // keeps a failed begin from throwing a second error here.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                }
            }
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
    }

    /**
     * Returns 0 when the database could not be opened, and -1 when SQLiteDatabase.insert fails.
     * Otherwise it returns the new row id, so callers can tell the two failures apart.
     */
    public long addStartedRound(int courseId, String courseName, int holeSetId, int teeId, boolean fullVersion) {
        long rowId = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // Add round data
            ContentValues values = new ContentValues();
            values.put("CourseId", courseId);
            values.put("Name", courseName);
            values.put("StartTime", mMyMath.getCurrentTimeFormat1());
            values.put("HoleSetId", holeSetId);
            values.put("TeeID", teeId);
            // A new round starts with RoundStatus 0.
            values.put("RoundStatus", 0);
            // The boolean is stored as 1 or 0, which is why getRoundFullVersionStatus tests for 1.
            values.put("FullVersion", fullVersion);
            // Inserting row
            rowId = db.insert("Rounds", null, values);

            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return rowId;
    }

    /**
     * This method fetches round infos from database.
     */
    public RoundInfoDataItem getRoundInfoData(long roundId) {
        RoundInfoDataItem roundData 	= new RoundInfoDataItem();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};
            // query condition
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    // Round info
                    if (!cursor.isNull(cursor.getColumnIndex("Comment"))) {
                        roundData.setComment(cursor.getString(cursor.getColumnIndex("Comment")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("SharingFlag"))) {
                        roundData.setSharingFlag(cursor.getInt(cursor.getColumnIndex("SharingFlag")));
                    }
                }
                cursor.close();

            }	catch(SQLiteException e){
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return roundData;
    }

    /**
     * This method returns whether the round was stored as a full version round.
     */
    public boolean getRoundFullVersionStatus(long roundId) {
        boolean status 				= false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"FullVersion"};
            // query condition
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    int dummy = cursor.getInt(cursor.getColumnIndex("FullVersion"));

                    if (dummy == 1) {
                        status = true;
                    }

                }
                else {
                    Log.e("DatabaseHandler", "No status found");
                }

                cursor.close();

            }	catch(SQLiteException e){
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return status;
    }

    /**
     * This method returns the upload status of the round.
     */
    public boolean getRoundUploadStatus(long roundId) {
        boolean status 				= false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"UploadStatus"};
            // query condition
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    int dummy = cursor.getInt(cursor.getColumnIndex("UploadStatus"));

                    if (dummy == 1) {
                        status = true;
                    }

                }
                else {
                    Log.e("DatabaseHandler", "No status found");
                }

                cursor.close();

            }	catch(SQLiteException e){
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return status;
    }

    /**
     * This method  returns the tee id (for the round data) of given round id.
     */
    public int getUserTeeId(long roundId) {
        int teeId 	= -1;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"TeeID"};
            // query condition
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    teeId = cursor.getInt(cursor.getColumnIndex("TeeID"));
                }
                else {
                    Log.e("DatabaseHandler", "No teeId found");
                }

                cursor.close();

            }	catch(SQLiteException e){
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return teeId;
    }

    /**
     * No try/catch here, so an SQLiteException from the query reaches the caller. When no row
     * matches, the item is returned with its defaults.
     */
    public CourseInfoItem getCourseInfo(int courseId) {
        CourseInfoItem courseData 	= new CourseInfoItem();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};
            // query condition
            String selection = "CourseId= ?";
            String[] selectionArgs = {String.valueOf(courseId)};

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                courseData.setId(cursor.getInt(cursor.getColumnIndex("CourseId")));
                courseData.setName(cursor.getString(cursor.getColumnIndex("Name")));
                courseData.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                courseData.setUrl(cursor.getString(cursor.getColumnIndex("Url")));
                courseData.setStreetAddress1(cursor.getString(cursor.getColumnIndex("StreetAddress")));
                courseData.setStreetAddress2(cursor.getString(cursor.getColumnIndex("StreetAddress2")));
                courseData.setZipCode(cursor.getString(cursor.getColumnIndex("ZipCode")));
                courseData.setCity(cursor.getString(cursor.getColumnIndex("City")));
                courseData.setCountry(cursor.getString(cursor.getColumnIndex("Country")));
                courseData.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
                courseData.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                courseData.setRating(cursor.getFloat(cursor.getColumnIndex("Rating")));
                courseData.setFavoriteInt(cursor.getInt(cursor.getColumnIndex("Favorite")));
                courseData.setOrigin(cursor.getInt(cursor.getColumnIndex("Origin")));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return courseData;
    }

    /**
     * This method returns the name of the course for the given id.
     */
    public String getCourseName(int courseId) {
        String name = "";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"Name"};
            // query condition
            String selection = "CourseId= ?";
            String[] selectionArgs = {String.valueOf(courseId)};

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("Name"));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return name;
    }

    /**
     * Lists every course sorted by CourseId. The list is empty when there are none or the database
     * is unavailable.
     */
    public ArrayList<CoursesListItem> getAllCourses() {
        ArrayList<CoursesListItem> coursesData	= new ArrayList<CoursesListItem>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};							// * - all
            // query condition
            String selection = null;							// selection - clause for the WHERE part
            String[] selectionArgs = null; 						// selectionArgs - values for the WHERE part
            // order of sorted items
            String orderBy = "CourseId";						// orderBy - clause for the sort order

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, null, null, orderBy);					// null - simply ignore the field
            while (cursor.moveToNext()) {
                coursesData.add(new CoursesListItem(cursor.getInt(cursor.getColumnIndex("CourseId")),cursor.getString(cursor.getColumnIndex("Name"))));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return coursesData;
    }

    /**
     * This method returns the origin status of the given course id, 0 if none is found.
     */
    public int getCourseOrigin(int courseId) {
        int origin 	= 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"Origin"};
            // query condition
            String selection = "CourseId= ?";
            String[] selectionArgs = {String.valueOf(courseId)};

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                origin = cursor.getInt(cursor.getColumnIndex("Origin"));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return origin;
    }

    public ArrayList<CourseDataHoleObject> getAllHolesData(int courseId) {
        ArrayList<CourseDataHoleObject> holeData 	= new ArrayList<CourseDataHoleObject>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = db.query("CourseHole", new String[] {"HoleId"}, "CourseId= ?", new String[] {String.valueOf(courseId)}, null, null, "HoleId");
            while (cursor.moveToNext()) {
                holeData.add(getHoleData(courseId, cursor.getInt(0)));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }

        return holeData;
    }

    /**
     * Builds one spinner item per hole set of the course. If a query error happens partway, the
     * items read so far are still returned.
     */
    public ArrayList<FWaySetSpinnerItem> getGameSettingsHoleSets(int courseId) {
        ArrayList<FWaySetSpinnerItem> holeSets 	= new ArrayList<FWaySetSpinnerItem>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                // columns to return
                String[] columns = {"*"};
                // query condition
                String selection = "CourseId= ?";
                String[] selectionArgs = {String.valueOf(courseId)};

                Cursor cursor = db.query("CourseHoleSets", columns, selection, selectionArgs, null, null, null);
                while (cursor.moveToNext()) {
                    holeSets.add(new FWaySetSpinnerItem(cursor.getInt(cursor.getColumnIndex("HoleSetId")), cursor.getString(cursor.getColumnIndex("HoleSetName"))));
                }
                cursor.close();
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while fetching holesets from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return holeSets;
    }

    public HoleSetObject getHoleSets(int holeSetId) {
        HoleSetObject holeSets = new HoleSetObject();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                // HoleId is qualified with CourseHole because both CourseHole and
                // CourseHoleSetsHoles have it, and an unqualified name would be ambiguous. The
                // result column is still named HoleId, which the getColumnIndex lookup below
                // relies on.
                String query = "SELECT " + "CourseHole" + ".HoleId," + "HoleSetName," + "HoleNo," + "HoleHcp," + "Par" +
                        " FROM " + "CourseHoleSets" + " INNER JOIN " + "CourseHoleSetsHoles" +
                        " ON " + "CourseHoleSetsHoles" + ".HoleSetId=" + "CourseHoleSets" + ".HoleSetId" +
                        " INNER JOIN " + "CourseHole" + " ON " + "CourseHole" + ".HoleId=" + "CourseHoleSetsHoles" + ".HoleId" +
                        " WHERE " + "CourseHoleSets" + ".HoleSetId=" + String.valueOf(holeSetId) + " ORDER BY HoleNo";

                boolean onlyOnce 			= false;

                Cursor cursor = db.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    // Every joined row repeats the set name, so id and name are taken from the
                    // first row only. With no rows, the returned object keeps its defaults and the
                    // id is not set.
                    if (onlyOnce == false) {
                        holeSets.setHoleSetId(holeSetId);
                        holeSets.setName(cursor.getString(cursor.getColumnIndex("HoleSetName")));
                        onlyOnce = true;
                    }

                    int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
                    // fetch needed additional data for user location processing
                    ArrayList<GeoPointItem> teeCHull = getGeoPointData(db, 5, holeId);

                    HoleSetHolesItem holeSetHolesData = new HoleSetHolesItem(holeId,
                            cursor.getInt(cursor.getColumnIndex("HoleNo")),
                            cursor.getInt(cursor.getColumnIndex("HoleHcp")),
                            cursor.getInt(cursor.getColumnIndex("Par")), teeCHull);

                    holeSets.addHole(holeSetHolesData);		// array adds each hole to the holeset
                }
                cursor.close();

            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while writing holesets to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return holeSets;
    }

    /**
     * Both courseId and holeId must match. Geo data is only loaded when the hole row exists, so a
     * missing hole returns a bare object.
     */
    public CourseDataHoleObject getHoleData(int courseId, int holeId) {

        CourseDataHoleObject holeData = new CourseDataHoleObject();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};
            // query condition
            String selection = "CourseId= ? AND HoleId= ?";
            String[] selectionArgs = {String.valueOf(courseId), String.valueOf(holeId)};

            Cursor cursor = db.query("CourseHole", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {

                holeData.setId(cursor.getInt(cursor.getColumnIndex("HoleId")));
                holeData.setPar(cursor.getInt(cursor.getColumnIndex("Par")));
                holeData.setLength(cursor.getInt(cursor.getColumnIndex("Length")));
                holeData.setLocationTeeMiddle(cursor.getDouble(cursor.getColumnIndex("TeeMiddleLat")), cursor.getDouble(cursor.getColumnIndex("TeeMiddleLon")));
                holeData.setLocationGreenFront(cursor.getDouble(cursor.getColumnIndex("GreenFrontLat")), cursor.getDouble(cursor.getColumnIndex("GreenFrontLon")));
                holeData.setLocationGreenMid(cursor.getDouble(cursor.getColumnIndex("GreenMiddleLat")), cursor.getDouble(cursor.getColumnIndex("GreenMiddleLon")));
                holeData.setLocationGreenBack(cursor.getDouble(cursor.getColumnIndex("GreenBackLat")), cursor.getDouble(cursor.getColumnIndex("GreenBackLon")));
                holeData.setLocationGreenFlag(cursor.getDouble(cursor.getColumnIndex("FlagLat")), cursor.getDouble(cursor.getColumnIndex("FlagLon")));

                // fetch map geo data
                holeData.setFairways(getFairways(db, holeData.getId()));
                holeData.setBorderData(getGeoPointData(db, 2, holeData.getId()));
                holeData.setGreenData(getGeoPointData(db, 3, holeData.getId()));
                holeData.setTeeCHullData(getGeoPointData(db, 5, holeData.getId()));
                holeData.setTeesData(getTees(db, holeData.getId()));
                holeData.setHazardsData(getHazards(db, courseId, holeData.getId()));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return holeData;
    }

    public SparseArray<ScorecardStatisticsItem> getTeeStatisticsData(int holeSetId) {
        // sparse arrays are designed to be used in place of hashmaps when possible
        SparseArray<ScorecardStatisticsItem> statisticsData	= new SparseArray<ScorecardStatisticsItem>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};
            // query condition
            String selection = "HoleSetId= ?";
            String[] selectionArgs = {String.valueOf(holeSetId)};
            // order of sorted items
            String orderBy = "TeeID";

            Cursor cursor = db.query("CourseHoleTeesData", columns, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                int teeId 				= cursor.getInt(cursor.getColumnIndex("TeeID"));

                // One item is kept per tee, and the male and female rows fill its halves. Example:
                // rows (3, gender 1), (3, gender 2), (5, gender 1) give two entries. Tee 3 has
                // both ratings, and tee 5 has only male values set.
                if (statisticsData.get(teeId) == null) {
                    statisticsData.append(teeId, new ScorecardStatisticsItem());
                }

                int gender = cursor.getInt(cursor.getColumnIndex("Gender"));
                // Gender values other than 1 and 2 are skipped, but the tee entry has already been
                // created, so it can exist with no ratings set.
                switch (gender) {
                    case 1:		// male
                        statisticsData.get(teeId).setMaleCr(cursor.getDouble(cursor.getColumnIndex("CR")));
                        statisticsData.get(teeId).setMaleSlope(cursor.getInt(cursor.getColumnIndex("Slope")));
                        break;
                    case 2:		// female
                        statisticsData.get(teeId).setFemaleCr(cursor.getDouble(cursor.getColumnIndex("CR")));
                        statisticsData.get(teeId).setFemaleSlope(cursor.getInt(cursor.getColumnIndex("Slope")));
                        break;
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return statisticsData;
    }

    /**
     * Method returns tee middle, green front, middle, back and flag location and the green
     * geopoints for one target hole
     *
     *
     * @return CourseDataHoleForMapsItem object containing all data related on one hole
     *
     */

    public CourseDataHoleForMapsItem getHoleDataForMaps(int courseId, int holeId){
        CourseDataHoleForMapsItem dataItem = new CourseDataHoleForMapsItem();

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){
            // CALL DATA FROM THE PROPER TABLE FROM THE DATABASE FOR LOCATIONS
            String[] queryColumns = new String[] {"*"};
            String queryWhereClause = "CourseId= ? AND HoleId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(courseId), String.valueOf(holeId)};
            Cursor cursor = db.query("CourseHole", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);

            // Only the first matching row is read. If no row matches, the item keeps its default
            // locations and is still returned, not null.
            if (cursor.moveToFirst()){
                dataItem.setLocationTeeMiddle(cursor.getDouble(cursor.getColumnIndex("TeeMiddleLat")),
                        cursor.getDouble(cursor.getColumnIndex("TeeMiddleLon")));
                dataItem.setLocationGreenFront(cursor.getDouble(cursor.getColumnIndex("GreenFrontLat")),
                        cursor.getDouble(cursor.getColumnIndex("GreenFrontLon")));
                dataItem.setLocationGreenMiddle(cursor.getDouble(cursor.getColumnIndex("GreenMiddleLat")),
                        cursor.getDouble(cursor.getColumnIndex("GreenMiddleLon")));
                dataItem.setLocationGreenBack(cursor.getDouble(cursor.getColumnIndex("GreenBackLat")),
                        cursor.getDouble(cursor.getColumnIndex("GreenBackLon")));
                dataItem.setLocationGreenFlag(cursor.getDouble(cursor.getColumnIndex("FlagLat")),
                        cursor.getDouble(cursor.getColumnIndex("FlagLon")));
            }
            cursor.close();

            // CALL DATA FOR GREEN SURFACE
            dataItem.setGreenData(getGeoPointData(db, 3, holeId));

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return dataItem;
    }

    /**
     * Method returns a list of teeSpinnerItems for target course
     *
     *
     * @return ArrayList with TeeSpinnerItems for one course (or empty if no Tees are available
     * or course does not exist)
     *
     */

    public ArrayList<TeeSpinnerItem> getTeesList(int courseId){
        ArrayList<TeeSpinnerItem> teesList = new ArrayList<TeeSpinnerItem>();

        // SET QUERY DATA
        String[] queryColumns = new String[] {"*"};
        String queryWhereClause = "CourseId=?";
        String[] queryWhereArguments = new String[] {String.valueOf(courseId)};

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){
            try {
                // GET DATA FROM THE DATABASE
                Cursor cursor = db.query("CourseHoleTees", queryColumns, queryWhereClause,
                        queryWhereArguments, null, null, null);
                while (cursor.moveToNext()){
                    // Each row becomes one spinner entry in query order, so a course with no tee
                    // rows yields an empty list. On SQLiteException the entries read so far are
                    // kept, the error is logged, and the database is still closed below.
                    teesList.add(new TeeSpinnerItem(cursor.getInt(cursor.getColumnIndex("TeeID")),
                            cursor.getString(cursor.getColumnIndex("TeeName"))));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return teesList;
    }

    /**
     * Method returns the tee area geopoints of each hole in the hole set, by hole number
     */
    public AutomaticHoleObject getCourseTeesList(int holeSetId){
        AutomaticHoleObject holesObject = new AutomaticHoleObject();

        // SET QUERY DATA
        String[] queryColumns;
        String queryWhereClause;
        String[] queryWhereArguments;
        String queryOrderBy;

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){

            // CALL DATA FROM THE PROPER TABLE FROM THE DATABASE FOR HOLE LIST
            queryColumns = new String[] {"*"};
            queryWhereClause = "HoleSetId= ?";
            queryWhereArguments = new String[] {String.valueOf(holeSetId)};
            // Ordering by HoleNo makes each hole's entries get added in playing order.
            queryOrderBy = "HoleNo";
            try {
                // GET DATA FROM THE DATABASE
                Cursor cursor = db.query("CourseHoleSetsHoles", queryColumns, queryWhereClause,
                        queryWhereArguments,
                        null, null, queryOrderBy, null);
                while (cursor.moveToNext()){
                    int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
                    int holeNo =  cursor.getInt(cursor.getColumnIndex("HoleNo"));
                    // Tees are stored under both the hole number and the hole id. Borders, by
                    // contrast, are stored under the hole id only.
                    holesObject.addTee(holeNo, holeId, getGeoPointData(db, 5, holeId));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return holesObject;

    }

    /**
     * get the border geopoints of each hole in the hole set
     *
     *
     * @return an AutomaticHoleObject with hole id -> border geopoints
     *
     */
    public AutomaticHoleObject getCourseBordersList(int holeSetId){
        AutomaticHoleObject holesObject = new AutomaticHoleObject();

        // SET QUERY DATA
        String[] queryColumns;
        String queryWhereClause;
        String[] queryWhereArguments;
        String queryOrderBy;

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){

            // CALL DATA FROM THE PROPER TABLE FROM THE DATABASE FOR HOLE LIST
            queryColumns = new String[] {"*"};
            queryWhereClause = "HoleSetId= ?";
            queryWhereArguments = new String[] {String.valueOf(holeSetId)};
            queryOrderBy = "HoleNo";
            try {
                // GET DATA FROM THE DATABASE
                Cursor cursor = db.query("CourseHoleSetsHoles", queryColumns, queryWhereClause,
                        queryWhereArguments,
                        null, null, queryOrderBy, null);
                while (cursor.moveToNext()){
                    int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
                    holesObject.addBorder(holeId, getGeoPointData(db, 2, holeId));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return holesObject;
    }

    /**
     * Method returns the number of distinct tees of each hole in the hole set
     */

    public AutomaticHoleObject getCourseTeeNrbPerHole(int holeSetId){
        AutomaticHoleObject holesObject = new AutomaticHoleObject();

        // SET QUERY DATA
        String[] queryColumns;
        String queryWhereClause;
        String[] queryWhereArguments;
        String queryOrderBy;

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){

            // CALL DATA FROM THE PROPER TABLE FROM THE DATABASE FOR HOLE LIST
            queryColumns = new String[] {"*"};
            queryWhereClause = "HoleSetId= ?";
            queryWhereArguments = new String[] {String.valueOf(holeSetId)};
            queryOrderBy = "HoleNo";
            try {
                // GET DATA FROM THE DATABASE
                Cursor cursor = db.query("CourseHoleSetsHoles", queryColumns, queryWhereClause,
                        queryWhereArguments,
                        null, null, queryOrderBy, null);
                while (cursor.moveToNext()){
                    int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
                    int teeId;
                    int pastTeeId = 0;
                    int teeCount = 0;

                    // COUNT DISTINCT TEE IDS OF THE HOLE
                    queryWhereClause = "HoleId= ?";
                    queryWhereArguments = new String[] {String.valueOf(holeId)};
                    queryOrderBy = "TeeGeoID";
                    // This query runs once for each hole in the set, on the same open handle,
                    // before the outer cursor is closed.
                    Cursor cursor2 = db.query("CourseHoleTeesGeoData", queryColumns, queryWhereClause,
                            queryWhereArguments, null, null, queryOrderBy);
                    // Rows are ordered by TeeGeoID, so counting id changes gives the number of
                    // distinct tees. For ids 3,3,5,5,5,8 the count is 3. Because the count starts
                    // from id 0, rows with TeeGeoID 0 are not counted.
                    while (cursor2.moveToNext()){
                        teeId = cursor2.getInt(cursor2.getColumnIndex("TeeGeoID"));
                        if(teeId != pastTeeId){
                            pastTeeId = teeId;
                            teeCount++;
                        }
                    }
                    holesObject.addNbrOfTees(holeId, teeCount);
                    cursor2.close();
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return holesObject;
    }



    /**
     * Method returns all hazards with their locations and geopoints for target course hole
     *
     *
     * @return ArrayList with CourseDataHazardObjects
     *
     */

    private ArrayList<CourseDataHazardObject> getHazards(SQLiteDatabase db, int courseId, int holeId){
        ArrayList<CourseDataHazardObject> hazardsArray = new ArrayList<CourseDataHazardObject>();
        // The caller owns db. This method neither opens nor closes it, and it returns an empty
        // list if the handle is missing or closed.
        if(db != null && db.isOpen()) {
            // SET QUERY DATA
            String[] queryColumns = new String[] {"*"};
            String queryWhereClause = "CourseId= ? AND HoleId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(courseId), String.valueOf(holeId)};

            // GET DATA FROM DATABASE
            Cursor cursor = db.query("CourseHazards", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            while (cursor.moveToNext()) {
                CourseDataHazardObject tempHazard = new CourseDataHazardObject();
                tempHazard.setId(cursor.getInt(cursor.getColumnIndex("HazardId")));
                tempHazard.setType(cursor.getInt(cursor.getColumnIndex("Type")));
                tempHazard.setSide(cursor.getInt(cursor.getColumnIndex("SideId")));
                tempHazard.setLocationFront(cursor.getDouble(cursor.getColumnIndex("FrontLat")),
                        cursor.getDouble(cursor.getColumnIndex("FrontLon")));
                tempHazard.setLocationMiddle(cursor.getDouble(cursor.getColumnIndex("MiddleLat")),
                        cursor.getDouble(cursor.getColumnIndex("MiddleLon")));
                tempHazard.setLocationBack(cursor.getDouble(cursor.getColumnIndex("BackLat")),
                        cursor.getDouble(cursor.getColumnIndex("BackLon")));
                // Outline and bounding box come from CourseHazardsGeoData and CourseHazardsBBox keyed
                // by the hazard id, through type codes 6 and 7. The hazard id must be set before
                // these lookups.
                tempHazard.setGeoData(getGeoPointData(db, 6, tempHazard.getId()));
                tempHazard.setBBoxData(getGeoPointData(db, 7, tempHazard.getId()));
                hazardsArray.add(tempHazard);
            }
            cursor.close();
            return hazardsArray;
        }
        return hazardsArray;
    }

    private ArrayList<CourseDataTeeObject> getTees(SQLiteDatabase db, int holeId){
        ArrayList<CourseDataTeeObject> teesArray = new ArrayList<CourseDataTeeObject>();
        if(db != null && db.isOpen()) {

            // SET QUERY DATA
            String queryWhereClause = "HoleId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(holeId)};
            String[] queryColumns = new String[] {"*"};
            String queryOrderBy = "TeeGeoID, i";

            // GET DATA FROM DATABASE
            Cursor cursor = db.query("CourseHoleTeesGeoData", queryColumns, queryWhereClause,
                    queryWhereArguments,
                    null, null, queryOrderBy);
            int lastKnownTeeId = 0;
            int teeId;
            ArrayList<GeoPointItem> geopointsArray = new ArrayList<GeoPointItem>();
            while (cursor.moveToNext()) {
                // CHECK IF TEE ID HAS CHANGED
                teeId = cursor.getInt(cursor.getColumnIndex("TeeGeoID"));
                // Grouping relies on the ORDER BY "TeeGeoID, i": all rows of one tee arrive
                // together, so a change of id closes the previous tee. Without that order one tee
                // could be split into several objects. Since 0 is the starting value, rows whose
                // TeeGeoID is 0 are never emitted as a tee.
                if(teeId != lastKnownTeeId){
                    // TEE CHANGED, ADD OLD TEE GEOPOINTS TO TEES ARRAY
                    if(lastKnownTeeId != 0) {
                        teesArray.add(new CourseDataTeeObject(lastKnownTeeId, holeId, geopointsArray));
                    }
                    // SET NEW TEE ID AND A NEW EMPTY GEOPOINTS ARRAY
                    geopointsArray = new ArrayList<GeoPointItem>();
                    lastKnownTeeId = teeId;
                }

                // CREATE NEW GEOPOINT
                int index = cursor.getInt(cursor.getColumnIndex("i"));
                double lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                double lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
                GeoPointItem object = new GeoPointItem(index, lat, lon);

                // ADD ITEM TO GEOPOINTS ARRAY
                geopointsArray.add(object);
                // WE HAVE REACHED THE LAST ITEM, ADD ALSO THE CURRENT TEE TO THE TEES ARRAY
                if(cursor.isLast() && lastKnownTeeId != 0){
                    teesArray.add(new CourseDataTeeObject(lastKnownTeeId, holeId, geopointsArray));
                }
            }
            cursor.close();
            return teesArray;
        }
        return teesArray;
    }

    // Method to get fairway data from database for maps
    private ArrayList<CourseDataFwayObject> getFairways(SQLiteDatabase db, int holeId){
        ArrayList<CourseDataFwayObject> fairwaysArray = new ArrayList<CourseDataFwayObject>();
        if(db != null && db.isOpen()) {
            // SET QUERY DATA
            String[] queryColumns = new String[] {"*"};
            String queryWhereClause = "HoleId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(holeId)};
            String queryOrderBy = "FairwayId, i";

            // GET DATA FROM DATABASE
            Cursor cursor = db.query("CourseHoleFairwayGeoData", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, queryOrderBy);
            // START LOOP
            int lastKnownFwayId = -1;
            CourseDataFwayObject tempFwayObject = null;
            while (cursor.moveToNext()) {
                // CHECK IF FAIRWAY ID HAS CHANGED
                if(lastKnownFwayId != cursor.getInt(cursor.getColumnIndex("FairwayId"))){
                    // FAIRWAY HAS CHANGED, ADD OLD FAIRWAY TO FAIRWAY ARRAY
                    if(lastKnownFwayId != -1 && tempFwayObject !=  null){
                        fairwaysArray.add(tempFwayObject);
                    }
                    // START A NEW FAIRWAY WITH THE NEW FAIRWAY ID
                    tempFwayObject = new CourseDataFwayObject();
                    lastKnownFwayId = cursor.getInt(cursor.getColumnIndex("FairwayId"));
                    tempFwayObject.setId(lastKnownFwayId);
                }

                // CREATE NEW GEOPOINT
                int index = cursor.getInt(cursor.getColumnIndex("i"));
                double lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                double lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
                GeoPointItem tempGeopoint = new GeoPointItem(index, lat, lon);

                // ADD ITEM TO GEOPOINTS ARRAY
                tempFwayObject.addGeoPoint(tempGeopoint);
                // WE HAVE REACHED THE LAST ITEM, ADD ALSO THE CURRENT FAIRWAY TO THE FAIRWAY ARRAY
                if(cursor.isLast() && lastKnownFwayId != -1 && tempFwayObject !=  null){
                    fairwaysArray.add(tempFwayObject);
                }
            }
            cursor.close();
            return fairwaysArray;
        }
        return fairwaysArray;
    }


    public void updateClubTag(ClubItem clubItem){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()){
            // SET SELECTION VALUES
            ContentValues values = new ContentValues();
            String whereClause = "PlayerClubID= ?";
            String[] whereArgs = new String[]{String.valueOf(clubItem.getPlayerClubId())};
            values.put("Vendor", clubItem.getVendor());
            // The item's model is stored in the OtherInfo column. Rows are matched only by
            // PlayerClubID.
            values.put("OtherInfo", clubItem.getModel());
            values.put("ClubType", clubItem.getType());
            values.put("TagUID", clubItem.getTagUid());
            db.update("PlayerClubs", values, whereClause, whereArgs);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Method returns the geopoints ordered by index for the given type and hole or hazard id
     */
    private ArrayList<GeoPointItem> getGeoPointData(SQLiteDatabase db, int type, int key){
        ArrayList<GeoPointItem> geoDataArray = new ArrayList<GeoPointItem>();
        if(db != null && db.isOpen()) {
            // SET VARIABLES
            String queryWhereClause;
            String[] queryWhereArguments;
            String[] queryColumns;
            String queryOrderBy;
            String tableName;
            // The type code picks the table and the key column. 2, 3 and 5 are keyed by hole id, 6
            // and 7 by hazard id; 6 reads CourseHazardsGeoData and 7 reads CourseHazardsBBox.
            // Any other code returns an empty list without querying.
            switch (type){
                case 1:
                    tableName = "CourseHoleFairwayGeoData";
                    queryWhereClause = "HoleId= ?";
                    break;
                case 2:
                    tableName = "CourseHoleBorder";
                    queryWhereClause = "HoleId= ?";
                    break;
                case 3:
                    tableName = "CourseHoleGreenGeoData";
                    queryWhereClause = "HoleId= ?";
                    break;
                case 5:
                    tableName = "CourseHoleTeeCHull";
                    queryWhereClause = "HoleId= ?";
                    break;
                case 6:
                    tableName = "CourseHazardsGeoData";
                    queryWhereClause = "HazardId= ?";
                    break;
                case 7:
                    tableName = "CourseHazardsBBox";
                    queryWhereClause = "HazardId= ?";
                    break;
                default:
                    return geoDataArray;
            }

            queryWhereArguments = new String[] {String.valueOf(key)};
            queryColumns = new String[] {"*"};
            // Points are returned in ascending "i" order, so callers get them in stored sequence
            // whatever the table's row order.
            queryOrderBy = "i";

            // GET DATA FROM DATABASE
            Cursor cursor2 = db.query(tableName, queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, queryOrderBy);
            while (cursor2.moveToNext()) {
                // CREATE NEW GEOPOINT
                int index = cursor2.getInt(cursor2.getColumnIndex("i"));
                double lat = cursor2.getDouble(cursor2.getColumnIndex("Lat"));
                double lon = cursor2.getDouble(cursor2.getColumnIndex("Lon"));
                GeoPointItem object = new GeoPointItem(index, lat, lon);
                // ADD ITEM TO GEOPOINTS ARRAY
                geoDataArray.add(object);
            }
            cursor2.close();
            return geoDataArray;
        }
        return geoDataArray;
    }

    public void removeCourse(int courseId){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            // SET QUERY DATA
            String queryWhereClause = "CourseId= ?";
            String[] queryWhereArguments = new String[]{String.valueOf(courseId)};
            // DELETE SELECTED COURSE FROM DATABASE
            db.delete("CourseInfo", queryWhereClause, queryWhereArguments);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public boolean removeAllCourses(){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            // DELETE ALL COURSES FROM DATABASE
            db.delete("CourseInfo", null, null);
            DatabaseManager.getInstance().closeDatabase();
        }
        // Returns true whether or not the database could be opened.
        return true;
    }

    public boolean checkIfCourseExists(int courseId){
        // Stays false both when the course is absent and when the database is unavailable.
        boolean courseExists = false;

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){
            // SET QUERY VALUES
            String[] queryColumns = new String[] {"CourseId"};
            String queryWhereClause = "CourseId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(courseId)};

            // CALL COURSE ID FROM DB
            Cursor cursor = db.query("CourseInfo", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            if(cursor.moveToFirst() && cursor.getCount() != 0){
                courseExists = true;
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }

        return courseExists;

    }

    public String checkCourseModifiedDate(int courseId){
        // An empty string is returned when the course is missing or the database could not be
        // opened, so callers cannot tell those cases apart from the value alone.
        String returnValue = "";
        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            // SET QUERY VALUES
            String[] queryColumns = new String[]{"ModifiedDate"};
            String queryWhereClause = "CourseId= ?";
            String[] queryWhereArguments = new String[]{String.valueOf(courseId)};

            // CALL MODIFIED DATE FROM DB
            Cursor cursor = db.query("CourseInfo", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            if (cursor.moveToFirst()) {
                returnValue = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        return returnValue;
    }

    public void updateCourseModifiedDate(int courseId, String modifiedDate){
        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // SET SELECTION VALUES
            String whereClause =  "CourseId=" + String.valueOf(courseId);
            String[] whereArgs = null;
            ContentValues values = new ContentValues();
            values.put("ModifiedDate", modifiedDate);
            db.update("CourseInfo", values, whereClause, whereArgs);

            DatabaseManager.getInstance().closeDatabase();
        }

    }


    public void clearAllModifiedDates(SQLiteDatabase db){
        boolean closeDB = false;

        // OPEN DATABASE IF NONE WAS GIVEN
        if(db == null) {
            db = DatabaseManager.getInstance().openDatabase();
            closeDB = true;
        }
        if (db != null && db.isOpen()) {
            // SET SELECTION VALUES
            String whereClause = null;
            String[] whereArgs = null;
            ContentValues values = new ContentValues();
            values.put("ModifiedDate", "0000-00-00T00:00:00.000+0000");
            // With a null where clause, every CourseInfo row gets the same constant ModifiedDate.
            db.update("CourseInfo", values, whereClause, whereArgs);

            if(closeDB){
                DatabaseManager.getInstance().closeDatabase();
            }
        }

    }

    public void printAllModifiedDates(SQLiteDatabase db){
        boolean closeDB = false;

        // OPEN DATABASE IF NONE WAS GIVEN
        if(db == null) {
            db = DatabaseManager.getInstance().openDatabase();
            closeDB = true;
        }
        if (db != null && db.isOpen()) {
            // SET QUERY VALUES
            String[] queryColumns = new String[] {"CourseId", "ModifiedDate"};
            String queryWhereClause = null;
            String[] queryWhereArguments = null;

            // CALL COURSE IDS AND MODIFIED DATES FROM DB
            Cursor cursor = db.query("CourseInfo", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            if(cursor != null){
                while(cursor.moveToNext()){
                }
                cursor.close();
            }

            if(closeDB){
                DatabaseManager.getInstance().closeDatabase();
            }
        }

    }

    public void updateRoundUploadStatus(int type, long roundId, boolean status){
        // SET SELECTION VALUES
        String whereClause = "RoundID= ?";
        String[] whereArgs = new String[]{String.valueOf(roundId)};
        ContentValues values = new ContentValues();
        int statusInt = 0;
        // The boolean is stored as 1 for true and 0 for false, the values checkRoundUploadStatus
        // reads back.
        if(status){
            statusInt = 1;
        }
        values.put("UploadStatus", statusInt);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            db.update("Rounds", values, whereClause, whereArgs);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public int checkRoundUploadStatus(long roundId){
        // -1 means no round with this id was found, or the database could not be opened. Otherwise
        // the stored UploadStatus is returned.
        int returnValue = -1;
        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            // SET QUERY VALUES
            String[] queryColumns = new String[]{"UploadStatus"};
            String queryWhereClause = "RoundID=?";
            String[] queryWhereArguments = new String[]{String.valueOf(roundId)};

            // CALL DATA FROM THE DATABASE
            Cursor cursor = db.query("Rounds", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            if (cursor.moveToFirst()) {
                returnValue = cursor.getInt(cursor.getColumnIndex("UploadStatus"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return returnValue;
    }

    public void updateFavoriteStatus(int courseId, int status){

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            // SET COLUMNS AND VALUES
            ContentValues values = new ContentValues();
            String whereClause = "CourseId= ?";
            String[] whereArgs = new String[]{String.valueOf(courseId)};

            // CHECK FOR VALID VALUE, IF OK DO UPDATE INFO
            if(status >= 0 && status <=1){
                values.put("Favorite", status);
                db.update("CourseInfo", values, whereClause, whereArgs);
                DatabaseManager.getInstance().closeDatabase();
            } else {
                Log.e("DatabaseHandler", "Error in favorite value while updating database. Nothing was done");
                DatabaseManager.getInstance().closeDatabase();
            }
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }
    
    public ArrayList<HashMap<String, String>> get_course_info_favorites() {
        ArrayList<HashMap<String, String>> coursesList = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            String[] columns = {"CourseId", "Name", "Rating"};
            String selection = "Favorite= ?";
            // Only rows with Favorite = 1 are returned. Each map holds CourseId, Name and Rating
            // as strings, Rating included.
            String[] selectionArgs = {String.valueOf(1)}; // 1 means favorite course
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, groupBy, having, orderBy);

            if (cursor != null) {
                int count = cursor.getCount();
                for (int count_i = 0; count_i < count; count_i++) {
                    cursor.moveToNext();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("CourseId", cursor.getString(cursor.getColumnIndex("CourseId")));
                    map.put("Name", cursor.getString(cursor.getColumnIndex("Name")));
                    map.put("Rating", cursor.getString(cursor.getColumnIndex("Rating")));
                    coursesList.add(map);
                }
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return coursesList;
    }
    
    public int checkRoundStatus(long roundId) {
        // Returns -1 when the round does not exist or the database cannot be opened. 0 marks an
        // active round and 1 an ended one.
        int roundStatus = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            String[] columns = {"RoundStatus"};
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                roundStatus = cursor.getInt(cursor.getColumnIndex("RoundStatus"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return roundStatus;
    }

    /**
     * Marks the round ended (status 1) and stores the comment and sharing flag. EndTime is left
     * unchanged; endRound is the method that stamps it.
     */
    public void updateEndRound(long roundId, int sharingFlag, String comment) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();

            String whereClause = "RoundID= ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(roundId);

            // Write
            values.put("RoundStatus", 1);
            values.put("Comment", comment);
            values.put("SharingFlag", sharingFlag);


            db.update("Rounds", values, whereClause, whereArgs);


            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }
    
    /**
     * Sets EndTime to the current time and status 1. Comment and SharingFlag are left as they
     * were.
     */
    public void endRound(long roundId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();

            String whereClause = "RoundID= ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(roundId);

            // Time when round has ended
            values.put("EndTime", mMyMath.getCurrentTimeFormat1());
            values.put("RoundStatus", 1);


            db.update("Rounds", values, whereClause, whereArgs);


            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }

    /**
     * Returns an empty item when the round has no row, the query throws, or the database cannot be
     * opened.
     */
    public StartAndEndTimeItem getRoundStartAndEndTimes(long roundId) {
        StartAndEndTimeItem times = new StartAndEndTimeItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            try {
                String[] columns = {"*"};
                String selection = "RoundID= ?";
                String[] selectionArgs = new String[1];
                selectionArgs[0] = String.valueOf(roundId);
                String groupBy = null;
                String having = null;
                String orderBy = null;

                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);

                if(cursor.moveToFirst()) {
                    String start = cursor.getString(cursor.getColumnIndex("StartTime"));
                    String end = cursor.getString(cursor.getColumnIndex("EndTime"));
                    times = new StartAndEndTimeItem(start, end);
                } else {
                    Log.e("DatabaseHandler", "Couldn't find times for round");
                }

                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            // Closing sits outside the try, so the connection is released even after an
            // SQLiteException.
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return times;
    }
    
    public void setServerId(long roundId, int serverId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            ContentValues values = new ContentValues();

            String whereClause = "RoundID=" + roundId;
            String[] whereArgs = null;

            // Write to DB
            values.put("ServerRoundID", serverId);

            db.update("Rounds", values, whereClause, whereArgs);

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }
    
    public int getServerRoundId(long roundId) {
        // Returns -1 when the round has no row or the database cannot be opened.
        int serverId = -1;
        String[] columns = {"ServerRoundID"};
        String selection = "RoundID=" + roundId;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = db.query("Rounds", columns, selection, null, null, null, null);
            if (cursor.moveToFirst()) {
                serverId = cursor.getInt(cursor.getColumnIndex("ServerRoundID"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return serverId;
    }

    public int getRoundTeeId(long roundId) {
        // Returns -1 when the round has no row or the database cannot be opened.
        int teeId = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            String[] columns = {"TeeID"};
            String selection = "RoundID=" + roundId;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("Rounds", columns, selection, null, groupBy, having, orderBy);
            if(cursor.moveToFirst()) {
                teeId = cursor.getInt(cursor.getColumnIndex("TeeID"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return teeId;
    }

    public int getRoundHoleSetId(long roundId) {
        // Returns -1 when the round has no row or the database cannot be opened.
        int holeSetId = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            String[] columns = {"HoleSetId"};
            String selection = "RoundID=" + roundId;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("Rounds", columns, selection, null, groupBy, having, orderBy);
            if(cursor.moveToFirst()) {
                holeSetId = cursor.getInt(cursor.getColumnIndex("HoleSetId"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return holeSetId;
    }
    
    
    // Get all non-active rounds
    public ArrayList<GameHistoryRoundsItem> getListOfPlayedRounds() {
        ArrayList<GameHistoryRoundsItem> returnArray = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            String[] columns = {"*"};
            // Status 0 is an active round. endRound and updateEndRound set 1, so only rounds that
            // were ended are listed.
            String selection = "RoundStatus != ?";
            String[] selectionArgs = {String.valueOf(0)};
            String groupBy = null;
            String having = null;
            // StartTime is parsed elsewhere in this class as yyyy-MM-dd'T'HH:mm:ss. In that format
            // text order matches time order, so DESC gives the newest round first.
            String orderBy = "StartTime DESC";

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);


                while (cursor.moveToNext()) {
                    GameHistoryRoundsItem tempItem = new GameHistoryRoundsItem(
                            cursor.getInt(cursor.getColumnIndex("RoundID")),
                            cursor.getInt(cursor.getColumnIndex("CourseId")),
                            cursor.getInt(cursor.getColumnIndex("HoleSetId")),
                            cursor.getString(cursor.getColumnIndex("Name")),
                            cursor.getInt(cursor.getColumnIndex("StrokesCount")),
                            cursor.getInt(cursor.getColumnIndex("UploadStatus")),
                            cursor.getString(cursor.getColumnIndex("StartTime")),
                            cursor.getInt(cursor.getColumnIndex("SharingFlag")),
                            cursor.getString(cursor.getColumnIndex("Comment"))
                    );
                    returnArray.add(tempItem);
                }

                cursor.close();
            } catch(SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();

        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        // Returns an empty list when there are no ended rounds, the query throws, or the database
        // cannot be opened.
        return returnArray;
    }

    public int getCountOfPlayedRounds() {
        int count = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            String[] columns = {"*"};
            // Uses the same filter as getListOfPlayedRounds, so the count matches that list's
            // size. The ORDER BY does not change the count.
            String selection = "RoundStatus != ?";
            String[] selectionArgs = {String.valueOf(0)};
            String groupBy = null;
            String having = null;
            String orderBy = "StartTime DESC";

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);
                count = cursor.getCount();
                cursor.close();
            } catch(SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();

        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return count;
    }
    
    

    
    public String getLastPlayedCourseTime() {
        String returnedTime = "";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            String[] columns = {"StartTime"};
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);

            // Takes the final row the query returns. The query has no ORDER BY.
            if(cursor.moveToLast()) {
                String startTime = cursor.getString(cursor.getColumnIndex("StartTime"));
                // Both formats are pinned to Locale.UK, so parsing and the digits printed do not
                // depend on the device locale. The stored year-month-day value is returned as
                // day/month/year.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
                Date newDate = null;
                try {
                    newDate = sdf1.parse(startTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Returns an empty string when there are no rounds or StartTime does not parse in
                // the expected format.
                if(newDate != null) {
                    returnedTime = sdf2.format(newDate);
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return returnedTime;
    }

    public int getLastPlayedCourseId() {
        int courseId = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            try {
                String[] columns = {"CourseId"};
                String selection = null;
                String[] selectionArgs = null;
                String groupBy = null;
                String having = null;
                String orderBy = null;

                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy, null);

                // Returns 0 when the Rounds table has no rows or the query throws.
                if (cursor.moveToLast()) {
                    courseId = cursor.getInt(cursor.getColumnIndex("CourseId"));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return courseId;
    }

    // This function returns last played round
    public LastPlayedCourseItem getLastPlayedCourse() {
        LastPlayedCourseItem tempLastCourse = new LastPlayedCourseItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            try {
                String[] columns = {"*"};
                String selection = null;
                String[] selectionArgs = null;
                String groupBy = null;
                String having = null;
                String orderBy = null;

                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy, null);

                // With no rows, the item is returned exactly as its no-argument constructor left
                // it.
                if (cursor.moveToLast()) {
                    tempLastCourse.setCourseId(cursor.getInt(cursor.getColumnIndex("CourseId")));
                    tempLastCourse.setCourseName(cursor.getString(cursor.getColumnIndex("Name")));
                    tempLastCourse.setRoundId(cursor.getLong(cursor.getColumnIndex("RoundID")));
                    tempLastCourse.setHoleSetId(cursor.getInt(cursor.getColumnIndex("HoleSetId")));
                    tempLastCourse.setStatus(cursor.getInt(cursor.getColumnIndex("RoundStatus")));
                    tempLastCourse.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                    tempLastCourse.setFullVersionStatus(cursor.getInt(cursor.getColumnIndex("FullVersion")));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return tempLastCourse;
    }
    
    
    
    /**
     * Only sets the Remove flag on the stroke. The row itself stays in RoundsStrokes.
     */
    public void updateStrokeRemoveFlagStatus(int strokeId, boolean removeFlagStatus) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();
            String whereClause = "StrokeId=" + strokeId;
            // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
            int removeFlagStatusInt = 0;
            if (removeFlagStatus) {
                removeFlagStatusInt = 1;
            }

            // What to write
            values.put("Remove", removeFlagStatusInt);


            String[] whereArgs = null;
            db.update("RoundsStrokes", values, whereClause, whereArgs);


            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }


    // Add stroke to database
    public int addStroke(long roundId, int holeNo, StrokeItem mStroke) {
        // The returned id comes from getStrokeId for the inserted row, not from the insert's row
        // id itself.
        int strokeId = 0;

        // Database strokes columns
        ContentValues values = new ContentValues();
        String time = mMyMath.getCurrentTimeFormat1();

        values.put("RoundID", roundId);
        values.put("HoleNo", holeNo);
        values.put("Time", time);
        values.put("Hd", mStroke.getHandDeviceInt());
        values.put("Lat", mStroke.getLatitude());
        values.put("Lon", mStroke.getLongitude());
        values.put("Accuracy", mStroke.getAccuracy());
        values.put("ClubId", mStroke.getClubId());
        values.put("Lie", mStroke.getLieInt());
        values.put("Pty", mStroke.getPenaltyStatus());
        values.put("ParamType", mStroke.getParameterType());

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            try {
                // Stroke numbers are row positions (a two-stroke penalty is one row): the new stroke follows the hole's numbered rows
                values.put("StrokeNo", DatabaseUtils.queryNumEntries(db, "RoundsStrokes", "RoundID=? AND HoleNo=? AND StrokeNo IS NOT NULL",
                        new String[]{String.valueOf(roundId), String.valueOf(holeNo)}) + 1);
                long dbStrokeRowId = db.insert("RoundsStrokes", null, values);

                // insert returns -1 on failure. In that case, and when an SQLiteException is
                // caught, the method returns 0.
                if (dbStrokeRowId != -1) {
                    strokeId = getStrokeId(db, dbStrokeRowId);
                }
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokeId;
    }
    
    
    // Adds a BPU row (no stroke number) and returns its stroke ID
    public int addBpu(long roundId, int holeNo, Location mLocation) {
        int strokeId = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            ContentValues values = new ContentValues();
            long strokeRowId;
            String time = mMyMath.getCurrentTimeFormat1();

            values.put("RoundID", roundId);
            values.put("HoleNo", holeNo);
            values.put("Time", time);
            values.put("Hd", 0);
            values.put("Lat", mLocation.getLatitude());
            values.put("Lon", mLocation.getLongitude());
            values.put("Accuracy", mLocation.getAccuracy());
            values.put("ClubId", 0);
            values.put("Lie", 0);
            values.put("Pty", 0);
            values.put("ParamType", 0);
            values.put("Bpu", 1);

            try {
                strokeRowId = db.insert("RoundsStrokes", null, values);

                if (strokeRowId != -1) {
                    strokeId = getStrokeId(db, strokeRowId);
                }
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokeId;
    }
    
    // Update total strokes count to Rounds table (-2 if a BPU was found)
    public int updateTotalStrokes(long roundId) {
        // Returns the stored total: -2 when a BPU was found, otherwise the sum, and 0 when the
        // database cannot be opened.
        int updatedStrokesCount = 0;
        // The full-version flag is read before this method opens its connection. It picks whether
        // strokes come from RoundsStrokes or from OtherPlayersScore.
        boolean isFullVersion = getRoundFullVersionStatus(roundId);

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {


            if (isFullVersion) {
                // temporary array which contains strokes per hole (holeNo as a key)
                SparseIntArray tempStrokeArray = new SparseIntArray();

                // Count all strokes from RoundsStrokes (including only strokes, not BPUs)
                String[] columns = {"*"};
                String selection = "RoundID= ?";
                String[] selectionArgs = {String.valueOf(roundId)};
                String groupBy = null;
                String having = null;
                // Rows with a null StrokeNo (BPU rows) are sorted after every real stroke. A
                // hole's count is built up first and then replaced by -2. If a BPU row came first,
                // a later stroke would add to -2 and give -1, and the hole would no longer be
                // marked.
                String orderBy = "case when StrokeNo is null then 1 else 0 end, HoleNo, StrokeNo";


                try {
                    Cursor cursor = db.query("RoundsStrokes", columns, selection, selectionArgs, groupBy, having, orderBy);

                    while (cursor.moveToNext()) {
                        // Include only real strokes, not BPUs
                        if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                            int holeNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                            int strokes = tempStrokeArray.get(holeNo, 0);
                            // Move forward depending on the type of stroke
                            int ptyType = cursor.getInt(cursor.getColumnIndex("Pty"));
                            // Pty 0 and 1 each add one stroke, Pty 2 adds two, and any other value
                            // adds nothing. A hole with Pty values 0, 0, 2 counts as 4.
                            switch (ptyType) {
                                case 0:
                                    // Count: 1 normal stroke
                                    strokes += 1;
                                    break;
                                case 1:
                                    // Count: Lateral penalty stroke or drop
                                    strokes += 1;
                                    break;
                                case 2:
                                    // Count: Penalty stroke (after hitting ball back on to the course)
                                    strokes += 2;
                                    break;
                                default:
                                    break;
                            }
                            // update value to temporary array
                            tempStrokeArray.put(holeNo, strokes);
                            // If BPU found
                        } else {
                            // A row with a null StrokeNo counts only when Bpu is 1. Any other
                            // null-StrokeNo row is ignored.
                            if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
                                int holeNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                                // Set -2 for holes with BPU
                                tempStrokeArray.put(holeNo, -2);
                            }
                        }
                    }
                    cursor.close();
                } catch(SQLException e) {
                    Log.e("DatabaseHandler", "Error while reading strokes count from DB: " + e);
                }

                // Iterate through array to check if BPU
                boolean bpuExists = false;
                // Sums the per-hole counts in key order. Once any hole holds -2, the result
                // becomes -2 and the remaining holes are skipped. With holes {1: 4, 2: 5, 3: -2},
                // the running total goes 4, then 9, then -2.
                for (int i = 0; i < tempStrokeArray.size(); i++) {
                    if (!bpuExists) {
                        int holeNo = tempStrokeArray.keyAt(i);
                        if (tempStrokeArray.get(holeNo, 0) == -2) {
                            bpuExists = true;
                            updatedStrokesCount = -2;
                        } else {
                            updatedStrokesCount = updatedStrokesCount + tempStrokeArray.get(holeNo, 0);
                        }
                    }
                }

            } else { // Score only

                // Get first buddyId
                int buddyId = getBuddyId(db, roundId, 1);
                if (buddyId > 0) {
                    // Get strokes
                    String[] columns = {"Score", "Bpu"};
                    String selection = "BuddyId=?";
                    String[] selectionArgs = {String.valueOf(buddyId)};
                    String groupBy = null;
                    String having = null;
                    String orderBy = "HoleNo";

                    Cursor cursor = db.query("OtherPlayersScore", columns, selection, selectionArgs, groupBy, having, orderBy);

                    boolean bpuExists = false;
                    while (cursor.moveToNext()) {
                        if (!bpuExists) {
                            // The first BPU score row fixes the total at -2, and the rows after it
                            // are skipped. The rows are ordered by HoleNo, so holes before the BPU
                            // are summed and then discarded.
                            if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
                                bpuExists = true;
                                updatedStrokesCount = -2;
                            } else {
                                updatedStrokesCount = updatedStrokesCount + cursor.getInt(cursor.getColumnIndex("Score"));
                            }
                        }
                    }
                    cursor.close();
                } else {
                    Log.e("DatabaseHandler", "Couldn't get buddyId");
                }
            }

            // Update to Rounds Table
            try {
                ContentValues values = new ContentValues();
                String whereClause = "RoundID= ?";
                String[] whereArgs = new String[1];
                whereArgs[0] = String.valueOf(roundId);

                values.put("StrokesCount", updatedStrokesCount);

                db.update("Rounds", values, whereClause , whereArgs);
            } catch (SQLiteException e) {
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return updatedStrokesCount;
    }
    // Strokes
    public int addStrokeMiddle(long roundId, int holeNo, int strokeNo, StrokeItem stroke) {
        long rowId = updateStrokesIndex(roundId, holeNo, strokeNo, stroke);
        int strokeId = getStrokeId(rowId);
        return strokeId;
    }

    // return all strokes as SparseIntArray: holeNo, count (-2 marks a hole with a BPU)
    public SparseIntArray getAllStrokesCount(long roundId) {
        SparseIntArray playerStrokesArray = new SparseIntArray();
        int tempHoleNo, tempStrokesCount;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID= ?";
            String[] selectionArgs = {String.valueOf(roundId)};
            try {
                // Null StrokeNo rows sort after every stroke of the round. A BPU's -2 is therefore
                // written last and replaces any count for that hole.
                String orderBy = "case when StrokeNo is null then 1 else 0 end, HoleNo, StrokeNo";
                Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, orderBy);
                while (cursor.moveToNext()) {
                    // Stroke
                    if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                        tempHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                        // Per hole, penalty type 2 counts as two strokes, types 0 and 1 as one,
                        // other values as none. Example: Pty 0,1,2 gives 4.
                        tempStrokesCount = playerStrokesArray.get(tempHoleNo, 0);
                        int ptyType = cursor.getInt(cursor.getColumnIndex("Pty"));
                        switch (ptyType) {
                            // Normal
                            case 0:
                                tempStrokesCount++;
                                break;
                            // Lost ball
                            case 1:
                                tempStrokesCount++;
                                break;
                            // Hole back
                            case 2:
                                tempStrokesCount += 2;
                                break;
                            default:
                                break;
                        }
                        // A stroke with an unknown Pty still creates the hole's entry, possibly
                        // with 0.
                        playerStrokesArray.put(tempHoleNo, tempStrokesCount);
                    }
                    // Warning triangle for BPU
                    else if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
                        tempHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                        playerStrokesArray.put(tempHoleNo, -2);
                    }
                }
                cursor.close();
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while reading strokes count from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return playerStrokesArray;
    }
    // just calculates all strokes played in whole round
    // for free version
    private int getAllStrokesCountFreeVersion(long roundId) {
        int totalStrokesCount = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database != null && database.isOpen()) {
            // Uses the already opened handle, so this lookup runs inside the same open/close pair.
            int buddyId = getBuddyId(database, roundId, 1);
            if (buddyId > 0) {
                try {
                    String[] columns = {"Score"};
                    String selection = "BuddyId=?";
                    String[] selectionArgs = {String.valueOf(buddyId)};
                    String orderBy = "HoleNo";
                    Cursor cursor = database.query("OtherPlayersScore", columns, selection, selectionArgs, null, null, orderBy);
                    while (cursor.moveToNext()) {
                        totalStrokesCount += cursor.getInt(cursor.getColumnIndex("Score"));
                    }
                    cursor.close();
                } catch (SQLException e) {
                    Log.e("DatabaseHandler", "Error while reading strokes count from DB: " + e);
                }
            } else {
                Log.e("DatabaseHandler", "Couldn't get buddyId");
            }
            // End of OtherPlayerScore
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return totalStrokesCount;
    }
    // For save button, to detect if any strokes exists
    public boolean checkIfAnyStrokes(long roundId, boolean isFullVersion) {
        boolean anyStrokesDetected = false;
        // Full version
        if (isFullVersion) {
            SparseIntArray strokesArray = getAllStrokesCount(roundId);
            // Any hole with a non-zero count (BPU holes are -2)
            for (int i = 0; i < strokesArray.size(); i++) {
                if (!anyStrokesDetected) {
                    int holeNo = strokesArray.keyAt(i);
                    // A -2 BPU marker also counts as non-zero, so a hole holding only a BPU makes
                    // this return true.
                    if (strokesArray.get(holeNo, 0) != 0) {
                        anyStrokesDetected = true;
                    }
                }
            }
        }
        // Free version
        else {
            int allStrokesCountFree = getAllStrokesCountFreeVersion(roundId);
            if (allStrokesCountFree > 0) {
                anyStrokesDetected = true;
            }
        }
        return anyStrokesDetected;
    }
    // Returns all strokes of a hole, penalties included
    public int getHoleAllStrokesCount(long roundId, int holeNo) {
        int strokesCount = 0;
        strokesCount += getStrokesCount(roundId, holeNo);
    return strokesCount;
    }
    // Gets strokes count of a hole, penalty strokes included
    public int getStrokesCount(long roundId, int holeNo) {
        int strokesCount = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID= ? AND HoleNo= ?";
            String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeNo)};
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                    int ptyType = cursor.getInt(cursor.getColumnIndex("Pty"));
                    switch (ptyType) {
                        // Normal
                        case 0:
                            strokesCount++;
                            break;
                        // Lost ball
                        case 1:
                            strokesCount++;
                            break;
                        // Hole back
                        case 2:
                            strokesCount += 2;
                            break;
                        default:
                            break;
                    }
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokesCount;
    }

    // Gets the number of rows (strokes and BPUs) stored for a hole
    public int getRealStrokesCount(long roundId, int holeNo) {
        int strokesCount = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID= ? AND HoleNo= ?";
            String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeNo)};
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                // Normal count
                strokesCount = cursor.getCount();
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokesCount;
    }

    // returns array of strokes and BPUs
    public ArrayList<StrokeItem> getStrokes(Context mContext, long roundId, int holeNo, boolean useLocalization) {
        int clubId;
        boolean wd;
        Location tempLocation;
        String tempDistance;
        ArrayList<StrokeItem> strokesArray = new ArrayList<>();
        boolean foundNextStroke;
        int listStrokeNo = 1;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID = ? AND HoleNo = ?";
            String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeNo)};
            // Strokes come first in StrokeNo order, then BPU rows, so listStrokeNo and the
            // distance pass see strokes in play order.
            String orderBy = "case when StrokeNo is null then 1 else 0 end, StrokeNo";
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, orderBy);
            // listStrokeNo is the shown stroke number, penalty strokes counted in
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Stroke
                    if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                        tempLocation = new Location("gps");
                        tempLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                        tempLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                        tempLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                        clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                        String clubType = getClubType(clubId);
                        // Localization, convert DB type string to currently used
                        if (useLocalization) {
                            clubType = EditClubsFragmentActivity.dbTypeToLocalizedType(mContext, clubType);
                        }
                        wd = cursor.getInt(cursor.getColumnIndex("Hd")) == 1;
                        int ptyType = cursor.getInt(cursor.getColumnIndex("Pty"));
                        StrokeItem stroke = new StrokeItem(
                                cursor.getInt(cursor.getColumnIndex("StrokeId")),
                                cursor.getInt(cursor.getColumnIndex("StrokeNo")),
                                clubId,
                                clubType,
                                cursor.getInt(cursor.getColumnIndex("Lie")),
                                tempLocation,
                                wd,
                                cursor.getString(cursor.getColumnIndex("Time")),
                                ptyType,
                                cursor.getInt(cursor.getColumnIndex("ParamType"))
                        );
                        // A stroke shows the number before its own penalty is added. Example: Pty
                        // 0,2,0 shows 1,2,4.
                        stroke.setListStrokeNo(listStrokeNo);
                        strokesArray.add(stroke);
                        switch (ptyType) {
                            // Normal
                            case 0:
                                listStrokeNo++;
                                break;
                            // Lost ball
                            case 1:
                                listStrokeNo++;
                                break;
                            // Hole back
                            case 2:
                                listStrokeNo += 2;
                                break;
                            default:
                                break;
                        }
                    } else if (!cursor.isNull(cursor.getColumnIndex("Bpu"))) {
                        // BPU
                        tempLocation = new Location("gps");
                        tempLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                        tempLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                        tempLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                        strokesArray.add(new StrokeItem(cursor.getInt(cursor.getColumnIndex("StrokeId")), tempLocation, true));
                    }
                }
                for (int i = 0; i < strokesArray.size(); i++) {
                }
                // Set distances between real strokes
                for (int i = 0; i < strokesArray.size() - 1; i++) {
                    foundNextStroke = false;
                    tempDistance = "";
                    // skip BPUs and penalties
                    if (strokesArray.get(i).getPenaltyStatus() == 0 && !strokesArray.get(i).getBpu()) {
                        for (int nextRealStrokeIndex = i + 1; nextRealStrokeIndex < strokesArray.size(); nextRealStrokeIndex++) {
                            // First next normal stroke
                            if (!foundNextStroke && strokesArray.get(nextRealStrokeIndex).getPenaltyStatus() == 0 && !strokesArray.get(nextRealStrokeIndex).getBpu()) {
                                tempDistance = String.valueOf(mMyMath.calcDistance(strokesArray.get(i).getLocation(), strokesArray.get(nextRealStrokeIndex).getLocation()));
                                foundNextStroke = true;
                            }
                        }
                    }
                    strokesArray.get(i).setDistance(tempDistance);
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokesArray;
    }

    // Returns stroke item
    public StrokeItem getStroke(int strokeId) {
        int clubId;
        StrokeItem stroke = null;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "StrokeId= ?";
            String[] selectionArgs = {String.valueOf(strokeId)};
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                    int strokeNo = cursor.getInt(cursor.getColumnIndex("StrokeNo"));
                    clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                    String clubType = getClubType(clubId);
                    int lie = cursor.getInt(cursor.getColumnIndex("Lie"));
                    Location strokeLocation = new Location("gps");
                    strokeLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                    strokeLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                    strokeLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                    boolean wd = cursor.getInt(cursor.getColumnIndex("Hd")) == 1;
                    stroke = new StrokeItem(strokeId, strokeNo, clubId, clubType, lie, strokeLocation, wd, cursor.getString(cursor.getColumnIndex("Time")), cursor.getInt(cursor.getColumnIndex("Pty")), cursor.getInt(cursor.getColumnIndex("ParamType"))
                    );
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return stroke;
    }

    // Updates stroke
    public void updateStroke(StrokeItem stroke) {
        String whereClause = "StrokeId=?";
        String[] whereArgs = {String.valueOf(stroke.getStrokeId())};
        ContentValues values = new ContentValues();
        values.put("Lat", stroke.getLatitude());
        values.put("Lon", stroke.getLongitude());
        values.put("Accuracy", stroke.getAccuracy());
        values.put("ClubId", stroke.getClubId());
        values.put("Lie", stroke.getLieInt());
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            try {
                database.update("RoundsStrokes", values, whereClause, whereArgs);
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while updating other players score to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }
    // Update stroke's clubId
    public boolean updateStrokeClubId(int strokeId, int clubId) {
        boolean success = false;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String whereClause = "StrokeId=?";
            String[] whereArgs = {String.valueOf(strokeId)};
            ContentValues values = new ContentValues();
            values.put("ClubId", clubId);
            try {
                int rowsAffected = database.update("RoundsStrokes", values, whereClause, whereArgs);
                if (rowsAffected > 0) {
                    success = true;
                }

            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while updating stroke clubId: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return success;
    }


    // Update pin location
    public void updateShortPuttPinLocations(long roundId, int holeNo, Location lastPinPosition, Location location) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String whereClause = "RoundID=? AND HoleNo=? AND Lat=? AND Lon=?";
            String[] whereArgs = {String.valueOf(roundId), String.valueOf(holeNo), String.valueOf(lastPinPosition.getLatitude()), String.valueOf(lastPinPosition.getLongitude())};
            ContentValues values = new ContentValues();
            values.put("Lat", location.getLatitude());
            values.put("Lon", location.getLongitude());
            values.put("Accuracy", location.getAccuracy());
            try {
                database.update("RoundsStrokes", values, whereClause, whereArgs);
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while updating short putts: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }

    // removes a stroke and updates the strokeNos after it
    public void removeStroke(long roundId, int holeNo, int strokesId) {
        String whereClause;
        String[] whereArgs;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            whereClause = "StrokeId= ?";
            whereArgs = new String[]{String.valueOf(strokesId)};
            try {
                // Deletion is by StrokeId alone, but renumbering uses roundId and holeNo. The
                // caller must pass the hole the stroke belongs to, or the gap left in that hole
                // stays. Example: 1,2,3 minus 2 becomes 1,2.
                database.delete("RoundsStrokes", whereClause, whereArgs);
                // Update indexes
                updateStrokesIndex(roundId, holeNo, 0, null);
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while removing stroke: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }


    // Renumbers strokeNos in DB and inserts the given stroke at strokeNo, if any
    private long updateStrokesIndex(long roundId, int holeNo, int strokeNo, StrokeItem stroke) {
        long rowId = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            int loopCounter = 1;
            ContentValues values;
            String[] columns = {"*"};
            String selection = "RoundID=? AND HoleNo=?";
            String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeNo)};
            // Null StrokeNo rows go last so that loopCounter counts only real strokes.
            String orderBy = "case when StrokeNo is null then 1 else 0 end, StrokeNo";
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                // StrokeNo is not null
                if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                    // Insert new stroke at its position
                    if (stroke != null) {
                        // The new stroke takes slot strokeNo before the existing row at that slot
                        // is renumbered, so that row and every later one move up by one. Example:
                        // strokes 1,2,3 and strokeNo 2 give old 1→1, new row 2, old 2→3, old 3→4.
                        if (loopCounter == strokeNo) {
                            values = new ContentValues();
                            values.put("RoundID", roundId);
                            values.put("HoleNo", holeNo);
                            values.put("StrokeNo", strokeNo);
                            values.put("Time", mMyMath.getCurrentTimeFormat1());
                            values.put("Hd", stroke.getHandDeviceInt());
                            values.put("Lat", stroke.getLatitude());
                            values.put("Lon", stroke.getLongitude());
                            values.put("Accuracy", stroke.getAccuracy());
                            values.put("ClubId", stroke.getClubId());
                            values.put("Lie", stroke.getLieInt());
                            values.put("Pty", stroke.getPenaltyStatus());
                            values.put("ParamType", stroke.getParameterType());
                            try {
                                rowId = database.insertOrThrow("RoundsStrokes", null, values);
                            } catch (SQLiteException e) {
                                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
                            }
                            loopCounter++;
                        }
                    }
                    // Update strokeNo
                    String whereClause = "StrokeId= ?";
                    String[] whereArgs = {cursor.getString(cursor.getColumnIndex("StrokeId"))};
                    values = new ContentValues();
                    values.put("StrokeNo", loopCounter);
                    database.update("RoundsStrokes", values, whereClause, whereArgs);
                    loopCounter++;
                }
            }
            // Add stroke after all others
            if (stroke != null) {
                // This reached only when strokeNo is one past the last numbered stroke, which
                // appends it. With strokeNo below 1 or more than count+1 nothing is inserted and 0
                // is returned.
                if (loopCounter == strokeNo) {
                    values = new ContentValues();
                    values.put("RoundID", roundId);
                    values.put("HoleNo", holeNo);
                    values.put("StrokeNo", strokeNo);
                    values.put("Time", mMyMath.getCurrentTimeFormat1());
                    values.put("Hd", stroke.getHandDeviceInt());
                    values.put("Lat", stroke.getLatitude());
                    values.put("Lon", stroke.getLongitude());
                    values.put("Accuracy", stroke.getAccuracy());
                    values.put("ClubId", stroke.getClubId());
                    values.put("Lie", stroke.getLieInt());
                    values.put("Pty", stroke.getPenaltyStatus());
                    values.put("ParamType", stroke.getParameterType());
                    try {
                        rowId = database.insertOrThrow("RoundsStrokes", null, values);
                    } catch (SQLiteException e) {
                        Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
                    }
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return rowId;
    }

    // method for getting strokeId, when adding new stroke rowID is got first
    private int getStrokeId(long rowId) {
        int strokeId = 0;
        String[] columns = {"StrokeId"};
        String selection = "ROWID = ?";
        String[] selectionArgs = {String.valueOf(rowId)};
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, null);
            // If exists
            if (cursor.moveToFirst()) {
                strokeId = cursor.getInt(cursor.getColumnIndex("StrokeId"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokeId;
    }
	
	/**
	 * Uses the caller's open database and does not close it. Returns -1 when no row has this
	 * ROWID.
	 */
	private int getStrokeId(SQLiteDatabase db, long rowID)
	{
		int strokeId = -1;
		if (db != null && db.isOpen()) 
		{
			// Filter results WHERE "ROWID" = rowID
			String columns[] = {"StrokeId"};
			String selection = "ROWID = ?";
			String[] selectionArgs = { String.valueOf(rowID) };
			
			Cursor cursor = db.query("RoundsStrokes", 
					columns,
					selection,
					selectionArgs,
					null,
					null,
					null);
			if (cursor.moveToFirst() )
			{
				strokeId = cursor.getInt(cursor.getColumnIndex("StrokeId"));
			}	
			cursor.close();
		} else {
			Log.e("DatabaseHandler", "Couldn't connect to DB");
		}		
		return strokeId;
	}
	
	/**
	 * All players are inserted in one transaction, so they are committed together. A single failed
	 * insert is only logged and does not roll back the others. The method returns true whenever
	 * the database could be opened.
	 */
	public boolean addOtherPlayers(long roundID, ArrayList<OtherPlayersItem> otherPlayersArray)
	{
		boolean success = false;
		
		// Each public method opens the shared database once and closes it once on every path that
		// opened it. The private helpers work on the database they are given.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) 
		{
			try 
			{
				db.beginTransaction();
				for (OtherPlayersItem tempOtherPlayer: otherPlayersArray) 
				{
					ContentValues values = new ContentValues();
					values.put("RoundID", roundID);
					values.put("TeeID", tempOtherPlayer.getTeeId());
					values.put("FirstName", tempOtherPlayer.getFirstName());
					values.put("LastName", tempOtherPlayer.getLastName());
					values.put("PlayerNo", tempOtherPlayer.getPlayerNo());
				
					values.put("Hcp", tempOtherPlayer.getHcp());
					values.put("Gender",tempOtherPlayer.getGender());
					try
					{
						db.insertOrThrow("OtherPlayers",null, values);
					} catch (SQLException e) {
						Log.e("DatabaseHandler","Error while other players to DB: " + e);
					}
					values.clear();
				}
				db.setTransactionSuccessful();
			} finally {
			    // This guards endTransaction, which must be paired with beginTransaction.
			    if (db.inTransaction())
			        db.endTransaction();
			}
			success = true;
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Couldn't connect to DB");
		}
		return success;
	}
	
	// main player
	public boolean addOtherPlayersPrimaryPlayer(long roundID)
	{
		boolean success = true;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) 
		{   
			ContentValues values = new ContentValues();
			values.put("RoundID", roundID);
			values.put("TeeID", -1);
			values.put("PlayerNo",1);
			values.put("Hcp",-99);
			values.put("Gender",0);
			try
			{
				db.insertOrThrow("OtherPlayers",null, values);
			} catch (SQLException e) {
				success = false;
				Log.e("DatabaseHandler","DB - Error while other players - primary player to DB: " + e);
			}
			values.clear();
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Couldn't connect to DB");
		}
		return success;
	}
	
	/**
	 * Returns one two-letter string for each player after the main player, ordered by PlayerNo.
	 * Each string is the first letter of the first name followed by the first letter of the last
	 * name.
	 */
	public ArrayList<String> getOtherPlayerInitials(long roundID)
	{
		ArrayList<String> otherPlayersArray = new ArrayList<String>();		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();		
		
		if (db != null && db.isOpen()) 
		{
			try 
			{
				
				// Filter results WHERE "roundID" = roundID 
				String columns[] = {"*"};
				String selection = "RoundID= ?";
				String[] selectionArgs = { String.valueOf(roundID) };
				String ORDERBY = "PlayerNo";	
				
				// cursor
				Cursor cursor = db.query("OtherPlayers", 
										 columns, 
										 selection,
										 selectionArgs, 
										 null, 
										 null, 
										 ORDERBY,
										 null);
				
				// iterating through results
				while(cursor.moveToNext())
				{
					// because we need only those who have initials
					if (cursor.getInt(cursor.getColumnIndex("PlayerNo")) > 1) {
						
						// For PlayerNo above 1, both names must be non-null and non-empty, or
						// charAt fails.
						String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
						String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
						// take initials
						otherPlayersArray.add(String.valueOf((String.valueOf(firstName.charAt(0)) + String.valueOf(lastName.charAt(0)))));
					}
				}
				cursor.close();
			} catch (SQLiteException se ) {
								
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
			
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		return otherPlayersArray;
	}
	
	public boolean updateOtherPlayersScore(long roundID, int playerNo, int holeNo, int score, int putts, boolean bpu)
	{
		boolean success = true;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen())
		{
			// get BuddyId
			int buddyId = getBuddyId(db, roundID, playerNo);
			
			if (buddyId != -1)
			{
				String where = "BuddyId=? AND HoleNo=?";
                String[] whereArgs = { String.valueOf(buddyId), String.valueOf(holeNo) };
                int bpuInt = 0;
                if (bpu)
                {
                	bpuInt = 1;
                }
                ContentValues values = new ContentValues();
                values.put("Score",score);
                values.put("Putts",putts);
                values.put("Bpu",bpuInt);
                
                // update score
                try
                {
                	// This works as an upsert. The update changes the row if one exists for this
                	// buddy and hole; otherwise the key columns are added and a new row is
                	// inserted.
                	int rowsAffected = db.update("OtherPlayersScore",values,where,whereArgs);
                	
                	if (rowsAffected <= 0) // if no row was updated, then insert row
                	{
                		// insert row
                		values.put("BuddyId", buddyId);
                		values.put("HoleNo", holeNo);
                		db.insertOrThrow("OtherPlayersScore",null,values);
                	}
                } catch (SQLException e) {
                	success = false;
        			Log.e("DatabaseHandler","Error while updating other players score to DB: " + e);
        		}
                
                	
			} else {
				Log.e("DatabaseHandler","Error while updating other players score to DB: BuddyId -1");
			}
				// close DB
			DatabaseManager.getInstance().closeDatabase();			
		} else {
			success = false;
			Log.e("DatabaseHandler", "Couldn't connect to DB");
		}	
		return success;
	}
	
	/**
	 * Uses the caller's open database and leaves closing it to the caller. Returns -1 when no row
	 * matches or the query fails.
	 */
	private int getBuddyId(SQLiteDatabase db, long roundID, int playerNo)
	{
		int buddyId = -1;
		
		if (db != null && db.isOpen()) 
		{
			try
			{
				String columns[] = {"BuddyId"};
				String selection = "RoundID=? AND PlayerNo=?";
				String[] selectionArgs = { String.valueOf(roundID), String.valueOf(playerNo) };
				
				Cursor cursor = db.query("OtherPlayers", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						null);
				if (cursor.moveToFirst())
				{
					buddyId = cursor.getInt(cursor.getColumnIndex("BuddyId"));
				} else {
					Log.e("DatabaseHandler", "Error while fetching buddyId");
				}
				cursor.close();
			} catch (SQLiteException se) {
				Log.e("DatabaseHandler", "Error while fetching buddyId: " + se);
			}		
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		
		return buddyId;		
	}
	
	/**
	 * Returns every player of the round with all their hole scores, ordered by PlayerNo and then
	 * by HoleNo. Players whose BuddyId is 0 are skipped.
	 */
	public ArrayList<OtherPlayersItem> getOtherPlayersScoreForServer(long roundID)
	{
		ArrayList<OtherPlayersItem> otherPlayersArray = new ArrayList<OtherPlayersItem>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen())
		{
			try
			{
				// where condition
				String columns[] = {"*"};
				String selection = "RoundID=?";
				String[] selectionArgs = { String.valueOf(roundID) };
				String orderBy = "PlayerNo";
				// query
				Cursor cursor = db.query("OtherPlayers", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						orderBy);
				// iterating through results
				while(cursor.moveToNext())
				{
					// get the buddy id
					int buddyId = cursor.getInt(cursor.getColumnIndex("BuddyId"));
					
					if (buddyId != 0) 
					{
						// list to temporary keep scores
						ArrayList<OtherPlayersScoreItem> scoreArray = new ArrayList<OtherPlayersScoreItem>();
						
						// where condition
						String selectionScore = "BuddyId=?";
						String[] selectionArgsScore = { String.valueOf(buddyId) };
						String orderByScore = "HoleNo";
						
						// query
						Cursor cursorScore = db.query("OtherPlayersScore", 
								columns, 
								selectionScore, 
								selectionArgsScore, 
								null, 
								null, 
								orderByScore);
						// iterating through scores
						while (cursorScore.moveToNext())
						{
							scoreArray.add(new OtherPlayersScoreItem(
													cursorScore.getInt(cursorScore.getColumnIndex("HoleNo")),
													cursorScore.getInt(cursorScore.getColumnIndex("Score")),
													cursorScore.getInt(cursorScore.getColumnIndex("Putts")),
													cursorScore.getInt(cursorScore.getColumnIndex("Bpu"))));
						}
						cursorScore.close();
						
						// The main player's row holds only placeholders, so the handicap and
						// gender come from shared preferences and the tee from getUserTeeId. The
						// names are sent as empty strings.
						if (cursor.getInt(cursor.getColumnIndex("PlayerNo")) == 1 ) // If main player
						{
							// get main player Hcp and gender
							float playerHcp = mSharedPrefsHandler.getUserHcp();
							int playerGender = mSharedPrefsHandler.getUserGender();
							
							int teeId = getUserTeeId(roundID);
							
							OtherPlayersItem primaryPlayer = new OtherPlayersItem(
										1, 
										"",
										"",
										playerHcp,
										teeId,
										buddyId,scoreArray, 
										playerGender);
							primaryPlayer.setPrimary(true);
							otherPlayersArray.add(primaryPlayer);
									
						} else { // if it's someone else
							// add items to a list
							otherPlayersArray.add(new  OtherPlayersItem(
															cursor.getInt(cursor.getColumnIndex("PlayerNo")),
															cursor.getString(cursor.getColumnIndex("FirstName")),
															cursor.getString(cursor.getColumnIndex("LastName")),
															cursor.getFloat(cursor.getColumnIndex("Hcp")),
															cursor.getInt(cursor.getColumnIndex("TeeID")),
															buddyId,
															scoreArray,
															cursor.getInt(cursor.getColumnIndex("Gender"))));
						}
						
					} else {
						Log.e("DatabaseHandler", "Error other player id were 0");
					}
					
				}
				cursor.close();
			} catch (SQLiteException se) {
				Log.e("DatabaseHandler", "Error while fetching other player scores for server: " + se);
			}			
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		
		return otherPlayersArray;
	}
	
	/**
	 * Returns all players except the main player (PlayerNo 1), without their scores.
	 */
	public ArrayList<OtherPlayersItem> getOtherPlayersData(long roundID)
	{
		ArrayList<OtherPlayersItem> otherPlayersArray = new ArrayList<OtherPlayersItem>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen())
		{
			try
			{
				// where condition
				String columns[] = {"*"};
				String selection = "RoundID=?";
				String[] selectionArgs = { String.valueOf(roundID) };
				String orderBy = "PlayerNo";
				// query
				Cursor cursor = db.query("OtherPlayers", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						orderBy);
				// iterating through results
				while(cursor.moveToNext())
				{
					if (cursor.getInt(cursor.getColumnIndex("PlayerNo")) != 1) // if is not main player
					{
						otherPlayersArray.add( new OtherPlayersItem(
								cursor.getInt(cursor.getColumnIndex("PlayerNo")),
								cursor.getString(cursor.getColumnIndex("FirstName")),
								cursor.getString(cursor.getColumnIndex("LastName")),
								cursor.getFloat(cursor.getColumnIndex("Hcp")),
								cursor.getInt(cursor.getColumnIndex("TeeID")),
								cursor.getInt(cursor.getColumnIndex("BuddyId")),
								cursor.getInt(cursor.getColumnIndex("Gender"))));
					}
				}
				cursor.close();
			} catch (SQLiteException se) {
				Log.e("DatabaseHandler", "Error while fetching other player scores for server: " + se);
			}			
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		
		return otherPlayersArray;
	}	
	
	/**
	 * Builds one ScorecardItem per hole from the joined rows. The grouping works only because the
	 * rows come sorted by HoleNo: a new item starts whenever HoleNo changes. For example, rows
	 * (hole 1, player 1), (hole 1, player 2), (hole 2, player 1) give two items, with the second
	 * holding only player 1. An empty result gives an empty list.
	 */
	public ArrayList<ScorecardItem> getOtherPlayersScore(long roundID)
	{
		ArrayList<ScorecardItem> scorecardItemsArray = new ArrayList<ScorecardItem>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen()) 
		{
			try 
			{
				// String to get all the scores
				String QUERY 
					= "SELECT OtherPlayers.PlayerNo,"
						+ "OtherPlayersScore.HoleNo,"
						+ "OtherPlayersScore.Score,"
						+ "OtherPlayersScore.Putts,"
						+ "OtherPlayersScore.Bpu FROM OtherPlayers INNER JOIN OtherPlayersScore ON OtherPlayersScore.BuddyId=OtherPlayers.BuddyId WHERE RoundID=? "
						+ "ORDER BY OtherPlayersScore.HoleNo";
				// Where arguments
				String queryArgs[] = {String.valueOf(roundID)};
				// Cursor	
				Cursor cursor = db.rawQuery(QUERY,queryArgs);
				
				// iterating through cursor
				int tempHoleNo = 0;
				// A tempHoleNo of 0 means no hole has been started yet, so a real hole number of 0
				// would not start or store an item of its own.
				int playerNo = 0;
				ScorecardItem tempScorecardItem = new ScorecardItem();
				
				while ( cursor.moveToNext() )
				{
				    // updating hole number
					if (cursor.getInt(cursor.getColumnIndex("HoleNo")) != tempHoleNo) 
					{
						// if not the first run store temp value
						if (tempHoleNo != 0)  
						{
							// storing temporary item
							scorecardItemsArray.add(tempScorecardItem);
							// start a new one
							tempScorecardItem = new ScorecardItem();						
						}
						// updating hole number
						tempScorecardItem.setHoleNo(cursor.getInt(cursor.getColumnIndex("HoleNo")));
						// updating temp value
						tempHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
					}

					// Only PlayerNo 1 to 4 are copied into the item, and any other player number
					// is silently skipped. PlayerNo 1 is the main player.
					playerNo = cursor.getInt(cursor.getColumnIndex("PlayerNo"));
					
					// update score, putts, bpu with right order
					switch(playerNo)
					{
						case 1:
							tempScorecardItem.setP1Score(cursor.getInt(cursor.getColumnIndex("Score")));
							tempScorecardItem.setP1Putts(cursor.getInt(cursor.getColumnIndex("Putts")));
							if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1){
								tempScorecardItem.setP1Bpu(true);
							} else {
								tempScorecardItem.setP1Bpu(false);
							}
							break;
						case 2:
							tempScorecardItem.setP2Score(cursor.getInt(cursor.getColumnIndex("Score")));
							tempScorecardItem.setP2Putts(cursor.getInt(cursor.getColumnIndex("Putts")));
							if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1){
								tempScorecardItem.setP2Bpu(true);
							} else {
								tempScorecardItem.setP2Bpu(false);
							}							
							break;
						case 3:
							tempScorecardItem.setP3Score(cursor.getInt(cursor.getColumnIndex("Score")));
							tempScorecardItem.setP3Putts(cursor.getInt(cursor.getColumnIndex("Putts")));
							if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1){
								tempScorecardItem.setP3Bpu(true);
							} else {
								tempScorecardItem.setP3Bpu(false);
							}
							break;
						case 4:
							tempScorecardItem.setP4Score(cursor.getInt(cursor.getColumnIndex("Score")));
							tempScorecardItem.setP4Putts(cursor.getInt(cursor.getColumnIndex("Putts")));
							if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1){
								tempScorecardItem.setP4Bpu(true);
							} else {
								tempScorecardItem.setP4Bpu(false);
							}
							break;
					}
					// if is last item
					if (cursor.getPosition() == cursor.getCount()-1)
					{
						if (tempHoleNo != 0 ) {
							scorecardItemsArray.add(tempScorecardItem);
						}
					}
				}
				cursor.close();
			} catch (SQLiteException se) {
				Log.e("DatabaseHandler", "Error while fetching other player scores for server: " + se);
			}			
			DatabaseManager.getInstance().closeDatabase();		
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}				
		
		return scorecardItemsArray;
	}	
	
	
	/**
	 * Returns the 1-based position of the type in clubs_array, compared case-insensitively, so the
	 * third entry gives 3. "Unknown" gives 0. A missing context, a null or empty type, or a type
	 * not in the list gives -99.
	 */
	public int getClubTypeSortOrderFor(String clubType)
	{
		if (sContext != null && clubType != null  && clubType.length() > 0) 
		{
			// if club type is wrong
			if (clubType.equalsIgnoreCase("Unknown"))
			{
				return 0;
			}
			
			String[] typeSortOrderArray = sContext.getResources().getStringArray(R.array.clubs_array);
			List<String> typeSortOrderList = new ArrayList<String>(Arrays.asList(typeSortOrderArray));
			for (int i=0;i<typeSortOrderList.size();i++) {
				if (clubType.equalsIgnoreCase(typeSortOrderList.get(i)))
				{
					return (i+1);
				}
			}
		}
		return -99;
	}

	public boolean addNewClub(ClubItem clubItem)
	{
		boolean success = false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen()) 
		{
			// A value of 0 means the ClubId could not be read back, and the method then reports
			// failure.
			int createdClubId = 0;

			ContentValues values = new ContentValues();
			values.put("PlayerClubID", clubItem.getPlayerClubId());
			values.put("ClubType", clubItem.getType());
			values.put("Vendor", clubItem.getVendor());
			values.put("OtherInfo", clubItem.getModel());
			
			// get last sort order number
			int lastClubSortOrderNo = getLastClubSortOrderNo(db);
			// add club to the end
			values.put("SortOrder", lastClubSortOrderNo + 1);
			// mark as active
			values.put("IsActive", 1);
			// put tag uid
			values.put("TagUID", clubItem.getTagUid());
			// not marked for removal
			values.put("Remove", 0);
			// because we did not get this, we have to count it
			values.put("TypeSO", getClubTypeSortOrderFor(clubItem.getType()));
			
			// try to create a new club
			try 
			{
				long rowID = db.insert("PlayerClubs", null, values);
				// if the row was inserted
				if (rowID != -1) 
				{
					// get club id
					String columns[] = {"ClubId"};
					String selection = "ROWID = ?";
					String[] selectionArgs = { String.valueOf(rowID) };
					
					Cursor cursor = db.query("PlayerClubs", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						null, 
						null);
					// get new club id
					if (cursor.moveToFirst())
					{
						createdClubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
					} 
					cursor.close();
					
					if (createdClubId != 0)
					{
						success = true;
						// update shared preferences
						mSharedPrefsHandler.updateClubsModifiedDate(mMyMath.getCurrentTimeFormat2());
					}
				} else {
					// table row was not created
					Log.e("DatabaseHandler", "RowId was -1. Error while inserting PlayerClubId: " + clubItem.getPlayerClubId() + " row to DB");
				}				
			} catch (SQLiteException sqlE) {
				success = false;
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Could not connect to DB");
		}
		
		return success;
	}
	
	/**
	 * Only OtherInfo and TagUID are changed. The result tells whether the update ran, not whether
	 * any ClubId matched.
	 */
	public boolean updateClub(ClubItem clubItem)
	{
		boolean success = false; 
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) 
		{
			// where condition
			String where = "ClubId= ?";
			String[] whereArgs = { String.valueOf(clubItem.getClubId()) };
		
			// values to insert
			ContentValues values = new ContentValues();
			values.put("OtherInfo", clubItem.getModel());
			values.put("TagUID", clubItem.getTagUid());
		
			// update club
			try
			{
				db.update("PlayerClubs",values,where,whereArgs);
				success = true;
				
				// update shared preferences
				mSharedPrefsHandler.updateClubsModifiedDate(mMyMath.getCurrentTimeFormat2());
			} catch (SQLiteException se) {
				
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Could not connect to DB");
		}
		return success;
	}
	
	public boolean addPinMarker(String TagUid)
	{
		boolean success = false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen()) 
		{
			int createdPinMarkerId = 0;
			
			ContentValues values = new ContentValues();
			values.put("TagUID", TagUid);
		
			// try to create a new pin marker
			try 
			{
				long rowID = db.insert("PlayerPinMarker", null, values);
				// if the row was inserted
				if (rowID != -1) 
				{
					// get pin marker from the first row
					String columns[] = {"*"};
					String selection = "ROWID = ?";
					String[] selectionArgs = { String.valueOf(1) };
					
					Cursor cursor = db.query("PlayerPinMarker", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						null, 
						null);
					// get pin marker id
					if (cursor.moveToFirst())
					{
						createdPinMarkerId = cursor.getInt(cursor.getColumnIndex("MarkerID"));
					} 
					cursor.close();
					
					if (createdPinMarkerId != 0)
					{
						success = true;					
					}
				} else {
					// table row was not created
					Log.e("DatabaseHandler", "RowId was -1. Error while inserting PinMarkeId: " + TagUid + " row to DB");
				}				
			} catch (SQLiteException sqlE) {
				
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Could not connect to DB");
		}
		
		
		return success;
	}
	
	public boolean updatePinMarker(String TagUid)
	{
		boolean success = false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) 
		{
			// Always updates the marker with MarkerID 1. Any other marker rows are left as they
			// are.
			String where = "MarkerID= ?";
			String[] whereArgs = {String.valueOf(1)};
			
			ContentValues values = new ContentValues();
			values.put("TagUID",TagUid);
			
			try
			{
				db.update("PlayerPinMarker", values, where, whereArgs);
				success = true;
			} catch (SQLiteException se) {
				
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Could not connect to DB");
		}
		return success;
	}

    /**
     * Fetches PinMarker tag-id from DB
     *
     * @return PinMarker tag-id
     */
    public String getPinMarkerId() {
        // Returns an empty string when the row is missing, the query fails or the database cannot
        // be opened.
        String pinMarkerId = "";
        int id = 1;
        // Each openDatabase call must be matched by closeDatabase below, including after a caught
        // query error.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            String[] columns = new String[]{"*"};
            // Only the first row of PlayerPinMarker (ROWID 1) is ever read.
            String selection = "ROWID = ?";
            String[] selectionArgs = new String[]{String.valueOf(id)};

            try {
                cursor = db.query(
                        "PlayerPinMarker",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    pinMarkerId = cursor.getString(cursor.getColumnIndex("TagUID"));
                } else {
                    Log.e("DatabaseHandler", "Couldn't found pin marker tag");
                }

                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }


            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return pinMarkerId;
    }

    /**
     * Updates player club id of club in DB after successful syncing.
     *
     * @param clubId        Club id that needs to be updated.
     * @param playerClubId  Matching PlayerClubID number from server.
     * @param sortOrderNo   SortOrder no from server
     * @return              If the the update was successful.
     */
    public boolean updatePlayerClubId(int clubId, int playerClubId, int sortOrderNo) {
        boolean success = true;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {

            ContentValues values = new ContentValues();
            // Called after a club has synced; the server's id and sort order replace the local
            // ones.
            values.put("PlayerClubID", playerClubId);
            values.put("SortOrder", sortOrderNo);

            try {
                String WHERECLAUSE = "ClubId= ?";
                String[] WHEREArgs = new String[]{String.valueOf(clubId)};

                db.update(
                        "PlayerClubs",
                        values,
                        WHERECLAUSE,
                        WHEREArgs
                );
            }catch (SQLiteException e) {
                // Only an exception counts as failure; an update that matched no row still returns
                // true.
                success = false;
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connectin to DB");
            success = false;
        }

        return success;

    }

    /**
     * Update club IsActive status.
     * @param clubId    ClubId of the club that needs to be updated.
     * @param status    Status boolean of the club.
     * @return          if the update was successful.
     */
    public boolean updateClubActiveStatus(int clubId, boolean status) {
        boolean success = true;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {

            ContentValues values = new ContentValues();
            // IsActive is stored as 1 or 0, not as a boolean.
            if (status) {
                values.put("IsActive", 1);
                // Activating moves the club to the end of the order: if the highest SortOrder is
                // 7, the club gets 8, even if it already held 7 itself. Deactivating leaves
                // SortOrder and Remove unchanged.
                values.put("SortOrder", getLastClubSortOrderNo(db) + 1);
                values.put("Remove", 0);
            } else {
                values.put("IsActive", 0);
            }

            try {
                String WHERECLAUSE = "ClubId= ?";
                String[] WHEREArgs = new String[]{String.valueOf(clubId)};

                db.update(
                        "PlayerClubs",
                        values,
                        WHERECLAUSE,
                        WHEREArgs
                );
                // Stamped whenever the update does not throw, even if no row had this ClubId.
                mSharedPrefsHandler.updateClubsModifiedDate(mMyMath.getCurrentTimeFormat2());
            }catch (SQLiteException e) {
                success = false;
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connectin to DB");
            success = false;
        }

        return success;
    }

    /**
     * Get the last club Sort Order Number.
     * @return  Sort Order Number of the last club, or -1 if it couldn't be fetched.
     */
    private int getLastClubSortOrderNo(SQLiteDatabase db) {
        // Starts at -1 so that "-1 + 1" gives sort order 0 when the table is empty or the query
        // fails.
        int lastSortOrderNo = -1;
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                String[] columns = new String[]{ "SortOrder" };
                String orderBy = "SortOrder";
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        null,
                        null,
                        null,
                        null,
                        orderBy
                );

                // Rows are sorted ascending by SortOrder, so the last row holds the highest value;
                // removed and inactive clubs count too.
                if (cursor.moveToLast()) {
                    lastSortOrderNo = cursor.getInt(cursor.getColumnIndex("SortOrder"));
                } else {
                    Log.e("DatabaseHandler", "Error while fetching last sort order no");
                }
                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching Sort Order No: " + e );
            }

        } else {
            Log.e("DatabaseHandler", "Error while connectin to DB");
        }

        return lastSortOrderNo;
    }

    /**
     * Finds and returns player club id.
     *
     * @param clubId Club id of the club that is checked.
     * @return If all went well, then the found player club id, otherwise -1.
     */
    public int getPlayerClubId(int clubId) {
        // -1 is returned when no club has this ClubId, when the query fails or when the database
        // cannot be opened.
        int playerClubId = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                String TABLE = "PlayerClubs";
                String[] COLUMNS = new String[]{ "PlayerClubID" };
                String WHERECLAUSE = "ClubId= ?";
                String[] WHEREArgs = new String[]{String.valueOf(clubId)};
                String GROUPBY = null;
                String HAVING = null;
                String ORDERBY = null;
                String LIMIT = null;
                Cursor cursor = db.query(
                        TABLE,
                        COLUMNS,
                        WHERECLAUSE,
                        WHEREArgs,
                        GROUPBY,
                        HAVING,
                        ORDERBY,
                        LIMIT);

                if (cursor.moveToFirst()) {
                    playerClubId = cursor.getInt(cursor.getColumnIndex("PlayerClubID"));
                }
                cursor.close();
            }catch (SQLiteException e) {}

        DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connectin to DB");
        }

        return playerClubId;
    }

    /**
     * Checks if given tag-id is found from player clubs table.
     *
     * @param tagUid Tag-id that is searched
     * @return If a club with the tag-id was found then return true, otherwise false;
     */
    public boolean checkTagUid(String tagUid) {
        boolean TagIdWasFound = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {

            String[] columns = new String[]{"ClubId"};
            // COLLATE NOCASE makes the tag match case-insensitive, so "AB12" and "ab12" count as
            // the same tag.
            String selection = "TagUID= ? COLLATE NOCASE";
            String[] selectionArgs = new String[]{tagUid};

            // No SQLiteException handling here; a query error leaves this method without releasing
            // the database.
            Cursor cursor = db.query(
                    "PlayerClubs",
                    columns,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
            );

            if (cursor.moveToFirst()) {
                TagIdWasFound = true;
            } else {
                TagIdWasFound = false;
            }

            cursor.close();

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Could not connect to DB");
        }

        return TagIdWasFound;
    }

    /**
     * Clear all club tags from DB matching club tag-id.
     *
     * @param tagUid Tag that is searched and cleared
     * @return If at least one tag was found and cleared then return true, otherwise false.
     */
    public boolean clearTagUid(String tagUid) {
        boolean success = false;

        // Same case-insensitive match as checkTagUid; every club holding the tag is cleared, not
        // only the first.
        String whereClause = "TagUID= ? COLLATE NOCASE";
        String[] whereArgs = new String[]{tagUid};

        ContentValues values = new ContentValues();
        // Tags are cleared to an empty string, not NULL, so the tag column is never NULL after a
        // clear.
        values.put("TagUID", "");

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            try {
                int rowsAffected = db.update(
                        "PlayerClubs",
                        values,
                        whereClause,
                        whereArgs
                );

                // More than one club may have held the tag; any cleared row counts as success.
                if (rowsAffected >= 1) {
                    success = true;
                } else {
                    Log.w("DatabaseHandler", "No clubs with TagUid: " + tagUid + " was found at the DB");
                }
            } catch (SQLiteException e) {}

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return success;
    }

    /**
     * Clears the tags of all clubs except the unknown club and sets their remove flag.
     */
    public void clearClubs() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {

            // The unknown club, ClubId 0, is never cleared or flagged; the other rows stay in the
            // table with IsActive untouched.
            String whereClause = "ClubId" + " != ?";
            String[] whereArgs = new String[]{"0"};

            ContentValues values = new ContentValues();
            values.put("TagUID", "");
            values.put("Remove", 1);

            db.update(
                    "PlayerClubs",
                    values,
                    whereClause,
                    whereArgs
            );

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }

    /**
     * Adds given clubs to DB.
     *
     * @param clubItemsArray List of ClubItem objects
     * @return object holding the club ids by player club id, the removed clubs and the overall success
     */
    public DbReturnAddClubsObject addClubs(List<ClubItem> clubItemsArray) {
        SparseIntArray clubsIdArray = new SparseIntArray();
        SparseBooleanArray removedClubsArray = new SparseBooleanArray();
        boolean success = true;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            // All rows are written in one transaction; a failing club is caught inside the loop,
            // so the others are still committed and only the returned success flag records the
            // failure.
            db.beginTransaction();
            try {
                for (ClubItem clubItem : clubItemsArray) {
                    // Catching per club lets one bad row fail alone instead of aborting the whole
                    // batch.
                    try {
                        ContentValues values = new ContentValues();
                        values.put("PlayerClubID", clubItem.getPlayerClubId());
                        values.put("ClubType", clubItem.getType());
                        values.put("Vendor", clubItem.getVendor());
                        values.put("OtherInfo", clubItem.getModel());
                        values.put("ClubName", clubItem.getName());
                        values.put("Loft", clubItem.getLoft());
                        values.put("IsActive", clubItem.isActiveInt());
                        values.put("TagUID", clubItem.getTagUid());
                        values.put("Remove", clubItem.getRemoveFlag());
                        values.put("TypeSO", clubItem.getTypeSortOrder());

                        String WHERECLAUSE;
                        String[] WHEREARGS;

                        // ClubId 0 marks a club the caller has no local id for, so the row is
                        // matched by its server PlayerClubID instead, and its stored SortOrder is
                        // not overwritten on update.
                        if (clubItem.getClubId() != 0) {
                            values.put("SortOrder", clubItem.getSortOrder());
                            WHERECLAUSE = "ClubId= ?";
                            WHEREARGS = new String[]{String.valueOf(clubItem.getClubId())};

                        } else {
                            WHERECLAUSE = "PlayerClubID= ?";
                            WHEREARGS = new String[]{String.valueOf(clubItem.getPlayerClubId())};
                        }

                        // A club flagged for removal is deleted with the same match rule, keyed by
                        // ClubId in the result; every such club with ClubId 0 shares key 0, so
                        // later entries overwrite earlier ones.
                        if (clubItem.getRemoveFlagBoolean()) {
                            int row = db.delete(
                                    "PlayerClubs",
                                    WHERECLAUSE,
                                    WHEREARGS
                            );

                            // A delete that matched no row is recorded as false for this ClubId
                            // but does not change the overall success flag.
                            if (row > 0) {
                                removedClubsArray.put(clubItem.getClubId(), true);
                            } else {
                                Log.e("DatabaseHandler", "Couldn't remove club " + clubItem.getClubId());
                                removedClubsArray.put(clubItem.getClubId(), false);
                            }

                        } else {
                            int row = db.update(
                                    "PlayerClubs",
                                    values,
                                    WHERECLAUSE,
                                    WHEREARGS
                            );

                            // The item matched an existing row, so the update already wrote all
                            // its fields.
                            if (row > 0) {
                                values.put(
                                        "SortOrder",
                                        clubItem.getSortOrder()
                                );

                                // Maps server PlayerClubID to local ClubId so the caller can link
                                // synced clubs to local rows.
                                clubsIdArray.append(
                                        clubItem.getPlayerClubId(),
                                        clubItem.getClubId()
                                );

                            } else {
                                // Not found, so insert it as a new club at the end of the sort order
                                values.put(
                                        "SortOrder",
                                        getLastClubSortOrderNo(db) + 1
                                );
                                // insertOrThrow throws SQLiteException on failure, which the
                                // per-club catch below turns into success = false.
                                long rowId = db.insertOrThrow(
                                        "PlayerClubs",
                                        null,
                                        values
                                );

                                // Guard kept for a -1 row id; insertOrThrow reports failures by
                                // throwing.
                                if (rowId != -1) {

                                    Cursor cursor = null;
                                    String[] columns = new String[]{"ClubId"};
                                    String selection = "ROWID = ?";
                                    String[] selectionArgs = new String[]{String.valueOf(rowId)};

                                    // The values never set ClubId, so the id the database gave the
                                    // new row is read back through its ROWID.
                                    cursor = db.query(
                                            "PlayerClubs",
                                            columns,
                                            selection,
                                            selectionArgs,
                                            null,
                                            null,
                                            null,
                                            null
                                    );

                                    if (cursor.moveToFirst()) {
                                        // A ClubId of -1 read back is treated as a failed insert.
                                        if (cursor.getInt(cursor.getColumnIndex("ClubId")) != -1) {
                                            clubsIdArray.append(
                                                    clubItem.getPlayerClubId(),
                                                    cursor.getInt(cursor.getColumnIndex("ClubId"))
                                            );
                                        } else {
                                            Log.e("DatabaseHandler", "ClubId was -1. Error while inserting PlayerClubId: " + clubItem.getPlayerClubId() + " row to DB");
                                            success = false;
                                        }
                                    } else {
                                        Log.e("DatabaseHandler", "Cursor moveToFirst returned false. This shouldn't happen");
                                        success = false;
                                    }

                                    cursor.close();

                                } else {
                                    Log.e("DatabaseHandler", "RowId was -1. Error while inserting PlayerClubId: " + clubItem.getPlayerClubId() + " row to DB");
                                    success = false;
                                }
                            }
                        }
                    } catch (SQLiteException e) {
                        Log.e("DatabaseHandler", "Error while writing changes to club " + clubItem.getPlayerClubId() + " to DB: " + e);
                        success = false;
                    }
                }
                // Reached even when some clubs failed, because per-club SQLiteExceptions never
                // leave the loop; the batch is committed with whatever rows succeeded.
                db.setTransactionSuccessful();
            } finally {
                // endTransaction runs only while a transaction is still open, so the finally block
                // can run after any exception from the loop without a second end.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        // Returned even when the database could not be opened, with both maps empty and success
        // still true.
        return new DbReturnAddClubsObject(clubsIdArray, removedClubsArray, success);
    }

    /**
     * Remove given club. Clubs without a player club id are deleted, others are
     * flagged for removal.
     *
     * @param clubId ClubId of the club that is removed
     * @return If the removing of the club from DB was successful then
     * return true, otherwise false.
     */
    public boolean removeClub(int clubId) {

        boolean success = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            Cursor cursor = null;

            String[] columns = new String[]{"PlayerClubID"};
            String selection = "ClubId=?";
            String[] selectionArgs = new String[]{String.valueOf(clubId)};
            // Stays -1 when the ClubId is not found.
            int playerClubId = -1;

            try {
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    playerClubId = cursor.getInt(cursor.getColumnIndex("PlayerClubID"));
                } else {
                    Log.w("DatabaseHandler", "Couldn't found club with ClubId: " + clubId);
                }

                cursor.close();

                // A PlayerClubID of 0 or less means the club has no server id, so the row is
                // deleted outright. An unknown ClubId also ends here with -1 and deletes nothing,
                // so false is returned.
                if (playerClubId <= 0) {
                    String WHERECLAUSE = "ClubId= ?";
                    String[] WHEREARGS = new String[]{String.valueOf(clubId)};

                    int rows = db.delete(
                            "PlayerClubs",
                            WHERECLAUSE,
                            WHEREARGS
                    );

                    if (rows > 0) {
                        success = true;
                    } else {
                        Log.w("DatabaseHandler", "Couldn't remove row");
                    }
                } else {
                    // A club with a server id is kept as an inactive row with Remove = 1 and no
                    // tag, so getAllClubsForServer still returns it with its remove flag.
                    ContentValues values = new ContentValues();
                    values.put("IsActive", 0);
                    values.put("Remove", 1);
                    values.put("TagUID", "");

                    // Reuses the lookup selection, so the same single ClubId is updated.
                    int rows = db.update(
                            "PlayerClubs",
                            values,
                            selection,
                            selectionArgs
                    );

                    if (rows > 0) {
                        success = true;
                    } else {
                        Log.w("DatabaseHandler", "Couldn't update row");
                    }
                }

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        // The modified date is stamped only after a successful delete or update, once the database
        // has been released.
        if (success) {
            mSharedPrefsHandler.updateClubsModifiedDate(mMyMath.getCurrentTimeFormat2());
        }

        return success;
    }

    /**
     * Fetch unknown club from DB.
     *
     * @param mContext Application context.
     * @return CLubItem object with unknown club data.
     */
    public ClubItem getUnknownClub(Context mContext) {
        // If the unknown club row is missing, a ClubItem from the no-argument constructor is
        // returned, not null.
        ClubItem unknownClub = new ClubItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {

            Cursor cursor = null;
            String[] columns = new String[]{"*"};
            String selection = "ClubId=?";
            // ClubId 0 is reserved for the unknown club.
            String[] selectionArgs = new String[]{String.valueOf(0)};

            try {
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    unknownClub = new ClubItem(
                            cursor.getInt(cursor.getColumnIndex("ClubId")),
                            cursor.getInt(cursor.getColumnIndex("PlayerClubID")),
                            cursor.getString(cursor.getColumnIndex("ClubType")),
                            cursor.getString(cursor.getColumnIndex("Vendor")),
                            cursor.getString(cursor.getColumnIndex("OtherInfo")),
                            cursor.getString(cursor.getColumnIndex("ClubName")),
                            cursor.getInt(cursor.getColumnIndex("Loft")),
                            cursor.getInt(cursor.getColumnIndex("SortOrder")),
                            cursor.getInt(cursor.getColumnIndex("IsActive")),
                            cursor.getString(cursor.getColumnIndex("TagUID")),
                            cursor.getInt(cursor.getColumnIndex("TypeSO"))
                    );
                    // Only this overload replaces the type with the localized "unknown" text; the
                    // SQLiteDatabase overload keeps the stored ClubType.
                    unknownClub.setType(mContext.getResources().getString(R.string.unknown));
                } else {
                    Log.e("DatabaseHandler", "Couldn't find unknown club");
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return unknownClub;
    }

    /**
     * Returns unknown club from DB.
     *
     * @param db Database.
     * @return  Object of Unknown club.
     */
    public ClubItem getUnknownClub(SQLiteDatabase db) {
        // Works on the caller's connection and does not close it, unlike the Context overload.
        ClubItem unknownClub = new ClubItem();

        if (db != null && db.isOpen()) {

            Cursor cursor = null;
            String[] columns = new String[]{"*"};
            // ClubId 0 is reserved for the unknown club.
            String selection = "ClubId=?";
            String[] selectionArgs = new String[]{String.valueOf(0)};

            try {
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    unknownClub = new ClubItem(
                            cursor.getInt(cursor.getColumnIndex("ClubId")),
                            cursor.getInt(cursor.getColumnIndex("PlayerClubID")),
                            cursor.getString(cursor.getColumnIndex("ClubType")),
                            cursor.getString(cursor.getColumnIndex("Vendor")),
                            cursor.getString(cursor.getColumnIndex("OtherInfo")),
                            cursor.getString(cursor.getColumnIndex("ClubName")),
                            cursor.getInt(cursor.getColumnIndex("Loft")),
                            cursor.getInt(cursor.getColumnIndex("SortOrder")),
                            cursor.getInt(cursor.getColumnIndex("IsActive")),
                            cursor.getString(cursor.getColumnIndex("TagUID")),
                            cursor.getInt(cursor.getColumnIndex("TypeSO"))
                    );
                } else {
                    Log.e("DatabaseHandler", "Couldn't find unknown club");
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return unknownClub;
    }

    /**
     * Extracts all clubs and removed clubs and returns them as an array.
     *
     * @return Array of all clubs in DB including removed clubs.
     */
    public ArrayList<ClubItem> getAllClubsForServer() {
        ArrayList<ClubItem> clubsArray = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            String[] columns = new String[]{"*"};

            try {

                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                );

                // Every row is returned, including inactive clubs and clubs flagged with Remove,
                // together with that flag.
                while (cursor.moveToNext()) {

                    ClubItem tempClub = new ClubItem(
                            cursor.getInt(cursor.getColumnIndex("ClubId")),
                            cursor.getInt(cursor.getColumnIndex("PlayerClubID")),
                            cursor.getString(cursor.getColumnIndex("ClubType")),
                            cursor.getString(cursor.getColumnIndex("Vendor")),
                            cursor.getString(cursor.getColumnIndex("OtherInfo")),
                            cursor.getString(cursor.getColumnIndex("ClubName")),
                            cursor.getInt(cursor.getColumnIndex("Loft")),
                            cursor.getInt(cursor.getColumnIndex("SortOrder")),
                            cursor.getInt(cursor.getColumnIndex("IsActive")),
                            cursor.getString(cursor.getColumnIndex("TagUID")),
                            cursor.getInt(cursor.getColumnIndex("TypeSO"))
                    );

                    // The Remove value is read apart from the constructor, which takes no remove
                    // flag.
                    try {
                        int remove = cursor.getInt(cursor.getColumnIndex("Remove"));
                        tempClub.setRemoveFlag(remove);
                        tempClub.getRemoveFlagBoolean();
                    } catch (NullPointerException e){
                    }

                    clubsArray.add(tempClub);
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return clubsArray;
    }

    /**
     * Fetch all information about given club-id.
     *
     * @param clubId Club-id of the club that is searched.
     * @return ClubItem object containing all necessary information of the club that was searched.
     */
    public ClubItem getClub(int clubId) {
        // When no row has this ClubId, a ClubItem from the no-argument constructor is returned,
        // not null.
        ClubItem tempClub = new ClubItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {

            Cursor cursor = null;
            String[] columns = new String[]{"*"};
            String selection = "ClubId=?";
            String[] selectionArgs = new String[]{String.valueOf(clubId)};

            try {
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    tempClub = new ClubItem(
                            cursor.getInt(cursor.getColumnIndex("ClubId")),
                            cursor.getInt(cursor.getColumnIndex("PlayerClubID")),
                            cursor.getString(cursor.getColumnIndex("ClubType")),
                            cursor.getString(cursor.getColumnIndex("Vendor")),
                            cursor.getString(cursor.getColumnIndex("OtherInfo")),
                            cursor.getString(cursor.getColumnIndex("ClubName")),
                            cursor.getInt(cursor.getColumnIndex("Loft")),
                            cursor.getInt(cursor.getColumnIndex("SortOrder")),
                            cursor.getInt(cursor.getColumnIndex("IsActive")),
                            cursor.getString(cursor.getColumnIndex("TagUID")),
                            cursor.getInt(cursor.getColumnIndex("TypeSO"))
                    );
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return tempClub;
    }

    /**
     * An unknown tag yields getUnknownClub, read while the database is still open. If the database
     * is unavailable or the query fails, a default ClubItem comes back instead.
     */
    public ClubItem getClub(String tagUid){
        ClubItem tempClub = new ClubItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db!=null && db.isOpen()) {
            String[] columns = {"*"};
            String selection = "TagUID = ? COLLATE NOCASE";
            String[] selectionArgs = {String.valueOf(tagUid)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null, null);
                if (cursor.moveToFirst()) {
                    tempClub = new ClubItem(cursor.getInt(cursor.getColumnIndex("ClubId")), cursor.getInt(cursor.getColumnIndex("PlayerClubID")), cursor.getString(cursor.getColumnIndex("ClubType")), cursor.getString(cursor.getColumnIndex("Vendor")), cursor.getString(cursor.getColumnIndex("OtherInfo")), cursor.getString(cursor.getColumnIndex("ClubName")), cursor.getInt(cursor.getColumnIndex("Loft")), cursor.getInt(cursor.getColumnIndex("SortOrder")), cursor.getInt(cursor.getColumnIndex("IsActive")), cursor.getString(cursor.getColumnIndex("TagUID")), cursor.getInt(cursor.getColumnIndex("TypeSO")));
                } else {
                    tempClub = getUnknownClub(db);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return  tempClub;
    }

    /**
     * Looks up by ClubId without filtering on Remove. A missing or empty type becomes "Unknown".
     * If the database is unavailable or the query fails, the empty string is returned.
     */
    public String getClubType(int clubId) {
        String clubType = "";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubType"};
            String selection = "ClubId=?";
            String[] selectionArgs = {String.valueOf(clubId)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null, null);

                if (cursor.moveToFirst()) {
                    clubType = cursor.getString(cursor.getColumnIndex("ClubType"));
                }

                // Also covers the no-row case, because clubType is still empty then.
                if (clubType.isEmpty() == true) {
                    clubType = "Unknown";
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  clubType;
    }

    /**
     * Same defaults as the ClubId overload, but rows with Remove = 1 are excluded. Matching is
     * case-sensitive here, unlike getClub and getClubId.
     */
    public String getClubType(String tagUid) {
        String clubType = "";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubType"};
            String selection = "TagUID=? AND Remove!= ?";
            String[] selectionArgs = {tagUid,String.valueOf(1)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null);

                if (cursor.moveToFirst()) {
                    clubType = cursor.getString(cursor.getColumnIndex("ClubType"));
                }
                if (clubType.isEmpty() == true) {
                    clubType = "Unknown";
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  clubType;
    }

    /**
     * Returns -1 when the database is unavailable or the query failed, and 0 when no club carries
     * the tag. Callers can tell these apart.
     */
    public int getClubId(String tagUid) {
        int clubId=-1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubId"};
            String selection = "TagUID = ? COLLATE NOCASE";
            String[] selectionArgs = {tagUid};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null,null);
                if(cursor.moveToFirst()) {
                    clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                } else {
                    clubId = 0;
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  clubId;
    }

    /**
     * Returns 0 when there is no active, non-removed putter or no database. That is the same id
     * value getClubId uses for an unknown tag.
     */
    public int getNewestPutter() {
        int clubId=0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubId"};
            String selection = "ClubType= ? AND IsActive= ? AND Remove!= ?";
            String[] selectionArgs = {"Putter",String.valueOf(1), String.valueOf(1)};

            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null);
                // The last row is taken in the order the query returns rows. No ORDER BY is given,
                // so "newest" rests on SQLite's scan order.
                if(cursor.moveToLast()) {
                    clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                } else {
                    clubId=0;
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  clubId;
    }

    /**
     * Returns false both for a non-putter and for a database failure.
     */
    public boolean isPutter(int clubId) {
        boolean isPutter = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubId"};
            String selection = "ClubType= ? AND IsActive= ? AND Remove!= ?";
            String[] selectionArgs = {"Putter",String.valueOf(1),String.valueOf(1)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null);

                // The whole cursor is scanned. A match sets the flag, and later rows never clear
                // it.
                while (cursor.moveToNext()) {
                    if (clubId == cursor.getInt(cursor.getColumnIndex("ClubId"))) {
                        isPutter = true;
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  isPutter;
    }

    /**
     * ClubType in the returned items is replaced by the localized text. Do not pass it back into
     * queries that compare against stored types.
     */
    public ArrayList<ClubItem> getAllActiveClubs(Context context, boolean desc) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ArrayList<ClubItem> clubList = new ArrayList<>();

        if (db != null && db.isOpen()) {
            String[] columns = {"*"};
            // Requires Remove to equal 0 exactly. Other lookups only exclude Remove = 1.
            String selection = "IsActive=? AND Remove= ?";
            String[] selectionArgs = {String.valueOf(1),String.valueOf(0)};
            try {
                String orderBy;
                if (desc) {
                    orderBy = "SortOrder DESC";
                } else {
                    orderBy = "SortOrder";
                }
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, orderBy);
                while (cursor.moveToNext()) {
                    // Rows with ClubId 0 are skipped. The same applies in the inactive and by-type
                    // lists.
                    if (cursor.getInt(cursor.getColumnIndex("ClubId")) != 0) {
                        ClubItem tempClub = new ClubItem(cursor.getInt(cursor.getColumnIndex("ClubId")), cursor.getInt(cursor.getColumnIndex("PlayerClubID")), cursor.getString(cursor.getColumnIndex("ClubType")), cursor.getString(cursor.getColumnIndex("Vendor")), cursor.getString(cursor.getColumnIndex("OtherInfo")), cursor.getString(cursor.getColumnIndex("ClubName")), cursor.getInt(cursor.getColumnIndex("Loft")), cursor.getInt(cursor.getColumnIndex("SortOrder")), cursor.getInt(cursor.getColumnIndex("IsActive")), cursor.getString(cursor.getColumnIndex("TagUID")), cursor.getInt(cursor.getColumnIndex("TypeSO")));
                        String type = tempClub.getType();
                        String localizedType = EditClubsFragmentActivity.dbTypeToLocalizedType(context, type);
                        tempClub.setType(localizedType);
                        clubList.add(tempClub);
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return clubList;
    }

    /**
     * Only IsActive is filtered here, so rows with any Remove value are listed.
     */
    public ArrayList<ClubItem> getAllInactiveClubs(Context context, boolean desc) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ArrayList<ClubItem> clubList = new ArrayList<>();

        if (db!= null && db.isOpen()) {
            String[] columns = {"*"};
            String selection = "IsActive=?";
            String[] selectionArgs = {String.valueOf(0)};
            try {
                String orderBy;
                if (desc) {
                    orderBy = "SortOrder DESC";
                } else {
                    orderBy = "SortOrder";
                }
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, orderBy);
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("ClubId")) != 0) {
                        ClubItem tempClub = new ClubItem(cursor.getInt(cursor.getColumnIndex("ClubId")), cursor.getInt(cursor.getColumnIndex("PlayerClubID")), cursor.getString(cursor.getColumnIndex("ClubType")), cursor.getString(cursor.getColumnIndex("Vendor")), cursor.getString(cursor.getColumnIndex("OtherInfo")), cursor.getString(cursor.getColumnIndex("ClubName")), cursor.getInt(cursor.getColumnIndex("Loft")), cursor.getInt(cursor.getColumnIndex("SortOrder")), cursor.getInt(cursor.getColumnIndex("IsActive")), cursor.getString(cursor.getColumnIndex("TagUID")), cursor.getInt(cursor.getColumnIndex("TypeSO")));
                        String type = tempClub.getType();
                        String localizedType = EditClubsFragmentActivity.dbTypeToLocalizedType(context, type);
                        tempClub.setType(localizedType);
                        clubList.add(tempClub);
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
        DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return clubList;
    }

    /**
     * Index 0 of the result is a placeholder marked setEmptyListItem(true), and real clubs start
     * at index 1. It is added only after the query succeeds, so failure gives an empty list. The
     * type argument is matched against the stored value, and types are not localized here.
     */
    public ArrayList<ClubItem> getAllClubsWithType(String type) {
        ArrayList<ClubItem> clubList = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] columns = {"*"};
            String selection = "ClubType=? AND Remove!= ?";
            String[] selectionArgs = {type, String.valueOf(1)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, "SortOrder");
                ClubItem newClub = new ClubItem();
                newClub.setEmptyListItem(true);
                clubList.add(newClub);
                while (cursor.moveToNext()) {
                    int clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                    if (clubId != 0) {
                        ClubItem tempClub = new ClubItem(clubId, cursor.getInt(cursor.getColumnIndex("PlayerClubID")), cursor.getString(cursor.getColumnIndex("ClubType")), cursor.getString(cursor.getColumnIndex("Vendor")), cursor.getString(cursor.getColumnIndex("OtherInfo")), cursor.getString(cursor.getColumnIndex("ClubName")), cursor.getInt(cursor.getColumnIndex("Loft")), cursor.getInt(cursor.getColumnIndex("SortOrder")), cursor.getInt(cursor.getColumnIndex("IsActive")), cursor.getString(cursor.getColumnIndex("TagUID")), cursor.getInt(cursor.getColumnIndex("TypeSO")));
                        clubList.add(tempClub);
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return clubList;
    }

    /**
     * Longest drive and fairway hits for one round. Per hole, the distance runs from the last
     * non-penalty Lie-1 stroke without Bpu to the next non-penalty stroke without Bpu on any other
     * lie. Later strokes on that hole are ignored.
     */
    public FairwaysHitItem getHitStatistics(long roundId){
        FairwaysHitItem tempFwayHitItem = new FairwaysHitItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};
            try {
                // The hole-by-hole reset below depends on strokes arriving grouped by hole and in
                // stroke order.
                String OrderBy = "HoleNo, StrokeNo";
                Cursor cursor = db.query("RoundsStrokes", columns, selection, selectionArgs, null, null, OrderBy);
                int lastHoleNo = 0;
                Location tempFirstStrokeLocation = null;
                Location tempSecondStrokeLocation;
                boolean strokesFound = false;

                while (cursor.moveToNext()){
                    int currentHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                    // Start each hole with no first location and with the search open again.
                    if (currentHoleNo !=lastHoleNo) {
                        lastHoleNo = currentHoleNo;
                        tempFirstStrokeLocation=null;
                        strokesFound = false;
                    }
                    // Consecutive Lie-1 strokes overwrite the first location, so the last one
                    // before leaving that lie is used.
                    if (strokesFound == false && cursor.getInt(cursor.getColumnIndex("Pty")) == 0 && cursor.getInt(cursor.getColumnIndex("Lie"))== 1 && cursor.isNull(cursor.getColumnIndex("Bpu"))) {
                        tempFirstStrokeLocation = new Location("gps");
                        tempFirstStrokeLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                        tempFirstStrokeLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                        tempFirstStrokeLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                    } else if (strokesFound == false && cursor.getInt(cursor.getColumnIndex("Pty"))==0 && cursor.isNull(cursor.getColumnIndex("Bpu"))) {
                        tempSecondStrokeLocation = new Location("gps");
                        tempSecondStrokeLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                        tempSecondStrokeLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                        tempSecondStrokeLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                        // This closes the hole even when no Lie-1 stroke came first. That hole
                        // then adds nothing to either statistic.
                        strokesFound=true;
                        if(tempFirstStrokeLocation!=null && tempSecondStrokeLocation!=null) {
                            int driveDistance = mMyMath.calcDistance(tempFirstStrokeLocation, tempSecondStrokeLocation);

                            //Write data logic
                            if (driveDistance > tempFwayHitItem.getLongestDriveDistance()) {
                                tempFwayHitItem.setLongestDriveDistance(driveDistance);
                            }
                            // The lie checked is the second stroke's own lie, and a 2 there counts
                            // toward Hits2Fway.
                            if (cursor.getInt(cursor.getColumnIndex("Lie")) == 2) {
                                tempFwayHitItem.setHits2Fway(tempFwayHitItem.getHits2Fway() + 1);
                            }
                        }
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return tempFwayHitItem;
    }

    /**
     * Runs only for rounds whose status is not 0. Free users get green statistics without the
     * course. Their fairway figures are left at the defaults of a new FairwaysHitItem.
     */
    public boolean calculateStatistics(boolean paidVersion, /*Only full Version*/ int courseId, long roundId, int holeSetId, ArrayList<ScorecardItem> scorecardArray, ScoreItem scorecardEaglesEtc, int totalBogeyScore) {
        int roundStatus = checkRoundStatus(roundId);
        if (roundStatus != 0) {
            // Total strokes are updated before any statistics are read for this round.
            updateTotalStrokes(roundId);

            //Get all calculation needs
            GreenStatisticsItem greenStatistics;
            if (paidVersion) {
                greenStatistics = getGreenStatistics(roundId, courseId, getHoleSets(holeSetId));
            }
            else {
                greenStatistics = getGreenFreeStatistics(roundId,  getHoleSets(holeSetId));
            }

            FairwaysHitItem fwayHitStuff = new FairwaysHitItem();
            if (paidVersion) {
                fwayHitStuff = getHitStatistics(roundId);
            }

            // The statistics row is written even when the scorecard is null. Only the scorecard
            // write is skipped then.
            writeStatistics(roundId, totalBogeyScore, scorecardEaglesEtc, fwayHitStuff, greenStatistics);

            //Filling scorecard
            if (scorecardArray != null) {
                writeStatisticsScorecard(roundId, scorecardArray);
            } else {
                Log.e("DatabaseHandler", "Scorecard data was null! Couldn't write content to DB");
            }
        }
    return  false;
    }

    /**
     * Update-then-insert keyed on RoundID. The two steps are not in one transaction.
     */
    private boolean writeStatistics(long roundId, int totalBogeyScore, ScoreItem scorecardEaglesEtc, FairwaysHitItem fwayHitStatistics, GreenStatisticsItem greenStatistics) {
        boolean success = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db !=null && db.isOpen()) {
            String where = "RoundID= ?";
            String[] whereArgs = {String.valueOf(roundId)};
            ContentValues values = new ContentValues();

            // RoundID is part of the values so that the insert branch creates a row with the key.
            values.put("RoundID",roundId);
            values.put("StablefordPoints",totalBogeyScore);

            values.put("DEagles", scorecardEaglesEtc.getDoubleEagles());
            values.put("Eagles", scorecardEaglesEtc.getEagles());
            values.put("Birdie", scorecardEaglesEtc.getBirdies());
            values.put("Pars", scorecardEaglesEtc.getPars());
            values.put("Bogeys", scorecardEaglesEtc.getBogeys());
            values.put("DBogeys", scorecardEaglesEtc.getDoubleBogeys());
            values.put("TBogeyOrWorse", scorecardEaglesEtc.getWorse());

            values.put("LongestDrive", fwayHitStatistics.getLongestDriveDistance());

            values.put("TotalPutts", greenStatistics.getTotalPutts());
            values.put("Ppr0", greenStatistics.get0Putts());
            values.put("Ppr1", greenStatistics.get1Putts());
            values.put("Ppr2", greenStatistics.get2Putts());
            values.put("Ppr3", greenStatistics.get3Putts());
            values.put("Ppr4OrMore", greenStatistics.getOver3Putts());
            values.put("PprGIR0", greenStatistics.getGir0Putts());
            values.put("PprGIR1", greenStatistics.getGir1Putts());
            values.put("PprGIR2", greenStatistics.getGir2Putts());
            values.put("PprGIR3", greenStatistics.getGir3Putts());
            values.put("PprGIR4OrMore", greenStatistics.getGirOver3Putts());
            values.put("GIRs", greenStatistics.getGirTotal());
            values.put("ChipIn", greenStatistics.getChipIns());
            values.put("SandSaves", greenStatistics.getSandSaves());
            values.put("Scrambling", greenStatistics.getScramblings());

            values.put("FairwaysHit", fwayHitStatistics.getHits2Fway());

            try {
                // A count of 0 means no statistics row exists yet for this round, so one is
                // inserted.
                int rowsAffected = db.update("RoundsStatistics", values, where, whereArgs);
                if (rowsAffected <= 0) {
                    db.insert("RoundsStatistics", null, values);
                }
                success = true;
            } catch (SQLiteException e) {
                success = false;
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return success;
    }

	private boolean writeStatisticsScorecard(long roundID,
			ArrayList<ScorecardItem> scorecardArray) {
		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Check for success
		if (db == null || !db.isOpen()) {
			Log.e("DatabaseHandler", "Error while connecting to DB");
			return false;
		}

		try {
			// create transaction
			db.beginTransaction();
			// Go through scorecard holes and update/add
			for (ScorecardItem iterItem : scorecardArray) {
				String table = "RoundsScorecard";

				String whereClause = "RoundID= ? AND HoleNo= ?";

				String[] whereArgs = { String.valueOf(roundID),
						String.valueOf(iterItem.getHoleNo()) };

				String nullColumnHack = null;

				// In/out/total rows are not stored; getStatisticsScorecard adds its own summary
				// rows on read.
				if (!iterItem.isInOutTotalRow()) {
					ContentValues values = new ContentValues();
					values.put("RoundID", roundID);
					values.put("HoleNo", iterItem.getHoleNo());
					values.put("Par", iterItem.getPar());
					// Zero scores, putts and points are not put, so on update the stored value
					// stays as it was and on insert the column stays NULL. The readers treat NULL
					// as "no value", and a non-NULL column as a participating player.
					if (iterItem.getP1Score() != 0)
						values.put("P1Score", iterItem.getP1Score());
					if (iterItem.getP2Score() != 0)
						values.put("P2Score", iterItem.getP2Score());
					if (iterItem.getP3Score() != 0)
						values.put("P3Score", iterItem.getP3Score());
					if (iterItem.getP4Score() != 0)
						values.put("P4Score", iterItem.getP4Score());

					if (iterItem.getP1Putts() != 0)
						values.put("P1Putts", iterItem.getP1Putts());
					if (iterItem.getP2Putts() != 0)
						values.put("P2Putts", iterItem.getP2Putts());
					if (iterItem.getP3Putts() != 0)
						values.put("P3Putts", iterItem.getP3Putts());
					if (iterItem.getP4Putts() != 0)
						values.put("P4Putts", iterItem.getP4Putts());

					// Only a true flag is written, as 1; false writes nothing, so an update leaves
					// any earlier stored value in place.
					if (iterItem.getP1Bpu())
						values.put("P1Bpu", 1);
					if (iterItem.getP2Bpu())
						values.put("P2Bpu", 1);
					if (iterItem.getP3Bpu())
						values.put("P3Bpu", 1);
					if (iterItem.getP4Bpu())
						values.put("P4Bpu", 1);

					// Bogey values are stored in the PnStable columns, and getStatisticsScorecard
					// reads PnStable back into the bogey setters.
					if (iterItem.getP1Bogey() != 0)
						values.put("P1Stable", iterItem.getP1Bogey());
					if (iterItem.getP2Bogey() != 0)
						values.put("P2Stable", iterItem.getP2Bogey());
					if (iterItem.getP3Bogey() != 0)
						values.put("P3Stable", iterItem.getP3Bogey());
					if (iterItem.getP4Bogey() != 0)
						values.put("P4Stable", iterItem.getP4Bogey());

					int updated = db.update(table, values, whereClause,
							whereArgs);

					// Update first, then insert, so each (RoundID, HoleNo) pair gets one row
					// whether or not the hole was saved before. All holes go in one transaction,
					// so a SQLiteException before setTransactionSuccessful makes endTransaction
					// roll back every hole of this call.
					if (updated <= 0) {

						// Add row anyway

						db.insert(table, nullColumnHack, values);

					}
				}

			}

			// Set transaction as successful
			db.setTransactionSuccessful();
			success = true;
		} catch (SQLiteException e) {
			Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
			success = false;
		} finally {
			// The return value is set in the try block, so it is true only when every hole was
			// written.
			if (db.inTransaction()) {
				db.endTransaction();
			}
		}

		DatabaseManager.getInstance().closeDatabase();

		return success;
	}

	/*
	 * Get statistics db transfer object
	 */
	public StatisticsItem getStatistics(long roundID) {
		// On a connection failure or SQLiteException an empty StatisticsItem is returned rather
		// than null.
		StatisticsItem tempStatisticsItem = new StatisticsItem();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Check for success
		if (db == null || !db.isOpen()) {
			Log.e("DatabaseHandler", "Error while connecting to DB");
			return tempStatisticsItem;
		}

		String[] columns = { "*" };
		String selection = "RoundID=?";
		String[] selectionArgs = { String.valueOf(roundID) };

		try {
			Cursor cr = db.query("RoundsStatistics", columns, selection,
					selectionArgs, null, null, null);

			if (cr.getCount() > 0) {

			}

			// Only the first matching row is read; with no row, every field keeps its
			// StatisticsItem default.
			if (cr.moveToFirst()) {

				int colIndex = cr.getColumnIndex("StablefordPoints");

				// A NULL column leaves the matching default untouched rather than writing 0.
				if(!cr.isNull(colIndex)){
					tempStatisticsItem.setStablefordScore(cr.getInt(colIndex));
				}

				colIndex = cr.getColumnIndex("DEagles");

				if(!cr.isNull(colIndex))
					tempStatisticsItem.setDoubleEagles(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Eagles");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setEagles(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Birdie");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setBirdies(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Pars");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPars(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Bogeys");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setBogeys(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("DBogeys");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setDoubleBogeys(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("TBogeyOrWorse");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setTripleBogeyOrWorse(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("TotalPutts");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setTotalPutts(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("LongestDrive");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setLongestDrive(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr0");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr0(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr1");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr1(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr2");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr2(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr3");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr3(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr4OrMore");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr4OrMore(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR0");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir0(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR1");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir1(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR2");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir2(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR3");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir3(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR4OrMore");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir4OrMore(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("GIRs");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setGirs(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("ChipIn");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setChipIn(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("SandSaves");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setSandSaves(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Scrambling");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setScrambling(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("FairwaysHit");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setFwaysHit(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("FwayHitLeft");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setFwaysHitLeft(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("FwayHitRight");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setFwaysHitRight(cr.getInt(colIndex));

			}
			cr.close();
		} catch (SQLiteException e) {
			Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
		}

		DatabaseManager.getInstance().closeDatabase();

		return tempStatisticsItem;
	}

	/*
	 * Get actual scorecard round
	 */
	public ArrayList<ScorecardItem> getStatisticsScorecard(long roundID,
			int holeSetNo) {

		// On failure the list may be empty or partly filled; null is never returned.
		ArrayList<ScorecardItem> tempScorecardArray = new ArrayList<ScorecardItem>();
		HoleSetObject courseHoleSet = getHoleSets(holeSetNo);

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Check for success
		if (db == null || !db.isOpen()) {
			Log.e("DatabaseHandler", "Error while connecting to DB");
			return tempScorecardArray;
		}

		String[] columns = { "*" };
		String selection = "RoundID=?";
		String[] selectionArgs = { String.valueOf(roundID) };

		ScorecardItem tempShotItem;

		try {
			// Rows are ordered by HoleNo so that the i-th row pairs with the i-th hole of the hole
			// set. The hole set therefore needs at least as many holes as the round has rows.
			Cursor cr = db.query("RoundsScorecard", columns, selection,
					selectionArgs, null, null, "HoleNo");

			int i = 0;

			while (cr.moveToNext()) {
				tempShotItem = new ScorecardItem();
				tempShotItem.setHoleId(courseHoleSet.getHole(i).getHoleId());
				tempShotItem.setHoleNo(cr.getInt(cr.getColumnIndex("HoleNo")));
				tempShotItem.setPar(cr.getInt(cr.getColumnIndex("Par")));
				// Set score for those participating (Have column numeric values
				// at table)

				int colIndex = cr.getColumnIndex("P1Score");
				if(!cr.isNull(colIndex))
					tempShotItem.setP1Score(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P2Score");
				if(!cr.isNull(colIndex))
					tempShotItem.setP2Score(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P3Score");
				if(!cr.isNull(colIndex))
					tempShotItem.setP3Score(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P4Score");
				if(!cr.isNull(colIndex))
					tempShotItem.setP4Score(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P1Putts");
				if(!cr.isNull(colIndex))
					tempShotItem.setP1Putts(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P2Putts");
				if(!cr.isNull(colIndex))
					tempShotItem.setP2Putts(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P3Putts");
				if(!cr.isNull(colIndex))
					tempShotItem.setP3Putts(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P4Putts");
				if(!cr.isNull(colIndex))
					tempShotItem.setP4Putts(cr.getInt(colIndex));

				// Any non-NULL value counts as a picked-up ball, since writeStatisticsScorecard
				// stores only 1 or nothing.
				colIndex = cr.getColumnIndex("P1Bpu");
				if(!cr.isNull(colIndex))
					tempShotItem.setP1Bpu(true);

				colIndex = cr.getColumnIndex("P2Bpu");
				if(!cr.isNull(colIndex))
					tempShotItem.setP2Bpu(true);

				colIndex = cr.getColumnIndex("P3Bpu");
				if(!cr.isNull(colIndex))
					tempShotItem.setP3Bpu(true);

				colIndex = cr.getColumnIndex("P4Bpu");
				if(!cr.isNull(colIndex))
					tempShotItem.setP4Bpu(true);

				colIndex = cr.getColumnIndex("P1Stable");
				if(!cr.isNull(colIndex))
					tempShotItem.setP1Bogey(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P2Stable");
				if(!cr.isNull(colIndex))
					tempShotItem.setP2Bogey(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P3Stable");
				if(!cr.isNull(colIndex))
					tempShotItem.setP3Bogey(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P4Stable");
				if(!cr.isNull(colIndex))
					tempShotItem.setP4Bogey(cr.getInt(colIndex));

				if (tempShotItem != null || tempShotItem.getHoleNo() != 0)
					tempScorecardArray.add(tempShotItem);

				// After the ninth row an extra item with last argument 1 is added. A loop-end item
				// with argument 2 is added if there are more than nine rows, and one with argument
				// 3 is always added. Eighteen rows give 9 holes, the 1 item, 9 holes, then the 2
				// and 3 items: 21 items. Nine rows give 11 items.
				if (i == 8) {
					ScorecardItem halfScorecardItem = new ScorecardItem(0, 0, 0, 0,
							0, 0, 0, 1);
					tempScorecardArray.add(halfScorecardItem);
				}
				i++;
			}

			if (cr.getCount() > 9) {
				ScorecardItem fullScorecardItem = new ScorecardItem(0, 0, 0, 0, 0,
						0, 0, 2);
				tempScorecardArray.add(fullScorecardItem);
			}

			ScorecardItem totalScorecardItem = new ScorecardItem(0, 0, 0, 0, 0, 0,
					0, 3);
			tempScorecardArray.add(totalScorecardItem);

			cr.close();

		} catch (SQLiteException e) {
			Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
		}

		DatabaseManager.getInstance().closeDatabase();

		return tempScorecardArray;
	}

	/*
	 * Putt distribution and GIR putt distribution of player 1 of the round
	 */
	public GreenStatisticsItem getGreenFreeStatistics(long roundID, HoleSetObject holeSetData) {
		// Buckets count holes: 0, 1, 2, 3 and more than 3 putts, each also counted separately for
		// GIR holes.
		GreenStatisticsItem tempGreenItem = new GreenStatisticsItem();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Check for success
		if (db == null || !db.isOpen()) {
			Log.e("DatabaseHandler", "Error while connecting to DB");
			return tempGreenItem;
		}

		// Putt figures are for player 1 only, read from OtherPlayersScore through that player's
		// buddy id.
		int buddyID = getBuddyId(db, roundID, 1);

		if (buddyID <= 0) {
			Log.e("DatabaseHandler", "Couldn't get buddyId");
			// The database was opened above, so it is closed before this early return.
			DatabaseManager.getInstance().closeDatabase();
			return tempGreenItem;
		}

		String[] columns = { "*" };
		String selection = "BuddyId=?";
		String[] selectionArgs = { String.valueOf(buddyID) };

		try {
			Cursor cr = db.query("OtherPlayersScore", columns, selection,
					selectionArgs, null, null, "HoleNo");

			int totalPutts = 0;
			boolean bpuRound = false;

			while (cr.moveToNext()) {

				int holeNo = cr.getInt(cr.getColumnIndex("HoleNo"));
				int score = 0;
				int putts = 0;

				boolean bpu = false;

				// Bpu flag of the hole
				int bpuFlag = cr.getInt(cr.getColumnIndex("Bpu"));
				// On a picked-up hole the score and putts are not read and stay 0, and the hole is
				// left out of all putt and GIR counts.
				if(bpuFlag == 1) {
					bpu = true;
					bpuRound = true;
				} else {
					score = cr.getInt(cr.getColumnIndex("Score"));
					putts = cr.getInt(cr.getColumnIndex("Putts"));
					// Putts are summed before the HoleNo check, so a row with HoleNo 0 still adds
					// to the total.
					totalPutts += putts;
				}

				// Make sure there's such a hole num and no bpu
				if(holeNo != 0 && !bpu) {
					switch(putts){
						case 0:
							tempGreenItem.set0Putts(tempGreenItem.get0Putts() + 1);
							break;
						case 1:
							tempGreenItem.set1Putts(tempGreenItem.get1Putts() + 1);
							break;
						case 2:
							tempGreenItem.set2Putts(tempGreenItem.get2Putts() + 1);
							break;
						case 3:
							tempGreenItem.set3Putts(tempGreenItem.get3Putts() + 1);
							break;
						default:
							// Negative putt values fall through here and are counted in no bucket.
							if(putts > 3)
								tempGreenItem.setOver3Putts(tempGreenItem.getOver3Putts() + 1);
							break;
					}

					// Adjust Girs
					if((score - putts) <= (holeSetData.getHoleNo(holeNo).getPar() - 2)) {
						tempGreenItem.setGirTotal(tempGreenItem.getGirTotal() + 1);
						switch(putts) {
							case 0:
								tempGreenItem.setGir0Putts(tempGreenItem.getGir0Putts() + 1);
								break;
							case 1:
								tempGreenItem.setGir1Putts(tempGreenItem.getGir1Putts() + 1);
								break;
							case 2:
								tempGreenItem.setGir2Putts(tempGreenItem.getGir2Putts() + 1);
								break;
							case 3:
								tempGreenItem.setGir3Putts(tempGreenItem.getGir3Putts() + 1);
								break;
							default:
								if(putts > 3)
									tempGreenItem.setGirOver3Putts(tempGreenItem.getGirOver3Putts() + 1);
								break;
						}
					}

				}
			}

			// A picked up ball on any hole marks the total putts as unavailable
			if(bpuRound)
				tempGreenItem.setTotalPutts(-2);
			else
				tempGreenItem.setTotalPutts(totalPutts);

			cr.close();
		} catch (SQLiteException e) {
			Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
		}

		DatabaseManager.getInstance().closeDatabase();

		return tempGreenItem;
	}

    /**
     * Parse shots data from Round db and calculate statistics for all holes.
     */
    public GreenStatisticsItem getGreenStatistics(long roundId, int courseId,
												  HoleSetObject holeSetData) {

        GreenStatisticsItem tempGreenItem = new GreenStatisticsItem();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            String[] columns = new String[]{"*"};
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};
            // Strokes without a stroke number last, the rest by hole and stroke number
            try {

                Cursor cursor = db.query("RoundsStrokes", columns, selection, selectionArgs, null, null,
                        "case when StrokeNo is null then 1 else 0 end, " +
                                "HoleNo, StrokeNo");

                int lastHoleNo = 0;
                int hitsDetected = 0;
                int puttsDetected = 0;
                int puttsDetectedGir = 0;
                int totalPuttsDetected = 0;
                int currentHolePar = 0;
                int totalGir = 0;
                int lastLieType = 0;
                boolean checkIfSandSave = false;
				boolean bpuFoundOnAnyHole = false;
                boolean bpuFound = false;

                // Rows arrive grouped by hole. A row with the same HoleNo as lastHoleNo continues
                // the current hole; any other HoleNo first stores the previous hole and then
                // starts a new one. Because lastHoleNo starts at 0, the first row always starts a
                // hole unless its HoleNo is 0.
                while (cursor.moveToNext()) {

                    if (cursor.getInt(cursor.getColumnIndex("HoleNo")) == lastHoleNo) {

                        // Every stroke of the hole counts as a hit, including putts and strokes
                        // after a Bpu stroke.
                        hitsDetected++;
						if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
							bpuFoundOnAnyHole = true;
                            bpuFound = true;
						}
                        // Once a Bpu stroke appears on a hole, its later strokes are no longer
                        // counted as putts, and the hole is left out of every per-hole statistic.
                        if (!bpuFound) {
                            boolean lieIsGreen;
                            if (cursor.getInt(cursor.getColumnIndex("Lie")) == 4) {
                                lieIsGreen = true;
                            }
                            else {
                                lieIsGreen = false;
                            }
                            // A stroke counts as a putt if it was played from lie 4 or with a
                            // putter. Only lie 4 strokes count towards puttsDetectedGir, so a
                            // putter used off the green still counts as a putt but not as a GIR
                            // putt.
                            if (lieIsGreen || isPutter(cursor.getInt(cursor.getColumnIndex("ClubId")))) {
                                puttsDetected++;
                                totalPuttsDetected++;
                                if (lieIsGreen) {
                                    puttsDetectedGir++;
                                }
                                // Previous stroke was from lie type 5: check whether it was a green side bunker
                                if (lastLieType == 5 && cursor.moveToPrevious()) {
                                    // The cursor is now on the previous stroke, so these are the
                                    // coordinates of the shot played from lie 5.
                                    Location tempLocation = new Location("gps");
                                    tempLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                                    tempLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
									tempLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                                    ArrayList<CourseDataHazardObject> tempHazardsArray = getHazards(db, courseId,
                                            holeSetData.getHoleNo(lastHoleNo).getHoleId());
                                    // When mLocationAlgorithm is null, sand saves are never
                                    // detected, but putts are still counted.
                                    if (mLocationAlgorithm != null && mLocationAlgorithm.checkIfGreenSideBunker(
                                            tempLocation, tempHazardsArray)) {
                                        checkIfSandSave = true;
                                    }
                                    // Steps back to the current row, so the reads below and the
                                    // loop's moveToNext continue from the right place.
                                    cursor.moveToNext();
                                }
                            }
                        }
                        // Read after the cursor has been restored, so this holds the lie of the
                        // current stroke for the next iteration.
                        lastLieType = cursor.getInt(cursor.getColumnIndex("Lie"));
                        // The last row has no following row to trigger the store, so the final
                        // hole is stored here. This block mirrors the new-hole block below, and
                        // both must be changed together.
                        if (cursor.isLast() && lastHoleNo != 0 && !bpuFound) {
							// A sand save is counted only when the hole ends in 0 or 1 putts after
							// a green side bunker shot. The default branch catches 4 or more
							// putts.
							switch (puttsDetected) {
                                case 0: {
                                    tempGreenItem.set0Putts(tempGreenItem.get0Putts() + 1);
                                    if (checkIfSandSave) {
                                        tempGreenItem.setSandSaves(tempGreenItem.getSandSaves() + 1);
                                    }
                                    break;
                                }
                                case 1: {
                                    tempGreenItem.set1Putts(tempGreenItem.get1Putts() + 1);
                                    if (checkIfSandSave) {
                                        tempGreenItem.setSandSaves(tempGreenItem.getSandSaves() + 1);
                                    }
                                    break;
                                }
                                case 2:
                                    tempGreenItem.set2Putts(tempGreenItem.get2Putts() + 1);
                                    break;
                                case 3:
                                    tempGreenItem.set3Putts(tempGreenItem.get3Putts() + 1);
                                    break;
                                default: {
                                    if (puttsDetected > 3) {
                                        tempGreenItem.setOver3Putts(tempGreenItem.getOver3Putts() + 1);
                                    }
                                    break;
                                }
                            }
                            // GIR means the strokes before reaching the green are at most par
                            // minus 2. For example, on a par 4 with 5 hits and 2 green putts, 3 >
                            // 2, so there is no GIR. With 4 hits and 2 green putts, 2 <= 2, so it
                            // counts as a GIR with 2 putts.
                            if (hitsDetected - puttsDetectedGir <= currentHolePar - 2) {
								totalGir++;
								switch (puttsDetectedGir) {
									case 0:
										tempGreenItem.setGir0Putts(tempGreenItem.getGir0Putts() + 1);
										break;
									case 1:
										tempGreenItem.setGir1Putts(tempGreenItem.getGir1Putts() + 1);
										break;
									case 2:
										tempGreenItem.setGir2Putts(tempGreenItem.getGir2Putts() + 1);
										break;
									case 3:
										tempGreenItem.setGir3Putts(tempGreenItem.getGir3Putts() + 1);
										break;
									default:
										if (puttsDetectedGir > 3) {
											tempGreenItem.setGirOver3Putts(tempGreenItem.getGirOver3Putts() + 1);
										}
										break;
								}
							}
							else if (hitsDetected <= currentHolePar) {
								// No GIR, but par or better counts as a scramble. If there was no
								// putt at all, the hole also counts as a chip-in.
								if (puttsDetected == 0) {
									tempGreenItem.setChipIns(tempGreenItem.getChipIns() + 1);
								}
								tempGreenItem.setScramblings(tempGreenItem.getScramblings() + 1);
							}
                            continue;
                        }
                        continue;
                    }

                    // New hole starts: store the statistics of the previous one
                    if (lastHoleNo != 0 && !bpuFound) {
						switch (puttsDetected) {
							case 0:
								tempGreenItem.set0Putts(tempGreenItem.get0Putts() + 1);
								if (checkIfSandSave) {
									tempGreenItem.setSandSaves(tempGreenItem.getSandSaves() + 1);
								}
								break;
							case 1:
								tempGreenItem.set1Putts(tempGreenItem.get1Putts() + 1);
								if (checkIfSandSave) {
									tempGreenItem.setSandSaves(tempGreenItem.getSandSaves() + 1);
								}
								break;
							case 2:
								tempGreenItem.set2Putts(tempGreenItem.get2Putts() + 1);
								break;
							case 3:
								tempGreenItem.set3Putts(tempGreenItem.get3Putts() + 1);
								break;
							default: {
								if (puttsDetected  > 3) {
									tempGreenItem.setOver3Putts(tempGreenItem.getOver3Putts() + 1);
								}
								break;
							}
						}
                        if ((hitsDetected - puttsDetectedGir) <= (currentHolePar - 2)) {
							totalGir++;
							switch (puttsDetectedGir) {
								case 0:
									tempGreenItem.setGir0Putts(tempGreenItem.getGir0Putts() + 1);
									break;
								case 1:
									tempGreenItem.setGir1Putts(tempGreenItem.getGir1Putts() + 1);
									break;
								case 2:
									tempGreenItem.setGir2Putts(tempGreenItem.getGir2Putts() + 1);
									break;
								case 3:
									tempGreenItem.setGir3Putts(tempGreenItem.getGir3Putts() + 1);
									break;
								default:
									if (puttsDetectedGir > 3) {
										tempGreenItem.setGirOver3Putts(tempGreenItem.getGirOver3Putts() + 1);
									}
									break;
							}
						}
						else if (hitsDetected <= currentHolePar) {
							if (puttsDetected == 0) {
								tempGreenItem.setChipIns(tempGreenItem.getChipIns() + 1);
							}
							tempGreenItem.setScramblings(tempGreenItem.getScramblings() + 1);
						}
                    }

                    // Per-hole state is reset here. lastLieType goes back to 0, so the sand check
                    // never looks at a stroke from the previous hole.
                    lastHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
					bpuFound = false;
                    checkIfSandSave = false;
                    // Starts at 1 because this row is already the first stroke of the new hole.
                    hitsDetected = 1;
                    lastLieType = 0;
                    // holeSetData has to have an entry for every HoleNo found in the round's
                    // strokes.
                    currentHolePar = holeSetData.getHoleNo(lastHoleNo).getPar();
                    if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
                        bpuFoundOnAnyHole = true;
                        bpuFound = true;
                    }
                    if (!bpuFound) {
                        boolean lieIsGreen;
                        if (cursor.getInt(cursor.getColumnIndex("Lie")) == 4) {
                            lieIsGreen = true;
                        }
                        else {
                            lieIsGreen = false;
                        }
                        if (lieIsGreen || isPutter(cursor.getInt(cursor.getColumnIndex("ClubId")))) {
                            // The counters are set rather than incremented because this is the
                            // first stroke of the hole. totalPuttsDetected keeps running across
                            // holes.
                            puttsDetected = 1;
                            totalPuttsDetected++;
                            if (lieIsGreen) {
                                puttsDetectedGir = 1;
                            }
                            else {
                                puttsDetectedGir = 0;
                            }
                        }
                        else {
                            puttsDetected = 0;
                            puttsDetectedGir = 0;
                        }
                    }
                    else {
                        puttsDetected = 0;
                        puttsDetectedGir = 0;
                    }
                    // The last row can start a new hole, and no later row is left to store it
                    if (cursor.isLast() && !bpuFound) {
                        totalGir += storeHoleGreenStatistics(tempGreenItem, puttsDetected, puttsDetectedGir,
                                hitsDetected, currentHolePar, checkIfSandSave);
                    }
                }

				// -2 when a Bpu stroke was found on any hole
				if (bpuFoundOnAnyHole) {
					tempGreenItem.setTotalPutts(-2);
				}
				else {
					tempGreenItem.setTotalPutts(totalPuttsDetected);
				}
				// If a query error occurs, the item is still returned, holding whatever was
				// counted before the error.
				tempGreenItem.setGirTotal(totalGir);

                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return tempGreenItem;
    }

    /**
     * Stores the putt, sand save, GIR, chip-in and scrambling counts of one finished hole.
     * Returns 1 when the hole was a GIR, otherwise 0.
     */
    private int storeHoleGreenStatistics(GreenStatisticsItem item, int putts, int puttsGir,
                                         int hits, int par, boolean sandSave) {
        if (putts == 0) item.set0Putts(item.get0Putts() + 1);
        else if (putts == 1) item.set1Putts(item.get1Putts() + 1);
        else if (putts == 2) item.set2Putts(item.get2Putts() + 1);
        else if (putts == 3) item.set3Putts(item.get3Putts() + 1);
        else if (putts > 3) item.setOver3Putts(item.getOver3Putts() + 1);
        if ((putts == 0 || putts == 1) && sandSave) {
            item.setSandSaves(item.getSandSaves() + 1);
        }
        if (hits - puttsGir <= par - 2) {
            if (puttsGir == 0) item.setGir0Putts(item.getGir0Putts() + 1);
            else if (puttsGir == 1) item.setGir1Putts(item.getGir1Putts() + 1);
            else if (puttsGir == 2) item.setGir2Putts(item.getGir2Putts() + 1);
            else if (puttsGir == 3) item.setGir3Putts(item.getGir3Putts() + 1);
            else if (puttsGir > 3) item.setGirOver3Putts(item.getGirOver3Putts() + 1);
            return 1;
        }
        if (hits <= par) {
            if (putts == 0) {
                item.setChipIns(item.getChipIns() + 1);
            }
            item.setScramblings(item.getScramblings() + 1);
        }
        return 0;
    }

	/**
	 * Upserts one custom pin per RoundID and HoleId pair. An existing row is updated; otherwise a
	 * new one is inserted. Returns false only when the database is unavailable or the write
	 * throws.
	 */
	public boolean addCustomPinLocation(long roundId, int holeId, double pinLatitude,
									   double pinLongitude, float pinAccuracy) {

		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			ContentValues values = new ContentValues();

			String timestamp = mMyMath.getCurrentTimeFormat2();

			values.put("RoundID", roundId);
			values.put("HoleId", holeId);
			values.put("Lat", pinLatitude);
			values.put("Lon", pinLongitude);
			values.put("Accuracy", pinAccuracy);
			values.put("TimeStamp", timestamp);

			String whereClause = "RoundID= ? AND HoleId= ?";
			String[] whereArgs = {String.valueOf(roundId), String.valueOf(holeId)};

			try {
				// Try update existing row first
				int numRowsAffected = db.update("RoundsPinLocations", values,
						whereClause, whereArgs);
				if (numRowsAffected > 0) {
					success = true;
				}
				else {
					// Insert row
					db.insertOrThrow("RoundsPinLocations", null, values);
					success = true;
				}
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}

	/**
	 * Gets the pin location of a specific hole from the course data.
	 */
	public Location getPinLocation(int courseId, int holeId) {

		Location pinLocation = null;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "CourseId= ? AND HoleId= ?";
			String[] selectionArgs = {String.valueOf(courseId), String.valueOf(holeId)};

			try {
				Cursor cursor = db.query("CourseHole", columns, selection, selectionArgs,
						null, null, null);
				if (cursor.moveToFirst()) {
					pinLocation = new Location("gps");
					pinLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("FlagLat")));
					pinLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("FlagLon")));
					// Course data pins have no measured accuracy, so accuracy is set to 0.
					pinLocation.setAccuracy(0);

				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		// Null when the course has no row for this hole or the query failed.
		return pinLocation;
	}

	/**
	 * Gets the pin locations of the given holes from the course data.
	 */
	public ArrayList<CustomPinItem> getPinLocationAll(int courseId, ArrayList<HoleSetHolesItem> holeSetArray) {

		ArrayList<CustomPinItem> pinLocationArray = new ArrayList<CustomPinItem>();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "CourseId= ?";
			String[] selectionArgs = {String.valueOf(courseId)};

			try {
				Cursor cursor = db.query("CourseHole", columns, selection, selectionArgs,
						null, null, null);
				// An empty cursor gives an empty list.
				if (cursor.moveToFirst()) {
					for (HoleSetHolesItem holeItem : holeSetArray) {
						int holeNo = holeItem.getHoleNo();
						// Rewinds for each hole, so the whole course is rescanned once per hole
						// item. The first row with a matching HoleId wins.
						cursor.moveToPosition(-1);

						boolean holeFound = false;
						while (cursor.moveToNext()) {
							if (!holeFound) {
								int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
								if (holeItem.getHoleId() == holeId) {
									holeFound = true;
									Location pinLocation = new Location("gps");
									pinLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("FlagLat")));
									pinLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("FlagLon")));
									// Holes with no matching CourseHole row are left out. The list
									// therefore follows holeSetArray order and can be shorter than
									// it.
									pinLocationArray.add(new CustomPinItem(holeNo, holeId, pinLocation));
									continue;
								}
								if (cursor.isLast() && !holeFound) {

								}
							}
						}
					}
				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return pinLocationArray;
	}

	/**
	 * Gets custom pin location for specific hole
	 */
	public Location getCustomPinLocation(long roundId, int holeId) {

		Location customPinLocation = null;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "RoundID= ? AND HoleId= ?";
			String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeId)};

			try {
				Cursor cursor = db.query("RoundsPinLocations", columns, selection, selectionArgs,
						null, null, null);
				if (cursor.moveToFirst()) {
					customPinLocation = new Location("gps");
					customPinLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
					customPinLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
					customPinLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}

		// Null when no custom pin is stored for this round and hole, or when the query failed.
		return customPinLocation;
	}

	/**
	 * Gets all custom pins for a specific round, keyed by hole id
	 */
	public SparseArray<CustomPinItem> getCustomPinLocationsAll(long roundId) {

		SparseArray<CustomPinItem> customPinsArray = new SparseArray<CustomPinItem>();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "RoundID= ?";
			String[] selectionArgs = {String.valueOf(roundId)};

			try {
				Cursor cursor = db.query("RoundsPinLocations", columns, selection, selectionArgs,
						null, null, null);
				while (cursor.moveToNext()) {
					int holeNo = cursor.getInt(cursor.getColumnIndex("HoleId"));
					Location tempCustomPinLocation = new Location("gps");
					tempCustomPinLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
					tempCustomPinLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
					tempCustomPinLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
					String timeStamp = cursor.getString(cursor.getColumnIndex("TimeStamp"));
					// Rows with a HoleId of 0 or less are skipped. The array is keyed by the
					// HoleId column value.
					if (holeNo > 0) {
						customPinsArray.append(holeNo, new CustomPinItem(holeNo, tempCustomPinLocation, timeStamp));
					}
				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return customPinsArray;
	}

	public boolean removeCustomPinLocation(long roundId, int holeId) {

		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String whereClause = "RoundID= ? AND HoleId= ?";
			String[] whereArgs = {String.valueOf(roundId), String.valueOf(holeId)};

			try {
				// Succeeds even when no row matched, so true does not mean a pin was removed.
				db.delete("RoundsPinLocations", whereClause, whereArgs);
				success = true;
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}

	/**
	 * Gets pins modified date for specific course
	 */
	public String getPinsModifiedDate(int courseId) {

		// Returned as is when the course has no CourseInfo row or the query fails.
		String pinModifiedDate = "0000-00-00T00:00:00.000+0000";

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "CourseId= ?";
			String[] selectionArgs = {String.valueOf(courseId)};

			try {
				Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs,
						null, null, null);
				if (cursor.moveToFirst()) {
					// If the column is NULL, getString returns null, and that null replaces the
					// default value.
					pinModifiedDate = cursor.getString(cursor.getColumnIndex("PinModifiedDate"));
				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return pinModifiedDate;
	}

	/**
	 * Update "CourseInfo" table on "PinModifiedDate"
	 */
	public boolean updatePinsModifiedDate(int courseId, String pinModifiedDate) {

		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String whereClause = "CourseId= ?";
			String[] whereArgs = {String.valueOf(courseId)};

			ContentValues values = new ContentValues();
			values.put("PinModifiedDate", pinModifiedDate);

			try {
				int numRowsAffected = db.update("CourseInfo", values,
						whereClause, whereArgs);
				// Only updates an existing CourseInfo row and never inserts one. Returns false if
				// the course has no row.
				if (numRowsAffected > 0) {
					success = true;
				}
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}

	/**
	 * Updates FlagLat and FlagLon for each HoleId key in one transaction. The match is on HoleId
	 * alone, without CourseId. An empty array writes nothing and returns true.
	 */
	public boolean updatePinLocations(SparseArray<Location> pinLocations) {

		boolean success = true;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			db.beginTransaction();
			try {
				int key;
				for (int i = 0; i < pinLocations.size(); i++) {
					key = pinLocations.keyAt(i);
					ContentValues values = new ContentValues();
					values.put("FlagLat", pinLocations.get(key).getLatitude());
					values.put("FlagLon", pinLocations.get(key).getLongitude());

					String whereClause = "HoleId= ?";
					String[] whereArgs = {String.valueOf(key)};
					// A failed update is caught here, so the transaction is still marked
					// successful. The other holes are committed, and only the return value reports
					// the failure.
					try {
						db.update("CourseHole", values, whereClause, whereArgs);
					}
					catch (SQLiteException e) {
						Log.e("DatabaseHandler", "Error while updating pin location for holeId: " + key +
								" to DB: " + e);
						success = false;
					}
				}
				db.setTransactionSuccessful();
			}
			finally {
				if (db.inTransaction()) {
					db.endTransaction();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}

	public boolean removeRound(long roundId) {

		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {

			String whereClause = "RoundID= ?";
			String[] whereArgs = {String.valueOf(roundId)};

			// Deletes only from the Rounds table. Returns true when at least one row was removed.
			int roundRemoved = db.delete("Rounds", whereClause, whereArgs);

			if (roundRemoved > 0) {
				success = true;
			}

			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}

    public boolean moveStrokes(Context mContext, long roundId, int courseId, int currentHoleNo, HoleSetHolesItem
            nextHoleTemp,
                               StrokeListItem BPUStroke, int option, Location holePinLocation) {
        // Gets all strokes from database
        boolean strokesMoved = false;
        // When the current hole has no strokes nothing moves and false is returned.
        ArrayList<StrokeItem> currentHoleStrokes = getStrokes(mContext, roundId, currentHoleNo, true);
        ArrayList<StrokeItem> tempWaitingStrokeArray = new ArrayList<>();
        if (!currentHoleStrokes.isEmpty()) {
            ArrayList<StrokeItem> nextHoleStrokes = getStrokes(mContext, roundId, nextHoleTemp.getHoleNo(), true);
            // The custom pin set for this round takes precedence over the course pin of the next
            // hole.
            Location tempLocation = getCustomPinLocation(roundId, nextHoleTemp.getHoleId());
            if (tempLocation == null) {
                tempLocation = getPinLocation(courseId, nextHoleTemp.getHoleId());

            }

            //Create new array with right strokes
            ArrayList<StrokeItem> nextHoleNewStrokesList = new ArrayList<>();
            // Any option other than 1 or 2 leaves the list empty, so no row changes, yet the
            // method still returns true once the database opens.
            switch (option) {
                case 1:
                    // Add selected stroke and all strokes after it to next hole
                    for (StrokeItem tempStrokeItem : currentHoleStrokes) {
                        // Moved strokes are placed ahead of those already on the next hole. BPU
                        // strokes at or after the selected one stay on the current hole.
                        if (tempStrokeItem.getStrokeNo() >= BPUStroke.getStrokeNo()
                                && !tempStrokeItem.getBpu()) {
                            nextHoleNewStrokesList.add(tempStrokeItem);
                        }
                    }
                    if (nextHoleStrokes != null) {
                        for (StrokeItem tempStrokeItem : nextHoleStrokes) {
                            if (tempStrokeItem.getBpu()) {
                                tempWaitingStrokeArray.add(tempStrokeItem);
                            } else {
                                nextHoleNewStrokesList.add(tempStrokeItem);
                            }
                        }
                    }
                    // BPU strokes already on the next hole are appended last so the renumbering
                    // below leaves them out.
                    for (StrokeItem tempStrokeItem : tempWaitingStrokeArray) {
                        nextHoleNewStrokesList.add(tempStrokeItem);
                    }
                    break;
                case 2:
                    // Add strokes before selected + selected
                    boolean pastLiapTee = false;
                    // In this option the next hole's own strokes come first and the moved strokes
                    // follow them.
                    if (nextHoleStrokes != null) {
                        for (StrokeItem tempStrokeItem : nextHoleStrokes) {
                            if (tempStrokeItem.getBpu()) {
                                tempWaitingStrokeArray.add(tempStrokeItem);
                            } else {
                                nextHoleNewStrokesList.add(tempStrokeItem);
                            }
                        }
                    }
                    // Strokes up to and including the selected one move. After it, strokes with
                    // penalty status 1 or 2 follow until the first other status, and pastLiapTee
                    // then stops the scan for good.
                    for (StrokeItem tempStrokeItem : currentHoleStrokes) {
                        if (tempStrokeItem.getStrokeNo() <= BPUStroke.getStrokeNo()) {
                            if (!tempStrokeItem.getBpu()) {
                                nextHoleNewStrokesList.add(tempStrokeItem);
                            }
                        } else if (!pastLiapTee) {
                            // Following strokes with penalty status 1 or 2 move along, stop at the first other one
                            switch (tempStrokeItem.getPenaltyStatus()) {
                                case 1:
                                case 2:
                                    nextHoleNewStrokesList.add(tempStrokeItem);
                                    break;
                                default:
                                    pastLiapTee = true;
                                    break;
                            }
                        }
                    }
                    for (StrokeItem tempStrokeItem : tempWaitingStrokeArray) {
                        nextHoleNewStrokesList.add(tempStrokeItem);
                    }
                    break;
            }

            // Open database
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

            if (db != null && db.isOpen()) {
                // Move all strokes to next hole
                db.beginTransaction();
                // Set before any update; only a thrown SQLiteException clears it again.
                strokesMoved = true;

                try {
                    for (int i = 0; i < nextHoleNewStrokesList.size(); i++) {
                        ContentValues cv = new ContentValues();
                        if (!nextHoleNewStrokesList.get(i).getBpu()) {
                            // Only non-BPU strokes are renumbered; BPU strokes keep their
                            // StrokeNo. The BPU strokes sit at the end of the list, so the others
                            // get 1..n without gaps. Example: two strokes move onto a hole that
                            // already has three. With option 1 the moved ones become 1 and 2 and
                            // the existing ones become 3, 4 and 5. With option 2 the existing ones
                            // stay 1 to 3 and the moved ones become 4 and 5.
                            cv.put("StrokeNo", i + 1); // Update stroke no to new hole
                        }
                        cv.put("HoleNo", nextHoleTemp.getHoleNo());

                        // This is exact double equality, so only strokes whose coordinates are
                        // identical to holePinLocation match. Those are moved onto the next hole's
                        // pin, custom pin first. When neither pin is known the stroke keeps its
                        // position.
                        if (tempLocation != null && nextHoleNewStrokesList.get(i).getLocation().getLatitude() == holePinLocation.getLatitude() &&
                                nextHoleNewStrokesList.get(i).getLocation().getLongitude() == holePinLocation.getLongitude()) {
                            //check if stroke is at pin position, if so, set stroke position to custom pin/pin
                            cv.put("Lat", tempLocation.getLatitude());
                            cv.put("Lon", tempLocation.getLongitude());
                            cv.put("Accuracy", tempLocation.getAccuracy());
                        }

                        String sDb1WhereStatement = "StrokeId= ?";
                        String[] sWhereArgs = {String.valueOf(nextHoleNewStrokesList.get(i).getStrokeId())};

                        try {
                            int rowsAffected = db.update("RoundsStrokes", cv, sDb1WhereStatement, sWhereArgs);
                            if (rowsAffected <= 0) {
                                Log.e("DatabaseHandler", "Unable to update StrokeId: " + nextHoleNewStrokesList.get(i).getStrokeId() +
                                        " - rowsAffected 0");
                            }
                        } catch (SQLiteException e) {
                            strokesMoved = false;
                            Log.e("DatabaseHandler", "Error while updating stroke data for strokeId: " +
                                    nextHoleNewStrokesList.get(i).getStrokeId() + ": " + e);
                        }

                    }
                    // This is reached even when one update threw, so every other update is still
                    // committed and only the return value reports the failure. An update that hits
                    // no row is only logged and does not change the result.
                    db.setTransactionSuccessful();
                } finally {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                }

                // Close database
                DatabaseManager.getInstance().closeDatabase();
            } else {
                Log.e("DatabaseHandler", "Error while connecting to DB");
            }
        } else {
            Log.e("DatabaseHandler", "MoveStrokes: Error while fetching current hole strokes");
        }
        return strokesMoved;
    }

    public boolean saveUserLocation(UserLocationItem loc) {
        boolean saved = false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("RoundID", loc.getRoundId());
            cv.put("Lat", loc.getUserLatitude());
            cv.put("Lon", loc.getUserLongitude());
            cv.put("Accuracy", loc.getUserAccuracy());
            cv.put("TimeStamp", loc.getTime());
            cv.put("HoleID", loc.getHoleId());

            try {
                db.insert("UserLocations", null, cv);
                // saved only reflects that no SQLiteException escaped insert.
                saved = true;
            } catch (SQLiteException e) {
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Could not connect to DB");
        }
        return saved;
    }

    /**
     * Returns the stored locations of every round. It returns an empty or partial list when the
     * query throws or the database cannot be opened.
     */
    public ArrayList<UserLocationItem> getAllLocationsForServer() {
        ArrayList<UserLocationItem> locationsArray = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] sColumnsToReturn = {"*"};

            try {
                Cursor mCursor = db.query("UserLocations", sColumnsToReturn, null, null, null,
                        null, null, null);
                while (mCursor.moveToNext()) {
                    long roundId = mCursor.getLong(mCursor.getColumnIndex("RoundID"));
                    int holeId = mCursor.getInt(mCursor.getColumnIndex("HoleID"));
                    String time = mCursor.getString(mCursor.getColumnIndex("TimeStamp"));
                    double lat = mCursor.getDouble(mCursor.getColumnIndex("Lat"));
                    double lon = mCursor.getDouble(mCursor.getColumnIndex("Lon"));
                    float acc = mCursor.getFloat(mCursor.getColumnIndex("Accuracy"));

                    UserLocationItem currentItem = new UserLocationItem(roundId, holeId, time, lat, lon, acc);
                    locationsArray.add(currentItem);
                }
                // Close cursor
                mCursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return locationsArray;
    }

    /**
     * Same as getAllLocationsForServer, limited to one round.
     */
    public ArrayList<UserLocationItem> getLocationsForServerForRound(long roundID) {
        ArrayList<UserLocationItem> locationsArray = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] sColumnsToReturn = {"*"};
            String sDb1WhereStatement = "RoundID= ?";
            String[] sWhereArgs = {String.valueOf(roundID)};

            try {
                Cursor mCursor = db.query("UserLocations", sColumnsToReturn, sDb1WhereStatement, sWhereArgs,
                        null, null, null, null);
                while (mCursor.moveToNext()) {
                    long roundId = mCursor.getLong(mCursor.getColumnIndex("RoundID"));
                    int holeId = mCursor.getInt(mCursor.getColumnIndex("HoleID"));
                    String time = mCursor.getString(mCursor.getColumnIndex("TimeStamp"));
                    double lat = mCursor.getDouble(mCursor.getColumnIndex("Lat"));
                    double lon = mCursor.getDouble(mCursor.getColumnIndex("Lon"));
                    float acc = mCursor.getFloat(mCursor.getColumnIndex("Accuracy"));

                    UserLocationItem currentItem = new UserLocationItem(roundId, holeId, time, lat, lon, acc);
                    locationsArray.add(currentItem);
                }
                // Close cursor
                mCursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return locationsArray;
    }

    public void emptyUserLocationsTable() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                // Clears the locations of every round; removeRoundFromUserLocationsTable deletes
                // only one round.
                db.delete("UserLocations", null, null);
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
    }

    public void removeRoundFromUserLocationsTable(long roundID) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String sDb1WhereStatement = "RoundID= ?";
            String[] sWhereArgs = {String.valueOf(roundID)};

            try {
                db.delete("UserLocations", sDb1WhereStatement, sWhereArgs);
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
    }

    public boolean removeOldStrokes() {
        boolean deleted = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                // Deletes old strokes for all holes.
                db.delete("OldStrokes", null, null);
                deleted = true;
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while removing old strokes: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return deleted;
    }

    public boolean addOldStrokes(List<OldStrokeItem> old) {
        // Starts true, so an empty list, or a database that cannot be opened, also returns true.
        boolean added = true;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                db.beginTransaction();
                for (OldStrokeItem oldStroke : old) {
                    ContentValues values = new ContentValues();
                    values.put("HoleId", oldStroke.getHoleId());
                    values.put("StartLat", oldStroke.getStartLatitude());
                    values.put("StartLon", oldStroke.getStartLongitude());
                    values.put("EndLat", oldStroke.getEndLatitude());
                    values.put("EndLon", oldStroke.getEndLongitude());
                    values.put("ClubId", oldStroke.getClubId());
                    values.put("ClubType", oldStroke.getClubType());

                    try {
                        db.insert("OldStrokes", null, values);
                    } catch (SQLiteException e) {
                        added = false;
                    }
                }
                // Rows that inserted are committed even if another insert threw; added is then
                // false.
                db.setTransactionSuccessful();
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return added;
    }

    /**
     * Single-row version of addOldStrokes, without a transaction. It returns false when the
     * database cannot be opened.
     */
    public boolean addOldStroke(OldStrokeItem oldstroke) {
        boolean added = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("HoleId", oldstroke.getHoleId());
            values.put("StartLat", oldstroke.getStartLatitude());
            values.put("StartLon", oldstroke.getStartLongitude());
            values.put("EndLat", oldstroke.getEndLatitude());
            values.put("EndLon", oldstroke.getEndLongitude());
            values.put("ClubId", oldstroke.getClubId());
            values.put("ClubType", oldstroke.getClubType());
            try {
                db.insert("OldStrokes", null, values);
                added = true;
            } catch (SQLiteException e) {
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return added;
    }

    public ArrayList<OldStrokeItem> getOldStrokesV2(int holeID, Context mContext) {
        ArrayList<OldStrokeItem> oldStrokesArray = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] sColumnsToReturn = {"*"};
            String sWhereStatement = "HoleId= ?";
            String[] sWhereArgs = {String.valueOf(holeID)};

            Cursor mCursor = db.query("OldStrokes", sColumnsToReturn, sWhereStatement, sWhereArgs, null, null, null);


            while (mCursor.moveToNext()) {


                // Coordinates are read as text and parsed, so a null or non-numeric value throws
                // here, outside any try block.
                double latitude = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("StartLat")));
                double longitude = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("StartLon")));
                LatLng source = new LatLng(latitude, longitude);
                // The green flag comes from the static hole data in CourseFragmentActivity, not
                // from holeID, so callers must pass the hole that is currently loaded there.
                LatLng destination = new LatLng(CourseFragmentActivity.DATA_HOLE.getLocationGreenFlagLat(), CourseFragmentActivity.DATA_HOLE.getLocationGreenFlagLon());

                // Convert the stored GPS start point to map coordinates
                CoordinateConverter Converter = new CoordinateConverter(mContext);
                Converter.from(CoordinateConverter.CoordType.GPS);
                Converter.coord(source);
                source = Converter.convert();
                Location LOCATON1 = new Location("");
                Location LOCATON2 = new Location("");
                LOCATON1.setLatitude(source.latitude);
                LOCATON1.setLongitude(source.longitude);

                LOCATON2.setLatitude(destination.latitude);
                LOCATON2.setLongitude(destination.longitude);


                float distance = LOCATON1.distanceTo(LOCATON2);

                String clubType = mCursor.getString(mCursor.getColumnIndex("ClubType"));
                // Keeps only strokes that start more than 30 metres from the green flag, since
                // distanceTo gives metres, and that carry a club type other than empty or
                // "unknown".
                if (distance > 30 && clubType != null && (!clubType.equalsIgnoreCase("unknown")) && !clubType.isEmpty()) {

                    int holeId = mCursor.getInt(mCursor.getColumnIndex("HoleId"));
                    double latitude1 = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("EndLat")));
                    double longitude1 = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("EndLon")));
                    int clubId = mCursor.getInt(mCursor.getColumnIndex("ClubId"));

                    OldStrokeItem oldstroke = new OldStrokeItem(holeId, latitude, longitude, latitude1, longitude1, clubId, clubType);
                    oldStrokesArray.add(oldstroke);
                }

            }

            mCursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return oldStrokesArray;
    }

    public ArrayList<String> getAllZeroServerRoundIDs() {
        ArrayList<String> roundsIDs = new ArrayList<>();

        // Open database
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] sColumnsToReturn = {"*"};

            Cursor mCursor = db.query("Rounds", sColumnsToReturn, null, null, null,
                    null, null);

            while (mCursor.moveToNext()) {
                if (mCursor.isNull(mCursor.getColumnIndex("ServerRoundID"))) {
                    // Entries have the form "RoundID:CourseId", for example "12:3". Rounds whose
                    // ServerRoundID is null or 0 are both included.
                    roundsIDs.add(mCursor.getInt(mCursor.getColumnIndex("RoundID"))
                            + ":" + mCursor.getInt(mCursor.getColumnIndex("CourseId")));
                } else {
                    if (mCursor.getInt(mCursor.getColumnIndex("ServerRoundID")) == 0) {
                        roundsIDs.add(mCursor.getInt(mCursor.getColumnIndex("RoundID"))
                                + ":" + mCursor.getInt(mCursor.getColumnIndex("CourseId")));
                    }
                }
            }

            // Close cursor
            mCursor.close();

            // Close database
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return roundsIDs;
    }

    public int getUserLocationDbCount() {
        int rCount = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {

            String[] sColumnsToReturn = {"*"};

            // Counts by fetching every row. The result is 0 when the database is unavailable.
            Cursor sCursor = db.query("UserLocations", sColumnsToReturn, null, null, null, null, null);
            rCount = sCursor.getCount();
            sCursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return rCount;
    }

}
