/*
 * Callback that receives an action id plus two nullable numbers and two strings.
 */
package br.com.dormevex.mcuibridgeapi;

public interface IMcuibActionExecutor {

	void onActionReceived(int p_paramId, Long p_param1, Long p_param2, String p_param3,
		String p_param4);
}
