package com.elvofen.caddieon.items;

/**
 * Object class for scorecard objects
 *
 */
public class ScorecardItem {

    /**
     * Each row holds one hole for up to four player slots. The no-argument constructor leaves hole
     * id, hole number, par and type at Java's default of 0, and every score, putt and bogey count
     * at 0.
     */
    private int mHoleId,
                mHoleNo,
                mPar,
                mP1Score    = 0,
                mP1Putts    = 0,
                mP1Bogey    = 0,
                mP2Score    = 0,
                mP2Putts    = 0,
                mP2Bogey    = 0,
                mP3Score    = 0,
                mP3Putts    = 0,
                mP3Bogey    = 0,
                mP4Score    = 0,
                mP4Putts    = 0,
                mP4Bogey    = 0,
                mType;


    /**
     * The Bpu flags start false. Only the full constructor and the setP*Bpu setters change them.
     */
    private boolean mP1Bpu = false,
                    mP2Bpu = false,
                    mP3Bpu = false,
                    mP4Bpu = false;


    /**
     * Constructor
     */
    public ScorecardItem() {    }


    /**
     * Constructor
     *
     * @param holeId
     * @param holeNo
     * @param par
     * @param player1
     * @param player2
     * @param player3
     * @param player4
     * @param type
     */
    public ScorecardItem(int holeId, int holeNo, int par, int player1, int player2, int player3, int player4, int type) {
        // This constructor fills only the four scores. Putts and bogeys stay 0 and every Bpu flag
        // stays false.
        mHoleId         = holeId;
        mHoleNo         = holeNo;
        mPar            = par;
        mP1Score        = player1;
        mP2Score        = player2;
        mP3Score        = player3;
        mP4Score        = player4;
        mType           = type;
    }


    /**
     * Constructor
     *
     * @param holeId
     * @param holeNo
     * @param par
     * @param p1Score
     * @param p1Putts
     * @param p1Bpu
     * @param p2Score
     * @param p2Putts
     * @param p2Bpu
     * @param p3Score
     * @param p3Putts
     * @param p3Bpu
     * @param p4Score
     * @param p4Putts
     * @param p4Bpu
     * @param type
     */
    public ScorecardItem(int holeId, int holeNo, int par, int p1Score, int p1Putts, boolean p1Bpu, int p2Score, int p2Putts, boolean p2Bpu, int p3Score, int p3Putts, boolean p3Bpu, int p4Score, int p4Putts, boolean p4Bpu, int type) {
        // Arguments are grouped per player as score, putts, Bpu. Bogey values are taken by neither
        // constructor and stay 0 until a setP*Bogey call.
        mHoleId         = holeId;
        mHoleNo         = holeNo;
        mPar            = par;
        mP1Score        = p1Score;
        mP1Putts        = p1Putts;
        mP1Bpu          = p1Bpu;
        mP2Score        = p2Score;
        mP2Putts        = p2Putts;
        mP2Bpu          = p2Bpu;
        mP3Score        = p3Score;
        mP3Putts        = p3Putts;
        mP3Bpu          = p3Bpu;
        mP4Score        = p4Score;
        mP4Putts        = p4Putts;
        mP4Bpu          = p4Bpu;
        mType           = type;
    }


    /**
     * Hole id
     *
     * @return int
     */
    public int getHoleId() {
        return mHoleId;
    }


    /**
     * Hole no
     *
     * @return int
     */
    public int getHoleNo() {
        return mHoleNo;
    }


    /**
     * Par
     *
     * @return int
     */
    public int getPar() {
        return mPar;
    }


    /**
     * Player 1 score
     *
     * @return int
     */
    public int getP1Score() {
        return mP1Score;
    }


    /**
     * Player 1 putts
     *
     * @return int
     */
    public int getP1Putts() {
        return mP1Putts;
    }


    /**
     * Player 1 bogey
     *
     * @return int
     */
    public int getP1Bogey() {
        // Returns 0 unless setP1Bogey has been called. The same holds for the other three players.
        return mP1Bogey;
    }


    /**
     * Player 1 bpu
     *
     * @return boolean
     */
    public boolean getP1Bpu() {
        return mP1Bpu;
    }


    /**
     * Player 2 score
     *
     * @return int
     */
    public int getP2Score() {
        return mP2Score;
    }


    /**
     * Player 2 putts
     *
     * @return int
     */
    public int getP2Putts() {
        return mP2Putts;
    }


    /**
     * Player 2 bogey
     *
     * @return int
     */
    public int getP2Bogey() {
        return mP2Bogey;
    }


    /**
     * Player 2 bpu
     *
     * @return boolean
     */
    public boolean getP2Bpu() {
        return mP2Bpu;
    }


    /**
     * Player 3 score
     *
     * @return int
     */
    public int getP3Score() {
        return mP3Score;
    }


    /**
     * Player 3 putts
     *
     * @return int
     */
    public int getP3Putts() {
        return mP3Putts;
    }


    /**
     * Player 3 bogey
     *
     * @return int
     */
    public int getP3Bogey() {
        return mP3Bogey;
    }


    /**
     * Player 3 bpu
     *
     * @return boolean
     */
    public boolean getP3Bpu() {
        return mP3Bpu;
    }


    /**
     * Player 4 score
     *
     * @return int
     */
    public int getP4Score() {
        return mP4Score;
    }


    /**
     * Player 4 putts
     *
     * @return int
     */
    public int getP4Putts() {
        return mP4Putts;
    }


    /**
     * Player 4 bogey
     *
     * @return int
     */
    public int getP4Bogey() {
        return mP4Bogey;
    }


    /**
     * Player 4 bpu
     *
     * @return boolean
     */
    public boolean getP4Bpu() {
        return mP4Bpu;
    }


    /**
     * Type
     *
     * @return int
     */
    public int getType() {
        return mType;
    }


    /**
     * Is in OUT, IN or TOTAL row (types 1, 2 and 3)
     *
     * @return boolean
     */
    public boolean isInOutTotalRow() {
        // Any other type, including the 0 left by the no-argument constructor, is treated as an
        // ordinary hole row.
        return mType == 1 ||
                mType == 2 ||
                    mType == 3;
    }


    /**
     * Sets hole id
     *
     * @param int
     */
    public void setHoleId(int holeId) {
        mHoleId = holeId;
    }


    /**
     * Sets hole no
     *
     * @param int
     */
    public void setHoleNo(int holeNo) {
        mHoleNo = holeNo;
    }


    /**
     * Sets par
     *
     * @param int
     */
    public void setPar(int par) {
        mPar = par;
    }


    /**
     * Sets player 1 score
     *
     * @param int
     */
    public void setP1Score(int strokesCount) {
        // The setters store whatever they get, with no range check. Zero, negative, or putts above
        // score are all kept.
        mP1Score = strokesCount;
    }


    /**
     * Sets player 1 putts
     *
     * @param int
     */
    public void setP1Putts(int puttsCount) {
        mP1Putts = puttsCount;
    }


    /**
     * Sets player 1 bogey
     *
     * @param int
     */
    public void setP1Bogey(int score) {
        mP1Bogey = score;
    }


    /**
     * Sets player 1 bpu
     *
     * @param boolean
     */
    public void setP1Bpu(boolean bpu) {
        mP1Bpu = bpu;
    }


    /**
     * Sets player 2 score
     *
     * @param int
     */
    public void setP2Score(int strokesCount) {
        mP2Score = strokesCount;
    }


    /**
     * Sets player 2 putts
     *
     * @param int
     */
    public void setP2Putts(int puttsCount) {
        mP2Putts = puttsCount;
    }


    /**
     * Sets player 2 bogey
     *
     * @param int
     */
    public void setP2Bogey(int score) {
        mP2Bogey = score;
    }


    /**
     * Sets player 2 bpu
     *
     * @param boolean
     */
    public void setP2Bpu(boolean bpu) {
        mP2Bpu = bpu;
    }


    /**
     * Sets player 3 score
     *
     * @param int
     */
    public void setP3Score(int strokesCount) {
        mP3Score = strokesCount;
    }


    /**
     * Sets player 3 putts
     *
     * @param int
     */
    public void setP3Putts(int puttsCount) {
        mP3Putts = puttsCount;
    }


    /**
     * Sets player 3 bogey
     *
     * @param int
     */
    public void setP3Bogey(int score) {
        mP3Bogey = score;
    }

    /**
     * Sets player 3 bpu
     *
     * @param boolean
     */
    public void setP3Bpu(boolean bpu) {
        mP3Bpu = bpu;
    }


    /**
     * Sets player 4 score
     *
     * @param int
     */
    public void setP4Score(int strokesCount) {
        mP4Score = strokesCount;
    }


    /**
     * Sets player 4 putts
     *
     * @param int
     */
    public void setP4Putts(int puttsCount) {
        mP4Putts = puttsCount;
    }


    /**
     * Sets player 4 bogey
     *
     * @param int
     */
    public void setP4Bogey(int score) {
        mP4Bogey = score;
    }


    /**
     * Sets player 4 bpu
     *
     * @param boolean
     */
    public void setP4Bpu(boolean bpu) {
        mP4Bpu = bpu;
    }

}
