/*
 * Checks device prerequisites before a feature runs: location turned on, Google Play Services
 * installed and Google Maps installed. Each check returns true at once when its prerequisite is
 * met. Otherwise it shows a confirmation dialog and returns false. Because the dialog does not
 * block, false only means a dialog was shown, and the caller must continue in the callback, which
 * runs when the user answers.
 */
package br.com.lorrono.android.aesapp.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.util.GoogleAppsUtil;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.gps.GpsController;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;

public class SetupController extends AbstractInAppController {
    public SetupController(Context context) {
        super(context);
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    public boolean validateLocationEnabled() {
        return validateLocationEnabled(null);
    }

    /**
     * The dialog appears only when the context is an Activity. With any other context this returns
     * true even when GPS is off. On a positive answer the callback runs right after the settings
     * screen is launched, not after the user comes back from it. A null callback is allowed.
     */
    public boolean validateLocationEnabled(final Runnable notEnabledCallback) {
        GpsController gps = GpsController.getInstance();
        boolean result = true;

        if (getContext() instanceof Activity && !gps.verifyEnabledGPS()) {
            DialogUtil.showConfirm(context, R.string.INAPP_Q001, new DialogButtonsListener() {
                @Override
                public void onPositive() {
                    Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(locationIntent);
                    if (notEnabledCallback != null) {
                        notEnabledCallback.run();
                    }
                }

                @Override
                public void onNegative() {
                    if (notEnabledCallback != null) {
                        notEnabledCallback.run();
                    }
                }
            });

            result = false;
        }


        return result;
    }

    /**
     * The callback runs on either answer and is not null-checked, so it must be non-null.
     */
    public boolean validateGooglePlayServicesInstalled(final Runnable notInstalledCallback) {
        boolean result = true;

        if (!GoogleAppsUtil.isGooglePlayServicesInstalled(getContext(), -1)) {
            DialogUtil.showConfirm(context, R.string.INAPP_Q002, new DialogButtonsListener() {
                @Override
                public void onPositive() {
                    GoogleAppsUtil.startGooglePlayStoreInstallGooglePlayServices(getContext());
                    notInstalledCallback.run();
                }

                @Override
                public void onNegative() {
                    notInstalledCallback.run();
                }
            });

            result = false;
        }

        return result;
    }

    /**
     * Follows the same flow as the Play Services check but installs Maps instead; the callback
     * must likewise be non-null.
     */
    public boolean validateGoogleMapsInstalled(final Runnable notInstalledCallback) {
        boolean result = true;

        if (!GoogleAppsUtil.isGoogleMapsInstalled(getContext())) {
            DialogUtil.showConfirm(context, R.string.INAPP_Q002, new DialogButtonsListener() {
                @Override
                public void onPositive() {
                    GoogleAppsUtil.startGooglePlayStoreInstallGoogleMaps(getContext());
                    notInstalledCallback.run();
                }

                @Override
                public void onNegative() {
                    notInstalledCallback.run();
                }
            });

            result = false;
        }

        return result;
    }

    /**
     * The && chain stops at the first failing check. For example, if Play Services is missing,
     * Maps and location are not checked, so at most one dialog shows and the callback runs at most
     * once per call.
     */
    public boolean validateMapFeatures(final Runnable notInstalledCallback) {
        return validateGooglePlayServicesInstalled(notInstalledCallback) &&
               validateGoogleMapsInstalled(notInstalledCallback) &&
               validateLocationEnabled(notInstalledCallback);
    }
}
