/*
 * Robolectric tests for notifications and push messages, each run with a session opened in setUp.
 * The first test opens the notification groups and enters the team-location group. It reads that
 * group's only notification, returns, and checks that the unread badge is hidden and that a pull
 * refresh still lists one item. The second runs the push registration service and checks that the
 * token is stored for the device locally and reaches the back end after a common-data
 * synchronization. It then delivers two push intents to the listener service: a data-only one that
 * must show no dialog, and one with a notification bundle whose body appears in an alert.
 */
package br.com.lorrono.android.aesapp.activity.notificacoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.aesapp.activity.SobreActivity;
import br.com.lorrono.android.aesapp.controller.AutenticacaoUsuarioController;
import br.com.lorrono.android.aesapp.controller.ImportarDadosComunsController;
import br.com.lorrono.android.aesapp.controller.NotificacaoController;
import br.com.lorrono.android.aesapp.push.listener.PushListenerService;
import br.com.lorrono.android.aesapp.push.service.PushRegistrationIntentService;
import br.com.lorrono.android.aesapp.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificacaoActivityTest {

	/**
	 * Context for logging in, for building intents and for the controllers.
	 */
	private SobreActivity inicio;

	@Before
	public void setUp() throws Exception {
		// o puxar da lista só termina (no ouvinte) depois que a animação é desenhada
		ShadowView.setUseRealDrawTraversals(true);
		AppTestHelper.backend();
		inicio = Robolectric.buildActivity(SobreActivity.class).setup().get();
		AppTestHelper.entrar(inicio, "JSILVA", "senha123");
	}

	/**
	 * Drains the main looper first, so the RecyclerView has bound its items before the caller
	 * counts or reads them.
	 */
	private static RecyclerView lista(Activity tela, int id) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (RecyclerView) tela.findViewById(id);
	}

	@Test
	public void gruposListaLeituraEAtualizacao() throws Exception {
		NotificacaoActivity tela = Robolectric.buildActivity(NotificacaoActivity.class, NotificacaoActivity.getIntent(inicio)).setup().get();
		RecyclerView grupos = lista(tela, R.id.notificacao_container_grupos);
		// Three groups for this user.
		assertEquals(3, grupos.getAdapter().getItemCount());
		View equipes = AppTestHelper.comTexto(grupos, "Localizar\nequipes");
		// Three getParent steps go from the label up to the group row; the cast fails if that
		// nesting changes.
		ItemNotificacaoGrupo grupo = (ItemNotificacaoGrupo) equipes.getParent().getParent().getParent();
		// Views are found by tag; "naoLidas" holds the unread count, 1 for this group.
		assertEquals("1", ((TextView) grupo.findViewWithTag("naoLidas")).getText().toString());
		AppTestHelper.tocar(grupo);
		Intent intent = shadowOf(tela).getNextStartedActivity();
		NotificacaoFuncionalidadeActivity lidas = Robolectric.buildActivity(NotificacaoFuncionalidadeActivity.class, intent).setup().get();
		// The expected title is the label with a hyphen in place of its line break.
		assertEquals("Localizar-equipes", lidas.getActionBar().getTitle().toString());
		RecyclerView itens = lista(lidas, R.id.notificacao_funcionalidade_container_itens);
		assertEquals(1, itens.getAdapter().getItemCount());
		ItemNotificacaoFuncionalidade item = (ItemNotificacaoFuncionalidade) itens.getChildAt(0);
		assertEquals("Equipe 101 reservada", ((TextView) item.findViewWithTag("titulo")).getText().toString());
		// Opening the item marks it read, and the user's unread total falls from the 3 asserted
		// after login in BackendControllersTest to 2.
		AppTestHelper.tocar(item);
		assertEquals(Integer.valueOf(2), new NotificacaoController(tela).getQtdNotificacoesNaoLidas());

		// The result carries no data; RESULT_OK alone must make the groups screen reload.
		shadowOf(tela).receiveResult(intent, Activity.RESULT_OK, null);
		grupos = lista(tela, R.id.notificacao_container_grupos);
		grupo = (ItemNotificacaoGrupo) AppTestHelper.comTexto(grupos, "Localizar\nequipes").getParent().getParent().getParent();
		assertEquals(View.GONE, grupo.findViewWithTag("naoLidas").getVisibility());
		// puxar recarrega a lista
		android.support.v4.widget.SwipeRefreshLayout puxada = (android.support.v4.widget.SwipeRefreshLayout) lidas.findViewById(R.id.notificacao_funcionalidade_swipeLayout);
		// The refresh runs on the item screen that is still held; afterwards the layout must no
		// longer be refreshing, and the list must still hold the single item.
		AppTestHelper.puxar(puxada);
		assertFalse(puxada.isRefreshing());
		assertEquals(1, lista(lidas, R.id.notificacao_funcionalidade_container_itens).getAdapter().getItemCount());
	}

	@Test
	public void registroPushEMensagem() throws Exception {
		// handleIntent runs the registration work directly on the test thread.
		Robolectric.buildIntentService(PushRegistrationIntentService.class).handleIntent();
		String token = AutenticacaoUsuarioController.getCurrentRegistroPush(inicio);
		assertNotNull(token);
		// The same token is stored on the local record of the test device.
		assertEquals(token, new AutenticacaoUsuarioController(inicio).getDispositivoByNum(AppTestHelper.DISPOSITIVO).getNumeroRegistroPush());
		// Synchronizing common data sends the token, and the back end keeps it under the device
		// number.
		new ImportarDadosComunsController(inicio).sincronizar();
		assertEquals(token, AppTestHelper.backend().getRegistroPush(AppTestHelper.DISPOSITIVO));

		// uma mensagem só de dados não mostra aviso nem derruba o aplicativo
		AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog recorded before delivery, possibly null; assertSame then shows that no new
		// dialog appeared.
		Intent dados = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "servidor").putExtra("acao", "sincronizar");
		// create and startCommand deliver the intent as a started service receives it, and
		// draining the looper runs any work posted to the screen.
		Robolectric.buildService(PushListenerService.class, dados).create().startCommand(0, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertSame(antes, ShadowAlertDialog.getLatestAlertDialog());

		// The "notification" bundle with title and body is what separates this message from the
		// data-only one above.
		Bundle notificacao = new Bundle();
		notificacao.putString("title", "Aviso");
		notificacao.putString("body", "Equipe chegou");
		Intent mensagem = new Intent("com.google.android.c2dm.intent.RECEIVE");
		mensagem.putExtra("from", "servidor");
		mensagem.putExtra("notification", notificacao);
		Robolectric.buildService(PushListenerService.class, mensagem).create().startCommand(0, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		// The alert shows the bundle's body as its message.
		assertEquals("Equipe chegou", ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
	}
}
