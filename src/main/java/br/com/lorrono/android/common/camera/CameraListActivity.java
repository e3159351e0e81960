/*
 * Shows the photos of one context in a list and lets the user capture more, preview or delete one,
 * or send the selected one. The photo source is a controller class named in the launching intent,
 * built by reflection in loadParams; every list, count, title, removal and send goes through it,
 * keyed by the arguments bundle and the take-picture request code. loadFotos rebuilds the adapter
 * and decides whether capturing is still allowed, and it runs again after a capture, a deletion
 * from the preview screen or on first display. Leaving returns the last capture's result code with
 * the photo count and arguments written into this activity's own intent.
 */
package br.com.lorrono.android.common.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.gui.adapter.CustomArrayAdapter;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogMessageType;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.lifecycle.AbstractProgressTask;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.comercial.client.saos.entity.commons.CoordenadaGPS;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraListActivity extends CustomActivity {

	/** Parametros */
	private static final String PARAM_CLASS_FOTO_CONTROLLER = "CLASS_FOTO_CONTROLLER";
	private static final String PARAM_COORDENADA_GPS = "COORDENADA_GPS";
	private static final String PARAM_MAX_FOTOS = "MAX_FOTOS";
	private static final String PARAM_REQUEST_TAKE_PICTURE = "REQUEST_TAKE_PICTURE";
	private static final String PARAM_TITLE = "TITLE";
	private static final String PARAM_ENABLE_OBSERVACAO = "ENABLE_OBSERVACAO";
	private static final String PARAM_ENABLE_ENVIAR = "ENABLE_ENVIAR";

	/**
	 * Also written back into the result intent by loadFotos, so the caller gets the arguments
	 * bundle back.
	 */
	public static final String PARAM_ARGUMENTS = "ARGUMENTS";

	private CoordenadaGPS gps;
	private Integer maxFotos;
	private String title;
	private Bundle arguments;
	private boolean enableObservacao;
	private boolean enableEnviar;
	/**
	 * Set when a photo is opened for preview or chosen for sending; removal, sending and the
	 * preview temp-file cleanup all act on it.
	 */
	private FotoDecorator fotoSelected;

	/**
	 * Checked before the take-picture code in onActivityResult, so a caller that passes 100 as its
	 * request code has its camera results handled as preview results.
	 */
	private static int REQUEST_PREVIEW_ACTIVITY = 100;
	private static int DEFAULT_REQUEST_TAKE_PICTURE = 101;

	private Integer reqTakePicture = DEFAULT_REQUEST_TAKE_PICTURE;
	/**
	 * Stays RESULT_CANCELED until a camera result arrives; the latest camera result code is the
	 * one handed to setResult when leaving.
	 */
	private Integer resultTakePicture = RESULT_CANCELED;
	/**
	 * Photo count per photo type, rebuilt on every loadFotos.
	 */
	private Map<String, Integer> mapQtdFotos;

	private AbstractFotoController fotoController;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (requestCode == REQUEST_PREVIEW_ACTIVITY) {
			Bundle bundle = intent.getExtras();
			if (resultCode == RESULT_OK) {
				actionResultPreviewFotos(bundle);
			}
			// deletar arquivo temporario de preview
			if (fotoSelected.getDataFoto() != null && bundle.containsKey("PATH")) {
				File file = new File((String) bundle.get("PATH"));
				if (file.exists())
					file.delete();
			}
		} else if (requestCode == reqTakePicture) {
			resultTakePicture = resultCode;
		}

	}

	private void actionResultPreviewFotos(Bundle bundle) {
		if (bundle != null) {
			// The preview screen sets EXCLUIR when the user asked to delete the shown photo.
			boolean excluir = bundle.getBoolean("EXCLUIR", false);
			if (excluir) {
				actionExcluirFoto();
			}
		}
	}

	private void actionExcluirFoto() {
		try {
			fotoController.removeFoto(fotoSelected, reqTakePicture, arguments);
			// Reloading refreshes the list, the per-type counts and the capture button state after
			// the removal.
			loadFotos();
		} catch (Exception e) {
			onException(e);
		}

	}

	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception {

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			// The controller class needs a public constructor taking a Context; otherwise
			// getConstructor throws and loadParams fails.
			Class<AbstractFotoController> clsFotoController = (Class<AbstractFotoController>) bundle.getSerializable(PARAM_CLASS_FOTO_CONTROLLER);
			Constructor<AbstractFotoController> controllerConstructor = clsFotoController.getConstructor(Context.class);
			fotoController = controllerConstructor.newInstance(this);

			gps = (CoordenadaGPS) bundle.getSerializable(PARAM_COORDENADA_GPS);
			arguments = bundle.getBundle(PARAM_ARGUMENTS);
			// A missing or null extra reads as 0, which loadFotos treats as no overall limit.
			maxFotos = bundle.getInt(PARAM_MAX_FOTOS);
			// Falls back to 101 when the caller gave no request code.
			reqTakePicture = bundle.getInt(PARAM_REQUEST_TAKE_PICTURE, DEFAULT_REQUEST_TAKE_PICTURE);
			title = bundle.getString(PARAM_TITLE);
			enableObservacao = bundle.getBoolean(PARAM_ENABLE_OBSERVACAO);
			enableEnviar = bundle.getBoolean(PARAM_ENABLE_ENVIAR);
		}
	}

	@Override
	protected void setViewConfig() throws Exception {

		setContentView(R.layout.camera_list);
		if (title != null) {
			setTitle(title);
		} else {
			setTitle(R.string.label_camera_list_title);
		}

		if (enableEnviar)
			getButtonEnviar().setVisibility(View.VISIBLE);
		else
			getButtonEnviar().setVisibility(View.GONE);

	}

	@Override
	protected void setViewValues() throws Exception {

		if (fotoController == null) {
			// loadParams only builds the controller when the intent has extras, so an intent
			// without them stops here.
			throw new IllegalArgumentException("NÃ£o foi definido nenhuma classe controladora de fotos");
		}

		loadFotos();

	}

	private void loadFotos() throws Exception {

		List<FotoDecorator> fotos = fotoController.getListFotos(arguments, reqTakePicture);

		mapQtdFotos = new HashMap<String, Integer>(1);
		String key = fotoController.getTipoFoto(arguments, reqTakePicture);
		// Per-type counting is done only when the controller names a current photo type; otherwise
		// the map stays empty and the overall limit applies instead.
		if (key != null) {
			for (FotoDecorator f : fotos) {
				if (mapQtdFotos.containsKey(f.getTipoFoto())) {
					mapQtdFotos.put(f.getTipoFoto(), mapQtdFotos.get(f.getTipoFoto()) + 1);
				} else {
					mapQtdFotos.put(f.getTipoFoto(), 1);
				}
			}
		}


		// finish() only schedules closing, so the adapter and button steps below still run on the
		// empty list.
		if (fotos == null || fotos.isEmpty()) {
			// sem fotos, volta para a tela anterior
			actionVoltar();
		}

		FotoAdapter adapter = new FotoAdapter(this, getLayoutInflater(), fotos);
		adapter.setHighlightSelection(true);
		getFotosListView().setAdapter(adapter);

		Integer qtdMaxTipoFoto = fotoController.getQtdMaxTipoFoto(arguments, reqTakePicture);
		// Per-type limit wins over the overall one: with a limit of 3 and two photos of the
		// current type capturing stays enabled, with three it is disabled; a limit of 0 or less
		// means unlimited.
		if (key != null && qtdMaxTipoFoto != null) {

			int qtd = 0;

			if (mapQtdFotos.containsKey(key)) {
				qtd = mapQtdFotos.get(key);
			}

			if (qtdMaxTipoFoto > 0 && qtd >= qtdMaxTipoFoto) {
				getButtonCapturar().setEnabled(false);
			} else {
				getButtonCapturar().setEnabled(true);
			}

		} else if (maxFotos != null && maxFotos > 0 && fotos.size() >= maxFotos) {
			getButtonCapturar().setEnabled(false);
		} else {
			getButtonCapturar().setEnabled(true);
		}

		// Stored on this activity's intent because actionVoltar returns that same intent as the
		// result.
		getIntent().putExtra("QTD_PICTURES", fotos != null ? fotos.size() : 0);
		getIntent().putExtra(PARAM_ARGUMENTS, arguments);

	}

	@Override
	protected void setViewListeners() throws Exception {

		getButtonCapturar().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionCapturarFoto();
			}
		});

		getButtonVoltar().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionVoltar();
			}
		});

		getButtonEnviar().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionConfirmarEnvioFoto();
			}
		});
	}

	private void actionCapturarFoto() {
		try {

			// The controller may supply a capture screen title; null falls back to this screen's
			// title.
			String titleTakePic = fotoController.titleTakePicture(arguments, reqTakePicture);
			if (titleTakePic == null)
				titleTakePic = title;

			CameraController controller = new CameraController();
			controller.takePicture(this, fotoController, gps, new OnCameraConfirmListener() {

				@Override
				public void onConfirm(byte[] data, Bundle arguments) {
					// A confirmed capture reloads the list so the new photo and the limits show; a
					// cancel changes nothing.
					actionConfirmFoto();
				}

				@Override
				public void onCancel(Bundle arguments) {
					actionCancelFoto();
				}
			}, arguments, reqTakePicture, titleTakePic, enableObservacao);

		} catch (Exception e) {
			onException(e);
		}
	}

	private void actionCancelFoto() {
	}

	private void actionConfirmFoto() {
		try {
			loadFotos();
		} catch (Exception e) {
			onException(e);
		}
	}

	private void actionConfirmarEnvioFoto() {

		final CustomArrayAdapter<FotoDecorator> adapter = (CustomArrayAdapter<FotoDecorator>) getFotosListView().getAdapter();
		int fotoSelectedPos = adapter.getSelectedPosition();

		// With no row selected the photo last chosen stays in fotoSelected, and nothing is asked
		// if there has never been one.
		if (fotoSelectedPos != -1)
			fotoSelected = adapter.getItem(fotoSelectedPos);

		if (fotoSelected != null)
			DialogUtil.showConfirm(this, getString(R.string.COMMON_Q0006, fotoSelected.getDescricao()), new DialogButtonsListener() {

				@Override
				public void onPositive() {
					actionEnviar();
				}
			});
	}

	private void actionEnviar() {
		try {

			// The send runs off the UI thread with a progress message; the info dialog shows only
			// after it completes, and errors go to onException.
			AbstractProgressTask task = new AbstractProgressTask(this) {

				@Override
				public void executeInBackground() throws Exception {
					fotoController.enviarFoto(fotoSelected, reqTakePicture, arguments);
				}

				@Override
				public void postExecuteInBackground() throws Exception {
					DialogUtil.showMessage(CameraListActivity.this, CameraListActivity.this.getString(R.string.COMMON_I0002, fotoSelected.getDescricao()), DialogMessageType.INFO);
				}

				@Override
				protected void doOnException(Throwable e) {
					CameraListActivity.this.onException(e);
				}
			};

			task.setMessage(getString(R.string.COMMON_I0001, fotoSelected.getDescricao()));
			task.execute();
		} catch (Exception e) {
			onException(e);
		}
	}

	private void actionVoltar() {

		try {

			fotoController.getListFotos(arguments, reqTakePicture);

			// Returns the latest camera result code together with the intent extras set in
			// loadFotos.
			setResult(resultTakePicture, getIntent());
			finish();

		} catch (Exception e) {
			onException(e);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same exit path as the Voltar button so the caller always gets a
		// result.
		actionVoltar();
	}

	public void actionVisualizarFoto(FotoDecorator object) {

		try {

			String titlePrevPic = fotoController.titlePreviewPicture(object, reqTakePicture, arguments);
			if (titlePrevPic == null)
				titlePrevPic = title;

			/** PATH DE ARQUIVO */
			String pathPreview;
			// The preview screen takes a file path, so in-memory photo bytes are first written to
			// a "_preview" file named from a new output media file; onActivityResult deletes it
			// afterwards.
			if (object.getDataFoto() != null) {
				final File filePreview = new File(CustomCameraActivity.getOutputMediaFile() + "_preview");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(filePreview);
					fos.write(object.getDataFoto());
				} finally {
					if (fos != null)
						fos.close();
				}
				pathPreview = filePreview.getPath();
			} else {
				pathPreview = object.getPath();
			}

			// Kept so onActivityResult can delete this photo or clean up its temporary file.
			fotoSelected = object;

			Intent intent = CameraPreviewActivity.getIntent(this, pathPreview, null, true, enableObservacao, fotoSelected.getObservacao(), titlePrevPic, fotoSelected.isEnableExclusion(),
					reqTakePicture);
			startActivityForResult(intent, REQUEST_PREVIEW_ACTIVITY);

		} catch (Exception e) {
			// Failures here are only printed, not passed to onException, so no message dialog
			// appears.
			e.printStackTrace();
		}

	}

	public ListView getFotosListView() {
		return (ListView) findViewById(R.id.camera_list_listView);
	}

	public ImageButton getButtonCapturar() {
		return (ImageButton) findViewById(R.id.camera_list_btnCapturar);
	}

	public Button getButtonVoltar() {
		return (Button) findViewById(R.id.camera_list_btnVoltar);
	}

	public Button getButtonEnviar() {
		return (Button) findViewById(R.id.camera_list_btnEnviar);
	}

	/**
	 * List adapter with one row per photo showing its description and a preview icon.
	 */
	public class FotoAdapter extends CustomArrayAdapter<FotoDecorator> {

		public FotoAdapter(Context context, LayoutInflater layoutInflater, List<FotoDecorator> listContent) throws Exception {
			super(context, layoutInflater, listContent);
		}

		@Override
		public void onCreateItemView(View srcView, FotoDecorator object, int position, android.view.ViewGroup parent) {
		}

		@Override
		public int getListItemLayoutViewId(int position) {
			return R.layout.camera_list_item;
		}

		@Override
		public void setListItemViewData(View srcView, final FotoDecorator object, final int position, android.view.ViewGroup parent) throws Exception {

			final TextView txtFoto;
			final ImageView imgFoto;

			txtFoto = (TextView) srcView.findViewById(R.id.camera_list_item_txtFoto);
			imgFoto = (ImageView) srcView.findViewById(R.id.camera_list_item_imgVisualizarFoto);

			txtFoto.setText(object.getDescricao());

			imgFoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Selecting the row first makes this photo the one the Enviar button
						// sends.
						setSelectedPosition(position);
					} catch (Exception e) {
						CameraListActivity.this.onException(e);
					}
					actionVisualizarFoto(object);
				}
			});
		}
	}

	/**
	 * Builds the launch intent whose extras loadParams reads back; the controller class must be
	 * serializable into the intent, and a null maxFotos means no overall limit.
	 */
	public static <Controller extends AbstractFotoController> Intent getIntent(Activity activity, Class<Controller> clsController, CoordenadaGPS gps, Integer maxFotos, Bundle arguments,
			Integer reqTakePicture, String title, boolean enableObservacao, boolean enableEnviar) {
		Intent intent = new Intent(activity, CameraListActivity.class);
		intent.putExtra(PARAM_CLASS_FOTO_CONTROLLER, clsController);
		intent.putExtra(PARAM_COORDENADA_GPS, gps);
		intent.putExtra(PARAM_ARGUMENTS, arguments);
		intent.putExtra(PARAM_MAX_FOTOS, maxFotos);
		intent.putExtra(PARAM_REQUEST_TAKE_PICTURE, reqTakePicture);
		intent.putExtra(PARAM_TITLE, title);
		intent.putExtra(PARAM_ENABLE_OBSERVACAO, enableObservacao);
		intent.putExtra(PARAM_ENABLE_ENVIAR, enableEnviar);
		return intent;
	}

}
