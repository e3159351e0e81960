/*
 * STAND-IN: the satellite terminal's bridge service app and the onboard terminal behind it.
 * The real service runs on the vehicle's device and relays to the terminal; neither can be had
 * here. This small server takes its place on this machine: it listens on TCP port 2828 (at
 * InetAddress.getLocalHost(), where SessionManager looks for it), speaks AMCUIP through the
 * project's own packet classes and keeps what it is sent: messages, parameters and forms; it
 * holds a last position and can raise an action toward the app.
 */
package stubs.bridge;

import br.com.dormevex.jatprotocols.amcuip.AmcuipFieldFormRecord;
import br.com.dormevex.jatprotocols.amcuip.AmcuipFieldMessageRecord;
import br.com.dormevex.jatprotocols.amcuip.AmcuipFieldParamRecord;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckActionRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckClass;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckControlResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckFormOperationRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckFormOperationResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckMessageOperationRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckMessageOperationResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckMessageSendRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckMessageSendResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckParamOperationRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckParamOperationResponse;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckPositionLastRequest;
import br.com.dormevex.jatprotocols.amcuip.AmcuipPckPositionLastResponse;
import br.com.dormevex.jautorad.device.DelimitedReader;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class McuiBridgeStandIn implements Closeable {

	public static final int PORTA = 2828;

	/** Uma mensagem guardada pelo terminal. */
	public static final class Mensagem {
		public long codigo;
		public String assunto = "";
		public byte[] corpo = new byte[0];
		public boolean encaminhada;
		public int status;
		public int subtipo;
		public int prioridade;
		public long codigoFormulario;
		public int canal;
		public Date criacao = new Date();
		public Date ultimoStatus = new Date();
	}

	/** Um formulario do terminal. */
	public static final class Formulario {
		public long codigoGrupo;
		public long codigo;
		public int numero;
		public int tipo;
		public String corpo;
	}

	private final Map<Long, Mensagem> mensagens = new LinkedHashMap<Long, Mensagem>();
	private final Map<Integer, String> parametros = new LinkedHashMap<Integer, String>();
	private final List<Formulario> formularios = new ArrayList<Formulario>();
	/** Acoes recebidas do app, na ordem: {id, param1, param2, param3, param4}. */
	private final List<Object[]> acoesRecebidas = new CopyOnWriteArrayList<Object[]>();
	private long proximoCodigo = 1;
	private int seq = 0;

	/** Ultima posicao: graus em milionesimos (com sinal), velocidade, rumo em centesimos de grau. */
	private int latitude, longitude, velocidade, rumo;
	private Date horaPosicao = new Date(0);

	private ServerSocket servidor;
	private volatile Socket cliente;
	private volatile OutputStream saida;

	public McuiBridgeStandIn() {
	}

	public synchronized void setParametro(int numero, String valor) {
		parametros.put(numero, valor);
	}

	public synchronized String getParametro(int numero) {
		return parametros.get(numero);
	}

	public synchronized void setPosicao(int latitude, int longitude, int velocidade, int rumo, Date hora) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.velocidade = velocidade;
		this.rumo = rumo;
		this.horaPosicao = hora;
	}

	public synchronized void addFormulario(Formulario formulario) {
		formularios.add(formulario);
	}

	public synchronized Map<Long, Mensagem> getMensagens() {
		return new LinkedHashMap<Long, Mensagem>(mensagens);
	}

	public List<Object[]> getAcoesRecebidas() {
		return acoesRecebidas;
	}

	/** Comeca a escutar; uma conexao por vez, como o servico do terminal. */
	public void iniciar(InetAddress endereco, int porta) throws IOException {
		servidor = new ServerSocket();
		servidor.setReuseAddress(true);
		servidor.bind(new InetSocketAddress(endereco, porta));
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				aceitar();
			}
		}, "McuiBridgeStandIn");
		t.setDaemon(true);
		t.start();
	}

	private void aceitar() {
		while (!servidor.isClosed()) {
			try {
				Socket s = servidor.accept();
				cliente = s;
				saida = s.getOutputStream();
				DelimitedReader leitor = new DelimitedReader();
				leitor.setStartByte(AmcuipPckClass.PACKET_DELIMITER);
				leitor.setEndByte(AmcuipPckClass.PACKET_DELIMITER);
				leitor.setInputStream(s.getInputStream());
				try {
					while (true) {
						byte[] registro = leitor.readRecord();
						if (registro == null) continue;
						AmcuipPckClass resposta = tratar(AmcuipPckClass.createNew(registro));
						if (resposta != null) enviar(resposta);
					}
				} catch (RuntimeException fimDaConexao) {
					saida = null;
					s.close();
				}
			} catch (IOException e) {
				saida = null;
			}
		}
	}

	private void enviar(AmcuipPckClass pacote) throws IOException {
		OutputStream out = saida;
		if (out == null) throw new IOException("Sem conexao com o app");
		synchronized (out) {
			out.write(pacote.format());
			out.flush();
		}
	}

	/** Envia uma acao ao app (por exemplo 0 = mensagem recebida, 7 = batismo). */
	public void dispararAcao(int acao, Long param1, Long param2, String param3, String param4) throws IOException {
		AmcuipPckActionRequest req = new AmcuipPckActionRequest();
		req.ActionId.setInt(acao);
		if (param1 != null) req.Param1.setValue(param1);
		if (param2 != null) req.Param2.setValue(param2);
		if (param3 != null) req.Param3.setString(param3);
		if (param4 != null) req.Param4.setString(param4);
		synchronized (this) {
			req.SeqNumber.setInt(seq++ % 255);
		}
		enviar(req);
	}

	/** Uma mensagem chega ao terminal pelo satelite: fica nao lida e o app e avisado (acao 0). */
	public long receberMensagem(String assunto, String corpo) throws IOException {
		Mensagem m = new Mensagem();
		m.assunto = assunto;
		m.corpo = corpo.getBytes(java.nio.charset.Charset.forName(AmcuipPckClass.AMCUIP_DEFAULT_CHARSET));
		m.status = 3; // NOT_READ
		synchronized (this) {
			m.codigo = proximoCodigo++;
			mensagens.put(m.codigo, m);
		}
		dispararAcao(0, m.codigo, null, null, null);
		return m.codigo;
	}

	synchronized AmcuipPckClass tratar(AmcuipPckClass pacote) throws IOException {
		AmcuipPckClass resposta;
		if (pacote instanceof AmcuipPckActionRequest) {
			resposta = tratarAcao((AmcuipPckActionRequest) pacote);
		} else if (pacote instanceof AmcuipPckParamOperationRequest) {
			resposta = tratarParametros((AmcuipPckParamOperationRequest) pacote);
		} else if (pacote instanceof AmcuipPckFormOperationRequest) {
			resposta = tratarFormularios((AmcuipPckFormOperationRequest) pacote);
		} else if (pacote instanceof AmcuipPckMessageOperationRequest) {
			resposta = tratarMensagens((AmcuipPckMessageOperationRequest) pacote);
		} else if (pacote instanceof AmcuipPckMessageSendRequest) {
			resposta = tratarEnvio((AmcuipPckMessageSendRequest) pacote);
		} else if (pacote instanceof AmcuipPckPositionLastRequest) {
			resposta = tratarPosicao();
		} else {
			// respostas do app (confirmacoes das acoes enviadas) nao tem resposta
			return null;
		}
		resposta.SeqNumber.setValue(pacote.SeqNumber.getValue());
		return resposta;
	}

	private AmcuipPckClass tratarAcao(AmcuipPckActionRequest req) {
		final int acao = req.ActionId.get();
		acoesRecebidas.add(new Object[] { acao,
				req.Flags1.hasParam1.isSet() ? req.Param1.get() : null,
				req.Flags1.hasParam2.isSet() ? req.Param2.get() : null,
				req.Flags1.hasParam3.isSet() ? req.Param3.getString() : null,
				req.Flags1.hasParam4.isSet() ? req.Param4.getString() : null });
		if (acao == 20) {
			// Operacao de arquivo: o resultado vem depois, na acao 21 (0 = sucesso)
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(50);
						dispararAcao(21, 0L, null, null, null);
					} catch (Exception ignore) {
					}
				}
			}).start();
		}
		AmcuipPckControlResponse res = new AmcuipPckControlResponse();
		res.Status.setInt(0);
		return res;
	}

	private AmcuipPckClass tratarParametros(AmcuipPckParamOperationRequest req) {
		AmcuipPckParamOperationResponse res = new AmcuipPckParamOperationResponse();
		final boolean escrita = req.Flags1.Operation.getValue() == 1;
		for (AmcuipFieldParamRecord registro : req.ParamRecList) {
			AmcuipFieldParamRecord r = new AmcuipFieldParamRecord();
			int numero = registro.ParamNum.get();
			r.ParamNum.set(numero);
			r.ParamType.set(registro.ParamType.get());
			if (escrita) {
				parametros.put(numero, registro.ParamValue.getString());
			} else if (parametros.containsKey(numero)) {
				r.ParamValue.set(parametros.get(numero));
			} else {
				r.RequestStatus.set(1); // parametro desconhecido
			}
			res.ParamRecList.add(r);
		}
		return res;
	}

	private AmcuipPckClass tratarFormularios(AmcuipPckFormOperationRequest req) {
		AmcuipPckFormOperationResponse res = new AmcuipPckFormOperationResponse();
		final boolean porTipo = req.Flags1.Operation.getValue() == 1;
		final long grupo = req.Flags1.Bit3.isSet() ? req.FormGroupCode.get() : 0;
		final List<Long> listados = new ArrayList<Long>();
		for (Formulario f : formularios) {
			if (grupo > 0 && f.codigoGrupo != grupo) continue;
			if (porTipo && f.tipo != req.FormType.get()) continue;
			// a lista de grupos tem um registro por grupo
			if (!porTipo && listados.contains(f.codigoGrupo)) continue;
			listados.add(f.codigoGrupo);
			AmcuipFieldFormRecord r = new AmcuipFieldFormRecord();
			r.FormGroupCode.set(f.codigoGrupo);
			if (porTipo) {
				r.FormCode.set(f.codigo);
				r.FormNum.set(f.numero);
				r.FormType.set(f.tipo);
				r.FormBody.set(f.corpo);
			}
			res.FormRecList.add(r);
		}
		return res;
	}

	private AmcuipPckClass tratarMensagens(AmcuipPckMessageOperationRequest req) {
		AmcuipPckMessageOperationResponse res = new AmcuipPckMessageOperationResponse();
		final int operacao = (int) req.Flags1.Operation.getValue();
		res.Flags1.Bit0.set(operacao);
		final boolean porCodigo = req.Flags1.Bit3.isSet();
		final long codigo = porCodigo ? req.MessageCode.get() : 0;
		if (operacao == 1 || operacao == 2) {
			if (operacao == 1 && codigo == 0) {
				mensagens.clear();
			} else if (!mensagens.containsKey(codigo)) {
				res.GlobalReqStatus.set(1); // mensagem inexistente
			} else if (operacao == 1) {
				mensagens.remove(codigo);
			} else {
				Mensagem m = mensagens.get(codigo);
				m.status = 4; // READ
				m.ultimoStatus = new Date();
			}
			return res;
		}
		int total = 0;
		for (Mensagem m : mensagens.values()) {
			boolean seleciona = porCodigo ? m.codigo == codigo
					: m.encaminhada == req.Flags1.IsForward.isSet() && m.status == (short) req.MsgStatusNum.get().intValue();
			if (!seleciona) continue;
			total++;
			if (operacao == 0) res.MessageRecList.add(registro(m));
		}
		if (operacao == 3) res.MessageCount.set(total);
		return res;
	}

	private AmcuipFieldMessageRecord registro(Mensagem m) {
		AmcuipFieldMessageRecord r = new AmcuipFieldMessageRecord();
		r.MsgCode.set(m.codigo);
		r.CreatedTime.setValue(m.criacao);
		r.SendReceivedTime.setValue(m.criacao);
		r.MsgStatusNum.set(m.status);
		r.LastStatusTime.setValue(m.ultimoStatus);
		r.MsgSubtype.set(m.subtipo);
		r.MsgPriority.set(m.prioridade);
		r.FormCode.set(m.codigoFormulario);
		r.Subject.set(m.assunto);
		r.Body.setBytes(m.corpo);
		r.TransmissionChannel.set(m.canal);
		r.Flags1.IsForward.set(m.encaminhada);
		if (horaPosicao.getTime() != 0) {
			r.Flags1.HasPosition.set(true);
			r.PosLatitude.set(latitude);
			r.PosLongitude.set(longitude);
			r.PosTime.setValue(horaPosicao);
			r.PosSpeed.set(velocidade);
			r.PosHeading.set(rumo);
		}
		return r;
	}

	private AmcuipPckClass tratarEnvio(AmcuipPckMessageSendRequest req) {
		Mensagem m = new Mensagem();
		m.codigo = proximoCodigo++;
		m.assunto = req.Flags1.Bit0.isSet() ? req.Subject.getString() : "";
		m.corpo = req.Body.get();
		m.encaminhada = true;
		m.status = 1; // TO_SEND
		m.subtipo = req.MsgSubtype.get();
		m.prioridade = req.MsgPriority.get();
		m.codigoFormulario = req.FormCode.get();
		m.canal = req.TransmissionChannel.get();
		mensagens.put(m.codigo, m);
		AmcuipPckMessageSendResponse res = new AmcuipPckMessageSendResponse();
		res.RequestStatus.set(0);
		res.MsgCode.set(m.codigo);
		return res;
	}

	private AmcuipPckClass tratarPosicao() {
		AmcuipPckPositionLastResponse res = new AmcuipPckPositionLastResponse();
		if (horaPosicao.getTime() == 0) {
			res.RequestStatus.set(1); // sem posicao
			return res;
		}
		res.Latitude.set(latitude);
		res.Longitude.set(longitude);
		res.Time.setValue(horaPosicao);
		res.LastUpdateTime.setValue(horaPosicao);
		res.Speed.set(velocidade);
		res.Heading.set(rumo);
		res.Aging.set((System.currentTimeMillis() - horaPosicao.getTime()) / 1000);
		return res;
	}

	@Override
	public void close() throws IOException {
		if (servidor != null) servidor.close();
		Socket s = cliente;
		if (s != null) s.close();
	}

	/** Sobe o stand-in nesta maquina, com os parametros basicos de um terminal. */
	public static void main(String[] args) throws Exception {
		McuiBridgeStandIn terminal = new McuiBridgeStandIn();
		terminal.setParametro(218, "");
		terminal.setParametro(686, "1");
		terminal.setParametro(986, "0");
		terminal.setParametro(987, "0");
		terminal.iniciar(InetAddress.getLocalHost(), PORTA);
		System.out.println("Stand-in do terminal satelital em " + InetAddress.getLocalHost().getHostAddress() + ":" + PORTA);
		Thread.currentThread().join();
	}
}
