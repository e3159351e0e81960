package br.com.dormevex.jautorad.util;

/** Threaded background task helper class. */
public abstract class BackgroundTask {
	/** Background worker thread. */
	final class LoopThread extends Thread {
		private BackgroundTask owner;

		public LoopThread(String threadName) {
			super(threadName);
			this.owner = BackgroundTask.this;
		}

		@Override
		public final void run() {
			// running is also set by start() before the thread begins, so a second start() or a
			// stop() sees true at once.
			owner.running = true;
			try {
				while (!owner.stopRequested) {
					//=========================================================
					// Tell owner thread is idling (waiting for I/O).
					synchronized (owner.idleLock) {
						owner.idle = true;
					}

					//=========================================================
					// Do the actual work.
					owner.doWork();

					//=========================================================
					// Tell owner thread is now working again.
					synchronized (owner.idleLock) {
						owner.idle = false;
					}
					
					//=========================================================
					// Sleep for the interval time. Note that 0 is a valid value.
					try {
						// A sleep of 0 loops straight back into doWork. An interrupt from stop()
						// ends the sleep early.
						if (owner.sleepMillis != 0) Thread.sleep(owner.sleepMillis);
					} catch (InterruptedException e) {
						// Woked up; was stop requested?
						if (owner.stopRequested) break;
					}
				}
			} finally {
				//=========================================================
				// Tell owner thread is no longer running.
				owner.running = false;
			}
		}
	};

	/** Background thread for the working loop. */
	private LoopThread thread;
	/** True if caller requested the thread to stop. */
	private volatile boolean stopRequested;
	/** True if the task is currently waiting for I/O. */
	private volatile boolean idle;
	/** True while the background thread is alive. */
	private volatile boolean running;
	/** Task to call doWork() at these intervals. */
	private volatile long sleepMillis = 0;
	/** Synch object. */
	private volatile Object idleLock = new Object();
	/** Background thread name. Can be used to identify and debug
	 * the task thread. */
	private String threadName = "TaskThread";


	/** Creates a new <code>BackgroundTask</code> object that does really
	 * nothing. Call {@link #start()
	 * start()} to actually make it do something. */
	public BackgroundTask() {
	}

	/** Creates a new <code>BackgroundTask</code> object.
	*   @param sleepMillis Milliseconds to pause between {@link #doWork() doWork()}
	*   	calls; 0 loops without pausing.
	*   @param threadName Assign a name to the task thread, for better
	*   	identification when debugging or analyzing thread dumps. */
	public BackgroundTask(long sleepMillis, String threadName) {
		this.sleepMillis = sleepMillis;
		this.threadName = threadName;
	}

	/** Override this method to implement the actual work carried out by
	 * this task. This method will be called automatically when the task
	 * is running.
	 * @see #requestStop() 
	 * @see #start()
	 * @see #stop()
	 * @see #stop(long) */
	protected abstract void doWork();

	/** Call this method to request the task to stop execution. This call
	*   is asynchronous; the task may still be running for a while after
	*   this request is made. Use {@link #stop(long) stop()} to do a soft
	*   or hard stop. Note that only {@link #doWork()} will be called automatically,
	*   once the task is started.	
	*   @see #start()
	*   @see #stop()
	*   @see #stop(long) */
	protected final void requestStop() {
		this.stopRequested = true;
	}
	
	/** Starts running the task. Calls {@link #doWork()} repeatedly
	 * until the tasks terminates or you call {@link #stop(long) stop()}.
	 * Note that only {@link #doWork()} will be called automatically,
	 * once the task is started.
	 * @see #requestStop()
	 * @see #stop()
	 * @see #stop(long)	 */
	public synchronized void start() {
		// Starts a new thread only when none is running; stopRequested is reset so a stopped task
		// can be restarted.
		if (!running) { 
			this.stopRequested = false;
			// start thread
			thread = new LoopThread(threadName);
			this.running = true;
			thread.start();
		}
	}

	/** Asks the task to stop, interrupts its thread and waits for it
	 * to end.
	 * @param timeoutMillis Max. number of milliseconds to wait for the task
	 *    	to stop.
	 * @see #requestStop()
	 * @see #start()
	 * @see #stop() */
	public synchronized void stop(long timeoutMillis) {
		if (running) {
			this.stopRequested = true;
			// The interrupt wakes the thread from sleep, so stop does not wait out sleepMillis.
			if (this.thread != null) this.thread.interrupt();
			try {
				// The wait is bounded; after the timeout the thread may still be running, and
				// running stays true.
				this.thread.join(timeoutMillis);
			} catch (InterruptedException e) {
			}
		}
	}

	/** Same as stop(Integer.MAX_VALUE) */
	public final synchronized void stop() {
		// Waits up to Integer.MAX_VALUE ms, which is about 24.8 days.
		stop(Integer.MAX_VALUE);
	}

	/** @return Returns the current status of the task. */
	public final synchronized boolean isRunning() {
		return this.running;
	}
}
