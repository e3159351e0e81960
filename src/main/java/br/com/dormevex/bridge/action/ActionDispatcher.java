/*
 * Handles incoming action request packets and sends outgoing ones. handle() answers each request
 * at once with a status-0 control response that echoes its sequence number, then queues one task
 * per matching registered executor. A consumer thread drains the queue; it starts when work
 * arrives and exits when the queue is empty, and it runs each task on a new thread when
 * parallelExecution is set. sendAction builds a request and returns true only if the reply has
 * status 0.
 */
package br.com.dormevex.bridge.action;

import br.com.dormevex.bridge.McuiBridgeSession;
import br.com.dormevex.bridge.PacketSender;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckActionRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckClass;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckControlResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ActionDispatcher extends ActionHandler {
	
	/**
	 * Keyed by action id; key -1 receives every action. Access is synchronized on the map itself.
	 */
	private Map<Integer, ActionExecutor> executors = new HashMap<Integer, ActionExecutor>();
	private ActionQueue queue = new ActionQueue();
	
	private volatile boolean parallelExecution = true;

	public ActionDispatcher() {
		super(0);
	}

	@Override
	public final void handle(McuiBridgeSession bridgeSession, AmcuipPckClass packet) {
		// send confirmation...
		AmcuipPckControlResponse response = new AmcuipPckControlResponse();
		AmcuipPckActionRequest request = (AmcuipPckActionRequest) packet;
		// The acknowledgement goes out before any executor runs, so the peer's wait never covers
		// execution time.
		response.SeqNumber.setValue(packet.SeqNumber.getValue());
		response.Status.setInt(0);
		bridgeSession.send2(response);
		
		// enqueue a new ActionTask (request, executor)
		synchronized(executors) {
			// For example, with executors under 5 and -1, a request for action 5 queues two tasks
			// and one for 7 queues one.
			for (Map.Entry<Integer, ActionExecutor> entry : executors.entrySet())
				if (entry.getKey() == ((Short) request.ActionId.getValue()).shortValue() || entry.getKey() == -1)
					queue.enqueue( new ActionTask(request, entry.getValue()) );
		}
	}
	
	public static boolean sendAction(PacketSender sender, boolean sync, int actionId, Long param1, Long param2, String param3, String param4) {
		AmcuipPckActionRequest request = new AmcuipPckActionRequest();
		request.ActionId.setInt(actionId);
		// check if there are any parameters...
		if (param1 != null) request.Param1.setValue(param1);
		if (param2 != null) request.Param2.setValue(param2);
		if (param3 != null) request.Param3.setString(param3);
		if (param4 != null) request.Param4.setString(param4);
		
		AmcuipPckControlResponse response = null;
		try {
			// An exception and a timeout both leave response null, so both return false.
			response = (AmcuipPckControlResponse) sender.send(request);
		} catch(Exception ignore) {}
		
		return response != null && ((Integer) response.Status.getValue()).intValue() == 0;
	}
	
	public final void registerExecutor(int actionId, ActionExecutor executor) {
		if (executor == null)
			throw new NullPointerException("The ActionExecutor can't be null!");
		synchronized(executors) {
			// A second registration for the same id replaces the first.
			executors.put(actionId, executor);
		}
	}
	
	final class ActionQueue implements Runnable {
		private ActionDispatcher owner = ActionDispatcher.this;
		private Thread consumer = null;
		private BlockingQueue<ActionTask> pending = new LinkedBlockingQueue<ActionTask>();
		
		public final void enqueue(ActionTask request) {
			try {
				pending.put(request);
				// The put happens before this check, and run() clears consumer under the same lock
				// after an empty poll, so a task added at that moment still gets a new consumer.
				synchronized (this) {
					if (consumer == null || !consumer.isAlive()) {
						consumer = new Thread(this, "ActionExecutorConsumer");
						consumer.start();
					}
				}
			} catch (InterruptedException ignore) {}
		}
		
		@Override
		public final void run() {
			while (true) {
				ActionTask task;
				synchronized (this) {
					task = pending.poll();
					if (task == null) {
						consumer = null;
						break;
					}
				}
				// In parallel mode each task gets its own thread; otherwise tasks run one at a
				// time on the consumer, in arrival order.
				if (owner.parallelExecution)
					new Thread(task, "ActionExecutor: " + task.getRequest().ActionId.getValue()).start();
				else
					task.run();
			}
		}
	}
	
	final class ActionTask implements Runnable {
		private AmcuipPckActionRequest request;
		private ActionExecutor executor;
		
		public ActionTask(AmcuipPckActionRequest request, ActionExecutor executor) {
			this.request = request;
			this.executor = executor;
		}
		
		@Override
		public final void run() {
			if (executor != null) {
				// Each flag decides whether a parameter is passed or replaced by null.
				Long param1 = (!request.Flags1.hasParam1.isSet()) ? null : (Long) request.Param1.getValue();
				Long param2 = (!request.Flags1.hasParam2.isSet()) ? null : (Long) request.Param2.getValue();
				String param3 = (!request.Flags1.hasParam3.isSet()) ? null : request.Param3.getString();
				String param4 = (!request.Flags1.hasParam4.isSet()) ? null : request.Param4.getString();
				executor.execute(((Short) request.ActionId.getValue()).shortValue(), param1, param2, param3, param4);
			}
		}
		
		public final AmcuipPckActionRequest getRequest() {
			return this.request;
		}
	}
	
	// parameters not present in the request are passed as null
	public interface ActionExecutor {
		void execute(int actionId, Long param1, Long param2, String param3, String param4);
	}
}
