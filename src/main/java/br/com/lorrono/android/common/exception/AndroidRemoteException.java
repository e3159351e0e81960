package br.com.lorrono.android.common.exception;

/** Erro vindo de um processo remoto, com as mensagens que ele trouxe. */
public class AndroidRemoteException extends BaseException {

	private static final long serialVersionUID = 1L;

	private final String[] messages;

	public AndroidRemoteException(String... messages) {
		super(messages != null && messages.length > 0 ? messages[0] : null);
		this.messages = messages;
	}

	public String[] getMessages() {
		return messages;
	}
}
