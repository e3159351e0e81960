/*
 * Runs a subclass's execute() repeatedly on one long-lived thread until the stopped flag is set.
 * Between calls, execute blocks the worker through waitService. Other threads wake it with
 * notifyService. All of these synchronize on threadProcess, as Object.wait and notify require.
 * maxWaitTimeout holds a timed wait's deadline, so notifyServiceInternal can wake a wait that
 * overran by more than 10 seconds.
 */
package br.com.lorrono.android.common.service;

import android.content.Intent;
import android.os.IBinder;

import br.com.lorrono.android.common.lifecycle.CustomService;

 /**
 * Classe abstrata para implementação de serviços executados em segundo plano através de execução em uma Thread
 * 
 */
public abstract class AbstractThreadService extends CustomService implements IBackgroundService {
	
	private Thread threadProcess;
	private boolean stopped;
	private long maxWaitTimeout;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
		getLog().info("Serviço " + getClass().getName() + " foi finalizado.");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startService();
		getLog().info("Serviço " + getClass().getName() + " foi inicializado.");
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loop checks the flag only between execute calls, so a worker blocked in waitService
		// stays blocked until it is notified or its timeout ends.
		setStopped(true);
	}
	
	@Override
	public void startService() {

		if (threadProcess == null || !threadProcess.isAlive()) {
			threadProcess = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						while (!isStopped()) {
							maxWaitTimeout = 0;
							execute();
						}
					} catch (Throwable e) {
						String message = "Erro fatal na execução do Serviço, processo em backgroud interrompido.";
						getLog().error(message, e);
					} finally {
						setStopped(true);
					}
				}
			});
			threadProcess.start();
		}
	}

	@Override
	public void waitService() {
		if (threadProcess != null) {
			synchronized (threadProcess) {
				try {
					maxWaitTimeout = 0;
					// Blocks whichever thread calls it, so it must be called from the worker
					// inside execute.
					threadProcess.wait();
				} catch (InterruptedException e) {
					getLog().error("Erro ao alterar o estado da Thread para wait", e);
				}
			}
		}
	}

	@Override
	public void waitService(long timeout) {
		if (threadProcess != null) {
			synchronized (threadProcess) {
				try {
					maxWaitTimeout = System.currentTimeMillis() + timeout;
					// For example, a timeout of 5000 at time T sets the deadline to T+5000. The
					// finally block clears it whether the wait ends by notify, timeout or
					// interrupt.
					threadProcess.wait(timeout);
				} catch (InterruptedException e) {
					getLog().error("Erro ao alterar o estado da Thread para wait", e);
				} finally {
					maxWaitTimeout = 0;
				}			
			}
		}
	}

	@Override
	public void notifyService() {
		if (threadProcess != null) {
			synchronized (threadProcess) {
				try {
					getLog().info("Notificando thread " + getClass().getName());
					// Wakes at most one waiting thread. If the worker is not waiting at that
					// moment, the signal is lost.
					threadProcess.notify();
				} catch (Exception e) {
					getLog().error("Erro ao notificar Thread", e);
				}
			}
		}
	}
	
	@Override
	public void notifyServiceInternal() {
		if (isWatingExpiredService()) {
			synchronized (threadProcess) {
				try {
					threadProcess.notify();
				} catch (Exception e) {
					getLog().error("Erro ao notificar Thread", e);
				}
			}
		}
	}

	@Override
	public boolean isWatingService() {
		// Any WAITING or TIMED_WAITING state counts, including waits on other monitors.
		return (threadProcess != null && (threadProcess.getState().equals(
				Thread.State.TIMED_WAITING) || threadProcess.getState()
				.equals(Thread.State.WAITING)));
	}
	
	@Override
	public boolean isWatingExpiredService() {
		long maxWaitingTimeExpired = 0;
		if (maxWaitTimeout > 0) {
			maxWaitingTimeExpired = maxWaitTimeout + 10000; // acrescenta uma margem de 10 segundos para a thread acordar
		}
		return isWatingService() && maxWaitingTimeExpired > 0 && System.currentTimeMillis() > maxWaitingTimeExpired;
	}
	
}
