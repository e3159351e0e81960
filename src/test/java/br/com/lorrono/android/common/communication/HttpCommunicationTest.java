/*
 * Runs the common HTTP client against a JDK HttpServer on a loopback port picked at setup, and
 * separately starts the device-side HTTP server and sends a request to it. setUp points both
 * middleware URLs in AppConfig at the loopback server and sets a fixed ANDROID_ID. The handler
 * records each request's Action, Origem and Content-Type headers, decodes the body into the class
 * named by Class-Name, and answers according to modo. Tests change modo between calls to get a
 * success, an HTTP 500, an error message inside a 200 reply, and a reply without Class-Name.
 */
package br.com.lorrono.android.common.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.lorrono.android.common.communication.http.client.HttpCommunication;
import br.com.lorrono.android.common.communication.http.common.HttpSerializationImpl;
import br.com.lorrono.android.common.communication.http.server.HttpCommunicationServerToClientImpl;
import br.com.lorrono.android.common.communication.factory.ConnectionFactory;
import br.com.lorrono.android.common.communication.manager.CommunicationManager;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.exception.ResponseErrorServerCommunicationException;
import br.com.lorrono.android.common.serialization.ISerialization;
import br.com.lorrono.android.common.serialization.SerializationFormatConstants;
import br.com.lorrono.android.common.serialization.SerializationFormatFactory;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.qos.QosRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.qos.QosResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.GerarTokenRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.GerarTokenResponse;

/** O cliente HTTP do common contra um servidor em loopback, e o servidor HTTP do dispositivo. */
@RunWith(RobolectricTestRunner.class)
public class HttpCommunicationTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final ISerialization json = SerializationFormatFactory.getSerializationFor(SerializationFormatConstants.APP_JSON, "UTF-8");
	private HttpServer servidor;
	/** Modo da resposta do servidor: ok, 500, erro ou semClasse. */
	private volatile String modo = "ok";
	/**
	 * Filled on the server's thread, one entry per request in arrival order, and read by the test
	 * after enviar returns.
	 */
	private final List<String> acoes = new ArrayList<String>();
	/**
	 * Each entry is the Origem and Content-Type values joined by '|'.
	 */
	private final List<String> cabecalhos = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress when the
		// URL is built.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange troca) {
				try {
					responder(troca);
				} catch (Exception e) {
					// This override declares no checked exceptions, so failures are rethrown
					// wrapped in an unchecked one.
					throw new IllegalStateException(e);
				}
			}
		});
		servidor.start();
		// The client sends this id as the Origem header, as the first test checks.
		android.provider.Settings.Secure.putString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "DISP-TESTE");
		String url = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/middleware";
		// Both middleware targets point at the same server, so whichever one the client picks, the
		// request arrives here.
		AppConfig.getInstance(ctx).putString("TARGET_URL_MIDDLEWARE", url);
		AppConfig.getInstance(ctx).putString("TARGET_URL_MIDDLEWARE_WIFI", url);
		AppConfig.getInstance(ctx).commit();
	}

	@After
	public void tearDown() {
		// Stops immediately, allowing no delay for exchanges still in progress.
		servidor.stop(0);
	}

	private void responder(HttpExchange troca) throws Exception {
		// Class-Name tells which request class the JSON body is decoded into.
		String classe = troca.getRequestHeaders().getFirst("Class-Name");
		acoes.add(troca.getRequestHeaders().getFirst("Action"));
		cabecalhos.add(troca.getRequestHeaders().getFirst("Origem") + "|" + troca.getRequestHeaders().getFirst("Content-Type"));
		InputStream in = troca.getRequestBody();
		ByteArrayOutputStream corpo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1 or 0, collecting the whole body.
		for (int n = in.read(buf); n > 0; n = in.read(buf)) {
			corpo.write(buf, 0, n);
		}
		// The request is decoded before modo is checked, so even the 500 case needs a valid body
		// and Class-Name.
		Serializable req = json.unmarshall(new ByteArrayInputStream(corpo.toByteArray()), Class.forName(classe));
		SaosResponse resposta;
		if ("500".equals(modo)) {
			// A 500 reply goes out with a plain text body and no Class-Name header.
			enviar(troca, 500, null, "falhou".getBytes("UTF-8"));
			return;
		} else if (req instanceof QosRequest) {
			resposta = new QosResponse();
			// The QoS reply echoes the qtdQos value from the request.
			resposta.setQtdQos(((QosRequest) req).getQtdQos());
		} else {
			GerarTokenResponse token = new GerarTokenResponse();
			token.setToken("abc");
			// In erro mode the token is still set, but the response also carries an error message.
			if ("erro".equals(modo)) {
				token.setMessageError("sem acesso");
			}
			resposta = token;
		}
		byte[] saida = json.marshall(resposta, resposta.getClass()).getBytes("UTF-8");
		// semClasse drops only the Class-Name header; the status and body are the same as in a
		// success.
		enviar(troca, 200, "semClasse".equals(modo) ? null : resposta.getClass().getName(), saida);
	}

	private static void enviar(HttpExchange troca, int status, String classe, byte[] corpo) throws Exception {
		if (classe != null) {
			troca.getResponseHeaders().add("Class-Name", classe);
		}
		// The declared length is the body size, so the response is sent with a fixed length.
		troca.sendResponseHeaders(status, corpo.length);
		OutputStream out = troca.getResponseBody();
		out.write(corpo);
		out.close();
	}

	@Test
	public void enviarDevolveARespostaEFazOQos() throws Exception {
		// One GerarTokenRequest returns the token and puts three requests on the wire.
		GerarTokenResponse resposta = (GerarTokenResponse) CommunicationManager.getInstance().enviar(ctx, new GerarTokenRequest());
		assertEquals("abc", resposta.getToken());
		// a resposta vem com qtdQos 2: duas voltas de QoS
		assertEquals("[ENVIAR, QOS, QOS]", acoes.toString());
		// Only the first request's headers are checked: the device id from setUp and the JSON
		// content type.
		assertEquals("DISP-TESTE|application/json", cabecalhos.get(0));
	}

	@Test
	public void errosDoServidor() throws Exception {
		modo = "500";
		try {
			CommunicationManager.getInstance().enviar(ctx, new GerarTokenRequest());
			fail();
		} catch (CommunicationException e) {
			// An HTTP failure surfaces as a CommunicationException whose cause carries the status.
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("Http Error 500"));
		}
		modo = "erro";
		try {
			CommunicationManager.getInstance().enviar(ctx, new GerarTokenRequest());
			fail();
		} catch (ResponseErrorServerCommunicationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("sem acesso"));
		}
		modo = "semClasse";
		try {
			CommunicationManager.getInstance().enviar(ctx, new GerarTokenRequest());
			fail();
		} catch (CommunicationException e) {
			// A reply without Class-Name also ends in a CommunicationException, whose cause
			// reports no result.
			assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("Nenhum resultado"));
		}
	}

	@Test
	public void servidorDoDispositivoRecebeARequisicao() throws Exception {
		int porta;
		// Opens and closes a socket on port 0 to learn a free port for the device server.
		java.net.ServerSocket livre = new java.net.ServerSocket(0);
		porta = livre.getLocalPort();
		livre.close();
		HttpCommunicationServerToClientImpl servidorDispositivo = new HttpCommunicationServerToClientImpl(ctx, "127.0.0.1", porta);
		servidorDispositivo.startServer();
		try {
			String url = "http://127.0.0.1:" + porta + "/";
			HttpCommunication cliente = (HttpCommunication) ConnectionFactory.createConnectionClientToServer(url, url, 0).getCommunication();
			// The client is configured by hand: JSON marshalling, QoS round trips off, and
			// five-second connect and read timeouts.
			cliente.setMarshaller(new HttpSerializationImpl("application/json", "UTF-8"));
			cliente.setEnabledQos(false);
			cliente.setConnectTimeout(5000);
			cliente.setReadTimeout(5000);
			SaosResponse resposta = (SaosResponse) cliente.enviar(new GerarTokenRequest(), "SERVIDOR", "DISP", "id-1", false);
			// The device server answers at once with an info message rather than the result of the
			// request.
			assertEquals("Requisição delegada com sucesso..", resposta.getMessageInfo());
			// a requisição ficou na fila de recebidas para ser executada
			assertEquals(1, AppDBHelper.getInstance(ctx).getReadableDatabase()
					.rawQuery("SELECT * FROM LOG_COMUNIC_SERVIDOR WHERE IND_SITUAC_COMUNIC = 2", null).getCount());
		} finally {
			// Stopped in finally, so the port is released even when an assertion fails.
			servidorDispositivo.stopServer();
		}
	}
}
