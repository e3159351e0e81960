/*
 * Hosts the common library's widgets and screens in a blank activity, or in small subclasses
 * written the way a client app would write them, and drives them with touches. Each test builds
 * its view, taps it through AppTestHelper or raw MotionEvents, then checks listener calls, the
 * latest dialog from ShadowDialog, or the widget's returned values. idle and animar run work that
 * the widgets post to the main looper, and the checks depend on it. Configuration written by the
 * kiosk test goes through AppConfig before its activity is built.
 */
package br.com.lorrono.android.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.activity.AbstractDrawerLayoutActivity;
import br.com.lorrono.android.common.activity.AbstractNavigationDrawerItem;
import br.com.lorrono.android.common.activity.CustomHomeSecurityFragmentActivity;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.controller.SecurityController;
import br.com.lorrono.android.common.gui.datetime.DatePicker;
import br.com.lorrono.android.common.gui.datetime.TimePicker;
import br.com.lorrono.android.common.gui.decorator.IDecoratorViewSectionArrayAdapter;
import br.com.lorrono.android.common.gui.lov.LovViewColumn;
import br.com.lorrono.android.common.gui.lov.LovViewEditText;
import br.com.lorrono.android.common.gui.macrospanel.MacrosPanel;
import br.com.lorrono.android.common.gui.macrospanel.MacrosPanelCreationController;
import br.com.lorrono.android.common.gui.tab.TabHostFragmentManager;
import br.com.lorrono.android.common.gui.tabprocess.IOnClickListenerMenuProcess;
import br.com.lorrono.android.common.gui.tabprocess.MenuProcess;
import br.com.lorrono.android.common.gui.tabprocess.TabProcess;
import br.com.lorrono.android.common.gui.timeline.OnClickTimeLineEntryListener;
import br.com.lorrono.android.common.gui.timeline.TimeLineEntry;
import br.com.lorrono.android.common.gui.timeline.TimeLineView;
import br.com.lorrono.comercial.client.saos.entity.emergencial.Macro;

/**
 * As telas e controles da biblioteca comum que o app não usa, hospedados como um programa
 * construído sobre ela os hospedaria.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonGuiTest {

	/**
	 * A fresh blank activity built in setUp for each test, used as host and context for widgets
	 * that need one.
	 */
	private Activity tela;

	@Before
	public void setUp() {
		tela = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Runs the tasks queued on the main looper, such as list layout after the adapter changes,
	 * which the widgets post rather than run inline.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the resource id a child ImageView's drawable was created from, through Robolectric's
	 * drawable shadow. The view under that id must be an ImageView.
	 */
	private static int imagem(View item, int id) {
		return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds one stage with its label, a fixed width of 100 and the given state.
	 */
	private static MenuProcess etapa(String texto, MenuProcess.StateMenu estado) {
		MenuProcess menu = new MenuProcess();
		menu.setText(texto);
		menu.setWidth(100);
		menu.setState(estado);
		return menu;
	}

	@Test
	public void tabProcessMarcaEtapaSelecionadaEConcluida() {
		TabProcess tabs = new TabProcess(tela);
		MenuProcess aceite = etapa("Aceite", MenuProcess.StateMenu.CONCLUIDO);
		MenuProcess deslocamento = etapa("Deslocamento", MenuProcess.StateMenu.PENDENTE);
		MenuProcess execucao = etapa("Execução", MenuProcess.StateMenu.DESABILITADO);
		tabs.addMenu(aceite);
		tabs.addMenu(deslocamento);
		tabs.addMenu(execucao);
		final List<String> clicadas = new ArrayList<String>();
		tabs.setOnClickListenerMenuProcess(new IOnClickListenerMenuProcess() {
			public boolean onClick(MenuProcess item) {
				clicadas.add(item.getText());
				return true;
			}
		});
		// load builds one child view per added stage, so it comes after every addMenu and after
		// the listener is set.
		tabs.load();
		assertEquals(3, tabs.getChildCount());
		tela.setContentView(tabs);

		// The pending stage is reported and selected. The disabled stage's touch is neither
		// reported nor selects it, so only one title is recorded.
		AppTestHelper.tocar(deslocamento.getLayout());
		AppTestHelper.tocar(execucao.getLayout());

		assertEquals(Arrays.asList("Deslocamento"), clicadas);
		assertTrue(deslocamento.isSelected());
		assertFalse(execucao.isSelected());
		// Each state maps to its own image: selected, concluded (shown as past), and disabled.
		assertEquals(R.drawable.tab_selected, imagem(deslocamento.getLayout(), R.id.tab_os_item_img));
		assertEquals(R.drawable.tab_passado, imagem(aceite.getLayout(), R.id.tab_os_item_img));
		assertEquals(R.drawable.tab_disabled, imagem(execucao.getLayout(), R.id.tab_os_item_img));
	}

	/**
	 * Every entry and both scale ends fall on the same fixed day with seconds and milliseconds
	 * zeroed, so they differ only by hour and minute.
	 */
	private static Date hora(int hora, int minuto) {
		Calendar cal = Calendar.getInstance();
		cal.set(2026, Calendar.DECEMBER, 12, hora, minuto, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Taps one pixel inside the entry's top-left corner: DOWN, then UP 50 ms later at the same
	 * spot, which the view treats as a click there.
	 */
	private static void tocar(View view, TimeLineEntry entrada) {
		float x = entrada.getBounds().x + 1;
		float y = entrada.getBounds().y + 1;
		long agora = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(agora, agora, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(agora, agora + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void timeLinePoeAsEntradasPelaHoraEInformaOToque() {
		// A four-hour scale from 8:00 to 12:00. The entries are handed over out of time order to
		// show that placement follows their times, not list order.
		TimeLineView linha = new TimeLineView(tela, Robolectric.buildAttributeSet().build());
		linha.setStartScaleDate(hora(8, 0));
		linha.setEndScaleDate(hora(12, 0));
		TimeLineEntry saida = new TimeLineEntry(hora(8, 30), R.drawable.info, "Saída", 12f, 0xFF000000);
		TimeLineEntry chegada = new TimeLineEntry(hora(10, 30), R.drawable.success, "Chegada", 12f, 0xFF000000);
		TimeLineEntry foto = new TimeLineEntry(hora(10, 45), R.drawable.warning, "Foto", 12f, 0xFF000000);
		linha.setEntries(new ArrayList<TimeLineEntry>(Arrays.asList(foto, saida, chegada)));
		final List<TimeLineEntry> tocadas = new ArrayList<TimeLineEntry>();
		linha.setOnClickTimeLineEntryListener(new OnClickTimeLineEntryListener() {
			public void onClick(TimeLineEntry entry) {
				tocadas.add(entry);
			}
		});
		linha.configure();
		// The bounds checked below are the ones set while drawing on this 1200 by 300 bitmap.
		linha.draw(new Canvas(Bitmap.createBitmap(1200, 300, Bitmap.Config.ARGB_8888)));

		// On the 8:00 to 12:00 scale, 8:30 sits at 1/8 of the width and 10:30 at 5/8, so arrival
		// lies to the right of departure.
		assertTrue(chegada.getBounds().x > saida.getBounds().x);
		// a foto cai dentro da hora da chegada: fica no grupo dela, sem posição própria
		assertNull(foto.getBounds());

		// An entry with its own position reports straight to the listener, without a dialog.
		tocar(linha, saida);
		assertEquals(Arrays.asList(saida), tocadas);

		// o grupo abre a lista das entradas; a escolhida é a informada
		tocar(linha, chegada);
		LinearLayout grupo = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.layoutColision);
		assertEquals(2, grupo.getChildCount());
		// The group holds arrival and photo, and the second row is the photo, so it is the photo
		// that reaches the listener.
		AppTestHelper.tocar(grupo.getChildAt(1));
		assertEquals(Arrays.asList(saida, foto), tocadas);
	}

	/** Item da lista de valores usada pelo chamador. */
	public static class Cidade implements IDecoratorViewSectionArrayAdapter<String> {
		private static final long serialVersionUID = 1L;
		private String nome;

		Cidade(String nome) {
			this.nome = nome;
		}

		public String getNome() {
			return nome;
		}

		public void applyData(String objectData) {
			nome = objectData;
		}

		public String getData() {
			return nome;
		}

		public int compareTo(Object other) {
			return nome.compareTo(((Cidade) other).nome);
		}

		public String getSectionLabel() {
			// The section is the first letter, so "Campinas" and "Curitiba" share section "C". An
			// empty name would throw here.
			return nome.substring(0, 1);
		}
	}

	/** O campo de lista de valores do chamador. */
	public static class CidadeLov extends LovViewEditText<Cidade> {
		public CidadeLov(Context context) {
			super(context);
		}

		public void onCreate() {
			// The header reuses an existing string resource, and the column width is 200.
			setColumns(new LovViewColumn("nome", R.string.label_button_limpar, 200, LovViewColumn.TypeColumn.TEXT));
		}

		public List<Cidade> queryObjects() {
			return new ArrayList<Cidade>(Arrays.asList(new Cidade("Santos"), new Cidade("Campinas"), new Cidade("Curitiba")));
		}

		public boolean isMultiSelection() {
			return false;
		}
	}

	@Test
	public void lovAbreFiltraEDevolveOEscolhido() {
		CidadeLov lov = new CidadeLov(tela);
		tela.setContentView(lov);
		// o primeiro toque dá o foco ao campo de texto, o segundo abre a lista
		AppTestHelper.tocar(lov);
		AppTestHelper.tocar(lov);
		AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView lista = (ListView) dialogo.findViewById(R.id.lov_listView);
		assertEquals(3, lista.getAdapter().getCount());

		((SearchView) dialogo.findViewById(R.id.lov_searchView)).setQuery("curi", false);
		assertEquals(1, lista.getAdapter().getCount());
		// Lets the list lay out its rows so that the Curitiba row can be found by its text.
		idle();
		AppTestHelper.tocar(AppTestHelper.comTexto(lista, "Curitiba"));

		// Picking a row sets both the selected object and the field's visible text.
		assertEquals("Curitiba", lov.getSelectedItem().getNome());
		assertEquals("Curitiba", lov.getText().toString());

		// a lista esvaziada pelo adapter some da tela
		AppTestHelper.tocar(lov);
		lista = (ListView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.lov_listView);
		((ArrayAdapter<?>) lista.getAdapter()).clear();
		idle();
		// After the adapter is emptied and the looper idles, the list shows no row views.
		assertEquals(0, lista.getChildCount());
	}

	@Test
	public void painelDeMacrosMontaOsCamposEDevolveOsValores() {
		Macro macro = new Macro();
		// The macro text yields two input fields, as the size check below shows.
		macro.setTextoMacro("Equipe _12310 chegou$Km rodados _13003");
		MacrosPanel painel = new MacrosPanel(tela, macro);
		RelativeLayout layout = new RelativeLayout(tela);
		MacrosPanelCreationController criacao = new MacrosPanelCreationController();
		criacao.generateMacroView(painel, layout, 2000, null);

		assertEquals(2, painel.getListFieldViews().size());
		((EditText) painel.getListFieldViews().get(0)).setText("ALFA");
		// With the second field still empty, building the response throws IllegalStateException.
		try {
			criacao.getMacroResponseText(painel);
			throw new AssertionError("campo obrigatório vazio aceito");
		} catch (IllegalStateException e) {
			// o km é obrigatório
		}
		((EditText) painel.getListFieldViews().get(1)).setText("42");
		// The filled values are joined, each prefixed by an underscore: "ALFA" and "42" give
		// "_ALFA_42".
		assertEquals("_ALFA_42", criacao.getMacroResponseText(painel));
	}

	@Test
	public void seletoresDevolvemADataEAHoraEscolhidas() {
		LayoutInflater inflater = LayoutInflater.from(tela);
		LinearLayout campos = new LinearLayout(tela);
		campos.setOrientation(LinearLayout.VERTICAL);
		// Inflated against the parent for layout params but not attached, then added explicitly so
		// the order is date first, then time.
		DatePicker data = (DatePicker) inflater.inflate(R.layout.macro_panel_datepicker, campos, false);
		TimePicker horario = (TimePicker) inflater.inflate(R.layout.macro_panel_timepicker, campos, false);
		campos.addView(data);
		campos.addView(horario);
		tela.setContentView(campos);

		// Tapping each field's EditText opens its dialog, and the positive button hands the chosen
		// value back to the picker.
		AppTestHelper.tocar(data.getEditText());
		DatePickerDialog dialogoData = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialogoData.updateDate(2026, Calendar.DECEMBER, 24);
		AppTestHelper.tocar(dialogoData.getButton(DialogInterface.BUTTON_POSITIVE));

		AppTestHelper.tocar(horario.getEditText());
		TimePickerDialog dialogoHora = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialogoHora.updateTime(18, 45);
		AppTestHelper.tocar(dialogoHora.getButton(DialogInterface.BUTTON_POSITIVE));

		// Only the fields each picker sets are checked: year, month and day from the date, hour
		// and minute from the time.
		Calendar escolhida = Calendar.getInstance();
		escolhida.setTime(data.getValue());
		assertEquals(2026, escolhida.get(Calendar.YEAR));
		assertEquals(Calendar.DECEMBER, escolhida.get(Calendar.MONTH));
		assertEquals(24, escolhida.get(Calendar.DAY_OF_MONTH));
		escolhida.setTime(horario.getValue());
		assertEquals(18, escolhida.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, escolhida.get(Calendar.MINUTE));
	}

	/** Conteúdo das abas. */
	public static class Aba extends Fragment {
	}

	/**
	 * A second fragment class, so the test can tell by type which tab's content is showing.
	 */
	public static class OutraAba extends Fragment {
	}

	@Test
	public void abasTrocamOFragmento() {
		// A hand-built TabHost: its TabWidget and FrameLayout must carry android.R.id.tabs and
		// android.R.id.tabcontent for the host to find them. A third frame with a generated id
		// holds the fragments.
		TabHost host = new TabHost(tela, null);
		LinearLayout corpo = new LinearLayout(tela);
		corpo.setOrientation(LinearLayout.VERTICAL);
		TabWidget widget = new TabWidget(tela);
		widget.setId(android.R.id.tabs);
		FrameLayout conteudoAbas = new FrameLayout(tela);
		conteudoAbas.setId(android.R.id.tabcontent);
		FrameLayout conteudo = new FrameLayout(tela);
		conteudo.setId(View.generateViewId());
		corpo.addView(widget);
		corpo.addView(conteudoAbas);
		corpo.addView(conteudo);
		host.addView(corpo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		tela.setContentView(host);

		TabHostFragmentManager abas = new TabHostFragmentManager(tela, host, conteudo.getId(), true);
		abas.addTab(Aba.class, "dados", "Dados", null, true);
		abas.addTab(OutraAba.class, "fotos", "Fotos", null, true);
		abas.setCurrentTab("dados");
		// Fragment transactions are queued, so they are run before isAdded is checked.
		tela.getFragmentManager().executePendingTransactions();
		Fragment dados = abas.getFragmentFromTag("dados");
		assertTrue(dados.isAdded());

		// Index 1 is "fotos", following the addTab order. The switch attaches OutraAba and
		// detaches the first fragment rather than removing it, hence isDetached.
		host.setCurrentTab(1);
		tela.getFragmentManager().executePendingTransactions();
		assertEquals("fotos", abas.getLastTagTab());
		assertTrue(abas.getFragmentFromTag("fotos") instanceof OutraAba);
		assertTrue(abas.getFragmentFromTag("fotos").isAdded());
		assertTrue(dados.isDetached());
	}

	/** Item do menu lateral do chamador. */
	static class ItemGaveta extends AbstractNavigationDrawerItem {
		ItemGaveta(String titulo, AbstractDrawerLayoutActivity tela) {
			super(titulo, android.R.layout.simple_list_item_activated_1, tela);
		}

		public void onCreateItemView(View view) {
			((TextView) view).setText(getTitleItem());
		}

		public boolean onItemSelected(int position) {
			((Gaveta) getActivity()).escolhidos.add(getTitleItem());
			return true;
		}
	}

	/** A tela mestre do chamador, com o menu lateral. */
	public static class Gaveta extends AbstractDrawerLayoutActivity {
		/**
		 * Titles of the chosen items in order, read by the test.
		 */
		final List<String> escolhidos = new ArrayList<String>();

		/**
		 * Two items in order, so row index 1 is "Mapa".
		 */
		public void loadItemsDrawerLayout() {
			addNavigationDrawerItem(new ItemGaveta("Ordens", this));
			addNavigationDrawerItem(new ItemGaveta("Mapa", this));
		}
	}

	/** Deixa a animação do menu lateral chegar ao fim (ela anda a cada desenho da tela). */
	private static void animar() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gavetaAbreEOItemEscolhidoChegaATela() {
		// Real draw traversals and native graphics let the drawer animation advance on each frame.
		ShadowView.setUseRealDrawTraversals(true);
		ActivityController<Gaveta> controle = Robolectric.buildActivity(Gaveta.class);
		// The theme goes on the activity instance before setup, so it is already in place when
		// onCreate builds the screen with its own toolbar.
		controle.get().setTheme(br.com.lorrono.android.aesapp.R.style.AppTheme_NoActionBar);
		Gaveta gaveta = controle.setup().get();
		ListView lista = gaveta.getNavDrawerFragment().getDrawerListView();
		assertEquals(2, lista.getAdapter().getCount());

		// o botão home da barra abre o menu
		ViewGroup barra = (ViewGroup) gaveta.findViewById(R.id.toolbar_drawer_layout);
		View home = null;
		// The home button is the toolbar's ImageButton child. If there are several, the last one
		// is kept; if there are none, home stays null.
		for (int i = 0; i < barra.getChildCount(); i++) {
			if (barra.getChildAt(i) instanceof android.widget.ImageButton) {
				home = barra.getChildAt(i);
			}
		}
		AppTestHelper.tocar(home);
		animar();
		assertTrue(gaveta.getNavDrawerFragment().isDrawerOpen());

		TextView mapa = (TextView) lista.getChildAt(1);
		assertEquals("Mapa", mapa.getText().toString());
		AppTestHelper.tocar(mapa);
		animar();
		assertEquals(Arrays.asList("Mapa"), gaveta.escolhidos);
		assertFalse(gaveta.getNavDrawerFragment().isDrawerOpen());
	}

	/** A tela inicial de quiosque do chamador. */
	public static class Quiosque extends CustomHomeSecurityFragmentActivity {
		protected void loadParams(Bundle savedInstanceState) {
		}

		protected void setViewConfig() {
			Button desbloquear = new Button(this);
			desbloquear.setText("Desbloquear");
			desbloquear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						actionConfirmLockOrUnlock();
					} catch (Exception e) {
						onException(e);
					}
				}
			});
			FrameLayout raiz = new FrameLayout(this);
			raiz.addView(desbloquear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			setContentView(raiz);
		}

		protected void setViewValues() {
		}

		protected void setViewListeners() {
		}
	}

	@Test
	public void quiosqueTravaListaOsAppsPermitidosERecusaCodigoErrado() throws Exception {
		// Home security is enabled and the allowed packages are written as a semicolon-separated
		// list, then committed before the activity is built so that its startup reads them.
		AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
		config.putBoolean("enabled_home_security", true);
		config.putString("allowed_apps", "br.com.lorrono.android.aesapp;com.android.dialer");
		config.commit();
		Quiosque quiosque = Robolectric.buildActivity(Quiosque.class).setup().get();
		assertTrue(quiosque.isStatusBarLocked());

		SecurityController seguranca = SecurityController.getInstance(quiosque);
		// The list is split on semicolons with its order kept. Any package not on it is refused.
		assertEquals(Arrays.asList("br.com.lorrono.android.aesapp", "com.android.dialer"), Arrays.asList(seguranca.getPcksAllowed()));
		assertTrue(seguranca.isAllowedApp("com.android.dialer"));
		assertFalse(seguranca.isAllowedApp("com.android.chrome"));

		AppTestHelper.tocar(AppTestHelper.comTexto(quiosque.getWindow().getDecorView(), "Desbloquear"));
		AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
		// The unlock dialog shows a non-empty challenge key next to the password field.
		String chave = ((TextView) dialogo.findViewById(R.id.dialog_desbloqueio_txtChave)).getText().toString();
		assertFalse(chave.isEmpty());
		((EditText) dialogo.findViewById(R.id.dialog_desbloqueio_txtSenha)).setText("ZZZZZZZZ");
		AppTestHelper.tocar(dialogo.getButton(DialogInterface.BUTTON_POSITIVE));

		// A wrong password shows error COMMON_E0014 as a toast and changes nothing: still locked,
		// status bar still locked, and the same apps still refused.
		assertEquals(quiosque.getString(R.string.COMMON_E0014), ShadowToast.getTextOfLatestToast());
		assertFalse(seguranca.isUnlocked());
		assertTrue(quiosque.isStatusBarLocked());
		assertFalse(seguranca.isAllowedApp("com.android.chrome"));
	}
}
