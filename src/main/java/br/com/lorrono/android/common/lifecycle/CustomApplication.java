package br.com.lorrono.android.common.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.configuration.ConfigurationManager;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.handler.RemoteNotifierExceptionHandler;
import br.com.lorrono.android.common.util.LogManager;

/**
 * This class extends the Application Object initializing the app at the start.
 * The application context can be accessed using the getContext(); method
 */
public abstract class CustomApplication extends Application {

	private static Context context;
	private static Exception initializationException = null;
	private LogManager log;

	@Override
	public void onCreate() {
		super.onCreate();

		// Installed only on the thread running onCreate, the main thread; CustomActivity later
		// replaces the process-wide default handler.
		Thread.currentThread().setUncaughtExceptionHandler(
				new RemoteNotifierExceptionHandler(this));

		// Keep the application context
		CustomApplication.context = getApplicationContext();

		// Java assertions are normally disabled on Android, so this check usually does not run.
		assert CustomApplication.context != null;

		// Load the application setting
		ConfigurationManager.getApplicationConfiguration(this);

		try {
			// Convenience for app specific initialization
			onCreateApp();

			// Assume nenhuma Exceção foi lançada
			initializationException = null;
		} catch (Exception exc) {
			// Startup failures are stored instead of thrown so the app still launches;
			// CustomActivity.verifyInitializationException() shows the error and ends the process.
			initializationException = new AppException(this, "", exc, R.string.COMMON_E0012, exc.getMessage());
			// Se houveram erros na inicialização, a CustomActivity mostra a exceção
		}
	}

	/**
	 * Method called after it's been created and the application initialized
	 * 
	 * @throws Exception
	 */
	public void onCreateApp() throws Exception {

		// The logger must exist before this.log is used on the next line, so this call stays
		// first.
		this.initializerLog();

		this.log.info("Iniciando Aplicação");

		// Load the ORM entity configuration
		loadOrmEntityConfig();
		
		// Iniciando banco de dados
		AppDBHelper.getInstance(this);

		// Load the command configuration
		loadCommandConfig();

		setupDevice();

		startServices();

	}

	/**
	 * Initializes the application log. If it fails, the exception is rethrown.
	 * 
	 * @throws Exception
	 */
	public void initializerLog() throws Exception {
		// Iniciando log básico do App
		log = LogManager.getLogger(this.getClass());
		try {
			log.initializeLogger();
		} catch (Exception e) {
			Log.e(this.getClass().getName(),
					"Erro ao configurar log na inicialização.", e);
			throw e;
		}
	}
	
	public abstract void loadOrmEntityConfig() throws Exception;

	public abstract void loadCommandConfig() throws Exception;

	public abstract void setupDevice() throws Exception;

	public abstract void startServices() throws Exception;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Atualiza configuração
		ConfigurationManager.getApplicationConfiguration(this);

	}

	public static Context getContext() {
		return context;
	}

	protected static void setContext(Context context) {
		CustomApplication.context = context;
	}

	public static Exception getInitializationException() {
		return initializationException;
	}

	public static void setInitializationException(Exception initException) {
		initializationException = initException;
	}

	public LogManager getLog() {
		return log;
	}
	
}
