package com.elvofen.caddieon.library;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;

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

}
