/*
 * Drives the summary panel shown while a team is selected on the map. It anchors a directions
 * image to the map's bottom-end corner, places the location image above it but hidden, and sets
 * status icons for reservation and follow-up plus the distance to the team. Tapping the map or
 * pressing back clears the selection through the activity, while tapping the summary opens the
 * full detail. The full detail controller extends this class, so it inherits the map click,
 * distance and validity rules unless it overrides them.
 */
package br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller;

import android.view.View;
import android.widget.Toast;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.equipe.EquipeDataHandler;
import br.com.lorrono.android.aesapp.activity.equipe.MapsActivity;
import br.com.lorrono.android.common.exception.AppException;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class ResumoDetalheLocalizacaoFieldsController extends AbstractLocalizacaoFieldsController {

	public ResumoDetalheLocalizacaoFieldsController(MapsActivity activity,
			EquipeDataHandler dataHandler) {
		super(activity, dataHandler);
	}
	
	@Override
	protected GoogleMap.OnMapClickListener getOnMapClickListener() {
		return new GoogleMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					activity.desfazerSelecaoMapa();
				}
			};
	}
	
	@Override
	protected View.OnClickListener getLayoutDetalheEquipeResumoWrapperListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.carregarDetalheCompleto();
			}
		};
	}
	
	@Override
	protected int getVisibilityLayoutResumoDetalhe() {
		return View.VISIBLE;
	}

	@Override
	protected int getVisibilityImageDirections() {
		return View.VISIBLE;
	}
	
	@Override
	protected int getVisibilityImageLoc() {
		return View.GONE;
	}
	
	@Override
	protected View.OnClickListener getClickListenerImageDirections() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onClickDirections(null);
			}
		};
	}

	@Override
	protected Integer getAlignmentImageDirections() {
		return R.id.map_localizacao_equipe;
	}
	
	@Override
	protected int getTypeAlignmentImageDirections() {
		return EnumAlignment.BOTTON.getValue() | EnumAlignment.END.getValue();
	}
	
	@Override
	protected int[] getMarginsImageDirections() {
		// Four margins are passed through pixelsToDp, and the last one is negative, unlike the
		// default controller's reload image.
		return new int[]{
				pixelsToDp(0),
				pixelsToDp(10),
				pixelsToDp(15), 
				pixelsToDp(-30)
		};
	}

	@Override
	protected Integer getAlignmentImageLoc() {
		return R.id.image_localizar_equipe_directions;
	}

	@Override
	protected int getTypeAlignmentImageLoc() {
		return EnumAlignment.ABOVE.getValue() | EnumAlignment.START.getValue();
	}

	@Override
	protected View.OnClickListener getClickListenerImageLoc() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(activity, "localizacao", Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	protected int getVisibilityImageAcompanhamento() {
		return getEquipeWrapper().emAcompanhamento() ? View.VISIBLE : View.GONE;
	}
	
	@Override
	protected int getVisibilityImageReserva() {
		// The filled reserve icon and the outline icon are exclusive: filled when reserved,
		// outline only when not reserved and permiteReservar is true, and neither otherwise.
		return getEquipeWrapper().reservada() ? View.VISIBLE : View.GONE;
	}
	
	@Override
	protected int getVisibilityImageReservaOutline() {
		return ! getEquipeWrapper().reservada() && getEquipeWrapper().permiteReservar() ? View.VISIBLE : View.GONE;
	}
	
	@Override
	public void loadEquipeSelecionada() throws AppException {
		// Re-runs setup on this same controller so the summary shows the newly selected team.
		setup();
	}
	
	@Override
	protected int getVisibilidadeDistanciaEquipe(){
		return View.VISIBLE;
	}
	
	// Approximate distance in km from the coordinate difference (about 111 km per degree)
	private double calcularDistancia(double latOrigem, double lngOrigem, double latDestino, double lngDestino){
		double diffLat = latOrigem - latDestino;
		double diffLng = lngOrigem - lngDestino;
		// Example: a difference of 0.03 in latitude and 0.04 in longitude gives sqrt(0.0009 +
		// 0.0016) = 0.05 degrees, times 111 = 5.55 km.
		return Math.sqrt(Math.pow(diffLat,2)+Math.pow(diffLng,2)) * 111 ;
	}
	
	@Override
	protected double getDistanciaEquipe() {
		double ret;
		// With automatic positioning the wrapper's stored distance is used; otherwise the distance
		// is computed from the handler's current coordinates to the team's coordinates.
		if (dataHandler.isPosicaoAutomatica())
			ret = getEquipeWrapper().getDistancia();
		else
			ret = calcularDistancia( dataHandler.getLatitudeAtual(), dataHandler.getLongitudeAtual(), getEquipeWrapper().getLatitude(), getEquipeWrapper().getLongitude());
		return ret;
	}

	@Override
	public void onBackPressed() {
		activity.desfazerSelecaoMapa();
	}

	@Override
	public boolean valid() {
		// Valid only while the data handler holds a selected team; otherwise the manager's
		// validateAndReload falls back to the default controller.
		return dataHandler.getEquipeWrapper() != null;
	}


}
