/*
 * Builds the main menu at runtime from the modules and features the access controller returns,
 * showing only features the user has permission for. Each tile opens the company-selection flow
 * through the navigation helper. The helper's result comes back through onActivityResult, which
 * then opens the chosen feature. A single unread-notification count is pushed into every tile that
 * shows status, and to the app badge, whenever the menu is built, resumed or gets a result back.
 */
package br.com.lorrono.android.aesapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.helpers.NavigationHelper;
import br.com.lorrono.android.aesapp.controller.ControleAcessoController;
import br.com.lorrono.android.aesapp.controller.DetectorMovimentoController;
import br.com.lorrono.android.aesapp.controller.NotificacaoController;
import br.com.lorrono.android.aesapp.util.BadgeUtil;
import br.com.lorrono.comercial.client.saos.entity.inapp.Funcionalidade;
import br.com.lorrono.comercial.client.saos.entity.inapp.Modulo;

/**
 * Menu principal: as funcionalidades que o usuário pode abrir, agrupadas por módulo. A de
 * notificações mostra quantas não foram lidas.
 */
public class MenuActivity extends CustomInAppActivity {

    /**
     * Extra key that carries the flag telling the menu to start motion detection.
     */
    public static final String PARAM_VERIFICAR_MOVIMENTO = "verificarMovimento";

    /**
     * Only results with this request code can trigger navigation to a feature in onActivityResult.
     */
    private static final int REQUEST_FUNCIONALIDADE = 100;

    /**
     * Read from the launching intent; when true, setViewValues starts the motion detector after
     * the menu is built.
     */
    private boolean detectarMovimento;

    /**
     * Created at field initialisation with this activity, so every tile listener shares one
     * helper.
     */
    private NavigationHelper navHelper = new NavigationHelper(this);

    /** Contadores de não lidas dos itens que mostram status. */
    private List<TextView> badges = new ArrayList<TextView>();

    /**
     * Builds the launch intent; loadParams reads the same extra back.
     */
    public static Intent getIntent(Context context, boolean verificarMovimento) {
        Intent intent = new Intent(context, MenuActivity.class);
        intent.putExtra(PARAM_VERIFICAR_MOVIMENTO, verificarMovimento);
        return intent;
    }

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        Bundle bundle = getIntent().getExtras();
        // With no extras the flag keeps its default false, so the detector is not started.
        if (bundle != null) {
            detectarMovimento = bundle.getBoolean(PARAM_VERIFICAR_MOVIMENTO);
        }
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.activity_menu);
        setTitle(R.string.title_menu);
    }

    @Override
    protected void setViewValues() throws Exception {
        loadModulos();
        if (detectarMovimento) {
            DetectorMovimentoController.getInstance().startDetectorMoving(this);
        }
    }

    @Override
    protected void setViewListeners() throws Exception {
    }

    /**
     * Rebuilds the whole menu each time it runs. Both the container and the badge list are emptied
     * first, so a second call does not leave duplicate tiles or stale badge references.
     */
    private void loadModulos() throws Exception {
        ControleAcessoController controller = new ControleAcessoController(this);
        ViewGroup container = (ViewGroup) findViewById(R.id.menu_container);
        container.removeAllViews();
        badges.clear();
        LayoutInflater inflater = getLayoutInflater();
        for (Modulo modulo : controller.getModulos()) {
            List<Funcionalidade> funcionalidades = controller.getFuncionalidadesByModulo(modulo.getId());
            // A module with no feature list is skipped entirely.
            if (funcionalidades == null) {
                continue;
            }
            View viewModulo = null;
            GridLayout grid = null;
            for (Funcionalidade funcionalidade : funcionalidades) {
                // Features the user may not use are dropped before any view is created for them.
                if (!controller.validarPermissaoFuncionalidadeUsuario(funcionalidade.getId(), null)) {
                    continue;
                }
                // The module header and grid are inflated only when the first permitted feature
                // appears. A module whose features are all denied therefore never shows up.
                if (viewModulo == null) {
                    viewModulo = inflater.inflate(R.layout.menu_modulo, container, false);
                    ((TextView) viewModulo.findViewById(R.id.menu_modulo_nome)).setText(modulo.getNome());
                    grid = (GridLayout) viewModulo.findViewById(R.id.menu_modulo_grid);
                    container.addView(viewModulo);
                }
                // The tile is added to this module's grid, which was set in the block above.
                grid.addView(createItem(inflater, grid, funcionalidade));
            }
        }
        // Runs after the loop, so the badges collected by createItem during this build get the
        // current count.
        atualizarNaoLidas();
    }

    /**
     * Inflates one tile and chooses its icon. A known feature id uses its enum image, and
     * registers a badge if that feature shows status. An unknown id with icon bytes uses those
     * bytes; otherwise the default image is used.
     */
    private View createItem(LayoutInflater inflater, ViewGroup parent, final Funcionalidade funcionalidade) {
        View item = inflater.inflate(R.layout.item_grupo_portal, parent, false);
        // Column spec with weight 1 together with width 0 makes tiles in a row share the width
        // equally instead of sizing to their content.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        params.width = 0;
        item.setLayoutParams(params);
        ((TextView) item.findViewById(R.id.item_grupo_portal_txt)).setText(funcionalidade.getNome().replace("\\n", "\n"));
        ImageView imagem = (ImageView) item.findViewById(R.id.grupo_portal_imagem);
        EnumFuncionalidade enumFuncionalidade = EnumFuncionalidade.getEnumById(funcionalidade.getId());
        if (enumFuncionalidade != null) {
            imagem.setImageResource(enumFuncionalidade.getResImage());
            if (enumFuncionalidade.isEnableStatus()) {
                badges.add((TextView) item.findViewById(R.id.item_grupo_portal_badge));
            }
        } else if (funcionalidade.getIcone() != null) {
            imagem.setImageBitmap(loadBitmap(funcionalidade.getIcone()));
        } else {
            imagem.setImageResource(EnumFuncionalidade.DEFAULT.getResImage());
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tile only starts company selection; any failure goes to the activity's
                    // exception handler instead of crashing the click.
                    navHelper.actionSelecionarEmpresa(funcionalidade);
                } catch (Exception e) {
                    onException(e);
                }
            }
        });
        return item;
    }

    /**
     * Decodes icon bytes held in memory. BitmapFactory returns null when the bytes are not a
     * decodable image.
     */
    private Bitmap loadBitmap(byte[] icone) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(icone), null, options);
    }

    /**
     * Fetches the unread count once and applies it to every registered badge, hiding each badge
     * when the count is 0. The same number is sent to the launcher badge; errors are reported
     * rather than thrown.
     */
    private void atualizarNaoLidas() {
        try {
            int naoLidas = new NotificacaoController(this).getQtdNotificacoesNaoLidas();
            for (TextView badge : badges) {
                badge.setText(String.valueOf(naoLidas));
                badge.setVisibility(naoLidas > 0 ? View.VISIBLE : View.GONE);
            }
            BadgeUtil.updateBadge(this, naoLidas);
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count on every return to the menu so it reflects notifications read
        // elsewhere.
        atualizarNaoLidas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // O mesmo código volta de várias telas; só a seleção de empresa traz a funcionalidade
        String idFuncionalidade = SelecaoEmpresaActivity.getIdFuncionalidade(data);
        // All three conditions must hold. For example, a RESULT_OK from another screen without the
        // company extra yields a null feature id and is ignored.
        if (requestCode == REQUEST_FUNCIONALIDADE && resultCode == RESULT_OK && idFuncionalidade != null) {
            try {
                navHelper.actionByFuncionalidade(idFuncionalidade, SelecaoEmpresaActivity.getIdEmpresa(data));
            } catch (Exception e) {
                onException(e);
            }
        }
        // The badge refresh runs for every result, whether or not navigation happened.
        atualizarNaoLidas();
    }
}
