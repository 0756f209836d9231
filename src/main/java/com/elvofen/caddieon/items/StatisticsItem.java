package com.elvofen.caddieon.items;

/**
 * Object class for statistics objects
 *
 */
public class StatisticsItem {


    /**
     * Every counter starts at 0 and only the default constructor exists. A fresh item reports zero
     * for every statistic until the setters are called.
     */
    private int mStablefordScore        = 0,
                mDoubleEagles           = 0,
                mEagles                 = 0,
                mBirdies                = 0,
                mPars                   = 0,
                mBogeys                 = 0,
                mDoubleBogeys           = 0,
                mTBogeyOrWorse          = 0,
                mTotalPutts             = 0,
                mPpr0                   = 0,
                mPpr1                   = 0,
                mPpr2                   = 0,
                mPpr3                   = 0,
                mPpr4OrMore             = 0,
                mGirs                   = 0,
                mPprGir0                = 0,
                mPprGir1                = 0,
                mPprGir2                = 0,
                mPprGir3                = 0,
                mPprGir4OrMore          = 0,
                mLongestDrive           = 0,
                mChipIn                 = 0,
                mSandSaves              = 0,
                mScrambling             = 0,
                mFwaysHit               = 0,
                mFwaysHitLeft           = 0,
                mFwaysHitRight          = 0;


    /**
     * Stableford score
     *
     * @return int
     */
    public int getStablefordScore() {
        // This value is stored as given. Nothing in this class computes it from the hole counts.
        return mStablefordScore;
    }


    /**
     * Double eagles
     *
     * @return int
     */
    public int getDoubleEagles() {
        return mDoubleEagles;
    }


    /**
     * Eagles
     *
     * @return int
     */
    public int getEagles() {
        return mEagles;
    }


    /**
     * Birdies
     *
     * @return int
     */
    public int getBirdies() {
        return mBirdies;
    }


    /**
     * Pars
     *
     * @return int
     */
    public int getPars() {
        return mPars;
    }


    /**
     * Bogeys
     *
     * @return int
     */
    public int getBogeys() {
        return mBogeys;
    }


    /**
     * Double bogeys
     *
     * @return int
     */
    public int getDoubleBogeys() {
        return mDoubleBogeys;
    }


    /**
     * Triple bogey or worse
     *
     * @return int
     */
    public int getTripleBogeyOrWorse() {
        // The getter and setter use the name TripleBogeyOrWorse for the field mTBogeyOrWorse.
        return mTBogeyOrWorse;
    }


    /**
     * Total putts
     *
     * @return int
     */
    public int getTotalPutts() {
        return mTotalPutts;
    }


    /**
     * Ppr 0
     *
     * @return int
     */
    public int getPpr0() {
        // The Ppr0 to Ppr4OrMore counters are separate fields. Nothing checks that they add up to
        // any total or to the number of holes.
        return mPpr0;
    }


    /**
     * Ppr 1
     *
     * @return int
     */
    public int getPpr1() {
        return mPpr1;
    }


    /**
     * Ppr 2
     *
     * @return int
     */
    public int getPpr2() {
        return mPpr2;
    }


    /**
     * Ppr 3
     *
     * @return int
     */
    public int getPpr3() {
        return mPpr3;
    }


    /**
     * Ppr 4 or more
     *
     * @return int
     */
    public int getPpr4OrMore() {
        return mPpr4OrMore;
    }


    /**
     * Girs
     *
     * @return int
     */
    public int getGirs() {
        // The GIR count and the PprGir buckets are stored independently. Setting one never changes
        // the others.
        return mGirs;
    }


    /**
     * Ppr gir 0
     *
     * @return int
     */
    public int getPprGir0() {
        return mPprGir0;
    }


    /**
     * Ppr gir 1
     *
     * @return int
     */
    public int getPprGir1() {
        return mPprGir1;
    }


    /**
     * Ppr gir 2
     *
     * @return int
     */
    public int getPprGir2() {
        return mPprGir2;
    }


    /**
     * Ppr gir 3
     *
     * @return int
     */
    public int getPprGir3() {
        return mPprGir3;
    }


    /**
     * Ppr gir 4 or more
     *
     * @return int
     */
    public int getPprGir4OrMore() {
        return mPprGir4OrMore;
    }


    /**
     * Longest drive
     *
     * @return int
     */
    public int getLongestDrive() {
        // Only a bare int is stored. The distance unit is not recorded here.
        return mLongestDrive;
    }


    /**
     * Chip in
     *
     * @return int
     */
    public int getChipIn() {
        return mChipIn;
    }


    /**
     * Sand saves
     *
     * @return int
     */
    public int getSandSaves() {
        return mSandSaves;
    }


    /**
     * Scrambling
     *
     * @return int
     */
    public int getScrambling() {
        return mScrambling;
    }


    /**
     * Fways hit
     *
     * @return int
     */
    public int getFwaysHit() {
        return mFwaysHit;
    }


    /**
     * Fways hit left
     *
     * @return int
     */
    public int getFwaysHitLeft() {
        // The left, right and hit fairway counts are independent fields. Changing one never
        // adjusts the others.
        return mFwaysHitLeft;
    }


    /**
     * Fways hit right
     *
     * @return int
     */
    public int getFwaysHitRight() {
        return mFwaysHitRight;
    }


    /**
     * Stableford score
     *
     * @param score
     */
    public void setStablefordScore(int score) {
        // All setters overwrite the previous value without accumulating or validating. Negative
        // counts are kept as given.
        mStablefordScore = score;
    }


    /**
     * Double eagles
     *
     * @param count
     */
    public void setDoubleEagles(int count) {
        mDoubleEagles = count;
    }


    /**
     * Eagles
     *
     * @param count
     */
    public void setEagles(int count) {
        mEagles = count;
    }


    /**
     * Birdies
     *
     * @param count
     */
    public void setBirdies(int count) {
        mBirdies = count;
    }


    /**
     * Pars
     *
     * @param count
     */
    public void setPars(int count) {
        mPars = count;
    }


    /**
     * Bogeys
     *
     * @param count
     */
    public void setBogeys(int count) {
        mBogeys = count;
    }


    /**
     * Double bogeys
     *
     * @param count
     */
    public void setDoubleBogeys(int count) {
        mDoubleBogeys = count;
    }


    /**
     * Triple bogey or worse
     *
     * @param count
     */
    public void setTripleBogeyOrWorse(int count) {
        mTBogeyOrWorse = count;
    }


    /**
     * Total putts
     *
     * @param total
     */
    public void setTotalPutts(int total) {
        // The total is stored separately from the Ppr buckets and is not derived from them.
        mTotalPutts = total;
    }


    /**
     * Ppr 0
     *
     * @param count
     */
    public void setPpr0(int count) {
        mPpr0 = count;
    }


    /**
     * Ppr 1
     *
     * @param count
     */
    public void setPpr1(int count) {
        mPpr1 = count;
    }


    /**
     * Ppr 2
     *
     * @param count
     */
    public void setPpr2(int count) {
        mPpr2 = count;
    }


    /**
     * Ppr 3
     *
     * @param count
     */
    public void setPpr3(int count) {
        mPpr3 = count;
    }


    /**
     * Ppr 4 or more
     *
     * @param count
     */
    public void setPpr4OrMore(int count) {
        mPpr4OrMore = count;
    }


    /**
     * GIR
     *
     * @param count
     */
    public void setGirs(int count) {
        mGirs = count;
    }


    /**
     * Ppr gir 0
     *
     * @param count
     */
    public void setPprGir0(int count) {
        mPprGir0 = count;
    }


    /**
     * Ppr gir 1
     *
     * @param count
     */
    public void setPprGir1(int count) {
        mPprGir1 = count;
    }


    /**
     * Ppr gir 2
     *
     * @param count
     */
    public void setPprGir2(int count) {
        mPprGir2 = count;
    }


    /**
     * Ppr gir 3
     *
     * @param count
     */
    public void setPprGir3(int count) {
        mPprGir3 = count;
    }


    /**
     * Ppr gir 4 or more
     *
     * @param count
     */
    public void setPprGir4OrMore(int count) {
        mPprGir4OrMore = count;
    }


    /**
     * Longest drive
     *
     * @param distance
     */
    public void setLongestDrive(int distance) {
        mLongestDrive = distance;
    }


    /**
     * Chip in count
     *
     * @param count
     */
    public void setChipIn(int count) {
        mChipIn = count;
    }


    /**
     * Sand saves count
     *
     * @param count
     */
    public void setSandSaves(int count) {
        mSandSaves = count;
    }


    /**
     * Scrambling count
     *
     * @param count
     */
    public void setScrambling(int count) {
        mScrambling = count;
    }


    /**
     * Fways hit count
     *
     * @param count
     */
    public void setFwaysHit(int count) {
        mFwaysHit = count;
    }


    /**
     * Fways hit left count
     *
     * @param count
     */
    public void setFwaysHitLeft(int count) {
        mFwaysHitLeft = count;
    }


    /**
     * Fways hit right count
     *
     * @param count
     */
    public void setFwaysHitRight(int count) {
        mFwaysHitRight = count;
    }

}
