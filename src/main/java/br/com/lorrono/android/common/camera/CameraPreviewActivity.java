/*
 * Shows a saved photo full screen and returns the user's choice to the calling activity as a
 * result Intent. A caller builds the launch Intent with one of the static getIntent overloads, and
 * loadParams reads those extras back into fields. setViewConfig inflates the layout and labels the
 * buttons, setViewValues loads the picture and toggles the observation widgets, and
 * setViewListeners wires the two buttons. Confirm, cancel and the back key all finish the activity
 * with an Intent that carries the original path under "PATH". In exclusion mode, confirm first
 * asks the user and reports the answer in a boolean "EXCLUIR" extra.
 */
package br.com.lorrono.android.common.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.android.common.util.BitmapUtil;

import java.io.File;

public class CameraPreviewActivity extends CustomActivity {

	/**
	 * These extra keys are shared by getIntent and loadParams, so renaming one side alone makes
	 * loadParams read defaults.
	 */
	private static final String PARAM_PATH = "PATH";
	private static final String PARAM_PATH_PREVIEW = "PATH_PREVIEW";
	private static final String PARAM_MODE_EXCLUSION = "MODE_EXCLUSION";
	private static final String PARAM_TITLE = "TITLE";
	private static final String PARAM_OBSERVACAO = "OBSERVACAO";
	private static final String PARAM_ENABLE_OBSERVACAO = "ENABLE_OBSERVACAO";
	private static final String PARAM_REQUEST_TAKE_PICTURE = "REQUEST_TAKE_PICTURE";
	private static final String PARAM_ENABLE_EXCLUSION = "ENABLE_EXCLUSION";
	
	private String path;
	private String pathPreview;
	private boolean modeExclusion;
	private String title;
	private String observacao;
	private boolean enableObservacao;
	private boolean enableExclusion;
	private Integer reqTakePicture;

	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception {
		Bundle params = getIntent().getExtras();
		// Without extras, every field keeps its Java default of null or false.
		if (params != null) {
			path = params.getString(PARAM_PATH);
			pathPreview = params.getString(PARAM_PATH_PREVIEW);
			modeExclusion = params.getBoolean(PARAM_MODE_EXCLUSION);
			title = params.getString(PARAM_TITLE);
			observacao = params.getString(PARAM_OBSERVACAO);
			enableObservacao = params.getBoolean(PARAM_ENABLE_OBSERVACAO);
			// Exclusion defaults to allowed when the caller omitted the extra, unlike the other
			// booleans, which default to false.
			enableExclusion = params.getBoolean(PARAM_ENABLE_EXCLUSION, true);
			reqTakePicture = params.getInt(PARAM_REQUEST_TAKE_PICTURE);
		}
	}

	@Override
	protected void setViewConfig() throws Exception {
		// This must run before any of the findViewById getters below, which return null until the
		// layout is set.
		setContentView(R.layout.camera_preview);
		// Only exclusion mode relabels the buttons; otherwise the layout's own labels stay.
		if (modeExclusion) {
			getBtnConfirmar().setText(getString(R.string.label_button_excluir_foto));
			getBtnCancelar().setText(getString(R.string.label_button_voltar));

			// Sem permissão de exclusão, o botão de confirmar fica desabilitado
			if(enableExclusion){
				getBtnConfirmar().setEnabled(true);
			}
			else{
				getBtnConfirmar().setEnabled(false);
				getBtnConfirmar().setTextColor(getResources().getColor(R.color.divider));
			}
		}

		// A null title hides the header, but an empty string still shows it.
		if (title != null) {
			getTxtTitle().setVisibility(View.VISIBLE);
			getTxtTitle().setText(title);
		} else {
			getTxtTitle().setVisibility(View.GONE);
		}
	}

	@Override
	protected void setViewValues() throws Exception {
		setPreviewImage();

		// There are three outcomes: an editable box when observations are enabled outside
		// exclusion mode, the passed observation as read-only text in exclusion mode, or nothing
		// at all.
		if (enableObservacao) {
			if (modeExclusion) {
				getEditObservacao().setVisibility(View.GONE);
				if (observacao != null) {
					getTxtObservacao().setVisibility(View.VISIBLE);
					getTxtObservacao().setText(observacao);
				} else {
					getTxtObservacao().setVisibility(View.GONE);
				}
			} else {
				getEditObservacao().setVisibility(View.VISIBLE);
				getTxtObservacao().setVisibility(View.GONE);
			}
		} else {
			getEditObservacao().setVisibility(View.GONE);
			getTxtObservacao().setVisibility(View.GONE);
		}
	}

	/**
	 * pathPreview is preferred when given, so the file displayed can differ from the PATH returned
	 * to the caller.
	 */
	private void setPreviewImage() throws Exception {
		File image = null;
		if (pathPreview != null) {
			image = new File(pathPreview);
		} else {
			image = new File(path);
		}
		final Bitmap bitmap = BitmapUtil.getBitmapFromFile(image);
		configureMarkedType(bitmap);
	}

	private void configureMarkedType(Bitmap img) {
		// A null bitmap from a failed decode leaves the ImageView as the layout defines it.
		if (img != null) {
			getViewImage().setImageBitmap(img);
		}
	}

	@Override
	protected void setViewListeners() throws Exception {
		getBtnConfirmar().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				actionConfirmar();
			}
		});

		getBtnCancelar().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				actionCancelar();
			}
		});
	}

	/**
	 * The observation is read from the edit box even when that box is hidden. In exclusion mode it
	 * therefore carries the box's content, not the observacao passed in.
	 */
	public void actionConfirmar() {
		final Intent data = getResultData(path);
		data.putExtra(PARAM_OBSERVACAO, getEditObservacao().getText().toString());

		if (modeExclusion) {
			// Both dialog answers return RESULT_OK, so the caller must read EXCLUIR to decide on
			// deletion. That extra is absent outside exclusion mode.
			DialogUtil.showConfirm(CameraPreviewActivity.this, R.string.COMMON_Q0004, new DialogButtonsListener() {
				public void onPositive() {
					data.putExtra("EXCLUIR", true);
					setResult(RESULT_OK, data);
					finish();
				}

				public void onNegative() {
					data.putExtra("EXCLUIR", false);
					setResult(RESULT_OK, data);
					finish();
				}
			});

		} else {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Cancel still returns PATH, which lets the caller match the result to its photo.
	 */
	public void actionCancelar() {
		final Intent data = getResultData(path);
		setResult(RESULT_CANCELED, data);
		finish();
	}

	public Intent getResultData(String filePath) {
		Intent intent = new Intent();
		// The literal "PATH" equals the value of PARAM_PATH, and the caller reads the result with
		// that key.
		intent.putExtra("PATH", filePath);
		return intent;
	}

	@Override
	public void onBackPressed() {
		// Back behaves exactly like the cancel button.
		actionCancelar();
	}

	/**
	 * This is a plain preview: no exclusion, no observation, no title.
	 */
	public static Intent getIntent(Activity parentActivity, String path, String pathPreview) {
		return getIntent(parentActivity, path, pathPreview, false, false, null, null);
	}

	public static Intent getIntent(Activity parentActivity, String path, String pathPreview, boolean modeExclusion, boolean enableObservacao, String observacao, String title) {
		// Fills in exclusion as allowed and a request code of 0.
		return getIntent(parentActivity, path, pathPreview, modeExclusion, enableObservacao, observacao, title, true, 0);	
	}
	
	public static Intent getIntent(Activity parentActivity, String path, String pathPreview, boolean modeExclusion, boolean enableObservacao, String observacao, String title, boolean enableExclusion, Integer reqTakePicture) {
		final Intent intent = new Intent(parentActivity, CameraPreviewActivity.class);
		intent.putExtra(PARAM_PATH, path);
		intent.putExtra(PARAM_PATH_PREVIEW, pathPreview);
		intent.putExtra(PARAM_MODE_EXCLUSION, modeExclusion);
		intent.putExtra(PARAM_ENABLE_OBSERVACAO, enableObservacao);
		intent.putExtra(PARAM_ENABLE_EXCLUSION, enableExclusion);
		intent.putExtra(PARAM_OBSERVACAO, observacao);
		intent.putExtra(PARAM_TITLE, title);
		intent.putExtra(PARAM_REQUEST_TAKE_PICTURE, reqTakePicture);
		return intent;
	}

	/**
	 * Each view getter looks its view up again on every call instead of caching it.
	 */
	public FrameLayout getFrameImage() {
		return (FrameLayout) findViewById(R.id.cameraPreviewFrame);
	}

	public ImageView getViewImage() {
		return (ImageView) findViewById(R.id.cameraPreviewMarkedImage);
	}

	public Button getBtnConfirmar() {
		return (Button) findViewById(R.id.btnPreviewConfirmar);
	}
	
	public TextView getTxtTitle() {
		return (TextView) findViewById(R.id.camera_title);
	}	

	public EditText getEditObservacao() {
		return (EditText) findViewById(R.id.editObservacao);
	}

	public TextView getTxtObservacao() {
		return (TextView) findViewById(R.id.txtObservacao);
	}

	public Button getBtnCancelar() {
		return (Button) findViewById(R.id.btnPreviewCancelar);
	}
}
