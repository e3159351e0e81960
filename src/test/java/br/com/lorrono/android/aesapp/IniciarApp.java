package br.com.lorrono.android.aesapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Início do app no seu hospedeiro, o Robolectric: a aplicação do manifesto sobe, a atividade
 * LAUNCHER abre, a tela vai para target/tela-inicial.png e os seus textos são impressos.
 * Rode com o stand-in do back-end já no ar (veja o README):
 *
 *     mvn -B -q test -Dtest=IniciarApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		// setPackage limits the query to this app's activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first launcher entry; with none, get(0) throws.
		Class<? extends Activity> classe = Class.forName(launcher.get(0).activityInfo.name).asSubclass(Activity.class);
		// setup() runs through resume and visible, so the decor view has a size; createBitmap
		// rejects a width or height of 0.
		Activity tela = Robolectric.buildActivity(classe, main).setup().get();

		View raiz = tela.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws real pixels only because the class runs in GraphicsMode NATIVE.
		raiz.draw(new Canvas(bitmap));
		// Relative to the working directory; the target folder must already exist, or the stream
		// cannot open.
		File png = new File("target/tela-inicial.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Tela " + classe.getSimpleName() + " salva em " + png.getAbsolutePath());
		imprimirTextos(raiz);
	}

	private static void imprimirTextos(View view) {
		// Prints only texts that are shown and not empty.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imprimirTextos(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
