/*
 * Login screen that decides on start whether to clear the stored session, then either signs the
 * saved user in automatically, prefills the last user id, or starts the movement detector.
 * loadParams sets limparSessao, which setViewValues and the automatic sign-in error path read
 * afterwards. Manual sign-in reads the fields, runs AutenticacaoUsuarioController inside an
 * AbstractProgressTask and, on success, opens the menu screen and finishes this one; on failure
 * the error goes to onException and the password is cleared.
 */
package br.com.lorrono.android.aesapp.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.controller.AutenticacaoUsuarioController;
import br.com.lorrono.android.aesapp.controller.DetectorMovimentoController;
import br.com.lorrono.android.common.lifecycle.AbstractProgressTask;
import br.com.lorrono.comercial.client.saos.entity.inapp.Usuario;

public class LoginActivity extends CustomInAppActivity {

	private final static String PARAM_LIMPAR_SESSAO = "PARAM_LIMPAR_SESSAO";
	private boolean limparSessao;

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// Intents built here ask not to clear the session; an intent with no extras, or one
		// without this key, gets true and clears it.
		intent.putExtra(PARAM_LIMPAR_SESSAO, false);
		return intent;
	}

	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception {

		Bundle bundle = getIntent().getExtras();

		if (bundle == null) {
			// Sem parâmetros: limpa a sessão
			this.limparSessao = true;
		} else {
			this.limparSessao = bundle.getBoolean(PARAM_LIMPAR_SESSAO, true);
			bundle.clear();
		}
	}

	@Override
	protected void setViewConfig() throws Exception {
		setContentView(R.layout.login);
	}

	@Override
	protected void setViewValues() throws Exception {

		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted before the login is shown.
		notificationManager.cancelAll();

		AutenticacaoUsuarioController controller = new AutenticacaoUsuarioController(this);

		int ambiente = controller.getResIdAmbiente();
		// Resource ids are never 0, so 0 here means no environment and the label is left empty.
		getTxtDominio().setText(ambiente == 0 ? "" : getString(ambiente));

		// Carrega o ultimo usuário logado, caso exista
		String currentUserId = controller.getCurrentIdUsuario();

		// The last user id was read just above, before this clear, so the prefill in the else
		// branch uses the value from before any clearing.
		if (this.limparSessao) {
			controller.limparSessao();
		}

		Usuario usuarioEntrarAutomaticamente = controller
		        .getUsuarioEntrarAutomaticamente();

		if (usuarioEntrarAutomaticamente != null) {
			// Entrar automaticamente está ativo
			getEditTextUsuario().setText(usuarioEntrarAutomaticamente.getId());
			getSwitchEntrarAutomaticamente().setChecked(true);

			if (!controller.hasSession()) {
				// O entrar automaticamente ainda não foi executado, logo o
				// usuário precisa entrar automaticamente
				actionEntrarAutomaticamente();
			}
		} else {
			if (this.limparSessao) {
				// Sessão limpa: inicia o Detector de Movimento
				DetectorMovimentoController.getInstance().startDetectorMoving(this);
			} else {
				// Apenas carrega o último usuário logado, caso de exista
				getEditTextUsuario().setText(currentUserId);
			}
		}
	}

	@Override
	protected void setViewListeners() throws Exception {
		getButtonEntrar().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionEntrar();
			}
		});

		getEditTextUsuario().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		getEditTextSenha().setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// && binds tighter than ||, so the test reads as (event present and key Enter) or
				// action Done; event is null when the soft keyboard sends an editor action, hence
				// the null check.
				boolean consumed = false;

				// Tecla Enter ou ação Concluir do teclado
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || 
						actionId == EditorInfo.IME_ACTION_DONE){
					actionEntrar();
					// Returning true tells the framework the action was handled; any other action
					// returns false and keeps its default handling.
					consumed = true;
				}

				return consumed;
			}
		});

		this.getButtonSobre().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionSobre();
			}
		});

	}

	private void actionSobre() {
		try {

			// Inicia a activity do sobre
			Intent intent = SobreActivity.getIntent(this, false);
			startActivity(intent);

		} catch (Exception e) {
			onException(e);
		}
	}

	private void actionHome(boolean verificarMovimento) {

		// Inicia a activity principal
		Intent intent = MenuActivity.getIntent(this, verificarMovimento);
		startActivity(intent);

		// Fecha a activity do login
		finish();
	}

	private void actionEntrar() {

		String user = getEditTextUsuario().getText().toString();

		// Se atende à regex de usuário (M seguido de dígitos), converte para maiúsculo
		 if (null != user && user.matches("[mM]([0-9]+)")) {
			 // String.matches needs the whole text to match, so "m123" becomes "M123" while
			 // "xm123" or "m12a" stays as typed.
			 user = user.toUpperCase();
		 }
		// Copied into a final local because the anonymous task below captures it.
		final String usuario = user;


		final String senha = getEditTextSenha().getText().toString();
		final boolean entrarAuto = getSwitchEntrarAutomaticamente().isChecked();

		AbstractProgressTask task = new AbstractProgressTask(this) {

			@Override
			public void executeInBackground() throws Exception {
				AutenticacaoUsuarioController controller = new AutenticacaoUsuarioController(
						LoginActivity.this);
				controller.autenticarUsuario(usuario, senha, entrarAuto, this);
			}

			@Override
			protected void doOnException(Throwable throwable) {
				LoginActivity.this.onException(throwable);
				// After a failed sign-in the password field is emptied so the user has to type it
				// again.
				getEditTextSenha().setText("");
			}

			@Override
			public void postExecuteInBackground() throws Exception {
				// Passes false as verificarMovimento, unlike the automatic path, which passes
				// true.
				actionHome(false);
			}
		};

		task.execute();
	}

	private void actionEntrarAutomaticamente() {

		AbstractProgressTask task = new AbstractProgressTask(this) {

			private boolean autenticado;

			@Override
			public void executeInBackground() throws Exception {
				AutenticacaoUsuarioController controller = new AutenticacaoUsuarioController(LoginActivity.this);
				// The result is kept in a field because it is produced in the background step and
				// read later in postExecuteInBackground.
				autenticado = controller.autenticarUsuarioAutomaticamente(this);
			}

			@Override
			protected void doOnException(Throwable throwable) {
				LoginActivity.this.onException(throwable);

				// If automatic sign-in fails after the session was cleared, the detector is
				// started here, because setViewValues skipped it when an auto-login user existed.
				if (LoginActivity.this.limparSessao) {
					// Sessão limpa: inicia o Detector de Movimento
					DetectorMovimentoController.getInstance().startDetectorMoving(LoginActivity.this);
				}
			}

			@Override
			public void postExecuteInBackground() throws Exception {
				// When autenticado is false no screen is opened and the login stays visible.
				if (autenticado) {
					actionHome(true);
				}
			}
		};

		task.setMessage(getString(R.string.INAPP_I001));
		task.execute();
	}

	/**
	 * Each view getter looks the widget up again on every call and casts it to the type that the
	 * login layout holds under that id.
	 */
	private EditText getEditTextUsuario() {
		return (EditText) findViewById(R.id.login_txtUsuario);
	}

	private EditText getEditTextSenha() {
		return (EditText) findViewById(R.id.login_txtSenha);
	}

	private Button getButtonEntrar() {
		return (Button) findViewById(R.id.login_btnEntrar);
	}

	private Button getButtonSobre() {
		return (Button) findViewById(R.id.login_btnSobre);
	}

	private Switch getSwitchEntrarAutomaticamente() {
		return (Switch) findViewById(R.id.login_switchEntrarAuto);
	}

	private TextView getTxtDominio() {
		return (TextView) findViewById(R.id.login_labelDominio);
	}
}
