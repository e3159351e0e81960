/*
 * Drives the portal flow under Robolectric: before each test AppTestHelper.backend() runs and a
 * SobreActivity is built as the starting screen. Each test logs in through AppTestHelper.entrar
 * and then reaches the portal in a different way: through the menu and the group grid, directly
 * through NavigationHelper, or by building PortalActivity from its own intent. Each then checks
 * the URL extra of the activity that gets started, or the WebViewClient callbacks. abrirFilho is
 * the shared step: it taps a grid cell by its text and polls the group's started activities until
 * one appears.
 */
package br.com.lorrono.android.aesapp.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.MenuActivity;
import br.com.lorrono.android.aesapp.activity.SobreActivity;
import br.com.lorrono.android.aesapp.activity.helpers.NavigationHelper;
import br.com.lorrono.android.aesapp.controller.ControleAcessoController;

@RunWith(RobolectricTestRunner.class)
public class PortalActivityTest {

	/**
	 * Starting activity, rebuilt before each test; the login, NavigationHelper and
	 * PortalActivity.getIntent calls below all use it.
	 */
	private SobreActivity inicio;

	@Before
	public void setUp() throws Exception {
		// Runs before the activity is built, so whatever it prepares is already in place when
		// SobreActivity is created.
		AppTestHelper.backend();
		inicio = Robolectric.buildActivity(SobreActivity.class).setup().get();
	}

	/** Toca o filho do grupo e espera a tela do portal que ele abre. */
	private static Intent abrirFilho(final GrupoPortalActivity grupo, String nome) throws Exception {
		GridView grade = (GridView) grupo.findViewById(R.id.grupo_portal_grid);
		// populateItems creates the grid's cell views from its adapter; without it comTexto would
		// have no children to search.
		shadowOf(grade).populateItems();
		AppTestHelper.tocar(AppTestHelper.comTexto(grade, nome));
		final List<Intent> aberta = new ArrayList<Intent>();
		// Polls until the tap's started activity shows up; getNextStartedActivity removes each
		// intent it returns, so the first one seen is kept in the list rather than fetched again.
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(grupo).getNextStartedActivity();
				if (i != null) {
					aberta.add(i);
				}
				return !aberta.isEmpty();
			}
		});
		// The first intent seen after the tap is the one the caller checks.
		return aberta.get(0);
	}

	@Test
	public void grupoAbreOsFilhosEOsFilhosAbremAPagina() throws Exception {
		AppTestHelper.entrar(inicio, "JSILVA", "senha123");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, MenuActivity.getIntent(inicio, false)).setup().get();
		AppTestHelper.tocar(AppTestHelper.comTexto(menu.getWindow().getDecorView(), "Portal"));
		// Under Robolectric, tapping Portal only records a started intent, so the group screen is
		// built from that intent by hand.
		Intent intentGrupo = shadowOf(menu).getNextStartedActivity();
		GrupoPortalActivity grupo = Robolectric.buildActivity(GrupoPortalActivity.class, intentGrupo).setup().get();
		GridView grade = (GridView) grupo.findViewById(R.id.grupo_portal_grid);
		// The grid holds three entries, matching the three children opened by name below.
		assertEquals(3, grade.getAdapter().getCount());

		Intent simples = abrirFilho(grupo, "Consulta");
		// Consulta is the plain case: its path reaches the page screen unchanged.
		assertEquals("http://127.0.0.1:18080/portal/consulta", simples.getStringExtra("PARAM_KEY_URL"));

		// com token e URL de SSO, o caminho vai codificado como parâmetro da URL de SSO
		String comSso = abrirFilho(grupo, "Relatorios").getStringExtra("PARAM_KEY_URL");
		// The token is matched as hex digits and dashes rather than by value; the inner page
		// address appears percent-encoded, ':' as %3A and '/' as %2F.
		assertTrue(comSso, comSso.matches("http://127\\.0\\.0\\.1:18080/sso\\?token=[0-9a-f-]+&url=http%3A%2F%2F127\\.0\\.0\\.1%3A18080%2Fportal%2Frelatorios"));
		// com token e sem URL de SSO, o token vai no próprio caminho
		String semSso = abrirFilho(grupo, "Indicadores").getStringExtra("PARAM_KEY_URL");
		// Here the token is appended to the page path itself under the tk query parameter.
		assertTrue(semSso, semSso.matches("http://127\\.0\\.0\\.1:18080/portal/indicadores\\?tk=[0-9a-f-]+"));
	}

	@Test
	public void falhaDoTokenPerguntaEAbreOCaminhoSimples() throws Exception {
		// This test logs in with a different account, and for the same Relatorios feature it
		// expects a question dialog instead of a token URL.
		AppTestHelper.entrar(inicio, "MCOSTA", "abcd1234");
		// Clears the dialogs already recorded, so getLatestAlertDialog cannot return one left over
		// from the login.
		ShadowAlertDialog.reset();
		// Opens the feature, looked up by its id, directly through NavigationHelper, skipping the
		// menu and group screens.
		new NavigationHelper(inicio).abrirFuncionalidadePortal(new ControleAcessoController(inicio).getFuncionalidadeById("portal.relatorios"));
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so without this check the progress shown
				// while the request runs would end the wait before the question dialog appears.
				return d != null && !(d instanceof android.app.ProgressDialog);
			}
		});
		AppTestHelper.tocar(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		// Runs the main-looper work posted by the button handler, which is what starts the page
		// activity.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent pagina = shadowOf(inicio).getNextStartedActivity();
		// The plain path, with no token or SSO wrapping, is what reaches the page.
		assertEquals("http://127.0.0.1:18080/portal/relatorios", pagina.getStringExtra("PARAM_KEY_URL"));
	}

	@Test
	public void carregamentoEAutenticacaoHttp() throws Exception {
		AppTestHelper.entrar(inicio, "JSILVA", "senha123");
		// The fourth and fifth arguments are the user and password that the client later hands to
		// the HTTP auth request.
		Intent intent = PortalActivity.getIntent(inicio, "http://127.0.0.1:18080/portal/relatorios", "Relatorios", "portal", "portal123", null);
		PortalActivity tela = Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
		WebView web = (WebView) tela.findViewById(R.id.portal_webview);
		// setup runs onCreate, which must load the intent's URL into the WebView straight away.
		assertEquals("http://127.0.0.1:18080/portal/relatorios", shadowOf(web).getLastLoadedUrl());
		WebViewClient cliente = shadowOf(web).getWebViewClient();
		// The options menu exists only after setup; portal_load is the item whose action view
		// shows that a page is loading.
		MenuItem carga = shadowOf(tela).getOptionsMenu().findItem(R.id.portal_load);
		// onPageStarted gives the load item an action view and onPageFinished removes it, so the
		// indicator follows each page load.
		cliente.onPageStarted(web, "http://127.0.0.1:18080/portal/relatorios", null);
		assertNotNull(carga.getActionView());
		cliente.onPageFinished(web, "http://127.0.0.1:18080/portal/relatorios");
		assertNull(carga.getActionView());

		final List<String> credenciais = new ArrayList<String>();
		// A handler built by the test: proceed records the credentials the client passes to it.
		cliente.onReceivedHttpAuthRequest(web, new HttpAuthHandler() {
			@Override
			public void proceed(String usuario, String senha) {
				credenciais.add(usuario + ":" + senha);
			}
		}, "127.0.0.1", "portal");
		// Exactly one proceed call, carrying the pair taken from the intent.
		assertEquals("[portal:portal123]", credenciais.toString());
	}
}
