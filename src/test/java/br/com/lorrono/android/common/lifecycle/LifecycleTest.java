/*
 * Tests the CustomActivity template through TelaDeTeste, which records each template step and
 * keeps whatever reaches onException. The other tests run two AbstractProgressTask instances,
 * checking which thread each callback runs on and that a background exception reaches
 * doOnException. They also exercise DialogUtil's message, confirm and exception dialogs through to
 * ErrorDetailActivity, and check that a communication-failure notification links to the same
 * detail screen. Work may finish after the call that starts it, so results are polled with
 * AppTestHelper.esperar.
 */
package br.com.lorrono.android.common.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.activity.ErrorDetailActivity;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogMessageType;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.notification.NotificationEventManager;

/** O modelo das telas, a tarefa em segundo plano, os diálogos, o detalhe do erro e o monitor. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	/** Tela que registra as etapas do modelo; pode falhar numa delas. */
	public static class TelaDeTeste extends CustomActivity {
		/**
		 * Static flag read in setViewValues; it outlives each instance, so every test sets it
		 * before building a screen.
		 */
		static boolean falhar;
		/**
		 * The steps, in the order the template called them.
		 */
		final List<String> etapas = new ArrayList<String>();
		/**
		 * The last throwable passed to either onException overload; null while there has been
		 * none.
		 */
		Throwable erro;

		@Override
		protected void loadParams(Bundle savedInstanceState) {
			etapas.add("loadParams");
		}

		@Override
		protected void setViewConfig() {
			etapas.add("setViewConfig");
		}

		@Override
		protected void setViewValues() {
			etapas.add("setViewValues");
			if (falhar) {
				// Thrown from setViewValues, so loadParams and setViewConfig have already run by
				// then.
				throw new IllegalStateException("falha nos valores");
			}
		}

		@Override
		protected void setViewListeners() {
			etapas.add("setViewListeners");
		}

		@Override
		public void onException(Throwable th) {
			erro = th;
		}

		@Override
		public void onException(Throwable th, DialogButtonsListener buttonsListener) {
			erro = th;
		}
	}

	@Test
	public void telaPassaPeloModeloEAExcecaoChegaAoOnException() throws Exception {
		TelaDeTeste.falhar = false;
		final TelaDeTeste tela = Robolectric.buildActivity(TelaDeTeste.class).setup().get();
		// The steps may complete after setup returns, so the test waits for all four.
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				return tela.etapas.size() == 4;
			}
		});
		assertEquals("[loadParams, setViewConfig, setViewValues, setViewListeners]", tela.etapas.toString());
		// A clean run delivers nothing to onException.
		assertEquals(null, tela.erro);

		TelaDeTeste.falhar = true;
		final TelaDeTeste comErro = Robolectric.buildActivity(TelaDeTeste.class).setup().get();
		// setup returns normally even though a step throws: the failure is routed to onException
		// instead.
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				return comErro.erro != null;
			}
		});
		assertEquals("falha nos valores", comErro.erro.getMessage());
	}

	@Test
	public void tarefaRodaForaDaThreadPrincipalEDepoisNela() throws Exception {
		TelaDeTeste.falhar = false;
		final TelaDeTeste tela = Robolectric.buildActivity(TelaDeTeste.class).setup().get();
		final List<Object> registro = new ArrayList<Object>();
		// The first task records, for each callback, whether it runs on the main looper.
		new AbstractProgressTask(tela) {
			@Override
			public void executeInBackground() {
				registro.add(Looper.myLooper() == Looper.getMainLooper());
			}

			@Override
			public void postExecuteInBackground() {
				registro.add(Looper.myLooper() == Looper.getMainLooper());
			}
		}.execute();
		// The second task fails in the background, and its error is handled in doOnException.
		new AbstractProgressTask(tela) {
			@Override
			public void executeInBackground() throws Exception {
				throw new Exception("no fundo");
			}

			@Override
			protected void doOnException(Throwable e) {
				registro.add(e.getMessage());
			}
		}.execute();
		// Three entries in all: two from the first task and the message from the second, in an
		// order not fixed between the tasks.
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				return registro.size() == 3;
			}
		});
		// Index 0 must be the first task's background call, which ran off the main looper; the
		// main-thread entry is found with contains because the two tasks' entries may interleave.
		assertFalse((Boolean) registro.get(0));
		assertTrue(registro.contains(Boolean.TRUE));
		assertTrue(registro.contains("no fundo"));
	}

	@Test
	public void dialogosEDetalheDoErro() throws Exception {
		TelaDeTeste.falhar = false;
		TelaDeTeste tela = Robolectric.buildActivity(TelaDeTeste.class).setup().get();
		DialogUtil.showMessage(tela, "Tudo certo", DialogMessageType.INFO);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		// The message text is in the platform's android.R.id.message view.
		assertEquals("Tudo certo", ((TextView) info.findViewById(android.R.id.message)).getText().toString());

		final List<String> respostas = new ArrayList<String>();
		DialogButtonsListener ouvinte = new DialogButtonsListener() {
			@Override
			public void onPositive() {
				respostas.add("sim");
			}

			@Override
			public void onNegative() {
				respostas.add("nao");
			}
		};
		DialogUtil.showConfirm(tela, "Confirma?", ouvinte);
		// Each confirm opens a new dialog, so the latest one is fetched before each tap.
		AppTestHelper.tocar(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		DialogUtil.showConfirm(tela, "Confirma?", ouvinte);
		AppTestHelper.tocar(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		// Runs pending main-looper work before the answers are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button reaches onPositive and the negative one reaches onNegative.
		assertEquals("[sim, nao]", respostas.toString());

		DialogUtil.showExceptionMessage(tela, new IllegalStateException("falha ao gravar"));
		// The neutral button of the exception dialog opens the error detail screen.
		AppTestHelper.tocar(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
		shadowOf(Looper.getMainLooper()).idle();
		// The detail screen is started from the application context, so its intent is taken from
		// the application's shadow.
		Intent detalhe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ErrorDetailActivity.class.getName(), detalhe.getComponent().getClassName());

		ErrorDetailActivity erro = Robolectric.buildActivity(ErrorDetailActivity.class, detalhe).setup().get();
		assertTrue(((EditText) erro.findViewById(R.id.ded_txtErrorMessage)).getText().toString().contains("falha ao gravar"));
		assertTrue(((EditText) erro.findViewById(R.id.ded_txtErrorStack)).getText().toString().contains("IllegalStateException"));
		// The date field is filled in when the screen opens.
		assertFalse(((TextView) erro.findViewById(R.id.ded_txtDate)).getText().toString().isEmpty());
		// sem ouvinte, o botão de e-mail não aparece
		assertFalse(erro.findViewById(R.id.ded_btnSupport).isShown());
	}

	@Test
	public void monitorMostraAFalhaEAbreODetalhe() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The monitor notification depends on this setting, so it is turned on and committed
		// before the failure is reported.
		AppConfig.getInstance(ctx).putBoolean("enabled_notification_service_monitor", true);
		AppConfig.getInstance(ctx).commit();
		NotificationEventManager.getInstance().onCommunicationFailed(ctx, "Teste", new Exception("servidor fora"));
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> notificacoes = shadowOf(nm).getAllNotifications();
		assertEquals(1, notificacoes.size());
		// The first action's pending intent wraps the intent that opens the detail screen.
		Notification.Action acao = notificacoes.get(0).actions[0];
		Intent detalhe = shadowOf(acao.actionIntent).getSavedIntent();
		assertEquals(ErrorDetailActivity.class.getName(), detalhe.getComponent().getClassName());
		ErrorDetailActivity erro = Robolectric.buildActivity(ErrorDetailActivity.class, detalhe).setup().get();
		// The exception's message reaches the detail screen through the notification's intent.
		assertTrue(((EditText) erro.findViewById(R.id.ded_txtErrorMessage)).getText().toString().contains("servidor fora"));
	}
}
