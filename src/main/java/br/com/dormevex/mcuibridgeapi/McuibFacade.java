package br.com.dormevex.mcuibridgeapi;

import br.com.dormevex.bridge.SessionLog;
import br.com.dormevex.bridge.ConnectedCallback;
import br.com.dormevex.bridge.SessionManager;
import br.com.dormevex.bridge.action.ActionDispatcher;
import br.com.dormevex.bridge.action.ActionDispatcher.ActionExecutor;
import br.com.dormevex.jatprotocols.amcuip.AmcuipFieldFormRecord;
import br.com.dormevex.jatprotocols.amcuip.AmcuipFieldMessageRecord;
import br.com.dormevex.jatprotocols.amcuip.AmcuipFieldParamRecord;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckClass;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckControlResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckFormOperationRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckFormOperationResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckMessageOperationRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckMessageOperationResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckMessageSendRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckMessageSendResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckParamOperationRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckParamOperationResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckPositionLastRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckPositionLastResponse;
import br.com.dormevex.jautorad.core.errors.AutoradBaseException;
import br.com.dormevex.jautorad.util.Clock;
import br.com.dormevex.jautorad.util.FileLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Static facade over the bridge session; every public call except getCurrentDate,
 * getMctParameters, getChecklist and setActionExecutor requires initialize() to have completed
 * first, or it throws McuibException with status 65534.
 */
public class McuibFacade
{
	// Constants
	public static final String   MCUIB_API_VERSION = "1.0.08";
	/**
	 * 1048576 bytes is 1 MiB per log file; with MCUIB_MAX_LOG_FILE_COUNT of 2 the facade log stays
	 * near 2 MiB on disk.
	 */
	public static final int      MCUIB_MAX_LOG_SIZE_BYTES     = 1048576;
	public static final int      MCUIB_MAX_LOG_FILE_COUNT     = 2;
	public static final int      MCUIB_DEFAULT_IPC_TIMEOUT_MS = 10000;
	public static final int      MCUIB_MIN_IPC_TIMEOUT_MS     = 1000;
	
	/**
	 * 	Class responsible for connecting to the MCU Bridge server and manage the packet communication
	 */
	private static SessionManager client;
	
	// Logging support
	static private FileLogger logger = null;
	/**
	 * Separate bit values so they can be OR-ed: 2 | 4 | 8 gives logFlags 14, enabling info, error
	 * and debug output.
	 */
	private static long infoLogFlag  = 2L;
	private static long errorLogFlag = 4L;
	private static long debugLogFlag = 8L;
	private static long logFlags     = (infoLogFlag | errorLogFlag | debugLogFlag);
	
	// Action support
	private static ActionDispatcher                    actionRegistry = new ActionDispatcher();
	/**
	 * Null until setActionExecutor is called; every dispatch path checks for null before
	 * forwarding.
	 */
	private static IMcuibActionExecutor                actionExecutor = null;
	
	/**
	 * Set only at the end of initialize() and cleared by terminate(); ensureInitialized checks
	 * this flag, not whether the client is connected.
	 */
	private static boolean      initialized = false;
	/**
	 * Cache filled by action 15; getMctParameters returns this same instance without querying the
	 * service.
	 */
	private static McuibMctParams     mctParams    = new McuibMctParams(); 
	/**
	 * Stores the last retrieved status from an action asynchronously called (waiting for updates)
	 */
	private static Object		statusLock = new Object();
	// 65535 while no status has been received
	private static int			lastStatus = 65535;
	
	// Static variables
	private static ConnectedCallback eventListener  = new ChecklistProvider();
	/**
	 * Registered for every action id (-1) during initialize(); runs on the dispatcher's thread, so
	 * the blocking calls made in case 15 happen there.
	 */
	private static ActionExecutor        actionListener = new ActionExecutor()
	{
		@Override public final void execute(int pActionId, Long pParam1, Long pParam2, String pParam3, String pParam4)
		{
			switch (pActionId)
			{
				// Action 15 stores its two parameters in slots 0x00 and 0x02, then fetches eight
				// parameters to fill the remaining MCT slots.
				case 15:
					ParamEntry[] params = new ParamEntry[] { 
						new ParamEntry(974, 2, ""),
						new ParamEntry(976, 2, ""),
						new ParamEntry(977, 2, ""),
						new ParamEntry(978, 2, ""),
						new ParamEntry(979, 2, ""),
						new ParamEntry(980, 2, ""),
						new ParamEntry(981, 2, ""),
						new ParamEntry(982, 2, "")
					};
					
					// Set param1 and param2
					mctParams.setValue(0x00, pParam1);
					mctParams.setValue(0x02, pParam2);
					
					// Query associated params
					List<ParamEntry> result = queryParameters(params);
					// Only records the service returned with status 0 are in the list, so slots
					// for failed parameters keep their previous value.
					for (int i = 0; i < result.size(); ++i)
					{
						// Throws NumberFormatException on a non-numeric value, which stops the
						// loop and skips the executor callback.
						long paramValue = Long.parseLong(result.get(i).paramValue);
						switch(result.get(i).paramNum)
						{
							case 974:
								mctParams.setValue(0x01, paramValue);
							break;
							
							case 976:
								mctParams.setValue(0x03, paramValue);
							break;
							
							case 977:
								mctParams.setValue(0x04, paramValue);
							break;
							
							case 978:
								mctParams.setValue(0x05, paramValue);
							break;
								
							case 979:
								mctParams.setValue(0x06, paramValue);
							break;
								
							case 980:
								mctParams.setValue(0x07, paramValue);
							break;
								
							case 981:
								mctParams.setValue(0x08, paramValue);
							break;
								
							case 982:
								mctParams.setValue(0x09, paramValue);
							break;
						}
					}
					
					if (actionExecutor != null)
					{
						actionExecutor.onActionReceived(pActionId, pParam1, pParam2, pParam3, pParam4);
					}
				break;
				
				case 18:
					// Seconds to milliseconds
					long actionTimeoutMs = ((pParam2 != null) ? pParam2.intValue() : 0) * 1000L;
					Clock.setOffset(actionTimeoutMs); 
					
					if (actionExecutor != null)
					{
						actionExecutor.onActionReceived(pActionId, pParam1, pParam2, pParam3, pParam4);
					}
				break;
				
				case 21:
					synchronized (statusLock)
					{
						// Unboxing throws NullPointerException if pParam1 is null. notifyAll wakes
						// fileOperation, which waits on this status.
						lastStatus = (int)(long)pParam1;
						statusLock.notifyAll();
					}
					
					if (actionExecutor != null)
					{
						actionExecutor.onActionReceived(pActionId, pParam1, pParam2, pParam3, pParam4);
					}
				break;
				
				default:
					if (actionExecutor != null)
					{
						actionExecutor.onActionReceived(pActionId, pParam1, pParam2, pParam3, pParam4);
					}
				break;
			}
		}
	};
	
	private static void log(long pLogLevel, String pLogText, Object ... pArgs)
	{
		if (logger != null)
		{
			// pLogText is a format string, so a literal '%' inside it must be escaped as "%%".
			logger.log(pLogLevel, String.format(pLogText, pArgs));
		}
	}
	
	private static void fail (String pExceptionText, int pStatusCode)
	{
		log(errorLogFlag, "Exception: %s    StatusCode: %d", pExceptionText, pStatusCode);
		// Unchecked exception: every caller of fail() stops here, so no code after a fail() call
		// runs.
		throw(new McuibException(pExceptionText, pStatusCode));
	}
	
	private static void ensureInitialized()
	{
		if (!initialized)
		{
			fail("The McuiBridge API was not initialized!", 65534);
		}
	}
	
	/**
	 * Sends pRequest and returns the reply only if its packet type equals pResponseType. Transport
	 * errors become status 65535, a null reply (timeout) 65533, a control response (255) its own
	 * status, and any other type 2.
	 */
	private static AmcuipPckClass exchange(AmcuipPckClass pRequest, int pResponseType)
	{
		AmcuipPckClass result = null;
		try
		{
			result = client.getPacketSender().send(pRequest);
		}
		catch(Throwable t)
		{
			log(errorLogFlag, AutoradBaseException.getStackTraceString(t));
			throw(new McuibException(t, 65535));
		}
		
		if(result==null)
		{
			fail("Timeout waiting service response!", 65533);
		}
		
		if(result.PacketType.get()!= pResponseType)
		{
			// 255: control response carrying an error status
			if (result.PacketType.get() == 255)
				fail("Response error!", ((AmcuipPckControlResponse)result).Status.get());
			else
				fail("Unknown service response!", 2);
		}

		return(result);
	}
	
	/**
	 * Reads the requested parameters in one request (operation 0). A global error throws; records
	 * that fail individually are left out, so the list can be shorter than pParams and must not be
	 * indexed by request position.
	 */
	private static List<ParamEntry> queryParameters(ParamEntry[] pParams)
	{
		AmcuipPckParamOperationRequest  req  = new AmcuipPckParamOperationRequest();
		List<ParamEntry>                result = new ArrayList<ParamEntry>();
		
		// Prepare query
		for(ParamEntry entry: pParams)
		{
			AmcuipFieldParamRecord record = new AmcuipFieldParamRecord();
			record.ParamNum. set(entry.paramNum);
			record.ParamType.set(entry.paramType);
			req.ParamRecList.add(record);
		}
		req.Flags1.Operation.set(0x00L);
	
		// Perform query
		AmcuipPckParamOperationResponse res = (AmcuipPckParamOperationResponse) exchange(req, 129);
	
		if (res.GlobalReqStatus.get() != 0)
		{
			fail("Error getting parameter value!", res.GlobalReqStatus.get());
		}
			
		for(AmcuipFieldParamRecord record: res.ParamRecList)
		{
			if (record.RequestStatus.get() == 0)
			{
				ParamEntry asRet = new ParamEntry();
				asRet.paramNum   = record.ParamNum.get();
				asRet.paramType  = record.ParamType.get();
				asRet.paramValue = record.ParamValue.getString();
				result.add(asRet);
			}
		}
		
		return result;
	}
	
	static String getParameterText(int pParamType, int pParamNum)
	{
		ParamEntry   entry  = new ParamEntry(pParamNum, pParamType, "");
		List<ParamEntry> result = queryParameters(new  ParamEntry[]{entry});
			
		// An empty result means the single parameter failed individually; it is turned into an
		// exception instead of being returned empty.
		if (result.size() != 1)
		{
			fail("Error getting parameter value!", 65535);
		}
			
		return (result.get(0).paramValue);
	}
	
	/**
	 * A value that cannot be parsed as a long returns 0 instead of throwing, so callers cannot
	 * tell 0 apart from unreadable text.
	 */
	private static long getParameterLong(int pParamType, int pParamNum)
	{
		String strValue = getParameterText(pParamType, pParamNum);
		try
		{
		    return Long.parseLong(strValue);
		}
		catch (NumberFormatException nfe)
		{
		    return 0;
		}
	}
	
	/**
	 * Writes all entries in one request with operation 1; only the global status is checked, and
	 * per-record statuses are not examined.
	 */
	private static void writeParameters(ParamEntry[] pParams)
	{
		AmcuipPckParamOperationRequest req = new AmcuipPckParamOperationRequest();
		
		for(ParamEntry entry: pParams)
		{
			AmcuipFieldParamRecord record = new AmcuipFieldParamRecord();
			record.ParamType. set(entry.paramType);
			record.ParamNum.  set(entry.paramNum);
			record.ParamValue.set(entry.paramValue);
			req.ParamRecList.add(record);
		}
		req.Flags1.Operation.set(0x01L);	
		
		// Perform query
		AmcuipPckParamOperationResponse res = (AmcuipPckParamOperationResponse) exchange(req, 129);
			
		if (res.GlobalReqStatus.get() != 0)
		{
			fail("Error adding/updating parameter!", res.GlobalReqStatus.get());
		}
	}

	private static void writeParameterText(int pParamType, int pParamNum, String pValue)
	{
		ParamEntry entry = new ParamEntry(pParamNum, pParamType, pValue);
		writeParameters(new ParamEntry[]{ entry });
	}
	
	private static void writeParameterNumber(int pParamType, int pParamNum, long pValue)
	{
		// The type argument is ignored and 2 is always written as the parameter type.
		writeParameterText(2, pParamNum, Long.toString(pValue));
	}
	
	static boolean dispatchAction(int pActionId, Long pParam1, Long pParam2, String pParam3, String pParam4)
	{
		// Returns false when the action can't be sent, and logs it; callers in this class ignore
		// that result.
		boolean result = ActionDispatcher.sendAction(actionRegistry.getSender(), true, pActionId, pParam1, pParam2, pParam3, pParam4);
		if (!result)
		{
			log(errorLogFlag, "ERROR: ActionId %d(param1: %d, param2: %d, param3: %s, param4: %s) can't be sent!",
								pActionId,
								((pParam1 == null) ? 0   : pParam1),
								((pParam2 == null) ? 0   : pParam2),
								((pParam3 == null) ? "" : pParam3),
								((pParam4 == null) ? "" : pParam4));
		}
		
		return(result);
	}
	
	private static boolean dispatchSimpleAction(int pActionId, Long pParam1)
	{
		return (dispatchAction(pActionId, pParam1, null, null, null));
	}
	
	/**
	 * Initializes the MCU Bridge library and enables logging.
	 * @param pLogPath Optional. If specified, API attempts to create an accessible log file at the directory specified.
	 */
	public static void initialize(final String pLogPath)
	{
		// Open logging
		if ((pLogPath == null) || (pLogPath.length() <= 0))
		{
			// An empty or null path turns logging off entirely; log() then discards every message.
			logger = null;
		}
		else
		{
			logger = new FileLogger();
			logger.setLogDir(pLogPath);
			logger.setBaseName("ATMcuibFacadeLog");
			
			logger.setMaxFiles(MCUIB_MAX_LOG_FILE_COUNT);
			logger.setMaxFileSize(MCUIB_MAX_LOG_SIZE_BYTES);
			logger.setEnabledFlags(logFlags);
		}
		
		// The session is created and connected on a separate thread, but join() blocks until that
		// thread ends, so initialize() is synchronous. An interrupt during join is swallowed and
		// initialization still completes.
		Thread t = new Thread(new Runnable()
		{
			@Override public void run()
			{
				// A later initialize() reuses the existing client and only reconnects if needed,
				// so handlers and callbacks are registered once.
				if (client == null)
				{
					client = new SessionManager();
					SessionLog.configure(logger, infoLogFlag, debugLogFlag, errorLogFlag);
					client.setTimeout(MCUIB_DEFAULT_IPC_TIMEOUT_MS);

					// This replaces the registry built in the field initializer; dispatchAction
					// gets its sender from whichever registry is current.
					actionRegistry = new ActionDispatcher();
					
					actionRegistry.registerExecutor(-1, actionListener);
					
					client.registerHandler(actionRegistry);
					client.setConnectedCallback(eventListener);
					
					client.connect();
				}
				else
				{
					if (!client.isConnected())
					{
						client.connect();
					}
				}
			}
		});
		
		t.start();
		
		try
		{
			t.join();
		}
		catch(InterruptedException err)
		{
		}
		
		log(infoLogFlag, "*** Mcuib API v%s initialized ***", MCUIB_API_VERSION);
		
	    initialized = true;
	}
	
	/**
	 * Releases MCU Bridge library resources.
	 * Once called, a subsequent "initialize" should be called to restart the library
	 */
	public static void terminate()
	{
		if (client != null)
		{
			client.disconnect();
		}
		else
		{
			log(errorLogFlag, "termintate(): McuiBridgeClient is null!");
		}
		
		initialized = false;
		// Wakes any fileOperation wait so it re-checks its status and timeout.
		synchronized (statusLock)
		{
			statusLock.notifyAll();
		}
		
		log(infoLogFlag, "McuibFacade terminated!");
	}
	
	/**
	 * Sets or unsets the listener that receives the actions sent by the service.
	 */
	public static void setActionExecutor(IMcuibActionExecutor pActionExecutor)
	{
		actionExecutor = pActionExecutor;
		log(infoLogFlag, IMcuibActionExecutor.class.getSimpleName() + " configured: " + actionExecutor);
	}
	
	public static void setIpcCommTimeoutMs(int pIpcCommTimeoutMs)
	{
		ensureInitialized();
		// Values below 1000 ms are raised to 1000; for example 200 becomes 1000.
		if (pIpcCommTimeoutMs < MCUIB_MIN_IPC_TIMEOUT_MS)
		{
			pIpcCommTimeoutMs = MCUIB_MIN_IPC_TIMEOUT_MS;
		}
		client.setTimeout(pIpcCommTimeoutMs);
	}
	
	/**
	 * Retrieves a list of forms available at the MCU Bridge.
	 * @param pGroupOnly Specifies whether the user wishes to get only the list of form "groups".
	 * @param pFormGroupCode Selects which group is wanted. Values not greater than 0 select no group.
	 * @param pFormType The form type wanted, used only when pGroupOnly is false.
	 * @return The list of forms
	 * @see McuibForm
	 */
	public static List<McuibForm> formList(boolean pGroupOnly, long pFormGroupCode, int pFormType)
	{
		AmcuipPckFormOperationRequest req  = new AmcuipPckFormOperationRequest();
		List<McuibForm> result = new ArrayList<McuibForm>();
		ensureInitialized();
		
		// Codes of 0 or less leave FormGroupCode unset, so no group filter is sent.
		if (pFormGroupCode > 0)
		{
			req.FormGroupCode.set(pFormGroupCode);
		}
		
		if (pGroupOnly)
		{
			req.Flags1.Operation.set(0L);
		}
		else
		{
			req.Flags1.Operation.set(1L);
			req.FormType. set(pFormType);
		}
		
	
		AmcuipPckFormOperationResponse res = (AmcuipPckFormOperationResponse) exchange(req, 130);
		
		for(AmcuipFieldFormRecord record: res.FormRecList)
		{
			McuibForm asRet = new McuibForm();
			asRet.setFormCode(record. FormCode.get());
			asRet.setFormReplyNum(record. FormReplyNum.get());
			asRet.setFormGroupCode(record. FormGroupCode.get());
			asRet.setFormNum(record. FormNum.get());
			asRet.setFormType(record. FormType.get());
			asRet.setFormVersion(record. FormVersion.get());
			asRet.setFormBody(record. FormBody.getString());
			
			result.add(asRet);
		}
		
		return(result);
	}
	
	/**
	 * Retrieves the messages the MCU has filtered by the specified filter
	 * @param pMsgCode Specifies a message id so that only a specific one is requested.
	 * @param pIsForward If the other parameters are not used, selects if forwarding or received messages are wanted.
	 * @param pMsgStatusNum If the other parameters are not used, selects the status messages are must be at.
	 * @return The list of requested messages.
	 * @see McuibMessage
	 */
	public static List<McuibMessage> messageList(long pMsgCode, boolean pIsForward, int pMsgStatusNum)
	{
		AmcuipPckMessageOperationRequest req  = new AmcuipPckMessageOperationRequest();
		List<McuibMessage> result = new ArrayList<McuibMessage>();
		ensureInitialized();
		
		// A nonzero code selects that message alone, and the forward/status filter is then not
		// sent.
		if (pMsgCode != 0)
		{
			req.MessageCode.set(pMsgCode);
		}
		else
		{
			req.Flags1.IsForward.set(pIsForward);
			req.MsgStatusNum.set(pMsgStatusNum);
		}
	
		AmcuipPckMessageOperationResponse res = (AmcuipPckMessageOperationResponse) exchange(req, 131);
		
		for(AmcuipFieldMessageRecord record: res.MessageRecList)
		{
			McuibMessage asRet = new McuibMessage();
			asRet.setMsgCode(record. MsgCode.get());
			asRet.setSubject(record. Subject.getString());
			asRet.setBody(record. Body.get());
			asRet.setCreatedTime(record. CreatedTime.get());
			asRet.setSendRcvdTime(record. SendReceivedTime.get());
			asRet.setMsgStatusNum(record. MsgStatusNum.get().shortValue());
			asRet.setLastStatusTime(record. LastStatusTime.get());
			asRet.setMsgSubtype(record. MsgSubtype.get());
			asRet.setMsgPriority(record. MsgPriority.get());
			asRet.setFormCode(record. FormCode.get());
			asRet.setGmn(record. Gmn.get());
			asRet.setOutOfBandFilename(record. OutOfBandFilename.getString());
			asRet.setSourceAddress(record. SourceAddress.get());
			asRet.setDestAddress(record. DestAddress.get());
			asRet.setReplyGmn(record. ReplyGmn.get());
			asRet.setIsForward(record.Flags1.IsForward.isSet());
			
			if (record.Flags1.HasPosition.isSet())
			{
				McuibPosition position = new McuibPosition();
				position.setSourceType(0);
				position.setLatitude(record. PosLatitude. get());
				position.setLongitude(record. PosLongitude. get());
				position.setPositionTime(record. PosTime. get());
				position.setSpeed(record. PosSpeed. get());
				// Heading arrives in hundredths of a degree; for example 4550 becomes 45.5.
				position.setHeading((float)record. PosHeading. get()/100);
				asRet.setPosition(position);
			}
			result.add(asRet);
		}
		
		return(result);
	}
	
	/**
	 * Adds a new message to be sent.
	 * On success, the message code returned by the service is stored in the given message.
	 * @param pMessage The message to send
	 */
	public static void messageSend(McuibMessage pMessage)
	{
		AmcuipPckMessageSendRequest req  = new AmcuipPckMessageSendRequest();
		ensureInitialized();
		
		// A null or empty subject leaves the field unset instead of sending an empty string.
		if(pMessage.getSubject() != null && pMessage.getSubject().length() != 0)
		{
			req.Subject.set(pMessage.getSubject());
		}
		
		// Calls the getters on pMessage without a null check, so a null message throws
		// NullPointerException.
		req.Body.           setBytes(pMessage. getBody());
		req.MsgSubtype.     set(pMessage. getMsgSubtype());
		req.MsgPriority.    set(pMessage. getMsgPriority());
		req.FormCode.       set(pMessage. getFormCode());
		req.TransmissionChannel.set(pMessage. getTransmissionChannel());
		req.TransmissionType.   set(pMessage. getTransmissionType());
		
		if(pMessage.getIsOutOfBandMsg())
			req.OutOfBandFilename.set(pMessage. getOutOfBandFilename());
	
		AmcuipPckMessageSendResponse res = (AmcuipPckMessageSendResponse) exchange(req, 132);
		
		if (res.RequestStatus.get() == 0)
		{
			pMessage.setMsgCode(res. MsgCode. get());
		}
		else
		{
			fail("Can't add message to send! MessageCode: "+pMessage.getMsgCode(), res.RequestStatus.get()); 
		}
	}
	
	/**
	 * Deletes an existing message from the database.
	 * @param pMessageCode The unique identifier of the message. \c McuibMessage.
	 */
	public static void messageDelete(long pMessageCode)
	{
		AmcuipPckMessageOperationRequest req  = new AmcuipPckMessageOperationRequest();
		ensureInitialized();
		
		req.Flags1.Operation.set(0x01L); // Delete
		req.MessageCode.set(pMessageCode);
	
		AmcuipPckMessageOperationResponse res = (AmcuipPckMessageOperationResponse) exchange(req, 131);
		
		if (res.GlobalReqStatus.get() != 0)
		{
			fail("Can't delete message! MessageCode: "+pMessageCode, res.GlobalReqStatus.get()); 
		}
		
	}
	
	/**
	 * Gets the quantity of messages satisfying the filter requirements.
	 * @param pIsForward If must be "forwarding" or "received" messages
	 * @param pMsgStatusNum The status the messages must be at
	 * @return The count of the messages of the database that satisfies the filter
	 */
	public static long messageCount(boolean pIsForward, int pMsgStatusNum)
	{
		AmcuipPckMessageOperationRequest req  = new AmcuipPckMessageOperationRequest();
		ensureInitialized();
		
		req.Flags1.Operation. set(0x03L); // Get count using given status
		req.Flags1.IsForward.set(pIsForward);
		req.MsgStatusNum.set(pMsgStatusNum);
		
	
		AmcuipPckMessageOperationResponse res = (AmcuipPckMessageOperationResponse) exchange(req, 131);
		// The status is not checked here, so the count is returned as the service reports it.
		return(res.MessageCount.get());
	}
	
	/**
	 * Marks a received message as being read.
	 * @param pMessageCode The unique identifier of the message.
	 */
	public static void messageSetAsRead(long pMessageCode)
	{
		AmcuipPckMessageOperationRequest req  = new AmcuipPckMessageOperationRequest();
		ensureInitialized();
		
		req.Flags1.Operation.set(0x02L); // set as read
		req.MessageCode.set(pMessageCode);
	
		AmcuipPckMessageOperationResponse res = (AmcuipPckMessageOperationResponse) exchange(req, 131);
		
		if (res.GlobalReqStatus.get() != 0)
		{
			fail("Can't set message as read! MessageCode "+pMessageCode, res.GlobalReqStatus.get()); 
		}
	}
	
	/**
	 * Gets the device which is being used for alternative communications.
	 * @return The device address
	 */
	public static long getAlternativeCommDeviceAddress()
	{
		ensureInitialized();
		return(getParameterLong(2, 1019));
	}
	
	/**
	 * Retrieves the last time a communication using the cellular modem took place.
	 * @return The time the communication took place.
	 * @see #getHasCellularSignal()
	 */
	public static Date getLastCellCommTime()
	{
		ensureInitialized();
		long commTime = getParameterLong(2, 962);
		// The parameter holds epoch seconds; 1000 becomes 1000000 ms. An unreadable value gives 0,
		// which maps to the epoch.
		return(new Date(commTime*1000));
	}
	
	/**
	 * Retrieves the last time a communication using the Satellite took place.
	 * @return The time the communication took place.
	 * @see #getHasSatelliteSignal()
	 */
	public static Date getLastSatCommTime()
	{
		ensureInitialized();
		long commTime = getParameterLong(2, 1024);
		return(new Date(commTime*1000));
	}
	
	/**
	 * Gets the poll timer of the device used for alternative communications.
	 * @return The value in seconds
	 */
	public static int getAltCommDevicePollIntervalS()
	{
		ensureInitialized();
		return((int)getParameterLong(2, 1015));
	}
	
	/**
	 * Sets the poll timer of the device used for alternative communications.
	 * @param pCommIntervalS The value in seconds
	 */
	public static void setAltCommDevicePollIntervalS(int pCommIntervalS)
	{
		ensureInitialized();
		writeParameterNumber(2, 1015, pCommIntervalS);
	}
	
	/**
	 * Gets current communication command mode.
	 * @return As defined at the \c ConnectionMode 
	 */
	public static int getCurrentCommMode()
	{
		ensureInitialized();
		return((int)getParameterLong(2, 985));
	}
	
	/**
	 * Gets the UC internal address
	 * @return The address
	 */
	public static long getUcAddress()
	{
		ensureInitialized();
		return(getParameterLong(1, 686));
	}

	/**
	 * Gets the service version
	 * @return Returns it as a string to prevent alphanumeric support errors
	 */
	public static String getServiceVersion()
	{
		ensureInitialized();
		return(getParameterText(1, 604));
	}
	
	/**
	 * Gets User Interface Version
	 * @return Returns it as a string to prevent alphanumeric support errors
	 */
	public static String getUIVersion()
	{
		ensureInitialized();
		return(getParameterText(1, 606));
	}
	/**
	 * The SSID of the WiFi AP the device is configured to use.
	 * @return The SSID
	 */
	public static String getWiFiSSID()
	{
		ensureInitialized();
		return(getParameterText(1, 218));
	}
	
	/**
	 * Changes the WiFi AP to which the device must connect.
	 * A null value is stored as an empty SSID.
	 * @param pWiFiSSID The SSID of the AP
	 */
	public static void setWiFiSSID(String pWiFiSSID)
	{
		ensureInitialized();
		if (pWiFiSSID == null)
		{
			pWiFiSSID = "";
		}
		writeParameterText(1, 218, pWiFiSSID);
		
		// When parameter 9 reads as mode 2 or 3, action 6 is sent with 2, then with 0 only for a
		// non-empty SSID. With an empty SSID, only the 2 is sent.
		int currCommMode = (int)getParameterLong(0, 9);
		if ((currCommMode == 3) || (currCommMode == 2))
		{
			dispatchSimpleAction(6, 2L);
			if (pWiFiSSID.length() != 0)
			{
				dispatchSimpleAction(6, 0L);
			}
		}
	}
	
	/**
	 * Tells whether the device is baptized.
	 * @return True if the device is baptized
	 */
	public static boolean getIsBaptized()
	{
		ensureInitialized();
		long isActiveFlag = getParameterLong(2, 986);
		
		return (isActiveFlag == 1);
	}
	
	/**
	 * Retrieves current time as a Date
	 * @return Date of the current data
	 */
	public static Date getCurrentDate()
	{
		return(Clock.now());
	}
	
	/**
	 * Describes if the device is in communication with a cell tower
	 * @return True if \c getLastCellCommTime is less than 5 minutes ago
	 * @see #getLastCellCommTime()
	 */
	public static boolean getHasCellularSignal()
	{
		ensureInitialized();
		long commTime = getParameterLong(2, 962);
		// Both times are in seconds; with a value of 1000 and a current time of 1250, the
		// difference is 250 and the result is true. An unreadable value of 0 always gives false.
		return ((Clock.now().getTime()/1000 - commTime) < 300);
	}
	
	/**
	 * Describes if the device is in communication with a satellite
	 * @return True if the satellite connection parameter is greater than 0
	 */
	public static boolean getHasSatelliteSignal()
	{
		ensureInitialized();
		return(getParameterLong(2, 987) > 0);
	}
	
	/**
	 * Erases all database.
	 */
	public static void resetDatabase()
	{
		// Message code 0 with the delete operation is used for the whole database.
		messageDelete(0);
	}
	
	/**
	 * Gets parameters from Mobile Configuration Table
	 * @return The cached parameters
	 */
	public static McuibMctParams getMctParameters()
	{
		// Return cached value
		return(mctParams);
	}
	
	/**
	 * Retrieves the last position of the given source type.
	 * @param pPosSourceType	The position source type
	 * @return The last position
	 */
	public static McuibPosition getPositionLast(int pPosSourceType)
	{
		McuibPosition result  = new McuibPosition();
		AmcuipPckPositionLastRequest  req  = new AmcuipPckPositionLastRequest();
		ensureInitialized();
		
		req.PosSourceType.set(pPosSourceType);
    	AmcuipPckPositionLastResponse res = (AmcuipPckPositionLastResponse) exchange(req, 133);

    	if (res.RequestStatus.get() != 0)
		{
			fail("Error getting position last value!", res.RequestStatus.get());
		}
		
        result.setAccuracy(res. Accuracy. get());
        result.setAging(res. Aging. get());
        result.setAltitude(res. Altitude. get());
        result.setHeading(res. Heading. get()/100f);
        result.setLastUpdTime(res. LastUpdateTime. get());
        result.setLatitude(res. Latitude. get());
        result.setLongitude(res. Longitude. get());
        result.setPositionTime(res. Time. get());
        result.setSourceType(res. SourceType. get());
        result.setSpeed(res. Speed. get());
		return(result);
	}
	
	/**
	 * Set/Unset the service tracing of actions
	 * @param pEnable Enable the log
	 * @param pMaxFileCount Maximum count of log files
	 * @param pMaxFileSize Maximum size of the log files
	 */
	public static void configServiceLog(boolean pEnable, int pMaxFileCount, long pMaxFileSize)
	{
		ensureInitialized();
		// Parameter numbers 2, 7 and 1 are written with type 0; enabling writes "65535" and
		// disabling writes "0".
		writeParameters(new ParamEntry[] 
		{
			new ParamEntry(2, 0, (pEnable ? "65535" : "0")),
			new ParamEntry(7, 0, Long.toString(pMaxFileCount)),
			new ParamEntry(1, 0, Long.toString(pMaxFileSize))
		});
	}
	
	/**
	 * Tells whether an update is available.
	 */
	public static boolean hasUpdate()
	{
		ensureInitialized();
		// True only when parameter 40000 reads exactly 3; an unreadable value reads as 0 and gives
		// false.
		return (getParameterLong(1, 40000) == 3);
	}
	
	/**
	 * Specifies the timeout the modem must wait before assuming a message has been sent.
	 * Only values from 10 to 30 seconds are accepted.
	 * @return Returns if the timeout value was set (in range)
	 */
	public static boolean setTimeoutSendCellularMsg(int pTimeoutSendSMSInSeconds)
	{
		ensureInitialized();
		boolean result = false;
		// Values outside 10..30 are rejected without writing and return false; the bounds are
		// inclusive.
		if ((pTimeoutSendSMSInSeconds >= 10) && (pTimeoutSendSMSInSeconds <= 30))
		{
			writeParameterNumber(2, 1013, pTimeoutSendSMSInSeconds);
			result = true;
		}
		return(result);
	}
	
	/**
	 * Retrieves the timeout the modem must wait before assuming a message has been sent.
	 * @return The timeout value
	 */
	public static int getTimeoutSendCellularMsg()
	{
		ensureInitialized();
		return((int)getParameterLong(2, 1013));
	}
	
	/**
	 * Copies files from the service files folder to a destination.
	 * @param pFiles The files to be copied.
	 * @param pOptions The copy options; bit 2 requests a zip file as destination.
	 * @param pDestination The copy destination. When a zip file is requested and it doesn't end in ".zip", "McuibApiFiles.zip" is appended.
	 * @param pTimeoutMs How much to wait for an operation complete. 0 doesn't wait.
	 */
	public static void fileOperation(int pFiles, int pOptions, String pDestination, int pTimeoutMs)
	{
		ParamEntry[] srcParams = new ParamEntry[]
		{
			new ParamEntry(11, 0, ""),
			new ParamEntry(10, 0, "")
		};
		String       searchPattern = "";
		ensureInitialized(); 
		
		// Zero options throws with status 17 before any query is made.
		if (pOptions == 0)
		{
			fail("No options selected!", 17);
		}
		
		List<ParamEntry> odResult = queryParameters(srcParams);
		// Fewer than two results means one of the path parameters failed, and get(0)/get(1) below
		// would no longer match 11 and 10.
		if (odResult.size() != srcParams.length)
		{
			fail("Can't consult files paths!", 16);
		}

		// Build search pattern
		if ((pFiles & 1) == 1)
		{
			String tmp = odResult.get(0).paramValue; 
			int    idx = tmp.lastIndexOf('.');
			
			// Strips the extension from the first path and matches its .txt siblings; for example
			// "svc.log" becomes "svc*.txt", and "svc" becomes "svc*.txt".
			searchPattern += ((idx >= 0) 		  ? (tmp.substring(0,idx) + "*.txt") : (tmp+"*.txt"));
		}
		if ((pFiles & 2) == 2)
		{
			// The separator joins the log pattern, when bit 1 produced one, to the database path.
			if (searchPattern.length() > 0)
			{
				searchPattern += "|";
			}
			searchPattern += odResult.get(1).paramValue;
		}
		
		synchronized(statusLock)
		{
			// Reset before dispatching so that a status from an earlier action 21 is not mistaken
			// for this operation's result.
			lastStatus = 65535;
		}
		
		long options = 0;
		if ((pOptions & 2) == 2)
		{
			options = 1;
			// pDestination must be non-null when bit 2 is set; the name is appended directly, so
			// the destination must already end with a separator.
			if (!pDestination.toLowerCase().endsWith(".zip"))
			{
				pDestination += "McuibApiFiles.zip";
			}
		}
		dispatchAction(20,0L,options,searchPattern,pDestination);
		
		if (pTimeoutMs != 0)
		{
			synchronized(statusLock)
			{
				long actionStartTimeMs = (System.nanoTime()/1000000);
				// Loops until action 21 sets a status other than 65535; 0 is success. A spurious
				// wakeup re-enters the loop with the remaining time recalculated.
				while (lastStatus == 65535)
				{
					if ((System.nanoTime()/1000000 - actionStartTimeMs) < pTimeoutMs)
					{
						long remainingMs = (pTimeoutMs - (System.nanoTime()/1000000 - actionStartTimeMs));
						try
						{
							statusLock.wait(remainingMs);
						}
						catch(InterruptedException err)
						{
							fail("Error copying files!", 65535);
						}
					}
					
					if (lastStatus == 65535)
					{
						// Uses a strict greater-than comparison, so at exactly the timeout it
						// loops once more. At that point the first check fails and no wait happens
						// before the next test.
						if ((System.nanoTime()/1000000 - actionStartTimeMs) > pTimeoutMs)
						{
							// timeout
							fail("Timeout executing file operation!", 65531);
						}
					}
					else if (lastStatus != 0)
					{
						fail("Error executing file operation!", 65535);
					}
				}
			}
		}
	}
	
	/**
	 * Checklist utilities
	 * @return A map of (name,value) tuples
	 */
	public static Map<String,String> getChecklist()
	{
		return(ChecklistProvider.buildChecklist());
	}
	
	/**
	 * Plain holder for number, type and text value; the default constructor leaves paramValue
	 * null.
	 */
	static final class ParamEntry
	{
		public int    paramNum;
		public int    paramType;
		public String paramValue;
		
		public ParamEntry()
		{
			paramNum   = 0;
			paramType  = 0;
			paramValue = null;
		}
		
		public ParamEntry(int pParamNum, int pParamType, String pParamValue)
		{
			paramNum   = pParamNum;
			paramType  = pParamType;
			paramValue = pParamValue;
		}
	}
	
	
}
