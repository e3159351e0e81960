package br.com.lorrono.android.common.database.script;

/** Falha na execução de um script SQL. */
public class ScriptExecutionInfo {

	private final String fileName;
	private final Throwable exception;

	public ScriptExecutionInfo(String fileName, Throwable exception) {
		this.fileName = fileName;
		this.exception = exception;
	}

	public String getFileName() {
		return fileName;
	}

	public Throwable getException() {
		return exception;
	}
}
