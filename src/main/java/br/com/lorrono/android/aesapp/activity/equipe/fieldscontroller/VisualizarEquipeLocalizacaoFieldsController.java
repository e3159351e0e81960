/*
 * Configures the team-location map screen for viewing one team. It fills the base controller's
 * hooks so that the star, the back layout and the location edit field are hidden. The reload
 * button, the close layout and a header with the team name are shown. Reload and close both call
 * back into MapsActivity, and a back press takes the same path as close.
 */
package br.com.lorrono.android.aesapp.activity.equipe.fieldscontroller;

import android.view.View;

import br.com.lorrono.android.aesapp.activity.equipe.EquipeDataHandler;
import br.com.lorrono.android.aesapp.activity.equipe.MapsActivity;

public class VisualizarEquipeLocalizacaoFieldsController extends DefaultLocalizacaoFieldsController {
    public VisualizarEquipeLocalizacaoFieldsController(MapsActivity activity, EquipeDataHandler dataHandler) {
        super(activity, dataHandler);
    }

    @Override
    protected int getVisibilityImageStar() {
        return View.GONE;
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
                activity.reloadVisualizacaoEquipe();
            }
        };
    }

    @Override
    protected int getVisibilityLayoutVoltar() {
        return View.GONE;
    }

    @Override
    protected View.OnClickListener getClickListenerLayoutVoltar() {
        // The back layout is hidden by its visibility hook, so no listener is supplied for it.
        return null;
    }

    @Override
    protected int getVisibilityLayoutFechar() {
        return View.VISIBLE;
    }

    @Override
    protected View.OnClickListener getClickListenerLayoutFechar() {
        return new View.OnClickListener() {
            public void onClick(View view) {
                doFechar();
            }
        };
    }

    private void doFechar() {
        activity.onFecharVisualizacaoEquipe();
    }

    @Override
    protected int getVisibilityEditLocalizacao() {
        return View.GONE;
    }

    @Override
    protected int getVisibilityDescricaoHeader() {
        return View.VISIBLE;
    }

    @Override
    protected String getDescricaoHeader() {
        // Reuses the team name that the base class provides as the header text.
        return super.getNomeEquipe();
    }

    @Override
    public void onBackPressed() {
        doFechar();
    }

    @Override
    public boolean valid() {
        // Valid only once the data handler holds a team wrapper; with none loaded there is no team
        // to show.
        return dataHandler.getEquipeWrapper() != null;
    }

}
