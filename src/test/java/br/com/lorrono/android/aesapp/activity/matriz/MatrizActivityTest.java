/*
 * Robolectric tests for the matrix screens of a logged-in user. MatrizLoadActivity synchronizes a
 * matrix for a company and feature, then starts MatrizActivity and finishes; MatrizActivity shows
 * one ViewPager page per topic, each with a list of items. The helpers chain this: carregar waits
 * until the load screen finishes, abrir builds the topic screen from the intent it started, and
 * lista waits for a page's list to fill and lays out its rows. The tests cover a table topic with
 * pull-to-refresh, an image topic with full-screen zoom, the topic list and history screens, and a
 * matrix with no topics.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.SobreActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatrizActivityTest {

	/**
	 * Context for logging in and for building the load intents.
	 */
	private SobreActivity inicio;

	@Before
	public void setUp() throws Exception {
		// o puxar da página só termina (no ouvinte) depois que a animação é desenhada
		ShadowView.setUseRealDrawTraversals(true);
		AppTestHelper.backend();
		inicio = Robolectric.buildActivity(SobreActivity.class).setup().get();
		AppTestHelper.entrar(inicio, "JSILVA", "senha123");
	}

	/** A tela de carga, depois que ela sincronizou a matriz e fechou. */
	private static MatrizLoadActivity carregar(Intent intent) throws Exception {
		// The load screen is built and started here, and the wait ends when it calls finish; the
		// same activity is returned so callers can read the intent it started or its result
		// intent.
		final MatrizLoadActivity carga = Robolectric.buildActivity(MatrizLoadActivity.class, intent).setup().get();
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				return carga.isFinishing();
			}
		});
		return carga;
	}

	/** Abre o item do menu: a carga sincroniza a matriz e abre a tela dos tópicos. */
	private MatrizActivity abrir(String funcionalidade) throws Exception {
		// Company E1 with the given feature; the load screen must have started MatrizActivity by
		// the time it finishes, or the build below has no intent.
		MatrizLoadActivity carga = carregar(MatrizLoadActivity.getIntent("E1", funcionalidade, true, inicio));
		Intent matriz = shadowOf(carga).getNextStartedActivity();
		return Robolectric.buildActivity(MatrizActivity.class, matriz).setup().get();
	}

	/**
	 * Items arrive later, so the wait ends once the adapter is set and has at least one item.
	 */
	private static ListView lista(final View pagina) throws Exception {
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = (ListView) pagina.findViewById(R.id.topico_list);
				return l.getAdapter() != null && l.getAdapter().getCount() > 0;
			}
		});
		ListView l = (ListView) pagina.findViewById(R.id.topico_list);
		// populateItems creates the row views, so getChildAt finds a view for each position.
		shadowOf(l).populateItems();
		return l;
	}

	@Test
	public void topicosComTabelaEImagemEZoom() throws Exception {
		MatrizActivity tela = abrir("movel.mapas.tematico");
		ViewPager paginas = (ViewPager) tela.findViewById(R.id.topico_pager);
		// Matrix M1 has two topics, so the pager has two pages.
		assertEquals(2, paginas.getAdapter().getCount());
		// o tópico de tabela, sem itens no aparelho, busca os itens no servidor
		ListView tabela = lista(paginas.getChildAt(0));
		// Five rows, the count getItensParaApresentacao gives for the first topic in
		// BackendControllersTest.
		assertEquals(5, tabela.getAdapter().getCount());
		assertTrue(AppTestHelper.comTexto(tabela, "Clientes sem energia") != null);
		assertTrue(AppTestHelper.comTexto(tabela, "300") != null);
		// puxar a página sincroniza o tópico de novo e a tela recarrega a página, sem perder tópicos
		AppTestHelper.puxar(paginas.getChildAt(0).findViewById(R.id.swiperefresh));
		// Refreshing starts MatrizLoadActivity for topic T1 alone, identified by the
		// PARAM_ID_TOPICO extra.
		Intent recarga = shadowOf(tela).getNextStartedActivity();
		assertEquals(MatrizLoadActivity.class.getName(), recarga.getComponent().getClassName());
		assertEquals("T1", recarga.getStringExtra("PARAM_ID_TOPICO"));
		// The reload goes through carregar, and its result is handed back to the topic screen,
		// which refreshes the page once the looper is drained.
		shadowOf(tela).receiveResult(recarga, Activity.RESULT_OK, shadowOf(carregar(recarga)).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After the reload there are still two pages and two topics stored for M1, and the first
		// page again lists five rows.
		assertEquals(2, paginas.getAdapter().getCount());
		assertEquals(2, new MatrizController(tela).getTopicos("M1").size());
		assertEquals(5, lista(paginas.getChildAt(0)).getAdapter().getCount());

		// The looper is drained so the pager has laid out the second page before its views are
		// searched.
		paginas.setCurrentItem(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View paginaImagem = null;
		// The pager's child order need not match page order, so the loop takes a child other than
		// child 0, or child 0 if it is the only one.
		for (int i = 0; i < paginas.getChildCount(); i++) {
			if (paginas.getChildAt(i) != paginas.getChildAt(0) || paginas.getChildCount() == 1) {
				paginaImagem = paginas.getChildAt(i);
			}
		}
		ListView imagem = lista(paginaImagem);
		// The last item is taken as the image row; after populateItems the child index equals the
		// adapter position.
		int posicao = imagem.getAdapter().getCount() - 1;
		View linha = imagem.getChildAt(posicao);
		// The row is either the ImageView itself or a group whose first child is one.
		assertTrue(linha instanceof ImageView || ((android.view.ViewGroup) linha).getChildAt(0) instanceof ImageView);
		AppTestHelper.tocar(linha);
		// Tapping the image starts ImagemTelaCheiaActivity, and building it from that intent must
		// not fail.
		Intent zoom = shadowOf(tela).getNextStartedActivity();
		assertEquals(ImagemTelaCheiaActivity.class.getName(), zoom.getComponent().getClassName());
		Robolectric.buildActivity(ImagemTelaCheiaActivity.class, zoom).setup();
	}

	@Test
	public void listaDeTopicosEHistorico() throws Exception {
		MatrizActivity tela = abrir("movel.mapas.tematico");
		// The topic-list action is found by its label text in the decor view.
		AppTestHelper.tocar(AppTestHelper.comTexto(tela.getWindow().getDecorView(), tela.getString(R.string.label_lista_topicos)));
		Intent lista = shadowOf(tela).getNextStartedActivity();
		TopicosActivity topicos = Robolectric.buildActivity(TopicosActivity.class, lista).setup().get();
		ListView itens = (ListView) topicos.findViewById(R.id.topicos_listview);
		shadowOf(itens).populateItems();
		// Choosing "Mapa da rede" returns its position, and the pager moves to page 1.
		AppTestHelper.tocar(AppTestHelper.comTexto(itens, "Mapa da rede"));
		shadowOf(tela).receiveResult(lista, Activity.RESULT_OK, shadowOf(topicos).getResultIntent());
		assertEquals(1, ((ViewPager) tela.findViewById(R.id.topico_pager)).getCurrentItem());

		// The history action is also found by its label text.
		AppTestHelper.tocar(AppTestHelper.comTexto(tela.getWindow().getDecorView(), tela.getString(R.string.label_historico_topicos)));
		Intent historico = shadowOf(tela).getNextStartedActivity();
		HistoricoTopicoActivity telaHistorico = Robolectric.buildActivity(HistoricoTopicoActivity.class, historico).setup().get();
		ListView passadas = (ListView) telaHistorico.findViewById(R.id.topicos_listview);
		shadowOf(passadas).populateItems();
		// The history holds one entry, matching getHistoricos in BackendControllersTest.
		assertEquals(1, passadas.getAdapter().getCount());
		AppTestHelper.tocar(passadas.getChildAt(0));
		// Picking that entry makes the topic screen start another MatrizActivity, which shows a
		// single page.
		shadowOf(tela).receiveResult(historico, Activity.RESULT_OK, shadowOf(telaHistorico).getResultIntent());
		Intent antiga = shadowOf(tela).getNextStartedActivity();
		MatrizActivity telaAntiga = Robolectric.buildActivity(MatrizActivity.class, antiga).setup().get();
		assertEquals(1, ((ViewPager) telaAntiga.findViewById(R.id.topico_pager)).getAdapter().getCount());
	}

	@Test
	public void matrizSemTopicosMostraSemDados() throws Exception {
		// This feature's matrix has no topics, so the no-data view must be visible.
		MatrizActivity tela = abrir("movel.monitoramento.ti");
		assertEquals(View.VISIBLE, tela.findViewById(R.id.topico_no_data).getVisibility());
	}
}
