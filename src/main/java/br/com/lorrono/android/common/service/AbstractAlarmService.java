/*
 * Runs a subclass's execute() once per start on a fresh thread, and schedules later runs with
 * AlarmManager instead of keeping a thread alive. Each start command calls startService, which
 * spawns a worker unless the previous one is still running. Inside execute, a call to
 * waitService(timeout) books an exact wake-up alarm that restarts this service. The waiting flag
 * and deadline are reset at the start of each run, and they let notifyServiceInternal force a run
 * when an alarm is over 10 seconds late.
 */
package br.com.lorrono.android.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;

import br.com.lorrono.android.common.lifecycle.CustomService;

 /**
 * Classe abstrata para implementação de serviços executados em segundo plano através de timers
 * 
 */
public abstract class AbstractAlarmService extends CustomService implements IBackgroundService {
	
	private Thread threadProcess;
	private boolean waitingService;
	private long maxWaitingTime;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startService();
		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}
	
	@Override
	public void startService() {
		if (threadProcess == null || !threadProcess.isAlive()) {
			threadProcess = new Thread(new Runnable() {

				@Override
				public void run() {

					PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
					WakeLock wakelock = null;
					try {
						// While the device is not interactive, a partial wake lock keeps the CPU
						// running until execute returns. The finally block releases it even if
						// execute throws.
						if (!powerManager.isInteractive()) {
							getLog().info("WakeLock acquire() " + AbstractAlarmService.this.getClass().getName());
							wakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AisWakelock_" + getClass().getName());
							wakelock.acquire();
						} else {
							Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
						}
		
						// Cleared before execute so that only a waitService call made during this
						// run sets the state.
						waitingService = false;
						maxWaitingTime = 0;
						
						AbstractAlarmService.this.execute();
						

					} catch (Throwable e) {
						String message = "Erro fatal na execução do Serviço, processo em backgroud interrompido.";
						getLog().error(message, e);
					} finally {
						if (wakelock != null) {
							wakelock.release();
						}
					}
				}
			});

			threadProcess.start();
		}
	}
	
	@Override
	public void waitService() {
		waitingService = true;
		// No alarm is booked and the deadline stays 0, so expiry is never reported. Only
		// notifyService or a new start command runs the service again.
		maxWaitingTime = 0;
	}

	/**
	 * Registra um alarme para execução
	 * 
	 * @param timeout
	 *            tempo, em milisegundos, para execução deste serviço
	 */
	@Override
	public void waitService(long timeout) {
		waitingService = true;
		// For example, a timeout of 1800000 at time T books the alarm for T+1800000. A forced run
		// becomes possible only after T+1810000.
		maxWaitingTime = System.currentTimeMillis() + timeout;
		AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = getPendingIntentService();
		mgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeout, pendingIntent);
	}
	
	@Override
	public void notifyService() {
		cancelScheduledService();
		// Cancels the pending alarm first so it cannot trigger a second run, then starts the
		// service, which reaches onStartCommand.
		startService(getIntentService());
	}
	
	@Override
	public void notifyServiceInternal() {
		if (isWatingExpiredService()) {
			getLog().info("Tempo máximo entre execuções do serviço " + getClass().getName() +  " expirado. Forçando execução.");
			notifyService();
		}
	}
	
	private void cancelScheduledService() {
		AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = getPendingIntentService();
		mgr.cancel(pendingIntent);
	}
	
	/**
	 * Recupera o Intent para execução do serviço
	 * 
	 * @return Intent
	 */
	private Intent getIntentService() {
		return new Intent(this, getClass());
	}
	
	/**
	 * Recupera o request code para execução do serviço
	 * 
	 * @return Request Code
	 */
	public int getRequestCodePendingIntent() {
		return 0;
	}
	
	@Override
	public boolean isWatingService() {
		return waitingService;
	}
	
	@Override
	public boolean isWatingExpiredService() {
		long maxWaitingTimeExpired = 0;
		if (maxWaitingTime > 0) {
			maxWaitingTimeExpired = maxWaitingTime + 10000; // acrescenta uma margem de 10 segundos para o serviço acordar
		}
		return isWatingService() && maxWaitingTimeExpired > 0 && System.currentTimeMillis() > maxWaitingTimeExpired;
	}
	
	/*
	 * Recupera a PendingIntent para execução do serviço
	 */
	private PendingIntent getPendingIntentService() {
		// getService returns the same PendingIntent for an equal intent and request code, which is
		// what lets cancelScheduledService cancel the alarm booked by waitService.
		return PendingIntent.getService(this, getRequestCodePendingIntent(), getIntentService(), PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
}
