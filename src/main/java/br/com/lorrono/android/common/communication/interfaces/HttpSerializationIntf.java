/*
 * Converts Serializable objects to and from a stream or a String for HTTP bodies, with the
 * expected class given on each call. Some overloads take an explicit content type and charset. The
 * format and charset properties expose the serializer's own settings, which CommunicationManager
 * fills from configuration when it builds HttpSerializationImpl.
 */
package br.com.lorrono.android.common.communication.interfaces;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public interface HttpSerializationIntf {

	void marshall(Serializable object, Class objectClass, OutputStream output) throws Exception;

	String marshall(Serializable object, Class objectClass) throws Exception;
	
	void marshall(Serializable object, Class objectClass, OutputStream output, String contentType, String charset) throws Exception;

	Serializable unmarshall(InputStream input, Class objectClass) throws Exception;

	Serializable unmarshall(String xml, Class objectClass) throws Exception;
	
	Serializable unmarshall(InputStream input, Class objectClass, String contentType, String charset) throws Exception;
	
	Serializable unmarshall(String xml, Class objectClass, String contentType, String charset) throws Exception;
	
	String marshall(Serializable object, Class objectClass, String contentType, String charset) throws Exception;

	String getFormat();

	void setFormat(String format);

	String getCharset();

	void setCharset(String charset);
}
