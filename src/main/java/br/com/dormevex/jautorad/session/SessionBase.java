package br.com.dormevex.jautorad.session;

import br.com.dormevex.jautorad.util.BackgroundTask;

/**
 * Base of a session that reads its link on a background thread: each turn of the loop calls
 * {@link #checkConnection()} and then {@link #readLoop()}, until {@link #shutdown(long)} or a
 * fatal error ({@link #markDisconnected()}) ends it.
 */
public abstract class SessionBase extends BackgroundTask {

	/** True when a fatal error ended the session. */
	private volatile boolean disconnected = false;

	public SessionBase() {
		super();
	}

	public SessionBase(long sleepMillis, String threadName) {
		super(sleepMillis, threadName);
	}

	/** Reads and handles the next record of the link. */
	protected abstract void readLoop();

	@Override
	protected final void doWork() {
		checkConnection();
		// checkConnection may have marked the session disconnected. In that case the read is
		// skipped, so a fatal error ends the turn with no further read.
		if (!disconnected) readLoop();
	}

	/** Called before each read; subclasses check the link here. */
	public synchronized void checkConnection() {
	}

	@Override
	public synchronized void start() {
		// Cleared before the loop starts, so a session ended by a fatal error can be started again
		// and the new loop never sees the old flag.
		this.disconnected = false;
		super.start();
	}

	/** Stops the reader loop, waiting at most <code>timeoutMillis</code> for it to end. */
	public synchronized void shutdown(long timeoutMillis) {
		requestStop();
		stop(timeoutMillis);
	}

	/** Ends the session after a fatal read error. */
	protected void markDisconnected() {
		// Set before the stop request, so isConnected reports false at once, even while the loop
		// is still finishing its current turn.
		this.disconnected = true;
		requestStop();
	}

	/** @return true while the reader loop runs and no fatal error ended it. */
	public boolean isConnected() {
		return isRunning() && !disconnected;
	}
}
