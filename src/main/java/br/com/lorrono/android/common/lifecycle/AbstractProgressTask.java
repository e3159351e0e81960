package br.com.lorrono.android.common.lifecycle;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.util.DeviceInformationUtil;
import br.com.lorrono.android.common.util.LogManager;

/**
 * Runs a task through preExecuteInBackground, executeInBackground and postExecuteInBackground,
 * showing a dialog or title-bar spinner while it runs and routing any failure to onException.
 */
public abstract class AbstractProgressTask extends AsyncTask<Object, Void, Throwable> {

	public LogManager log;
	
	private CustomActivity customActivity;
	
	private ProgressDialog progressDialog;
	
	private boolean cancelable;
	
	private String message;
	
	private String title;
	
	private boolean canceled = false;
	
	private boolean closeActivityOnCancel = true;
	
	private boolean showDialog = true;
	
	private boolean showIndeterminateProgress = true;
	
	private boolean completed;
	
	protected Throwable throwable = null;
	
	private EnumExecutionPhase executionPhase = EnumExecutionPhase.NONE;
	
	public AbstractProgressTask(CustomActivity customActivity){
		this.customActivity = customActivity;
	}
	
	/**
	 * Retorna o logger.
	 * @return o logger.
	 */
	private LogManager getLog(){
		if (log == null){
			log = LogManager.getLogger(LogManager.class);
		}
		return log;
	}
	
	/**
	 * Retorna o ProgressDialog.
	 * @return o ProgressDialog.
	 */
	protected ProgressDialog getProgressDialog(){
		if (progressDialog == null && customActivity != null){
			progressDialog = new ProgressDialog(customActivity);
		}
		return progressDialog;
	}
	
	/**
	 * Método executado na THREAD de UI before ao processamento em background.
	 */
	@Override
	protected final void onPreExecute() {
		// The phase and completed flag are reset at every start; a throwable or cancel flag left
		// from before makes the task skip all three steps.
		executionPhase = EnumExecutionPhase.NONE;
		completed = false;
		if (throwable == null && !canceled) {
			try {
				executionPhase = EnumExecutionPhase.PREEXECUTE_START;
				displayProgress();
				preExecuteInBackground();
				executionPhase = EnumExecutionPhase.PREEXECUTE_END;
			} catch (Throwable e) {
				executionPhase = EnumExecutionPhase.PREEXECUTE_EXCEPTION;
				onException(e);
				endProgress();
			}
		}
	}

	/**
	 * Método executado na THREAD DE BACKGROUND.
	 */
	@Override
	protected final Throwable doInBackground(Object... params) {
		// An exception stored during pre-execution is passed through as the result, so
		// executeInBackground never runs after a failed start.
		if (throwable != null){
			return throwable;
		}
		if (!canceled) {
			try {
				executionPhase = EnumExecutionPhase.BACKGROUND_START;
				executeInBackground();
				executionPhase = EnumExecutionPhase.BACKGROUND_END;
			} catch (Throwable e) {
				executionPhase = EnumExecutionPhase.BACKGROUND_EXCEPTION;
				// The exception is returned instead of stored, because onPostExecute on the UI
				// thread is where it gets reported.
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Método executado na THREAD DE UI after ao processamento em background.
	 */
	@Override
	protected final void onPostExecute(Throwable result){
		// When an earlier step already failed or the user cancelled, the whole block is skipped,
		// and the progress UI is not closed here either.
		if (throwable == null && !canceled) {
			try {
				if (result == null){
					try {
						executionPhase = EnumExecutionPhase.POSTEXECUTE_START;
						postExecuteInBackground();
						// completed becomes true only when all three steps finished without an
						// exception.
						completed = true;
						executionPhase = EnumExecutionPhase.POSTEXECUTE_END;
					} catch (Exception e) {
						executionPhase = EnumExecutionPhase.POSTEXECUTE_EXCEPTION;
						onException(e);
					}
				}else{
					onException(result);
				}
			}finally{
				// Runs whether postExecuteInBackground succeeded or failed, so the dialog or
				// spinner is always taken down on this path.
				endProgress();
			}
		}
	}
	
	/**
	 * Exibe o diálogo de progresso ou a SpinnerBar na janela.
	 */
	protected final void displayProgress(){
		try {
			if(customActivity != null){
				if (!isShowDialog()){
					if (showIndeterminateProgress){
						customActivity.setProgressBarIndeterminate(true);
						customActivity.setProgressBarIndeterminateVisibility(true);
					}
				}else{
					if (showIndeterminateProgress){
						getProgressDialog().setIndeterminate(true);
					}else{
						getProgressDialog().setIndeterminate(false);
					}
					// The dialog cannot be dismissed by back or outside touch; the only way out is
					// the cancel button added below when cancelable is set.
					getProgressDialog().setCancelable(false);
					getProgressDialog().setCanceledOnTouchOutside(false);
					if (getTitle() == null){
						setTitle(customActivity.getResources().getString(R.string.title_progress_dialog));
					}
					if (message == null){
						message = customActivity.getResources().getString(R.string.label_pd_carregando);
					}
					
					// When another thread holds the database write lock, an extra notice is
					// appended to the message, so the user sees why the wait may be longer.
					if(AppDBHelper.getInstance(customActivity).isWriteLockedByOtherThread()){
						message += customActivity.getResources().getString(R.string.COMMON_W0005);
					}
					setMessage(message);
					if (isCancelable()){
						getProgressDialog().setButton(customActivity.getResources().getString(R.string.button_cancelar),getDialogCancelOnClickListener());		
					}
					getProgressDialog().show();
				}
			}
		} catch (Exception e) {
			getLog().error("Erro ao tentar exibir o diálogo de progresso de tarefa assíncrona.",e);
			// A failure to show progress is treated as a task failure: it stores the throwable,
			// which makes doInBackground skip the work.
			onException(e);
		}
	}
		
	private DialogInterface.OnClickListener getDialogCancelOnClickListener(){
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					AbstractProgressTask.this.cancelButtonOnClickAction();
				} catch (Exception e) {
					// Errors in the cancel action go to the activity, since the task's own
					// exception path may already be finished.
					customActivity.onException(e);
				}
			}
		};
	}
	
	/**
	 * Código executado após o usuário clicar no botão CANCELAR do diálogo de progresso.
	 */
	protected void cancelButtonOnClickAction(){
		// Setting canceled stops onPostExecute from running postExecuteInBackground and from
		// calling endProgress.
		canceled = true;
		if (isCloseActivityOnCancel()){
			/** Se o usuário clicou em cancelar no diálogo e a activity não é nula 
			 *  então a activity será fechada.
			 */
			if (customActivity != null){
				customActivity.finish();
			}
		}else{
			/** Se o usuário não deseja fechar a activity quando clicar em cancelar
			 *  no diálogo então o diálogo é fechado.
			 */
			if (progressDialog != null){
				progressDialog.dismiss();
			}
		}
	}
		
	/**
	 * Fecha o diálogo de progresso ou a SpinnerBar na janela.
	 */
	protected final void endProgress(){
		try {
			if (!isShowDialog()){
				if (showIndeterminateProgress){
					// Unlike displayProgress, this does not check customActivity for null; a null
					// activity throws and is only logged.
					customActivity.setProgressBarIndeterminate(false);
					customActivity.setProgressBarIndeterminateVisibility(false);
				}
			}else{
				finishProgress();
			}
		} catch (Exception e) {
			getLog().error("Erro ao tentar fechar o diálogo de progresso de tarefa assíncrona.", e);
		}
	}
	
	/**
	 * Exibe o diálogo de progresso.
	 */
	public final void showProgress(){
		if (progressDialog == null || !progressDialog.isShowing()){
			if (customActivity != null){
				displayProgress();
			}
		}
	}

	/**
	 * Fecha o diálogo de progresso.
	 */
	public final void finishProgress(){
		if (progressDialog != null){
			if (getProgressDialog().isShowing()){
				// The reference is cleared after dismissing so getProgressDialog builds a new
				// dialog the next time one is needed.
				getProgressDialog().hide();
				getProgressDialog().dismiss();
				progressDialog = null;
			}
		}
	}
		
	/**
	 * Lida com a exceção gerada pela tarefa 
	 * assíncrona.
	 * @param e exceção a ser tratada.
	 */
	protected final void onException(Throwable e){
		// Storing the throwable first makes the later lifecycle steps skip their work.
		throwable = e;
		doOnException(e);
	}
	
	/**
	 * Lida com a exceção gerada pela tarefa 
	 * assíncrona.
	 * @param e exceção a ser tratada.
	 */
	protected void doOnException(Throwable e){
		if (customActivity != null){
			customActivity.onException(e);
		}else{
			// Without an activity, the error is shown using the application context.
			DialogUtil.showExceptionMessage(CustomApplication.getContext(), e);
		}
	}
	
	/**
	 * Indica se a tarefa pode ser cancelada pelo diálogo de progresso.
	 * @return true caso a tarefa possa ser cancelada.
	 */
	public final boolean isCancelable(){
		return cancelable;
	}
		
	/**
	 * Define se a tarefa pode ser cancelada pelo diálogo de progresso.
	 * @param cancelable true caso a tarefa possa ser cancelada.
	 */
	public final void setCancelable(boolean cancelable){
	    this.cancelable = cancelable;
	}
	
	/**
	 * Indica se a activity deve ser fechada ao cancelar o diálogo de progresso.
	 * @return true se a activity deve ser fechada.
	 */
	public boolean isCloseActivityOnCancel() {
		return closeActivityOnCancel;
	}

	/**
	 * Define se a activity deve ser fechada ao cancelar o diálogo de progresso.
	 * @param closeActivityOnCancel indica se a activity deve ser fechada ao cancelar o diálogo de progresso.
	 */
	public void setCloseActivityOnCancel(boolean closeActivityOnCancel) {
		this.closeActivityOnCancel = closeActivityOnCancel;
	}
	
	/**
	 * Indica se a tarefa foi cancelada ou não.
	 * @return true se foi cancelada
	 */
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Define se a tarefa foi cancelada ou não.
	 * @param canceled indica se a tarefa está cancelada ou não.
	 */
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * Define a mensagem a ser apresentada em seu modo mais simples.
	 * Dispensa uso de CharSequence e suas variações.
	 * @param message a mensagem a ser exibida no diálogo de progresso.
	 */
	public final void setMessage(final String message) {
		this.message = message;
		getProgressDialog().setMessage(message);
	}
	
	/**
	 * Retorna a mensagem a ser apresentada.
	 * @return mensagem a ser apresentada.
	 */
	public final String getMessage(){
		return this.message;
	}
	
	/**
	 * Define o título a ser apresentado em seu modo mais simples.
	 * Dispensa uso de CharSequence e suas variações.
	 * @param title o título a ser exibido no diálogo de progresso.
	 */
	public final void setTitle(final String title) {
		this.title = title;
		getProgressDialog().setTitle(title);
	}
	
	/**
	 * Retorna o título a ser apresentada.
	 * @return título a ser apresentado.
	 */
	public final String getTitle(){
		return this.title;
	}
	
	/**
	 * Indica se irá exibir o diálogo de progresso.
	 * @return true caso deseje exibir o diálogo de progresso.
	 */
	public final boolean isShowDialog() {
		return showDialog;
	}

	/**
	 * Define se irá exibir o diálogo de progresso.
	 * @param showDialog true caso deseje exibir o diálogo de progresso.
	 */
	public final void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	/**
	 * Indica se o progresso deve ser indeterminate ou não.
	 * @return true se o progresso deve ser indeterminado.
	 */
	public final boolean isShowIndeterminateProgress() {
		return showIndeterminateProgress;
	}

	/**
	 * Define se o progresso deve ser indeterminate ou não.
	 * @param showIndeterminateProgress true caso o progresso seja indeterminado.
	 */
	public final void setShowIndeterminateProgress(
			boolean showIndeterminateProgress) {
		this.showIndeterminateProgress = showIndeterminateProgress;
	}
	
	/**
	 * Indica se a tarefa foi executado com sucesso.
	 * @return true se a tarefa foi executado com sucesso.
	 */
	public final boolean isCompleted() {
		return completed;
	}
	
	/**
	 * Retorna a activity onde a tarefa foi executada.
	 * @return activity onde a tarefa foi executada.
	 */
	public final CustomActivity getCustomActivity() {
		return customActivity;
	}
	
	/**
	 * Define a activity onde a tarefa foi executada.
	 * @param customActivity a activity onde a tarefa foi executada.
	 */
	public final void setCustomActivity(CustomActivity customActivity) {
		this.customActivity = customActivity;
		if (customActivity == null){
			// Dropping the activity closes any open dialog so it is not left attached to a window
			// that no longer belongs to the task.
			finishProgress();
		}
	}
		
	/**
	 * Indica se o diálogo de progresso está ativo ou não.
	 * @return true se o diálogo de progresso e a activity existem.
	 */
	public final boolean isProgressDialogActive() {
		// True while both the dialog and the activity are set; it does not check whether the
		// dialog is actually showing.
		return (progressDialog != null && customActivity != null);
	}

	/**
	 * Retorna a fase atual da tarefa.
	 * @return fase atual.
	 */
	public final EnumExecutionPhase getExecutionPhase() {
		return executionPhase;
	}
	
	/**
	 * Indica se a tarefa encontra-se na fase PREEXECUTE.
	 * @return true caso a tarefa esteja na fase PREEXECUTE.
	 */
	public boolean isPreExecuting(){
		// Relies on the enum order: the range from PREEXECUTE_START up to but not including
		// PREEXECUTE_END holds only PREEXECUTE_START.
		return ( 
				executionPhase.ordinal() >= EnumExecutionPhase.PREEXECUTE_START.ordinal() && 
				executionPhase.ordinal() < EnumExecutionPhase.PREEXECUTE_END.ordinal() 
				);
	}
	
	/**
	 * Indica se a tarefa encontra-se na fase BACKGROUND.
	 * @return true caso a tarefa esteja na fase BACKGROUND.
	 */
	public boolean isBackgroundExecuting(){
		return ( 
				executionPhase.ordinal() >= EnumExecutionPhase.BACKGROUND_START.ordinal() && 
				executionPhase.ordinal() < EnumExecutionPhase.BACKGROUND_END.ordinal() 
				);
	}
	
	/**
	 * Indica se a tarefa encontra-se na fase POSTEXECUTE.
	 * @return true caso a tarefa esteja na fase POSTEXECUTE.
	 */
	public boolean isPostExecuting(){
		return ( 
				executionPhase.ordinal() >= EnumExecutionPhase.POSTEXECUTE_START.ordinal() && 
				executionPhase.ordinal() < EnumExecutionPhase.POSTEXECUTE_END.ordinal() 
				);
	}
	
	/**
	 * Indica se a tarefa ainda está em execução.
	 * @return true caso a tarefa ainda esteja em execução.
	 */
	public boolean isExecuting(){
		// Every phase before POSTEXECUTE_END counts as running, including NONE before any start;
		// the exception phases come after it, so a failed task reports as not running.
		return executionPhase.ordinal() < EnumExecutionPhase.POSTEXECUTE_END.ordinal();
	}
	
	/**
	 * Indica se alguma exceção foi lançada durante a execução da tarefa.
	 * @return true se alguma exceção tenha sido lançada durante a execução da tarefa.
	 */
	public boolean isExceptionThrown(){
		int execOrd = executionPhase.ordinal();
		return (
				execOrd == EnumExecutionPhase.PREEXECUTE_EXCEPTION.ordinal() || 
				execOrd == EnumExecutionPhase.BACKGROUND_EXCEPTION.ordinal() || 
				execOrd == EnumExecutionPhase.POSTEXECUTE_EXCEPTION.ordinal() 
				);
	}
	
	/**
	 * Método customizado que é executado antes da chamada do método executeInBackground. 
	 * É executado na thread de UI(Thread main).
	 * @throws Exception se alguma exceção ocorrer.
	 */
	public void preExecuteInBackground() throws Exception{}
	
	/**
	 * Método que é executado após executeInBackground. 
	 * É executado no mesmo fluxo da thread de UI(Thread main).
	 * @throws Exception se alguma exceção ocorrer.
	 */
	public void postExecuteInBackground() throws Exception{}

	/**
	 * Método que contém o processamento da tarefa. 
	 * É executado na thread de background.
	 * @throws Exception se alguma exceção ocorrer.
	 */
	public abstract void executeInBackground() throws Exception;
	
	/**
	 * Método de execução compatível com o Android
	 * e que independe da versão do SDK em que o 
	 * aparelho foi fabricado.
	 */
	public void execute(){
		/** Para versões do SDK até 12 executa o método convencional. */
		if(DeviceInformationUtil.getInstance().getVersionSdk() <= 12){
			super.execute();
		}
		/** Para versões do SDK acima de 12 executa de forma paralela. */
		else{
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}	
	
	/**
	 * Executa de forma serial, sendo enfilerada as tarefas.
	 */
	public void executeSerial(Object... params) {
		super.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, params);
	}
	
	/**
	 * Executa de forma paralela, paralelizando o máximo possível as tarefas.
	 */
	public void executeParalel(Object... params){
		super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
	
	/**
	 * Indica as fases possíveis que a 
	 * tarefa assíncrona poderá executar.
	 */
	public enum EnumExecutionPhase{		
		NONE,
		PREEXECUTE_START,
		PREEXECUTE_END,
		BACKGROUND_START,
		BACKGROUND_END,
		POSTEXECUTE_START,
		POSTEXECUTE_END,
		PREEXECUTE_EXCEPTION,
		BACKGROUND_EXCEPTION,
		POSTEXECUTE_EXCEPTION
	}
	
}
