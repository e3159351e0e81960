/*
 * Lays out a map screen's team-location panels by looking views up by id in the activity's root
 * and filling them from overridable hook methods. Many hooks hide their element (View.GONE) or
 * return null or empty data by default, so a subclass shows a part only by overriding that part's
 * hooks. setup() runs header, map listener, floating buttons and team summary in that order, and
 * the summary fills the full-detail, inspection and upcoming-activity sections only when it is
 * itself visible. The activity and the data handler passed to the constructor are the only state,
 * and every step reads from them.
 */
package br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.equipe.EquipeDataHandler;
import br.com.lorrono.android.aesapp.activity.equipe.EquipeWrapper;
import br.com.lorrono.android.aesapp.activity.equipe.ItemAtividade;
import br.com.lorrono.android.aesapp.activity.equipe.MapsActivity;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.util.StringUtil;
import br.com.lorrono.comercial.client.saos.entity.inapp.Atividade;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Template base for the location screen: each private setup step asks protected hooks for
 * visibility, text, style, listener and alignment, then applies them to views found in the
 * activity's root.
 */
public abstract class AbstractLocalizacaoFieldsController {

	/**
	 * Owner of the view tree, the map and the navigation actions (back, close, settings) that the
	 * listeners call.
	 */
	protected MapsActivity activity;
	/**
	 * Source of the selected team, the selected location or team number, and the
	 * automatic-position flag that switches the header between its two modes.
	 */
	protected EquipeDataHandler dataHandler;

	public AbstractLocalizacaoFieldsController(MapsActivity activity,
			EquipeDataHandler dataHandler) {
		super();
		this.activity = activity;
		this.dataHandler = dataHandler;
	}

	/**
	 * The cast is unchecked, so a wrong target type only fails with ClassCastException where the
	 * result is assigned; an id missing from the root gives null, which later calls would
	 * dereference.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findAndCastView(int id) {
		return (T) activity.getRoot().findViewById(id);
	}

	protected EquipeWrapper getEquipeWrapper() {
		return dataHandler.getEquipeWrapper();
	}

	/**
	 * Adds RelativeLayout rules anchoring the view to the view whose id is alignment, one rule per
	 * bit set in typeAlignment. Nothing changes when alignment is null or the mask is zero or
	 * negative. The view's parent must be a RelativeLayout, or the params cast fails.
	 */
	private void setupAlignment(View view, Integer alignment,
			int typeAlignment) {

		if (null != alignment && typeAlignment > 0) {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
					.getLayoutParams();

			// Each pass gets back the mask with the matched bit cleared. For example, 5 = ABOVE(1)
			// | START(4) adds ABOVE and ALIGN_START rules, and bits above 8 are ignored.
			for (EnumAlignment enumAlignment : EnumAlignment.values())
				typeAlignment = checkAddRuleAlignment(params, alignment,
						enumAlignment, typeAlignment);

			view.setLayoutParams(params);
		}
	}

	// Bit flags of typeAlignment mapped to RelativeLayout rules
	enum EnumAlignment {
		/**
		 * The values are distinct powers of two so they can be OR-ed into one mask, and each maps
		 * to one RelativeLayout rule verb.
		 */
		ABOVE(1, RelativeLayout.ABOVE), BOTTON(2, RelativeLayout.ALIGN_BOTTOM), START(
				4, RelativeLayout.ALIGN_START), END(8, RelativeLayout.ALIGN_END);

		private final int value;
		private final int alignmentRule;

		private EnumAlignment(int value, int alignment) {
			this.value = value;
			this.alignmentRule = alignment;
		}

		public int getValue() {
			return value;
		}

		public int getAlignmentRule() {
			return alignmentRule;
		}
	}

	/**
	 * Adds the constant's rule when its bit is in the mask and returns the mask without that bit.
	 * Example: mask 6 with BOTTON (2) gives 6 | 2 == 6, adds ALIGN_BOTTOM and returns 4.
	 */
	private int checkAddRuleAlignment(RelativeLayout.LayoutParams params,
			int elementAlignWith, EnumAlignment enumAlignment,
			int typeAlignment) {

		int value = enumAlignment.getValue();

		// OR-ing leaves the mask unchanged exactly when the bit is already set, so this tests for
		// membership.
		if ((typeAlignment | value) == typeAlignment) {
			params.addRule(enumAlignment.getAlignmentRule(), elementAlignWith);
			// XOR is safe here because the bit is known to be set, so it only clears it.
			typeAlignment = typeAlignment ^ value;
		}

		return typeAlignment;
	}

	/**
	 * Listener, alignment and bringToFront are applied only for VISIBLE. A view hidden in a later
	 * setup keeps whatever listener and rules it had before. visibility is unboxed for the
	 * comparison, so it must not be null.
	 */
	private void setupImageView(ImageView imageView, Integer visibility,
			OnClickListener clickListener, Integer alignment, int typeAlignment) {

		if (visibility == View.VISIBLE) {
			imageView.setOnClickListener(clickListener);
			setupAlignment(imageView, alignment, typeAlignment);
			// Raises the button above sibling views of the same parent so the floating button is
			// drawn over the map content.
			imageView.bringToFront();
		}

		imageView.setVisibility(visibility);
	}

	/**
	 * Text and style are set only when the view will be shown, so a hidden view keeps its previous
	 * text. The caller still evaluates the text argument either way.
	 */
	private void setupTextView(TextView textView, Integer visibility,
			String text, int style) {

		if (visibility == View.VISIBLE) {
			textView.setText(text);

			textView.setTextAppearance(activity, style);
		}

		textView.setVisibility(visibility);
	}

	private ViewGroup getLayoutResumoDetalheEquipe() {
		return (ViewGroup) activity.getRoot().findViewById(
				R.id.layout_localizar_equipe_detalhe_equipe);
	}

	private ViewGroup getLayoutDetalheEquipeCompleto() {
		return (ViewGroup) activity.getRoot().findViewById(
				R.id.layout_localizar_equipe_detalhe_equipe_completo);
	}

	private ViewGroup getLayoutDetalheEquipeResumoWrapper() {
		return (ViewGroup) activity.getRoot().findViewById(
				R.id.layout_localizacao_equipe_resumo_wrapper);
	}

	// RESUMO DETALHE EQUIPE

	// ####################### COMPONENTES

	// Botoes
	private ImageView getImageViewStar() {
		return findAndCastView(R.id.image_localizar_equipe_star);
	}

	private ImageView getImageViewLoc() {
		return findAndCastView(R.id.image_localizar_equipe_loc);
	}

	private ImageView getImageViewReload() {
		return findAndCastView(R.id.image_localizar_equipe_reload);
	}

	private ImageView getImageViewDirections() {
		return findAndCastView(R.id.image_localizar_equipe_directions);
	}

	// TextViews
	private TextView getTextNomeEquipe() {
		return findAndCastView(R.id.txt_detalhe_equipe_nome);
	}

	private TextView getTextTipoEquipe() {
		return findAndCastView(R.id.txt_detalhe_equipe_tipo);
	}

	private TextView getTextNomeAtividadeEquipe() {
		return findAndCastView(R.id.txt_detalhe_equipe_desc_atividade);
	}

	private TextView getTextEnderecoAtividadeEquipe() {
		return findAndCastView(R.id.txt_detalhe_equipe_endereco_atividade);
	}

	private TextView getTextDuracaoInicioPrevisto() {
		return findAndCastView(R.id.img_detalhe_equipe_inicio_previsto);
	}

	private TextView getTextDistanciaEquipe() {
		return findAndCastView(R.id.txt_detalhe_equipe_distancia);
	}

	// Images
	// - Reserva
	private ImageView getImageReserva() {
		return findAndCastView(R.id.img_detalhe_equipe_reserva);
	}

	private ImageView getImageReservaOutline() {
		return findAndCastView(R.id.img_detalhe_equipe_reserva_outline);
	}

	// - Acompanhamento
	private ViewGroup getLayoutIconesResumo() {
		return findAndCastView(R.id.layout_localizacao_equipe_wrapper_icones_resumo);
	}

	private ImageView getImageAcompanhamento() {
		return findAndCastView(R.id.img_detalhe_equipe_acompanhamento);
	}

	// DETALHE EQUIPE COMPLETO

	// ####################### COMPONENTES

	// Reserva
	private ViewGroup getLayoutReserva() {
		return findAndCastView(R.id.layout_localizar_equipe_reserva);
	}

	private ImageView getImageReservar() {
		return findAndCastView(R.id.img_localizar_equipe_reservar);
	}

	private TextView getTextReservar() {
		return findAndCastView(R.id.txt_localizar_equipe_reservar);
	}

	private ImageView getImageReservarDesabilitado() {
		return findAndCastView(R.id.img_localizar_equipe_reservar_desabilitado);
	}

	private TextView getTextReservarDesabilitado() {
		return findAndCastView(R.id.txt_localizar_equipe_reservar_desabilitado);
	}

	private ImageView getImageCancelarReserva() {
		return findAndCastView(R.id.img_localizar_equipe_cancelar_reserva);
	}

	private TextView getTextCancelarReserva() {
		return findAndCastView(R.id.txt_localizar_equipe_cancelar_reserva);
	}

	private TextView getTextReservadoPor() {
		return findAndCastView(R.id.txt_localizar_equipe_label_reserva);
	}

	private TextView getTextUsuarioReserva() {
		return findAndCastView(R.id.txt_localizar_equipe_usuario_reserva);
	}

	private TextView getTextPrevisaoReserva() {
		return findAndCastView(R.id.txt_localizar_equipe_previsao_reserva);
	}

	// Acompanhamento
	private ViewGroup getLayoutAcompanhamento() {
		return findAndCastView(R.id.layout_localizar_equipe_acompanhamento);
	}

	private ImageView getImageAcompanhar() {
		return findAndCastView(R.id.img_localizar_equipe_acompanhar);
	}

	private TextView getTextAcompanhar() {
		return findAndCastView(R.id.txt_localizar_equipe_acompanhar);
	}

	private ImageView getImageCancelarAcompanhamento() {
		return findAndCastView(R.id.img_localizar_equipe_cancelar_acompanhamento);
	}

	private TextView getTextCancelarAcompanhamento() {
		return findAndCastView(R.id.txt_localizar_equipe_cancelar_acompanhamento);
	}

	private TextView getTextPrevisaoAcompanhamento() {
		return findAndCastView(R.id.txt_localizar_equipe_previsao_acompanhamento);
	}

	// Visualizacao
	private ViewGroup getLayoutVisualizacao() {
		return findAndCastView(R.id.layout_localizar_equipe_visualizacao);
	}

	private ImageView getImageVisualizar() {
		return findAndCastView(R.id.img_localizar_equipe_visualizar);
	}

	private TextView getTextVisualizar() {
		return findAndCastView(R.id.txt_localizar_equipe_visualizar);
	}

	private ImageView getImageVisualizarDesabilitado() {
		return findAndCastView(R.id.img_localizar_equipe_visualizar_desabilitado);
	}

	private TextView getTextVisualizarDesabilitado() {
		return findAndCastView(R.id.txt_localizar_equipe_visualizar_desabilitado);
	}

	// Inspecao/Atualizacao
	private TextView getTextUltimaAtualizacao() {
		return findAndCastView(R.id.txt_localizar_equipe_ultima_atualizacao_value);
	}

	private TextView getTextUltimaInspecao() {
		return findAndCastView(R.id.txt_localizar_equipe_ultima_inspecao_value);
	}

	// Proximas atividades
	private ViewGroup getScroll() {
		return findAndCastView(R.id.scroll_localizar_equipe_container);
	}

	// Outros
	private void setupMap() {
		// The map may not be ready yet, so the listener is only set when one exists. The default
		// null hook result clears any click listener set earlier.
		if (activity.getMap() != null)
			activity.getMap().setOnMapClickListener(getOnMapClickListener());
	}

	/**
	 * Hook for map taps; null means no map click handling.
	 */
	protected GoogleMap.OnMapClickListener getOnMapClickListener() {
		return null;
	}

	private LinearLayout getLayoutNavigationbar() {
		return findAndCastView(R.id.layout_localizar_equipe_header);
	}

	private ViewGroup getLayoutVoltar() {
		return findAndCastView(R.id.layout_localizar_equipe_voltar);
	}

	private ViewGroup getLayoutFechar() {
		return findAndCastView(R.id.layout_localizar_equipe_fechar);
	}

	private ViewGroup getLayoutConfiguracoes() {
		return findAndCastView(R.id.layout_localizar_equipe_settings);
	}

	private EditText getEditLocalizacao() {
		return findAndCastView(R.id.edit_localizacao_equipe);
	}

	private TextView getTextNomeEquipeHeader() {
		return findAndCastView(R.id.txt_localizar_equipe_nome_equipe);
	}

	// ####################### FIM COMPONENTES

	// ####################### SETUP

	public void setup() throws AppException {

		// Header, map, buttons and summary touch separate views. If the summary step throws
		// AppException, the earlier steps have already been applied.
		setupHeader();

		setupMap();

		setupBotoes();

		setupLayoutResumoDetalheEquipe();
	}

	// HEADER

	private void setupHeader() {
		// The bar's visibility and both header buttons come from hooks, and the defaults depend on
		// the automatic-position flag.
		getLayoutNavigationbar().setVisibility(getVisibilityNavigationBar());

		getLayoutVoltar().setVisibility(getVisibilityLayoutVoltar());
		getLayoutVoltar().setOnClickListener(getClickListenerLayoutVoltar());

		getLayoutFechar().setVisibility(getVisibilityLayoutFechar());
		getLayoutFechar().setOnClickListener(getClickListenerLayoutFechar());

		getEditLocalizacao().setVisibility(getVisibilityEditLocalizacao());
		// The location search text is cleared on every setup.
		getEditLocalizacao().setText("");

		// Drops every result view previously shown under the activity's locations container before
		// the header is rebuilt.
		activity.getViewLocalizacoes().removeAllViews();

		// The header title uses the same show/hide rule as the close button and the opposite of
		// the search field, so in automatic mode the search field takes its place.
		setupTextView(getTextNomeEquipeHeader(), getVisibilityDescricaoHeader(),
				getDescricaoHeader(), R.style.AppTheme_TextView_Content_Large);

		getLayoutConfiguracoes().setVisibility(
				getVisibilityLayoutConfiguracoes());
		getLayoutConfiguracoes()
				.setOnClickListener(getClickListenerLayoutConfiguracoes());
	}

	/**
	 * Prefers the selected location text over the team number. Example: location null and number
	 * 12 gives "12". When StringUtil.isNull reports no location and the number is null, the result
	 * is null.
	 */
	protected String getDescricaoHeader() {
		String descricao = null;

		Boolean localSelecionado = !StringUtil.isNull(dataHandler
				.getLocalizacaoSelecionada());
		Boolean numeroEquipeSelecionado = dataHandler.getNumeroEquipe() != null;

		if (localSelecionado || numeroEquipeSelecionado) {
			if (localSelecionado)
				descricao = dataHandler.getLocalizacaoSelecionada();
			else if (numeroEquipeSelecionado)

				descricao = String.valueOf(dataHandler.getNumeroEquipe());
		}

		return descricao;
	}

	protected OnClickListener getClickListenerLayoutConfiguracoes() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onSettings();
			}
		};
	}

	protected int getVisibilityLayoutConfiguracoes() {
		return View.VISIBLE;
	}

	/**
	 * These four hooks form one switch: in automatic-position mode the search field and back
	 * button show while the title and close button hide, and the reverse otherwise.
	 */
	protected int getVisibilityDescricaoHeader() {
		return dataHandler.isPosicaoAutomatica() ? View.GONE : View.VISIBLE;
	}

	protected int getVisibilityEditLocalizacao() {
		return dataHandler.isPosicaoAutomatica() ? View.VISIBLE : View.GONE;
	}

	protected int getVisibilityLayoutVoltar() {
		return dataHandler.isPosicaoAutomatica() ? View.VISIBLE : View.GONE;
	}

	protected OnClickListener getClickListenerLayoutVoltar() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onVoltar();
			}
		};
	}

	protected int getVisibilityLayoutFechar() {
		return dataHandler.isPosicaoAutomatica() ? View.GONE : View.VISIBLE;
	}

	/**
	 * Close undoes the search by option, the same action the back key takes outside automatic
	 * mode.
	 */
	protected OnClickListener getClickListenerLayoutFechar() {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.desfazerPesquisaPorOpcaoBusca();
			}
		};
	}

	// BOTOES

	private void setupImageStar() throws AppException {
		// The drawable and margins are applied even when the star is hidden, so switching it to
		// visible later needs no extra step.
		ImageView imageView = getImageViewStar();

		setupImageView(imageView, getVisibilityImageStar(),
				getClickListenerImageStar(), getAlignmentImageStar(),
				getTypeAlignmentImageStar());

		getImageViewStar().setImageDrawable(
				activity.getDrawable(getDrawableImageStar()));

		RelativeLayout.LayoutParams params = (LayoutParams) getImageViewStar()
				.getLayoutParams();
		// setMargins replaces all four margins, so any left, top or right margin from the layout
		// becomes 0. The bottom becomes 10 scaled by density, e.g. 20 pixels at density 2.0.
		params.setMargins(0, 0, 0, pixelsToDp(10));

		getImageViewStar().setLayoutParams(params);
	}

	protected int getVisibilityImageStar() {
		return View.GONE;
	}

	protected int getDrawableImageStar() {
		return R.drawable.ic_mapa_star_on;
	}

	protected OnClickListener getClickListenerImageStar() {
		return null;
	}

	/**
	 * A null alignment, or a mask of 0, makes setupAlignment add no rules and the button keeps its
	 * layout position.
	 */
	protected Integer getAlignmentImageStar() {
		return null;
	}

	protected int getTypeAlignmentImageStar() {
		return 0;
	}

	// **************************************************************************************

	private void setupImageLoc() throws AppException {
		setupImageView(getImageViewLoc(), getVisibilityImageLoc(),
				getClickListenerImageLoc(), getAlignmentImageLoc(),
				getTypeAlignmentImageLoc());
	}

	protected int getVisibilityImageLoc() {
		return View.GONE;
	}

	protected OnClickListener getClickListenerImageLoc() {
		return null;
	}

	protected Integer getAlignmentImageLoc() {
		return null;
	}

	protected int getTypeAlignmentImageLoc() {
		return 0;
	}

	// **************************************************************************************

	private void setupImageReload() throws AppException {
		ImageView imageView = getImageViewReload();

		setupImageView(imageView, getVisibilityImageReload(),
				getClickListenerImageReload(), getAlignmentImageReload(),
				getTypeAlignmentImageReload());

		RelativeLayout.LayoutParams params = (LayoutParams) getImageViewReload()
				.getLayoutParams();

		// The hook's array must have at least four entries (left, top, right, bottom) and is
		// passed to setMargins unscaled, so overrides that want density-independent sizes should
		// scale with pixelsToDp first.
		int[] margins = getMarginsImageReload();

		params.setMargins(margins[0], margins[1], margins[2], margins[3]);

		getImageViewReload().setLayoutParams(params);
	}

	protected int getVisibilityNavigationBar() {
		return View.VISIBLE;
	}

	protected int getVisibilityImageReload() {
		return View.GONE;
	}

	protected OnClickListener getClickListenerImageReload() {
		return null;
	}

	protected Integer getAlignmentImageReload() {
		return null;
	}

	protected int getTypeAlignmentImageReload() {
		return 0;
	}

	protected int[] getMarginsImageReload() {
		return new int[] { 0, 0, 0, 0 };
	}

	// **************************************************************************************

	private void setupImageDirections() throws AppException {
		// The icon is chosen through a hook so subclasses can switch between drawables such as an
		// on and an off state.
		getImageViewDirections().setImageDrawable(
				activity.getResources().getDrawable(
						getDrawableImageDirections()));

		setupImageView(getImageViewDirections(),
				getVisibilityImageDirections(),
				getClickListenerImageDirections(), getAlignmentImageDirections(),
				getTypeAlignmentImageDirections());

		RelativeLayout.LayoutParams params = (LayoutParams) getImageViewDirections()
				.getLayoutParams();

		// Same four-entry, unscaled pixel contract as the reload margins.
		int[] margins = getMarginsImageDirections();

		params.setMargins(margins[0], margins[1], margins[2], margins[3]);

		getImageViewDirections().setLayoutParams(params);
	}

	protected int getVisibilityImageDirections() {
		return View.GONE;
	}

	protected int getDrawableImageDirections() {
		return R.drawable.ic_mapa_directions_on;
	}

	protected OnClickListener getClickListenerImageDirections() {
		return null;
	}

	protected Integer getAlignmentImageDirections() {
		return null;
	}

	protected int getTypeAlignmentImageDirections() {
		return 0;
	}

	protected int[] getMarginsImageDirections() {
		return new int[] { 0, 0, 0, 0 };
	}

	// TODOS OS BOTOES

	private void setupBotoes() throws AppException {
		// Each button reads only its own hooks, so the order changes nothing but the order views
		// are raised by bringToFront.
		setupImageStar();
		setupImageLoc();
		setupImageReload();
		setupImageDirections();
	}

	// RESUMO DETALHE EQUIPE

	private void setupLayoutResumoDetalheEquipe() throws AppException {
		// The wrapper listener, background colour, text fields, icons, full details and inspection
		// dates are refreshed only when the summary is shown. A hidden summary just gets its
		// visibility set.
		ViewGroup v = getLayoutResumoDetalheEquipe();

		int visibility = getVisibilityLayoutResumoDetalhe();

		if (visibility == View.VISIBLE) {
			getLayoutDetalheEquipeResumoWrapper().setOnClickListener(
					getLayoutDetalheEquipeResumoWrapperListener());

			// The hook returns a colour resource id, which is resolved to a colour value before
			// use.
			getLayoutDetalheEquipeResumoWrapper().setBackgroundColor(
					activity.getResources().getColor(
							getColorWrapperResumoDetalhe()));

			setupFieldsLayoutResumoDetalheEquipe();

			setupImageViewsResumo();

			setupDetalhesCompleto();

			setupInspecaoAtualizacao();
		}

		v.setVisibility(visibility);
	}

	protected OnClickListener getLayoutDetalheEquipeResumoWrapperListener() {
		return null;
	}

	protected int getColorWrapperResumoDetalhe() {
		return R.color.White;
	}

	/**
	 * Returns true at the first VISIBLE view. A null or empty argument gives false, and INVISIBLE
	 * counts as not shown. Elements must be non-null.
	 */
	private boolean isAnyElementVisible(View... views) {
		boolean val = false;

		if (null != views) {
			for (View view : views)
				if (View.VISIBLE == view.getVisibility())
					return true;
		}

		return val;
	}

	/**
	 * Checks the three summary icons together so the wrapper's visibility can follow them.
	 */
	private void setupImageViewsResumo() {
		ImageView imageView = getImageAcompanhamento();
		imageView.setVisibility(getVisibilityImageAcompanhamento());

		imageView = getImageReserva();
		imageView.setVisibility(getVisibilityImageReserva());

		imageView = getImageReservaOutline();
		imageView.setVisibility(getVisibilityImageReservaOutline());

		// The icon wrapper collapses when none of the three icons is VISIBLE. Example:
		// acompanhamento VISIBLE and both reserva icons GONE leaves the wrapper VISIBLE.
		getLayoutIconesResumo().setVisibility(
				!isAnyElementVisible(getImageAcompanhamento(),
						getImageReserva(), getImageReservaOutline()) ? View.GONE
						: View.VISIBLE);
	}

	protected int getVisibilityImageAcompanhamento() {
		return View.GONE;
	}

	protected int getVisibilityImageReserva() {
		return View.GONE;
	}

	protected int getVisibilityImageReservaOutline() {
		return View.GONE;
	}

	/**
	 * Name, type and activity name are always written. Address, distance and start estimate go
	 * through setupTextView, so each shows only when its visibility hook allows.
	 */
	private void setupFieldsLayoutResumoDetalheEquipe() {
		getTextNomeEquipe().setText(getNomeEquipe());
		getTextNomeEquipe().setTextAppearance(activity, getStyleNomeEquipe());

		getTextTipoEquipe().setText(getTipoEquite());
		getTextTipoEquipe().setTextAppearance(activity, getStyleTipoEquipe());

		getTextNomeAtividadeEquipe().setText(getNomeAtividade());
		getTextNomeAtividadeEquipe().setTextAppearance(activity,
				getStyleNomeAtividade());

		setupTextView(getTextEnderecoAtividadeEquipe(),
				getVisibilidadeEnderecoAtividade(), getEnderecoAtividade(),
				getStyleEnderecoAtividade());

		setupTextView(getTextDistanciaEquipe(), getVisibilidadeDistanciaEquipe(),
				getDistanciaEquipeFormatada(), getStyleDistanciaEquipe());

		setupTextView(getTextDuracaoInicioPrevisto(),
				getVisibilidadeDuracaoInicioPrevisto(),
				getDuracaoInicioPrevistoFormatado(), getStyleDuracaoInicioPrevisto());
	}

	protected String getDuracaoInicioPrevistoFormatado() {
		return null;
	}

	protected int getVisibilidadeDuracaoInicioPrevisto() {
		return View.GONE;
	}

	protected int getStyleDuracaoInicioPrevisto() {
		return R.style.InAppTheme_TextView_Label_Royal;
	}

	/**
	 * Two decimals plus the km label, using the default locale, so 3.456 renders as "3.46" or
	 * "3,46" depending on the device. It is formatted even when the distance is hidden.
	 */
	private String getDistanciaEquipeFormatada() {
		return String.format("%.2f %s", getDistanciaEquipe(), activity
				.getString(R.string.label_configuracoes_equipe_km));
	}

	protected int getVisibilidadeDistanciaEquipe() {
		return View.GONE;
	}

	/**
	 * Default distance is 0.0, which would show as zero km if a subclass made the field visible
	 * without overriding this.
	 */
	protected double getDistanciaEquipe() {
		return 0.0;
	}

	protected int getStyleDistanciaEquipe() {
		return R.style.InAppTheme_TextView_Label_Royal;
	}

	protected String getNomeEquipe() {
		return getEquipeWrapper().getNome();
	}

	protected int getStyleNomeEquipe() {
		return R.style.InAppTheme_TextView_Content_Large_Bold;
	}

	protected String getTipoEquite() {
		return getEquipeWrapper().getTipoEquipe();
	}

	protected int getStyleTipoEquipe() {
		return R.style.InAppTheme_TextView_Label;
	}

	protected String getEnderecoAtividade() {
		return getEquipeWrapper().getEnderecoAtividade();
	}

	protected int getVisibilidadeEnderecoAtividade() {
		return View.GONE;
	}

	/**
	 * Empty when TextUtils.isEmpty finds no activity type id, i.e. null or "". Otherwise "name
	 * (code)", e.g. name "Inspection" and code "42" give "Inspection (42)".
	 */
	protected String getNomeAtividade() {
		String info = "";

		EquipeWrapper equipe = dataHandler.getEquipeWrapper();

		if (!TextUtils.isEmpty(equipe.getIdTipoAtividade()))
			info = String.format("%s (%s)", equipe.getNomeAtividade(),
					equipe.getCodigoAtividade());

		return info;
	}

	protected int getStyleEnderecoAtividade() {
		return R.style.InAppTheme_TextView_Label;
	}

	protected int getStyleNomeAtividade() {
		return R.style.AppTheme_TextView_Content_Large;
	}

	protected int getVisibilityLayoutResumoDetalhe() {
		return View.GONE;
	}

	// Detalhe completo da equipe

	private void setupDetalhesCompleto() throws AppException {
		// Reserva, acompanhamento, visualizacao and the activity list are built only when the full
		// panel is shown.
		ViewGroup v = getLayoutDetalheEquipeCompleto();

		int visibility = getVisibilityDetalheCompleto();

		if (visibility == View.VISIBLE) {
			setupReserva();
			setupAcompanhamento();
			setupVisualizacao();
			setupProximasAtividades();
		}

		v.setVisibility(visibility);
	}

	private void setupReserva() throws AppException {
		// The section's click listener is attached before and regardless of which of its icons are
		// visible.
		getLayoutReserva().setOnClickListener(getClickListenerReserva());

		// Each icon and its caption read the same hook twice, so an override should return the
		// same value on both calls to keep the pair in step.
		getImageReservar().setVisibility(getVisibilityReservar());
		getTextReservar().setVisibility(getVisibilityReservar());

		getImageReservarDesabilitado().setVisibility(
				getVisibilityReservarDesabilitado());

		getTextReservarDesabilitado().setVisibility(
				getVisibilityReservarDesabilitado());

		getImageCancelarReserva().setVisibility(getVisibilityCancelarReserva());
		getTextCancelarReserva().setVisibility(getVisibilityCancelarReserva());

		// The label shares the user-name visibility, so the label and the name appear or hide
		// together.
		getTextReservadoPor().setVisibility(getVisibilityUsuarioReserva());

		setupTextView(getTextUsuarioReserva(), getVisibilityUsuarioReserva(),
				getUsuarioReserva(), R.style.AppTheme_TextView_Content);

		// getDataReservaFormatada runs before setupTextView checks visibility, so it can throw
		// AppException even while the estimate is hidden.
		setupTextView(getTextPrevisaoReserva(), getVisibilityPrevisaoReserva(),
				getDataReservaFormatada(), R.style.InAppTheme_TextView_Label);
	}

	protected OnClickListener getClickListenerReserva() {
		return null;
	}

	/**
	 * The Integer visibility hooks are unboxed by setVisibility and comparisons, so overrides must
	 * not return null.
	 */
	protected Integer getVisibilityReservar() {
		return View.GONE;
	}

	protected Integer getVisibilityReservarDesabilitado() {
		return View.GONE;
	}

	protected Integer getVisibilityCancelarReserva() {
		return View.GONE;
	}

	protected int getVisibilityUsuarioReserva() {
		return View.GONE;
	}

	protected String getUsuarioReserva() {
		return getEquipeWrapper().getUsuarioReserva();
	}

	protected int getVisibilityPrevisaoReserva() {
		return View.GONE;
	}

	protected String getDataReservaFormatada() throws AppException {
		return "";
	}

	protected int getVisibilityDetalheCompleto() {
		return View.GONE;
	}

	/**
	 * Multiplies by screen density and truncates toward zero. Example: 10 at density 1.5 gives 15,
	 * and 3 at 1.5 gives 4.5, so 4.
	 */
	protected int pixelsToDp(int pixels) {
		return (int) (activity.getResources().getDisplayMetrics().density
				* pixels);
	}

	/**
	 * Follows the reserva pattern: listener on the whole section, icon and caption pairs toggled
	 * by shared hooks, and the date shown through setupTextView.
	 */
	private void setupAcompanhamento() throws AppException {
		getLayoutAcompanhamento().setOnClickListener(
				getClickListenerAcompanhamento());

		getImageAcompanhar().setVisibility(getVisibilityAcompanhar());
		getTextAcompanhar().setVisibility(getVisibilityAcompanhar());

		getImageCancelarAcompanhamento().setVisibility(
				getVisibilityCancelarAcompanhamento());

		getTextCancelarAcompanhamento().setVisibility(
				getVisibilityCancelarAcompanhamento());

		// The date is formatted before its visibility is checked, so an AppException here aborts
		// setup even when the date is hidden.
		setupTextView(getTextPrevisaoAcompanhamento(),
				getVisibilityPrevisaoAcompanhamento(),
				getDataAcompanhamentoFormatada(), R.style.InAppTheme_TextView_Label);
	}

	protected OnClickListener getClickListenerAcompanhamento() {
		return null;
	}

	protected Integer getVisibilityAcompanhar() {
		return View.GONE;
	}

	protected Integer getVisibilityCancelarAcompanhamento() {
		return View.GONE;
	}

	protected Integer getVisibilityPrevisaoAcompanhamento() {
		return View.GONE;
	}

	protected String getDataAcompanhamentoFormatada() throws AppException {
		return "";
	}

	/**
	 * Enabled and disabled icon/caption pairs each follow their own hook, so an override usually
	 * shows one pair and hides the other.
	 */
	private void setupVisualizacao() throws AppException {
		getLayoutVisualizacao().setOnClickListener(
				getClickListenerVisualizacao());

		getImageVisualizar().setVisibility(getVisibilityVisualizar());
		getTextVisualizar().setVisibility(getVisibilityVisualizar());

		getImageVisualizarDesabilitado().setVisibility(
				getVisibilityVisualizarDesabilitado());

		getTextVisualizarDesabilitado().setVisibility(
				getVisibilityVisualizarDesabilitado());
	}

	protected OnClickListener getClickListenerVisualizacao() {
		return null;
	}

	protected Integer getVisibilityVisualizar() {
		return View.GONE;
	}

	protected Integer getVisibilityVisualizarDesabilitado() {
		return View.GONE;
	}

	private void setupInspecaoAtualizacao() throws AppException {
		// Both dates are written unconditionally, so the defaults set the fields to empty text.
		getTextUltimaAtualizacao().setText(
				getDataUltimaAtualizacaoFormatada());

		getTextUltimaInspecao().setText(getDataUltimaInspecaoFormatada());
		// The hook gives a colour resource id, resolved through resources before being applied. It
		// may throw AppException.
		getTextUltimaInspecao().setTextColor(
				activity.getResources().getColor(getColorUltimaInspecao()));
	}

	protected String getDataUltimaAtualizacaoFormatada() {
		return "";
	}

	protected String getDataUltimaInspecaoFormatada() {
		return "";
	}

	protected int getColorUltimaInspecao() throws AppException {
		return R.color.Black;
	}

	/**
	 * The list must be non-null. The default empty list leaves the container empty.
	 */
	private void setupProximasAtividades() throws AppException {
		List<Atividade> atividades = getListAtividades();

		// Clearing first keeps repeated setup calls from stacking duplicate activity rows.
		getScroll().removeAllViews();

		// One row view per activity is added in list order.
		for (Atividade atividade : atividades)
			getScroll().addView(new ItemAtividade(atividade, activity, null));
	}

	protected List<Atividade> getListAtividades() throws AppException {
		return new ArrayList<Atividade>();
	}

	// ******************************** SUBCLASS METHODS

	public abstract void loadEquipeSelecionada() throws AppException;

	public abstract boolean valid();

	// ##################### EVENTOS

	public void onBackPressed() {
		// Mirrors the header: in automatic mode back leaves through the activity's default back
		// handling, otherwise it undoes the search just as the close button does.
		if (dataHandler.isPosicaoAutomatica()) {
			activity.superBackPressed();
		} else
			activity.desfazerPesquisaPorOpcaoBusca();
	}
}
