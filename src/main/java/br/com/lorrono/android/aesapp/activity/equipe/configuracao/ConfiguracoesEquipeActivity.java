/*
 * Settings screen for team search, built from five titled groups of rows: help, location, period,
 * team and activity. Each group is a GrupoConfiguracaoEquipe added to one container in that order.
 * Before the groups are built, stored range values are clamped to their current maximums. Every
 * group receives the same valoresParametros map. On back press, each entry in that map is saved
 * through ParametrosSistemaController for the company id read from the intent. Choice-list rows
 * and the help screen get request codes, and onActivityResult routes each code back to the row or
 * handler that owns it.
 */
package br.com.lorrono.android.aesapp.activity.equipe.configuracao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;
import br.com.lorrono.android.aesapp.controller.ParametrosSistemaController;
import br.com.lorrono.android.aesapp.dataresolver.TipoAtividadeResolver;
import br.com.lorrono.android.aesapp.dataresolver.TipoEquipeResolver;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

import java.util.HashMap;
import java.util.Map;

public class ConfiguracoesEquipeActivity extends CustomInAppActivity {

	//PARAMETROS
    private static String PARAM_ID_EMPRESA = "PARAM_ID_EMPRESA";

    //ATRIBUTOS
    private String idEmpresa;
    /**
     * Pending values keyed by parameter. The map is null until setViewValues creates it, and the
     * same instance is passed to every group so that a single pass in persistirParametros saves
     * all of them.
     */
    private Map<EnumParametroSistema, String> valoresParametros;

    //ITENS QUE MANTEM REFERENCIA
    private ItemConfiguracaoEquipeLov tipoEquipe;
    /**
     * Kept as fields because onActivityResult must hand the list result back to the same row
     * instance that holds that request code.
     */
    private ItemConfiguracaoEquipeLov tipoAtividade;

    //REQUEST CODE
    private final int REQUEST_TIPO_EQUIPE = 1020;
	/**
	 * Each launch has its own code so onActivityResult can tell which screen returned.
	 */
	private final int REQUEST_TIPO_ATIVIDADE = 1021;
	private final int REQUEST_AJUDA = 1022;

    public static Intent getIntent(Context context, String idEmpresa) {
        Intent intent = new Intent(context, ConfiguracoesEquipeActivity.class);
        intent.putExtra(PARAM_ID_EMPRESA, idEmpresa);
        return intent;
    }

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idEmpresa = extras.getString(PARAM_ID_EMPRESA);
        }
    }

    @Override
    protected void setViewConfig() throws Exception {
        try {
            setContentView(R.layout.configuracoes_equipe);
            String title = getString(R.string.title_configuracoes_equipe);
            setCustomActionBar(title, null);
        } catch (Exception e) {
            onException(e);
        }
    }

	/**
	 * Each case catches its own exception, so a failure in one handler goes to onException instead
	 * of escaping the callback.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_TIPO_EQUIPE:
				try {
					tipoEquipe.onResult(data);
				} catch (Exception e) {
					onException(e);
				}
				break;

			case REQUEST_TIPO_ATIVIDADE:
				try {
					tipoAtividade.onResult(data);
				} catch (Exception e) {
					onException(e);
				}
				break;

			case REQUEST_AJUDA:
				try {
					onAjudaReturned();
				} catch (Exception e) {
					onException(e);
				}
				break;

		}
	}

    //JÁ VIU A AJUDA, NÃO MOSTRA MAIS
	private void onAjudaReturned() throws AppException {
		ParametrosSistemaController controller = new ParametrosSistemaController(this);
		// Saved with a null company id, while the other parameters on this screen are saved with
		// idEmpresa.
		controller.setBoolean(EnumParametroSistema.EXIBE_AJUDA, null, false);
	}

	@Override
	public void onBackPressed() {
		// Persistence runs first. If it throws, super.onBackPressed is skipped, the screen stays
		// open, and the error goes to onException.
		try {
			persistirParametros();
			super.onBackPressed();
		} catch (Exception e) {
			onException(e);
		}
	}

    private void persistirParametros() throws AppException {
        ParametrosSistemaController controller = new ParametrosSistemaController(this);
        // The map is still null if back is pressed before setViewValues ran, and then nothing is
        // saved.
        if(valoresParametros != null){
			for (Map.Entry<EnumParametroSistema, String> entry : valoresParametros.entrySet()) {
				controller.setParameter(entry.getKey(), entry.getValue(), idEmpresa);
			}
		}
    }

	//VAI DISPARANDO AS LISTAS, DE ACORDO COM CADA GRUPOS DE PARAMETROS
    private void loadGrupos() throws AppException {
        // Clamping runs before any group is created, so the rows are built after the stored values
        // are brought within their maximums. The load calls below run in on-screen order, because
        // each group view is appended to the container.
        fixParameters();
        ViewGroup container = (ViewGroup) findAndCastView(R.id.configuracao_equipe_container);
        loadAjuda(container);
        loadLocalizacao(container);
        loadPeriodo(container);
        loadEquipe(container);
        loadAtividade(container);
    }

	//CARREGA LISTA DE PARAMETROS DE ATIVIDADE
	private void loadAtividade(ViewGroup container) throws AppException{
		GrupoConfiguracaoEquipe grupo = new GrupoConfiguracaoEquipe(idEmpresa, getString(R.string.label_configuracoes_equipe_atividade), this, valoresParametros);
		container.addView(grupo.getView());
		grupo.addItem(loadAtividadeInspecao());
		// The divider is inflated directly into the group's container between the addItem calls.
		// View.inflate with a root attaches the view, so the returned view is not needed.
		loadDivider(grupo.getContainer());
		grupo.addItem(loadAtividadeTipoAtividade());
	}

	//PARAMETRO DE ATIVIDADE SOBRE PERMITIR INSPECAO
	private AbstractItemConfiguracaoEquipe loadAtividadeInspecao() {
		return new ItemConfiguracaoEquipeSwitch(getString(R.string.label_configuracoes_equipe_localizacao_permite_inspecao), EnumParametroSistema.SOMENTE_ATIVIDADE_PERMITE_INSPECAO, this);
	}

	//PARAMETRO DE ATIVIDADE SOBRE TIPOS DE ATIVIDADE
	private AbstractItemConfiguracaoEquipe loadAtividadeTipoAtividade() {
		// The assignment inside the return keeps the reference that onActivityResult uses for
		// REQUEST_TIPO_ATIVIDADE.
		return tipoAtividade = new ItemConfiguracaoEquipeLov(REQUEST_TIPO_ATIVIDADE,
				getString(R.string.label_configuracoes_equipe_tipos),
				getString(R.string.title_lov_tipo_atividade),
				new TipoAtividadeResolver(idEmpresa, this),
				EnumParametroSistema.TIPOS_ATIVIDADE,
				this);
	}

	//CARREGA LISTA DE PARAMETROS DA EQUIPE
	private void loadEquipe(ViewGroup container) throws AppException {
		GrupoConfiguracaoEquipe grupo = new GrupoConfiguracaoEquipe(idEmpresa, getString(R.string.label_configuracoes_equipe_equipe), this, valoresParametros);
		container.addView(grupo.getView());
		grupo.addItem(loadEquipeReserva());
		grupo.addItem(loadEquipeAtividade());
		loadDivider(grupo.getContainer());
		grupo.addItem(loadEquipeTipoEquipe());
	}

	//PARAMETRO SOBRE TIPOS DE EQUIPE
	private AbstractItemConfiguracaoEquipe loadEquipeTipoEquipe() {
		// The same pattern as tipoAtividade: the field holds the row that onActivityResult uses
		// for REQUEST_TIPO_EQUIPE.
		return tipoEquipe = new ItemConfiguracaoEquipeLov(REQUEST_TIPO_EQUIPE,
				getString(R.string.label_configuracoes_equipe_tipos),
				getString(R.string.title_lov_tipo_equipe),
				new TipoEquipeResolver(idEmpresa, this),
				EnumParametroSistema.TIPOS_EQUIPE,
				this);
	}

	//DIVISOR DE ITENS DENTRO DO GRUPO
	private View loadDivider(ViewGroup container) {
		return View.inflate(this, R.layout.layout_divider, container);
	}

	//PARAMETRO DE RESERVA DISPONIVEL?
	private AbstractItemConfiguracaoEquipe loadEquipeReserva() {
		String texto = getString(R.string.label_configuracoes_equipe_localizacao_somente_disponivel_reserva);
		return new ItemConfiguracaoEquipeSwitch(texto, EnumParametroSistema.RESERVA_DISPONIVEL, this);
	}

	//PARAMETRO DE EM ATIVIDADE
	private AbstractItemConfiguracaoEquipe loadEquipeAtividade() {
		String texto = getString(R.string.label_configuracoes_equipe_localizacao_em_atividade);
		return new ItemConfiguracaoEquipeSwitch(texto, EnumParametroSistema.SOMENTE_EM_ATIVIDADE, this);
	}

	//CARREGA LISTA DE AJUDA
	private void loadAjuda(ViewGroup container) throws AppException {
		GrupoConfiguracaoEquipe grupo = new GrupoConfiguracaoEquipe(idEmpresa, getString(R.string.label_configuracoes_equipe_ajuda), this, valoresParametros);
		container.addView(grupo.getView());
		grupo.addItem(loadAjudaLocalizacao());
	}

	//PARAMETRO DE AJUDA LOCALIZACAO DE EQUIPES
	private AbstractItemConfiguracaoEquipe loadAjudaLocalizacao() {
		String texto = getString(R.string.label_configuracoes_equipe_localizacao_equipes);
		Runnable action = new Runnable() {
			@Override
			public void run() {
				abrirAjuda();
			}
		};
		return new ItemConfiguracaoEquipeLink(texto, action, this);
	}

	//CARREGA LISTA DE PARAMETROS DE LOCALIZACAO
	private void loadLocalizacao(ViewGroup container) throws AppException {
		// This is the same MAXIMO_KM bound that fixParameters clamps to, so the slider's top
		// matches the clamped stored value. It is read as 0 when no value is stored.
		Integer maxValue = new ParametrosSistemaController(this).getInteger(EnumParametroSistema.MAXIMO_KM, idEmpresa, 0);
		GrupoConfiguracaoEquipe grupo = new GrupoConfiguracaoEquipe(idEmpresa, getString(R.string.label_configuracoes_equipe_localizacao), this, valoresParametros);
		container.addView(grupo.getView());
		// The text row and the slider are both bound to KM_ABRANGENCIA, so they refer to the same
		// stored value.
		grupo.addItem(loadAbrenganciaTextValue());
		grupo.addItem(loadAbrenganciaSlider(maxValue));
	}

	//PARAMETRO DE ABRENGENCIA DE KM BUSCA NO MAPA
	private AbstractItemConfiguracaoEquipe loadAbrenganciaTextValue() {
		String texto = getString(R.string.label_configuracoes_equipe_localizacao_abrangencia);
		String unidade = getString(R.string.label_configuracoes_equipe_km);
		return new ItemConfiguracaoEquipeTextValue(texto, unidade, EnumParametroSistema.KM_ABRANGENCIA, this);
	}

	//PARAMETRO DE ABRENGENCIA DE KM BUSCA NO MAPA
	private AbstractItemConfiguracaoEquipe loadAbrenganciaSlider(Integer maxValue) throws AppException {
		return new ItemConfiguracaoEquipeSlider(0, maxValue, EnumParametroSistema.KM_ABRANGENCIA, this);
	}

	//CARREGA LISTA DE PARAMETROS DE PERIODO
	private void loadPeriodo(ViewGroup container) throws AppException {
		GrupoConfiguracaoEquipe grupo = new GrupoConfiguracaoEquipe(idEmpresa, getString(R.string.label_configuracoes_equipe_periodo), this, valoresParametros);
		container.addView(grupo.getView());
		grupo.addItem(loadPeriodoAtualizacaoTextValue());
		grupo.addItem(loadPeriodoAtualizacaoSlider());
		grupo.addItem(loadPeriodoInspecaoTextValue());
		grupo.addItem(loadPeriodoInspecaoSlider());
		grupo.addItem(loadPeriodoInspecaoAlerta());
	}

	//PARAMETRO DE ATUALIZACAO DE HORAS
	private AbstractItemConfiguracaoEquipe loadPeriodoAtualizacaoTextValue() throws AppException {
		String texto = getString(R.string.label_configuracoes_equipe_localizacao_ultima_atualizacao);
		String unidade = getString(R.string.label_configuracoes_equipe_horas);
		return new ItemConfiguracaoEquipeTextValue(texto, unidade, EnumParametroSistema.HORAS_ATUALIZACAO, this);
	}

	//PARAMETRO DE ATUALIZACAO DE HORAS
	private AbstractItemConfiguracaoEquipe loadPeriodoAtualizacaoSlider() throws AppException {
		// Hours use a fixed range of 1 to 24 and are not clamped by fixParameters.
		return new ItemConfiguracaoEquipeSlider(1, 24, EnumParametroSistema.HORAS_ATUALIZACAO, this);
	}

	//PARAMETRO DE DIAS SEM INSPECAO
	private AbstractItemConfiguracaoEquipe loadPeriodoInspecaoTextValue() throws AppException {
		String texto = getString(R.string.label_configuracoes_equipe_localizacao_periodo_sem_inspecao);
		String unidade = getString(R.string.label_configuracoes_equipe_dias);
		final Integer controle = new ParametrosSistemaController(this).getInteger(EnumParametroSistema.DIAS_SEM_INSPECAO_URGENTE, idEmpresa, 0);
		// Values above the urgent threshold are replaced by the label_acima_numero text formatted
		// with controle. For example, with controle 30 the slider's top value of 31 shows that
		// label, while 30 and below show the number itself. Empty text counts as 0.
		return new ItemConfiguracaoEquipeTextValue(texto, unidade, EnumParametroSistema.DIAS_SEM_INSPECAO, this){
			@Override
			protected void setValue(String value) {
				Integer val = TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
				if(val > controle){
					super.setValue(getString(R.string.label_acima_numero, controle));
				} else {
					super.setValue(value);
				}
			}
		};
	}

	//PARAMETRO DE DIAS SEM INSPECAO
	private AbstractItemConfiguracaoEquipe loadPeriodoInspecaoSlider() throws AppException {
		Integer maxValue = new ParametrosSistemaController(this).getInteger(EnumParametroSistema.DIAS_SEM_INSPECAO_URGENTE, idEmpresa, 0);
		// The upper bound is one past the urgent threshold, the same maximum fixParameters uses,
		// so the top position is the value the text row shows as the formatted label.
		return new ItemConfiguracaoEquipeSlider(0, maxValue + 1, EnumParametroSistema.DIAS_SEM_INSPECAO, this);
	}

	//PARAMETRO DE ALERTA DE DIAS P/ INSPECAO
	private AbstractItemConfiguracaoEquipe loadPeriodoInspecaoAlerta() throws AppException {
		// Both thresholds default to 0 when unset and are passed to the alert row together with
		// DIAS_SEM_INSPECAO.
		Integer thresholdWarning = new ParametrosSistemaController(this).getInteger(EnumParametroSistema.DIAS_SEM_INSPECAO_ATENCAO, idEmpresa, 0);
		Integer thresholdUrgent = new ParametrosSistemaController(this).getInteger(EnumParametroSistema.DIAS_SEM_INSPECAO_URGENTE, idEmpresa, 0);
		return new ItemConfiguracaoEquipeAlerta(thresholdWarning, thresholdUrgent, EnumParametroSistema.DIAS_SEM_INSPECAO, this);
	}

	//AJUSTA PARAMETROS COM BASE NOS PARAMETROS MAXIMOS
	private void fixParameters() throws AppException {
		ParametrosSistemaController paramController = new ParametrosSistemaController(this);

		//KM ABRANGENCIA
		Integer maxValue = paramController.getInteger(EnumParametroSistema.MAXIMO_KM, idEmpresa, 0);
		fixIntegerRangedValues(EnumParametroSistema.KM_ABRANGENCIA, maxValue, paramController);

		//DIAS SEM INSPECAO
		Integer value = paramController.getInteger(EnumParametroSistema.DIAS_SEM_INSPECAO_URGENTE, idEmpresa, 0);
		fixIntegerRangedValues(EnumParametroSistema.DIAS_SEM_INSPECAO, value + 1, paramController);
	}

	/**
	 * Writes only when the stored value exceeds the maximum. For example, with MAXIMO_KM 50, a
	 * stored 80 is rewritten as 50 and a stored 20 is left unchanged. Values below any minimum are
	 * also left unchanged.
	 */
	private void fixIntegerRangedValues(EnumParametroSistema settedParameter, Integer maxValue, ParametrosSistemaController paramController) throws AppException {
		Integer settedValue = paramController.getInteger(settedParameter, idEmpresa, 0);
		if(settedValue > maxValue){
			paramController.setInteger(settedParameter, idEmpresa, maxValue);
		}
	}

	@Override
    protected void setViewValues() throws Exception {
		// A new map is created on each build, so values pending from an earlier build are dropped
		// before the groups are created.
		valoresParametros = new HashMap<EnumParametroSistema, String>();
        loadGrupos();
    }

    @Override
    protected void setViewListeners() throws Exception {
    }

	/**
	 * Shows the default help images. The return is handled in the REQUEST_AJUDA case, which turns
	 * off EXIBE_AJUDA.
	 */
	private void abrirAjuda(){
		Intent intent = AjudaActivity.getIntent(AjudaActivity.AJUDA_PADRAO, this);
		this.startActivityForResult(intent, REQUEST_AJUDA);
	}
}
