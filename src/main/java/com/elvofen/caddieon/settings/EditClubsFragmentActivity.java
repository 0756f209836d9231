/*
 * Manages a golf club list: two tabs show active and inactive clubs, and the user can add, edit,
 * remove and reactivate clubs, and bind tag UIDs that a Bluetooth device reads to a club or to a
 * pin marker. Tagging runs as a chain of AsyncTasks, each started from the previous one's
 * onPostExecute: checkBluetoothAsyncTask enables the adapter, btConnectAsyncTask connects,
 * tagClubTask waits for a UID, clubDbTask writes it, and updateClubsAsyncTask refreshes the lists.
 * Static fields carry the shared state. sBtHandler sets flags that the background loops poll, and
 * the static fragment classes bind to the static adapters. Unless the screen was opened from a
 * round, closing it first disconnects Bluetooth, then runs a server check, then finishes.
 */
package com.elvofen.caddieon.settings;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.asynctasks.CheckClubsStatusAsynctask;
import com.elvofen.caddieon.comparators.ClubSortIndexComparator;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.listadapters.ClubsListAdapter;
import com.elvofen.caddieon.listadapters.InactiveClubsListAdapter;
import com.elvofen.caddieon.pageradapters.GenericPagerAdapter;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;
import com.elvofen.caddieon.spinneradapters.MySpinnerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 *  NOTE on naming convensions:
 *      "dbType" - Name as it is saved in database
 *      "localizedType" - Name as it presented as localized strings in the user interface
 */
public class EditClubsFragmentActivity extends FragmentActivity implements ActionBar.TabListener {

    private static final String TAG             = "EditClubsFragmentActivity";
    private static final boolean DEVELOPER_MODE = false;

    /**
     * Operation types passed unchanged through the tagging chain to clubDbTask. REQUEST_ENABLE_BT
     * shares the value 3 with TYPE_ADD_PIN_MARKER, but it is only compared against activity
     * request codes, so the two never meet.
     */
    public static final int TYPE_ADD_NEW_CLUB   = 1;
    public static final int TYPE_EDIT_CLUB      = 2;
    public static final int TYPE_ADD_PIN_MARKER = 3;
    private static final int REQUEST_ENABLE_BT  = 3;

    /**
     * Intent extra keys read in onCreate. A missing offline key defaults to true, and a missing
     * started-from-round key defaults to false.
     */
    public static final String INTENT_OFFLINE               = "EditClubsIntentOffline";
    public static final String INTENT_STARTED_FROM_ROUND    = "EditClubsIntentStartedFromRound";

    /**
     * Set once in onCreate. OFFLINE_MODE disables the edit, tag and remove context items in
     * MyClubsFragment. STARTED_FROM_ROUND decides whether this activity owns and closes the
     * Bluetooth service.
     */
    public static boolean OFFLINE_MODE;
    public  static boolean STARTED_FROM_ROUND;
    /**
     * Written by sBtHandler on the main thread and polled by the loops in btConnectAsyncTask,
     * tagClubTask and closeBtConnectionAsyncTask. Each task resets the flags it waits on before it
     * starts waiting, because earlier runs can leave them set.
     */
    static  boolean sWdUnexpectedDisconnect;
    static  boolean sWdDisconnectSuccessful;
    static  boolean sBtConnectionFailed;
    static  boolean sKnownConnectionProblem;
    /**
     * The activity itself, kept statically so the handler, the adapters, the dialogs and the
     * nested tasks can build UI without an outer reference.
     */
    static  Context sContext;
 
    /**
     * A null value means no tag has been read yet, and tagClubTask keeps waiting while it is null.
     * sBtHandler fills it from a UID message, and tagClubTask clears it before and after each
     * read.
     */
    static  String  sLastDetectedTagUid;
    /**
     * Static so the static fragment classes can bind them. loadClubsAsyncTask creates them once,
     * and updateClubsAsyncTask later only pushes new lists into them, so both must exist before
     * any refresh.
     */
    public static ClubsListAdapter sListAdapterMyClubs;
    public static InactiveClubsListAdapter sListAdapterRemovedClubs;
    private BluetoothAdapter mBtAdapter;
    /**
     * Created by initializeBtHandler before the BluetoothService that receives it is constructed.
     */
    private static Handler sBtHandler;
    
    /**
     * The vendor chosen in the last add dialog, used to preselect the vendor spinner the next
     * time. onCreate resets it to empty.
     */
    private static String sLastUsedVendor;
    
    private DatabaseHandler        mDbHandler;
    private ServerHandler          mServerHandler;
    /**
     * Either this activity's own service or the one borrowed from the running round. Only an owned
     * service is closed here.
     */
    private BluetoothService       mBtService;
    private SharedPreferencesHandler mSharedPrefsHandler;
    private MyMath mMyMath;

    private ViewPager           mViewPager;
    private GenericPagerAdapter mPagerAdapter;
    /**
     * Null until each fragment reports its tag from its own onCreate. The initializeFragment
     * methods do nothing while the tag is still null.
     */
    private String              mFragmentTagMyClubs     = null;
    private String              mFragmentTagRemovedClubs= null;
    
    /**
     * The add or edit dialog that is currently open. clubDbTask dismisses it after a successful
     * save.
     */
    private static Dialog sClubDialog;
    private static Button sDialogButtonTag;
    private static MySpinnerAdapter sSpinnerTypeAdapter;
    private static MySpinnerAdapter sSpinnerVendorAdapter;
    
    /**
     * The first two flags enable the Tag button through checkTagButton only when both a type and a
     * vendor have been picked. The third flag swallows the first onItemSelected call that the type
     * spinner fires when it is first shown.
     */
    private static boolean sDialogTypeSelected;
    private static boolean sDialogVendorSelected;
    private static boolean sSpinnerTypeFirstTimeLoading;
    
    /**
     * Volatile because onActivityResult and enableBtAdapterThread write them on other threads
     * while checkBluetoothAsyncTask.doInBackground polls them.
     */
    private static volatile boolean sUserCanceledBtAdapter   = false;
    private static volatile boolean sUserEnabledBtAdapter    = false;
    
    /**
     * Orders clubs for sortClubs, which both loading tasks apply to the active and inactive lists.
     */
    private ClubSortIndexComparator mClubSortIndexComparator;

    /**
     * First load of both club lists. It creates the two static adapters and binds them to
     * whichever tab fragments already exist.
     */
    public class loadClubsAsyncTask extends AsyncTask<String, String, Boolean> {

        private ProgressDialog mmProgressDialog;
        private ArrayList<ClubItem> mMyClubsArray   = new ArrayList<ClubItem>();
        private ArrayList<ClubItem> mRemovedArrays  = new ArrayList<ClubItem>();
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot reach addClubDialog or tagClub, which read
            // sListAdapterMyClubs, before onPostExecute has created the adapters.
            mmProgressDialog    = new ProgressDialog(sContext);
            mmProgressDialog.setMessage(getString(R.string.editclubs_loading_clubs));
            mmProgressDialog.setCancelable(false);
            mmProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            
            // Both lists are read from the database and sorted off the main thread. Only the
            // finished lists are handed to onPostExecute.
            mMyClubsArray   = mDbHandler.getAllActiveClubs(sContext, true);
            mRemovedArrays  = mDbHandler.getAllInactiveClubs(sContext, true);
            
            sortClubs(mMyClubsArray);
            sortClubs(mRemovedArrays);
            
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            
            // Update the list of clubs to adapter
            sListAdapterMyClubs     = new ClubsListAdapter(sContext, mMyClubsArray);
            // New adapter objects replace any earlier ones, so list views already bound to old
            // adapters must be rebound. The next two calls do this.
            sListAdapterRemovedClubs= new InactiveClubsListAdapter(sContext, mRemovedArrays);
            
            // Initialize current ListView
            initializeFragmentMyClubs();
            // These calls cover fragments whose views already exist. A fragment created after this
            // point binds itself in onActivityCreated, so either order ends with the list bound.
            initializeFragmentRemovedClubs();
            
            mmProgressDialog.dismiss();
        }
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_activity_edit_clubs);
        // Must be set before any task or dialog below, because all of them build their views from
        // sContext.
        sContext    = this;

        // Initialize bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        
        sLastDetectedTagUid = "";
        sLastUsedVendor     = "";

        // Initialize variables by intent
        Intent intent           = getIntent();
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly.
        OFFLINE_MODE            = intent.getExtras().getBoolean(INTENT_OFFLINE, true);
        STARTED_FROM_ROUND      = intent.getExtras().getBoolean(INTENT_STARTED_FROM_ROUND, false);
        
        // Initialize bluetooth handler
        initializeBtHandler();

        // Initialize math library
        mMyMath                 = new MyMath();
        
        // Initialize server handler
        mServerHandler          = new ServerHandler(this);

        // Initialize database handler
        mDbHandler              = new DatabaseHandler(this);
        
        // Initialize shared preferences handler
        mSharedPrefsHandler     = new SharedPreferencesHandler(this); 

        // Initialize sort for comparing club index
        mClubSortIndexComparator = new ClubSortIndexComparator();
        
        // Initialize bluetooth
        if (STARTED_FROM_ROUND) {
            
            // Reuses the round's connection so it survives this screen. onDestroy and
            // closeActivity both skip disconnecting in this mode.
            Log.e(TAG, "MyClubs started from round");
            
            // Use the bluetooth service of the active round
            mBtService          = CourseFragmentActivity.mBtService;

        } else {
            
            // Initialize bluetooth service to this activity
            mBtService          = new BluetoothService(EditClubsFragmentActivity.this, sBtHandler, false, false);
            
        }
        
        // Determine the fragments for tabs
        List<Fragment> fragments = new Vector<Fragment>();
        // The order here fixes the tab indices: 0 is the active clubs and 1 is the removed clubs.
        // Pager pages and action bar tabs share the same indices, so each can select the other by
        // position.
        fragments.add(Fragment.instantiate(this, MyClubsFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, RemovedClubsFragment.class.getName()));

        // Determine labels for tabs
        String[] tabLabels = {
                getString(R.string.editclubs_tab_myclubs),
                getString(R.string.editclubs_tab_inactiveclubs) };

        // Create pager adapter
        mPagerAdapter = new GenericPagerAdapter(getSupportFragmentManager(), fragments, tabLabels);
        
        // Setup action bar
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        // Setup view pager
        mViewPager = (ViewPager) findViewById(R.id.end_round_pager);
        mViewPager.setAdapter(mPagerAdapter);
        // Swiping the pager selects the matching tab, and onTabSelected moves the pager when a tab
        // is tapped. This keeps the two in step in both directions.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
            
        });
        
        // Create tabs to action bar
        for (int i = 0; i < mPagerAdapter.getCount(); ++i) {
            // One tab per pager page, each labelled with the page title from GenericPagerAdapter.
            actionBar.addTab(
                    actionBar.newTab()
                        .setText(mPagerAdapter.getPageTitle(i))
                        .setTabListener(this));
        }
        
        // Set first tab as selected
        actionBar.selectTab(actionBar.getTabAt(0));
        // Load clubs
        new loadClubsAsyncTask().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the Bluetooth enable request is handled; every other request code is ignored.
        switch (requestCode) {

            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    
                    // RESULT_OK can arrive while the adapter is still turning on, so a separate
                    // thread waits for it to be fully enabled before it sets
                    // sUserEnabledBtAdapter.
                    enableBtAdapterThread();
                    
                } else {
                    
                    Log.e(TAG, "User pressed cancel at enable BT menu");
                    // Setting the cancel flag ends the polling loop in checkBluetoothAsyncTask,
                    // which then shows the not-enabled warning.
                    sUserEnabledBtAdapter = false;
                    sUserCanceledBtAdapter= true;
                    
                }
            break;
            default:
                
            break;
            
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.set_pin_location_tag, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean rv = true;

        switch(item.getItemId()) {
        
            // Home and Back both go through closeActivity, so the disconnect and the server check
            // also run when the user leaves through the action bar.
            case android.R.id.home:
                // Close the activity
                closeActivity();
                break;
                
            case R.id.menu_set_pin_location_tag:
                // Add/update pin marker button
                tagClub(TYPE_ADD_PIN_MARKER, 0);
                break;
                
            default:
                rv = super.onOptionsItemSelected(item);
                break;
        }
        
        return rv;
    }
    
    @Override
    public void onBackPressed() {
        
        closeActivity();
        
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        Log.d(TAG, "Stopping bluetooth");
        
        // Only a service this activity created is closed. A service borrowed from a round is left
        // running for that round.
        if (!STARTED_FROM_ROUND) {
            
            Log.d(TAG, "Stopping bluetooth");
            
            if (mBtService != null) {
                
                mBtService.closeService();
                mBtService = null;
                
            }
            
        }
        
    }
    
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) { mViewPager.setCurrentItem(tab.getPosition()); }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

    /**
     * Called by MyClubsFragment.onCreate with the tag the fragment manager assigned, so
     * initializeFragmentMyClubs can look the fragment up later.
     */
    public void setTabFragmentTagMyClubs(String tag) {
        mFragmentTagMyClubs = tag;
    }
    
    public void setTabFragmentTagRemovedClubs(String tag) {
        mFragmentTagRemovedClubs = tag;
    }
    
    /**
     * Lets other code supply a read UID directly. A non-null value ends tagClubTask's wait in the
     * same way a handler message does.
     */
    public static void setLastDetectedTagUid(String detectedTagUid) {
        
        sLastDetectedTagUid = detectedTagUid;
        
    }

    /**
     * From a round, it finishes at once with RESULT_COMING_FROM_CLUBS. Otherwise
     * closeBtConnectionAsyncTask disconnects, then runs checkClubsFromServer, whose handler
     * finishes the activity.
     */
    private void closeActivity() {

        if (STARTED_FROM_ROUND) {
            
            finishActivity();
            
        }
        else {
            new closeBtConnectionAsyncTask().execute();
        }
    }
    
    private void enableBtAdapterThread() {
        
        // Runs on its own thread because onActivityResult is on the main thread and the wait polls
        // every 100 ms. If the adapter is neither enabled nor turning on, no flag is set here.
        new Thread(new Runnable() {

            @Override
            public void run() {
                
                // Test if bluetooth adapter is enabled or turning on and wait...
                if (mBtAdapter.isEnabled()
                        || mBtAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
                    
                    while (!mBtAdapter.isEnabled()) {

                        try {
                            
                            Thread.sleep(100);
                            
                        } 
                        catch (InterruptedException e) {
                            
                            Log.e(TAG, "Error while enabling bluetooth: " + e);
                            
                        }
                    }
                    
                    sUserEnabledBtAdapter = true;
                }
                
            }
            
        }).start();
        
    }
    
    public void addClubDialog() {
        
        // The current count is the 0-based index of the new club. It is shown as count + 1, so
        // with 13 clubs the dialog reads "... 14".
        int position = sListAdapterMyClubs.getCount();
        
        // The selection flags are reset for every new dialog, so choices from an earlier dialog
        // cannot enable the Tag button.
        sDialogTypeSelected         = false;
        sDialogVendorSelected       = false;
        sSpinnerTypeFirstTimeLoading= true;
        
        sClubDialog = new Dialog(sContext);
        sClubDialog.setContentView(R.layout.dialog_editclubs_add);
        
        final TextView tvContent1 = (TextView) sClubDialog.findViewById(R.id.settings_clubs_dialog_content1);
        final TextView tvContent2 = (TextView) sClubDialog.findViewById(R.id.settings_clubs_dialog_content2);

        final Spinner spinnerType 
            = (Spinner) sClubDialog.findViewById(R.id.settings_clubs_dialog_spinner_type);
        
        if (spinnerType != null && sContext != null) {
            
            // The hint text shows as the first entry until disableHint is called. That is why
            // selection handling checks getHintStatus before it counts a choice.
            sSpinnerTypeAdapter = new MySpinnerAdapter(sContext,
                    getString(R.string.dialog_add_club_select_type_hint), 
                    getResources().getStringArray(R.array.clubs_array), true);
            spinnerType.setAdapter(sSpinnerTypeAdapter);
            
        } else {
            Log.e(TAG, "Spinner Type or Context is null!");
        }
        
        final Spinner spinnerVendor 
            = (Spinner) sClubDialog.findViewById(R.id.settings_clubs_dialog_spinner_vendor);
        
        if (spinnerVendor != null && sContext != null) {
            
            sSpinnerVendorAdapter = new MySpinnerAdapter(sContext,
                    getString(R.string.dialog_add_club_select_vendor_hint), 
                    getResources().getStringArray(R.array.club_vendors), true);
            spinnerVendor.setAdapter(sSpinnerVendorAdapter);
            
        } else {
            Log.e(TAG, "Spinner Vendor or Context is null!");
        }
            
        final EditText etvModel 
            = (EditText) sClubDialog.findViewById(R.id.settings_club_dialog_model_edittext);
        sDialogButtonTag                        
            = (Button) sClubDialog.findViewById(R.id.settings_clubs_dialog_btn_tag);
        Button btnCancel   
            = (Button) sClubDialog.findViewById(R.id.settings_clubs_dialog_btn_cancel);

        btnCancel.setOnClickListener(new OnClickListener(){
            
            @Override
            public void onClick(View v) {
                
                sClubDialog.dismiss();
                
            }
            
        });

        tvContent1.setText(getString(R.string.dialog_add_club_select_type) + " " + (position + 1));
        tvContent2.setText(getString(R.string.dialog_add_club_instructions));
        sClubDialog.setTitle(getString(R.string.dialog_add_club_title));

        // Stays disabled until checkTagButton sees both a type and a vendor chosen.
        sDialogButtonTag.setEnabled(false);
        
        spinnerType.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                    View selectedItemView, int position, long id) {
                
                // A Spinner reports its initial selection once after its adapter is set, so that
                // first call is ignored. Later calls remove the hint and count as a real type
                // choice.
                if (sSpinnerTypeFirstTimeLoading) {
                
                    sSpinnerTypeFirstTimeLoading = false;
                    
                } else {
                    if (sSpinnerTypeAdapter.getHintStatus()) {
                        
                        sSpinnerTypeAdapter.disableHint();
                        sSpinnerTypeAdapter.notifyDataSetChanged();
                        
                    }
                    
                    sDialogTypeSelected = true;

                   checkTagButton(sDialogTypeSelected, sDialogVendorSelected);
                }
                
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
                /*
                 * Nothing to do here
                 */
            }
        });
        
        // A touch already removes the hint and marks the type as chosen. It returns false so the
        // spinner still opens, and the button is rechecked only once an item is actually selected.
        spinnerType.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                if (sSpinnerTypeAdapter.getHintStatus()) {
                    
                    sSpinnerTypeAdapter.disableHint();
                    sSpinnerTypeAdapter.notifyDataSetChanged();
                    
                }
                
                sDialogTypeSelected = true;
                return false;
                
            }
            
        });
        
        spinnerVendor.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                    View selectedItemView, int position, long id) {
                
                // A vendor counts as chosen only when the hint row is no longer present, so the
                // initial hint selection does not enable the button.
                if (!sSpinnerVendorAdapter.getHintStatus()) {
                    
                    sDialogVendorSelected = true;
                    
                }
                
                checkTagButton(sDialogTypeSelected, sDialogVendorSelected);
                
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
                /*
                 * Nothing to do here
                 */
            }
        });
        
        // Touching the vendor spinner removes the hint, counts as a choice and rechecks the
        // button. Returning false lets the spinner open normally.
        spinnerVendor.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                
                sSpinnerVendorAdapter.disableHint();
                sSpinnerVendorAdapter.notifyDataSetChanged();
                
                sDialogVendorSelected = true;
                checkTagButton(sDialogTypeSelected, sDialogVendorSelected);
                
                return false;
                
            }
            
        });
        
        // set spinner selection to last used
        if (sLastUsedVendor != null && !sLastUsedVendor.isEmpty()) {
        
            // The hint is removed first so adapter indices match the real vendor list before the
            // search.
            if (sSpinnerVendorAdapter.getHintStatus()) {
                
                sSpinnerVendorAdapter.disableHint();
                sSpinnerVendorAdapter.notifyDataSetChanged();
                
            }
            
            int spinnerPosition = 0;
            
            // The match is case-insensitive and the loop does not stop early, so the last match
            // wins. If nothing matches, the position stays 0. For example, with items A, B, C and
            // a remembered vendor "b", the position is 1.
            for (int i = 0; i < sSpinnerVendorAdapter.getCount(); ++i) {
                if (sSpinnerVendorAdapter.getItem(i).equalsIgnoreCase(sLastUsedVendor)) {
                    spinnerPosition = i;
                }   
            }
            
            spinnerVendor.setSelection(spinnerPosition);
            
            // With the hint gone, the preselected vendor counts as chosen, so only a type is still
            // needed to enable the Tag button.
            if (!sSpinnerVendorAdapter.getHintStatus()) {
                
                sDialogVendorSelected = true;
                
            }
        }
        
        sDialogButtonTag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // The new club's sort order is the current count, which places it after every
                // existing club. With 13 clubs it gets 13.
                int    sortOrder = sListAdapterMyClubs.getCount();
                // The spinner shows localized labels, but the database stores the canonical type
                // name. An unmatched label becomes "".
                String selectedType =
                        localizedTypeToDbType(spinnerType.getSelectedItem().toString());

                String selectedVendor = 
                        spinnerVendor.getSelectedItem().toString();
                String model = 
                        etvModel.getText().toString();
                
                // Not written to the database yet. clubDbTask adds this item only after a tag UID
                // has been read and accepted.
                ClubItem tempClubItem = new ClubItem();
                tempClubItem.setType(selectedType);
                tempClubItem.setVendor(selectedVendor);
                tempClubItem.setModel(model);
                tempClubItem.setSortOrder(sortOrder);
                tempClubItem.setActive(true);
                
                // Remembered before tagging starts, so the vendor is preselected next time even if
                // tagging is cancelled or fails.
                sLastUsedVendor = selectedVendor;
                // Always goes through the enable-and-connect steps. btConnectAsyncTask returns
                // success straight away when the service is already connected.
                new checkBluetoothAsyncTask(TYPE_ADD_NEW_CLUB, tempClubItem).execute();
                
            }
            
        });
        
        sClubDialog.show();
        
    }
    
    public String localizedTypeToDbType(String localizedType) {

        // Each canonical type is matched case-insensitively against its English label or a second
        // escaped label, and the first branch that matches wins. For example, "7 iron" gives "7
        // Iron", and any other text gives "".
        String dbType = "";
        
        if (localizedType.equalsIgnoreCase("Driver")
                || localizedType.equalsIgnoreCase("\u53d1\u7403\u6746")) {
            
            dbType = "Driver";
            
        } else if (localizedType.equalsIgnoreCase("3 Wood")
                || localizedType.equalsIgnoreCase("3\u53f7\u6728")) {
            
            dbType = "3 Wood";
            
        } else if (localizedType.equalsIgnoreCase("5 Wood")
                || localizedType.equalsIgnoreCase("5\u53f7\u6728")) {
            
            dbType = "5 Wood";

        } else if (localizedType.equalsIgnoreCase("7 Wood")
                || localizedType.equalsIgnoreCase("7\u53f7\u6728")) {
            
            dbType = "7 Wood";
            
        } else if (localizedType.equalsIgnoreCase("2 Hybrid")
                || localizedType.equalsIgnoreCase("2\u53f7\u94c1\u6728\u6746")) {
            
            dbType = "2 Hybrid";
            
        } else if (localizedType.equalsIgnoreCase("3 Hybrid")
                || localizedType.equalsIgnoreCase("3\u53f7\u94c1\u6728\u6746")) {
            
            dbType = "3 Hybrid";

        } else if (localizedType.equalsIgnoreCase("4 Hybrid")
                || localizedType.equalsIgnoreCase("4\u53f7\u94c1\u6728\u6746")) {
            
            dbType = "4 Hybrid";
            
        } else if (localizedType.equalsIgnoreCase("5 Hybrid")
                || localizedType.equalsIgnoreCase("5\u53f7\u94c1\u6728\u6746")) {
            
            dbType = "5 Hybrid";
            
        } else if (localizedType.equalsIgnoreCase("2 Iron")
                || localizedType.equalsIgnoreCase("2\u53f7\u94c1")) {
            
            dbType = "2 Iron";
        
        } else if (localizedType.equalsIgnoreCase("3 Iron")
                || localizedType.equalsIgnoreCase("3\u53f7\u94c1")) {
            
            dbType = "3 Iron";
        
        } else if (localizedType.equalsIgnoreCase("4 Iron")
                || localizedType.equalsIgnoreCase("4\u53f7\u94c1")) {
            
            dbType = "4 Iron";
            
        } else if (localizedType.equalsIgnoreCase("5 Iron")
                || localizedType.equalsIgnoreCase("5\u53f7\u94c1")) {
            
            dbType = "5 Iron";
            
        } else if (localizedType.equalsIgnoreCase("6 Iron")
                || localizedType.equalsIgnoreCase("6\u53f7\u94c1")) {
            
            dbType = "6 Iron";
            
        } else if (localizedType.equalsIgnoreCase("7 Iron")
                || localizedType.equalsIgnoreCase("7\u53f7\u94c1")) {
            
            dbType = "7 Iron";
            
        } else if (localizedType.equalsIgnoreCase("8 Iron")
                || localizedType.equalsIgnoreCase("8\u53f7\u94c1")) {
            
            dbType = "8 Iron";
            
        } else if (localizedType.equalsIgnoreCase("9 Iron")
                || localizedType.equalsIgnoreCase("9\u53f7\u94c1")) {
            
            dbType = "9 Iron";
            
        } else if (localizedType.equalsIgnoreCase("A Wedge") 
                || localizedType.equalsIgnoreCase("A \u6746")) {
            
            dbType = "A Wedge";
            
        } else if (localizedType.equalsIgnoreCase("P Wedge")
                || localizedType.equalsIgnoreCase("P \u6746")) {
            
            dbType = "P Wedge";
            
        } else if (localizedType.equalsIgnoreCase("G Wedge")
                || localizedType.equalsIgnoreCase("G \u6746")) {
            
            dbType = "G Wedge";
            
        } else if (localizedType.equalsIgnoreCase("S Wedge")
                || localizedType.equalsIgnoreCase("S \u6746")) {
            
            dbType = "S Wedge";
            
        } else if (localizedType.equalsIgnoreCase("L Wedge")
                || localizedType.equalsIgnoreCase("L \u6746")) {
            
            dbType = "L Wedge";
            
        } else if (localizedType.equalsIgnoreCase("Putter")
                || localizedType.equalsIgnoreCase("\u63a8\u6746")) {
            
            dbType = "Putter";
            
        }
        
        // An empty result is what addClubDialog stores as the type when the label is not listed
        // here.
        return dbType;
        
    }
    
    
    public void editClubDialog(final int position) {
        
        // Only the model can be edited. Type and vendor are shown read-only, and no tag is read.
        sClubDialog = new Dialog(sContext);
        sClubDialog.setContentView(R.layout.dialog_editclubs_edit);

        final TextView tvType = (TextView) sClubDialog.findViewById(R.id.settings_clubs_dialog_textview_type);
        final TextView tvVendor = (TextView) sClubDialog.findViewById(R.id.settings_clubs_dialog_textview_vendor);
        final EditText etvModel = (EditText) sClubDialog.findViewById(R.id.settings_club_dialog_model_edittext);
        Button btnSave   = (Button) sClubDialog.findViewById(R.id.settings_clubs_dialog_btn_save);
        Button btnCancel = (Button) sClubDialog.findViewById(R.id.settings_clubs_dialog_btn_cancel);

        btnCancel.setOnClickListener(new OnClickListener(){
            
            @Override
            public void onClick(View v) {
                
                sClubDialog.dismiss();
                
            }
            
        });

        tvType.setText(sListAdapterMyClubs.getItem(position).getType());
        tvVendor.setText(sListAdapterMyClubs.getItem(position).getVendor());
        etvModel.setText(sListAdapterMyClubs.getItem(position).getModel());
        sClubDialog.setTitle(getString(R.string.dialog_edit_club_title));
        
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // The adapter's own item is modified and then handed to the database task.
                ClubItem tempClubItem = sListAdapterMyClubs.getItem(position);
                tempClubItem.setModel(etvModel.getText().toString());
                
                // checkTag is false and the UID is empty. In clubDbTask an empty UID matches only
                // a club whose tag is also empty, and otherwise the tag check is skipped and the
                // empty UID is not written, so the club keeps its existing tag.
                new clubDbTask(TYPE_EDIT_CLUB, tempClubItem, false, "").execute();
                
            }
            
        });
        
        sClubDialog.show();
        
    }


    public static String dbTypeToLocalizedType(Context sContext, String dbType) {
        
        // An exact, case-sensitive match of the stored name, using the context passed in. It also
        // maps "Unknown", which localizedTypeToDbType never produces. Unmatched names return "".
        String localizedType = "";

        if (dbType.equals("Driver")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_driver);
            
        }
        else if (dbType.equals("3 Wood")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_3_wood);
            
        }
        else if (dbType.equals("5 Wood")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_5_wood);
         
        }
        else if (dbType.equals("7 Wood")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_7_wood);
            
        }
        else if (dbType.equals("2 Hybrid")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_2_hybrid);
            
        }
        else if (dbType.equals("3 Hybrid")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_3_hybrid);
            
        }
        else if (dbType.equals("4 Hybrid")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_4_hybrid);
            
        }
        else if (dbType.equals("5 Hybrid")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_5_hybrid);
            
        }
        else if (dbType.equals("2 Iron")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_2_iron);
            
        }
        else if (dbType.equals("3 Iron")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_3_iron);
            
        }
        else if (dbType.equals("4 Iron")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_4_iron);
            
        }
        else if (dbType.equals("5 Iron")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_5_iron);
            
        }
        else if (dbType.equals("6 Iron")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_6_iron);
            
        }
        else if (dbType.equals("7 Iron")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_7_iron);
            
        }
        else if (dbType.equals("8 Iron")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_8_iron);
            
        }
        else if (dbType.equals("9 Iron")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_9_iron);
            
        }
        else if (dbType.equals("A Wedge")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_A_wedge);
            
        }
        else if (dbType.equals("P Wedge")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_P_wedge);
            
        }
        else if (dbType.equals("G Wedge")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_G_wedge);
            
        }
        else if (dbType.equals("S Wedge")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_S_wedge);
            
        }
        else if (dbType.equals("L Wedge")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_L_wedge);
            
        }
        else if (dbType.equals("Putter")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_putter);
            
        }
        else if (dbType.equals("Unknown")) {
            
            localizedType = sContext.getResources().getString(R.string.clubset_club_type_unknown);
            
        }
        
        return localizedType;
        
    }

    private void initializeFragmentMyClubs() {
        
        // Binds the adapter only once the fragment has reported its tag and is attached. Otherwise
        // the fragment binds itself later in onActivityCreated.
        if (mFragmentTagMyClubs != null) {
            
            MyClubsFragment fragment = (MyClubsFragment) getSupportFragmentManager()
                    .findFragmentByTag(mFragmentTagMyClubs);
            
            if (fragment != null && fragment.isAdded()) {
                
                fragment.initializeListView();
                
            } else {
                Log.d(TAG, "MyClubsFragment is not loaded yet");
            }
        }
    }

    private void initializeFragmentRemovedClubs() {
        
        // Same pattern as initializeFragmentMyClubs, applied to the removed-clubs tab.
        if (mFragmentTagRemovedClubs != null) {
            
            RemovedClubsFragment fragment = (RemovedClubsFragment) getSupportFragmentManager()
                    .findFragmentByTag(mFragmentTagRemovedClubs);
            
            if (fragment != null && fragment.isAdded()) {
                
                fragment.initializeListView();
                
            } else {
                Log.d(TAG, "RemovedClubsFragment is not loaded yet");
            }
        }
    }

    private void checkTagButton(boolean typeSelected, boolean vendorSelected) {
       
        // Called with the static flags. The null check covers calls made before any add dialog
        // exists.
        if (sDialogButtonTag != null) {
            if (typeSelected && vendorSelected) {
                sDialogButtonTag.setEnabled(true);
            } else {
                sDialogButtonTag.setEnabled(false);
            }
        }
        
    }
    
    private void sortClubs(List<ClubItem> clubsList){
        
        // Sorts in place. A null list, or a comparator not yet created, leaves the list untouched.
        if (clubsList != null && mClubSortIndexComparator != null) {

            Collections.sort(clubsList, mClubSortIndexComparator);
            
        }
    }
    
    private static void initializeBtHandler() {

        // Created in onCreate on the main thread, so it runs on the UI thread. Its only job is to
        // turn service messages into the static flags that the background tasks poll, plus a toast
        // or dialog where the UI must react.
        sBtHandler = new Handler() {
            
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                
                    // Sets the flag that ends btConnectAsyncTask's connect wait with failure.
                    case 12:
                        // Connection failed
                        sBtConnectionFailed = true;
                        break;

                    // Codes 13 and 15 both mark the disconnect as done. This ends tagClubTask's
                    // wait and closeBtConnectionAsyncTask's bounded wait.
                    case 13:
                        sWdDisconnectSuccessful = true;
                        break;
                        
                    case 15:
                        sWdDisconnectSuccessful = true;
                        break;

                    // Only changes the progress text in btConnectAsyncTask; the connect attempt
                    // keeps waiting.
                    case 14:
                        // Known problem while connecting
                        sKnownConnectionProblem = true;
                        break;

                    // Makes tagClubTask stop and then restart the whole chain from
                    // checkBluetoothAsyncTask.
                    case 16:
                        // Unexpected disconnection of the WD
                        sWdUnexpectedDisconnect = true;
                        break;
                        
                    case 10:
                        // Tag uid read by the WD

                        String tagUidString = msg.obj.toString();
                        
                        // An empty UID, or one equal to the fixed string here, is treated as
                        // unreadable. The UID stays null so tagClubTask keeps waiting for another
                        // read.
                        if ( (tagUidString != null && tagUidString.isEmpty())
                                || tagUidString.equals("0000000000000000")) {
                            
                            sLastDetectedTagUid = null;
                            Toast.makeText(sContext, 
                                    R.string.wd_tag_not_recognized, 
                                    Toast.LENGTH_SHORT).show();
                            
                        } else {
                            
                            // Any other UID ends tagClubTask's wait on its next one-second poll.
                            sLastDetectedTagUid = tagUidString;

                        }
                        
                        break;
                        
                    case 26:
                        // WD version is old or not recognized
                        
                        sWdDisconnectSuccessful = true;
                        
                        // Marking the disconnect as done first stops any waiting tag read before
                        // the warning is shown.
                        new AlertDialog.Builder(sContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(sContext.getString(R.string.general_warning))
                        .setMessage(sContext.getString(R.string.bluetooth_warning_wd_version_old_or_not_recognized))
                        .setPositiveButton(sContext.getString(R.string.general_ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                                dialog.dismiss();
                                
                            }
                        }).show();
                        break;

                    default:
                    break;
                }
                
            }
        };
    }

    /**
     * Skips the connect step when the service is already connected. Either way, the club at
     * itemPosition is what gets tagged; a pin marker takes no club, so the list may be empty.
     */
    public void tagClub(int type, int itemPosition) {
        
        // A pin marker needs no club, so the list may be empty. For clubs, the position must be a
        // valid index into the active-clubs adapter.
        ClubItem clubItem = type == TYPE_ADD_PIN_MARKER ? null : sListAdapterMyClubs.getItem(itemPosition);
        
        // When already connected, the enable and connect steps are skipped and the tag read starts
        // directly.
        if (mBtService.isConnected()) {

            // Start read tag if bluetooth is connected
            new tagClubTask(type, clubItem).execute();
            
        } else {
            
            // Enable bluetooth and connect first
            new checkBluetoothAsyncTask(type, clubItem).execute();
        }
    }

    public void removeClub(int itemPosition) {
        
        // The removal runs synchronously. Only on success are both lists reloaded, which moves the
        // club according to what the database now returns.
        if (mDbHandler.removeClub(sListAdapterMyClubs.getItem(itemPosition).getClubId())) {
            
            Toast.makeText(getBaseContext(),
                    this.getString(R.string.toast_tag_remove_ok),
                    Toast.LENGTH_SHORT).show();

            new updateClubsAsyncTask().execute();
            
        } else {
            
            Toast.makeText(getBaseContext(),
                    this.getString(R.string.toast_tag_remove_error),
                    Toast.LENGTH_SHORT).show();
            
        }
        
    }

    public void setClubAsActive(int itemPosition) {
        
        // The position indexes the removed-clubs adapter, not the active one.
        new setAsActiveAsyncTask(sListAdapterRemovedClubs.getItem(itemPosition)).execute();
        
    }
    
    private class checkBluetoothAsyncTask extends AsyncTask<String, String, Boolean>{

        /**
         * First step of the tagging chain. It ensures the Bluetooth adapter is on, asking the user
         * if needed, and then hands the same type and item to btConnectAsyncTask.
         */
        private ProgressDialog  mmProgress;
        private int mmType;
        private ClubItem mmTempClubItem;
        
        public checkBluetoothAsyncTask(int type, ClubItem tempClubItem) {
            
            mmType          = type;
            mmTempClubItem  = tempClubItem;
            
        }
        
        @Override
        protected void onPreExecute() {
            
            mmProgress = new ProgressDialog(sContext);
            mmProgress.setCancelable(false);
            mmProgress.setMessage(getString(R.string.bluetooth_enabling));
            
            // Cleared on every run, because a previous run may have left either flag true and
            // ended the wait too early.
            sUserCanceledBtAdapter  = false;
            sUserEnabledBtAdapter   = false;
            
            if (!mBtAdapter.isEnabled()) {

                // The system enable prompt answers through onActivityResult, which sets one of the
                // two flags. The progress dialog stays up until then.
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

                sUserEnabledBtAdapter = false;
                mmProgress.show();
                
            } else {
                
                // Bluetooth is already enabled
                sUserEnabledBtAdapter = true;
            }
        }
        
        @Override
        protected Boolean doInBackground(String... params) {
            
            boolean success = true;
            
            // Bluetooth is not enabled
            if (!mBtAdapter.isEnabled()) {

                // Wait for user to enable bluetooth
                while (!sUserCanceledBtAdapter && !sUserEnabledBtAdapter) {
                    try {
                        
                        Thread.sleep(150);
                        
                    } catch (InterruptedException e) {
                        
                        Log.e(TAG, "Error while waiting user to enable BT adapter: " + e);
                        
                    }
                }

                // evaluate the result of enabling intent
                if (sUserCanceledBtAdapter) {
                    
                    Log.e(TAG, "User did not enable BT adapter");
                    success = false;
                    
                } else if (sUserEnabledBtAdapter) {
                    
                    success = true;
                    
                } else {

                    Log.e(TAG, "BT adapter was not enabled?");
                    success = false;
                    
                }
                
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mmProgress.dismiss();
            
            // Success moves on to connecting. A user refusal shows the not-enabled warning, and
            // any other failure shows a generic enabling error.
            if (success) {
                
                // Start bluetooth connection
                new btConnectAsyncTask(mmType, mmTempClubItem).execute();
                
            } else if (sUserCanceledBtAdapter) {
                
                new AlertDialog.Builder(sContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.general_warning))
                .setMessage(getString(R.string.bluetooth_warning_not_enabled))
                .setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        dialog.dismiss();
                        
                    }
                }).show();
                
            } else {

                new AlertDialog.Builder(sContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.general_error))
                .setMessage(getString(R.string.bluetooth_error_enabling))
                .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        dialog.dismiss();
                        
                    }
                }).show();
                
            }
            
        }
        
    }
    
    public class btConnectAsyncTask extends AsyncTask<String, Integer, Boolean>{

        /**
         * Second step. It connects the service, polling until connected, failed or cancelled, and
         * on success starts tagClubTask with the same arguments.
         */
        private ProgressDialog mmProgress;
        /**
         * 0 gives the generic unable-to-connect warning, and 1 means connect() refused at once,
         * which shows the no-device-paired warning.
         */
        private int errorType = 0;
        private int mmType;
        private ClubItem mmTempClubItem;
        
        public btConnectAsyncTask(int type, ClubItem tempClubItem) {
            
            mmType = type;
            mmTempClubItem = tempClubItem;
            
        }
        
        @Override
        protected void onPreExecute() {
            
            mmProgress = new ProgressDialog(sContext);
            // Back cancels the task. The wait loop then exits on isCancelled(), and onCancelled
            // runs instead of onPostExecute.
            mmProgress.setCancelable(true);
            mmProgress.setCanceledOnTouchOutside(false);
            mmProgress.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    
                    btConnectAsyncTask.this.cancel(true);
                    
                }
                
            });
            mmProgress.show();
            // Sets the initial connecting text through onProgressUpdate.
            publishProgress(1);
        }
        
        @Override
        protected Boolean doInBackground(String... params) {
            
            Boolean rv = false;
            
            /**
             * Check bluetooth state...
             */
            if (mBtAdapter.isEnabled()) {
            
                // Reset before connecting, so a failure or problem from an earlier attempt does
                // not end this wait.
                sBtConnectionFailed     = false;
                sKnownConnectionProblem = false;
                
                /**
                 * Connect to WD Pro...
                 */
                if (!mBtService.isConnected()) {
                    
                    if (mBtService.connect(false, false)) {

                        // Polls every 100 ms. A known problem only changes the progress text; the
                        // loop ends on failure, on connection, or on cancel.
                        while (!sBtConnectionFailed && !mBtService.isConnected() && !isCancelled()) {
                            
                            if (sKnownConnectionProblem) {

                                publishProgress(2);
                                
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                Log.e(TAG, "Error while connecting to WD: " + e);
                            }
                        }
                        
                        // Leaving the loop without the failure flag means the service connected. A
                        // cancelled task never reaches onPostExecute.
                        if (sBtConnectionFailed) {
                            
                            rv = false;
                            
                        } else {
                            
                            rv = true;
                            
                        }
                        
                    } else {
                        
                        errorType   = 1;
                        rv          = false;
                        
                    }

                } else {

                    // Already connected, so this counts as success with nothing to do.
                    rv = true;
                    
                }
                
            } else {

                // The adapter was turned off between the steps. errorType stays 0, so the generic
                // warning is shown.
                rv = false;
                
            }
            
            return rv;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            
            mmProgress.dismiss();
            
            if (success) {
                
                // Connected, so the tag read starts with the same type and item.
                new tagClubTask(mmType, mmTempClubItem).execute();
                
            } else {
                
                switch (errorType) {
                
                    case 0:
                        new AlertDialog.Builder(sContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.general_warning))
                        .setMessage(getString(R.string.bluetooth_warning_unable_to_connect))
                        .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                                dialog.dismiss();
                                
                            }
                        })
                        .show();
                        break;

                    case 1:
                        new AlertDialog.Builder(sContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.general_warning))
                        .setMessage(getString(R.string.bluetooth_warning_no_wd_paired))
                        .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                
                                dialog.dismiss();
                                
                            }
                        })
                        .show();
                        
                        break;
                        
                    default:
                        
                        break;
                }
            }
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) {

            switch (progress[0]) {
            
                case 1:
                    mmProgress.setMessage(getString(R.string.editclubs_connecting_to_wd));
                    break;

                case 2:
                    mmProgress.setMessage(getString(R.string.bluetooth_problem_while_connecting));
                    
                default:
                    break;
            }
            
        }
        
        @Override
        protected void onCancelled() {
            
            // Setting the failure flag also ends the wait loop if it is still running. The service
            // is told about the cancel only when no connection was made.
            sBtConnectionFailed = true;
            if (!mBtService.isConnected()) {
                mBtService.userCancelled();
            }
        }
    }
    
    /**
     * Type: 
     *          TYPE_ADD_NEW_CLUB 
     *          TYPE_EDIT_CLUB
     *          TYPE_ADD_PIN_MARKER
     */
    private class tagClubTask extends AsyncTask<String, Integer, Boolean> {

        private ProgressDialog mmProgress;
        /**
         * The loops below run while this is true. onCancelled and the disconnect cases clear it.
         */
        private boolean mmRunning     = true;
        private String  mmNewTagUid   = "";
        private int     mmType;
        /**
         * Null for a pin marker, otherwise the club to tag or the unsaved new club.
         */
        private ClubItem mmTempClubItem;
        
        public tagClubTask(int type, ClubItem tempClubItem) {
            
            mmType = type;
            mmTempClubItem = tempClubItem;
            
        }
        
        @Override
        protected void onPreExecute() {
            
            // Cleared so that only a UID read after this task starts can be taken.
            sLastDetectedTagUid = null;
            
            mmProgress   = new ProgressDialog(sContext);
            // Back cancels the read. onCancelled stops the loop and closes the dialog.
            mmProgress.setCancelable(true);
            mmProgress.setCanceledOnTouchOutside(false);
            mmProgress.setOnCancelListener(new OnCancelListener() {
                
                @Override
                public void onCancel(DialogInterface dialog) {

                    tagClubTask.this.cancel(true);
                    
                }
            });

            mmProgress.show();
            publishProgress(1);
            
        }
        
        @Override
        protected void onCancelled() {
            
            mmRunning= false;
            mmProgress.dismiss();
            
        }
        
        @Override
        protected void onProgressUpdate(Integer... progress) {
            
            switch (progress[0]) {
                
                case 1:
                    mmProgress.setMessage(getString(R.string.dialog_progress_read_tag_instructions));
                    break;

                case 2:
                    // do not let the user cancel, if connection problem is encountered
                    mmProgress.dismiss();
                    mmProgress   = new ProgressDialog(sContext);
                    mmProgress.setCancelable(false);
                    mmProgress.setMessage(getString(R.string.editclubs_unexcpected_connection_issue));
                    mmProgress.show();
                    break;

                default:
                    break;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            
            // Reset so that disconnects from earlier runs do not stop this read.
            sWdUnexpectedDisconnect     = false;
            sWdDisconnectSuccessful     = false;
            boolean success             = false;
            
            // Runs once, because mmRunning is cleared at the end of the first pass.
            while (mmRunning) {

                // Wait for user to read a tag
                while (sLastDetectedTagUid == null && mmRunning && !isCancelled()) {
                    
                    if (sWdUnexpectedDisconnect) {
                        
                        publishProgress(2);
                        mmRunning    = false;
                        
                        try {

                            Thread.sleep(1000);
                            
                        } catch (InterruptedException e) {
                            Log.e(TAG, "Error while connecting to WD: " + e);
                        }
                        
                    } else if (sWdDisconnectSuccessful) {

                        mmRunning    = false;
                        
                        try {

                            Thread.sleep(1000);
                            
                        } catch (InterruptedException e) {
                            Log.e(TAG, "Error while connecting to WD: " + e);
                        }
                    }
                    
                    if (mmRunning) {
                        try {

                            Thread.sleep(1000);
                            
                        } catch (InterruptedException e) {
                            Log.e(TAG, "Error while waiting user to read RFID Tag: " + e);
                        }
                    }
                }
                
                if (sLastDetectedTagUid != null) {
                    
                    // The UID is taken and the static is cleared, so a later task cannot reuse the
                    // same read.
                    mmNewTagUid = sLastDetectedTagUid;
                    sLastDetectedTagUid = null;
                    success = true;
                }
                
                mmRunning = false;
                
            }//WHILE
            
            return success;
            
        }
        
        @Override
        protected void onPostExecute(Boolean success) {
            
            mmProgress.dismiss();

            if (success) {
                
                // checkTag is true, so clubDbTask checks whether another club or the pin marker
                // already holds this UID.
                new clubDbTask(mmType, mmTempClubItem, true, mmNewTagUid).execute();

            } else if (sWdUnexpectedDisconnect) {

                Log.d(TAG, "Unexpected WD disconnection. Starting new connect asynctask");
                // The chain restarts from the enable step, which reconnects and reads the tag
                // again with the same type and item.
                new checkBluetoothAsyncTask(mmType, mmTempClubItem).execute();
                
            } else {
                
                Log.w(TAG, "Tagging club failed - User canceled");
                
            }
        }
    }
    
    /**
     * Type: 
     *          TYPE_ADD_NEW_CLUB 
     *          TYPE_EDIT_CLUB
     *          TYPE_ADD_PIN_MARKER
     */
    private class clubDbTask extends AsyncTask<String, String, Boolean>{

        /**
         * Last step. onPreExecute checks the UID and may ask the user to take over a tag,
         * doInBackground waits for that answer, and onPostExecute writes to the database.
         */
        private ProgressDialog  mmProgress;
        private int mmType;
        private ClubItem mmTempClubItem;
        private String  mmNewTagUid;
        
        /**
         * doInBackground polls the first flag. The second flag records a refusal. The third flag
         * becomes false on a UID conflict and true again only if the conflicting tag is cleared.
         */
        private boolean mmUserIsAtAlertDialog   = false;
        private boolean mmUserPressedNo         = false;
        private boolean mmTagIsClear            = true;
        private boolean mmCheckTag;
        
        public clubDbTask(int type, ClubItem tempClubItem, boolean checkTag, String newTagUid) {
            
            mmType = type;
            mmTempClubItem = tempClubItem;
            mmCheckTag = checkTag;
            mmNewTagUid = newTagUid;
        }
        
        @Override
        protected void onPreExecute() {
            String progressDialogMsg = "";
            
            // set the progress dialog message by the type
            switch (mmType) {

                case TYPE_ADD_NEW_CLUB:
                    progressDialogMsg = getString(R.string.editclubs_adding_club);
                    break;

                case TYPE_EDIT_CLUB:
                case TYPE_ADD_PIN_MARKER:
                    progressDialogMsg = getString(R.string.editclubs_updating_club);
                    break;

                default:
                    break;
            }
            
            mmProgress   = new ProgressDialog(sContext);
            mmProgress.setCancelable(false);
            mmProgress.setMessage(progressDialogMsg);
            
            if (mmType != TYPE_ADD_PIN_MARKER) {

                // equalsIgnoreCase returns false for a null current tag, so a new club always goes
                // on to the check. For example, a current tag "a1" and a read "A1" match, and
                // nothing is checked.
                if (mmNewTagUid.equalsIgnoreCase(mmTempClubItem.getTagUid())) {

                    // previous and new tag uids match. no need to check
                    mmProgress.show();
                    
                } else {
                    // Only a UID already stored elsewhere asks the user. Otherwise a non-empty UID
                    // is assigned to the item, and an empty one leaves the current tag.
                    if (mmCheckTag && mDbHandler.checkTagUid(mmNewTagUid)) {
                        
                        showTagIsAlreadyTagged();
                        
                    } else {
                        
                        // tag uid was free for use
                        if (!mmNewTagUid.isEmpty()) {
                        
                            mmTempClubItem.setTagUid(mmNewTagUid);
                            
                        }
                        
                        mmProgress.show();
                    }
                    
                }
                
            } else {
                
                // The pin marker has no item to compare with, so only the conflict check applies.
                if (mmCheckTag && mDbHandler.checkTagUid(mmNewTagUid)) {

                    showTagIsAlreadyTagged();
                    
                } else {
                    
                    // pin marker tag uid was free for use
                    mmProgress.show();
                }
            }
            
        }
        
        
        /**
         * Blocks doInBackground until the user answers. OK clears the UID from its current holder;
         * Cancel leaves everything and skips the save.
         */
        public void showTagIsAlreadyTagged() {
            
            mmTagIsClear = false;
            
            mmUserIsAtAlertDialog = true;
            
            // Create Alert Dialog
            new AlertDialog.Builder(sContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.general_warning))
                .setMessage(getString(R.string.clubset_warning_tag_already_assigned))
                .setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        // Clear the tag
                        if (mDbHandler.clearTagUid(mmNewTagUid)) {
                            
                            mmTagIsClear = true;
                            
                            if (mmType != TYPE_ADD_PIN_MARKER) {
                                mmTempClubItem.setTagUid(mmNewTagUid);
                            }
                            
                        }
                        
                        // Let doInBackground continue
                        mmUserIsAtAlertDialog = false;
                        
                        mmProgress.show();
                    }
                }).setNegativeButton(getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        // Makes onPostExecute skip the save and the error dialog.
                        mmUserPressedNo = true;
                        
                        // Let doInBackground continue
                        mmUserIsAtAlertDialog = false;
                    }
                    
                }).show();
            
        }
        
        @Override
        protected Boolean doInBackground(String... params) {

            // wait while the user decides whether to reassign the tag
            while (mmUserIsAtAlertDialog) {
                
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    
                    Log.e(TAG, "Error while waiting user at the alert dialog: " + e);
                    
                }
                
            }
            
            return true;
        }

        @Override
        protected void onPostExecute(Boolean notInUse) {
            
            boolean success = false;

            // A write happens only if the user did not refuse and the UID is not held elsewhere.
            if (!mmUserPressedNo) {
                
                if (mmTagIsClear) {
                    
                    mmProgress.show();

                    // Update or set new
                    switch (mmType) {

                        case TYPE_ADD_NEW_CLUB:
                            
                            success = mDbHandler.addNewClub(mmTempClubItem);
                            
                            break;

                        case TYPE_EDIT_CLUB:
                            
                            success = mDbHandler.updateClub(mmTempClubItem);
                            
                            break;

                        case TYPE_ADD_PIN_MARKER:
                            
                            // An empty pin marker id means none has been stored yet, so one is
                            // added; otherwise the stored one is updated with the new UID.
                            if ("".equals(mDbHandler.getPinMarkerId())) {
                                
                                success = mDbHandler.addPinMarker(mmNewTagUid);
                                
                            } else {
                                
                                success = mDbHandler.updatePinMarker(mmNewTagUid);
                                
                            }
                            
                            break;

                        default:
                            break;
                    
                    }

                } else {
                    Log.w(TAG, "TagUid was already in use and tag was not cleared");
                }

            } else {

                Log.w(TAG, "TagUid was already in use and user cancelled the process");
                
            }
            
            mmProgress.dismiss();
            
            if (success) {

                // Closes the add or edit dialog only after a successful save, so a failed save
                // leaves it open for another try.
                if (sClubDialog != null) {

                    sClubDialog.dismiss();
                    
                }
                
                // Only club changes update the clubs-modified time, and only club changes reload
                // the lists.
                if (mSharedPrefsHandler != null && mmType != TYPE_ADD_PIN_MARKER) {
                    
                    mSharedPrefsHandler.updateClubsModifiedDate(mMyMath.getCurrentTimeFormat2());
                    
                }
                
                if (mmType != TYPE_ADD_PIN_MARKER) {
                    
                    Toast.makeText(sContext, 
                            getString(R.string.toast_read_tag_read_successful), 
                                   Toast.LENGTH_LONG).show();
                    
                    new updateClubsAsyncTask().execute();
                    
                } else {
                    
                    Toast.makeText(sContext, 
                            getString(R.string.toast_pin_marker_add_ok),
                            Toast.LENGTH_LONG).show();
                    
                }
                
            } else if (!mmUserPressedNo) {

                new AlertDialog.Builder(sContext)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.general_error))
                .setMessage(getString(R.string.toast_tag_error))
                .setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        
                    }
                }).show();
                
            } else if (!success && mmType == TYPE_ADD_PIN_MARKER) {
                
                Toast.makeText(sContext,
                        getString(R.string.toast_pin_marker_add_nok), 
                        Toast.LENGTH_LONG).show();
                
            }
        }
    }

    public class setAsActiveAsyncTask extends AsyncTask<String, String, Boolean>{
        
        private ClubItem  mmClubItem;
        
        public setAsActiveAsyncTask(ClubItem clubItem) {
            
            mmClubItem = clubItem;
            
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            
            // The result of the update is not checked. The lists are reloaded either way.
            mDbHandler.updateClubActiveStatus(mmClubItem.getClubId(), true);
            
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            new updateClubsAsyncTask().execute();
            
        }
    }

    /**
     * Reloads both lists and pushes them into the existing adapters, so the adapters from
     * loadClubsAsyncTask must already exist.
     */
    public class updateClubsAsyncTask extends AsyncTask<String, String, Boolean> {

        private ArrayList<ClubItem> mMyClubsArray   = new ArrayList<ClubItem>();
        private ArrayList<ClubItem> mRemovedArrays  = new ArrayList<ClubItem>();
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            
            mMyClubsArray   = mDbHandler.getAllActiveClubs(sContext, true);
            mRemovedArrays  = mDbHandler.getAllInactiveClubs(sContext, true);
            
            sortClubs(mMyClubsArray);
            sortClubs(mRemovedArrays);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            
            // Update the list of clubs to adapter
            sListAdapterMyClubs.updateClubs(mMyClubsArray);
            sListAdapterRemovedClubs.updateClubs(mRemovedArrays);
            
        }
    }
    
    private void checkClubsFromServer() {
        
        ProgressDialog progressDialog = new ProgressDialog(this);

        // Codes 11 and 12 finish the activity; any other code leaves it open.
        Handler handler = new Handler(new Handler.Callback() {
            
            @Override
            public boolean handleMessage(Message msg) {
                
                switch(msg.what) {
                
                    case 11:
                    case 12:
                        finishActivity();
                        break;
                        
                default:
                    break;
                
                }
                
                return true;
            }
        });
        
        // Runs after the Bluetooth disconnect. Its handler decides when closeActivity's path ends.
        new CheckClubsStatusAsynctask(
                this,
                mServerHandler,
                progressDialog,
                null,
                handler,
                true)
            .execute();

    }

    private void finishActivity() {
        
        Intent intent = new Intent();
        // Tells the calling activity that this screen was closed; the intent carries no extras.
        setResult(RequestCodes.RESULT_COMING_FROM_CLUBS, intent);
        
        finish();
        
        //Close the activity without animation
        overridePendingTransition(0, 0);
        
    }
    
    public class closeBtConnectionAsyncTask extends AsyncTask<String, String, Boolean> {
        
        private ProgressDialog mmProgress;
        
        @Override
        protected void onPreExecute() {

            // The progress dialog is created only when a connection exists, so onPostExecute
            // checks for null before dismissing it.
            if (mBtService.isConnected()) {
                
                mmProgress = new ProgressDialog(sContext);
                mmProgress.setCancelable(false);
                mmProgress.setMessage(getString(R.string.bluetooth_disconnecting));
                mmProgress.show();
                
            }

        }
        
        @Override
        protected Boolean doInBackground(String... params) {

            if (mBtService.isConnected()) {
            
                // Cleared before asking the service to close, so only the handler's disconnect
                // message, or the timeout, ends the wait.
                sWdDisconnectSuccessful = false;
                mBtService.closeConnectionThread(1, false);

                // Polls every 250 ms for at most 10000 ms, about 40 polls. On timeout the flag is
                // forced true, so the activity can still close.
                long maxWaitTime        = 1000 * 10;
                long startTime          = System.currentTimeMillis();
                long elapsedTime        = 0;

                // Wait for the disconnection, at most maxWaitTime
                while (!sWdDisconnectSuccessful) {
                    
                    if (elapsedTime >= maxWaitTime) {
                        
                        sWdDisconnectSuccessful = true;
                        
                    } else {
                        
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        
                    }
                    
                    elapsedTime = System.currentTimeMillis() - startTime;
                }
            }
            
            return true;
        }
        
        @Override
        protected void onPostExecute(Boolean success) {

            if (mmProgress != null) {
                
                mmProgress.dismiss();
                
            }
            
            // Runs whether or not the disconnect was confirmed, so the activity always moves on to
            // the server check.
            checkClubsFromServer();
        }
    }

    /**
     * Tab of the active clubs: the Add club button and, on a long press, Edit, Tag again and
     * Remove. In OFFLINE_MODE editing (model and tag) and removing are off, as the offline alert
     * says.
     */
    public static class MyClubsFragment extends Fragment {

        /**
         * Null until onCreateView, so initializeListView does nothing if it runs earlier.
         */
        private android.widget.ListView mListView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Reports the fragment's tag so the activity can find it when the clubs finish
            // loading.
            super.onCreate(savedInstanceState);
            ((EditClubsFragmentActivity) getActivity()).setTabFragmentTagMyClubs(getTag());
        }

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_editclubs_myclubs, container, false);
            mListView = (android.widget.ListView) rootView.findViewById(R.id.fragment_editclubs_myclubs_listview);
            // A long press on a row opens the context menu below.
            registerForContextMenu(mListView);
            rootView.findViewById(R.id.fragment_editclubs_myclubs_btn_add).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((EditClubsFragmentActivity) getActivity()).addClubDialog();
                }
            });
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The clubs may have been loaded before this view was created.
            if (sListAdapterMyClubs != null) {
                initializeListView();
            }
        }

        public void initializeListView() {
            if (mListView != null) {
                mListView.setAdapter(sListAdapterMyClubs);
            }
        }

        @Override
        public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);
            getActivity().getMenuInflater().inflate(R.menu.contextmenu_editclubs_myclubs, menu);
            // Offline, the items stay visible but are disabled.
            menu.findItem(R.id.contextmenu_editclubs_edit).setEnabled(!OFFLINE_MODE);
            menu.findItem(R.id.contextmenu_editclubs_tag).setEnabled(!OFFLINE_MODE);
            menu.findItem(R.id.contextmenu_editclubs_remove).setEnabled(!OFFLINE_MODE);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            EditClubsFragmentActivity activity = (EditClubsFragmentActivity) getActivity();
            // The row index in the list, used directly as the index into sListAdapterMyClubs.
            int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
            switch (item.getItemId()) {
                case R.id.contextmenu_editclubs_edit:
                    activity.editClubDialog(position);
                    return true;
                case R.id.contextmenu_editclubs_tag:
                    // Tagging again counts as an edit, so clubDbTask saves it with updateClub.
                    activity.tagClub(TYPE_EDIT_CLUB, position);
                    return true;
                case R.id.contextmenu_editclubs_remove:
                    activity.removeClub(position);
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
    }

    /**
     * Tab of the removed (inactive) clubs; a long press offers Set as active.
     */
    public static class RemovedClubsFragment extends Fragment {

        /**
         * Null until onCreateView, like in MyClubsFragment.
         */
        private android.widget.ListView mListView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Reports the tag for initializeFragmentRemovedClubs.
            super.onCreate(savedInstanceState);
            ((EditClubsFragmentActivity) getActivity()).setTabFragmentTagRemovedClubs(getTag());
        }

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_editclubs_removedclubs, container, false);
            mListView = (android.widget.ListView) rootView.findViewById(R.id.fragment_editclubs_removedclubs_listview);
            registerForContextMenu(mListView);
            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Binds here when the clubs finished loading before this view existed.
            if (sListAdapterRemovedClubs != null) {
                initializeListView();
            }
        }

        public void initializeListView() {
            if (mListView != null) {
                mListView.setAdapter(sListAdapterRemovedClubs);
            }
        }

        @Override
        public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, v, menuInfo);
            getActivity().getMenuInflater().inflate(R.menu.contextmenu_editclubs_removedclubs, menu);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            // Any other item is left to the default handling, so the event can reach other
            // handlers.
            if (item.getItemId() != R.id.contextmenu_editclubs_set_active) {
                return super.onContextItemSelected(item);
            }
            ((EditClubsFragmentActivity) getActivity()).setClubAsActive(
                    ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
            // The row index refers to sListAdapterRemovedClubs, which setClubAsActive reads.
            return true;
        }
    }
}
