/*
 * Mutable holder that pairs a request class name with a command class name and an integer log
 * operation id. The names are plain strings, not Class objects. The no-argument constructor leaves
 * them null and the id at 0.
 */
package br.com.lorrono.android.common.communication.command;

public class CommandClient {

	private String requestClassName;
	private String commandClassName;
	private int logIdOperation;

	public CommandClient() {
	}

	public CommandClient(String requestClassName, String commandClassName, int logIdOperation) {
		this.requestClassName = requestClassName;
		this.commandClassName = commandClassName;
		this.logIdOperation = logIdOperation;
	}

	public String getRequestClassName() {
		return requestClassName;
	}

	public void setRequestClassName(String requestClassName) {
		this.requestClassName = requestClassName;
	}

	public String getCommandClassName() {
		return commandClassName;
	}

	public void setCommandClassName(String commandClassName) {
		this.commandClassName = commandClassName;
	}

	public int getLogIdOperation() {
		return logIdOperation;
	}

	public void setLogIdOperation(int logIdOperation) {
		this.logIdOperation = logIdOperation;
	}
}
