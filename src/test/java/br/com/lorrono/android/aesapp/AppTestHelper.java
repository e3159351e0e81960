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
			BackendStandIn novo = new BackendStandIn("127.0.0.1", 18080, new File(BackendStandIn.DADOS));
			novo.start(5000, true);
			backend = novo;
		}
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DISPOSITIVO);
		return backend;
	}

	/** Entra com o usuário como o login faz (o controller usa a tarefa só para mensagens). */
	public static void entrar(br.com.lorrono.android.common.lifecycle.CustomActivity tela, String usuario, String senha) throws Exception {
		br.com.lorrono.android.common.lifecycle.AbstractProgressTask tarefa = new br.com.lorrono.android.common.lifecycle.AbstractProgressTask(tela) {
			@Override
			public void executeInBackground() {
			}
		};
		new br.com.lorrono.android.aesapp.controller.AutenticacaoUsuarioController(tela).autenticarUsuario(usuario, senha, false, tarefa);
	}

	/** A view (o item clicável) que contém o texto dado, ou null. */
	public static android.view.View comTexto(android.view.View raiz, String texto) {
		if (raiz instanceof android.widget.TextView && texto.equals(((android.widget.TextView) raiz).getText().toString())) {
			return raiz;
		}
		if (raiz instanceof android.view.ViewGroup) {
			android.view.ViewGroup grupo = (android.view.ViewGroup) raiz;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				android.view.View achada = comTexto(grupo.getChildAt(i), texto);
				if (achada != null) {
					return achada == grupo.getChildAt(i) && !grupo.getChildAt(i).isClickable() && grupo.isClickable() ? grupo : achada;
				}
			}
		}
		return null;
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
