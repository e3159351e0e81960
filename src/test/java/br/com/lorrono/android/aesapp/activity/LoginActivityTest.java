/*
 * Drives LoginActivity through real taps under Robolectric, against the back end that
 * AppTestHelper.backend starts. It checks the startup side effects, a successful login into the
 * menu, the error messages for bad input, and automatic login on the next start. The entrar helper
 * is the shared path: it fills both fields, sets the auto-login switch, taps Entrar, and waits
 * until the screen finishes or a result dialog shows. Each test starts from a fresh application,
 * while the back end runs once per JVM.
 */
package br.com.lorrono.android.aesapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.push.service.PushRegistrationIntentService;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.service.CommandSenderService;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestHelper.backend();
	}

	private static LoginActivity entrar(String usuario, String senha, boolean automatico) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_txtUsuario)).setText(usuario);
		((EditText) login.findViewById(R.id.login_txtSenha)).setText(senha);
		Switch entrarAuto = (Switch) login.findViewById(R.id.login_switchEntrarAuto);
		// Tapping flips the switch, so it is tapped only when its state differs from the wanted
		// one.
		if (entrarAuto.isChecked() != automatico) {
			AppTestHelper.tocar(entrarAuto);
		}
		// Clears dialogs from earlier attempts; otherwise the wait below could stop on an old
		// dialog.
		ShadowAlertDialog.reset();
		AppTestHelper.tocar(login.findViewById(R.id.login_btnEntrar));
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog is an AlertDialog, so it is excluded to keep waiting while the
				// request runs.
				return login.isFinishing() || (dialogo != null && !(dialogo instanceof android.app.ProgressDialog));
			}
		});
		return login;
	}

	private static String mensagem() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// Assumes a dialog was shown; with none, this throws NullPointerException.
		return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void inicioCriaABaseESobeOsServicos() {
		assertNull(CustomApplication.getInitializationException());
		assertTrue(AppDBHelper.getDatabaseFile().exists());
		Intent primeiro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// getNextStartedService removes the intent it returns, so two calls read the first two
		// services in start order.
		Intent segundo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CommandSenderService.class.getName(), primeiro.getComponent().getClassName());
		assertEquals(PushRegistrationIntentService.class.getName(), segundo.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(login.findViewById(R.id.login_btnEntrar).isShown());
	}

	@Test
	public void loginComSenhaCertaAbreOMenuDoUsuario() throws Exception {
		LoginActivity login = entrar("JSILVA", "senha123", false);
		assertTrue(login.isFinishing());
		Intent menu = shadowOf(login).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		MenuActivity tela = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		ViewGroup modulos = (ViewGroup) tela.findViewById(R.id.menu_container);
		// Geral e Operação, com as funcionalidades do usuário
		assertEquals(2, modulos.getChildCount());
		// The first module grid holds 3 items and the second holds 5, the functions the back end
		// grants this user.
		assertEquals(3, ((ViewGroup) modulos.getChildAt(0).findViewById(R.id.menu_modulo_grid)).getChildCount());
		assertEquals(5, ((ViewGroup) modulos.getChildAt(1).findViewById(R.id.menu_modulo_grid)).getChildCount());
	}

	@Test
	public void entradasInvalidasMostramAMensagemEFicam() throws Exception {
		LoginActivity login = entrar("JSILVA", "errada", false);
		assertFalse(login.isFinishing());
		assertEquals("Usuário ou senha inválidos.", mensagem());
		// a senha é limpa para nova tentativa
		assertEquals("", ((EditText) login.findViewById(R.id.login_txtSenha)).getText().toString());

		// Empty fields and a three-letter password each show their own message, compared by
		// resource id and not by literal text.
		assertFalse(entrar("", "", false).isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.INAPP_E007), mensagem());
		assertFalse(entrar("JSILVA", "abc", false).isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.INAPP_E006), mensagem());
	}

	@Test
	public void entrarAutomaticamenteNoProximoInicio() throws Exception {
		assertTrue(entrar("JSILVA", "senha123", true).isFinishing());
		// um novo início (sem extras) limpa a sessão e entra sozinho
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Intent menu = shadowOf(login).getNextStartedActivity();
		// An automatic login must pass PARAM_VERIFICAR_MOVIMENTO to the menu as true.
		assertTrue(menu.getBooleanExtra(MenuActivity.PARAM_VERIFICAR_MOVIMENTO, false));
	}
}
