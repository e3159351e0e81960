/*
 * Background loop that enforces an allowed-apps policy and a timed unlock through
 * SecurityController. Each pass reads the package in the foreground and sends the user to the home
 * screen when that package is not allowed. While the device is unlocked, the pass locks it once
 * the unlock time has expired, or warns once during the last minute. getWaitTime sets the pause
 * before the next pass, between one second and one minute.
 */
package br.com.lorrono.android.common.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.Toast;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.controller.SecurityController;

public class SecurityService extends AbstractThreadService {

    /**
     * Set once the one-minute warning has been shown so it is not repeated; cleared when the
     * device is locked again.
     */
    private boolean advised = false;
    /**
     * Warning threshold and longest wait are both one minute (60000 ms); MIN_WAIT_TIME is one
     * second.
     */
    private static final long TIME_ADVISED = 1000*60;
    private static final long MAX_WAIT_TIME = 1 * 60 * 1000;
    private static final long MIN_WAIT_TIME = 1000;
    /**
     * Last non-null foreground package, used to decide allowed when the current lookup returns
     * null.
     */
    private String lastTopPackageName;

    private static SecurityService instance;

    public SecurityService() {
        super();
        instance = this;
    }

    public static SecurityService getInstance() {
        return instance;
    }


    @Override
    public void execute() {
        SecurityController controller = SecurityController.getInstance(this);
        String topPackageName = null;
        try {
            topPackageName = controller.getUsageTopPackageName();

            boolean allowed = false;
            if (topPackageName != null) {
                allowed = controller.isAllowedApp(topPackageName);
            } else {
                if (lastTopPackageName != null) {
                    allowed = controller.isAllowedApp(lastTopPackageName);
                }
            }
            if (topPackageName != null) {
                lastTopPackageName = topPackageName;
            }

            // With no current package, nothing is blocked even if the last package is not allowed,
            // because blocking also needs a non-null topPackageName.
            if (!allowed && topPackageName != null) {
                this.startHomeLauncher();
                this.getLog().warn("Lock App: "+topPackageName);
            }

            if (controller.isUnlocked()) {
                if (controller.isExpiredUnlockTime()) {
                    controller.lock();
                    advised = false;
                    // Expiry path: lock, reset the warning flag and alert with a toast and a 300
                    // ms vibration.
                    this.showToast(this.getString(R.string.COMMON_W0009));
                    Vibrator v = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                    v.vibrate(300);
                } else if (controller.getTimeToExpiration() < TIME_ADVISED
                        && !advised) {
                    advised = true;
                    this.startHomeLauncher();
                    this
                            .showToast(this.getString(R.string.COMMON_W0008,"1 minuto"));
                    Vibrator v = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                    v.vibrate(300);

                }
            }
        } catch (Throwable e) {

            // Catching Throwable keeps one failed check from ending the loop; the finally block
            // still schedules the next pass.
            this.getLog().error("Erro ao controlar acesso aos aplicativos", e);
        } finally {
            long waitTime = getWaitTime(topPackageName);
            this.waitService(waitTime);
        }
    }

    /**
     * Set by notifyService; while it is true, the locked case never takes the long wait.
     */
    private boolean notified;

    private long getWaitTime(String topPackageName) {
        long waitTime = 0;

        SecurityController controller = SecurityController.getInstance(this);

        // Locked or expired: MAX_WAIT_TIME only when this app is on top and no notification
        // arrived, otherwise one second. Unlocked: wait until expiry, capped at one minute, so
        // 150000 ms left gives 60000.
        if (!controller.isUnlocked() || controller.isExpiredUnlockTime()) {
            // Espera longa só quando o próprio app está no topo e não houve notificação
            if (topPackageName != null
                    && topPackageName.equals(this.getPackageName()) && !notified) {
                waitTime = MAX_WAIT_TIME;
                notified = false;
            } else {
                waitTime = MIN_WAIT_TIME;
            }
        } else {
            waitTime = controller.getTimeToExpiration();
        }
        if (waitTime > MAX_WAIT_TIME) {
            waitTime = MAX_WAIT_TIME;
        }
        return waitTime;
    }

    private void showToast(final String message) {
        // Posts to the main looper so the toast is shown on the main thread, whatever thread
        // execute runs on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    private void startHomeLauncher() {
        // Launches the home intent from SecurityController, moving the blocked app out of the
        // foreground.
        Intent intent = SecurityController.getInstance(this).getIntentHome();
        startActivity(intent);
    }

    public void notifyService() {
        // Wakes the waiting loop and marks notified, which keeps later locked-state waits at one
        // second.
        super.notifyService();
        notified = true;
    }


}
