/*
 * Exercises the camera library's two capture paths under Robolectric, with native graphics so that
 * pixels drawn onto images can be read back. One test goes from CameraManager through
 * CameraActivity to the system capture intent and checks that the bytes reach the
 * OnCameraResultListener. The other goes from CameraListActivity through CustomCameraActivity and
 * CameraPreviewActivity, checks the caption band stamped on the photo, then views and deletes it.
 * FotosTeste is the caller's photo controller and keeps photos in a static list that the list
 * screen reads and changes. Each hop between screens is done by hand: take the started intent,
 * build the next activity, and feed its result back with receiveResult.
 */
package br.com.lorrono.android.common.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.common.R;
import br.com.lorrono.comercial.client.saos.entity.commons.CoordenadaGPS;

/**
 * A foto tirada pela câmera da biblioteca, com a legenda de data e GPS, listada, vista e apagada
 * como um chamador faria, sobre a câmera do Robolectric.
 */
// Pixels de verdade (a legenda é desenhada na imagem)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

	/** O controller de fotos do chamador: guarda as fotos em memória. */
	public static class FotosTeste extends AbstractFotoController {
		/**
		 * Static, so any instance made from the class passed to CameraListActivity shares the same
		 * photos with the test; the second test clears it before seeding.
		 */
		static final List<FotoDecorator> FOTOS = new ArrayList<FotoDecorator>();

		public FotosTeste(Context context) {
			super(context);
		}

		public List<FotoDecorator> getListFotos(Bundle args, Integer requestTakePicture) {
			// Returns a copy, so a caller holding the list does not see later saves or removals.
			return new ArrayList<FotoDecorator>(FOTOS);
		}

		public void saveFoto(byte[] image, String observacao, Integer requestTakePicture, Bundle args) {
			FotoDecorator foto = new FotoDecorator();
			foto.setDataFoto(image);
			// The label is numbered from the list size at save time; with one stored photo, the
			// next is labelled Foto 2.
			foto.setDescricao("Foto " + (FOTOS.size() + 1));
			foto.setObservacao(observacao);
			foto.setEnableExclusion(true);
			FOTOS.add(foto);
		}

		public void removeFoto(FotoDecorator foto, Integer requestTakePicture, Bundle args) {
			// List.remove drops the first element equal to the given one and does nothing if there
			// is none.
			FOTOS.remove(foto);
		}
	}

	/** Uma imagem toda branca, como a câmera a entregaria. */
	private static byte[] jpeg() throws Exception {
		// 320 by 240 RGB with every pixel set to white, so any black or yellow found later was
		// drawn by the caption.
		BufferedImage imagem = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 240; y++) {
				imagem.setRGB(x, y, 0xFFFFFF);
			}
		}
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		// JPEG is lossy, so colours read back only approximately, which the tolerance in pontos
		// allows for.
		ImageIO.write(imagem, "jpg", saida);
		return saida.toByteArray();
	}

	/** Quantos pontos da faixa de linhas dada têm a cor (aproximada) pedida. */
	private static int pontos(BufferedImage imagem, int deLinha, int ateLinha, int rgb) {
		int achados = 0;
		// Rows from deLinha inclusive to ateLinha exclusive, across the full width.
		for (int y = deLinha; y < ateLinha; y++) {
			for (int x = 0; x < imagem.getWidth(); x++) {
				int cor = imagem.getRGB(x, y);
				// Each channel must differ by less than 60 from the target; for yellow 0xFFFF00, a
				// pixel (230, 240, 40) counts, since the differences are 25, 15 and 40.
				if (Math.abs(((cor >> 16) & 0xFF) - ((rgb >> 16) & 0xFF)) < 60 && Math.abs(((cor >> 8) & 0xFF) - ((rgb >> 8) & 0xFF)) < 60
						&& Math.abs((cor & 0xFF) - (rgb & 0xFF)) < 60) {
					achados++;
				}
			}
		}
		return achados;
	}

	private static ShadowActivity.IntentForResult proxima(Activity tela, Class<?> esperada) {
		// Takes the next start-for-result entry off the shadow's queue and fails the test unless
		// it targets the expected class.
		ShadowActivity.IntentForResult aberta = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(esperada.getName(), aberta.intent.getComponent().getClassName());
		return aberta;
	}

	/** O provedor de mídia do aparelho, que o Robolectric não traz: devolve o próprio arquivo da foto como endereço. */
	public static class ProvedorDeMidia extends ContentProvider {
		/**
		 * Only call does any work; every other operation returns null or zero.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the method name and treats the argument as a file path, answering with that
		 * file's Uri under EXTRA_STREAM.
		 */
		public Bundle call(String metodo, String arquivo, Bundle extras) {
			Bundle endereco = new Bundle();
			endereco.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arquivo)));
			return endereco;
		}

		public Cursor query(Uri uri, String[] colunas, String selecao, String[] args, String ordem) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		public int delete(Uri uri, String selecao, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues valores, String selecao, String[] args) {
			return 0;
		}
	}

	@Test
	public void fotoPelaCameraDoSistemaChegaAoChamador() throws Exception {
		// Registered under the media store authority before anything queries it, so media store
		// calls reach ProvedorDeMidia.
		Robolectric.setupContentProvider(ProvedorDeMidia.class, MediaStore.AUTHORITY);
		Activity chamador = Robolectric.buildActivity(Activity.class).setup().get();
		final List<byte[]> recebidas = new ArrayList<byte[]>();
		// takePicture only starts CameraActivity from the caller; the listener fires later, once
		// the capture result is delivered below.
		CameraManager.getInstance().takePicture(chamador, new OnCameraResultListener() {
			public Bundle onResult(byte[] data, String path, Integer requestCode) {
				recebidas.add(data);
				return null;
			}

			public void onBackPressed() {
			}
		});
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(chamador).getNextStartedActivity()).setup().get();
		// o app de câmera do sistema grava a foto no arquivo pedido e responde OK
		ShadowActivity.IntentForResult captura = shadowOf(camera).getNextStartedActivityForResult();
		// CameraActivity hands off to the system capture action rather than opening a camera
		// itself.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captura.intent.getAction());
		// The output is a file Uri, so the test can write the JPEG straight to its path.
		Uri destino = captura.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(destino.getPath()).toPath(), jpeg());
		// Delivers RESULT_OK for that same intent, which is what makes CameraActivity read the
		// file and call the listener.
		shadowOf(camera).receiveResult(captura.intent, Activity.RESULT_OK, null);

		// Exactly one callback, with bytes that decode back to the 320-pixel-wide image.
		assertEquals(1, recebidas.size());
		BufferedImage entregue = ImageIO.read(new java.io.ByteArrayInputStream(recebidas.get(0)));
		assertEquals(320, entregue.getWidth());
		assertTrue(camera.isFinishing());
	}

	@Test
	public void fotoTiradaComLegendaEListadaVistaEApagada() throws Exception {
		// Registers a back-facing camera at index 0, so the shadow camera has one to open.
		CameraInfo traseira = new CameraInfo();
		traseira.facing = CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, traseira);
		FotosTeste.FOTOS.clear();
		// Seeds one photo, so the list starts with a single entry and the new capture becomes the
		// second.
		new FotosTeste(null).saveFoto(jpeg(), null, null, null);
		CoordenadaGPS gps = new CoordenadaGPS();
		gps.setLatitude(-23.5505);
		gps.setLongitude(-46.6333);

		Activity chamador = Robolectric.buildActivity(Activity.class).setup().get();
		// 77 is the request code that the capture start is checked against below; gps supplies the
		// coordinates for the caption.
		Intent intentLista = CameraListActivity.getIntent(chamador, FotosTeste.class, gps, 5, new Bundle(), 77, "Poste 12", false, false);
		CameraListActivity lista = Robolectric.buildActivity(CameraListActivity.class, intentLista).setup().get();
		ListView fotos = lista.getFotosListView();
		assertEquals(1, fotos.getAdapter().getCount());

		// tirar: a câmera abre para o resultado 77 e o aparelho entrega a imagem
		AppTestHelper.tocar(lista.getButtonCapturar());
		ShadowActivity.IntentForResult paraCamera = proxima(lista, CustomCameraActivity.class);
		assertEquals(77, paraCamera.requestCode);
		CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, paraCamera.intent).setup().get();
		// The private picture callback is read by reflection and invoked directly with the white
		// JPEG, as the hardware would do on capture.
		Field callback = CustomCameraActivity.class.getDeclaredField("picture");
		callback.setAccessible(true);
		((android.hardware.Camera.PictureCallback) callback.get(camera)).onPictureTaken(jpeg(), null);

		// a prévia com a legenda pede confirmação; confirmada, a foto é gravada e listada
		ShadowActivity.IntentForResult paraPrevia = proxima(camera, CameraPreviewActivity.class);
		CameraPreviewActivity previa = Robolectric.buildActivity(CameraPreviewActivity.class, paraPrevia.intent).setup().get();
		// Confirming sets the preview's result, which is then passed to the camera activity by
		// hand; that is the step that saves the photo through the controller.
		AppTestHelper.tocar(previa.findViewById(R.id.btnPreviewConfirmar));
		shadowOf(camera).receiveResult(paraPrevia.intent, shadowOf(previa).getResultCode(), shadowOf(previa).getResultIntent());

		assertTrue(camera.isFinishing());
		// The seeded photo plus the new capture makes two.
		assertEquals(2, FotosTeste.FOTOS.size());
		// a legenda (data e GPS em amarelo) vai numa faixa preta no pé da foto
		BufferedImage gravada = ImageIO.read(new java.io.ByteArrayInputStream(FotosTeste.FOTOS.get(1).getDataFoto()));
		int altura = gravada.getHeight();
		// No near-black pixel above the last 30 rows, so the white photo is untouched outside the
		// band.
		assertEquals(0, pontos(gravada, 0, altura - 30, 0x000000));
		// The bottom 20 rows hold more near-black pixels than one full row's width, so the band is
		// solid rather than scattered.
		assertTrue(pontos(gravada, altura - 20, altura, 0x000000) > gravada.getWidth());
		// More than ten yellow pixels in the same rows show that the caption text was drawn.
		assertTrue(pontos(gravada, altura - 20, altura, 0xFFFF00) > 10);
		// The same ListView shows the new count without rebuilding the list screen.
		assertEquals(2, fotos.getAdapter().getCount());

		// ver a foto nova e apagá-la
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 is the photo just taken; its view button opens the preview again, this time for an
		// existing photo.
		AppTestHelper.tocar(fotos.getChildAt(1).findViewById(R.id.camera_list_item_imgVisualizarFoto));
		ShadowActivity.IntentForResult paraVer = proxima(lista, CameraPreviewActivity.class);
		CameraPreviewActivity ver = Robolectric.buildActivity(CameraPreviewActivity.class, paraVer.intent).setup().get();
		AppTestHelper.tocar(ver.findViewById(R.id.btnPreviewConfirmar));
		// In this mode, confirming raises a confirmation dialog, and its positive button accepts
		// the deletion.
		AppTestHelper.tocar(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// The preview's result, handed back to the list, is what removes the photo through
		// removeFoto and refreshes the adapter.
		shadowOf(lista).receiveResult(paraVer.intent, shadowOf(ver).getResultCode(), shadowOf(ver).getResultIntent());

		assertEquals(1, FotosTeste.FOTOS.size());
		assertEquals(1, fotos.getAdapter().getCount());
	}
}
