package br.com.lorrono.android.common.communication.http.server.nanohttpd;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * Adaptador do servidor HTTP embarcado (org.nanohttpd 2.3.1) para as formas que o servidor do
 * dispositivo usa.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

	public NanoHTTPD(String hostname, int port) {
		super(hostname, port);
	}

	public NanoHTTPD(int port) {
		super(port);
	}

	public void makeSecure(SSLServerSocketFactory sslServerSocketFactory) {
		makeSecure(sslServerSocketFactory, null);
	}

	/** Fábrica SSL a partir de um keystore PKCS12 guardado em res/raw. */
	public static SSLServerSocketFactory makeSSLSocketFactory(Context context, Integer rawKeystore, char[] password) throws IOException {
		try {
			KeyStore keystore = KeyStore.getInstance("PKCS12");
			InputStream in = context.getResources().openRawResource(rawKeystore);
			try {
				keystore.load(in, password);
			} finally {
				in.close();
			}
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(keystore, password);
			return makeSSLSocketFactory(keystore, keyManagerFactory);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** O conteúdo já vem compactado quando o cliente pede, então não é compactado de novo. */
	@Override
	protected boolean useGzipWhenAccepted(fi.iki.elonen.NanoHTTPD.Response r) {
		return false;
	}

	/** Resposta de tamanho fixo. */
	public static class Response extends fi.iki.elonen.NanoHTTPD.Response {

		public Response(IStatus status, String mimeType, InputStream data) {
			super(status, mimeType, data, tamanho(data));
		}

		public Response(IStatus status, String mimeType, String text) {
			this(status, mimeType, new ByteArrayInputStream(text.getBytes(Charset.forName("UTF-8"))));
		}

		private static long tamanho(InputStream data) {
			try {
				return data.available();
			} catch (IOException e) {
				return -1;
			}
		}
	}
}
