package br.com.lorrono.android.common.satelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.dormevex.mcuibridgeapi.McuibConsts;
import br.com.dormevex.mcuibridgeapi.McuibMessage;
import br.com.lorrono.android.common.satelite.interfaces.IBatismStatusListener;
import br.com.lorrono.android.common.satelite.interfaces.IFileOperationListener;
import br.com.lorrono.android.common.satelite.interfaces.IMessageListener;
import stubs.bridge.McuiBridgeStandIn;

/** O controller do terminal satelital contra o stand-in do serviço do terminal. */
@RunWith(RobolectricTestRunner.class)
public class DormevexControllerTest {

	/**
	 * Shared with tearDown, which closes it after the test.
	 */
	private McuiBridgeStandIn terminal;

	@After
	public void tearDown() throws Exception {
		terminal.close();
	}

	@Test
	public void mensagensParametrosEAcoesDoServico() throws Exception {
		terminal = new McuiBridgeStandIn();
		terminal.setParametro(218, "rede-veiculo");
		terminal.setParametro(1019, "777");
		terminal.setParametro(986, "1");
		terminal.setParametro(9, "0");
		terminal.setParametro(11, "/sdcard/svc.log");
		terminal.setParametro(10, "/sdcard/svc.db");
		terminal.iniciar(InetAddress.getLocalHost(), McuiBridgeStandIn.PORTA);

		// Capacity 10 bounds how many events can wait at once, and add throws if the queue is
		// full; each poll below waits up to 10 s for the next event in arrival order.
		final BlockingQueue<String> eventos = new ArrayBlockingQueue<String>(10);
		DormevexController controller = DormevexController.getInstance();
		controller.setMessageListener(new IMessageListener() {
			public void messageReceived(long messageId) {
				eventos.add("recebida " + messageId);
			}

			public void messageSent(long messageId) {
				eventos.add("enviada " + messageId);
			}
		});
		controller.setBatismStatusListener(new IBatismStatusListener() {
			public void batismStatusChanged(Long status, Long mct) {
				eventos.add("batismo " + status + " " + mct);
			}
		});
		controller.initializeApiService();
		controller.initializeMcuibFacade();
		assertTrue(controller.isApiInitialized());
		long limite = System.currentTimeMillis() + 10000;
		while (terminal.getAcoesRecebidas().isEmpty() && System.currentTimeMillis() < limite) {
			Thread.sleep(50);
		}

		Long codigo = controller.sendAsynchronous(101, "Chegada ao local");
		assertEquals("101", controller.getMessageByCode(codigo).getSubject());
		assertEquals(McuibConsts.McuibValuesTransmissionChannel.SATELLITE_NETWORK, terminal.getMensagens().get(codigo).canal);
		// Parameter 218 seeded above is what getWiFiSSID reports, and setSsid writes back to that
		// same parameter; in the same way, parameter 1019 with "777" becomes getNumMct 777.
		assertEquals("rede-veiculo", controller.getWiFiSSID());
		controller.setSsid("oficina");
		assertEquals("oficina", terminal.getParametro(218));
		assertEquals(Long.valueOf(777), controller.getNumMct());
		assertTrue(controller.isBaptized(null));

		long recebida = terminal.receberMensagem("aviso", "volte");
		assertEquals("recebida " + recebida, eventos.poll(10, TimeUnit.SECONDS));
		List<McuibMessage> naoLidas = controller.getMessageList(0L, false, McuibConsts.McuibValuesMessageStatus.NOT_READ);
		assertEquals(1, naoLidas.size());
		controller.messageSetAsRead(recebida);
		assertEquals(McuibConsts.McuibValuesMessageStatus.READ, terminal.getMensagens().get(recebida).status);

		// The two long arguments reach the baptism listener as status and mct, giving "batismo 1
		// 777".
		terminal.dispararAcao(McuibConsts.McuibValuesActionIds.BAPTISM_STATUS, 1L, 777L, null, null);
		assertEquals("batismo 1 777", eventos.poll(10, TimeUnit.SECONDS));
		// o sinal vem da ação 15 (M0 = 10 de 20)
		terminal.setParametro(974, "0");
		terminal.dispararAcao(15, 10L, 0L, null, null);
		// The deadline is reset because the level arrives asynchronously after the action, so it
		// is polled until it reads 50 or 10 s pass.
		limite = System.currentTimeMillis() + 10000;
		while (controller.getSatellitePercentLevel() != 50 && System.currentTimeMillis() < limite) {
			Thread.sleep(50);
		}
		assertEquals(Integer.valueOf(50), controller.getSatellitePercentLevel());

		// The file listener is set before the request so that it is in place when the copy result
		// comes back.
		controller.setFileOperationListener(new IFileOperationListener() {
			public void fileOperationStatusChanged(boolean sucesso) {
				eventos.add("arquivo " + sucesso);
			}
		});
		controller.requestAutracLogs("/sdcard/apm/logs/");
		Object[] copia = terminal.getAcoesRecebidas().get(terminal.getAcoesRecebidas().size() - 1);
		assertEquals(20, copia[0]);
		assertEquals("/sdcard/svc*.txt", copia[3]);
		assertEquals("arquivo true", eventos.poll(10, TimeUnit.SECONDS));
	}
}
