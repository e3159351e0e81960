/*
 * Runs one packet link over a Device, framed by a delimiter byte on both ends. send() stamps a
 * request with a sequence number, writes it, and blocks on responseLock until readLoop stores the
 * reply with that number or timeoutMs passes. readLoop reads one record per call, hands replies to
 * the waiting sender, and passes every other packet to the RequestHandler. A failed write, a read
 * error or a closed device seen by checkConnection sets connectionLost, and with autoReconnect the
 * next readLoop closes, reopens and rewires the streams. Listener callbacks run on their own
 * threads.
 */
package br.com.dormevex.bridge;

import br.com.dormevex.jatprotocols.amcuip.AmcuipPckClass;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckControlResponse;
import br.com.dormevex.jatprotocols.amcuip.text.AmcuipTextAlt;
import br.com.dormevex.jatprotocols.amcuip.text.AmcuipTextOther;
import br.com.dormevex.jautorad.session.SessionBase;
import br.com.dormevex.jautorad.core.errors.AutoradBaseException;
import br.com.dormevex.jautorad.device.DelimitedReader;
import br.com.dormevex.jautorad.device.Device;
import br.com.dormevex.jautorad.service.errors.ServiceBaseException;

import java.io.OutputStream;

public class McuiBridgeSession extends SessionBase implements PacketSender {
	
	private volatile boolean autoReconnect = false;
	private volatile boolean connectionLost = false;
	
	/**
	 * Guards response and pendingSeq, which pass a reply from the reading thread to the thread
	 * blocked in send().
	 */
	private volatile Object responseLock = new Object();
	private volatile AmcuipPckClass response = null;
	/**
	 * Sequence number of the one request awaiting a reply; any reply with another number is
	 * dropped.
	 */
	private int pendingSeq = -1;
	
	private int sessionId = 0;
	private int sequenceNumber = 0;
	private int timeoutMs = 1000;
	private boolean reportErrors = true;
	
	SessionListener listener = null;
	
	private Device connection;
	private RequestHandler packetListener;
	private OutputStream output;
	private DelimitedReader reader;
	
	private McuiBridgeSession() { super(); }
	
	private McuiBridgeSession(Device connection, RequestHandler listener, int sessionId) { 
		super(0, String.format("%s #%d", McuiBridgeSession.class.getSimpleName(), sessionId));
		this.connection = connection;
		this.packetListener = listener;
		this.sessionId = sessionId;
		
		// The reader must exist before connect(), because connect() gives it the device input
		// stream; streams are wired only if the device is already open.
		this.reader = new DelimitedReader();
		this.connect();
		
		// One delimiter byte both opens and closes a frame.
		reader.setStartByte(AmcuipPckClass.PACKET_DELIMITER);
		reader.setEndByte(AmcuipPckClass.PACKET_DELIMITER);
		reader.enableDelimiter(true);
		reader.disableRepeat(false);
	}
	
	private void connect() {
		if ( this.connection.isOpen() ) {
			output = connection.getOutputStream();
			reader.setInputStream( connection.getInputStream() );
			if (listener != null) {
				// Running the callback on its own thread keeps listener code from stalling the
				// constructor, reconnects or shutdown.
				new Thread(SessionListener.class.getSimpleName()) {
					@Override
					public final void run() {
						listener.onSessionConnected(McuiBridgeSession.this);
					}
				}.start();
			}
		}
	}
	
	private void disconnect() {
		this.connection.close();
		if (listener != null) {
			new Thread(SessionListener.class.getSimpleName()) {
				@Override
				public final void run() {
					listener.onSessionDisconnected(McuiBridgeSession.this);
				}
			}.start();
		}
	}
	
	public McuiBridgeSession(Device connection, RequestHandler listener) {
		this(connection, listener, 0);
	}
	
	public final void enableAutoReconnect(boolean autoReconnect) { 
		this.autoReconnect = true;
	}
	
	public final void setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}
	
	public final void setListener(SessionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final synchronized void checkConnection() {
		// With autoReconnect, a closed device only flags the link so the next readLoop reopens it.
		if (autoReconnect && !this.connection.isOpen()) {
			this.connectionLost = true;
		}
		super.checkConnection();
	}

	@Override
	public final synchronized void shutdown(long timeoutMillis) {
		try {
			// Errors from disconnect() are swallowed so the final base shutdown still runs.
			super.shutdown(1); // short timeout before closing the connection
			try {
				disconnect();
			} catch(Exception ignore) {}
			super.shutdown(timeoutMillis); // complete the shutdown already disconnected
		} catch(Exception e) {
			SessionLog.logError(SessionLog.errorLevel, e, "ERROR %s [%d]: ", this.getClass().getSimpleName(), sessionId);
		}
	}
	
	public final boolean send2(AmcuipPckClass packet) {
		try {
			byte[] bytes = packet.format();
			SessionLog.logBytes(SessionLog.debugLevel, "SEND " + packet.getClass().getSimpleName() + 
					" [" + sessionId + "]: ", bytes);
			// Locking the stream keeps bytes from caller threads and from readLoop's control
			// responses from interleaving.
			synchronized (output) {
				output.write(bytes);
			}
		} catch(Exception e) {
			// Flags the link so readLoop reconnects when autoReconnect is on, then reports the
			// failure to the caller.
			connectionLost = true;
			throw new ServiceBaseException("Can't write on device!", e);
		}
		return true;
	}
	
	@Override
	public final AmcuipPckClass send(AmcuipPckClass packet) {
		AmcuipPckClass result = null;
		synchronized (responseLock) {
			response = null;
			// Sequence number cycles through 0..254; response is cleared and the expected number
			// recorded so a late reply to an earlier request is not taken as this one's.
			int seq = sequenceNumber++ % 255;
			// For example, the 256th call sees sequenceNumber 255 and sends 0.
			packet.SeqNumber.setInt(seq);
			pendingSeq = seq;
			send2(packet);
			// Milliseconds from nanoTime, so the timeout is not affected by wall-clock changes.
			long startTime = System.nanoTime() / 1000000;
			while (true) {
				if (response != null) {
					if (response != null)
						result = response;
					break;
				}
				try {
					// if there is still time to wait, wait for the missing time...
					if ( ((System.nanoTime() / 1000000) - startTime) < timeoutMs ) {
						long toWait = timeoutMs - ((System.nanoTime() / 1000000) - startTime);
						responseLock.wait(toWait);
					}
					if (response != null)
						return response;
					else {
						// Returns null on timeout or interrupt, so callers must treat null as no
						// reply.
						if (((System.nanoTime() / 1000000) - startTime) > timeoutMs)
							break;
					}
				} catch (InterruptedException e) { break; }
			}
		}
		return result;
	}

	@Override
	protected final void readLoop() {
		byte[] bytes = null;
		try {
			// Reconnect path: any failure here sleeps 250 ms and returns, so the next call tries
			// again.
			if ( this.autoReconnect && this.connectionLost ) {
				try {
					try {
						disconnect();
					} catch(Exception ignore) {
						SessionLog.log(SessionLog.errorLevel, "ERROR %s.execute() [%d]: %s", 
								this.getClass().getSimpleName(), sessionId,
								AutoradBaseException.getCauseChainString(ignore));
					}
					connection.connect();
					SessionLog.log(SessionLog.traceLevel, "McuiBridgeSession [%d] connected!", this.sessionId);
					connect();
					this.connectionLost = false;
					this.reportErrors = true;
				} catch (AutoradBaseException e) {
					// just show a few error messages
					if (reportErrors) {
						reportErrors = false;
						SessionLog.log(SessionLog.errorLevel, "ERROR %s [%d]: %s", 
								this.getClass().getSimpleName(), sessionId,
								AutoradBaseException.getCauseChainString(e));
					}
					try { Thread.sleep(250); } catch (InterruptedException ignore) {}
					return;
				}
			}
			bytes = this.reader.readRecord();
			// Null means no complete record was read on this call.
			if (bytes == null) return;
			AmcuipPckClass packet;
			try {				
				packet = AmcuipPckClass.createNew(bytes);
				SessionLog.logBytes(SessionLog.debugLevel, "RECV " + packet.getClass().getSimpleName() +
						" [" + sessionId + "]: ", bytes);
			} catch(Throwable t) {
				// Logs the raw bytes when parsing fails, then rethrows so the catches below pick
				// the handling.
				SessionLog.logBytes(SessionLog.debugLevel, "RECV  [" + sessionId + "]: ", bytes);
				throw t;
			}
			if (packet.getIsResponsePacket()) {
				synchronized (responseLock) {
					// notify wakes the sender blocked in send(), which holds this lock only while
					// not waiting.
					if (packet.SeqNumber.get().intValue() == pendingSeq) {
						response = packet;
						responseLock.notify();
					}
				}
			} else
				packetListener.handle(this, packet);
		} catch(AmcuipTextOther e) {
			// Answers the peer with a control response of status 2; its sequence number is not set
			// here.
			SessionLog.logBytes(SessionLog.debugLevel, "RECV [" + sessionId + "]: ", bytes);
			try {
				AmcuipPckControlResponse response = new AmcuipPckControlResponse();
				response.Status.setInt(2);
				send2(response);
			} catch(Throwable t) {
				SessionLog.log(SessionLog.errorLevel, "ERROR %s [%d]: %s", 
						this.getClass().getSimpleName(), sessionId, 
						AutoradBaseException.getCauseChainString(t));
			}
			return;
		} catch(AmcuipTextAlt e) {
			// Same handling as above but with status 3.
			SessionLog.logBytes(SessionLog.debugLevel, "RECV [" + sessionId + "]: ", bytes);
			try {
				AmcuipPckControlResponse response = new AmcuipPckControlResponse();
				response.Status.setInt(3);
				send2(response);
			} catch(Throwable t) {
				SessionLog.log(SessionLog.errorLevel, "ERROR %s [%d]: %s", 
						this.getClass().getSimpleName(), sessionId, 
						AutoradBaseException.getCauseChainString(t));
			}
			return;
		} catch (ServiceBaseException e) {
			// Without autoReconnect, the session is marked disconnected instead of being reopened.
			if (this.autoReconnect)
				connectionLost = true;
			else
				this.markDisconnected();
			SessionLog.log(SessionLog.errorLevel, "ERROR %s [%d]: %s", 
					this.getClass().getSimpleName(), sessionId, 
					AutoradBaseException.getCauseChainString(e));
		} catch(Throwable e) {
			if (this.autoReconnect)
				connectionLost = true;
			else
				this.markDisconnected();
			SessionLog.logError(SessionLog.errorLevel, e, "ERROR %s [%d]: %s", 
					this.getClass().getSimpleName(), sessionId, 
					AutoradBaseException.getCauseChainString(e));
		}
	}
}
