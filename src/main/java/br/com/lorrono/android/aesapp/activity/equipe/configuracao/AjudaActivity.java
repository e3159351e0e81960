/*
 * Full-screen help viewer that steps through drawable ids passed in the launching intent, one
 * image at a time. The previous and next buttons move an index, and each move refreshes the image
 * and the set of visible buttons. Closing, by button or by the back key, finishes with RESULT_OK.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;

public class AjudaActivity extends CustomInAppActivity {

    //parametros
    public static final String PARAM_FIGURAS = "PARAM_FIGURAS";

    /**
     * Default help images, which ConfiguracoesEquipeActivity passes when it opens help.
     */
    public static int[] AJUDA_PADRAO = new int []{R.drawable.localizar_equipe_help1, R.drawable.localizar_equipe_help2, R.drawable.localizar_equipe_help3};

    //atributos
    private int[] figuras;
    /**
     * Position in figuras of the image being shown; setViewConfig resets it to 0.
     */
    private int index;

	public static Intent getIntent(int[] figuras, Context context) {
		Intent intent = new Intent(context, AjudaActivity.class);
		intent.putExtra(PARAM_FIGURAS, figuras);
        return intent;
	}

	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			figuras = extras.getIntArray(PARAM_FIGURAS);
		}
	}

	@Override
	protected void setViewConfig() throws Exception {
		setContentView(R.layout.ajuda);
		if (getActionBar() != null) {
			getActionBar().hide();
		}
		// updateState reads figuras, so loadParams must already have filled it from the extras;
		// without extras the array stays null.
		index = 0;
		updateState();
	}

	@Override
	protected void setViewValues() throws Exception {
	}

	@Override
	protected void setViewListeners() throws Exception {
		getAnterior().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAnterior();
			}
		});

		getProximo().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onProximo();
			}
		});

		getProximoCenter().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onProximo();
			}
		});

		getFechar().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFechar();
			}
		});
	}

	/**
	 * Reached only when index is above 0, because updateButtons hides this button at index 0.
	 */
	private void onAnterior() {
		index = index - 1;
		updateState();
	}

	private void onProximo() {
		index = index + 1;
		updateState();
	}

	private void onFechar() {
        setResult(RESULT_OK);
        finish();
	}

	@Override
	public void onBackPressed() {
		onFechar();
	}

	private ImageView getImagem() {
		return (ImageView) findAndCastView(R.id.image_localizar_equipe_ajuda);
	}

	private Button getAnterior() {
		return (Button) findAndCastView(R.id.btn_localizar_equipe_ajuda_anterior);
	}

	private Button getProximo() {
		return (Button) findAndCastView(R.id.btn_localizar_equipe_ajuda_proximo);
	}

	private Button getProximoCenter() {
		return (Button) findAndCastView(R.id.btn_localizar_equipe_ajuda_proximo_center);
	}

	private Button getFechar() {
		return (Button) findAndCastView(R.id.btn_localizar_equipe_ajuda_fechar);
	}

	private void updateState() {
		updateImage();
		updateButtons();
	}

	private void updateImage() {
		getImagem().setImageResource(figuras[index]);
	}

	/**
	 * With three images: at index 0 only the centered next button shows; at 1, previous and next
	 * show; at 2, previous and close show. The centered next button takes the place of the regular
	 * one on the first image.
	 */
	private void updateButtons() {
		getAnterior().setVisibility(index == 0 ? View.GONE : View.VISIBLE);
		getProximo().setVisibility((index == 0) || (index == figuras.length - 1) ? View.GONE : View.VISIBLE);
		getProximoCenter().setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		getFechar().setVisibility(index == figuras.length - 1 ? View.VISIBLE : View.GONE);
	}
}
