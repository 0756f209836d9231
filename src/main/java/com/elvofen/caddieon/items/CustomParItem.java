/*
 * Holds a hole number and four par values labelled P1 to P4. All five ints start at 0 as Java
 * defaults, and the par values have individual setters with no range check.
 */
package com.elvofen.caddieon.items;

public class CustomParItem {
        private int mHoleNo;
        private int mP1Par;
        private int mP2Par;
        private int mP3Par;
        private int mP4Par;

        public int getHoleNo() { return mHoleNo; }
        public int getP1Par() { return mP1Par; }
        public int getP2Par() { return mP2Par; }
        public int getP3Par() { return mP3Par; }
        public int getP4Par() { return mP4Par; }

        public void setP1Par(int value) { mP1Par = value; }
        public void setP2Par(int value) { mP2Par = value; }
        public void setP3Par(int value) { mP3Par = value; }
        public void setP4Par(int value) { mP4Par = value; }
}
