/*
 * Checks the preferences returned by ConfigurationManager: values loaded from its defaults, one
 * value composed from another key, and a caller's default for a missing key. It also checks that a
 * written value is replaced once the cache is cleared and the configuration is loaded again.
 * tearDown clears the cache, so each test starts from a fresh load.
 */
package br.com.lorrono.android.common.configuration;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import br.com.lorrono.android.aesapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigurationManagerTest {

	@After
	public void tearDown() {
		ConfigurationManager.clearPreferencesCache();
	}

	@Test
	public void carregaPadroesDoAssetEResolveReferencias() {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences config = ConfigurationManager.getApplicationConfiguration(ctx);

		assertEquals("application/json", config.getString("HTTP_CONTENT_TYPE", null));
		String host = config.getString("BACKEND_HOST", null);
		// The middleware URL must contain the BACKEND_HOST value, so references between keys are
		// resolved on load.
		assertEquals("http://" + host + "/middleware", config.getString("TARGET_URL_MIDDLEWARE", null));
		// Uma chave ausente fica com o padrao do chamador
		assertEquals(7, config.getInt("CHAVE_INEXISTENTE", 7));
	}

	@Test
	public void recarregaSobrescreveValoresGravados() {
		Context ctx = RuntimeEnvironment.getApplication();
		SharedPreferences config = ConfigurationManager.getApplicationConfiguration(ctx);
		ConfigurationManager.setConfigurationProperty(config, "HTTP_CHARSET", "ISO-8859-1");
		// Clearing the cache forces the next call to load again, which restores UTF-8 over the
		// written value.
		ConfigurationManager.clearPreferencesCache();

		config = ConfigurationManager.getApplicationConfiguration(ctx);
		assertEquals("UTF-8", config.getString("HTTP_CHARSET", null));
		assertEquals("AES InApp", ctx.getString(R.string.app_name));
		// The resource id is pinned to a fixed number.
		assertEquals(2131230841, R.string.app_name);
	}
}
