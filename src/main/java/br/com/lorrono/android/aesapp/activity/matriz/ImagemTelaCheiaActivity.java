/*
 * Shows one image file full screen. getIntent stores the local file path, loadParams reads it
 * back, and setViewValues decodes the file into a bitmap and puts it in the layout's ImageView.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;

public class ImagemTelaCheiaActivity extends CustomInAppActivity {

    private String caminhoParaImagem;

    private static final String PARAM_CAMINHO_IMAGEM = "PARAM_CAMINHO_IMAGEM";

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {

	Intent intent = getIntent();
	Bundle extras = intent.getExtras();

	// Assumes the intent has extras, as getIntent always adds one.
	this.caminhoParaImagem = extras.getString(PARAM_CAMINHO_IMAGEM);
    }

    @Override
    protected void setViewConfig() throws Exception {
	this.setContentView(R.layout.matriz_tela_cheia);
    }

    @Override
    protected void setViewValues() throws Exception {
	this.carregarImagem();
    }

    @Override
    protected void setViewListeners() throws Exception {
	// nada a ser feito aqui ainda

    }

    private void carregarImagem() {
	// decodeFile returns null when the file is missing or cannot be decoded, and the ImageView
	// then shows no image.
	Bitmap imagem = BitmapFactory.decodeFile(this.caminhoParaImagem);
	ImageView imageView = (ImageView) this.findViewById(R.id.matriz_tela_cheia_imagem);
	imageView.setImageBitmap(imagem);
    }

    /**
     * Uses the same key that loadParams reads.
     */
    public static Intent getIntent(String caminhoLocalparaImagem, Context context) {
	Intent intent = new Intent(context, ImagemTelaCheiaActivity.class);
	intent.putExtra(PARAM_CAMINHO_IMAGEM, caminhoLocalparaImagem);
	return intent;
    }
}
