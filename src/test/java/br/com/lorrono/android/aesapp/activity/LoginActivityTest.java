package br.com.lorrono.android.aesapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import br.com.lorrono.android.aesapp.AppTestHelper;
import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.common.lifecycle.CustomApplication;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		AppTestHelper.backend();
	}

	@Test
	public void loginComSenhaCertaAbreOMenu() throws Exception {
		assertEquals(null, CustomApplication.getInitializationException());
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_txtUsuario)).setText("JSILVA");
		((EditText) login.findViewById(R.id.login_txtSenha)).setText("senha123");
		login.findViewById(R.id.login_btnEntrar).performClick();
		AppTestHelper.esperar(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertTrue(login.isFinishing());
		Intent menu = shadowOf(login).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertTrue(AppTestHelper.backend().getRecebidas().toString(), AppTestHelper.backend().getRecebidas().contains(
				"br.com.lorrono.comercial.client.saos.transferobjects.inapp.AutenticacaoRequest"));
		// sem permissões no aparelho, o login busca os dados comuns
		assertTrue(AppTestHelper.backend().getRecebidas().contains(
				"br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoDadosComunsRequest"));
		MenuActivity tela = Robolectric.buildActivity(MenuActivity.class, menu).setup().get();
		android.view.ViewGroup container = (android.view.ViewGroup) tela.findViewById(R.id.menu_container);
		assertEquals(2, container.getChildCount());
	}
}
