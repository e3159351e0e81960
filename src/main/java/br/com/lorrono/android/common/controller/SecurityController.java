/*
 * Enforces an app lock: it decides whether a foreground package may be shown, keeps a locked or
 * time-limited unlocked state, and builds intents for the home screen, device admin activation and
 * usage access settings. The lock flag, its expiry time, the allowed package list and the home
 * security flag are read lazily from AppConfig and cached in one shared instance. unlock and lock
 * write both the cache and the stored preference, and lock also broadcasts ACTION_UPDATE_LOCK_APP.
 * isAllowedApp combines all of this into one decision.
 */
package br.com.lorrono.android.common.controller;

import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import br.com.lorrono.android.common.admin.AppDeviceAdminReceiver;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class SecurityController extends AbstractController {

    /** Ação usada para informar que o bloqueio de app deve ser aplicado */
    public static final String ACTION_UPDATE_LOCK_APP = "br.com.lorrono.android.ais.common.lockapp";

	/**
	 * Preference keys for the unlocked flag and the absolute unlock expiry time in epoch
	 * milliseconds.
	 */
	private static final String PREF_UNLOCKED = "unlocked";
	private static final String PREF_EXPIRED_UNLOCK_TIME = "expiredUnlockTime";
	private static SecurityController instance;
	
	/**
	 * Allowed package entries, loaded on first use and not reloaded afterwards.
	 */
	private String[] pcksAllowed;
	
	/**
	 * Null means the value has not been read from AppConfig yet, so each getter loads it on first
	 * call.
	 */
	private Boolean unlocked;
	private Boolean enabledHomeSecurity;
	private Long expiredUnlockTime;
	
	private SecurityController(final Context context){
		super(context);
	}
	
	/**
	 * The first context passed creates the instance; contexts passed on later calls are ignored.
	 */
	public static SecurityController getInstance(final Context context){
		if(instance == null ){
			instance = new SecurityController(context);
		}
		return instance;		
	}
	
	@Override
	protected AbstractDBHelper createDBHelper() {
		return AppDBHelper.getInstance(getContext());
	}

	public String[] getPcksAllowed(){
		if(pcksAllowed == null ){
			// The "allowed_apps" value is a semicolon-separated list that defaults to this app's
			// own package, e.g. "a.b;c.d" gives {"a.b", "c.d"}.
			pcksAllowed = AppConfig.getInstance(getContext()).getString("allowed_apps", getContext().getPackageName()).split(";");
		}
		return pcksAllowed;
	}
	
	public String getUsageTopPackageName(){
		String topPackageName = null;
		final UsageStatsManager mUsageStatsManager = (UsageStatsManager) getContext().getSystemService(Context.USAGE_STATS_SERVICE);
		final long time = System.currentTimeMillis();
		// The window starts 1000*60*24 = 1,440,000 ms before now.
		final List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000*60*24, time);
		if (stats != null) {
			// Keyed by last-used time, so the last key is the most recent app; entries sharing a
			// timestamp overwrite each other and only one is kept.
			SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
			for (UsageStats usageStats : stats) {
				mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
			}
			if (mySortedMap != null && !mySortedMap.isEmpty()) {
				topPackageName =  mySortedMap.get(mySortedMap.lastKey()).getPackageName();
			}
		}
		// Stays null when the query returns nothing, for example when usage access has not been
		// granted.
		return topPackageName;
	}
	
	public boolean isAllowedApp(final String packageName){
		
		//Caso seja tela de seguranca utilizada para aplicar e/ou gerenciar permissoes do aplicativo
		if(isAllowedSecuritySettings(packageName)){
			return true;
		}

		// Restrictions apply when locked or when an unlock has expired; otherwise every package is
		// allowed.
		if( (!isUnlocked()) || (isUnlocked() && isExpiredUnlockTime())){
			// This app's own package skips the list and reaches the final return true.
			if( ! packageName.equals(getContext().getPackageName()) ){
				if( packageName != null ){
					for(final String allowedApp : getPcksAllowed()){
						// The match is by prefix of the list entry, so "com.a" matches an entry
						// "com.abc".
						if(allowedApp.startsWith(packageName)){
							return true;
						}
					}//end for
				}
				return false;
			}//end if, caso de aplicativo do sistema
		} else {
			return true;
		}//end if, caso de desbloquear o app
		return true;
	}
	
	public boolean isUnlocked(){
		if(unlocked == null){
			unlocked = AppConfig.getInstance(getContext()).getBoolean(PREF_UNLOCKED, false);
		}
		return unlocked;
	}
	
	public boolean isExpiredUnlockTime(){		
		final Long expiredUnlockTime = getExpiredUnlockTimeValue();
		// A missing stored value reads as 0, which is always in the past, so a never-unlocked
		// state counts as expired.
		return expiredUnlockTime < System.currentTimeMillis();
	}

	public long getTimeToExpiration(){
		final Long expiredUnlockTime = getExpiredUnlockTimeValue();
		// Negative once the expiry time has passed, e.g. expiry 10,000 and now 12,000 gives
		// -2,000.
		return expiredUnlockTime - System.currentTimeMillis();
	}
	
	private Long getExpiredUnlockTimeValue(){
		if(expiredUnlockTime == null){
			expiredUnlockTime = AppConfig.getInstance(getContext()).getLong(PREF_EXPIRED_UNLOCK_TIME, 0L);
		}
		return expiredUnlockTime;
	}
	
	public boolean isEnabledHomeSecurity(){
		if(enabledHomeSecurity == null ){
			enabledHomeSecurity = AppConfig.getInstance(getContext()).getBoolean("enabled_home_security", false);
		}
		return enabledHomeSecurity;
	}
	
	public void unlock(final long unlockInterval){
		
		unlocked = true;
		AppConfig.getInstance(getContext()).putBoolean(PREF_UNLOCKED, unlocked).commit();

		// An interval of zero or less stores 0, which isExpiredUnlockTime reports as already
		// expired.
		expiredUnlockTime = 0L;
		if (unlockInterval > 0){
			expiredUnlockTime = System.currentTimeMillis() + unlockInterval;
		}
		AppConfig.getInstance(getContext()).putLong(PREF_EXPIRED_UNLOCK_TIME, expiredUnlockTime).commit();
	}
	
	public void lock(){

		unlocked = false;
		AppConfig.getInstance(getContext()).putBoolean(PREF_UNLOCKED, unlocked).commit();
		
		// Clearing the cache and removing the preference make the next read fall back to the 0
		// default.
		expiredUnlockTime = null;
		AppConfig.getInstance(getContext()).remove(PREF_EXPIRED_UNLOCK_TIME).commit();

		// Broadcast tornando o bloqueio efetivo
		final Intent intent = new Intent(ACTION_UPDATE_LOCK_APP);
		getContext().sendBroadcast(intent);
	}
	
	public Intent getIntentHome(){
		final PackageManager manager = getContext().getPackageManager();
		final  Intent intent = manager.getLaunchIntentForPackage(getContext().getPackageName());
		// NEW_TASK lets the intent be started from a context that is not an activity.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK); 
		return intent;
	}
	
	public Intent getIntentHomeAndroid() throws Exception{
		
		final PackageManager pm = getContext().getPackageManager(); 
        final Intent i = new Intent(Intent.ACTION_MAIN); 
        i.addCategory(Intent.CATEGORY_HOME);
        final List<ResolveInfo> lst = pm.queryIntentActivities(i,0);
        if(lst != null){
            for(final ResolveInfo resolveInfo : lst) {
                final String packageName = resolveInfo.activityInfo.packageName;
                final String className = resolveInfo.activityInfo.name;
                // Skips any home activity whose package starts with this app's package, so the
                // first other launcher found is returned, or null if none exists.
                if( ! packageName.startsWith(getContext().getPackageName())){
                    final Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setClassName(packageName, className);
                    return intent;
                }
            }
        }
        return null;
	}

	public boolean isAdminActive(){
		ComponentName appAdminReceiver = new ComponentName(getContext(), AppDeviceAdminReceiver.class);
		DevicePolicyManager dpm = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
		// True only when AppDeviceAdminReceiver is currently an active device administrator.
		return dpm.isAdminActive(appAdminReceiver);
	}

	public Intent getIntentAdminActive(){
		ComponentName appAdminReceiver = new ComponentName(getContext(), AppDeviceAdminReceiver.class);
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, appAdminReceiver);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Ative o App como administrador para utilizar os recursos de seguran\u00ef\u00bf\u00bda de acesso do Android.");
		return intent;
	}

	public boolean isUsageAccessActive(){
		boolean activate = false;
		try {
			final PackageManager packageManager = getContext().getPackageManager();
			final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			// Usage access is granted only when the mode is exactly MODE_ALLOWED; any other mode,
			// or an unknown package, leaves the result false.
			final int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
			if (mode == AppOpsManager.MODE_ALLOWED) {
				activate = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return activate;
	}

	public Intent getIntentSecurityAccesUsage(){
		final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		return intent;
	}

	/**
	 * The system settings app stays reachable only while device admin or usage access is still
	 * missing, so the user can grant them; once both are active it gets no special pass.
	 */
	public boolean isAllowedSecuritySettings(final String packageName){
		if(packageName.equals("com.android.settings") &&
		   (!isAdminActive() || ! isUsageAccessActive())	){
			return true;
		}
		return false;
	}
}
