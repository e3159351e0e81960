/*
 * Serializable response contract carrying separate info, warning and error messages, each with its
 * own boolean check, plus an integer count set and read alongside them.
 */
package br.com.lorrono.comercial.client.communication.interfaces;

import java.io.Serializable;

public interface SaosResponseIntf extends Serializable {

	public String getMessageInfo();

	public void setMessageInfo(String message);

	public boolean isInfo();

	public String getMessageWarning();

	public void setMessageWarning(String message);

	public boolean isWarning();

	public String getMessageError();

	public void setMessageError(String message);

	public boolean isError();

	public int getQtdQos();

	public void setQtdQos(int qtdQos);

}
