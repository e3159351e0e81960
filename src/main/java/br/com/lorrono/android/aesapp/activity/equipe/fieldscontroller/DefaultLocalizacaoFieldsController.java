/*
 * Configures the map screen's default state, when no team is in focus. Three floating images are
 * stacked at the map's bottom-end corner: reload is anchored to the map, location is anchored
 * above reload, and star is anchored above location, each alignment pointing at the previous
 * image's view id. Reload re-runs the team search through the activity, location moves the camera
 * to the current position, and star shows the reference team when the data handler has one.
 * Selecting a team hands control to the summary controller through the static manager.
 */
package br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller;

import android.view.View;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.equipe.EquipeDataHandler;
import br.com.lorrono.android.aesapp.activity.equipe.EquipeWrapper;
import br.com.lorrono.android.aesapp.activity.equipe.MapsActivity;
import br.com.lorrono.android.common.exception.AppException;

public class DefaultLocalizacaoFieldsController extends AbstractLocalizacaoFieldsController {

	public DefaultLocalizacaoFieldsController(MapsActivity activity, EquipeDataHandler dataHandler) {
		super(activity, dataHandler);
	}

	@Override
	protected int getVisibilityImageReload() {
		return View.VISIBLE;
	}

	@Override
	protected View.OnClickListener getClickListenerImageReload() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search is wrapped in a Runnable and handed to activity.reload, which decides
				// when it runs, instead of searching directly here.
				activity.reload(getRunnablePesquisarEquipe());
			}
		};
	}
	
	private Runnable getRunnablePesquisarEquipe(){
		return new Runnable() {						
			@Override
			public void run() {
				activity.pesquisarEquipes(null, true);				
			}
		};
	}

	@Override
	protected Integer getAlignmentImageReload() {
		return R.id.map_localizacao_equipe;
	}
	
	@Override
	protected int getTypeAlignmentImageReload() {
		// Alignment flags are combined with bitwise OR into one int, here the bottom and end of
		// the anchor view.
		return EnumAlignment.BOTTON.getValue() | EnumAlignment.END.getValue();
	}
	
	@Override
	protected int[] getMarginsImageReload() {
		return new int[]{
				pixelsToDp(0),
				pixelsToDp(10),
				pixelsToDp(15), 
				pixelsToDp(15)
		};
	}

	@Override
	protected int getVisibilityImageLoc() {
		return View.VISIBLE;
	}

	@Override
	protected Integer getAlignmentImageLoc() {
		return R.id.image_localizar_equipe_reload;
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
				activity.moveCameraPosicaoAtual();
			}
		};
	}

	@Override
	public void loadEquipeSelecionada() throws AppException {
		// Does not rebuild this controller; it asks the manager to replace it with a new summary
		// controller and set that one up.
		LocalizacaoEquipeViewControllersManager.loadResumoDetalheEquipe();
	}

	@Override
	public boolean valid() {
		// Always true, so validateAndReload on this controller only re-runs setup and never falls
		// back.
		return true;
	}
	
	@Override
	protected int getVisibilityImageStar() {
		return dataHandler.getEquipeReferencia() == null ? View.GONE : View.VISIBLE;
	}
	
	@Override
	protected View.OnClickListener getClickListenerImageStar() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onMostrarEquipeReferencia();
			}
		};
	}
	
	@Override
	protected int getDrawableImageStar() {
		int ret;
		// Reserved wins over followed: a reference team that is both gets the star icon, and with
		// neither flag, or no reference team, the base class icon is used.
		EquipeWrapper ref = dataHandler.getEquipeReferencia();
		if (ref == null){
			ret = super.getDrawableImageStar();
		}
		else {
			if (ref.reservada())
				ret = R.drawable.ic_mapa_star_on;
			else
				if (ref.emAcompanhamento())
					ret = R.drawable.ic_mapa_acompanhar_on;
				else
					ret = super.getDrawableImageStar();
		}
		return ret;
	}
	
	@Override
	protected Integer getAlignmentImageStar() {
		return R.id.image_localizar_equipe_loc;
	}
	
	@Override
	protected int getTypeAlignmentImageStar() {
		return EnumAlignment.ABOVE.getValue() | EnumAlignment.START.getValue();
	}

}
