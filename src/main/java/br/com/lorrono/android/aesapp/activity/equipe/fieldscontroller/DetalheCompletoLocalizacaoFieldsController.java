/*
 * Drives the full detail panel for the selected team, reusing the summary controller's layout
 * wiring and overriding its content: white text styles on a blue wrapper, reserve and follow
 * actions, planned start, last update and inspection dates, and the team's next activities. Each
 * getter reads the current team through getEquipeWrapper when setup runs, so visibility and texts
 * reflect the wrapper at that moment. Reservation and follow-up end times add hour counts read
 * from system parameters to the stored dates. Tapping the wrapper or pressing back returns to the
 * summary through the activity.
 */
package br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller;

import android.text.TextUtils;
import android.view.View;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.equipe.EquipeDataHandler;
import br.com.lorrono.android.aesapp.activity.equipe.MapsActivity;
import br.com.lorrono.android.aesapp.activity.notificacoes.EnumHelperDataNotificacao;
import br.com.lorrono.android.aesapp.controller.EquipeController;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.comercial.client.saos.entity.inapp.Atividade;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetalheCompletoLocalizacaoFieldsController extends
		ResumoDetalheLocalizacaoFieldsController {

	public DetalheCompletoLocalizacaoFieldsController(MapsActivity activity,
			EquipeDataHandler dataHandler) {
		super(activity, dataHandler);
	}

	@Override
	protected int getVisibilityNavigationBar() {
		return View.GONE;
	}
	
	@Override
	protected int getDrawableImageDirections() {
		return R.drawable.ic_mapa_directions_active;
	}

	@Override
	protected View.OnClickListener getLayoutDetalheEquipeResumoWrapperListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.carregarResumoDetalhe();
			}
		};
	}

	@Override
	protected int getVisibilityDetalheCompleto() {
		return View.VISIBLE;
	}
	
	@Override
	protected int getColorWrapperResumoDetalhe() {
		return R.color.RoyalBlue;
	}
	
	@Override
	protected int getStyleNomeEquipe() {
		return R.style.InAppTheme_TextView_Content_Large_White_Bold;
	}
	
	@Override
	protected int getStyleTipoEquipe() {
		return R.style.InAppTheme_TextView_Label_White;
	}
	
	@Override
	protected int getStyleNomeAtividade() {
		return R.style.InAppTheme_TextView_Content_White;
	}

	
	@Override
	protected int getVisibilidadeEnderecoAtividade() {
		// TextUtils.isEmpty treats null and "" alike, so either one hides the address field.
		return TextUtils.isEmpty(getEquipeWrapper().getNome()) ? View.GONE : View.VISIBLE;
	}
	
	@Override
	protected int getStyleEnderecoAtividade() {
		return R.style.InAppTheme_TextView_Label_White;
	}
	
	@Override
	protected int getVisibilityImageAcompanhamento() {
		return View.GONE;
	}
	
	@Override
	protected int getVisibilityImageReserva() {
		return View.GONE;
	}
	
	@Override
	protected int getVisibilityImageReservaOutline() {
		return View.GONE;
	}
	
	@Override
	public void loadEquipeSelecionada() throws AppException {
		// Stays in full detail and rebuilds the views for the newly selected team, instead of
		// switching controllers.
		setup();
	}

	@Override
	protected int getStyleDistanciaEquipe() {
		return R.style.InAppTheme_TextView_Label_White;
	}
	
	@Override
	protected int getVisibilidadeDistanciaEquipe() {
		return View.VISIBLE;
	}
	
	@Override
	protected int getVisibilidadeDuracaoInicioPrevisto() {
		// Hidden unless both the planned start and the planned duration are present, even though
		// the formatter below also handles either one missing.
		return 	getEquipeWrapper().getDataPrevisaoInicio() == null
				||
				getEquipeWrapper().getDuracaoPrevista() == null
				? View.GONE : View.VISIBLE;
	}
	
	@Override
	protected int getStyleDuracaoInicioPrevisto() {
		return R.style.InAppTheme_TextView_Label_White;
	}
	
	@Override
	protected String getDuracaoInicioPrevistoFormatado() {
		// Four cases: both null gives ""; duration 45 only gives "45 min"; start 14:30 only gives
		// "14:30"; both give "14:30 / 45 min".
		Date dataInicio = getEquipeWrapper().getDataPrevisaoInicio();
		Integer duracao = getEquipeWrapper().getDuracaoPrevista();
		String ret;
		if (dataInicio == null){
			if (duracao == null)
				ret = "";
			else
				ret = String.format(
						"%d min",
						duracao
						);
		}
		else {
			String dataFormatada = new SimpleDateFormat("HH:mm",Locale.getDefault()).format(dataInicio);
			if (duracao == null)
				ret = dataFormatada;
			else
				ret = String.format(
						"%s / %d min",
						dataFormatada,
						duracao
						);
		}
		return ret;
	}
	
	@Override
	protected View.OnClickListener getClickListenerReserva() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At most one dialog opens: an enabled reservation opens the reserve dialog,
				// otherwise a reserved team opens the cancel dialog; a disabled button or a team
				// held only by reservation data does nothing on tap.
				if (reservaHabilitada())
					activity.showDialogReservar();
				else
					if (reservaCancelavel())
						activity.showDialogCancelarReserva();
			}

		};
	}
	
	/**
	 * True when the team is not reserved and carries no reservation data, the shared base
	 * condition for the enabled and disabled reserve buttons.
	 */
	private boolean showReservar(){
		return !getEquipeWrapper().reservada() && !getEquipeWrapper().possuiDadosReserva();
	}
	
	private boolean reservaHabilitada(){
		// getPermiteInspecao splits that case into the enabled button when true and the disabled
		// button when false, so at most one of the two is visible.
		return showReservar() && getEquipeWrapper().getPermiteInspecao();
	}
	
	private boolean reservaDesabilitada(){
		return showReservar() && ! getEquipeWrapper().getPermiteInspecao();
	}
	
	private boolean reservaCancelavel(){
		return getEquipeWrapper().reservada();
	}
	
	@Override
	protected Integer getVisibilityReservar() {
		return reservaHabilitada() ? View.VISIBLE : View.GONE;
	}

	@Override
	protected Integer getVisibilityReservarDesabilitado() {
		return reservaDesabilitada() ? View.VISIBLE : View.GONE;
	}
	
	@Override
	protected Integer getVisibilityCancelarReserva() {
		return reservaCancelavel() ? View.VISIBLE : View.GONE;
	}
	
	@Override
	protected int getVisibilityUsuarioReserva() {
		// Shows the reservation holder only when reservation data exists but reservada is false.
		return !getEquipeWrapper().reservada() && getEquipeWrapper().possuiDadosReserva() ? View.VISIBLE : View.GONE;
	}

	@Override
	protected String getUsuarioReserva() {
		return getEquipeWrapper().getUsuarioReserva();
	}

	@Override
	protected int getVisibilityPrevisaoReserva() {
		// Visible when the team is reserved or has reservation data, the exact negation of
		// showReservar.
		return ! getEquipeWrapper().reservada() && ! getEquipeWrapper().possuiDadosReserva() ? View.GONE  : View.VISIBLE;
	}
	
	@Override
	protected String getDataReservaFormatada() throws AppException {
		Date dataReserva = getEquipeWrapper().getDataReserva();
		String ret;
		if (dataReserva == null)
			ret = "";
		else {
			// The stored date plus the HORAS_DURACAO_RESERVA hours gives the shown end time: a
			// team reserved at 13:15 with parameter 2 shows 15:15, and an empty parameter adds 0
			// hours.
			Integer duracao = getParameterAsInteger(EnumParametroSistema.HORAS_DURACAO_RESERVA);
			String valor = 
					new SimpleDateFormat("HH:mm",Locale.getDefault()).format(getPrevisaoData(dataReserva,duracao));
			ret = 
					activity.getString(R.string.label_localizar_equipes_detalhe_previsao_reserva,valor);
		}
		return ret;
	}

	private Integer getParameterAsInteger(EnumParametroSistema param) throws AppException {
		String value = dataHandler.lerParametro(param);
		// A null or empty parameter maps to 0; any other non-numeric text makes Integer.parseInt
		// throw NumberFormatException.
		return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}
	
	private Date getPrevisaoData(Date dataInicial, Integer duracao){
		Calendar cal = Calendar.getInstance();
		cal.setTime(dataInicial);
		// Calendar.add rolls over into the next day, so 23:00 plus 2 hours becomes 01:00; callers
		// format only HH:mm, so the date change is not shown.
		cal.add(Calendar.HOUR, duracao);
		return cal.getTime();
	}
	
	@Override
	protected Integer getVisibilityAcompanhar() {
		// The follow and cancel-follow buttons are complementary on emAcompanhamento, so exactly
		// one is visible; the follow-up estimate shares the cancel button's condition.
		return getEquipeWrapper().emAcompanhamento() ? View.GONE : View.VISIBLE;
	}
	
	@Override
	protected Integer getVisibilityCancelarAcompanhamento() {
		return getEquipeWrapper().emAcompanhamento() ? View.VISIBLE : View.GONE;
	}

	@Override
	protected Integer getVisibilityPrevisaoAcompanhamento() {
		return getEquipeWrapper().emAcompanhamento() ? View.VISIBLE : View.GONE;
	}

	@Override
	protected String getDataAcompanhamentoFormatada() throws AppException {
		Date dataAcompanhamento = getEquipeWrapper().getDataAcompanhamento();
		String ret;
		if (dataAcompanhamento == null)
			ret = "";
		else {
			// Same computation as the reservation estimate, with the hours taken from
			// HORAS_DURACAO_ACOMPANHAMENTO.
			Integer duracao = getParameterAsInteger(EnumParametroSistema.HORAS_DURACAO_ACOMPANHAMENTO);
			String valor = 
					new SimpleDateFormat("HH:mm",Locale.getDefault()).format(getPrevisaoData(dataAcompanhamento,duracao));
			ret = 
					activity.getString(R.string.label_localizar_equipes_detalhe_previsao_reserva,valor);		}
		return ret;
	}

	
	@Override
	protected View.OnClickListener getClickListenerAcompanhamento() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getEquipeWrapper().emAcompanhamento())
					activity.showDialogCancelarAcompanhamento();
				else
					activity.showDialogAcompanhar();
			}

		};
	}
	
	private boolean visualizarHabilitado(){
		// Viewing requires at least one activity with a location and both coordinates present; the
		// enabled and disabled view buttons are exact complements of this check.
		return 
				getEquipeWrapper().getQtdAtividadesComLocalizacao() > 0
				&&
				getEquipeWrapper().getLatitude() != null
				&&
				getEquipeWrapper().getLongitude() != null;
	}
	
	@Override
	protected Integer getVisibilityVisualizar() {
		return visualizarHabilitado() ? View.VISIBLE : View.GONE;
	}
	
	@Override
	protected Integer getVisibilityVisualizarDesabilitado() {
		return visualizarHabilitado() ? View.GONE : View.VISIBLE;
	}
	
	@Override
	protected View.OnClickListener getClickListenerVisualizacao() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-checks the condition at tap time, so the tap does nothing if the team has
				// lost its coordinates since setup.
				if (visualizarHabilitado())
					activity.visualizarEquipe(getEquipeWrapper().getID(), true);
			}
		};
	}
	
	@Override
	protected String getDataUltimaAtualizacaoFormatada() {
		Date data = getEquipeWrapper().getUltimaAtualizacao();
		String ret;
		if (data == null)
			ret = "";
		else
			ret = EnumHelperDataNotificacao.getDataFormatada(data, new Date());
		return ret;
	}

	@Override
	protected String getDataUltimaInspecaoFormatada() {
		Date data = getEquipeWrapper().getUltimaInspecao();
		String ret;
		if (data == null)
			ret = "";
		else
			ret = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault()).format(data); 
		return ret;
	}

	@Override
	protected int getColorUltimaInspecao() throws AppException {
		// Both parameters are day counts parsed with Integer.parseInt, so unlike
		// getParameterAsInteger an empty value throws here; they are read even when there is no
		// inspection date.
		Integer urgente = Integer.parseInt(dataHandler.lerParametro(EnumParametroSistema.DIAS_SEM_INSPECAO_URGENTE));
		Integer atencao = Integer.parseInt(dataHandler.lerParametro(EnumParametroSistema.DIAS_SEM_INSPECAO_ATENCAO));
		Date ultimaInspecao = getEquipeWrapper().getUltimaInspecao();
		int color;
		if (ultimaInspecao == null)
			color = R.color.Black;
		else {
			Date agora = new Date();
			// Example with atencao 30 and urgente 60: an inspection 10 days ago is after now minus
			// 30 days, giving DarkGreen; 45 days ago falls between the two cutoffs, giving Orange;
			// 90 days ago gives Red; no date gives Black.
			if (ultimaInspecao.after(new Date(agora.getTime() - daysToMilli(atencao))))
				color = R.color.DarkGreen;
			else
				if (ultimaInspecao.after(new Date(agora.getTime() - daysToMilli(urgente))))
					color = R.color.Orange;
				else
					color = R.color.Red;
		}
		return color;
	}
	
	private long daysToMilli(int days){
		// The long literals make the product long, so large day counts do not overflow int: 2 days
		// give 172,800,000 ms.
		return days*24L*60L*60L*1000L;
	}
	
	@Override
	protected List<Atividade> getListAtividades() throws AppException {
		// Builds a new EquipeController on each call, with the activity as its argument, and
		// queries it by the team's ID.
		return new EquipeController(activity).getProximasAtividadesEquipe(getEquipeWrapper().getID());
	}

	@Override
	public void onBackPressed() {
		// Back returns to the summary, unlike the summary controller, where back clears the map
		// selection.
		activity.carregarResumoDetalhe();
	}
}
