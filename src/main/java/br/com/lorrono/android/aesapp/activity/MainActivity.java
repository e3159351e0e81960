/*
 * Screen of buttons that start background tasks and report through dialogs. The launching intent
 * carries a verificarMovimento flag that loadParams copies into detectarMovimento, and
 * setViewValues starts the movement detector when that flag is true. Each button runs an
 * AbstractProgressTask whose errors go to onException and whose success shows an information
 * dialog; actionRequest synchronises common data through ImportarDadosComunsController.
 */
package br.com.lorrono.android.aesapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.controller.DetectorMovimentoController;
import br.com.lorrono.android.aesapp.controller.ImportarDadosComunsController;
import br.com.lorrono.android.common.gui.dialog.DialogMessageType;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.lifecycle.AbstractProgressTask;

public class MainActivity extends CustomInAppActivity {

	private final static String PARAM_VERIFICAR_MOVIMENTO = "verificarMovimento";
	private boolean detectarMovimento;

	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras the flag keeps its default false; getBoolean also returns false when
			// the key is absent.
			detectarMovimento = bundle.getBoolean(PARAM_VERIFICAR_MOVIMENTO);
		}
	}

	public static Intent getIntent(Context context, boolean verificarMovimento) {
		Intent intent = new Intent(context, MainActivity.class);
		// Uses the same key that loadParams reads, so the flag set here reaches detectarMovimento.
		intent.putExtra(PARAM_VERIFICAR_MOVIMENTO, verificarMovimento);
		return intent;
	}

	@Override
	protected void setViewConfig() throws Exception {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void setViewValues() throws Exception {
		if (detectarMovimento) {
			// Runs only when the launching intent asked for it; an intent without the extra never
			// starts the detector.
			DetectorMovimentoController.getInstance().startDetectorMoving(this);
		}
	}

	@Override
	protected void setViewListeners() throws Exception {
		Button btnRequest = (Button) findViewById(R.id.btnRequestComuns);
		Button btnRequestLocEq = (Button) findViewById(R.id.btnRequestLocEquipe);
		Button btnRequestLocEqWs = (Button) findViewById(R.id.btnRequestLocEquipeWS);
		Button btnInsertEquipes = (Button) findViewById(R.id.btnInsertEquipes);
		Button btnInclurEquipes = (Button) findViewById(R.id.btnInsertEquipes);
		Button btnExcluirEquipes = (Button) findViewById(R.id.btnDeleteEquipes);
		Button btnExecutarEquipes = (Button) findViewById(R.id.btnExecutarEquipes);

		// Each listener only forwards to an action method, so the work and its error handling live
		// in those methods.
		btnRequest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionRequest();
			}
		});

		btnRequestLocEq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// false and true select the two variants of the same action, bound to the plain
				// button and the WS button.
				actionRequestLocEquipe(false);
			}
		});

		btnRequestLocEqWs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionRequestLocEquipe(true);
			}
		});

		btnInclurEquipes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionIncluirEquipes();
			}
		});

		btnExcluirEquipes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionExcluirEquipes();
			}
		});

		btnExecutarEquipes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionExecutarEquipes();
			}
		});
	}

	private void actionExecutarEquipes() {
	}

	private void actionExcluirEquipes() {
		AbstractProgressTask task = new AbstractProgressTask(this) {

			private long time;

			@Override
			public void executeInBackground() throws Exception {
				long timeIni = System.currentTimeMillis();
				long timeFim = System.currentTimeMillis();
				time = (timeFim - timeIni);
			}

			@Override
			protected void doOnException(Throwable throwable) {
				MainActivity.this.onException(throwable);
			}

			@Override
			public void postExecuteInBackground() throws Exception {
				// time is written in the background step and read here after that step ends, so
				// the dialog shows the value the step stored, in milliseconds.
				DialogUtil.showMessage(MainActivity.this, "Sucesso em "
						+ time + " mls.", DialogMessageType.INFO);
			}
		};
		task.execute();
	}

	private void actionIncluirEquipes() {
		AbstractProgressTask task = new AbstractProgressTask(this) {

			private long time;

			@Override
			public void executeInBackground() throws Exception {
				long timeIni = System.currentTimeMillis();
				long timeFim = System.currentTimeMillis();
				time = (timeFim - timeIni);
			}

			@Override
			protected void doOnException(Throwable throwable) {
				MainActivity.this.onException(throwable);
			}

			@Override
			public void postExecuteInBackground() throws Exception {
				DialogUtil.showMessage(MainActivity.this, "Sucesso em "
						+ time + " mls.", DialogMessageType.INFO);
			}
		};
		task.execute();
	}

	private void actionRequest() {
		AbstractProgressTask task = new AbstractProgressTask(this) {

			@Override
			public void executeInBackground() throws Exception {
				ImportarDadosComunsController controller = new ImportarDadosComunsController(
						MainActivity.this);
				// Exceptions from the sync are handled by the task's doOnException, which passes
				// them to onException for logging and the error dialog.
				controller.sincronizar();
			}

			@Override
			protected void doOnException(Throwable throwable) {
				MainActivity.this.onException(throwable);
			}

			@Override
			public void postExecuteInBackground() throws Exception {
				// Shown only after the sync step completes without throwing.
				DialogUtil.showMessage(MainActivity.this, "Enviado com Sucesso",
						DialogMessageType.INFO);
			}
		};

		task.execute();
	}

	private void actionRequestLocEquipe(final boolean remote) {
		AbstractProgressTask task = new AbstractProgressTask(this) {

			private long time;

			@Override
			public void executeInBackground() throws Exception {
			}

			@Override
			protected void doOnException(Throwable throwable) {
				MainActivity.this.onException(throwable);
			}

			@Override
			public void postExecuteInBackground() throws Exception {
				DialogUtil.showMessage(MainActivity.this, "Sucesso em "
						+ time + " mls.", DialogMessageType.INFO);
			}
		};
		task.execute();
	}
}
