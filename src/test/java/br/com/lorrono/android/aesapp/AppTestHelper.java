package br.com.lorrono.android.aesapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendStandIn;

/**
 * Ajuda dos testes do app: o stand-in do back-end no endereço que a configuração do app indica e
 * a espera pelo trabalho em segundo plano.
 */
public final class AppTestHelper {

	/** Número deste aparelho nos dados do stand-in. */
	public static final String DISPOSITIVO = "DISP-0001";

	private static BackendStandIn backend;

	private AppTestHelper() {
	}

	/** Sobe (uma vez por JVM) o stand-in do back-end e dá ao aparelho o número conhecido por ele. */
	public static synchronized BackendStandIn backend() throws Exception {
		if (backend == null) {
			backend = new BackendStandIn("127.0.0.1", 18080, new File(BackendStandIn.DADOS));
			backend.start(5000, true);
		}
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DISPOSITIVO);
		return backend;
	}

	/** Roda a fila da thread principal até a condição valer (o trabalho em segundo plano é real). */
	public static void esperar(Callable<Boolean> condicao) throws Exception {
		long limite = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicao.call()) {
				return;
			}
			if (System.currentTimeMillis() > limite) {
				throw new AssertionError("a condição não foi atingida a tempo");
			}
			Thread.sleep(20);
		}
	}
}
