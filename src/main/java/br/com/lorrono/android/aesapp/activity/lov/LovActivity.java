package br.com.lorrono.android.aesapp.activity.lov;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;
import br.com.lorrono.android.aesapp.dataresolver.DataResolver;
import br.com.lorrono.android.aesapp.util.TextUtil;
import br.com.lorrono.android.common.exception.AppException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe responsável por exibir uma lista de itens selecionáveis
 * Basta preencher o resolver para que os dados sejam carregados e exibidos
 * O resolver tem que retornar getDescricao e getIdValor para que possa ser carregado os dados e
 * gerado uma lista de retorno
 * 
 * A lista de retorno possui os valores ID, para que possa depois ser montado o item após a
 * setagem do resultado na classe deve ser analisado o resultado:
 * 
 * obterValoresSelecionados montará uma lista de valores
 * 
 * [1] [2] [3] [4] separado por virgula
 */
public class LovActivity extends CustomInAppActivity
{
	private DataResolver resolver;
	
	public static final String PARAM_RESOLVER = "PARAM_RESOLVER";
	public static final String PARAM_LISTA_VALORES = "PARAM_LISTA_VALORES";
	public static final String PARAM_TITLE = "PARAM_TITLE";
	public static final String SEPARADOR_LOV = ",";
	
	public static final String RESULT_VALORES_SELECIONADOS = "RESULT_VALORES_SELECIONADOS";

	private List<String> valores;
	private String titulo;
	private List entidades;
	
	/**
	 * Método estático para retornar uma intent de chamada da LOV
	 * 
	 * @param valoresExistentes - Valores existentes separados por virgula do ID das entidades <1,2,3,4,....>
	 * @param titulo - titulo a ser exibido na activity
	 * @param resolver - resolver utilizado para obter os dados
	 * @param context - contexto da aplicação
	 * @return A Intent pré configurada 
	 */
	public static Intent getIntent(String valoresExistentes, String titulo, DataResolver<?> resolver, Context context)
	{
		Intent intent = new Intent(context, LovActivity.class);
		intent.putExtra(PARAM_TITLE, titulo);
		intent.putExtra(PARAM_RESOLVER, resolver);
		intent.putExtra(PARAM_LISTA_VALORES, valoresExistentes);
		return intent;
	}	
	
	@Override
	protected void loadParams(Bundle savedInstanceState) throws Exception
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			String valoresPassados = extras.getString(PARAM_LISTA_VALORES);
			this.valores = obterValoresSelecionados(valoresPassados);
			
			this.titulo = extras.getString(PARAM_TITLE);
			// The resolver travels as a Serializable extra, so each implementation must be
			// serializable; it gets this activity as its context once unpacked.
			this.setResolver((DataResolver) extras.getSerializable(PARAM_RESOLVER));
		}
	}

	private List<String> obterValoresSelecionados(String valoresPassados)
	{
		if (TextUtils.isEmpty(valoresPassados))
		{
			// A null or empty string gives an empty mutable list, so no box starts checked.
			return new ArrayList<String>();
		}
		else
		{
			// The list is fixed-size from Arrays.asList, so it can be read with contains() but not
			// added to. Input "1,2,3" gives ["1","2","3"]; no trimming is done, so "1, 2" keeps "
			// 2" and won't match an ID.
			return Arrays.asList(valoresPassados.split(SEPARADOR_LOV));
		}
	}

	@Override
	protected void setViewConfig() throws Exception
	{
		setContentView(R.layout.lov);
		// a busca do layout é da lista de valores da biblioteca; aqui a escolha é pelas caixas
		findViewById(R.id.lov_searchView).setVisibility(View.GONE);
		this.setCustomActionBar(titulo, null);
	}

	@Override
	protected void setViewListeners() throws Exception
	{
	}

	@Override
	protected void setViewValues() throws Exception
	{
		this.carregarItens();
	}
	private void carregarItens() throws AppException
	{
		entidades = getResolver().getValores();
		
		if (entidades != null)
		{
			for(Object valor : entidades)
			{
				createItem(valor);
				// A divider follows every item, including the last.
				createDivider();
			}
		}
	}
	
	private void createDivider()
	{
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.layout_divider, this.getContainer());
	}
	
	/**
	 * Ao voltar, devolve como resultado os IDs selecionados separados por virgula
	 */
	@Override
	public void onBackPressed()
	{
		Map<String, String> results = getStringSelectedValues();
		Intent intent = new Intent();
		
		for(Map.Entry<String, String> entry :  results.entrySet())
		{
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		
		// Leaving by back counts as a confirm: RESULT_OK is sent with the current selection.
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	private Map<String, String> getStringSelectedValues()
	{
		Map<String, String> result = new HashMap<String, String>();
		List<String> iDs = new ArrayList<String>();
		
		if (entidades != null)
		{
			for (Object entidade : entidades)
			{
				// Every entity here was given a box in carregarItens, so the tag lookup is
				// expected to find one.
				CheckBox checkBox = findCheckBoxByEntity(entidade);
				if (checkBox.isChecked())
				{
					String id = getResolver().getIdValor(entidade);
					iDs.add(id);
				}
			}
		}
		
		// The key is always present; with nothing checked the value is whatever join returns for
		// an empty array.
		result.put(RESULT_VALORES_SELECIONADOS, generateStringFromIDs(iDs));

		return result;
	}
	
	private String generateStringFromIDs(List<String> iDs)
	{
		String[] arraySelected = iDs.toArray(new String[iDs.size()]);
		return TextUtil.join(SEPARADOR_LOV, arraySelected);
	}
	
	private CheckBox findCheckBoxByEntity(Object entity)
	{
		String id = getResolver().getIdValor(entity);
		View view = getContainer().findViewWithTag(id);
		return (CheckBox) view;
	}

	private void createItem(Object value)
	{
		// The box is inflated with attachToRoot false so the cast to CheckBox applies to the
		// inflated view itself, not the container.
		CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.lov_checkbox, getContainer(), false);
		checkBox.setText(getResolver().getDescricao(value));
		String id = getResolver().getIdValor(value);
		checkBox.setChecked(valores.contains(id));
		// The ID tag is how findCheckBoxByEntity finds this box again, so IDs must be unique per
		// list or the lookup returns the first match.
		checkBox.setTag(id);
		getContainer().addView(checkBox);		
	}
	@SuppressWarnings("unchecked")
	protected ViewGroup getContainer()
	{
		return findAndCastView(R.id.lov_container);
	}
	
	protected DataResolver getResolver()
	{
		return resolver;
	}
	
	@SuppressWarnings("unchecked")
	private void setResolver(DataResolver resolver)
	{
		this.resolver = resolver;
		// The context is set on the passed resolver itself, so a null resolver here throws.
		this.resolver.setContext(this);
	}
}
