package br.com.dormevex.mcuibridgeapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.bridge.McuiBridgeStandIn;

/** Os trabalhos do McuibFacade contra o stand-in do servico do terminal. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class McuibFacadeTest {

	private static McuiBridgeStandIn terminal;
	/**
	 * Capacity is 20, and ArrayBlockingQueue.add throws IllegalStateException once the queue is
	 * full, so more than 20 unpolled callbacks would fail inside the executor.
	 */
	private static final BlockingQueue<Object[]> acoes = new ArrayBlockingQueue<Object[]>(20);

	@BeforeClass
	public static void iniciar() throws Exception {
		File logs = Files.createTempDirectory("mcuib").toFile();
		// initialize gets a fresh temp directory, with a trailing separator, for its logs. It and
		// setActionExecutor run once for the whole class, and terminate runs before the terminal
		// is closed.
		McuibFacade.initialize(logs.getPath() + File.separator);
		McuibFacade.setActionExecutor(new IMcuibActionExecutor() {
			@Override
			public void onActionReceived(int pActionId, Long pParam1, Long pParam2, String pParam3, String pParam4) {
				acoes.add(new Object[] { pActionId, pParam1, pParam2 });
			}
		});
	}

	@AfterClass
	public static void encerrar() throws Exception {
		McuibFacade.terminate();
		if (terminal != null) terminal.close();
	}

	@Test
	public void a_semServicoDaErroDaFachadaSemTravar() {
		long inicio = System.currentTimeMillis();
		try {
			McuibFacade.getWiFiSSID();
			fail("sem o servico a chamada deve falhar");
		} catch (McuibException e) {
			// With nothing listening, the facade must report status 65535 and return within 5
			// seconds rather than block waiting for a connection.
			assertEquals(65535, e.getStatusCode());
		}
		assertTrue(System.currentTimeMillis() - inicio < 5000);
	}

	@Test
	public void b_conectaEAvisaOServico() throws Exception {
		terminal = new McuiBridgeStandIn();
		// These parameter values are the ones c_parametros reads back through the facade.
		terminal.setParametro(218, "rede-veiculo");
		terminal.setParametro(686, "4021");
		terminal.setParametro(9, "0");
		terminal.setParametro(987, "12");
		terminal.iniciar(InetAddress.getLocalHost(), McuiBridgeStandIn.PORTA);
		// Polls every 50 ms for up to 10 s until the terminal has seen an action. If none comes,
		// get(0) below throws.
		long limite = System.currentTimeMillis() + 10000;
		while (terminal.getAcoesRecebidas().isEmpty() && System.currentTimeMillis() < limite) {
			Thread.sleep(50);
		}
		// a cada conexao o app manda a acao 14
		assertEquals(14, terminal.getAcoesRecebidas().get(0)[0]);
	}

	@Test
	public void c_parametros() {
		assertEquals("rede-veiculo", McuibFacade.getWiFiSSID());
		McuibFacade.setWiFiSSID("oficina");
		assertEquals("oficina", McuibFacade.getWiFiSSID());
		assertEquals(4021L, McuibFacade.getUcAddress());
		assertTrue(McuibFacade.getHasSatelliteSignal());
	}

	@Test
	public void d_mensagens() throws Exception {
		McuibMessage msg = new McuibMessage();
		msg.setSubject("101");
		msg.setBody("texto da macro".getBytes("ISO-8859-1"));
		msg.setTransmissionChannel(McuibConsts.McuibValuesTransmissionChannel.SATELLITE_NETWORK);
		McuibFacade.messageSend(msg);
		assertTrue(msg.getMsgCode() > 0);
		assertEquals(1L, McuibFacade.messageCount(true, McuibConsts.McuibValuesMessageStatus.TO_SEND));

		// Looked up by the code that messageSend assigned, so the body must come back byte for
		// byte in ISO-8859-1.
		List<McuibMessage> enviadas = McuibFacade.messageList(msg.getMsgCode(), true, 0);
		assertEquals(1, enviadas.size());
		assertEquals("101", enviadas.get(0).getSubject());
		assertEquals("texto da macro", new String(enviadas.get(0).getBody(), "ISO-8859-1"));

		long recebida = terminal.receberMensagem("aviso", "volte a base");
		// Waits up to 10 s. If nothing arrives, poll returns null and acao[0] throws
		// NullPointerException.
		Object[] acao = acoes.poll(10, TimeUnit.SECONDS);
		assertEquals(McuibConsts.McuibValuesActionIds.MESSAGE_RECEIVED, acao[0]);
		assertEquals(recebida, ((Long) acao[1]).longValue());
		assertEquals(1, McuibFacade.messageList(0, false, McuibConsts.McuibValuesMessageStatus.NOT_READ).size());

		// Marking the message read moves it between the counts: NOT_READ drops from 1 to 0 and
		// READ rises from 0 to 1.
		McuibFacade.messageSetAsRead(recebida);
		assertEquals(0L, McuibFacade.messageCount(false, McuibConsts.McuibValuesMessageStatus.NOT_READ));
		assertEquals(1L, McuibFacade.messageCount(false, McuibConsts.McuibValuesMessageStatus.READ));

		McuibFacade.messageDelete(recebida);
		assertEquals(0L, McuibFacade.messageCount(false, McuibConsts.McuibValuesMessageStatus.READ));
		try {
			// A second delete of the same code must fail with status 1 rather than succeed
			// silently.
			McuibFacade.messageDelete(recebida);
			fail("apagar de novo deve falhar");
		} catch (McuibException e) {
			assertEquals(1, e.getStatusCode());
		}
	}

	@Test
	public void e_formulariosEPosicao() {
		McuiBridgeStandIn.Formulario f = new McuiBridgeStandIn.Formulario();
		f.codigoGrupo = 7;
		f.codigo = 70;
		f.numero = 1;
		f.tipo = McuibConsts.McuibValuesFormType.MOBILE_TO_FIXED_TXT;
		f.corpo = "Chegada";
		terminal.addFormulario(f);
		List<McuibForm> forms = McuibFacade.formList(false, 0, McuibConsts.McuibValuesFormType.MOBILE_TO_FIXED_TXT);
		assertEquals(1, forms.size());
		assertEquals("Chegada", forms.get(0).getFormBody());
		// The form listing filters by type: the form added is mobile-to-fixed, so the
		// fixed-to-mobile listing is empty.
		assertEquals(0, McuibFacade.formList(false, 0, McuibConsts.McuibValuesFormType.FIXED_TO_MOBILE_TXT).size());
		McuiBridgeStandIn.Formulario outro = new McuiBridgeStandIn.Formulario();
		outro.codigoGrupo = 7;
		outro.codigo = 71;
		terminal.addFormulario(outro);
		// Two forms in group 7 collapse to one entry when groups are listed.
		List<McuibForm> grupos = McuibFacade.formList(true, 0, 0);
		assertEquals(1, grupos.size());
		assertEquals(7, grupos.get(0).getFormGroupCode());

		terminal.setPosicao(-23550520, -46633309, 40, 4550, new Date());
		McuibPosition pos = McuibFacade.getPositionLast(McuibConsts.McuibValuesPositionSourceType.GPS);
		assertEquals(-23550520, (int) pos.getLatitude());
		assertEquals(-46633309, (int) pos.getLongitude());
		// Heading 4550 set on the terminal comes back as 45.5, that is, divided by 100.
		assertEquals(45.5f, pos.getHeading(), 0.001f);
	}

	@Test
	public void f_operacaoDeArquivo() {
		terminal.setParametro(11, "/sdcard/svc.log");
		terminal.setParametro(10, "/sdcard/svc.db");
		McuibFacade.fileOperation(McuibConsts.McuibValuesFileOperationFiles.SVC_LOG, McuibConsts.McuibValuesFileOperationOptions.COPY_FILES, "/sdcard/apm/logs/", 5000);
		Object[] ultima = terminal.getAcoesRecebidas().get(terminal.getAcoesRecebidas().size() - 1);
		// The last action the terminal got must be 20. Its fourth field must hold a file pattern
		// that shares the directory and stem of parameter 11's path.
		assertEquals(20, ultima[0]);
		assertEquals("/sdcard/svc*.txt", ultima[3]);
	}
}
