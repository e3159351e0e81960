package br.com.lorrono.android.common.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import com.android.internal.telephony.ISms;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.common.communication.command.AbstractCommand;
import br.com.lorrono.android.common.communication.command.CommandClientManager;
import br.com.lorrono.android.common.communication.manager.CommunicationManager;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.controller.CommunicationController;
import br.com.lorrono.android.common.controller.SequenceController;
import br.com.lorrono.android.common.controller.VersaoSistemaController;
import br.com.lorrono.android.common.database.transactionunit.TransactionUnit;
import br.com.lorrono.android.common.database.transactionunit.TransactionUnitManager;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.gps.GpsController;
import br.com.lorrono.android.common.receiver.NetworkChangeReceiver;
import br.com.lorrono.android.common.sms.SmsController;
import br.com.lorrono.android.common.sms.interfaces.ISmsMessageFilter;
import br.com.lorrono.android.common.sms.interfaces.ISmsMessageListener;
import br.com.lorrono.comercial.client.communication.LogComunicacaoServidor;
import br.com.lorrono.comercial.client.communication.impl.SaosRequestImpl;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;
import br.com.lorrono.comercial.client.saos.enumeration.EnumSequence;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.BigDataRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.RecebimentoLocalizacaoEquipeRequest;
import stubs.backend.BackendStandIn;

/**
 * Os serviços e controllers da biblioteca comum que o app não sobe, chamados como um chamador os
 * chamaria, com o stand-in do back-end no loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * The Robolectric application, refreshed before each test and passed to every controller and
	 * service.
	 */
	private Application ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		AppTestHelper.backend();
	}

	/** Requisição que o back-end manda pelo keep alive para o aparelho executar. */
	public static class Aviso extends SaosRequestImpl {
		private static final long serialVersionUID = 1L;
		/**
		 * The payload the command records; private access still works from AvisoCommand and the
		 * test because all of them are nested in the same top-level class.
		 */
		private String texto;
	}

	/** O comando que o chamador registra para o Aviso. */
	public static class AvisoCommand extends AbstractCommand {
		/**
		 * Static, so it outlives each command instance the receiver creates and keeps texts in
		 * execution order; shared across tests, so it is cleared before use.
		 */
		static final List<String> EXECUTADOS = new ArrayList<String>();

		@Override
		public SaosResponseIntf execute(Context context, SaosRequestIntf request) {
			// The cast holds because this command is registered only for Aviso; returning null
			// means no response object is produced.
			EXECUTADOS.add(((Aviso) request).texto);
			return null;
		}
	}

	/** O ouvinte de negócio que o GpsService instancia pelo nome. */
	public static class Ouvinte implements GpsController.ILocationChangedListener {
		/**
		 * Static because GpsService creates its own instance by class name, so the test can only
		 * see the delivered location here; it is reset to null before the GPS test.
		 */
		static Location melhor;

		public void onBetterLocationChanged(Location location) {
			melhor = location;
		}

		public void onBetterLocationReachedDistance(Location location) {
		}

		public void onLocationChanged(Location location) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	}

	private static RecebimentoLocalizacaoEquipeRequest acompanhar(String equipeLegado) {
		RecebimentoLocalizacaoEquipeRequest req = new RecebimentoLocalizacaoEquipeRequest();
		req.setIdEmpresa("E2");
		req.setIdDispositivo(AppTestHelper.DISPOSITIVO);
		req.setIdUsuario("MCOSTA");
		req.setIdEquipeLegado(equipeLegado);
		req.setAcao(RecebimentoLocalizacaoEquipeRequest.ACAO_ACOMPANHAR);
		return req;
	}

	@Test
	public void filaAssincronaEnviaApagaEGuardaOErroParaNovaTentativa() throws Exception {
		CommandSenderService sender = Robolectric.buildService(CommandSenderService.class).create().get();
		CommunicationController fila = new CommunicationController(ctx);

		// Queues the request on queue 1, which the sender drains; it must be present before
		// execute() for the removal check to mean anything.
		CommunicationManager.getInstance().enviarAssincronoAtomic(ctx, acompanhar("L201"), (byte) 1);
		assertNotNull(fila.getFirstLogComunicacaoServidor((byte) 1));
		sender.execute();
		assertNull(fila.getFirstLogComunicacaoServidor((byte) 1));
		assertNotNull(AppTestHelper.backend().getReservas().get("EQ4")[3]);

		CommunicationManager.getInstance().enviarAssincronoAtomic(ctx, acompanhar("L999"), (byte) 1);
		sender.execute();
		// A rejected send stays at the head of queue 1 with its attempt count, processing state 4
		// and the server's error text.
		LogComunicacaoServidor log = fila.getFirstLogComunicacaoServidor((byte) 1);
		assertEquals(1, log.getNumeroTentativas());
		assertEquals(4, log.getSituacaoProcessamento());
		assertTrue(log.getPilhaErros().contains("Equipe inexistente: L999"));
		// A further run retries the same entry instead of dropping it, raising the attempt count
		// from 1 to 2.
		sender.execute();
		assertEquals(2, fila.getFirstLogComunicacaoServidor((byte) 1).getNumeroTentativas());
	}

	/** O sistema dispara o alarme que o serviço deixou para voltar; false se ele não deixou nenhum. */
	private static boolean dispararVolta(ShadowAlarmManager alarmes, Class<?> servico) {
		// Fires only the first alarm whose PendingIntent targets the given service and then
		// returns, so each call replays one return of that service.
		for (ShadowAlarmManager.ScheduledAlarm alarme : alarmes.getScheduledAlarms()) {
			if (servico.getName().equals(shadowOf(alarme.operation).getSavedIntent().getComponent().getClassName())) {
				alarmes.fireAlarm(alarme);
				return true;
			}
		}
		return false;
	}

	@Test
	public void keepAliveTrazAsRequisicoesEOReceptorExecutaTodas() throws Exception {
		// Maps the request class to its command so the receiver knows what to run for each Aviso.
		CommandClientManager.getInstance().registerCommand(Aviso.class, AvisoCommand.class);
		AvisoCommand.EXECUTADOS.clear();
		// The three notices are queued for this device in this order, and the final assertion
		// requires them to run in the same order.
		for (String texto : new String[] { "troca de turno", "almoço", "retorno" }) {
			Aviso aviso = new Aviso();
			aviso.texto = texto;
			AppTestHelper.backend().enfileirar(AppTestHelper.DISPOSITIVO, aviso);
		}
		CommandReceiverService receptor = Robolectric.buildService(CommandReceiverService.class).create().get();
		Robolectric.buildService(KeepAliveService.class).create().get().execute();
		CommunicationController fila = new CommunicationController(ctx);
		assertNotNull(fila.getFirstLogComunicacaoServidorNotError((byte) 2));

		// cada execução é a thread que o alarme deixado pelo receptor inicia
		ShadowAlarmManager alarmes = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
		// Runs the receiver, then replays its return alarm, until it leaves no alarm behind; the
		// loop ends only once the receiver stops rescheduling itself.
		do {
			receptor.execute();
		} while (dispararVolta(alarmes, CommandReceiverService.class));
		assertEquals(java.util.Arrays.asList("troca de turno", "almoço", "retorno"), AvisoCommand.EXECUTADOS);
		// After the loop, queue 2 must be fully drained.
		assertNull(fila.getFirstLogComunicacaoServidor((byte) 2));
	}

	@Test
	public void gpsServiceEntregaAMelhorPosicaoAoOuvinte() throws Exception {
		Ouvinte.melhor = null;
		Intent intent = new Intent(ctx, GpsService.class).putExtra(GpsService.LOCATION_LISTENER_EXTRA_CLASS, Ouvinte.class.getName());
		// Flags 0 and start id 1; starting the service requests location updates from
		// GpsController.
		Robolectric.buildService(GpsService.class, intent).create().startCommand(0, 1);
		assertTrue(GpsController.getInstance().isStartRequestUpdates());

		Location posicao = new Location(LocationManager.GPS_PROVIDER);
		posicao.setLatitude(-23.55);
		posicao.setLongitude(-46.63);
		posicao.setAccuracy(8);
		posicao.setTime(System.currentTimeMillis());
		// The shadow queues the location update, and idling the main looper runs it before the
		// assertions read the listener and the controller.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(posicao);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(-23.55, Ouvinte.melhor.getLatitude(), 0.0001);
		assertEquals(-46.63, GpsController.getInstance().getCurrentLocation().getLongitude(), 0.0001);
	}

	@Test
	public void posicaoNmeaEmGrausEMinutosComOHemisferio() {
		Location sudoeste = new Location(LocationManager.GPS_PROVIDER);
		sudoeste.setLatitude(-30.0351);
		sudoeste.setLongitude(-51.2177);
		// Each coordinate becomes degrees and decimal minutes: -30.0351 gives 30° and 0.0351×60 =
		// 2.106 minutes, written "3002.1060S"; longitude uses three degree digits, so -51.2177
		// gives "05113.0620W", and 8.5 gives "00830.0000E".
		assertEquals("3002.1060S05113.0620W", GpsController.getNMEALocation(sudoeste));
		Location nordeste = new Location(LocationManager.GPS_PROVIDER);
		nordeste.setLatitude(40.7128);
		nordeste.setLongitude(8.5);
		assertEquals("4042.7680N00830.0000E", GpsController.getNMEALocation(nordeste));
	}

	@Test
	public void versaoBaixaEmPedacosEValida() throws Exception {
		// Sets the piece size to 64 bytes, so a 300-byte version needs several requests.
		AppConfig.getInstance(ctx).putLong("DOWNLOAD_VERSION_RATE_TRANSFER", 64L);
		AppConfig.getInstance(ctx).putLong("DOWNLOAD_VERSION_TIME_TRANSFER", 0L);
		AppConfig.getInstance(ctx).commit();
		int antes = AppTestHelper.backend().getRecebidas().size();

		VersaoSistemaController versao = new VersaoSistemaController(ctx, null);
		File baixado = versao.processDownloadVersion("AESAPP", "01.01.002");

		File original = new File(new File(BackendStandIn.DADOS).getParentFile(), "versoes/AESAPP_01.01.002");
		assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(baixado.toPath()));
		List<String> recebidas = AppTestHelper.backend().getRecebidas();
		// depois do início (64 de 300 bytes), mais quatro pedaços até o fim
		assertEquals(4, java.util.Collections.frequency(recebidas.subList(antes, recebidas.size()), BigDataRequest.class.getName()));
		assertTrue(versao.validateVersion("01.01.002"));
		assertFalse(versao.validateVersion("01.01.001"));
	}

	/** PDU de SMS recebido (GSM, texto em UCS-2) do número internacional dado. */
	private static byte[] pdu(String numero, String texto) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// The address length is the digit count, not the byte count.
		pdu.write(new byte[] { 0x00, 0x04, (byte) numero.length(), (byte) 0x91 });
		// Digits are packed two per byte with each pair swapped, and an odd count is padded with
		// F; for example, "5511988887777" becomes 55 11 89 88 78 77 F7.
		String digitos = numero.length() % 2 == 0 ? numero : numero + "F";
		for (int i = 0; i < digitos.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digitos.charAt(i + 1) + digitos.charAt(i), 16));
		}
		pdu.write(new byte[] { 0x00, 0x08, 0x62, 0x21, 0x21, 0x01, 0x00, 0x00, 0x00 });
		byte[] corpo = texto.getBytes("UTF-16BE");
		// The length byte is the UTF-16BE byte count, two per character, so "AES chamado 42" gives
		// 28; write(int) keeps only the low 8 bits, which limits bodies to 255 bytes.
		pdu.write(corpo.length);
		pdu.write(corpo);
		return pdu.toByteArray();
	}

	@Test
	public void smsEnviaETransmiteERecebeSoOQueOFiltroAceita() throws Exception {
		// o aparelho tem o serviço de SMS do sistema, que o Robolectric não traz: um neutro responde
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] { ISms.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						Class<?> tipo = method.getReturnType();
						// Answers by return type alone, with 1, false, a fresh Binder or null; for
						// a primitive return type a proxy must not return null, or the call fails
						// on unboxing.
						return tipo == int.class ? Integer.valueOf(1) : tipo == boolean.class ? Boolean.FALSE : tipo == IBinder.class ? new Binder() : null;
					}
				}));
		final List<String> eventos = new ArrayList<String>();
		SmsController sms = SmsController.getInstance();
		sms.setSmsMessageListener(new ISmsMessageListener() {
			public void messageReceived(String text) {
				eventos.add("recebida " + text);
			}

			public void messageTrasmissionError(int msgCode, int resultCode, String desc) {
				eventos.add("erro " + msgCode);
			}

			public void messageTrasmitted(boolean deliveryConfirm, int msgCode) {
				eventos.add("transmitida " + msgCode);
			}

			public void messageSent(int msgCode) {
				eventos.add("entregue " + msgCode);
			}
		});
		sms.setSmsMessageFilter(new ISmsMessageFilter() {
			public boolean accept(String phoneNumber, String messageText) {
				// Only texts starting with "AES" are passed to the listener.
				return messageText.startsWith("AES");
			}
		});

		// 700 is the message code that later appears in the pending count and in the listener's
		// "transmitida 700" event.
		sms.sendAsynchronous("+5511999990000", false, 700, "AES posição enviada");
		ShadowSmsManager.TextSmsParams enviado = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+5511999990000", enviado.getDestinationAddress());
		assertEquals(1, sms.countSmsPendingTransmission(700));
		// Firing the sent PendingIntent plays the radio's sent report; after the main looper runs
		// it, the message is no longer pending.
		enviado.getSentIntent().send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, sms.countSmsPendingTransmission(700));

		for (String texto : new String[] { "propaganda", "AES chamado 42" }) {
			Intent recebido = new Intent("android.provider.Telephony.SMS_RECEIVED");
			recebido.putExtra("pdus", new Object[] { pdu("5511988887777", texto) });
			// Both messages come from the same sender; the filter drops "propaganda", so only the
			// second one reaches the listener.
			ctx.sendBroadcast(recebido, "android.permission.BROADCAST_SMS");
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Events are recorded in arrival order: the transmission report first, then the single
		// accepted SMS.
		assertEquals("[transmitida 700, recebida AES chamado 42]", eventos.toString());
	}

	@Test
	public void redeConectadaAcordaOsServicos() throws Exception {
		Robolectric.buildService(CommandSenderService.class).create();
		Robolectric.buildService(KeepAliveService.class).create();
		// Clears the starts made while the services were created, so the queue that follows holds
		// only starts caused by the broadcast.
		shadowOf(ctx).clearStartedServices();

		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// o receiver espera 15 s a rede firmar; interrompida, a espera acaba antes
		Field campo = NetworkChangeReceiver.class.getDeclaredField("currentThreadNotify");
		campo.setAccessible(true);
		Thread aviso = (Thread) campo.get(null);
		aviso.interrupt();
		aviso.join(5000);

		// Starts are read in order: the sender service first, then the keep-alive service.
		assertEquals(CommandSenderService.class.getName(), shadowOf(ctx).getNextStartedService().getComponent().getClassName());
		assertEquals(KeepAliveService.class.getName(), shadowOf(ctx).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void sequenciaCresceEUnidadeTransacionalConfirmaOuDesfaz() throws Exception {
		SequenceController seq = new SequenceController(ctx);
		long primeiro = seq.nextValue(EnumSequence.NUM_MSG_SMS);
		// Each call on the same sequence returns one more than the last, and a sequence not used
		// before starts at 1.
		assertEquals(primeiro + 1, seq.nextValue(EnumSequence.NUM_MSG_SMS).longValue());
		assertEquals(1L, seq.nextValue(EnumSequence.ORDER_CHAT_TIMELINE).longValue());

		Class<?>[] tipos = new Class<?>[] { EnumSequence.class };
		TransactionUnit unidade = TransactionUnitManager.getInstance().createTransactionUnit("tela-ok");
		unidade.beginScreenTransactionEvents(1, "Tela");
		// The event names the method and its parameter types so that nextValue(NUM_MSG_SMS) is
		// invoked by reflection when the unit commits; after the commit the manager no longer
		// holds the unit.
		unidade.addPersistenceEvent(1, "Tela", seq, "nextValue", tipos, new Object[] { EnumSequence.NUM_MSG_SMS });
		unidade.commitTransaction();
		assertTrue(unidade.isCommited());
		assertNull(TransactionUnitManager.getInstance().getTransactionUnit("tela-ok"));

		TransactionUnit falha = TransactionUnitManager.getInstance().createTransactionUnit("tela-falha");
		falha.beginScreenTransactionEvents(1, "Tela");
		falha.addPersistenceEvent(1, "Tela", seq, "nextValue", tipos, new Object[] { EnumSequence.NUM_MSG_SMS });
		// A null argument makes this second event fail, so the commit throws AppSQLException and
		// the first event's increment is undone.
		falha.addPersistenceEvent(2, "Tela", seq, "nextValue", tipos, new Object[] { null });
		try {
			falha.commitTransaction();
			fail();
		} catch (AppSQLException e) {
			assertFalse(falha.isCommited());
		}
		// só o evento confirmado contou; o da unidade desfeita voltou atrás
		assertEquals(primeiro + 3, seq.nextValue(EnumSequence.NUM_MSG_SMS).longValue());
	}
}
