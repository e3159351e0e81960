/*
 * Base fragment that builds its view through a fixed sequence of subclass hooks. The hooks run
 * either inline in onCreateView or inside a progress task. It also opens other fragments, with an
 * optional request code so a result can come back. Showing a fragment records the caller as its
 * previousFragment and stores the request code. Finishing then pops the back stack and delivers
 * the result to that caller's onActivityResult, or to the host CustomActivity when no caller was
 * recorded. A static field tracks the most recently started non-child fragment, which navigation
 * asks whether leaving the current screen is allowed.
 */
package br.com.lorrono.android.common.lifecycle;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.util.LogManager;

public abstract class CustomFragment extends Fragment {

	/**
	 * Created lazily by getLog, tagged with the concrete subclass.
	 */
	private LogManager log;
	private View rootView;
	/**
	 * Result data set through setResult; finishWithResult merges it into whatever bundle it
	 * receives, so keys set here reach the caller even when another bundle is passed.
	 */
	private Bundle resultData;
	/**
	 * Set by the fragment that showed this one; when non-null, the result is delivered to it
	 * directly after this fragment is popped.
	 */
	private Fragment previousFragment;
	/**
	 * When true, onCreateView only starts InitializeValuesTask and returns the rootView field as
	 * it is at that moment; the hooks then run from the task.
	 */
	private boolean asynchLoadUI = false;
	private boolean asynchLoadUICancelable = true;
	private int resultCode = 0;
	/**
	 * Null means no result is awaited; finishWithResult then only pops the back stack.
	 */
	private Integer requestCode = null;
	/**
	 * Set by every call to finishWithResult, even one that throws;
	 * CustomFragmentActivity.onBackPressed reads it to drop the request code.
	 */
	private boolean finished;
	/**
	 * Shared by all instances: the last non-child fragment to reach onStart, asked by
	 * showFragmentForResult whether the screen being left allows the change.
	 */
	private static CustomFragment currentFragment;

	public LogManager getLog() {
		if(log == null)
			log = LogManager.getLogger(getClass());
		return log;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		super.onCreateView(inflater, container, savedInstanceState);
		try
		{
			if(asynchLoadUI)
			{
				// The back-stack check is evaluated now and handed to the task, which later uses
				// that captured value to choose between setViewValues and restoreViewValues.
				InitializeValuesTask task = new InitializeValuesTask(this, inflater, container, savedInstanceState, isCurrentBackStackFragment());
				task.setCancelable(isAsynchLoadUICancelable());
				task.execute();
			}
			else
			{
				prepareViews(inflater, container, savedInstanceState);
			}
		}
		catch (Exception x)
		{
			// An exception from any hook or from starting the task goes to the host activity, and
			// the view field is still returned, possibly null.
			onException(x);
		}

		return rootView;
	}

	/**
	 * Verifica se o fragmento atual é o mesmo gerenciado pela Backstack.
	 * Neste caso, verifica se o comportamento é um "back" de alguma outra tela
	 * para verificar se as informações devem ser recarregadas ou não.
	 * @return
	 */
	public boolean isCurrentBackStackFragment(){
		// True only when the top back-stack entry carries this class's name (entries are named
		// after the fragment class when added by showFragmentForResult); the hooks use it to call
		// restoreViewValues instead of setViewValues.
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(
					getFragmentManager().getBackStackEntryCount() - 1);
			if (entry.getName().equals(this.getClass().getName())) {
				return true;
			}
		}
		return false;
	}

	public boolean isAsynchLoadUI() {
		return asynchLoadUI;
	}

	public void setAsynchLoadUI(boolean asynchLoadUI) {
		this.asynchLoadUI = asynchLoadUI;
	}

	public boolean isAsynchLoadUICancelable() {
		return asynchLoadUICancelable;
	}

	public void setAsynchLoadUICancelable(boolean asynchLoadUICancelable) {
		this.asynchLoadUICancelable = asynchLoadUICancelable;
	}

	/**
	 * Runs loadParams, setViewConfig and loadUIData, then, only if validateLoadView allows,
	 * setViewValues or restoreViewValues followed by setViewListeners; the first hook that throws
	 * stops the sequence and its exception reaches onCreateView's handler.
	 */
	protected final void prepareViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		throws Exception
	{
		loadParams(savedInstanceState);

		// onCreateView returns the rootView field, which only setRootView changes, so the view has
		// to be set through it by this point for the return value to carry it.
		setViewConfig(inflater, container);

		try {
			getActivity().setProgressBarIndeterminateVisibility(false);
		} catch (NullPointerException e) {
			// sometimes, the Android has issues because of the "requestWindowFeature"
			// at activity, throwing a NullPointerException at method "setProgressBarIndeterminateVisibility".
			Log.e(this.getClass().getName(), "Failed to set indeterminate visibility on activity, Android caused a NullPointerException"
					+ "probably probably because of requestWindowFeature changes.");
		}

		// carrega os dados para a UI
		loadUIData();

		// A false result skips filling values and wiring listeners but keeps the configured view.
		if (validateLoadView()) {
			if (!isCurrentBackStackFragment()){
				setViewValues();
			} else {
				restoreViewValues();
			}
			setViewListeners();
		}
	}

	protected abstract void loadParams(Bundle savedInstanceState) throws Exception;
	protected abstract void setViewConfig(LayoutInflater inflater, ViewGroup container) throws Exception;
	protected abstract void setViewListeners() throws Exception;
	protected abstract void setViewValues() throws Exception;

	/**
	 * In the asynchronous path this is the only hook InitializeValuesTask calls from
	 * executeInBackground, between configuration and value setting.
	 */
	protected  void loadUIData() throws Exception
	{
		// nada, deve ser implementado nas classes filhas
	}

	/**
	 * Custom implementation to load saved values into the view, maybe you're using a persisting
	 * way to keep the values or saving the state. The behavior depends on how the
	 * implementation was made at main activity by de developer. Default implementation calls
	 * directly 'setViewValues()'.
	 *
	 * @throws Exception
	 */
	protected void restoreViewValues() throws Exception {
		setViewValues();
	}

	public View getRootView()
	{
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	/**
	 * Reported only when the host is a CustomActivity; otherwise, including when detached, the
	 * exception is not passed anywhere.
	 */
	public void onException(Throwable e) {
		if (getActivity() != null && getActivity() instanceof CustomActivity)
			((CustomActivity) getActivity()).onException(e);
	}

	public void onException(Throwable e, DialogButtonsListener buttonsListener){
		if(getActivity() != null && getActivity() instanceof CustomActivity)
			 ((CustomActivity) getActivity()).onException(e, buttonsListener);
	}

	public void onException(Throwable e, DialogButtonsListener buttonsListener, boolean showDetails){
		if(getActivity() != null && getActivity() instanceof CustomActivity)
			((CustomActivity) getActivity()).onException(e, buttonsListener, showDetails);
	}

	/**
	 * This method runs at {@link #prepareViews(LayoutInflater, ViewGroup, Bundle)}.
	 * @return
	 */
	protected boolean validateLoadView() {
		return true;
	}

	/**
	 * Leaves any bundle stored by an earlier setResult in place.
	 */
	public void setResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResult(int resultCode, Bundle data) {
		this.resultCode = resultCode;
		this.resultData = data;
	}

	/**
	 * Método que finaliza a tela, com ou sem informar o resultado para a tela anterior.
	 */
	public void finish()
	{
		// Sends the stored code and data; with no prior setResult the code is 0 and the data null.
		finishWithResult(resultCode, resultData);
	}

	protected void finishWithResult(final int resultCode, Bundle data)
	{
		try {
			((CustomActivity)getActivity()).closeKeyboard(getView());

			// Without a request code no caller is waiting, so the fragment is popped at once; with
			// one, the result is assembled and delivered later.
			if(requestCode != null) {
				try	{
					// Merge example: finish() passes resultData itself, so putAll copies its keys
					// onto the same bundle; finishWithResult(code, b) after setResult(x, r) sends
					// b plus r's keys, r winning on equal keys.
					if(data == null)
						data = new Bundle();

					// se houve alguma mensagem definida durante o processamento, deve ser repassado para a tela anterior
					if(resultData != null)
						data.putAll(resultData);

					// The merged bundle becomes resultData, so getResultData matches what the
					// caller receives.
					this.setResult(resultCode, data);

					// construção dos dados para callback
					final Intent intent = new Intent();
					intent.putExtras(data);

					// Handler bound to the current thread's looper; the pop and callback run after
					// the current call returns instead of inline.
					Handler handler = new Handler();
					handler.post( new Runnable()
					{
						@Override
						public void run()
						{
							callOnActiviyResultAndFinish(resultCode, intent);
						}
					} );
				} catch (Exception x) {
					onException(x);
				}
			} else {
				getFragmentManager().popBackStackImmediate();
			}

		} finally {
			// Set whether the branch above completed or threw.
			this.finished = true;
		}
	}

	/**
	 * Picks one of three routes: pop and call previousFragment.onActivityResult; or call the
	 * CustomActivity's callOnFragmentResult and close the screen; or, for any other host, pop with
	 * a warning. Callback failures are logged, not rethrown.
	 */
	private void callOnActiviyResultAndFinish(int resultCode, Intent intent){
		try {
			if(this.previousFragment != null) {

				// Popped before the callback so the caller is back on top when it receives the
				// result.
				getFragmentManager().popBackStackImmediate();

				try {
					// dispara callback informando o resultado
					previousFragment.onActivityResult(requestCode, resultCode, intent);
				} catch (Exception e) {
					getLog().error(String.format("Failed to invoke 'onActivityResult()' method at '%s' from 'finishWithResult()' method at '%s'.",
							previousFragment.getClass().getName(), this.getClass().getName()), e);
				}

			} else if(getActivity() instanceof CustomActivity) {
				try {
					((CustomActivity)(getActivity())).callOnFragmentResult(requestCode, resultCode, intent);
				} catch (Exception e) {
					getLog().error(String.format("Failed to invoke 'onActivityResult()' method at '%s' from 'finishWithResult()' method at '%s'.",
							getActivity().getClass().getName(), this.getClass().getName()), e);
				}

				// Closes only a live activity; a CustomFragmentActivity goes through its
				// onBackPressed, which may call this fragment's onBackPressed again, where the
				// finished flag clears the request code.
				if (!getActivity().isDestroyed() && !getActivity().isFinishing()) {
					if (getActivity() instanceof CustomFragmentActivity) {
						getActivity().onBackPressed();
					} else {
						getActivity().finish();
					}
				}

			} else {
				getFragmentManager().popBackStack();
				getLog().warn(String.format("Instance of '%s' doest no give support to callback invocation to set Fragment results. The args must be get directly from Activity.",
						getActivity() != null ? getActivity().getClass().getName() : getClass().getName()));
			}
		} catch (Exception e) {
			getLog().error(String.format("Failed to invoke 'callOnActiviyResultAndFinish()' method at '%s'.",
					this.getClass().getName()), e);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Método chamado quando o botão back é acionado durante a pilha de fragments.
	 *
	 * @return
	 */
	public boolean onBackPressed() {
		// setResult with null data clears any earlier resultData, so back always sends CANCELED
		// with only an empty bundle.
		this.setResult(EnumGuiResult.CANCELED.getResultCode(), null);
		this.finish();
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Child fragments never replace the tracked current fragment, so they are not asked by
		// validateShowFragment.
		if(!isChildFragment()) {
			// armazena o fragmento atual
			currentFragment = this;
		}
	}

	public boolean  canOnBackPressed() {
		return true;
	}

	public static CustomFragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Called on the screen being left, not on the new one; false blocks the change unless
	 * forceShow is set.
	 */
	public boolean validateShowFragment(CustomFragment newFragment, Bundle args) {
		return true;
	}

	/**
	 * The showFragment overloads pass no request code and skip its check; the
	 * showFragmentForResult overloads require one, throwing IllegalArgumentException on null. All
	 * of them end in the six-argument form.
	 */
	public boolean showFragment(CustomFragment fragment) {
		return showFragmentForResult(fragment, null, false, null, false);
	}

	public boolean showFragment(CustomFragment fragment, IShowFragmentListener l) {
		return showFragmentForResult(fragment, null, false, null, false, l);
	}

	public boolean showFragment(CustomFragment fragment, Bundle args) {
		return showFragmentForResult(fragment, args, false, null, false);
	}

	public boolean showFragment(CustomFragment fragment, Bundle args, IShowFragmentListener l) {
		return showFragmentForResult(fragment, args, false, null, false, l);
	}


	public boolean showFragmentForResult(CustomFragment fragment, Integer reqCode) {
		return showFragmentForResult(fragment, null, false, reqCode, true);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Integer reqCode, IShowFragmentListener l) {
		return showFragmentForResult(fragment, null, false, reqCode, true, l);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Bundle args, Integer reqCode) {
		return showFragmentForResult(fragment, args, false, reqCode, true);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Bundle args, Integer reqCode, IShowFragmentListener l) {
		return showFragmentForResult(fragment, args, false, reqCode, true, l);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Bundle args, boolean forceShow, Integer reqCode) {
		return showFragmentForResult(fragment, args, forceShow, reqCode, true);
	}

	public boolean showFragmentForResult(CustomFragment fragment, Bundle args, boolean forceShow, Integer reqCode, IShowFragmentListener l) {
		return showFragmentForResult(fragment, args, forceShow, reqCode, true, l);
	}

	protected boolean showFragmentForResult(CustomFragment fragment, Bundle args, boolean forceShow, Integer reqCode, boolean checkReqCode) {
		return showFragmentForResult(fragment, args, forceShow, reqCode, checkReqCode, null);
	}

	/**
	 * When any custom fragment is called from code this should be the handling
	 * method to show a fragment.
	 *
	 * @param fragment
	 * @param args
	 * @param forceShow
	 * @param reqCode
	 * @param checkReqCode
	 * @return
	 */
	protected boolean showFragmentForResult(CustomFragment fragment, Bundle args, boolean forceShow,
											Integer reqCode, boolean checkReqCode, IShowFragmentListener l) {

		// Linked before any check, so even a refused or activity-handled show leaves the new
		// fragment pointing at this one as its result receiver.
		fragment.previousFragment = this;

		((CustomActivity)(getActivity())).closeKeyboard(getView());

		// Here the activity performs the transaction itself, and the listener l is not handed on
		// in this branch.
		if (getActivity() instanceof CustomFragmentActivity) {
			return ((CustomFragmentActivity)getActivity()).showFragmentForResult(fragment, args, forceShow, reqCode, checkReqCode);
		} else {
			if (checkReqCode && reqCode == null ) {
				throw new IllegalArgumentException("Ao invocar showFragmentForResult() deve-se informar o código da requisição para retorno do resultado à origem.");
			} else {

				// pass the arguments to the next fragment
				fragment.setArguments(args);
				// Assigned before validation, so it stays set even if the show is then refused.
				fragment.requestCode = reqCode;

				FragmentManager fragmentManager = getFragmentManager();
				CustomFragment currentFrag = getCurrentFragment();
				// Proceeds when no fragment is tracked, when forced, or when the current fragment
				// agrees.
				if (currentFrag == null || (forceShow || currentFrag.validateShowFragment(fragment, args))) {

					if (l != null) {
						l.beforeShowFragment(fragment);
					}

					FragmentTransaction ft = fragmentManager.beginTransaction();

					// The new fragment replaces whatever sits in the container that holds this
					// fragment's view, so getView must be attached to a parent here.
					int containerFragmentViewID = ((ViewGroup) getView().getParent()).getId();
					// Tag and back-stack name are the class name, which isCurrentBackStackFragment
					// and clearBackStack compare against.
					ft.replace(containerFragmentViewID, fragment, fragment.getClass().getName());

					// The fragment should be added to the back stack
					if (fragment.isAddBackStack()) {
						ft.addToBackStack(fragment.getClass().getName());
					}

					// commit only schedules the transaction, so afterShowFragment runs before the
					// new fragment is attached.
					ft.commit();

					if (l != null) {
						l.afterShowFragment(fragment);
					}

					return true;

				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Keeps entries up to the first one named firstFragmentName and pops the rest. Example:
	 * A,B,C,D with B gives idxExclusion 2, popping C and D. An absent name leaves idxExclusion 1,
	 * keeping only the bottom entry; with one or zero entries nothing is popped.
	 */
	public void clearBackStack(String firstFragmentName) {
		FragmentManager manager = getFragmentManager();
		int entryCount = manager.getBackStackEntryCount();

		// primeira tela de lançamento deve ser mantida,
		// porém o retorno à ela deve limpar a PilhaBack
		int idxExclusion = 1;
		for (int i=0; i < entryCount; i++) {
			FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
			if (entry.getName().equals(firstFragmentName)) {
				idxExclusion = i+1;
				break;
			}
		}
		if (idxExclusion < entryCount) {
			// somente remove entries caso a tela a ser excluida esteja presente e não for a última
			FragmentManager.BackStackEntry first =  manager.getBackStackEntryAt(idxExclusion);
			manager.popBackStack(first.getId(),   FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public void generateResultData(int resultCode, Bundle resultData) {

	}

	public Integer getRequestCode() {
		return requestCode;
	}

	/**
	 * Package-private so CustomFragmentActivity can set and clear it.
	 */
	void setRequestCode(Integer requestCode) {
		this.requestCode = requestCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Bundle getResultData() {
		return resultData;
	}

	public EnumGuiResult getResultEnum(int result)
	{
		// Codes not in the enum map to UNKNOWN.
		return EnumGuiResult.getEnumByResultCode(result);
	}

	/**
	 * Sobrescrever em cada fragmento que a atividade recebeu como filho / embarcado de uma atividade maior.
	 * Este método é necessário para que as atividades não sejam consideradas "fragmentos de tela" e assim
	 * não ocorra validação p/ exibição como "BACK" ou "FRESH".
	 * @return
	 */
	public boolean isChildFragment(){
		return false;
	}

	/**
	 * Indicates if the current {@link CustomFragment} should be added to the BackStack.
	 *
	 * @return
	 */
	public boolean isAddBackStack(){
		return true;
	}

	/**
	 * Runs prepareViews' hook sequence as a progress task: loadParams and setViewConfig in
	 * preExecuteInBackground, loadUIData in executeInBackground, then the value and listener hooks
	 * in postExecute. When asynchLoadUI is set, as it is whenever onCreateView creates the task,
	 * postExecute is posted to the UI thread from executeInBackground. The worker then polls until
	 * that finishes, and postExecuteInBackground does nothing.
	 */
	public final class InitializeValuesTask extends AbstractProgressTask
	{
		/**
		 * Separate from the fragment's own finished field; only the UI-thread runnable sets it,
		 * and the polling loop reads it.
		 */
		private boolean finished;
		private CustomFragment customFragment;
		private LayoutInflater inflater;
		private ViewGroup container;
		private Bundle savedInstanceState;
		private boolean isCurrentBackStackFragment;

		public InitializeValuesTask(CustomFragment customFragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean isCurrentBackStackFragment)
		{
			// The host must be a CustomActivity; it supplies the dialog's cancelability, title and
			// message.
			super((CustomActivity) customFragment.getActivity());
			this.customFragment = customFragment;
			this.inflater = inflater;
			this.container = container;
			this.savedInstanceState = savedInstanceState;
			this.isCurrentBackStackFragment = isCurrentBackStackFragment;

			CustomActivity customActivity = (CustomActivity) customFragment.getActivity();

			try {
				// onCreateView replaces this right after construction by calling setCancelable
				// with the fragment's own flag.
				setCancelable(customActivity.isAsynchShowCancelButton());
				String titulo = customActivity.getAsynchCustomTitle();
				// A null, empty or blank title keeps the task's default; the message below follows
				// the same rule.
				if (titulo != null && titulo.trim().length() > 0) {
					setTitle(titulo);
				}
				String message = customActivity.getAsynchCustomMessage();
				if (message != null && message.trim().length() > 0) {
					setMessage(message);
				}
			} catch (Exception e) {
				CustomFragment.this.getLog().error("Falha ao configurar título e mensagem de diálogo de carga assíncrona.", e);
			}

			setShowDialog(true);
		}

		@Override
		public void preExecuteInBackground() throws Exception
		{

			// The progress indicator is switched off even when a hook throws, and the exception
			// still propagates.
			try {
				customFragment.loadParams(savedInstanceState);
				customFragment.setViewConfig(inflater, container);
			} finally {
				try {
					getCustomActivity().setProgressBarIndeterminateVisibility(false);
				} catch (NullPointerException e) {
					// sometimes, the Android has issues because of the "requestWindowFeature"
					// at activity, throwing a NullPointerException at method "setProgressBarIndeterminateVisibility".
					Log.e(this.getClass().getName(), "Failed to set indeterminate visibility on activity, Android caused a NullPointerException probably because of requestWindowFeature changes.");
				}
			}
		}

		@Override
		public void executeInBackground() throws Exception
		{
			try {
				customFragment.loadUIData();

				if (asynchLoadUI) {

					// View hooks must run on the UI thread, so postExecute is posted there instead
					// of running on the task's thread.
					CustomFragment.this.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								postExecute();
							} catch (Exception e) {
								CustomFragment.this.getLog().error("Falha ao carregar dados assíncronos para a UI.", e);
								customFragment.onException(e);
							} finally {
								// Set even when postExecute fails, so the polling loop below can
								// end.
								finished = true;
							}

						}
					});
					// Polls every 250 ms; failures inside postExecute are reported through
					// onException and do not surface here.
					while (!finished) {
						Thread.sleep(250);
					}
				}

			} catch (Exception e) {
				CustomFragment.this.getLog().error("Falha ao carregar dados assíncronos para a UI.", e);
				throw e;
			}
		}

		@Override
		public void postExecuteInBackground() throws Exception
		{
			// Runs postExecute only when executeInBackground did not already do so.
			if (!asynchLoadUI) {
				postExecute();
			}
		}

		private void postExecute() throws Exception{
			// Chama métodos definidos pela classe filha com o endereço
			if (customFragment.validateLoadView()) {
				if (!isCurrentBackStackFragment){
					customFragment.setViewValues();
				} else {
					customFragment.restoreViewValues();
				}
				customFragment.setViewListeners();
			}
		}

		@Override
		protected void doOnException(Throwable t)
		{
			// The dialog's positive button ends the progress and finishes the fragment, sending
			// whatever result is currently set.
			getCustomActivity().onException(t, new DialogButtonsListener() {
				@Override
				public void onPositive() {
					try {
						finishProgress();
						customFragment.finish();
					} catch (Exception e) {
						CustomFragment.this.getLog().error("Falha ao finalizar diálogo de progresso e a atividade.", e);
					}
				}
			});
		}

		@Override
		protected void cancelButtonOnClickAction()
		{
			// When closing on cancel, finish goes through finishWithResult, so a waiting caller
			// receives the stored result code, 0 unless set.
			setCanceled(true);

			if (isCloseActivityOnCancel())
			{
				customFragment.finish();
			}
			else if (getProgressDialog() != null)
			{
				getProgressDialog().dismiss();
			}
		}
	}

}
