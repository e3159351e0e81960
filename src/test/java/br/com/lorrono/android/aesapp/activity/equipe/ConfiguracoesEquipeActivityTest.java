/*
 * Robolectric tests for the team settings screen and its help pages, each starting from a session
 * opened in setUp against the back end that AppTestHelper.backend() returns. The first test
 * synchronizes team data for company E1 and opens the settings screen. It changes the range, the
 * reserve switch and the team type, which is chosen through LovActivity, and then leaves the
 * screen. It then checks the stored system parameters and the distance sent by the next
 * synchronization. The second test pages through the help screen with its next, previous and close
 * buttons, checking which drawable the image was built from.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.SobreActivity;
import br.com.lorrono.android.aesapp.activity.equipe.configuracao.AjudaActivity;
import br.com.lorrono.android.aesapp.activity.equipe.configuracao.ConfiguracoesEquipeActivity;
import br.com.lorrono.android.aesapp.activity.lov.LovActivity;
import br.com.lorrono.android.aesapp.controller.ImportarDadosEquipeController;
import br.com.lorrono.android.aesapp.controller.ParametrosSistemaController;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoLocalizacaoEquipeRequest;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesEquipeActivityTest {

	/**
	 * Context for logging in, for the controllers and for building intents; it is rebuilt before
	 * each test.
	 */
	private SobreActivity inicio;

	@Before
	public void setUp() throws Exception {
		// Prepares the back end before any activity exists; later calls to AppTestHelper.backend()
		// in the tests read the same object, for example through getUltima().
		AppTestHelper.backend();
		inicio = Robolectric.buildActivity(SobreActivity.class).setup().get();
		// Logs in, so the screens and controllers built afterwards run with a session.
		AppTestHelper.entrar(inicio, "JSILVA", "senha123");
	}

	/**
	 * Walks the tree depth first, raiz included, and appends every view that is an instance of
	 * tipo to achadas in layout order, returning that same list; so get(0) is the first match in
	 * tree order, and View.class collects every view in the tree.
	 */
	private static <T extends View> List<T> todas(View raiz, Class<T> tipo, List<T> achadas) {
		if (tipo.isInstance(raiz)) {
			achadas.add(tipo.cast(raiz));
		}
		if (raiz instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
				todas(((ViewGroup) raiz).getChildAt(i), tipo, achadas);
			}
		}
		return achadas;
	}

	@Test
	public void alteracoesGravadasAoVoltarEUsadasNaSincronizacao() throws Exception {
		// a tela abre do mapa, já sincronizado (os tipos de equipe vêm com as equipes)
		ImportarDadosEquipeController importar = new ImportarDadosEquipeController(inicio);
		// Synchronizes company E1 at a fixed position before the screen opens, so the team types
		// are stored locally; the list opened below expects exactly two of them.
		importar.setIdEmpresa("E1");
		importar.setLatitude(-30.0346);
		importar.setLongitude(-51.2177);
		importar.sincronizar();
		ConfiguracoesEquipeActivity tela = Robolectric.buildActivity(ConfiguracoesEquipeActivity.class,
				ConfiguracoesEquipeActivity.getIntent(inicio, "E1")).setup().get();
		View raiz = tela.findViewById(R.id.configuracao_equipe_container);
		// a primeira barra é a abrangência (0 a 50 km)
		SeekBar abrangencia = todas(raiz, SeekBar.class, new ArrayList<SeekBar>()).get(0);
		// 30 is the value the bar shows before any change; moving it to 12 must update the label
		// to "12 km".
		assertEquals(30, abrangencia.getProgress());
		abrangencia.setProgress(12);
		assertTrue(AppTestHelper.comTexto(raiz, "12 km") != null);

		// The switch is found by its label text, so this lookup depends on the string resource
		// rather than on an id.
		Switch reserva = (Switch) AppTestHelper.comTexto(raiz, tela.getString(R.string.label_configuracoes_equipe_localizacao_somente_disponivel_reserva));
		AppTestHelper.tocar(reserva);

		// a lista de tipos de equipe
		List<View> tipos = new ArrayList<View>();
		// A view counts as the team-type row only if it is a clickable ViewGroup with the types
		// label somewhere beneath it; get(0) takes the first such row in tree order.
		for (View v : todas(raiz, View.class, new ArrayList<View>())) {
			if (v.hasOnClickListeners() && v instanceof ViewGroup && AppTestHelper.comTexto(v, tela.getString(R.string.label_configuracoes_equipe_tipos)) != null) {
				tipos.add(v);
			}
		}
		AppTestHelper.tocar(tipos.get(0));
		// The tap starts LovActivity, and the intent is captured instead of launched so the test
		// can build that activity itself and later hand its result back.
		Intent lov = shadowOf(tela).getNextStartedActivity();
		LovActivity escolha = Robolectric.buildActivity(LovActivity.class, lov).setup().get();
		List<CheckBox> caixas = todas(escolha.findViewById(R.id.lov_container), CheckBox.class, new ArrayList<CheckBox>());
		// The choice list shows two checkboxes, and its search view must not be visible.
		assertEquals(2, caixas.size());
		assertFalse(escolha.findViewById(R.id.lov_searchView).isShown());
		// Selecting the item and going back puts the choice in the result intent; receiveResult
		// then delivers it, and the settings row must show the name without the count in
		// parentheses.
		AppTestHelper.tocar(AppTestHelper.comTexto(escolha.findViewById(R.id.lov_container), "Linha viva (1)"));
		AppTestHelper.voltar(escolha);
		shadowOf(tela).receiveResult(lov, Activity.RESULT_OK, shadowOf(escolha).getResultIntent());
		assertTrue(AppTestHelper.comTexto(raiz, "Linha viva") != null);

		// The changes are read only after leaving the screen, so this step is what must store
		// them.
		AppTestHelper.voltar(tela);
		ParametrosSistemaController parametros = new ParametrosSistemaController(tela);
		// Expected values: range 12, with 0 as the default if absent; reserve true after the
		// single tap; and types "TE1", the value stored for the chosen item.
		assertEquals(Integer.valueOf(12), parametros.getInteger(EnumParametroSistema.KM_ABRANGENCIA, "E1", 0));
		assertEquals(true, parametros.getBoolean(EnumParametroSistema.RESERVA_DISPONIVEL, "E1"));
		assertEquals("TE1", parametros.getParametroSistema(EnumParametroSistema.TIPOS_EQUIPE, "E1").getValor());

		// A second synchronization on the same controller must send the stored range as the
		// request's maximum distance; getUltima gives the last request the back end received.
		importar.sincronizar();
		assertEquals(Integer.valueOf(12), ((DisponibilizacaoLocalizacaoEquipeRequest) AppTestHelper.backend().getUltima()).getDistanciaMaxima());
	}

	@Test
	public void ajudaPassaAsPaginasEFecha() {
		// Opened directly with the default help content, with no screen before it.
		AjudaActivity ajuda = Robolectric.buildActivity(AjudaActivity.class, AjudaActivity.getIntent(AjudaActivity.AJUDA_PADRAO, inicio)).setup().get();
		ImageView imagem = (ImageView) ajuda.findViewById(R.id.image_localizar_equipe_ajuda);
		// getCreatedFromResId tells which drawable resource the image came from, so each page is
		// identified by its drawable.
		assertEquals(R.drawable.localizar_equipe_help1, shadowOf(imagem.getDrawable()).getCreatedFromResId());
		// On the first page the previous button may be either gone or invisible; both states pass.
		assertEquals(View.GONE == ajuda.findViewById(R.id.btn_localizar_equipe_ajuda_anterior).getVisibility()
				|| View.INVISIBLE == ajuda.findViewById(R.id.btn_localizar_equipe_ajuda_anterior).getVisibility(), true);
		// The centered next button leads to page 2, and previous then returns to page 1.
		AppTestHelper.tocar(ajuda.findViewById(R.id.btn_localizar_equipe_ajuda_proximo_center));
		assertEquals(R.drawable.localizar_equipe_help2, shadowOf(imagem.getDrawable()).getCreatedFromResId());
		AppTestHelper.tocar(ajuda.findViewById(R.id.btn_localizar_equipe_ajuda_anterior));
		assertEquals(R.drawable.localizar_equipe_help1, shadowOf(imagem.getDrawable()).getCreatedFromResId());
		// fechar só aparece na última página
		AppTestHelper.tocar(ajuda.findViewById(R.id.btn_localizar_equipe_ajuda_proximo_center));
		// From page 2 the other next button leads to page 3; the test then taps close there.
		AppTestHelper.tocar(ajuda.findViewById(R.id.btn_localizar_equipe_ajuda_proximo));
		assertEquals(R.drawable.localizar_equipe_help3, shadowOf(imagem.getDrawable()).getCreatedFromResId());
		AppTestHelper.tocar(ajuda.findViewById(R.id.btn_localizar_equipe_ajuda_fechar));
		// Close finishes the activity instead of moving back a page.
		assertTrue(ajuda.isFinishing());
	}
}
