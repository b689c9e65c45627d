/*
 * Holds a custom permission name as a string constant for code.
 */
package com.scoreloop.client.android.ui;

public final class Manifest {
    public static final class permission {
        public static final String INBILLING = "com.tmoney.vending.INBILLING";
    }
}
