/*
 * Robolectric tests for the team map screen, run with native graphics. setUp registers an enabled
 * package under the Maps application's name, enables the GPS provider and logs in. It then taps
 * the menu entry and answers the company chooser with E1. It builds MapsActivity from the intent
 * the menu starts and captures the map from its fragment. Finally it sends a first device location
 * and waits until markers exist. The tests check marker count and colors, search by team number
 * with its back-out and not-found message, and the summary, detail and reservation flow, which
 * ends when the back end records the reservation.
 */
package br.com.lorrono.android.aesapp.activity.equipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.Callable;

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
import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.MenuActivity;
import br.com.lorrono.android.aesapp.activity.SelecaoEmpresaActivity;
import br.com.lorrono.android.aesapp.activity.SobreActivity;
import br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller.OpcaoBuscaLocalizacao;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsActivityTest {

	/**
	 * Screen under test, rebuilt in setUp for every test.
	 */
	private MapsActivity mapa;
	/**
	 * Map captured through the fragment's callback; the tests use it to dispatch location and
	 * marker events and to read markers and the camera.
	 */
	private GoogleMap googleMap;

	@Before
	public void setUp() throws Exception {
		// o foco e o modo de toque da janela como num aparelho: a tela desenhada de verdade
		ShadowView.setUseRealDrawTraversals(true);
		// Set up before any activity is built, so every request made by the screens below reaches
		// this back end.
		AppTestHelper.backend();
		// o aplicativo do Google Maps, que a tela exige, está instalado neste aparelho
		PackageInfo maps = new PackageInfo();
		// The package entry gets its own ApplicationInfo with the same name and enabled set, and
		// is installed through the shadow package manager before the screen looks it up.
		maps.packageName = "com.google.android.apps.maps";
		maps.applicationInfo = new android.content.pm.ApplicationInfo();
		maps.applicationInfo.packageName = maps.packageName;
		maps.applicationInfo.enabled = true;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(maps);
		android.location.LocationManager gps = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		// The GPS provider is marked enabled in the shadow location manager before the map screen
		// is created.
		shadowOf(gps).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		SobreActivity inicio = Robolectric.buildActivity(SobreActivity.class).setup().get();
		AppTestHelper.entrar(inicio, "JSILVA", "senha123");

		final MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, MenuActivity.getIntent(inicio, false)).setup().get();
		// The menu label contains a line break, so the text matched here must include it.
		AppTestHelper.tocar(AppTestHelper.comTexto(menu.getWindow().getDecorView(), "Localizar\nequipes"));
		Intent selecao = shadowOf(menu).getNextStartedActivity();
		// The chooser screen is never built; its result, naming the team feature and company E1,
		// is delivered straight to the menu.
		Intent escolha = new Intent().putExtra(SelecaoEmpresaActivity.PARAM_ID_FUNCIONALIDADE, "movel.equipe")
				.putExtra(SelecaoEmpresaActivity.PARAM_ID_EMPRESA, "E1");
		shadowOf(menu).receiveResult(selecao, Activity.RESULT_OK, escolha);
		final Intent[] aberta = new Intent[1];
		// Polls until the menu starts another activity; the intent is kept in a one-element array
		// because the anonymous Callable cannot assign a local variable.
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				aberta[0] = shadowOf(menu).getNextStartedActivity();
				return aberta[0] != null;
			}
		});
		// The intent must point at MapsActivity before the screen is built from it.
		assertEquals(MapsActivity.class.getName(), aberta[0].getComponent().getClassName());
		mapa = Robolectric.buildActivity(MapsActivity.class, aberta[0]).setup().get();
		((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map_localizacao_equipe)).getMapAsync(new OnMapReadyCallback() {
			public void onMapReady(GoogleMap m) {
				// The next steps use googleMap directly, so they depend on this callback having
				// run by the time the location is sent.
				googleMap = m;
			}
		});
		// a primeira posição do aparelho dispara a sincronização
		Location aqui = new Location("gps");
		aqui.setLatitude(-30.0346);
		aqui.setLongitude(-51.2177);
		// The map delivers this location as the device's own position; markers come later, so the
		// wait ends as soon as any marker exists.
		googleMap.dispatchMyLocationChange(aqui);
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				return !googleMap.getMarkers().isEmpty();
			}
		});
	}

	private Marker marcador(String titulo) {
		for (Marker m : googleMap.getMarkers()) {
			if (titulo.equals(mapa.getString(R.string.app_name)) || m.getTitle() != null && m.getTitle().contains(titulo)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Samples the icon pixel at the horizontal center, one third down from the top, so two markers
	 * with different tints give different values.
	 */
	private static int cor(Marker m) {
		android.graphics.Bitmap b = m.getIcon().getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 3);
	}

	@Test
	public void equipesSincronizadasViramMarcadoresPelaIdadeDaInspecao() {
		// a equipe 103 fica fora dos 30 km da empresa
		assertEquals(2, googleMap.getMarkers().size());
		// Two markers come from the teams synchronized in setUp, and their colors, which depend on
		// inspection age, must differ.
		assertNotEquals(cor(googleMap.getMarkers().get(0)), cor(googleMap.getMarkers().get(1)));
	}

	/** Toca a busca, escolhe a opção por número da equipe, digita o número e o envia pelo teclado. */
	private void buscarEquipe(String numero) {
		// Text is typed through an InputConnection and sent with IME_ACTION_SEND, as a keyboard
		// would, so the screen's editor-action handling runs rather than the text only being set.
		EditText busca = (EditText) mapa.findViewById(R.id.edit_localizacao_equipe);
		AppTestHelper.tocar(busca);
		AppTestHelper.tocar(AppTestHelper.comTexto(mapa.findViewById(R.id.layout_localizar_equipe_opcoes_busca),
				mapa.getString(OpcaoBuscaLocalizacao.Equipe.getActionName())));
		InputConnection teclado = busca.onCreateInputConnection(new EditorInfo());
		teclado.commitText(numero, 1);
		teclado.performEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	@Test
	public void pesquisaPorNumero() throws Exception {
		// Success means the camera moves to the found team: its target latitude within 0.001 of
		// -29.6842.
		buscarEquipe("103");
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				return Math.abs(googleMap.getCameraPosition().target.latitude - (-29.6842)) < 0.001;
			}
		});
		// Voltar desfaz a busca; a equipe 999 não existe
		ShadowAlertDialog.reset();
		// Dialogs were reset just before this, so the lookup below sees only dialogs shown after
		// going back.
		AppTestHelper.voltar(mapa);
		buscarEquipe("999");
		// Progress dialogs are also alert dialogs, so the wait skips them and stops at the first
		// other dialog, the one carrying the message.
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && !(d instanceof android.app.ProgressDialog);
			}
		});
		TextView msg = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		// A number with no team yields the text of string INAPP_E019.
		assertEquals(mapa.getString(R.string.INAPP_E019), msg.getText().toString());
	}

	@Test
	public void resumoDetalheEReserva() throws Exception {
		// Picks the marker at the same latitude as the device position sent in setUp; if several
		// match, the last one is kept.
		Marker eq1 = null;
		for (Marker m : googleMap.getMarkers()) {
			if (m.getPosition().latitude == -30.0346) {
				eq1 = m;
			}
		}
		googleMap.dispatchMarkerClick(eq1);
		// Drains the main looper so the click's work has run before the summary text is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View resumo = mapa.findViewById(R.id.layout_localizacao_equipe_resumo_wrapper);
		// The summary name must contain the team number 101.
		assertTrue(((TextView) mapa.findViewById(R.id.txt_detalhe_equipe_nome)).getText().toString().contains("101"));
		AppTestHelper.tocar(resumo);
		assertEquals(View.VISIBLE, mapa.findViewById(R.id.layout_localizar_equipe_detalhe_equipe_completo).getVisibility());
		// Opening the detail leaves exactly one child in the scroll container.
		assertEquals(1, ((ViewGroup) mapa.findViewById(R.id.scroll_localizar_equipe_container)).getChildCount());
		// o detalhe fica acima do resumo, que continua à vista: tocá-lo recolhe o detalhe
		AppTestHelper.tocar(resumo);
		assertEquals(View.GONE, mapa.findViewById(R.id.layout_localizar_equipe_detalhe_equipe_completo).getVisibility());
		// Opens the detail again so the back presses below start from the detail.
		AppTestHelper.tocar(resumo);

		// Voltar: do detalhe ao resumo, do resumo ao mapa sem seleção, e a tela continua aberta
		AppTestHelper.voltar(mapa);
		assertEquals(View.GONE, mapa.findViewById(R.id.layout_localizar_equipe_detalhe_equipe_completo).getVisibility());
		assertTrue(resumo.isShown());
		// The second back clears the selection and hides the summary, but the screen must not
		// finish.
		AppTestHelper.voltar(mapa);
		assertFalse(resumo.isShown());
		assertFalse(mapa.isFinishing());

		// Reserving: select the marker, open the detail, tap the reserve row, then the first entry
		// of the dialog's list.
		googleMap.dispatchMarkerClick(eq1);
		AppTestHelper.tocar(resumo);
		AppTestHelper.tocar(mapa.findViewById(R.id.layout_localizar_equipe_reserva));
		AppTestHelper.tocar(ShadowAlertDialog.getLatestAlertDialog().getListView().getChildAt(0));
		// The request finishes later, so the test waits first for the back end to record EQ1 and
		// then for the cancel icon to become visible.
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AppTestHelper.backend().getReservas().containsKey("EQ1");
			}
		});
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				return mapa.findViewById(R.id.img_localizar_equipe_cancelar_reserva).getVisibility() == View.VISIBLE;
			}
		});
		// Element 2 of the recorded reservation holds its date, the same element compared with
		// Equipe.getDataReserva in BackendControllersTest.
		assertNotNull(AppTestHelper.backend().getReservas().get("EQ1")[2]);
	}
}
