/*
 * Base activity for the app's screens. It sets the action bar title with an up arrow and treats
 * that arrow as a back press, offers a generic view lookup, and handles exceptions by logging them
 * and showing a dialog.
 */
package br.com.lorrono.android.aesapp.activity;

import android.view.MenuItem;
import android.view.View;

import br.com.lorrono.android.common.exception.ResponseErrorServerCommunicationException;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.lifecycle.CustomActivity;

public abstract class CustomInAppActivity extends CustomActivity {

	public void setCustomActionBar(String titulo, String subTitulo) {
		setTitulo(titulo);
		setSubTitulo(subTitulo);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow enabled in setCustomActionBar arrives as android.R.id.home and is
			// handled as a back press; other items go to the superclass.
			onActionBarVoltar();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Método chamado quando o botão de voltar da Action Bar for pressionado.
	 */
	public void onActionBarVoltar() {
		onBackPressed();
	}

	public <T extends View> T findAndCastView(int id) {
		View view = findViewById(id);
		return (T) view;
	}

	@Override
	public void onException(Throwable exception) {

		String detalhesExcecao = null;

		if (exception instanceof ResponseErrorServerCommunicationException) {
			// For server communication errors only the text after the last colon becomes the
			// detail, so "Erro: 500: Falha" gives "Falha"; a message with no colon gives the whole
			// message trimmed, because lastIndexOf returns -1 and substring(0) keeps everything.
			detalhesExcecao = exception.getMessage().substring(
					exception.getMessage().lastIndexOf(":") + 1).trim();
		}

		getLog().error(exception.getMessage(), exception);
		DialogUtil.showExceptionMessage(this, null, getUserSessionInfoForException(),
		        null, detalhesExcecao, exception, null, true);

	}
}
