/*
 * Shows the strokes of one hole of a round as two swipeable tabs, a stroke list and a map, and
 * keeps both in step with the database. onCreate copies the round, course and hole identifiers
 * from the launching Intent into public static fields, builds the pager and tabs, then starts
 * loadView. loadView reads the hole, its hole set, the pin and the strokes in the background, then
 * refreshes the fragments. Each fragment is looked up through a tag stored by its setter. After an
 * edit or pin change returns, onActivityResult reloads the strokes, moves the pin and refreshes
 * the map.
 */
package com.elvofen.caddieon.playcourse.edit;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.pageradapters.GenericPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This is the Activity displaying Information from ReviewStrokesFragment and ShowOnMapFragment
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ReviewStrokesFragmentActivity extends FragmentActivity implements ActionBar.TabListener {
    private static final String TAG = "ReviewStrokesFragmentActivity";
    private static final boolean DEVELOPER_MODE = false;

    /**
     * Public static so other classes can read the current round and hole without holding a
     * reference to this activity; every new instance overwrites them in onCreate, and loadView or
     * updateView replace the DATA_ fields.
     */
    public static int COURSE_ID;
    public static long ROUND_ID;
    public static int HOLE_NO;
    public static int HOLE_ID;
    public static int PAR;
    public static boolean UPLOADED;
    public static int MAP_TYPE;
    public static boolean ALLOW_RENDERED_MAPS; //depends on UPLOADED and the course origin
    public static String UNIT;
    public static int SHORT_PUTT_CLUB_ID;
    public static HoleSetObject DATA_HOLE_SET;
    public static CourseDataHoleObject DATA_HOLE;
    public static ArrayList<StrokeItem> DATA_STROKES;

    /**
     * Static, so once set it stays true for the life of the process and later onResume calls skip
     * the check.
     */
    public static boolean IS_GOOGLE_PLAY_AVAILABLE;

    private DatabaseHandler mDbHandler;
    private MyMath mMyMath;
    private SharedPreferencesHandler mSharedPrefsHandler;

    private GenericPagerAdapter mReviewStrokesPagerAdapter;

    private ViewPager mViewPager;

    private Context mContext;


    /**
     * Fragment manager tags for the two tab fragments; they stay null until the matching setter is
     * called, and every updateFragment helper does nothing while its tag is null.
     */
    private String mFragmentTagReviewStrokes;
    private String mFragmentTagShowOnMap;

    /*
     * lifecycle
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_review_strokes);

        mDbHandler = new DatabaseHandler(this);
        mMyMath = new MyMath(this);
        mSharedPrefsHandler=new SharedPreferencesHandler(this);
        // Kept so the background tasks can pass a Context to getStrokes.
        mContext=this;

        Intent intent = getIntent(); //capture Intent from parent Activity
        // Only HoleNo, Par and UploadStatus have defaults; the other keys read as 0 if absent.
        COURSE_ID    = intent.getExtras().getInt("CourseId");
        ROUND_ID     = intent.getExtras().getLong("RoundID");
        HOLE_NO      = intent.getExtras().getInt("HoleNo", 0);
        HOLE_ID      = intent.getExtras().getInt("HoleId");
        PAR          = intent.getExtras().getInt("Par", 0);
        UPLOADED     = intent.getExtras().getBoolean("UploadStatus",false);
        UNIT         = mMyMath.getCurrentUnit(mContext);
        MAP_TYPE = mSharedPrefsHandler.getSettingMapType();
        // Rendered maps are refused only when the round is uploaded and the course origin is 1;
        // every other case allows them.
        if (mDbHandler!=null){
            if(UPLOADED && mDbHandler.getCourseOrigin(COURSE_ID)==1){ //no rendered maps for uploaded rounds on courses of origin 1
                ALLOW_RENDERED_MAPS=false;
            }
            else{
                ALLOW_RENDERED_MAPS=true;
            }} else ALLOW_RENDERED_MAPS=false;


        // Order matters: index 0 is the stroke list and index 1 the map, matching the titles in
        // content and the index used by changeToStrokesFragment.
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(this, ReviewStrokesFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, ShowOnMapFragment.class.getName()));
        String[] content = {
                getString(R.string.reviewstrokes_tab_strokes),
                getString(R.string.reviewstrokes_tab_showonmap)
        };

        // pager adapter
        mReviewStrokesPagerAdapter = new GenericPagerAdapter(getSupportFragmentManager(), fragments, content);

        // Setup action bar for tabs
        final ActionBar actionBar = getActionBar();
        // Tab navigation mode has to be set before tabs are added in the loop below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        //Set title text
        CharSequence title = new StringBuilder()
                .append(getString(R.string.reviewstrokes_part1_hole))
                .append(String.valueOf(HOLE_NO))
                .append(getString(R.string.reviewstrokes_part2_par))
                .append(String.valueOf(PAR)).toString();
        actionBar.setTitle(title);
        // Up navigation is offered only for uploaded rounds, the reverse of the Done and pin menu
        // items shown in onCreateOptionsMenu.
        if(UPLOADED){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);}
        else {actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);}

        //Set the pager with an adapter
        mViewPager = (ViewPager) findViewById(R.id.reviewstrokes_pager);
        mViewPager.setAdapter(mReviewStrokesPagerAdapter);
        // Together with onTabSelected this keeps pager and tabs in step: a swipe selects the tab,
        // a tab press sets the pager page.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When swiping between different app sections, select the corresponding tab.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Adding Tabs
        for (int i = 0; i < mReviewStrokesPagerAdapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mReviewStrokesPagerAdapter.getPageTitle(i))
                            .setTabListener((ActionBar.TabListener) this));
        }

        // obtain data from database and show fragments' UI; executed after onCreate()
        DATA_HOLE_SET = new HoleSetObject(); //initiate holeSet
        // Runs after onCreate returns, so the fragments may first see an empty hole set and null
        // hole and stroke data.
        new loadView().execute();
    }

    /**
     * Selecting tab 0 calls onTabSelected, which moves the pager to the stroke list page.
     */
    public void changeToStrokesFragment() {
        ActionBar actionBar = getActionBar();
        actionBar.setSelectedNavigationItem(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_review_strokes, menu);
        // Done and set pin location start out hidden in the menu resource; they are shown only
        // while the round is not uploaded.
        if (!UPLOADED) {
            MenuItem mItemDone = menu.findItem(R.id.menu_review_strokes_done);
            mItemDone.setVisible(true);
            MenuItem mItemSetPinLocation = menu.findItem(R.id.menu_review_strokes_set_pin_location);
            mItemSetPinLocation.setVisible(true);
        }
        return true;
    }

    /**
     * Navigate back on home-button-press
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                overridePendingTransition(0, 0); //no animation
                break;
            case R.id.menu_review_strokes_set_pin_location:
                // Request code 1 is shared with startEditing; onActivityResult tells the two apart
                // by result code only.
                Intent intentEditPinLocation = new Intent (this, EditPinLocation.class);
                intentEditPinLocation.putExtra("RoundID", ROUND_ID);
                intentEditPinLocation.putExtra("CourseId", COURSE_ID);
                intentEditPinLocation.putExtra("HoleSetId", HOLE_ID);
                intentEditPinLocation.putExtra("HoleNo", HOLE_NO);
                startActivityForResult(intentEditPinLocation, 1);
                break;
            case R.id.menu_review_strokes_done:
                Intent intentBackToPlay = new Intent();
                // The result must be set before finish so the calling activity receives
                // RESULT_CHECK_STROKES_OK.
                setResult(RequestCodes.RESULT_CHECK_STROKES_OK, intentBackToPlay);
                finish();
                overridePendingTransition(0, 0); //no animation
                // Started after finish; confirmStrokes only returns true from doInBackground.
                new confirmStrokes().execute();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    /**
     * Only starts confirmStrokes; super.onBackPressed is not called, so the default back handling
     * does not run here.
     */
    @Override
    public void onBackPressed() {
        new confirmStrokes().execute();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode only, since both child activities use request code 1.
        switch (resultCode) {
            case RequestCodes.RESULT_EDITED_STROKE:
                // For an edited stroke, this task and the one from updateData below both reload
                // DATA_STROKES in the background.
                new updateView().execute(); //no break: falls through to the pin location update
            case RequestCodes.RESULT_EDITED_PIN_POSITION:
                updateData();
                // Runs on the UI thread right away, before the background reloads finish, so the
                // map pin and last distance use the new pin at once; each reload later recomputes
                // the last distance itself.
                updatePinLocation();
                updateFragmentMapPinLocations();
                updateLastStrokeLength();
                break;
            default:
                break;
        }
    }

    /**
     * A custom pin saved for this round and hole wins; otherwise the course pin is used. The flag
     * is written into DATA_HOLE, so loadView must have finished first.
     */
    private void updatePinLocation() {
        Location tempCustomPin = mDbHandler.getCustomPinLocation(ROUND_ID, HOLE_ID);
        if (tempCustomPin != null) {
            DATA_HOLE.setLocationGreenFlag(tempCustomPin.getLatitude(),tempCustomPin.getLongitude());
        } else {
            Location tempPin = mDbHandler.getPinLocation(COURSE_ID, HOLE_ID);
            DATA_HOLE.setLocationGreenFlag(tempPin.getLatitude(),tempPin.getLongitude());
        }
    }

    /**
     * Only the last stroke gets a distance, measured from its location to the current green flag;
     * e.g. with three strokes, index 2 gets the distance and the others keep theirs. Empty lists
     * are left as they are.
     */
    private void updateLastStrokeLength() {
        if (DATA_STROKES.size() > 0) { //Update last stroke distance to flag
            int lastItemIndex = DATA_STROKES.size()-1;
            String distanceToFlag = String.valueOf(mMyMath.calcDistance(
                    DATA_STROKES.get(lastItemIndex).getLocation(),
                    DATA_HOLE.getLocationGreenFlag()));
            DATA_STROKES.get(lastItemIndex).setDistance(distanceToFlag);
        }
    }

    public void updateData() {
        new updateView().execute();
    }

    /**
     * First full load: hole data, hole set, pin override, newest putter and strokes, all on a
     * worker thread; the fragments are refreshed in onPostExecute on the UI thread.
     */
    public class loadView extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground (String...params) {
            //reload hole data
            DATA_HOLE = mDbHandler.getHoleData(COURSE_ID, HOLE_ID);
            // The hole set is found through the round, not the course, then checked against the id
            // stored on the loaded object.
            int holeSetId = mDbHandler.getRoundHoleSetId(ROUND_ID);
            DATA_HOLE_SET = mDbHandler.getHoleSets(holeSetId);
            if(holeSetId != DATA_HOLE_SET.getHoleSetId()) {
                // A mismatch is only logged; loading goes on with the returned object.
                Log.e(TAG, "HoleSetId didn't match. Data is invalid! Check this");
            } //Verify data
            Location tempCustomPin = mDbHandler.getCustomPinLocation(ROUND_ID, HOLE_ID);
            // Overrides the course pin in DATA_HOLE; it must happen before the distance below so
            // the last stroke is measured to the custom pin.
            if (tempCustomPin != null) {
                DATA_HOLE.setLocationGreenFlag(tempCustomPin.getLatitude(), tempCustomPin.getLongitude());
            } //use the custom modified pin location if it exists
            SHORT_PUTT_CLUB_ID    = mDbHandler.getNewestPutter();
            //load stroke info into lists
            DATA_STROKES = mDbHandler.getStrokes(mContext, ROUND_ID, HOLE_NO, true);
            // Same last stroke distance step as updateLastStrokeLength, repeated here on the
            // worker thread.
            if (DATA_STROKES.size() > 0) { //Update last stroke distance to flag
                int lastItemIndex = DATA_STROKES.size()-1;
                String distanceToFlag = String.valueOf(mMyMath.calcDistance(
                        DATA_STROKES.get(lastItemIndex).getLocation(),
                        DATA_HOLE.getLocationGreenFlag()));
                DATA_STROKES.get(lastItemIndex).setDistance(distanceToFlag);
            }
            // Always true, so onPostExecute always refreshes the fragments.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                updateFragmentReviewStrokes();
                // The first load calls initializeUi on the map, while later reloads in updateView
                // only call its updateView.
                createFragmentShowOnMap();
            }}}

    /**
     * Reloads only the strokes; DATA_HOLE is kept, so the flag it already holds, custom or not, is
     * used for the distance.
     */
    public class updateView extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground (String...params) {
            //reload stroke info list
            DATA_STROKES = mDbHandler.getStrokes(mContext, ROUND_ID, HOLE_NO, true);
            if (DATA_STROKES.size() > 0) { //Update last stroke distance to flag
                int lastItemIndex = DATA_STROKES.size()-1;
                String distanceToFlag = String.valueOf(mMyMath.calcDistance(
                        DATA_STROKES.get(lastItemIndex).getLocation(),
                        DATA_HOLE.getLocationGreenFlag()));
                DATA_STROKES.get(lastItemIndex).setDistance(distanceToFlag);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                updateFragmentReviewStrokes();
                updateFragmentShowOnMap();
            }}}

    /**
     * Only doInBackground is defined and it returns true without touching any data, so nothing
     * follows when the task ends.
     */
    public class confirmStrokes extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return true;
        }
    }

    /**
     * Called with the tag of the stroke list fragment; until then updateFragmentReviewStrokes
     * skips the refresh.
     */
    public void setTabFragmentTagReviewStrokes(String tagTabFragmentReviewStrokes) {
        mFragmentTagReviewStrokes=tagTabFragmentReviewStrokes;
    }

    public void setTabFragmentTagShowOnMap(String tagTabFragmentShowOnMap) {
        mFragmentTagShowOnMap =tagTabFragmentShowOnMap;
    }

    /**
     * The fragment is refreshed only if it is found and attached; otherwise the call is just
     * logged and dropped, not retried.
     */
    private void updateFragmentReviewStrokes(){
        if (mFragmentTagReviewStrokes!=null) {
            ReviewStrokesFragment rvsFragment = (ReviewStrokesFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagReviewStrokes);
            if (rvsFragment != null && rvsFragment.isAdded()) {
                rvsFragment.updateView();
            } else
                Log.i(TAG, "ReviewStrokesFragment is not loaded yet");
        }
    }

    /**
     * Same lookup as the other map helpers; they differ only in the call made on the fragment.
     */
    private void createFragmentShowOnMap(){
        if (mFragmentTagShowOnMap !=null) {
            ShowOnMapFragment somFragment = (ShowOnMapFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagShowOnMap);
            if (somFragment != null && somFragment.isAdded()) {
                somFragment.initializeUi();
            } else
                Log.i(TAG, "ShowOnMapFragment is not loaded yet");
        }
    }

    private void updateFragmentShowOnMap(){
        if (mFragmentTagShowOnMap !=null) {
            ShowOnMapFragment somFragment = (ShowOnMapFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagShowOnMap);
            if (somFragment != null && somFragment.isAdded()) {
                somFragment.updateView();
            } else
                Log.i(TAG, "ShowOnMapFragment is not loaded yet");
        }
    }

    private void updateFragmentMapPinLocations() {
        if (mFragmentTagShowOnMap !=null) {
            ShowOnMapFragment somFragment = (ShowOnMapFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagShowOnMap);
            if (somFragment != null && somFragment.isAdded()) {
                somFragment.updatePinLocation();
            } else
                Log.i(TAG, "ShowOnMapFragment is not loaded yet");
        }
    }

    /**
     * Sent when the availability flag is set in checkIsGooglePlayAvailable; if the map fragment is
     * not yet attached, the notice is lost.
     */
    private void updateFragmentMapCheckIfGooglePlayEnabled() {
        if (mFragmentTagShowOnMap !=null) {
            ShowOnMapFragment somFragment = (ShowOnMapFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagShowOnMap);
            if (somFragment != null && somFragment.isAdded()) {
                somFragment.checkIfGooglePlayEnabled();
            } else
                Log.i(TAG, "ShowOnMapFragment is not loaded yet");
        }
    }

    /**
     * doSetAsAddMode goes to EditStroke as AddMode; the result comes back through onActivityResult
     * as RESULT_EDITED_STROKE.
     */
    public void startEditing(int strokeId, boolean doSetAsAddMode) {
        //Start EditNotes Activity to edit strokeinfo
        Intent intentEditNotes = new Intent(this, EditStroke.class);
        intentEditNotes.putExtra("RoundID", ROUND_ID);
        intentEditNotes.putExtra("StrokeId", strokeId);
        intentEditNotes.putExtra("CourseId", COURSE_ID);
        intentEditNotes.putExtra("HoleId", HOLE_ID);
        intentEditNotes.putExtra("HoleNo", HOLE_NO);
        intentEditNotes.putExtra("AddMode", doSetAsAddMode);
        startActivityForResult(intentEditNotes, 1);
    }

    /*
     * lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs the check only while the static flag is false, so after the first pass here no
        // later resume repeats it.
        if (!IS_GOOGLE_PLAY_AVAILABLE) {checkIsGooglePlayAvailable();}
    }

    private void checkIsGooglePlayAvailable() {

            // The flag is set to true with no test, then the map fragment is told to run its own
            // check.
            IS_GOOGLE_PLAY_AVAILABLE = true;
            updateFragmentMapCheckIfGooglePlayEnabled();

        }
}
