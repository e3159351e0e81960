/*
 * Tests MenuActivity after a real login: setUp signs in JSILVA from a SobreActivity used only as
 * the host screen, then opens the menu with the intent that MenuActivity.getIntent builds. Each
 * test taps an item by its label, follows the next intent the menu started, and builds that screen
 * to check it. Results from child screens are fed back by hand, since Robolectric does not deliver
 * them on its own.
 */
package br.com.lorrono.android.aesapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.matriz.MatrizLoadActivity;
import br.com.lorrono.android.aesapp.activity.notificacoes.NotificacaoActivity;
import br.com.lorrono.android.aesapp.controller.DetectorMovimentoController;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private MenuActivity menu;

	@Before
	public void setUp() throws Exception {
		AppTestHelper.backend();
		SobreActivity tela = Robolectric.buildActivity(SobreActivity.class).setup().get();
		AppTestHelper.entrar(tela, "JSILVA", "senha123");
		menu = Robolectric.buildActivity(MenuActivity.class, MenuActivity.getIntent(tela, false)).setup().get();
	}

	/**
	 * comTexto returns the clickable parent when the matching text view itself is not clickable,
	 * and an unknown label gives null, which makes tocar fail. getNextStartedActivity consumes the
	 * intent it returns.
	 */
	private Intent tocar(String rotulo) {
		AppTestHelper.tocar(AppTestHelper.comTexto(menu.getWindow().getDecorView(), rotulo));
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void itemAbreSuaTelaEONaoLidasAparece() {
		TextView naoLidas = (TextView) menu.findViewById(R.id.item_grupo_portal_badge);
		// The badge shows the unread count the back end holds for this user, 3.
		assertEquals("3", naoLidas.getText().toString());
		assertEquals(NotificacaoActivity.class.getName(), tocar("Notificacoes").getComponent().getClassName());
		Intent sobre = tocar("Sobre");
		assertEquals(SobreActivity.class.getName(), sobre.getComponent().getClassName());
		SobreActivity tela = Robolectric.buildActivity(SobreActivity.class, sobre).setup().get();
		assertEquals("Usuário: JSILVA", ((TextView) tela.findViewById(R.id.sobre_usuario)).getText().toString());
		assertEquals("Versão: 01.01.002", ((TextView) tela.findViewById(R.id.sobre_versao)).getText().toString());
	}

	@Test
	public void itemComVariasEmpresasPedeAEmpresa() {
		// The label is matched whole with String.equals, so its line break must be included.
		Intent selecao = tocar("Mapas\ntematicos");
		assertEquals(SelecaoEmpresaActivity.class.getName(), selecao.getComponent().getClassName());
		SelecaoEmpresaActivity tela = Robolectric.buildActivity(SelecaoEmpresaActivity.class, selecao).setup().get();
		ListView lista = (ListView) tela.findViewById(R.id.topicos_listview);
		// Builds the list rows so that comTexto can find them.
		shadowOf(lista).populateItems();
		assertEquals(2, lista.getAdapter().getCount());
		AppTestHelper.tocar(AppTestHelper.comTexto(lista, "AES Eletropaulo"));
		assertTrue(tela.isFinishing());

		// Hands the selection screen's result intent back to the menu, which then opens
		// MatrizLoadActivity with the chosen company's id, E2.
		shadowOf(menu).receiveResult(selecao, Activity.RESULT_OK, shadowOf(tela).getResultIntent());
		Intent matriz = shadowOf(menu).getNextStartedActivity();
		assertEquals(MatrizLoadActivity.class.getName(), matriz.getComponent().getClassName());
		assertEquals("E2", matriz.getExtras().get("PARAM_ID_EMPRESA"));
	}

	@Test
	public void movimentoAcimaDoLimiteAbreOAviso() throws Exception {
		DetectorMovimentoController detector = DetectorMovimentoController.getInstance();
		detector.setAlertarMovimento(true);
		Location devagar = new Location("gps");
		devagar.setSpeed(1f);
		// Speed is in metres per second: 1 m/s starts nothing, while 15 m/s opens
		// MovimentoActivity.
		detector.validateLocation(devagar);
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
		Location rapido = new Location("gps");
		rapido.setSpeed(15f);
		detector.validateLocation(rapido);
		Intent aviso = shadowOf(menu).getNextStartedActivity();
		assertEquals(MovimentoActivity.class.getName(), aviso.getComponent().getClassName());
		MovimentoActivity tela = Robolectric.buildActivity(MovimentoActivity.class, aviso).setup().get();
		AppTestHelper.tocar(tela.findViewById(R.id.movimento_btnNaoCondutor));
		// Tapping the not-driver button turns the movement alert off.
		assertEquals(false, detector.isAlertarMovimento());
	}

	@Test
	public void inspecaoSolicitaOsDadosComuns() throws Exception {
		Intent inspecao = tocar("Inspecao");
		final MainActivity tela = Robolectric.buildActivity(MainActivity.class, inspecao).setup().get();
		// Cleared so the wait below ignores dialogs from earlier tests; a ProgressDialog shown
		// during the request does not end the wait.
		ShadowAlertDialog.reset();
		AppTestHelper.tocar(tela.findViewById(R.id.btnRequestComuns));
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof android.app.ProgressDialog);
			}
		});
		TextView mensagem = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals("Enviado com Sucesso", mensagem.getText().toString());
	}
}
