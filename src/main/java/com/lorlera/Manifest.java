/*
 * Holds the maps receive permission name as a constant string.
 */
package com.lorlera;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE = "com.lorlera.permission.MAPS_RECEIVE";
    }
}
