/*
 * Lists the stored history versions of a matrix for one feature and company and returns the
 * version the user taps to the calling screen. getIntent packs the two ids. loadParams reads them
 * back, and setViewValues loads the history through MatrizController and binds it to the list,
 * where each row shows the update date and weekday. A row click calls onSelectHistorico, which
 * puts the chosen Matriz in the result and finishes. The caller then reads it with
 * getMatrizHistoricoSelecionado.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.gui.adapter.CustomArrayAdapter;
import br.com.lorrono.android.common.util.DateTimeUtil;
import br.com.lorrono.android.common.util.LocaleManager;
import br.com.lorrono.comercial.client.saos.entity.inapp.Matriz;

import java.util.List;
import java.util.Locale;

public class HistoricoTopicoActivity extends CustomInAppActivity {
	
	////////////////////////////////
	// PARAMETROS
	////////////////////////////////
	
	private final static String PARAM_ID_FUNCIONALIDADE = "PARAM_ID_FUNCIONALIDADE";
	/**
	 * Extra keys shared by getIntent and loadParams; the result key is shared with
	 * getMatrizHistoricoSelecionado.
	 */
	private final static String PARAM_ID_EMPRESA = "PARAM_ID_EMPRESA";
	private final static String PARAM_MATRIZ_HISTORICO_SELECIONADO = "PARAM_MATRIZ_HISTORICO_SELECIONADO";
	
	////////////////////////////////
	// ATRIBUTOS
	////////////////////////////////
	private String idFuncionalidade;
	private String idEmpresa;
	
	
	/**
	 * Reloads the list every time the activity comes back from being stopped. Errors are logged
	 * and passed to onException instead of being thrown out of the lifecycle callback.
	 */
	@Override
	protected void onRestart() {
		try {
			setViewValues();
		} catch (Exception e) {
			getLog().error("", e);
			this.onException(e);
		}
		super.onRestart();
	}
	
	
	
	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception {
		Bundle extras = getIntent().getExtras();
		
		// Without extras both ids stay null, and null is what getHistoricos receives.
		if (extras != null) {
			this.idFuncionalidade = extras.getString(PARAM_ID_FUNCIONALIDADE);
			this.idEmpresa = extras.getString(PARAM_ID_EMPRESA); 
		}
	}

	@Override
	protected void setViewConfig() throws Exception {
		setContentView(R.layout.topicos);
		this.setCustomActionBar(getString(R.string.label_historico_topicos), null);
	}

	@Override
	protected void setViewValues() throws Exception {
		try {
			List<Matriz> listHistoricoTopicos = carregarHistoricoDaBase();
			
			ListView listview = this.getListViewTopicos();
			MatrizHistoricoAdapter adapterHistoricoTopicos = criarAdapterHistoricoTopicos(listHistoricoTopicos);
			listview.setAdapter(adapterHistoricoTopicos);
			
			// The action bar is recolored on every load, including reloads from onRestart.
			alterarCorParaHistorico();
			
		} catch (Exception e) {
			getLog().error("", e);
			// Rethrows after logging so the caller of setViewValues still sees the failure.
			throw e;
		}
	}
	

	private void alterarCorParaHistorico() {
		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.background_action_bar_historico )));
	}
	
	private List<Matriz> carregarHistoricoDaBase() throws AppSQLException {
		MatrizController matrizController = new MatrizController(this);
		List<Matriz> listHistoricos = matrizController.getHistoricos(this.idFuncionalidade, this.idEmpresa); 
		return listHistoricos;
	}
	
	private MatrizHistoricoAdapter criarAdapterHistoricoTopicos(List<Matriz> listaMatrizHistoricoTopicos) throws Exception {
		MatrizHistoricoAdapter adapterHistoricoTopicos = new MatrizHistoricoAdapter(this, LayoutInflater.from(this), listaMatrizHistoricoTopicos);
		// Starts with -1, a value outside the list's indices.
		adapterHistoricoTopicos.setSelectedPosition(-1);
		return adapterHistoricoTopicos;
	}
	
	private ListView getListViewTopicos() {
		return (ListView) this.findViewById(R.id.topicos_listview);
	}
	
		
	@Override
	protected void setViewListeners() throws Exception {
	}
	
	private void onSelectHistorico(Matriz matrizHistorico) {
		try {
			
			Intent data = new Intent();
			
			// The Matriz travels as a Serializable extra, matching the getSerializableExtra read
			// in getMatrizHistoricoSelecionado.
			data.putExtra(PARAM_MATRIZ_HISTORICO_SELECIONADO, matrizHistorico);
			
			setResult(RESULT_OK, data );
			// Finishing delivers RESULT_OK and this intent to the activity that started this
			// screen for a result.
			finish();
			
		} catch (Exception e) {
			
			getLog().error("", e);
			this.onException(e);
		}
	}

	
	/**
	 * Retorna a matriz selecionada no historico  
	 */
	public static Matriz getMatrizHistoricoSelecionado(Intent data) {
		// data must be the result intent of this screen. If the extra is absent,
		// getSerializableExtra returns null.
		return (Matriz) data.getSerializableExtra(PARAM_MATRIZ_HISTORICO_SELECIONADO);
	}
	
	
	/**
	 * Recuperar uma intent desta activity
	 */
	public static Intent getIntent(Context context, String idFuncionalidade, String idEmpresa) {
		Intent intent = new Intent(context, HistoricoTopicoActivity.class);
		intent.putExtra(PARAM_ID_FUNCIONALIDADE, idFuncionalidade);
		intent.putExtra(PARAM_ID_EMPRESA, idEmpresa);
		return intent;
	}
	
	/////////////////////////////////////////////////////////////////////
	// ADAPTER
	
	private class MatrizHistoricoAdapter extends CustomArrayAdapter<Matriz> {
		/**
		 * An inner, non-static class, so row clicks can call the activity's onSelectHistorico
		 * directly.
		 */
		public MatrizHistoricoAdapter(Context context, LayoutInflater layoutInflater, List<Matriz> listContent) throws Exception {
			super(context, layoutInflater, listContent);
		}
		
		@Override
		public void onCreateItemView(View srcView, Matriz object, int itemPosition, ViewGroup parent) {}
		
		@Override
		public int getListItemLayoutViewId(int itemPosition) {
			return R.layout.historico_item;
		}
		
		@Override
		public void setListItemViewData(final View srcView, final Matriz matrizHistorico, int itemPosition, ViewGroup parent) throws Exception {
			// 1. Data de atualizacao da matriz
			TextView tv = (TextView) srcView.findViewById(R.id.historico_item_label_data);
			// Passes the activity as the context for the date formatting.
			tv.setText(LocaleManager.formatDateTimeLong(matrizHistorico.getDataAtualizacao(), HistoricoTopicoActivity.this));
			
			// 2. Dia da semana
			tv = (TextView) srcView.findViewById(R.id.historico_item_label);
			// The weekday name uses the device's default locale.
			tv.setText(DateTimeUtil.getDiaDaSemana(matrizHistorico.getDataAtualizacao(), Locale.getDefault()));
			
			// 3. Tornando a view clicavel
			srcView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onSelectHistorico(matrizHistorico);
				}
			});
		}
	}
	
}
