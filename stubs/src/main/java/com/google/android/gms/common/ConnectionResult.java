/*
 * STAND-IN for Google Play services, which cannot be had here: only the members the app calls,
 * doing the plain work the app relies on (see README, "Stand-ins").
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return "erro " + errorCode;
    }
}
