/*
 * Holds one McuiBridgeSession over a socket transport aimed at port 2828 on the local host. It
 * sends incoming packets to registered ActionHandlers chosen by packet type, and sends outgoing
 * packets through a shared PacketSender that retries. Session connect events are passed to an
 * optional ConnectedCallback. The handlers map is locked on itself both when handlers are
 * registered and when packets are dispatched.
 */
package br.com.dormevex.bridge;

import br.com.dormevex.bridge.action.ActionHandler;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckClass;
import br.com.dormevex.jautorad.device.SocketDevice;
import br.com.dormevex.jautorad.service.errors.ServiceBaseException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/*!
* \brief Manager of Session objects interacting with MCUI.
*/
public final class SessionManager {
	
	/** Maximum wait for the reader loop to end on disconnect. */
	private static final long DISCONNECT_TIMEOUT_MS = 2000;

	/**
	 * Number of send attempts per packet. The constructor sets it to 1 and nothing shown changes
	 * it, so each send currently makes a single attempt.
	 */
	private int retryCount;
	private ConnectedCallback connectedCallback;
	private McuiBridgeSession session;
	private SocketDevice transport;
	private RequestHandler packetHandler;
	private PacketSender packetSender;
	private SessionListener sessionListener;
	/**
	 * ActionHandlers keyed by their action id, which is matched against each incoming packet's
	 * type. Code must hold this map's monitor to read or change it.
	 */
	private Map<Integer, ActionHandler> handlers;

	public SessionManager() {
		this.retryCount = 1;
		this.transport = new SocketDevice();
		this.handlers = new HashMap<Integer, ActionHandler>();
		this.connectedCallback = null;
		
		// Scans the handlers in map order, runs the first whose key equals the packet type and
		// then stops. A packet with no matching handler is silently dropped.
		this.packetHandler = new RequestHandler() {
			@Override
			public final void handle(McuiBridgeSession session, AmcuipPckClass packet) {
				synchronized(handlers) {
					for (Map.Entry<Integer, ActionHandler> entry : handlers.entrySet()) {
						// The Short packet type is widened to int and compared with the unboxed
						// Integer key, so packet type 5 matches key 5.
						if (entry.getKey() == ((Short)packet.PacketType.getValue()).intValue()) {
							try {
								entry.getValue().handle(session, packet);
							} catch (Throwable ex) {
								// A handler failure is only logged and never rethrown, so one
								// faulty handler does not break the caller's receive path.
								SessionLog.logError(SessionLog.errorLevel, ex, "Error executing RequestManager for AmcuipPacketType %d!", packet.PacketType.getValue());
							}
							break;
						}
					}
				}
			}			
		};
		
		this.packetSender = new PacketSender() {
			@Override
			public final AmcuipPckClass send(AmcuipPckClass packet) {
				ServiceBaseException lastException = null;
				AmcuipPckClass result = null;

				int attempts = retryCount;
				// The do-while always makes at least one attempt, even when retryCount is 0 or
				// negative. With retryCount 3, a null first reply and a packet on the second,
				// session.send is called twice.
				do {
					try {
						result = session.send(packet);
					}
					catch (ServiceBaseException e) {
						lastException = e;
					}
				} while (--attempts > 0 && result == null);
				
				// With no result, the exception from the latest failing attempt is rethrown. If
				// every attempt returned null without throwing, null is returned.
				if (result == null && lastException != null) {
					throw lastException;
				}
				return result;
			}		
		};
		
		this.sessionListener = new SessionListener() {
			@Override
			public final void onSessionDisconnected(McuiBridgeSession session) {
				try {
					if (connectedCallback != null) {
						// the callback has no disconnection event, nothing is forwarded
						ConnectedCallback callback = connectedCallback;
					}
				} catch (Exception ex) {
					SessionLog.logError(SessionLog.errorLevel, ex, "ERROR %s: executing onAfterSessionDisconnected() event!", getClass().getSimpleName());
				}
			}
			@Override
			public final void onSessionConnected(McuiBridgeSession session) {
				try {
					if (connectedCallback != null) {
						connectedCallback.onConnected();
					}
				} catch (Exception ex) {
					// Exceptions thrown by the user callback are logged here and never reach the
					// session.
					SessionLog.logError(SessionLog.errorLevel, ex, "ERROR %s: executing onAfterSessionConnected() event!", getClass().getSimpleName());
				}
			}
		};

		this.session = new McuiBridgeSession(transport, packetHandler);
		try {
			this.transport.setRemotePort(2828);
			// If the local host cannot be resolved, the later steps in this try, including
			// auto-reconnect and the listener, are skipped.
			this.transport.setRemoteAddress(InetAddress.getLocalHost());
			this.transport.setSoTimeout(0);

			this.session.enableAutoReconnect(true);
			this.session.setListener(sessionListener);

		} catch (UnknownHostException e) { }
	}
	
	public final void setTimeout(int timeoutMS) {
		this.session.setTimeoutMs(timeoutMS);
	}
	
	public final void setConnectedCallback(ConnectedCallback connectedCallback) {
		this.connectedCallback = connectedCallback;
	}
	
	public final void connect() {
		session.start();
	}
	
	public final void disconnect() {
		session.shutdown(DISCONNECT_TIMEOUT_MS);
	}
	
	public final boolean isConnected() {
		return session.isConnected();
	}

	public final void registerHandler(ActionHandler handler) {
		synchronized(handlers) {
			// The sender is attached before the handler is stored, so the handler can reply as
			// soon as it can be dispatched. A second handler with the same action id replaces the
			// first.
			handler.setSender(packetSender);
			handlers.put(handler.getActionId(), handler);
		}
	}
	
	public final PacketSender getPacketSender() {
		return packetSender;
	}

}
