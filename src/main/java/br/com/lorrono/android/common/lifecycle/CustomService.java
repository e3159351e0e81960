/*
 * Base service that, on creation, loads the application configuration and installs a process-wide
 * handler for uncaught exceptions; getLog gives subclasses a lazily created logger.
 */
package br.com.lorrono.android.common.lifecycle;

import android.app.Service;

import br.com.lorrono.android.common.configuration.ConfigurationManager;
import br.com.lorrono.android.common.exception.handler.RemoteNotifierExceptionHandler;
import br.com.lorrono.android.common.util.LogManager;

public abstract class CustomService extends Service
{

	private LogManager logManager;

	/**
	 * Created on first use and tagged with the concrete subclass.
	 */
	public LogManager getLog() {
		if(logManager == null)
			logManager = LogManager.getLogger(this.getClass());
		return logManager;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// carrega as configurações da aplicação
		ConfigurationManager.getApplicationConfiguration(this);

		// ajusta o tratamento de exceções não tratadas pela aplicação
		Thread.setDefaultUncaughtExceptionHandler(new RemoteNotifierExceptionHandler(this));

	}

}
