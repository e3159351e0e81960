package br.com.lorrono.android.common.sms.interfaces;

public interface ISmsMessageFilter {

	boolean accept(String phoneNumber, String messageText);
}
