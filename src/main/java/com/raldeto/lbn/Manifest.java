/*
 * Holds string constants naming one app-defined permission and one platform permission.
 */
package com.raldeto.lbn;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.raldeto.lbn.permission.MAPS_RECEIVE";
        public static final String SET_TIME = "android.permission.SET_TIME";
    }
}
