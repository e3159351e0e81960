/*
 * Test Application that clears the static state a previous test in the same JVM left behind,
 * before the real InAppApplication startup runs. By reflection it nulls the static instance fields
 * of several singletons, then empties the registered entity config list. It also drops the
 * preferences cache and points LogManager's static log fields at the current logs directory.
 * super.onCreate comes last, so startup rebuilds those singletons from scratch.
 */
package br.com.lorrono.android.aesapp;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import br.com.lorrono.android.aesapp.lifecycle.InAppApplication;
import br.com.lorrono.android.common.util.FileUtil;

/**
 * A aplicação do app nos testes: antes de subir, desfaz o estado estático que o teste anterior,
 * na mesma JVM, deixou (cada teste tem uma aplicação e pastas novas); depois sobe como o app.
 */
public class TestInAppApplication extends InAppApplication {

	@Override
	public void onCreate() {
		setContext(this);
		try {
			zerar("br.com.lorrono.android.common.database.AppDBHelper", "instance");
			((List<?>) campo("br.com.lorrono.android.common.database.AppDBHelper", "listEntityConfig").get(null)).clear();
			zerar("br.com.lorrono.android.common.configuration.AppConfig", "instance");
			zerar("br.com.lorrono.android.common.communication.manager.CommunicationManager", "instance");
			zerar("br.com.lorrono.android.aesapp.communication.InAppCommunicationManager", "instance");
			zerar("br.com.lorrono.android.common.gps.GpsController", "instance");
			zerar("br.com.lorrono.android.common.sms.SmsController", "instance");
			zerar("br.com.lorrono.android.common.controller.SecurityController", "instance");
			zerar("br.com.lorrono.android.aesapp.controller.DetectorMovimentoController", "instance");
			zerar("br.com.lorrono.android.common.notification.NotificationEventManager", "instance");
			zerar("br.com.lorrono.android.common.camera.CameraManager", "instance");
			br.com.lorrono.android.common.configuration.ConfigurationManager.clearPreferencesCache();
			String log = "br.com.lorrono.android.common.util.LogManager";
			File dir = FileUtil.getLogsDirectory();
			campo(log, "logsDir").set(null, dir);
			campo(log, "baseLogDir").set(null, dir.getPath());
			campo(log, "logFile").set(null, new File(dir, "log.txt"));
		} catch (Exception e) {
			// Any lookup failure, such as a renamed class or field, stops the app from starting.
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	private static Field campo(String classe, String nome) throws Exception {
		// getDeclaredField finds only fields declared on that exact class, not inherited ones, and
		// setAccessible allows writing private fields.
		Field f = Class.forName(classe).getDeclaredField(nome);
		f.setAccessible(true);
		return f;
	}

	private static void zerar(String classe, String nome) throws Exception {
		// A null target is valid only for static fields; an instance field would throw
		// NullPointerException here.
		campo(classe, nome).set(null, null);
	}
}
