package br.com.lorrono.android.common.communication.http.common;

import br.com.lorrono.android.common.communication.interfaces.HttpSerializationIntf;
import br.com.lorrono.android.common.serialization.ISerialization;
import br.com.lorrono.android.common.serialization.SerializationFormatFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Implementação padrão de {@link HttpSerializationIntf} para serialização
 * padrão do sistema baseado no Httpcomm.
 */
public class HttpSerializationImpl implements HttpSerializationIntf {

	private ISerialization<?,?> serializer;
	private String format;
	private String charset;
	
	/**
	 * Aceita o formato e a codificação para ser utilizado na leitura
	 * do objeto.
	 * @param format formato do objeto (Json, TextXml ou ByteArray). 
	 * (Utilizar constantes em {@linkplain SerializationFormatFactory}).
	 * @param charset codificação do objeto ("utf-8", "iso8859-1", etc).
	 */
	public HttpSerializationImpl(String format, String charset) {
		// Format and charset are not checked here. They are first used when a serializer is
		// requested.
		this.format = format;
		this.charset = charset;
	}

	@Override
	public String getFormat() {
		return format;
	}

	@Override
	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public String getCharset() {
		return charset;
	}

	@Override
	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public void marshall(Serializable object, Class type, OutputStream output) throws Exception {
		ISerialization<?,?> serializer = getSerializer();
		serializer.marshall(object, type, output);
	}

	@Override
	public String marshall(Serializable object, Class type) throws Exception {
		ISerialization<?,?> serializer = getSerializer();
		return serializer.marshall(object, type);
	}

	@Override
	public void marshall(Serializable object, Class type,
			OutputStream output, String format, String charset) throws Exception {
		ISerialization<?,?> serializer = getSerializer(format, charset);
		serializer.marshall(object, type, output);
	}

	@Override
	public String marshall(Serializable object, Class type, String format,
			String charset) throws Exception {
		ISerialization<?,?> serializer = getSerializer(format, charset);
		return serializer.marshall(object, type);
	}

	@Override
	public Serializable unmarshall(InputStream is, Class type) throws Exception {
		ISerialization<?,?> serializer = getSerializer();
		Serializable response = serializer.unmarshall(is, type);
		return response;
	}

	@Override
	public Serializable unmarshall(InputStream input, Class type, String format,
			String charset) throws Exception {
		ISerialization<?,?> serializer = getSerializer(format, charset);
		Serializable response = serializer.unmarshall(input, type);
		return response;
	}

	@Override
	public Serializable unmarshall(String content, Class type) throws Exception {
		ISerialization<?,?> serializer = getSerializer();
		Serializable response = serializer.unmarshall(content, type);
		return response;
	}

	@Override
	public Serializable unmarshall(String content, Class type, String format,
			String charset) throws Exception {
		ISerialization<?,?> serializer = getSerializer(format, charset);
		Serializable response = serializer.unmarshall(content, type);
		return response;
	}

	/**
	 * Retorna o serializador do formato e codificação desta instância,
	 * criando-o na primeira chamada.
	 */
	private ISerialization<?,?> getSerializer() throws Exception {
		// Built from format and charset on first use and then kept. A later setFormat or
		// setCharset does not replace it, so the overloads without explicit format keep the
		// original serializer.
		if (serializer == null) {
			serializer = SerializationFormatFactory.getSerializationFor(getFormat(), getCharset());
		}

		return serializer;
	}

	/**
	 * Cria um novo serializador para o formato e a codificação informados.
	 */
	private ISerialization<?,?> getSerializer(String format, String charset) throws Exception {
		// The explicit-format overloads get a fresh serializer on every call and never touch the
		// cached one.
		ISerialization<?,?> serializer = SerializationFormatFactory.getSerializationFor(format, charset);
		return serializer;
	}
}
