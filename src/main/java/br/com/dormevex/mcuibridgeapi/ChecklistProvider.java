/*
 * Builds a name-to-text status map for McuibFacade.getChecklist and dispatches action 14 whenever
 * the bridge reports a connection. Placeholder entries are fixed text, and the rest come from
 * facade parameter and position queries. Those queries need an initialized facade and throw
 * McuibException on failure, so no partial map is returned.
 */
package br.com.dormevex.mcuibridgeapi;

import br.com.dormevex.bridge.ConnectedCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class ChecklistProvider implements ConnectedCallback
{
		private static String formatDate (Date pToFormat)
		{
			return(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(pToFormat).toString());
		}
		
		public static Map<String,String> buildChecklist()
		{
			Map<String,String> result = new HashMap<String,String>();
			result.put("WiFiStatus"		 		  ,"não implementado");
			result.put("CellularStatus"	 		  ,"não implementado");
			result.put("CellularSignalLevel"	  ,"não implementado");
			// The boolean is encoded as "1" or "0" rather than true or false.
			result.put("HasSatelliteSignal"	   	  ,String.valueOf(((McuibFacade.getHasSatelliteSignal()) ? 1 : 0)));
			result.put("LastGpsPosDate"			  ,formatDate(McuibFacade.getPositionLast(0).getPositionTime()));
			// A parameter that is zero or not numeric parses as 0, so it formats as the epoch
			// start in the local time zone.
			result.put("LastCommSatellite"		  ,formatDate(McuibFacade.getLastSatCommTime()));
			result.put("LastCommCellular"	 	  ,formatDate(McuibFacade.getLastCellCommTime()));
			result.put("BattPowerPercent"		  ,"não implementado");
			result.put("BattPowerDescription"	  ,"não implementado");
			result.put("BattChargerState"		  ,"não implementado");
			result.put("GpsConfig"		, "não implementado");
			
			result.put("ServiceVersion"			  ,McuibFacade.getParameterText(1, 604));
			result.put("InterfaceVersion"		  ,McuibFacade.getParameterText(1, 606));
			result.put("DatabaseVersion"		  ,McuibFacade.getParameterText(1, 225));
			result.put("SOSystemVersion"  		  ,McuibFacade.getParameterText(1, 605));
			result.put("ServiceStatus"			  ,"não implementado");
			return(result);
		}

		@Override public void onConnected()
		{
			// Runs on each connection callback; the boolean result is dropped, though
			// dispatchAction logs a failed send.
			McuibFacade.dispatchAction(14, Long.MAX_VALUE, 60*1L, null, null);
		}
}
