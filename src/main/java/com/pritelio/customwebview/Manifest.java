package com.pritelio.customwebview;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name string for the in-app billing service, declared for use in the app
         * manifest.
         */
        public static final String INBILLING="com.tmoney.vending.INBILLING";
    }
}
