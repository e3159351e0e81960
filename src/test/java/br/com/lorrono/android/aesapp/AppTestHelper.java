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

	/**
	 * One instance per JVM, shared by every test; the synchronized getter guards the first start.
	 */
	private static BackendStandIn backend;

	private AppTestHelper() {
	}

	/** Sobe (uma vez por JVM) o stand-in do back-end e dá ao aparelho o número conhecido por ele. */
	public static synchronized BackendStandIn backend() throws Exception {
		if (backend == null) {
			// Loopback port 18080 must match the address in the app configuration.
			BackendStandIn novo = new BackendStandIn("127.0.0.1", 18080, new File(BackendStandIn.DADOS));
			novo.start(5000, true);
			backend = novo;
		}
		// Set on every call, not only the first: each test gets a new application, and the
		// back-end data knows the device by this id.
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
		// Exact match of the whole text, so labels with line breaks need them in texto; texto must
		// not be null.
		if (raiz instanceof android.widget.TextView && texto.equals(((android.widget.TextView) raiz).getText().toString())) {
			return raiz;
		}
		if (raiz instanceof android.view.ViewGroup) {
			android.view.ViewGroup grupo = (android.view.ViewGroup) raiz;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				android.view.View achada = comTexto(grupo.getChildAt(i), texto);
				if (achada != null) {
					// A non-clickable direct child of a clickable group yields the group, so the
					// tap lands on the item; only the direct parent is looked at.
					return achada == grupo.getChildAt(i) && !grupo.getChildAt(i).isClickable() && grupo.isClickable() ? grupo : achada;
				}
			}
		}
		return null;
	}

	/**
	 * Toca a view como o usuário: depois do layout ela está na tela e tem tamanho, rola até ela se
	 * preciso, e o toque (descer e subir no centro dela) vai pela janela, que o entrega a quem estiver
	 * por cima naquele ponto.
	 */
	public static void tocar(android.view.View view) {
		// Runs pending layout first; before it the view may have no size yet.
		shadowOf(Looper.getMainLooper()).idle();
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new AssertionError("fora da tela ou sem tamanho: " + view + " " + view.getWidth() + "x" + view.getHeight());
		}
		// Immediate scroll with no animation; the idle after it makes the location read below
		// reflect the scroll.
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		// Center of the view, in window coordinates.
		float x = xy[0] + view.getWidth() / 2f;
		float y = xy[1] + view.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		android.view.View raiz = view.getRootView();
		// Both events share downTime t; UP comes 50 ms later, short enough to count as a tap.
		raiz.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		raiz.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		// Lets the click posted after ACTION_UP and other short delays run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
	}

	/** A tecla Voltar do aparelho, apertada e solta na janela da tela. */
	public static void voltar(android.app.Activity tela) {
		android.view.View janela = tela.getWindow().getDecorView();
		janela.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		janela.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puxa a view para baixo com o dedo, do alto dela, como para atualizar a lista. */
	public static void puxar(android.view.View view) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		float x = xy[0] + view.getWidth() / 2f;
		// 10 px below the top so that DOWN lands inside the view.
		float y = xy[1] + 10;
		long t = android.os.SystemClock.uptimeMillis();
		android.view.View raiz = view.getRootView();
		raiz.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px every 20 ms: 400 px in 200 ms, then UP at 250 ms.
		for (int i = 1; i <= 10; i++) {
			raiz.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
		}
		raiz.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 250, android.view.MotionEvent.ACTION_UP, x, y + 400, 0));
		// One second for the refresh it starts to run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
	}

	/** Roda a fila da thread principal até a condição valer (o trabalho em segundo plano é real). */
	public static void esperar(Callable<Boolean> condicao) throws Exception {
		// 20 seconds at most; idle() runs only the main queue, so the sleep gives the background
		// threads time.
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
