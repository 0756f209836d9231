package com.elvofen.caddieon.items;

/**
 * Object class for scorecard statistics objects
 *
 */
public class ScorecardStatisticsItem {


    /**
     * All four values are 0 when the no-argument constructor is used, and a stored 0 cannot be
     * told apart from a value never set.
     */
    private double  mMaleCr             = 0,
                    mFemaleCr           = 0;


    private int     mMaleSlope          = 0,
                    mFemaleSlope        = 0;



    /**
     * Constructor
     */
    public ScorecardStatisticsItem() {}


    /**
     * Constructor
     *
     * @param maleCr
     * @param maleSlope
     * @param femaleCr
     * @param femaleSlope
     */
    public ScorecardStatisticsItem(double maleCr, int maleSlope, double femaleCr, int femaleSlope) {
        // Argument order is male cr, male slope, female cr, female slope. Swapping the two cr
        // values or the two slopes still compiles.
        this.mMaleCr            = maleCr;
        this.mMaleSlope         = maleSlope;
        this.mFemaleCr          = femaleCr;
        this.mFemaleSlope       = femaleSlope;
    }


    /**
     * Getter function for male cr
     *
     * @return double
     */
    public double getMaleCr() {
        return mMaleCr;
    }


    /**
     * Getter function for male slope
     *
     * @return int
     */
    public int getMaleSlope() {
        return mMaleSlope;
    }


    /**
     * Getter function for female cr
     *
     * @return double
     */
    public double getFemaleCr() {
        return mFemaleCr;
    }


    /**
     * Getter function for female slope
     *
     * @return int
     */
    public int getFemaleSlope() {
        return mFemaleSlope;
    }


    /**
     * Setter function for male cr
     *
     * @param double
     */
    public void setMaleCr(double cr) {
        mMaleCr = cr;
    }


    /**
     * Setter function for male slope
     *
     * @param int
     */
    public void setMaleSlope(int slope) {
        mMaleSlope = slope;
    }


    /**
     * Setter function for female cr
     *
     * @param double
     */
    public void setFemaleCr(double cr) {
        mFemaleCr = cr;
    }


    /**
     * Setter function for female slope
     *
     * @param int
     */
    public void setFemaleSlope(int slope) {
        mFemaleSlope = slope;
    }
}
