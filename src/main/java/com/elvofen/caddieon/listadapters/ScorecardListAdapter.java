/*
 * Backs a golf scorecard list with up to four player columns, where each ScorecardItem is either a
 * hole row or an OUT, IN or TOTAL summary row. getView picks one of four layouts by row type and
 * fills the stroke and points cells. Tapping a score cell either hands the hole to the hosting
 * activity (player 1 in the full version) or opens an edit dialog. Saving changes the row in
 * memory, then an AsyncTask stores it through DatabaseHandler and, back on the UI thread,
 * recomputes the summary rows and redraws the list. updateOutInTotalRows is the one place that
 * derives per-hole points and the OUT/IN/TOTAL sums, and players 2–4 are included only if their
 * enabled flags are set before it runs.
 */
package com.elvofen.caddieon.listadapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.endgame.EndGameFragmentActivity;
import com.elvofen.caddieon.gamehistory.review.RoundReviewFragmentActivity;
import com.elvofen.caddieon.items.CustomParItem;
import com.elvofen.caddieon.items.ScoreItem;
import com.elvofen.caddieon.items.ScorecardItem;
import com.elvofen.caddieon.items.TopbarScoreItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;

import java.util.ArrayList;

/**
 * Keeps the list it is given rather than a copy, so the edit dialog, updateHoleRows and
 * updateOutInTotalRows all change the caller's items directly.
 */
public class ScorecardListAdapter extends BaseAdapter {

    private static final String TAG = "ScorecardListAdapter";
    private static final boolean DEVELOPER_MODE = false;

    /**
     * Values of strokes minus par that getEaglesBirdiesEtc counts. PAR (0) also serves as the item
     * type of an ordinary hole row in getView's switch, next to OUT (1), IN (2) and TOTAL (3).
     */
    public static final int PAR         = 0;	// 0
    public static final int BIRDIE      = -1;	// -1
    public static final int EAGLE       = -2;	// -2
    public static final int DOUBLE_EAGLE= -3;	// -3
    public static final int CONDOR      = -4;	// -4
    public static final int BOGEY       = 1;	// +1
    public static final int DOUBLE_BOGEY= 2;	// +2
    public static final int TRIPLE_BOGEY= 3;	// +3
    public static final int DEFAULT     = 0;	// no change
    /**
     * Row type codes read from ScorecardItem.getType(). They are also the view type numbers that
     * getItemViewType returns for those rows.
     */
    public static final int OUT         = 1;
    public static final int IN          = 2;
    public static final int TOTAL       = 3;

    /**
     * Tells which screen hosts the adapter. Click handlers and the save path cast mContext to
     * CourseFragmentActivity, EndGameFragmentActivity or RoundReviewFragmentActivity according to
     * this value, so the Context passed in must be the matching activity.
     */
    public static final int TYPE_RANGEFINDER    = 1;
    public static final int TYPE_END_ROUND      = 2;
    public static final int TYPE_ROUND_REVIEW   = 3;
    /**
     * Evaluates to 4, which matches the four view types 0 to 3 (hole, OUT, IN, TOTAL) that
     * getItemViewType can return; the list view's recycling depends on this count covering every
     * returned type.
     */
    private static final int TYPE_MAX_COUNT     = TYPE_ROUND_REVIEW + 1;

    private Context mContext;
    private ArrayList<ScorecardItem> mListItems;
    /**
     * Per-hole entries keyed by hole number. In live mode a hole's points are recomputed only when
     * that hole has an entry here.
     */
    private SparseArray<CustomParItem> mCustomPars;

    /**
     * Players 2 to 4 are shown, made clickable and totalled only while their flag is true. All
     * start false, so callers set them before the summaries are wanted.
     */
    private boolean mPlayer2Enabled = false;
    private boolean mPlayer3Enabled = false;
    private boolean mPlayer4Enabled = false;
    private boolean mFullVersion = false;
    /**
     * True only when the adapter is built with the constructor that takes no custom pars. It makes
     * the dialog read-only and makes updateOutInTotalRows keep each row's stored points instead of
     * recomputing them.
     */
    private boolean mUploaded = false;

    /**
     * Round key sent to DatabaseHandler with every saved score.
     */
    private long mRoundId = 0;
    /**
     * List positions of the OUT, IN and TOTAL rows, or -1 when the list has no such row. The
     * constructors find them once, and every per-hole loop uses them to skip summary rows.
     */
    private int mOutRowIndexNo;
    private int mInRowIndexNo;
    private int mTotalRowIndexNo;

    private int mSelectedScorecardType = TYPE_RANGEFINDER;

    private DatabaseHandler mDbHandler;    // to store scores permanently
    private MyMath mMyMath;

    /**
     * Live-play constructor: keeps the given list and custom pars and finds the summary rows, but
     * does not compute the summaries. The caller must call updateOutInTotalRows after setting the
     * player flags. A null customPars makes updateOutInTotalRows skip every row.
     */
    public ScorecardListAdapter(Context context, ArrayList<ScorecardItem> listitems, SparseArray<CustomParItem> customPars, boolean fullVersion, long roundId, int type) {
        mContext = context;
        mListItems = listitems;
        mCustomPars = customPars;
        mFullVersion = fullVersion;
        mRoundId = roundId;
        mSelectedScorecardType = type;
        mDbHandler = new DatabaseHandler(mContext);
        mMyMath = new MyMath();

        // -1 marks a summary row type as absent; later code compares against these values before
        // reading or writing those rows.
        this.mOutRowIndexNo = -1;
        this.mInRowIndexNo = -1;
        this.mTotalRowIndexNo = -1;

        // If a row type appears more than once, the last index found wins, because later
        // iterations overwrite earlier ones.
        for (int i=0; i < mListItems.size(); i++) {
            switch (mListItems.get(i).getType()) {
                case OUT:
                    this.mOutRowIndexNo = i;
                    break;
                case IN:
                    this.mInRowIndexNo = i;
                    break;
                case TOTAL:
                    this.mTotalRowIndexNo = i;
                    break;
            }
        }
    }

    /**
     * Review constructor for a stored round: it sets mUploaded and an empty custom-par array, so
     * updateOutInTotalRows passes every row and keeps the stored points. At this point all player
     * flags are still false, so only player 1's OUT, IN and TOTAL values are filled until the
     * method runs again after the flags are set.
     */
    public ScorecardListAdapter(Context context, ArrayList<ScorecardItem> listitems, boolean fullVersion, long roundId, int type) {
        mContext = context;
        mListItems = listitems;
        mFullVersion = fullVersion;
        mRoundId = roundId;
        mSelectedScorecardType = type;

        // Non-null and empty, so the null check in updateOutInTotalRows passes while no per-hole
        // entry is ever read from it.
        mCustomPars = new SparseArray<>();
        mUploaded = true;
        mDbHandler = new DatabaseHandler(mContext);
        mMyMath = new MyMath();

        this.mOutRowIndexNo = -1;
        this.mInRowIndexNo = -1;
        this.mTotalRowIndexNo = -1;

        for (int i=0; i < mListItems.size(); i++) {
            switch (mListItems.get(i).getType()) {
                case OUT:
                    this.mOutRowIndexNo = i;
                    break;
                case IN:
                    this.mInRowIndexNo = i;
                    break;
                case TOTAL:
                    this.mTotalRowIndexNo = i;
                    break;
            }
        }

        // Runs last because it depends on the row indexes found just above, both to skip summary
        // rows and to know where to write the sums.
        updateOutInTotalRows();
    }

    /**
     * Binds one row: inflates or reuses the layout for the row's type, stripes the backgrounds by
     * position, then fills each player's score and points cells. Reusing views is sound because
     * getItemViewType gives each row type its own view type, so a recycled view always carries a
     * holder built for the same layout.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ScorecardItem tempItem = getItem(position);    // current data item for this row

        // Each case inflates only when no view is offered. The holder stored as the view's tag
        // caches the child views, so later binds skip findViewById.
        switch (tempItem.getType()) {

            case PAR:
                if (view == null) {

                    holder = new ViewHolder();
                    view = mInflater.inflate(R.layout.listview_row_scorecard, null);

                    holder.llHolePar = (LinearLayout) view.findViewById(R.id.scorecard_llayout_holepar);
                    holder.tvHoleNo = (TextView) view.findViewById(R.id.scorecard_textview_hole);
                    holder.tvPar = (TextView) view.findViewById(R.id.scorecard_textview_par);
                    holder.tvP1Score = (TextView) view.findViewById(R.id.scorecard_textview_scorep1);
                    holder.tvP2Score = (TextView) view.findViewById(R.id.scorecard_textview_scorep2);
                    holder.tvP3Score = (TextView) view.findViewById(R.id.scorecard_textview_scorep3);
                    holder.tvP4Score = (TextView) view.findViewById(R.id.scorecard_textview_scorep4);
                    holder.tvP1Bogey = (TextView) view.findViewById(R.id.scorecard_textview_bogey_p1);
                    holder.tvP2Bogey = (TextView) view.findViewById(R.id.scorecard_textview_bogey_p2);
                    holder.tvP3Bogey = (TextView) view.findViewById(R.id.scorecard_textview_bogey_p3);
                    holder.tvP4Bogey = (TextView) view.findViewById(R.id.scorecard_textview_bogey_p4);

                    view.setTag(holder);
                } else
                    holder = (ViewHolder) view.getTag();

                holder.tvHoleNo.setText(String.valueOf(tempItem.getHoleNo()));
                holder.tvPar.setText(String.valueOf(tempItem.getPar()));

                // A new listener is made on every bind, not only on inflate, because a recycled
                // view now stands for a different position and the listener must capture the
                // current one.
                holder.tvP1Score.setOnClickListener(new mOnP1ClickListener(position));

                // Other players' cells get a click listener only while that player is enabled.
                if (mPlayer2Enabled)
                    holder.tvP2Score.setOnClickListener(new mOnOtherPlayerClickListener(position, 2));
                if (mPlayer3Enabled)
                    holder.tvP3Score.setOnClickListener(new mOnOtherPlayerClickListener(position, 3));
                if (mPlayer4Enabled)
                    holder.tvP4Score.setOnClickListener(new mOnOtherPlayerClickListener(position, 4));

                break;

            // Summary rows get no click listeners. Their cells are filled by the shared code below
            // from values that updateOutInTotalRows wrote.
            case OUT:
                if (view == null) {
                    holder = new ViewHolder();
                    view = mInflater.inflate(R.layout.listview_row_scorecard_out, null);

                    holder.linearParent = (LinearLayout) view.findViewById(R.id.scorecard_linearlayout_out_parent);
                    holder.tvLabel = (TextView) view.findViewById(R.id.scorecard_label_out);
                    holder.tvP1Score = (TextView) view.findViewById(R.id.scorecard_textview_out_p1);
                    holder.tvP2Score = (TextView) view.findViewById(R.id.scorecard_textview_out_p2);
                    holder.tvP3Score = (TextView) view.findViewById(R.id.scorecard_textview_out_p3);
                    holder.tvP4Score = (TextView) view.findViewById(R.id.scorecard_textview_out_p4);
                    holder.tvP1Bogey = (TextView) view.findViewById(R.id.scorecard_textview_out_bogey_p1);
                    holder.tvP2Bogey = (TextView) view.findViewById(R.id.scorecard_textview_out_bogey_p2);
                    holder.tvP3Bogey = (TextView) view.findViewById(R.id.scorecard_textview_out_bogey_p3);
                    holder.tvP4Bogey = (TextView) view.findViewById(R.id.scorecard_textview_out_bogey_p4);

                    view.setTag(holder);
                } else
                    holder = (ViewHolder) view.getTag();

                break;

            case IN:
                if (view == null) {
                    holder = new ViewHolder();
                    view = mInflater.inflate(R.layout.listview_row_scorecard_in, null);

                    holder.linearParent = (LinearLayout) view.findViewById(R.id.scorecard_linearlayout_in_parent);
                    holder.tvLabel = (TextView) view.findViewById(R.id.scorecard_label_in);
                    holder.tvP1Score = (TextView) view.findViewById(R.id.scorecard_textview_in_p1);
                    holder.tvP2Score = (TextView) view.findViewById(R.id.scorecard_textview_in_p2);
                    holder.tvP3Score = (TextView) view.findViewById(R.id.scorecard_textview_in_p3);
                    holder.tvP4Score = (TextView) view.findViewById(R.id.scorecard_textview_in_p4);
                    holder.tvP1Bogey = (TextView) view.findViewById(R.id.scorecard_textview_in_bogey_p1);
                    holder.tvP2Bogey = (TextView) view.findViewById(R.id.scorecard_textview_in_bogey_p2);
                    holder.tvP3Bogey = (TextView) view.findViewById(R.id.scorecard_textview_in_bogey_p3);
                    holder.tvP4Bogey = (TextView) view.findViewById(R.id.scorecard_textview_in_bogey_p4);

                    view.setTag(holder);
                } else
                    holder = (ViewHolder) view.getTag();

                break;

            case TOTAL:
                if (view == null) {
                    holder = new ViewHolder();
                    view = mInflater.inflate(R.layout.listview_row_scorecard_total, null);

                    // The TOTAL layout sets no linearParent; its tvLabel alone marks it as a
                    // summary row for the striping below.
                    holder.tvLabel = (TextView) view.findViewById(R.id.scorecardvertical_label_footer_hole);
                    holder.tvP1Score = (TextView) view.findViewById(R.id.scorecard_textview_total_p1);
                    holder.tvP2Score = (TextView) view.findViewById(R.id.scorecard_textview_total_p2);
                    holder.tvP3Score = (TextView) view.findViewById(R.id.scorecard_textview_total_p3);
                    holder.tvP4Score = (TextView) view.findViewById(R.id.scorecard_textview_total_p4);
                    holder.tvP1Bogey = (TextView) view.findViewById(R.id.scorecard_textview_total_bogey_p1);
                    holder.tvP2Bogey = (TextView) view.findViewById(R.id.scorecard_textview_total_bogey_p2);
                    holder.tvP3Bogey = (TextView) view.findViewById(R.id.scorecard_textview_total_bogey_p3);
                    holder.tvP4Bogey = (TextView) view.findViewById(R.id.scorecard_textview_total_bogey_p4);

                    view.setTag(holder);
                } else
                    holder = (ViewHolder) view.getTag();

                break;
        }

        // Rows are striped by position. Position 1 is the second row, so (1 + 1) % 2 == 0 selects
        // the green and light-gray set, while positions 0 and 2 select the light-green and white
        // set.
        if ((position + 1) % 2 == 0) {    // if row number is even
            if (holder.tvLabel != null) // for OUT, IN, TOTAL
                holder.tvLabel.setBackgroundResource(R.drawable.bg_glass_green_margin);

            // Only hole-row holders have the hole and par views, so these null checks separate
            // hole rows from summary rows.
            if (holder.llHolePar != null)
                holder.llHolePar.setBackgroundResource(R.drawable.bg_glass_green_margin);
            if (holder.tvHoleNo != null)
                holder.tvHoleNo.setBackgroundResource(R.drawable.bg_glass_green_left);
            if (holder.tvPar != null)
                holder.tvPar.setBackgroundResource(R.drawable.bg_par_glass_blue);

            // Every holder has all four score cells, so they are styled without null checks.
            holder.tvP1Score.setBackgroundResource(R.drawable.bg_glass_lightgray_left_margin);
            holder.tvP2Score.setBackgroundResource(R.drawable.bg_glass_lightgray_middle);
            holder.tvP3Score.setBackgroundResource(R.drawable.bg_glass_lightgray_middle);
            holder.tvP4Score.setBackgroundResource(R.drawable.bg_glass_lightgray_right);
        } else {    // if odd row
            if (holder.tvLabel != null) // for OUT, IN, TOTAL
                holder.tvLabel.setBackgroundResource(R.drawable.bg_glass_lightgreen_margin);

            if (holder.llHolePar != null)
                holder.llHolePar.setBackgroundResource(R.drawable.bg_glass_lightgreen_margin);
            if (holder.tvHoleNo != null)
                holder.tvHoleNo.setBackgroundResource(R.drawable.bg_glass_lightgreen_left);
            if (holder.tvPar != null)
                holder.tvPar.setBackgroundResource(R.drawable.bg_par_glass_lightblue);

            holder.tvP1Score.setBackgroundResource(R.drawable.bg_glass_white_left_margin);
            holder.tvP2Score.setBackgroundResource(R.drawable.bg_glass_white_middle);
            holder.tvP3Score.setBackgroundResource(R.drawable.bg_glass_white_middle);
            holder.tvP4Score.setBackgroundResource(R.drawable.bg_glass_white_right);
        }

        // Player 1 is always shown. With the Bpu flag clear, a score above 0 shows strokes and
        // points, while a score of 0 blanks both cells so an unplayed hole looks empty.
        if (!tempItem.getP1Bpu()) {
            if (tempItem.getP1Score() > 0) {
                holder.tvP1Score.setText(String.valueOf(tempItem.getP1Score()));
                holder.tvP1Bogey.setText(String.valueOf(tempItem.getP1Bogey()));
            } else {
                holder.tvP1Score.setText("");
                holder.tvP1Bogey.setText("");
            }
        } else {
            // With the Bpu flag set, the strokes cell shows a dash. Summary rows still show their
            // points sum, while a hole row leaves its points blank.
            if (position == mInRowIndexNo || position == mOutRowIndexNo || position == mTotalRowIndexNo) {
                holder.tvP1Score.setText("-");
                holder.tvP1Bogey.setText(String.valueOf(tempItem.getP1Bogey()));
            } else {
                holder.tvP1Score.setText("-");
                holder.tvP1Bogey.setText("");
            }
        }

        // The Bpu test comes before the enabled test, so a set Bpu flag shows a dash even for a
        // disabled player. With the flag clear, a disabled player's cells are blanked so a
        // recycled view keeps no old text.
        if (!tempItem.getP2Bpu()) {
            if (mPlayer2Enabled) {
                if (tempItem.getP2Score() > 0) {
                    holder.tvP2Score.setText(String.valueOf(tempItem.getP2Score()));
                    holder.tvP2Bogey.setText(String.valueOf(tempItem.getP2Bogey()));
                } else {
                    holder.tvP2Score.setText("");
                    holder.tvP2Bogey.setText("");
                }
            } else {
                holder.tvP2Score.setText("");
                holder.tvP2Bogey.setText("");
            }
        } else {
            if (position == mInRowIndexNo || position == mOutRowIndexNo || position == mTotalRowIndexNo) {
                holder.tvP2Score.setText("-");
                holder.tvP2Bogey.setText(String.valueOf(tempItem.getP2Bogey()));
            } else {
                holder.tvP2Score.setText("-");
                holder.tvP2Bogey.setText("");
            }
        }

        if (!tempItem.getP3Bpu()) {
            if (mPlayer3Enabled) {
                if (tempItem.getP3Score() > 0) {
                    holder.tvP3Score.setText(String.valueOf(tempItem.getP3Score()));
                    holder.tvP3Bogey.setText(String.valueOf(tempItem.getP3Bogey()));
                } else {
                    holder.tvP3Score.setText("");
                    holder.tvP3Bogey.setText("");
                }
            } else {
                holder.tvP3Score.setText("");
                holder.tvP3Bogey.setText("");
            }
        } else {
            if (position == mInRowIndexNo || position == mOutRowIndexNo || position == mTotalRowIndexNo) {
                holder.tvP3Score.setText("-");
                holder.tvP3Bogey.setText(String.valueOf(tempItem.getP3Bogey()));
            } else {
                holder.tvP3Score.setText("-");
                holder.tvP3Bogey.setText("");
            }
        }

        // Player 4 goes through the same checks in the same order as players 2 and 3.
        if (!tempItem.getP4Bpu()) {
            if (mPlayer4Enabled) {
                if (tempItem.getP4Score() > 0) {
                    holder.tvP4Score.setText(String.valueOf(tempItem.getP4Score()));
                    holder.tvP4Bogey.setText(String.valueOf(tempItem.getP4Bogey()));
                } else {
                    holder.tvP4Score.setText("");
                    holder.tvP4Bogey.setText("");
                }
            } else {
                holder.tvP4Score.setText("");
                holder.tvP4Bogey.setText("");
            }
        } else {
            if (position == mInRowIndexNo || position == mOutRowIndexNo || position == mTotalRowIndexNo) {
                holder.tvP4Score.setText("-");
                holder.tvP4Bogey.setText(String.valueOf(tempItem.getP4Bogey()));
            } else {
                holder.tvP4Score.setText("-");
                holder.tvP4Bogey.setText("");
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public ScorecardItem getItem(int position) {
        return mListItems.get(position);
    }

    /**
     * Returns indexOf of the item at this position, which is the first element equal to it; with
     * distinct items this is the position itself.
     */
    @Override
    public long getItemId(int position) {
        return mListItems.indexOf(getItem(position));
    }

    /**
     * Returns the backing list itself, so the caller's changes show in the adapter and in later
     * sums.
     */
    public ArrayList<ScorecardItem> getScoresArray() {
        return mListItems;
    }

    /**
     * Neither clear nor remove calls notifyDataSetChanged, so the caller must do it. The OUT, IN
     * and TOTAL indexes are not recalculated here.
     */
    public void clear() {
        mListItems.clear();
    }

    public void remove(int position) {
        mListItems.remove(position);
    }

    @Override
    public int getItemViewType(int position) {
        /*
		 * Used to return values of constants categorizing row into one. Under
		 * our implementation, no of constants = no of view types
		 */
        int viewType = 0;

        // Maps OUT, IN and TOTAL rows to view types 1 to 3, and every other row type to 0, the
        // hole-row layout.
        ScorecardItem scorecardItems = getItem(position);
        if (scorecardItems.getType() == OUT)
            viewType = 1;
        else if (scorecardItems.getType() == IN)
            viewType = 2;
        else if (scorecardItems.getType() == TOTAL)
            viewType = 3;

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        /*
		 * Returns the desired view types as per your implementation. We need
		 * four different views
		 */
        return TYPE_MAX_COUNT;
    }

    /**
     * Copies player 1's strokes into hole rows from an array keyed by hole number. A hole absent
     * from the array reads as 0, and -2 sets the Bpu flag with score 0 instead of storing strokes.
     * For example, with hole 3 mapped to 5 and hole 4 to -2, hole 3 gets score 5 with Bpu cleared,
     * hole 4 gets Bpu with score 0, and hole 5 gets 0. Neither the sums nor the list are refreshed
     * here.
     */
    public void updateHoleRows(SparseIntArray playerStrokesArray) {

        for (int i = 0; i < mListItems.size(); i++) {

            int holeNo = mListItems.get(i).getHoleNo();

            // The hole number is read for every row, but only hole rows are written.
            if (i != mOutRowIndexNo && i != mInRowIndexNo && i != mTotalRowIndexNo) {

                if (playerStrokesArray.get(holeNo, 0) == -2) {
                    mListItems.get(i).setP1Bpu(true);
                    mListItems.get(i).setP1Score(0);
                } else {
                    mListItems.get(i).setP1Score(playerStrokesArray.get(holeNo, 0));
                    mListItems.get(i).setP1Bpu(false);
                }
            }
        }
    }

    /**
     * Each flag takes effect at the next bind and the next updateOutInTotalRows; setting it does
     * not redraw anything by itself.
     */
    public void setPlayer2State(boolean state) {
        this.mPlayer2Enabled = state;
    }

    public void setPlayer3State(boolean state) {
        this.mPlayer3Enabled = state;
    }

    public void setPlayer4State(boolean state) {
        this.mPlayer4Enabled = state;
    }

    /**
     * Builds the per-hole edit dialog for one player. In review mode it shows the stored strokes
     * and putts read-only, with a single Done button that only closes it. In live mode the fields
     * are editable, and Done checks the values, saves them in memory and starts the database
     * write.
     */
    private void dialogEditScore(final int position, final int playerNo) {
        final Dialog editScoreDialog = new Dialog(mContext);
        editScoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editScoreDialog.setContentView(R.layout.dialog_editscore);

        Button btnCancel = (Button) editScoreDialog.findViewById(R.id.scorecard_dialog_btn_cancel);
        Button btnDone = (Button) editScoreDialog.findViewById(R.id.scorecard_dialog_btn_done);
        TextView tvHeading = (TextView) editScoreDialog.findViewById(R.id.scorecard_dialog_textview_heading);
        final EditText editScore = (EditText) editScoreDialog
                .findViewById(R.id.scorecard_dialog_edittext_strokes);
        final EditText editPutts = (EditText) editScoreDialog.findViewById(R.id.scorecard_dialog_edittext_putts);
        final CheckBox cBox = (CheckBox) editScoreDialog.findViewById(R.id.scorecard_dialog_cbox_bpu);

        switch (playerNo) {
            case 1:
                if (mUploaded) {
                    editScore.setText(String.valueOf(getItem(position).getP1Score()));
                    editPutts.setText(String.valueOf(getItem(position).getP1Putts()));
                } else {
                    // In live mode an empty hole pre-fills strokes with the hole's par and putts
                    // with 2, so a par with two putts needs only a tap on Done.
                    if (getItem(position).getP1Score() > 0)
                        editScore.setText(String.valueOf(getItem(position).getP1Score()));
                    else
                        editScore.setText(String.valueOf(getItem(position).getPar()));

                    if (getItem(position).getP1Putts() > 0)
                        editPutts.setText(String.valueOf(getItem(position).getP1Putts()));
                    else
                        editPutts.setText(String.valueOf(2));
                }
                cBox.setChecked(getItem(position).getP1Bpu());
                break;
            case 2:
                if (mUploaded) {
                    editScore.setText(String.valueOf(getItem(position).getP2Score()));
                    editPutts.setText(String.valueOf(getItem(position).getP2Putts()));
                } else {
                    if (getItem(position).getP2Score() > 0)
                        editScore.setText(String.valueOf(getItem(position).getP2Score()));
                    else
                        editScore.setText(String.valueOf(getItem(position).getPar()));

                    if (getItem(position).getP2Putts() > 0)
                        editPutts.setText(String.valueOf(getItem(position).getP2Putts()));
                    else
                        editPutts.setText(String.valueOf(2));
                }
                cBox.setChecked(getItem(position).getP2Bpu());
                break;
            case 3:
                if (mUploaded) {
                    editScore.setText(String.valueOf(getItem(position).getP3Score()));
                    editPutts.setText(String.valueOf(getItem(position).getP3Putts()));
                } else {
                    if (getItem(position).getP3Score() > 0)
                        editScore.setText(String.valueOf(getItem(position).getP3Score()));
                    else
                        editScore.setText(String.valueOf(getItem(position).getPar()));

                    if (getItem(position).getP3Putts() > 0)
                        editPutts.setText(String.valueOf(getItem(position).getP3Putts()));
                    else
                        editPutts.setText(String.valueOf(2));
                }
                cBox.setChecked(getItem(position).getP3Bpu());
                break;
            case 4:
                if (mUploaded) {
                    editScore.setText(String.valueOf(getItem(position).getP4Score()));
                    editPutts.setText(String.valueOf(getItem(position).getP4Putts()));
                } else {
                    if (getItem(position).getP4Score() > 0)
                        editScore.setText(String.valueOf(getItem(position).getP4Score()));
                    else
                        editScore.setText(String.valueOf(getItem(position).getPar()));

                    if (getItem(position).getP4Putts() > 0)
                        editPutts.setText(String.valueOf(getItem(position).getP4Putts()));
                    else
                        editPutts.setText(String.valueOf(2));
                }
                cBox.setChecked(getItem(position).getP4Bpu());
                break;
        }

        // The heading format string takes the player number and the hole number, in that order.
        int stringId = R.string.scorecard_dialog_label_heading;
        if (mUploaded)
            stringId = R.string.scorecard_dialog_label_heading_review;

        if (tvHeading != null)
            tvHeading.setText(mContext.getResources().getString(
                    stringId, playerNo, getItem(position).getHoleNo()));

        // Cancel hides the soft keyboard of the dialog's focused view before closing, so the
        // keyboard does not stay up over the list.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editScoreDialog.getCurrentFocus().getWindowToken(), 0);
                editScoreDialog.dismiss();
            }
        });

        // Review mode: the fields and checkbox are disabled and Cancel is hidden, leaving Done as
        // the only way to close the dialog.
        if (mUploaded) {
            editScore.setEnabled(false);
            editPutts.setEnabled(false);
            cBox.setEnabled(false);
            btnCancel.setVisibility(View.GONE);

            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editScoreDialog.dismiss();
                }
            });
        } else {
            // Selecting all text on focus lets a typed value replace the pre-filled one instead of
            // being appended to it.
            editScore.setSelectAllOnFocus(true);
            editPutts.setSelectAllOnFocus(true);

            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field counts as 0.
                    int holeNo = getItem(position).getHoleNo();
                    int score = 0, putts = 0;
                    boolean bpu = cBox.isChecked();

                    if (!editScore.getText().toString().isEmpty())
                        score = Integer.parseInt(editScore.getText().toString());

                    if (!editPutts.getText().toString().isEmpty())
                        putts = Integer.parseInt(editPutts.getText().toString());

                    // A stroke count of 0 with the checkbox clear is saved as Bpu, so this dialog
                    // never stores score 0 with the flag clear.
                    if (!bpu && score == 0) {
                        bpu = true;
                    }

                    // Both values must be non-negative, and putts may not exceed strokes. For
                    // example, strokes 4 with putts 5 shows the putts warning and leaves the row
                    // unchanged, while strokes 0 with putts 0 passes and is stored as Bpu.
                    if (score >= 0 && putts >= 0) {
                        if (score >= putts) {
                            switch (playerNo) {
                                case 1:
                                    mListItems.get(position).setP1Score(score);
                                    mListItems.get(position).setP1Putts(putts);
                                    mListItems.get(position).setP1Bpu(bpu);

                                    // Only player 1 refreshes the course screen's top bar here,
                                    // and it does so before the database write below has run.
                                    if (mSelectedScorecardType == ScorecardListAdapter.TYPE_RANGEFINDER) {
                                        ((CourseFragmentActivity) mContext).updateFragmentScorecardTopbarScoreUpdated();
                                    }

                                    break;
                                case 2:
                                    mListItems.get(position).setP2Score(score);
                                    mListItems.get(position).setP2Putts(putts);
                                    mListItems.get(position).setP2Bpu(bpu);
                                    break;
                                case 3:
                                    mListItems.get(position).setP3Score(score);
                                    mListItems.get(position).setP3Putts(putts);
                                    mListItems.get(position).setP3Bpu(bpu);
                                    break;
                                case 4:
                                    mListItems.get(position).setP4Score(score);
                                    mListItems.get(position).setP4Putts(putts);
                                    mListItems.get(position).setP4Bpu(bpu);
                                    break;
                            }

                            // The in-memory row has already changed. The task writes it to the
                            // database and, when done, recomputes the summary rows and redraws.
                            updateOtherPlayersScore updateScoreTask = new updateOtherPlayersScore(mRoundId, playerNo, holeNo, score, putts, bpu);
                            updateScoreTask.execute();

                            InputMethodManager inputManager = (InputMethodManager) mContext
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden while the dialog still has a focused view,
                            // before it is dismissed.
                            inputManager.hideSoftInputFromWindow(editScoreDialog.getCurrentFocus().getWindowToken(), 0);
                            editScoreDialog.dismiss();
                        } else {
                            // On either warning the edit dialog stays open, so the value can be
                            // corrected and Done pressed again.
                            new AlertDialog.Builder(mContext)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle(mContext.getResources().getString(R.string.general_warning))
                                    .setMessage(mContext.getResources().getString(R.string.scorecard_listadapter_cant_have_more_putts_than_total))
                                    .setPositiveButton(mContext.getResources().getString(android.R.string.yes),
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                        }
                    } else {
                        new AlertDialog.Builder(mContext)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(mContext.getResources().getString(R.string.general_warning))
                                .setMessage(mContext.getResources().getString(R.string.scorecard_listadapter_score_cant_be_negative))
                                .setPositiveButton(mContext.getResources().getString(android.R.string.yes),
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                    }
                }
            });

            // Clearing these two flags and asking for a visible soft input state makes the
            // keyboard open together with the dialog in live mode.
            editScoreDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            editScoreDialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        editScoreDialog.show();
    }

    /**
     * Stores one player's hole result off the UI thread, then refreshes sums and the list on the
     * UI thread. A new task is made for each save, since an AsyncTask can be executed only once.
     */
    public class updateOtherPlayersScore extends
            AsyncTask<String, String, Boolean> {

        private long mmRoundId;
        private int mmPlayerNo;
        private int mmHoleNo;
        private int mmScore;
        private int mmPutts;
        private boolean mmBpu;

        public updateOtherPlayersScore(long roundId, int playerNo, int holeNo, int score, int putts, boolean bpu) {
            mmRoundId = roundId;
            mmPlayerNo = playerNo;
            mmHoleNo = holeNo;
            mmScore = score;
            mmPutts = putts;
            mmBpu = bpu;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The result is always true, and onPostExecute does not read it.
            mDbHandler.updateOtherPlayersScore(mmRoundId, mmPlayerNo, mmHoleNo, mmScore, mmPutts, mmBpu);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean initscore) {
            // Sums are recomputed before notifyDataSetChanged, so the redraw shows the new OUT, IN
            // and TOTAL values.
            updateOutInTotalRows();
            notifyDataSetChanged();

            // On the end-of-round screen the activity receives player 1's TOTAL points. This needs
            // a TOTAL row, since mTotalRowIndexNo is otherwise -1.
            switch (mSelectedScorecardType) {
                case ScorecardListAdapter.TYPE_END_ROUND:
                    ((EndGameFragmentActivity) mContext).updateData(getItem(mTotalRowIndexNo).getP1Bogey());
                    break;
            }
        }
    }

    /**
     * Recomputes per-hole points, then the OUT, IN and TOTAL rows for each enabled player, and
     * returns player 1's total points. Hole rows in the first nine list positions feed OUT and the
     * rest feed IN. A hole flagged Bpu adds nothing to a sum but marks that sum as Bpu.
     */
    public int updateOutInTotalRows() {
        int p1OutCount = 0;
        int p1InCount = 0;
        int p1OutStableford = 0;
        int p1InStableford = 0;
        boolean p1inBpu = false;
        boolean p1outBpu = false;
        int p2OutCount = 0;
        int p2InCount = 0;
        int p2OutStableford = 0;
        int p2InStableford = 0;
        boolean p2inBpu = false;
        boolean p2outBpu = false;
        int p3OutCount = 0;
        int p3InCount = 0;
        int p3OutStableford = 0;
        int p3InStableford = 0;
        boolean p3inBpu = false;
        boolean p3outBpu = false;
        int p4OutCount = 0;
        int p4InCount = 0;
        int p4OutStableford = 0;
        int p4InStableford = 0;
        boolean p4inBpu = false;
        boolean p4outBpu = false;

        for (int i = 0; i < mListItems.size(); i++) {

            // When mCustomPars is null no row is visited, so every sum stays 0 and the summary
            // rows are written with zeros.
            if (mCustomPars != null) {

                // Live mode recomputes a hole's points only if that hole number has a custom-par
                // entry. Review mode, with its empty array, lets every row through and keeps the
                // stored points.
                if (mCustomPars.get(mListItems.get(i).getHoleNo()) != null || mUploaded) {

                    // set bogey scores
                    if (mListItems.get(i).getP1Score() > 0) {

                        // Review mode writes the stored points back unchanged.
                        if (mUploaded) {
                            mListItems.get(i).setP1Bogey(mListItems.get(i).getP1Bogey());
                        } else {
                            // MyMath gets the strokes and the hole's par plus player 1's
                            // custom-par value. With par 4 and a custom value of 1, the call
                            // receives the strokes and 5.
                            mListItems.get(i).setP1Bogey(mMyMath.calculateBogeyScore(mListItems.get(i).getP1Score(),
                                    mListItems.get(i).getPar() + mCustomPars.get(mListItems.get(i).getHoleNo()).getP1Par()));
                        }
                    } else {
                        // A hole with no strokes gets 0 points, so it adds nothing to the sums
                        // below.
                        mListItems.get(i).setP1Bogey(0);
                    }

                    // Disabled players' points are left as they are.
                    if (mPlayer2Enabled) {
                        if (mListItems.get(i).getP2Score() > 0) {
                            if (mUploaded) {
                                mListItems.get(i).setP2Bogey(mListItems.get(i).getP2Bogey());
                            } else {
                                mListItems.get(i).setP2Bogey(mMyMath.calculateBogeyScore(mListItems.get(i).getP2Score(),
                                        mListItems.get(i).getPar() + mCustomPars.get(mListItems.get(i).getHoleNo()).getP2Par()));
                            }
                        } else {
                            mListItems.get(i).setP2Bogey(0);
                        }
                    }

                    if (mPlayer3Enabled) {
                        if (mListItems.get(i).getP3Score() > 0) {
                            if (mUploaded) {
                                mListItems.get(i).setP3Bogey(mListItems.get(i).getP3Bogey());
                            } else {
                                mListItems.get(i).setP3Bogey(mMyMath.calculateBogeyScore(mListItems.get(i).getP3Score(),
                                        mListItems.get(i).getPar() + mCustomPars.get(mListItems.get(i).getHoleNo()).getP3Par()));
                            }
                        } else {
                            mListItems.get(i).setP3Bogey(0);
                        }
                    }

                    if (mPlayer4Enabled) {
                        if (mListItems.get(i).getP4Score() > 0) {
                            if (mUploaded) {
                                mListItems.get(i).setP4Bogey(mListItems.get(i).getP4Bogey());
                            } else {
                                mListItems.get(i).setP4Bogey(mMyMath.calculateBogeyScore(mListItems.get(i).getP4Score(),
                                        mListItems.get(i).getPar() + mCustomPars.get(mListItems.get(i).getHoleNo()).getP4Par()));
                            }
                        } else {
                            mListItems.get(i).setP4Bogey(0);
                        }
                    }
                }

                // Positions 0 to 8 count toward OUT and later positions toward IN. Summary rows
                // are skipped by index, and a half is summed only when its summary row exists.
                if (i < 9) {
                    if (mOutRowIndexNo != -1 && i != mOutRowIndexNo && i != mInRowIndexNo && i != mTotalRowIndexNo) {

                        // A Bpu hole is left out of both the stroke sum and the points sum, and it
                        // flags the half instead.
                        if (!mListItems.get(i).getP1Bpu()) {
                            p1OutCount += mListItems.get(i).getP1Score();
                            p1OutStableford += mListItems.get(i).getP1Bogey();
                        } else {
                            p1outBpu = true;
                        }

                        if (mPlayer2Enabled) {
                            if (!mListItems.get(i).getP2Bpu()) {
                                p2OutCount += mListItems.get(i).getP2Score();
                                p2OutStableford += mListItems.get(i).getP2Bogey();
                            } else {
                                p2outBpu = true;
                            }
                        }

                        if (mPlayer3Enabled) {
                            if (!mListItems.get(i).getP3Bpu()) {
                                p3OutCount += mListItems.get(i).getP3Score();
                                p3OutStableford += mListItems.get(i).getP3Bogey();
                            } else {
                                p3outBpu = true;
                            }
                        }

                        if (mPlayer4Enabled) {
                            if (!mListItems.get(i).getP4Bpu()) {
                                p4OutCount += mListItems.get(i).getP4Score();
                                p4OutStableford += mListItems.get(i).getP4Bogey();
                            } else {
                                p4outBpu = true;
                            }
                        }
                    }
                } else {
                    // The IN half needs an IN row. If only an OUT row exists, holes from position
                    // 9 on add to nothing.
                    if (mInRowIndexNo != -1 && i != mOutRowIndexNo && i != mInRowIndexNo && i != mTotalRowIndexNo) {

                        if (!mListItems.get(i).getP1Bpu()) {
                            p1InCount += mListItems.get(i).getP1Score();
                            p1InStableford += mListItems.get(i).getP1Bogey();
                        } else {
                            p1inBpu = true;
                        }

                        if (mPlayer2Enabled) {
                            if (!mListItems.get(i).getP2Bpu()) {
                                p2InCount += mListItems.get(i).getP2Score();
                                p2InStableford += mListItems.get(i).getP2Bogey();
                            } else {
                                p2inBpu = true;
                            }
                        }

                        if (mPlayer3Enabled) {
                            if (!mListItems.get(i).getP3Bpu()) {
                                p3InCount += mListItems.get(i).getP3Score();
                                p3InStableford += mListItems.get(i).getP3Bogey();
                            } else {
                                p3inBpu = true;
                            }
                        }

                        if (mPlayer4Enabled) {
                            if (!mListItems.get(i).getP4Bpu()) {
                                p4InCount += mListItems.get(i).getP4Score();
                                p4InStableford += mListItems.get(i).getP4Bogey();
                            } else {
                                p4inBpu = true;
                            }
                        }
                    }
                }
            }
        }

        // add up out values
        if (mOutRowIndexNo != -1) {
            // The summary row's Bpu flag comes from its half's holes. When set, getView shows a
            // dash for the strokes but still shows the points sum.
            if (p1outBpu)
                mListItems.get(mOutRowIndexNo).setP1Bpu(true);
            else
                mListItems.get(mOutRowIndexNo).setP1Bpu(false);

            // The stroke sum is stored even when the Bpu flag is set, although getView then shows
            // a dash in its place.
            mListItems.get(mOutRowIndexNo).setP1Score(p1OutCount);
            mListItems.get(mOutRowIndexNo).setP1Bogey(p1OutStableford);

            // Disabled players' summary cells are not touched, so they keep the values they had.
            if (mPlayer2Enabled) {
                if (p2outBpu)
                    mListItems.get(mOutRowIndexNo).setP2Bpu(true);
                else
                    mListItems.get(mOutRowIndexNo).setP2Bpu(false);

                mListItems.get(mOutRowIndexNo).setP2Score(p2OutCount);
                mListItems.get(mOutRowIndexNo).setP2Bogey(p2OutStableford);
            }

            if (mPlayer3Enabled) {
                if (p3outBpu)
                    mListItems.get(mOutRowIndexNo).setP3Bpu(true);
                else
                    mListItems.get(mOutRowIndexNo).setP3Bpu(false);

                mListItems.get(mOutRowIndexNo).setP3Score(p3OutCount);
                mListItems.get(mOutRowIndexNo).setP3Bogey(p3OutStableford);
            }

            if (mPlayer4Enabled) {
                if (p4outBpu)
                    mListItems.get(mOutRowIndexNo).setP4Bpu(true);
                else
                    mListItems.get(mOutRowIndexNo).setP4Bpu(false);

                mListItems.get(mOutRowIndexNo).setP4Score(p4OutCount);
                mListItems.get(mOutRowIndexNo).setP4Bogey(p4OutStableford);
            }
        }

        // add up in values
        if (mInRowIndexNo != -1) {
            if (p1inBpu)
                mListItems.get(mInRowIndexNo).setP1Bpu(true);
            else
                mListItems.get(mInRowIndexNo).setP1Bpu(false);

            mListItems.get(mInRowIndexNo).setP1Score(p1InCount);
            mListItems.get(mInRowIndexNo).setP1Bogey(p1InStableford);

            if (mPlayer2Enabled) {
                if (p2inBpu)
                    mListItems.get(mInRowIndexNo).setP2Bpu(true);
                else
                    mListItems.get(mInRowIndexNo).setP2Bpu(false);

                mListItems.get(mInRowIndexNo).setP2Score(p2InCount);
                mListItems.get(mInRowIndexNo).setP2Bogey(p2InStableford);
            }

            if (mPlayer3Enabled) {
                if (p3inBpu)
                    mListItems.get(mInRowIndexNo).setP3Bpu(true);
                else
                    mListItems.get(mInRowIndexNo).setP3Bpu(false);

                mListItems.get(mInRowIndexNo).setP3Score(p3InCount);
                mListItems.get(mInRowIndexNo).setP3Bogey(p3InStableford);
            }

            if (mPlayer4Enabled) {
                if (p4inBpu)
                    mListItems.get(mInRowIndexNo).setP4Bpu(true);
                else
                    mListItems.get(mInRowIndexNo).setP4Bpu(false);

                mListItems.get(mInRowIndexNo).setP4Score(p4InCount);
                mListItems.get(mInRowIndexNo).setP4Bogey(p4InStableford);
            }
        }

        // add up total values
        if (mTotalRowIndexNo != -1) {
            // Totals are OUT plus IN; a half without its summary row contributes 0.
            int p1TotalCount = p1OutCount + p1InCount;
            int p2TotalCount = p2OutCount + p2InCount;
            int p3TotalCount = p3OutCount + p3InCount;
            int p4TotalCount = p4OutCount + p4InCount;

            // short scorecard: add default points for the missing holes
            if (mListItems.size() <= 11) {
                // The 18 is added only when the list has at most 11 rows, such as nine hole rows
                // plus OUT and TOTAL. It goes into the TOTAL points and, for player 1, into the
                // returned value, but not into the IN row, which was already written above.
                p1InStableford += 18;
                p2InStableford += 18;
                p3InStableford += 18;
                p4InStableford += 18;
            }

            // TOTAL is flagged Bpu when either half is.
            if (p1inBpu || p1outBpu)
                mListItems.get(mTotalRowIndexNo).setP1Bpu(true);
            else
                mListItems.get(mTotalRowIndexNo).setP1Bpu(false);

            mListItems.get(mTotalRowIndexNo).setP1Score(p1TotalCount);
            mListItems.get(mTotalRowIndexNo).setP1Bogey(p1OutStableford + p1InStableford);

            if (mPlayer2Enabled) {
                if (p2inBpu || p2outBpu)
                    mListItems.get(mTotalRowIndexNo).setP2Bpu(true);
                else
                    mListItems.get(mTotalRowIndexNo).setP2Bpu(false);

                mListItems.get(mTotalRowIndexNo).setP2Score(p2TotalCount);
                mListItems.get(mTotalRowIndexNo).setP2Bogey(p2OutStableford + p2InStableford);
            }

            if (mPlayer3Enabled) {
                if (p3inBpu || p3outBpu)
                    mListItems.get(mTotalRowIndexNo).setP3Bpu(true);
                else
                    mListItems.get(mTotalRowIndexNo).setP3Bpu(false);

                mListItems.get(mTotalRowIndexNo).setP3Score(p3TotalCount);
                mListItems.get(mTotalRowIndexNo).setP3Bogey(p3OutStableford + p3InStableford);
            }

            if (mPlayer4Enabled) {
                if (p4inBpu || p4outBpu)
                    mListItems.get(mTotalRowIndexNo).setP4Bpu(true);
                else
                    mListItems.get(mTotalRowIndexNo).setP4Bpu(false);

                mListItems.get(mTotalRowIndexNo).setP4Score(p4TotalCount);
                mListItems.get(mTotalRowIndexNo).setP4Bogey(p4OutStableford + p4InStableford);
            }
        }

        // Equals player 1's TOTAL points when a TOTAL row exists, including the 18 added for short
        // cards; without a TOTAL row it is just the OUT and IN points.
        return (p1OutStableford + p1InStableford);
    }

    /**
     * Counts player 1's hole results by strokes minus par: par 5 with 2 strokes gives -3, a double
     * eagle, and par 4 with 7 strokes gives 3, counted as worse. Holes with no par or no strokes
     * keep the -99 sentinel, which matches no case and is not above 2, so they are not counted.
     * Summary rows are skipped.
     */
    public ScoreItem getEaglesBirdiesEtc() {
        ScoreItem scoreItem = new ScoreItem();

        for (int i = 0; i < mListItems.size(); i++) {
            if (i != mOutRowIndexNo && i != mInRowIndexNo && i != mTotalRowIndexNo) {

                int value = -99;

                if (mListItems.get(i).getPar() > 0 && mListItems.get(i).getP1Score() > 0)
                    value = mListItems.get(i).getP1Score() - mListItems.get(i).getPar();

                switch (value) {
                    case PAR:
                        scoreItem.setPars(scoreItem.getPars() + 1);
                        break;
                    case BIRDIE:
                        scoreItem.setBirdies(scoreItem.getBirdies() + 1);
                        break;
                    case EAGLE:
                        scoreItem.setEagles(scoreItem.getEagles() + 1);
                        break;
                    case DOUBLE_EAGLE:
                        scoreItem.setDoubleEagles(scoreItem.getDoubleEagles() + 1);
                        break;
                    case CONDOR:
                        scoreItem.setCondors(scoreItem.getCondors() + 1);
                        break;
                    case BOGEY:
                        scoreItem.setBogeys(scoreItem.getBogeys() + 1);
                        break;
                    case DOUBLE_BOGEY:
                        scoreItem.setDoubleBogeys(scoreItem.getDoubleBogeys() + 1);
                        break;
                    default:
                        if (value > 2)
                            scoreItem.setWorse(scoreItem.getWorse() + 1);
                        break;
                }
            }
        }
        return scoreItem;
    }

    /**
     * Builds player 1's top-bar figures from hole rows only. Strokes and par are summed over holes
     * with strokes above 0, so unplayed holes do not move the score to par. For example, par 4
     * with 5 strokes, par 3 with 3 strokes and an unplayed par 5 give 8 minus 7, so +1. The Bpu
     * flag is set if any hole has it, whatever its strokes.
     */
    public TopbarScoreItem getP1TopBarValues() {
        int pars = 0;
        int count = 0;
        int stableford = 0;
        boolean bpu = false;

        for (int i=0; i < mListItems.size(); i++) {

            if (i != mOutRowIndexNo && i != mInRowIndexNo && i != mTotalRowIndexNo) {

                if (mListItems.get(i).getP1Bpu())
                    bpu = true;

                if (mListItems.get(i).getP1Score() > 0) {
                    pars += mListItems.get(i).getPar();
                    count += mListItems.get(i).getP1Score();

                    stableford += mListItems.get(i).getP1Bogey();
                }
            }
        }

        // get player 1's score item
        TopbarScoreItem scoreItem = new TopbarScoreItem(count - pars, stableford, bpu);
        return scoreItem;
    }

    /**
     * Player 1's clicks act only on rows whose hole number is above 0. The full version passes
     * hole id, number and par to the host activity's checkStrokes, chosen by scorecard type, and
     * does nothing for any other type; otherwise the edit dialog opens.
     */
    class mOnP1ClickListener implements View.OnClickListener {
        int mmPosition;

        public mOnP1ClickListener(int position) {
            mmPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (getItem(mmPosition).getHoleNo() > 0) {
                if (mFullVersion) {
                    switch (mSelectedScorecardType) {
                        case TYPE_RANGEFINDER:
                            ((CourseFragmentActivity) mContext).checkStrokes(getItem(mmPosition).getHoleId(), getItem(mmPosition).getHoleNo(), getItem(mmPosition).getPar());
                            break;
                        case TYPE_END_ROUND:
                            ((EndGameFragmentActivity) mContext).checkStrokes(getItem(mmPosition).getHoleId(), getItem(mmPosition).getHoleNo(), getItem(mmPosition).getPar());
                            break;
                        case TYPE_ROUND_REVIEW:
                            ((RoundReviewFragmentActivity) mContext).checkStrokes(getItem(mmPosition).getHoleId(), getItem(mmPosition).getHoleNo(), getItem(mmPosition).getPar());
                            break;
                    }
                } else {
                    dialogEditScore(mmPosition, 1);
                }
            }
        }
    }

    /**
     * Opens the edit dialog for players 2 to 4, with no hole-number check and no full-version
     * branch.
     */
    class mOnOtherPlayerClickListener implements View.OnClickListener {
        int mmPosition, mmPlayerNo;

        public mOnOtherPlayerClickListener(int position, int playerNo) {
            mmPosition = position;
            mmPlayerNo = playerNo;
        }

        @Override
        public void onClick(View v) {
            dialogEditScore(mmPosition, mmPlayerNo);
        }
    }

    /**
     * One holder per inflated row, and which fields are set depends on the layout. Hole rows set
     * llHolePar, tvHoleNo and tvPar; OUT and IN set linearParent and tvLabel; TOTAL sets only
     * tvLabel; all four set the eight score and points cells. getView uses the unset fields to
     * tell the row kinds apart.
     */
    private class ViewHolder {
        TextView tvP1Score;
        TextView tvP2Score;
        TextView tvP3Score;
        TextView tvP4Score;
        TextView tvP1Bogey;
        TextView tvP2Bogey;
        TextView tvP3Bogey;
        TextView tvP4Bogey;
        TextView tvHoleNo;
        TextView tvPar;
        LinearLayout llHolePar;

        LinearLayout linearParent;
        TextView tvLabel;
    }

}
