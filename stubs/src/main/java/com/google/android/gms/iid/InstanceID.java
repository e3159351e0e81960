/*
 * STAND-IN for Google Play services, which cannot be had here: only the members the app calls,
 * doing the plain work the app relies on (see README, "Stand-ins").
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/** Stand-in: the registration token is made once per installation and kept. */
public final class InstanceID {

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) {
        String chave = "token." + authorizedEntity + "." + scope;
        String token = prefs.getString(chave, null);
        if (token == null) {
            // Local random UUID; the real token comes from the server.
            token = UUID.randomUUID().toString();
            prefs.edit().putString(chave, token).commit();
        }
        return token;
    }
}
