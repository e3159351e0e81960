package br.com.lorrono.android.common.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.exception.handler.RemoteNotifierExceptionHandler;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.util.ApplicationInfoUtil;
import br.com.lorrono.android.common.util.LogManager;

import java.io.Serializable;

/**
 * Activity básica para Applicações em geral, possui recursos básicos para
 * controle de Asynch Loading, sobrecarga simplificada de métodos para preparar
 * a tela, entre outros.
 * 
 */
public abstract class CustomActivity extends FragmentActivity {

	public static final String PARAM_TIPO_EDICAO = "TIPO_EDICAO";
	public static final String BUNDLE_ASYNCH_LOADING = "CA_asynchLoading";
	private static final String TAG = CustomActivity.class.getSimpleName();
	public static final int MESSAGE_BACK_PRESSED_RES_ID_DEFAULT = R.string.COMMON_Q0001;
	private boolean askBeforeBackPressed = false;
	private boolean hasDataChanged = false;

	private boolean asynchLoading = true;
	private boolean asynchShowCancelButton = true;
	private String asynchCustomTitle = null;
	private String asynchCustomMessage = null;
	private String barcodeCaptured = null;

	private boolean asynchLoadUI = false;
	private boolean saveState = true;
	private InitializeValuesTask initializeTask;
	private LogManager log;
	private int screenOrientation;
	protected static String userCoreSessionInfo;
	private int requestCodeBarcodeReader;

	private static CustomActivity currentActivity;

	public CustomActivity() {
		super();
	}

	public LogManager getLog() {
		if (log == null)
			log = LogManager.getLogger(getClass());
		return log;
	}

	public enum EnumTipoEdicao implements Serializable {
		EDITAR, INSERIR
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate()");

		// Updated on create, resume and new intent and cleared on pause, so between pause and the
		// next resume getCurrentActivity() returns null.
		currentActivity = this;

		super.onCreate(savedInstanceState);

		// Replaces the process-wide default handler on every activity creation, so the handler
		// always holds the most recently created activity as its context.
		Thread.setDefaultUncaughtExceptionHandler(new RemoteNotifierExceptionHandler(CustomActivity.this));

		// exibe barra de progresso no topo
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Lê a orientação da tela atual e já não deixa mais mudar o valor para
		// evitar que a tela mude de orientação e ainda demore a executar a
		// formatação dos valores.
		screenOrientation = this.getRequestedOrientation();

		// Restaura valores do Bundle se existirem
		loadAttributesFromBundle(savedInstanceState);

		// Se estiver em modo de Asynch Loading e o valor da screen Orientation for
		// "Auto", fixa com o valor Landscape/Portrait conforme seja a orientação atual
		// para evitar que a já a carga assíncrona seja interrompida por causa de uma
		// mudança de orientação do devie durante o loadup da tela
		if (asynchLoading)
			fixScreenOrientation();

		// Runs after the orientation is settled and before the view is prepared, so a failure from
		// CustomApplication.onCreateApp() is shown before any screen loading starts.
		verifyInitializationException();

		// Initialize the view
		prepareActivity(savedInstanceState);

	}

	protected void verifyInitializationException() {
		if (CustomApplication.getInitializationException() != null) {
			Exception initExc = CustomApplication.getInitializationException();

			// Shows a dialog then returns when then action button is clicked
			this.onException(initExc, new DialogButtonsListener() {
				@Override
				public void onPositive() {
					closeApp();
				}

				@Override
				public void onNeutral() {
					closeApp();
				}

				/**
				 * Close the application
				 */
				public void closeApp() {
					// Reinitialize the Exception
					CustomApplication.setInitializationException(null);

					// Shutdown the whole application
					CustomActivity.this.finish();
					// Killing the process also discards the static state (currentActivity,
					// initializationException, userCoreSessionInfo), so the next launch starts
					// from a fresh Application.onCreate().
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
		}
	}

	/**
	 * Check if the Activity is actually on focus and running
	 * 
	 * @return The current and active activity or null when this conditions are not achieved
	 */
	public static CustomActivity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * Seta Activty como atual
	 * 
	 * @param currentActivity
	 */
	public static void setCurrentActivity(CustomActivity currentActivity) {
		CustomActivity.currentActivity = currentActivity;
	}

	/**
	 * Load some essential vars from the {@code savedInstanceState} Bundle
	 * 
	 * @param savedInstanceState
	 */
	protected void loadAttributesFromBundle(Bundle savedInstanceState) {
		try {
			// When saveState is false the Bundle is ignored entirely and every field keeps its
			// initializer value.
			if (savedInstanceState != null && saveState) {
				asynchLoading = savedInstanceState.getBoolean(BUNDLE_ASYNCH_LOADING, asynchLoading);
				askBeforeBackPressed = savedInstanceState.getBoolean("CA_askBeforeBackPressed", askBeforeBackPressed);
				asynchShowCancelButton = savedInstanceState.getBoolean("CA_asynchShowCancelButton",
						asynchShowCancelButton);
				hasDataChanged = savedInstanceState.getBoolean("CA_hasDataChanged", hasDataChanged);

				// Strings fall back to the current field value when the key is absent, so a null
				// saved string never clears a value already set.
				String valueAux = savedInstanceState.getString("CA_asynchCustomMessage");
				valueAux = valueAux != null ? valueAux : asynchCustomMessage;
				asynchCustomMessage = valueAux;

				valueAux = savedInstanceState.getString("CA_asynchCustomTitle");
				valueAux = valueAux != null ? valueAux : asynchCustomTitle;
				asynchCustomTitle = valueAux;

				valueAux = savedInstanceState.getString("CA_barcodeCaptured");
				valueAux = valueAux != null ? valueAux : barcodeCaptured;
				barcodeCaptured = valueAux;

				requestCodeBarcodeReader = savedInstanceState.getInt("CA_requestCodeBarcodeReader",
						requestCodeBarcodeReader);

				// If the key is missing, the orientation requested right now is kept instead of
				// the value captured earlier in onCreate.
				screenOrientation = savedInstanceState.getInt("CA_screenOrientation", this.getRequestedOrientation());
			}
		} catch (Exception e) {
			getLog().error("Falha ao invocar loadAttributesFromBundle() para restaurar o estado da Activity "
					+ getClass().getName() + ". (" + e.getMessage() + ")", e);
		}
	}

	/**
	 * Adjust the screen orientation to load the view value using the same orientation than the view config has been initialized
	 */
	public void adjustScreenOrientation() {
		// Undoes the lock made by fixScreenOrientation() by restoring the orientation captured at
		// creation; called once the asynchronous load has finished.
		if (screenOrientation != this.getRequestedOrientation())
			this.setRequestedOrientation(screenOrientation);

	}

	/**
	 * Check the current set orientation mode for the Activity, if it's set to some auto mode
	 * like {@link android.content.pm.ActivityInfo#SCREEN_ORIENTATION_SENSOR}, then set it to the
	 * current screen orientation (Landscape or Portrait)
	 * 
	 * @return
	 */
	public int fixScreenOrientation() {

		boolean autoFixRequested = false;
		int orientation = this.getRequestedOrientation();
		int value = orientation;
		switch (orientation) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
		case ActivityInfo.SCREEN_ORIENTATION_NOSENSOR:
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
			// Mantêm inalterado
			break;
		default:
			autoFixRequested = true;

		}

		if (autoFixRequested) {
			orientation = getResources().getConfiguration().orientation;

			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				value = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			else if (orientation == Configuration.ORIENTATION_PORTRAIT)
				value = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			else
				value = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE; // Default

			// Set the actual value
			this.setRequestedOrientation(value);
		}

		return value;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		currentActivity = this;
		Log.d(getClass().getSimpleName(), "onNewIntent()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		currentActivity = null;
		Log.d(getClass().getSimpleName(), "onPause()");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.d(getClass().getSimpleName(), "onPostResume()");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(getClass().getSimpleName(), "onRestart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
		Log.d(getClass().getSimpleName(), "onResume()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(getClass().getSimpleName(), "onDestroy()");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			if (outState != null && saveState) {
				// Cleared before saving, so a recreated activity loads synchronously instead of
				// starting a second loading task; the flag also stays false for this instance
				// afterwards.
				asynchLoading = false;
				outState.putBoolean("CA_askBeforeBackPressed", askBeforeBackPressed);
				outState.putBoolean(BUNDLE_ASYNCH_LOADING, asynchLoading);
				outState.putBoolean("CA_asynchShowCancelButton", asynchShowCancelButton);
				outState.putBoolean("CA_hasDataChanged", hasDataChanged);
				outState.putString("CA_asynchCustomMessage", asynchCustomMessage);
				outState.putString("CA_asynchCustomTitle", asynchCustomTitle);
				outState.putString("CA_barcodeCaptured", barcodeCaptured);
				outState.putInt("CA_requestCodeBarcodeReader", requestCodeBarcodeReader);
				outState.putInt("CA_screenOrientation", screenOrientation);
			}
			// The super call sits inside the try, so a failure while saving fragment or view state
			// is only logged and does not crash the activity.
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			getLog().error(
					"Falha ao invocar onSaveInstanceState() para salvar o estado da Activity " + getClass().getName()
							+ ". (" + e.getMessage() + ")", e);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d(getClass().getSimpleName(), "onWindowFocusChanged(hasFocus=" + hasFocus + ")");
	}

	/**
	 * Exibe ou fecha o teclado de acordo com os parâmetros informados
	 * 
	 * @param focusedView
	 *            View que terá o foco do teclado
	 * @param openKeyboard
	 *            Indica se deve exibir o teclado ou não
	 */
	public final void setKeyboardForFocusedView(View focusedView, boolean openKeyboard) {
		try {
			InputMethodManager inputManager;

			if (focusedView == null)
				// Se não foi informado nenhuma View para focar o teclado, busca qual é a View atual
				focusedView = getCurrentFocus();

			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (focusedView != null) {
				if (!openKeyboard) {
					IBinder tokenView = focusedView.getWindowToken();
					if (tokenView != null)
						// Força a fechar o teclado
						inputManager.hideSoftInputFromWindow(tokenView, 0);
				} else
					inputManager.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// Cannot focus until any view has been selected
				if (!openKeyboard)
					inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				else
					inputManager.showSoftInput(null, InputMethodManager.SHOW_IMPLICIT);
			}

		} catch (Exception e) {
			getLog().error(e.getMessage(), e);
		}
	}

	protected final boolean isKeyboardVisible() {
		return this.getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A true result from executeOnBackPressed() consumes the key. When no dialog is shown, the
		// event also reaches the default handling, even if finish() was already called.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			if (executeOnBackPressed())
				return true;

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Executa algumas ações de backPressed por padrão. Método responsável por executar
	 * algumas operações básicas antes de finalizar a tela no método onBackPressed().
	 * 
	 * @return
	 */
	public boolean executeOnBackPressed() {
		// Asks only when both askBeforeBackPressed and hasDataChanged are true. With asking on and
		// nothing changed the activity finishes directly; with asking off it returns false and the
		// default back handling applies.
		if (askBeforeBackPressed())
			if (hasDataChanged()) {
				// Exibe um dialogo com as opções
				showDialogOnBackPressed();
				return true;
			} else
				// Finaliza a Activity
				onBackPressedAccepted();

		return false;
	}

	/**
	 * Executa ações básicas somente quando o onBackPressed é aceito.
	 * 
	 * @see {@link Activity#onBackPressed()}
	 */
	protected void onBackPressedAccepted() {
		try {
			finish();
		} catch (Exception e) {
			onException(e);
		}
	}

	/**
	 * Exibe uma mensagem padrao com botoes "Permanecer na tela" e "Sair sem salvar".
	 * 
	 * @see DialogUtil#showConfirm(android.app.Activity, Integer, Integer, Integer,
	 *      DialogButtonsListener)
	 */
	protected void showDialogOnBackPressed() {
		showDialogOnBackPressed(new DialogButtonsListener() {

			@Override
			public void onNegative() {
				// Negative is the "leave without saving" button; positive keeps the user on the
				// screen.
				onBackPressedAccepted();
			}
		});
	}

	/**
	 * Exibe uma mensagem de confirmação padrao seja ao usuario sair da tela sem salvar ou nao uma
	 * determinada alteração.
	 * 
	 * @param buttonsListener
	 *            Classe usada para tratar o botao do dialogo. positive - volar para tela alteração
	 *            negative - sair da tela e descartar a mudança
	 */
	protected final void showDialogOnBackPressed(DialogButtonsListener buttonsListener) {
		DialogUtil.showConfirm(this, R.string.COMMON_Q0003,
				R.string.button_confirmar_permanecer_na_tela, R.string.button_confirmar_sair_sem_salvar,
				buttonsListener);
	}

	/**
	 * Exibe um dialogo padrão para confirmar se o usuario tem certeza que quer sair da tela sem
	 * salvar as mudanças
	 * 
	 * @param checkDataChanged
	 *            Define se o dialogo só é exibido quando houve alterações
	 * @param buttonsListener
	 * @see #showDialogOnBackPressed(DialogButtonsListener)
	 */
	protected final void showDialogOnBackPressed(boolean checkDataChanged, DialogButtonsListener buttonsListener) {
		// Se checkDataChanged é false vai exibir o dialogo sempre,
		// se é true, exibe somente se houve alterações
		boolean askBeforeBackPressed = true;

		if (checkDataChanged)
			askBeforeBackPressed = hasDataChanged();

		if (askBeforeBackPressed)
			showDialogOnBackPressed(buttonsListener);
		else if (buttonsListener != null)
			// força a ação quando não houve alteração na tela
			buttonsListener.onNegative();
	}

	/**
	 * Usado para determinar se executeDialogOnBackPressed deve ser chamado toda vez que for
	 * pressionado o botao VOLTAR.
	 * 
	 * @return
	 */
	protected boolean askBeforeBackPressed() {
		return askBeforeBackPressed;
	}

	/**
	 * Informa se quer avisar se o usuario quer sair da tela no meio de operações que ele ainda nao
	 * salvou ao pressionar botao voltar.
	 * 
	 * @param askBeforeBackPressed
	 */
	protected final void setAskBeforeBackPressed(boolean askBeforeBackPressed) {
		this.askBeforeBackPressed = askBeforeBackPressed;
	}

	protected boolean hasDataChanged() {
		return hasDataChanged;
	}

	protected void setHasDataChanged(boolean hasDataChanged) {
		this.hasDataChanged = hasDataChanged;
	}

	protected final boolean isAsynchLoading() {
		return asynchLoading;
	}

	/**
	 * Informa se a carga da Activity será feita ou não de modo Assíncrono.
	 * 
	 * @param asynchLoading
	 */
	protected final void setAsynchLoading(boolean asynchLoading) {
		this.asynchLoading = asynchLoading;
	}

	protected final boolean isAsynchShowCancelButton() {
		return asynchShowCancelButton;
	}

	/**
	 * Define se mostra o botão para cancelar o Asymch Loading.
	 * 
	 * @param asynchShowCancelButton
	 */
	protected final void setAsynchShowCancelButton(boolean asynchShowCancelButton) {
		this.asynchShowCancelButton = asynchShowCancelButton;
	}

	protected final String getAsynchCustomTitle() {
		return asynchCustomTitle;
	}

	/**
	 * Sobrecaraga o título da mensagem de progresso do modo Asynch Loading.
	 * 
	 * @param asynchCustomTitle
	 */
	protected final void setAsynchCustomTitle(String asynchCustomTitle) {
		this.asynchCustomTitle = asynchCustomTitle;
	}

	protected final String getAsynchCustomMessage() {
		return asynchCustomMessage;
	}

	/**
	 * Sobrecaraga a mensagem do progresso do modo Asynch Loading.
	 * 
	 * @param asynchCustomMessage
	 */
	protected final void setAsynchCustomMessage(String asynchCustomMessage) {
		this.asynchCustomMessage = asynchCustomMessage;
	}

	protected Integer getMessageBackPressedResId() {
		return MESSAGE_BACK_PRESSED_RES_ID_DEFAULT;
	}

	/**
	 * Inicializa a Activity. No modo assíncrono (asynchLoading) executa a carga em uma tarefa
	 * que exibe um diálogo de progresso, caso contrário carrega os parâmetros e prepara as views
	 * diretamente.
	 */
	protected final void prepareActivity(Bundle savedInstanceState) {
		try {
			// getAsynchTaskSetView() reuses a pending task, so a second call before the task
			// clears initializeTask executes the same task instance again.
			if (asynchLoading)
				getAsynchTaskSetView(savedInstanceState).execute();
			else {
				this.loadParams(savedInstanceState);
				this.prepareViews();
			}
		} catch (Exception e) {
			onException(e);
		}
	}

	/**
	 * Executes {@link #setViewConfig()}, {@link #loadUIData()}, {@link #validateLoadView()},
	 * {@link #setViewValues()} and {@link #setViewListeners()} to settup the View when not loading
	 * waiting for all data to be ready before display the view ({@code asynchLoading=false})
	 * 
	 * @throws Exception
	 */
	protected final void prepareViews() throws Exception {
		// Load the config before load UI data
		this.setViewConfig();

		// Load data for the UI as last call before set the view
		this.loadUIData();

		// Check if everything is ready to load the view before proceed
		if (this.validateLoadView()) {

			// Fill values in the fields
			this.setViewValues();

			// Add listener to UI fields
			this.setViewListeners();
		}
		
	}

	/**
	 * Valida se a tela deve ser carregada, depois que os dados já foram carregados.
	 * 
	 * @return
	 */
	protected boolean validateLoadView() {
		return true;
	}

	/**
	 * Retorna a tarefa que chama loadParams em background e finalmente setViewValues e
	 * setViewListeners para atualizar os componentes de interface.
	 */
	protected final AbstractProgressTask getAsynchTaskSetView(Bundle savedInstanceState) {
		if (initializeTask == null) {
			initializeTask = new InitializeValuesTask(this, savedInstanceState);
		}
		return initializeTask;
	}

	/**
	 * Carregar dados necessários para a Activity, tipicamente usar rest ou web service para acessar
	 * os dados que serão exibidos na interface.
	 * 
	 * @throws Exception
	 */
	protected void loadUIData() throws Exception {
		// Implementar rotina para carregar dados para a tela,
		// usualmente é usado para carregar dados de um serviço Rest
		// ou Web Service e atualizar os objetos e variáveis de estado
		// que serão usados mais tarde para atualizar a GUI.

		// Ao invés de atualizar os objetos da GUI diretamente neste
		// método eles serão atualizados no método "setViewValues()".

		// Diferente da função do método "loadParams()", que carrega
		// dados das Activities anteriores.
	}

	/**
	 * Método para carregar os dados necessários para a tela, tipicamente usar Bundle para acessar
	 * Serializable que fizeram a requisição dessa Activity.
	 * 
	 * @param savedInstanceState
	 * @throws Exception
	 */
	protected abstract void loadParams(Bundle savedInstanceState) throws Exception;

	/**
	 * Seta Componentes como titulo, tamanho de campos, editabilidade, menus específicos etc.
	 * 
	 * @throws Exception
	 */
	protected abstract void setViewConfig() throws Exception;

	/**
	 * Seta Componentes de acordo com os dados pré carregados.
	 * 
	 * @throws Exception
	 */
	protected abstract void setViewValues() throws Exception;

	/**
	 * Seta listeners
	 * 
	 * @throws Exception
	 */
	protected abstract void setViewListeners() throws Exception;

	/**
	 * Asynchronous loading: loadParams and setViewConfig run in preExecuteInBackground, loadUIData
	 * in the background, then values and listeners are set either in postExecuteInBackground or,
	 * when asynchLoadUI is set, on the UI thread while the background thread waits.
	 */
	public final class InitializeValuesTask extends AbstractProgressTask {

		private Bundle savedInstanceState;
		/**
		 * Read by the background thread and written from the UI thread; it is not volatile, so
		 * visibility of the change is not guaranteed by the memory model.
		 */
		boolean finished = false;

		public InitializeValuesTask(CustomActivity activity, Bundle savedInstanceState) {
			super(activity);
			this.savedInstanceState = savedInstanceState;

			try {
				// Title, message and cancel options are read once here, so changes made after the
				// task is created are not applied to it.
				this.setCancelable(activity.isAsynchShowCancelButton());

				String auxStr = activity.getAsynchCustomTitle();
				if (auxStr != null && auxStr.trim().length() > 0)
					this.setTitle(auxStr);

				auxStr = activity.getAsynchCustomMessage();
				if (auxStr != null && auxStr.trim().length() > 0)
					this.setMessage(auxStr);

			} catch (Exception e) {
				CustomActivity.this.getLog().error("Falha ao configurar título e mensagem de diálogo de carga assíncrona.", e);
			}

			this.setShowDialog(true);
		}

		@Override
		public void preExecuteInBackground() throws Exception {
			try {
				CustomActivity c = this.getCustomActivity();
				c.loadParams(savedInstanceState);
				c.setViewConfig();
			} 
			finally {
				try {
					// Clears the indeterminate progress indicator requested in onCreate, whether
					// or not loading succeeded.
					this.getCustomActivity().setProgressBarIndeterminateVisibility(false);
				} catch (NullPointerException e) {
					Log.e(getClass().getName(), 
							"Failed to set indeterminate visibility on activity, "
							+ "Android caused a NullPointerException probably because of requestWindowFeature changes.");
				}
			}
		}

		@Override
		public void executeInBackground() throws Exception {
			try {
				this.getCustomActivity().loadUIData();
	
				// Se asynchLoadUI == true, roda a postExecute na UIThread e depois executa
				// o "finished = true", que libera o while abaixo para finalizar esse método
				if (asynchLoadUI) {
					// Executa a postExecute na UIThread e depois executa o
					// finished = true,
					// que libera o while abaixo para finalizar esse método,
					// assim processamos a renderização da tela assincronamente
					// antes de liberar esse método em background
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								postExecute();
							} catch (Exception e) {
								CustomActivity.this.getLog().error(
										"Falha ao carregar dados assíncronos para a UI.",
										e);
								getCustomActivity().onException(e);
								// After the return, the finally block still resets orientation and
								// sets finished, so the waiting background thread is always
								// released.
								return;
							} finally {
								getCustomActivity().adjustScreenOrientation();
								finished = true;
							}
						}
					});

					// Se foi marcado o asynchLoadUI
					while (!finished) {
						// Prloonga apenas o processamento no Background,
						// o necessário para permitir que o UIThread renderize
						// a tela antes de liberar este método na thread em background
						Thread.sleep(250);
					}
				}
			} catch (Exception e) {
				CustomActivity.this.getLog()
						.error("Falha ao carregar dados assíncronos para a UI.",
								e);
				throw e;
			}
		}

		@Override
		public void postExecuteInBackground() throws Exception {
			// In asynchLoadUI mode postExecute already ran on the UI thread, so running it here
			// would set values and listeners twice.
			if (!asynchLoadUI) {
				// Se o asynchLoadUI estiver desabilitado executa a ação diretamente
				this.postExecute();
				this.getCustomActivity().adjustScreenOrientation();
			}

		}

		/**
		 * Method used on the asynch execution mode
		 */
		private void postExecute() throws Exception {

			if (this.getCustomActivity().validateLoadView()) {

				this.getCustomActivity().setViewValues();

				// Add the necessary listeners
				this.getCustomActivity().setViewListeners();

			}

			// Clearing the reference lets a later prepareActivity() create a new task instead of
			// reusing this finished one.
			this.getCustomActivity().initializeTask = null;
		}

		@Override
		protected void doOnException(Throwable th) {
			getCustomActivity().onException(th,
					new DialogButtonsListener() {

						@Override
						public void onPositive() {
							try {
								// Caso seja cancelado finaliza a tela
								InitializeValuesTask.this.finishProgress();
								// Cleared here as well, because on failure postExecute never
								// reaches its own reset.
								getCustomActivity().initializeTask = null;
								getCustomActivity().finish();
							} catch (Exception e) {
								CustomActivity.this.getLog().error("Falha ao finalizar diálogo de progresso e a atividade.", e);
							}
						}

					});
		}

	}

	/**
	 * Converte uma string para o TipoEdicao.
	 * 
	 * @see EnumTipoEdicao.
	 * 
	 */
	protected static EnumTipoEdicao getTipoEdicao(String tipoEdicaoName) {
		// Enum valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException for null, so a missing PARAM_TIPO_EDICAO extra fails here.
		return EnumTipoEdicao.valueOf(tipoEdicaoName);
	}

	/**
	 * Pega o tipoEdicao do Bundle e converte associando as constantes correspondentes.
	 * 
	 * @see #getTipoEdicao(String)
	 * 
	 */
	protected static EnumTipoEdicao getParamTipoEdicao(Bundle extras) {
		// The extra must be stored as a String, as setParamTipoEdicao does; any other type fails
		// this cast.
		String name = (String) extras.get(PARAM_TIPO_EDICAO);
		return getTipoEdicao(name);
	}

	/**
	 * Seta o parâmetro atual no bundle no tipo correspondente.
	 * 
	 * @param tipo
	 */
	protected static void setParamTipoEdicao(Bundle extras, EnumTipoEdicao tipo) {
		extras.putString(PARAM_TIPO_EDICAO, tipo.name());
	}

	// interface grafica

	/**
	 * @param titulo
	 */
	public final void setTitulo(String titulo) {
		// getActionBar() is the platform action bar; without one, the window title is used. The
		// subtitle has no such fallback and is simply skipped.
		if (getActionBar() != null)
			getActionBar().setTitle(titulo);
		else
			setTitle(titulo);
	}

	/**
	 * @param subTitulo
	 */
	public final void setSubTitulo(String subTitulo) {
		if (getActionBar() != null)
			getActionBar().setSubtitle(subTitulo);
	}

	/**
	 * @param dialogProgress
	 */
	public final void executeProgessTask(AbstractProgressTask dialogProgress) {
		dialogProgress.execute();
	}

	/**
	 * Fecha o teclado suave.
	 * 
	 * @param view
	 *            a view que será usada para identificar o "windowToken" a ser
	 *            escondido
	 */
	public final void closeKeyboard(View view) {
		if (isKeyboardVisible()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Esconde o teclado
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Força abrir o teclado.
	 */
	public final void showKeyboard() {
		((InputMethodManager) CustomActivity.this
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Método executado quando é exibida uma exception
	 * 
	 * @param th
	 */
	public void onException(Throwable th) {
		try {
			DialogUtil.showExceptionMessage(this, this.getUserSessionInfoForException(), th);
		} catch (Exception e) {
			// Fallback used when the error dialog itself cannot be shown: logs both exceptions and
			// tries a Toast, so a failure here never propagates.
			secureOnExecptionShown(th, e);
		}
	}

	/**
	 * Método executado quando é exibida uma exception
	 * 
	 * @param th
	 * @param buttonsListener
	 */
	public void onException(Throwable th, DialogButtonsListener buttonsListener) {
		try {
			DialogUtil.showExceptionMessage(this, buttonsListener, this.getUserSessionInfoForException(), th, true);
		} catch (Exception e) {
			secureOnExecptionShown(th, e);
		}
	}
	
	/**
	 * Método executado quando é exibida uma exception
	 * 
	 * @param th
	 * @param buttonsListener
	 * @param showDetail
	 */
	public void onException(Throwable th, DialogButtonsListener buttonsListener, boolean showDetail) {
		try {
			DialogUtil.showExceptionMessage(this, buttonsListener, this.getUserSessionInfoForException(), th, showDetail);
		} catch (Exception e) {
			secureOnExecptionShown(th, e);
		}
	}

	private void secureOnExecptionShown(Throwable th, Exception e) {
		String msg;
		if (th != null) {
			msg = String
					.format("Erro ao tentar exibir a Exceção '%s' com a mensagem '%s' pelo DialogUtil em %s.",
							th.getClass().getName(), th.getMessage(),
							this.getClass().getName());
			th.printStackTrace();
			getLog().error(msg, e);
		} else {
			msg = String
					.format("Erro '%s' da Exceção '%s' ao tentar exibir uma Exceção pelo DialogUtil em %s",
							e.getMessage(), e.getClass().getName(), this
									.getClass().getName());
			getLog().error(msg, e);
		}
		try {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		} catch (Exception e1) {
			// Se falhou, imprime no Log
			e1.printStackTrace();
		}
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Overrided to catch exceptions and show on GUI
		try {
			this.onCustomContextItemSelected(item);
			
			// The superclass result is returned only when the custom handler did not throw; any
			// exception is shown on screen and false is returned.
			return super.onContextItemSelected(item);
		} catch (Exception e) {
			onException(e);
		}
		
		return false;
	}

	protected void onCustomContextItemSelected(MenuItem item) throws Exception {
		// Do nothing by default
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	final void callOnFragmentResult(int requestCode, int resultCode, Intent intent) {
		this.onActivityResult(requestCode, resultCode, intent);
	}

	public final boolean isAsynchLoadUI() {
		return asynchLoadUI;
	}

	/**
	 * Informa Se o postExecute (executado depois do método loadUIData) da task
	 * Asynch de carga for ser carregado na UI Thread, e depois o método roda em
	 * um BackGroundThread, pode ser usado por exemplo para renderizar a View
	 * primeiro e só depois popular os campos assincronamente (Carregando de um
	 * WebService por exemplo).
	 * 
	 * @param asyncUI
	 */
	public final void setAsynchLoadUI(boolean asyncUI) {
		this.asynchLoadUI = asyncUI;
	}

	/**
	 * Quando informado como true, as variáveis da Activity será salvas para
	 * recuperar seu estado caso ela seja finalizada com pela rotina de
	 * gerenciar memória do Android.
	 * 
	 * @return
	 */
	public final boolean isSaveState() {
		return saveState;
	}

	public final void setSaveState(boolean saveState) {
		this.saveState = saveState;
	}

	protected String getUserSessionInfoForException() {
		// Computed once per process and cached in a static field; a failure caches the error text
		// instead of the version, and it is never retried.
		if (userCoreSessionInfo == null) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append(getString(R.string.label_system_ver)).append(": ")
						.append(ApplicationInfoUtil.getApplicationVersionName(this));
				userCoreSessionInfo = sb.toString();
			} catch (Exception e) {
				String msg = "Erro ao obter versão do Sistema: " + e.getMessage();
				getLog().error(msg, e);
				userCoreSessionInfo = msg;
			}
		}

		return userCoreSessionInfo;
	}

	/**
	 * @param i
	 * @return
	 */
	public EnumGuiResult getResultEnum(int i) {
		return EnumGuiResult.getEnumByResultCode(i);
	}

	public void generateResultData(int requestCode, Bundle data) {
		// Método padrão para customizar dados para pegar em Activity de retorno
	}

}
