package br.com.lorrono.android.common.communication.http.server;

import android.content.Context;

import br.com.lorrono.android.common.communication.command.CommandClientManager;
import br.com.lorrono.android.common.communication.constants.CommunicationConstants;
import br.com.lorrono.android.common.communication.http.server.nanohttpd.NanoHTTPD;
import br.com.lorrono.android.common.communication.interfaces.ServerIntf;
import br.com.lorrono.android.common.communication.manager.CommunicationManager;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.serialization.ISerialization;
import br.com.lorrono.android.common.serialization.SerializationFormatFactory;
import br.com.lorrono.android.common.util.ExceptionTools;
import br.com.lorrono.android.common.util.GzipUtil;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.android.common.util.NumberUtil;
import br.com.lorrono.android.common.util.StringUtil;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * Answers HTTP requests whose headers describe a serialized SaosRequestIntf. The reply is a
 * serialized SaosResponse in the same content type and charset, gzipped when the request was.
 */
public class HttpCommunicationServerToClientImpl extends NanoHTTPD implements ServerIntf {

	//log manager
	private LogManager log;
	
	private Context context;

	/**
	 * @param context
	 * @param ip
	 * @param port
	 */
	public HttpCommunicationServerToClientImpl(Context context, String ip, int port) {
		super(ip, port);
		this.context = context;
	}

	/**
	 *
	 * @param context
	 * @param port
	 */
	public HttpCommunicationServerToClientImpl(Context context, int port) {
		super(port);
		this.context = context;
	}

	/*
	 * #################################################################
	 * Metodos de recurso propios (privados)
	 * #################################################################
	 */
	
	/**
	 * Recupera e garante um log manager
	 * @return
	 */
	private LogManager getLog(){
		if(this.log == null){
			this.log = LogManager.getLogger(HttpCommunicationServerToClientImpl.class);
		}
		return this.log;
	}
	
	/*
	 * #################################################################
	 * Metodos de ServerIntf
	 * #################################################################
	 */

	/**
	 * Configura o servidor para SSL usando o keystore PKCS12 informado.
	 * @param resKeystorePkcs12 recurso do keystore PKCS12
	 * @param password senha do keystore
	 */
	public void configureSSL(Integer resKeystorePkcs12, String password) throws CommunicationException {
		try {
			// A null password throws NullPointerException here, which the catch below also wraps
			// in CommunicationException.
			SSLServerSocketFactory ssf = makeSSLSocketFactory(context, resKeystorePkcs12, password.toCharArray());
			makeSecure(ssf);
		} catch (Exception e) {
			throw new CommunicationException("Erro ao configurar porta SSL para o servidor Http.", e);
		}
	}

	/**
	 * Recupera o cabeçalho da requisição (Http Header) de acordo com o nome do campo
	 * especificado. Caso o cabecalho não exista, será disparada uma exceção de validação {@linkplain IllegalArgumentException}.
	 * @param headerName
	 * @return
	 */
	private String getRequiredHeader(String headerName, Map<String,String> headers) throws IllegalArgumentException {
		// Lookup is by exact key, and every header name used in this class is lowercase.
		String headerValue = (String) headers.get(headerName);

		headerValue = StringUtil.getNullFieldString(headerValue);
		if (headerValue == null) {
			throw new IllegalArgumentException("O atributo " + headerName + " não foi definido no cabeçalho Http.");
		}
		
		return headerValue;
	}

	/**
	 * Recupera o cabeçalho opcional da requisição; retorna null se não existir.
	 */
	private String getHeader(String headerName, Map<String,String> headers) throws IllegalArgumentException {
		String headerValue = (String) headers.get(headerName);

		headerValue = StringUtil.getNullFieldString(headerValue);

		return headerValue;
	}
	
	/**
	 * Ação que será executada na requisição Http.
	 * @return
	 */
	private Action getActionHeader(Map<String,String> headers) throws IllegalArgumentException {
		String actionValue = getRequiredHeader("action",  headers);
		
		try {
			// valueOf is case-sensitive, so only "ENVIAR" is accepted. Any other value gets a
			// message listing the actions, e.g. "[ENVIAR,]".
			Action action = Action.valueOf(actionValue);
			return action;
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder();
			sb.append("Nenhum método definido para a ação ");
			sb.append(actionValue + "." + "\n");
			
			sb.append("Ações disponíveis ");
			sb.append("[");
			for (Action act : Action.values()) {
				sb.append(act.name());
				sb.append(",");
			}
			sb.append("]");
			
			throw new IllegalArgumentException(sb.toString());
		}
	}
	
	
	/**
	 * Verifica se o encoding do conteúdo do cabeçalho Http (Http header)
	 * é do tipo gzip.
	 * @param httpEncoding valor da chave "content-encoding"
	 * ou "accept-encoding" do cabeçalho Http (Http header).
	 * @return
	 */
	protected boolean isGzipEncoding(String httpEncoding) {
		// Matches gzip anywhere in the value, ignoring case, so an accept-encoding such as "gzip,
		// deflate" also counts.
		boolean result = (httpEncoding != null) && httpEncoding.toLowerCase().contains("gzip");
		return result;
	}

	/**
	 * Retorna o tipo do parâmetro {@linkplain InputStream} que será utilizado
	 * para se ler o conteúdo da requisição Http. Caso o encoding seja gzip,
	 * envolve o input do cliente com {@linkplain GZIPInputStream}.
	 *
	 * @param httpEncoding campo "content-encoding" ou "accept-encoding" do cabeçalho Http.
	 * @param is conteúdo da requisição
	 * @param contentLength tamanho do conteúdo; se positivo, o conteúdo é lido por completo antes
	 * @return
	 * @throws IOException
	 */
	protected InputStream getRealInputStream(String httpEncoding, InputStream is, int contentLength)
	    throws IOException {

		// ler exatamente contentLength bytes para a memoria
		if(contentLength > 0){
			// With a positive length, exactly that many bytes are buffered so the readers below
			// stop at the end of the body. With zero or less, the session stream is read directly.
			byte[] data = getBytesFromInputStream(is, contentLength);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			is = bais;
		}

		InputStream result;
		if (isGzipEncoding(httpEncoding)) {
			result = new GZIPInputStream(is);
		} else {
			result = new DataInputStream(is);
		}

		return result;
	}

	protected byte[] getBytesFromInputStream(InputStream is, int length) throws IOException {
		int remaining = length;
		int numRead = 0;
		// Each read asks for at most min(8192, remaining). For example, 20000 bytes take at least
		// three reads: 8192, 8192 and 3616.
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// A read of -1 ends the loop early. remaining then stays above zero and the check below
		// reports a short body.
		while (remaining > 0 && (numRead = is.read(buffer, 0, Math.min(buffer.length, remaining))) >= 0) {
			out.write(buffer, 0, numRead);
			remaining -= numRead;
		}

		if (remaining != 0) {
			throw new IOException("Não foi possível realizar a leitura completa da cadeia de bytes.");
		}

		return out.toByteArray();
	}

	/*
	 * #################################################################
	 * Metodos de HttpCommunicationServerToClientImpl
	 * #################################################################
	 */

	@Override
	public void initialize() throws CommunicationException {
	}

	@Override
	public void startServer() throws CommunicationException {
		try {
			start();
		} catch (Exception e) {
			throw new CommunicationException(e);
		}
	}

	@Override
	public void stopServer()
		throws CommunicationException {
		try {
			stop();
		} catch (Exception e) {
			throw new CommunicationException(e);
		}
	}

	@Override
	public String getHost() {
		return CommunicationManager.getInstance().getCurrentHost(context);
	}

	@Override
	public SaosResponseIntf enviar(SaosRequestIntf requisicao, String origem, String destino, String idRequisicao, boolean connectedDesktop) throws CommunicationException {
		SaosResponse saosResp = new SaosResponse();

		try{
			// The request is only queued at normal priority. The response reports that it was
			// delegated, not its outcome.
			CommandClientManager.getInstance().addRequest(CustomApplication.getContext(), requisicao, CommunicationConstants.PRIORIDADE_NORMAL);
			saosResp.setMessageInfo("Requisição delegada com sucesso..");
			getLog().debug("Requisição delegada com sucesso..");
		}
		catch(Exception e){
			String msg = "Erro ao delegar requisição para o gerenciador de command: " + e.getClass().getName() + " - " + e.getMessage();
			saosResp.setMessageError(msg);
			getLog().error(msg, e);
		}

		return saosResp;
	}

	@Override
	public Response serve(IHTTPSession session) {
		SaosResponseIntf outObj = null;

		//recuperar o conteudo da requisicao
		String contentType	= null;
		String inHttpEncoding = null;
		String inHttpCharset = null;

		try {
			//recuperar o tipo de encoding
			inHttpEncoding = StringUtil.getNullFieldString(session.getHeaders().get("content-encoding"));
			// content-encoding takes precedence and accept-encoding is the fallback. The same
			// value decides whether the body is unzipped and whether the reply is zipped.
			if (inHttpEncoding == null) {
				inHttpEncoding = StringUtil.getNullFieldString(session.getHeaders().get("accept-encoding"));
			}

			//recuperar a codificacao da string
			inHttpCharset = StringUtil.getNullFieldString(session.getHeaders().get("content-charset"));
			if (inHttpCharset == null) {
				// Without content-charset, utf-8 is used for both reading the request and writing
				// the reply.
				inHttpCharset = "utf-8";
			}

			int contentLength = NumberUtil.getNullFieldInteger(session.getHeaders().get("content-length"));

			//recuperar o tipo do conteudo
			contentType	= getRequiredHeader("content-type", session.getHeaders());
			//recuperar o nome da classe do pacote
			String className = getRequiredHeader("class-name", session.getHeaders());

			Class<?> typeClass;
			try {
				Class<?> parentType = (Class<?>) SaosRequestIntf.class;
				// The named class is loaded first and then checked. Only subtypes of
				// SaosRequestIntf go on to be unmarshalled.
				typeClass = Class.forName(className);
				if (!parentType.isAssignableFrom(typeClass)) {
					throw new Exception("Classe precisa ser do tipo " + SaosRequestIntf.class.getName() + ".");
				}
			} catch (ClassNotFoundException e) {
				throw new Exception("Classe " + className + " inexistente.");
			}

			//recuperar o valor da origem desse processamento
			String origem = getRequiredHeader("origem", session.getHeaders());
			//recuperar o valor do destino desse processamento
			String destino = getRequiredHeader("destino", session.getHeaders());
			//recuperar o valor do identificador do processamento
			String idRequisicao = getRequiredHeader("idrequisicao", session.getHeaders());
			//recuperar a acao dessa requisicao
			Action action = getActionHeader(session.getHeaders());
			// recuperar saber se o desktopServer esta conectado ao autoServer
			boolean connectedDesktop =  Boolean.parseBoolean( session.getHeaders().get("connecteddesktop") );
			
			// The body is read only after every required header has been validated, so a header
			// error leaves it unread.
			InputStream isReader = getRealInputStream(inHttpEncoding, session.getInputStream(), contentLength);

			//recuperar o serializador
			ISerialization<?, ?> serializer = SerializationFormatFactory.getSerializationFor(contentType, inHttpCharset);
			SaosRequestIntf inObj = (SaosRequestIntf) serializer.unmarshall(isReader, (Class) typeClass);

			// ENVIAR is the only action. A new Action without a branch here leaves outObj null,
			// and the check below turns that into an error reply.
			if(action.equals(Action.ENVIAR)){
				SaosResponseIntf saosResp = enviar(inObj, origem, destino, idRequisicao, connectedDesktop);
				outObj = saosResp;
			}

			//validar o resultado
			if (outObj == null) {
				throw new Exception("Nenhum resultado foi retornado da requisição.");
			}
		} catch (Exception e) {
			//detectar exceptions customizadas
			Throwable cause = (e instanceof CommunicationException ? ((CommunicationException) e).getCause() : e);

			//a resposta nao pode ser null
			if (outObj == null) {
				outObj = new SaosResponse();
			}

			String stackTrace = ExceptionTools.getStackTraceAsString(cause);
			outObj.setMessageError("Erro na leitura do pacote Http no Servidor" + "\n"
					+ stackTrace);

			getLog().error("Erro ao processar pacote Http no Servidor", cause);
		}

		//gerar a resposta
		Response response = null;
		try {
			//serializar o pacote
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// The reply is serialized with the request's content type and charset, so the client
			// reads it back with the same format.
			ISerialization<?, ?> serializer = SerializationFormatFactory.getSerializationFor(contentType, inHttpCharset);
			serializer.marshall(outObj, outObj.getClass(), baos);
			byte[] content = baos.toByteArray();

			//verificar se o conteúdo da resposta deve ser compactado
			if (isGzipEncoding(inHttpEncoding)) {
				content = GzipUtil.compress(content);
			}

			ByteArrayInputStream bais = new ByteArrayInputStream(content);
			// The status is OK even when outObj carries an error, so clients must check the
			// response's error message. Only a failure to write the reply gives INTERNAL_ERROR.
			response = new Response(NanoHTTPD.Response.Status.OK, contentType, bais);
			// Class-Name tells the client which type to unmarshall the reply into.
			response.addHeader("Class-Name", outObj.getClass().getName());
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder();
			sb.append("Erro na escrita do pacote Http no Servidor");
			if(e!=null){
				sb.append("\n");
				sb.append(ExceptionTools.getStackTraceAsString(e));
			}
			// This error body is plain text, neither serialized nor compressed, regardless of the
			// request headers.
			response = new Response(NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain", sb.toString());
		}

		return response;
	}

	/**
	 * Constant names are matched exactly against the "action" header.
	 */
	private enum Action {
		ENVIAR
	}
}
