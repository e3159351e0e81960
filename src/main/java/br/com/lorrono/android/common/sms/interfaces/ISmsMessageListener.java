package br.com.lorrono.android.common.sms.interfaces;

public interface ISmsMessageListener {

	void messageReceived(String text);

	void messageTrasmissionError(int msgCode, int resultCode, String desc);

	void messageTrasmitted(boolean deliveryConfirm, int msgCode);

	void messageSent(int msgCode);
}
