/*
 * Fills the about screen with the app version, the device id and the environment label. When
 * opened for a logged-in user it also shows the current user id.
 */
package br.com.lorrono.android.aesapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.controller.AutenticacaoUsuarioController;
import br.com.lorrono.android.common.util.ApplicationInfoUtil;
import br.com.lorrono.android.common.util.DeviceInformationUtil;

/**
 * Sobre o aplicativo: versão, número do dispositivo, ambiente e, com o usuário logado, o usuário.
 */
public class SobreActivity extends CustomInAppActivity {

    public static final String PARAM_LOGADO = "PARAM_LOGADO";

    /**
     * Taken from the launch extras; it stays false when none are given.
     */
    private boolean logado;

    public static Intent getIntent(Context context, boolean logado) {
        Intent intent = new Intent(context, SobreActivity.class);
        intent.putExtra(PARAM_LOGADO, logado);
        return intent;
    }

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            logado = bundle.getBoolean(PARAM_LOGADO);
        }
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.sobre);
        setCustomActionBar(getString(R.string.title_sobre), null);
    }

    @Override
    protected void setViewValues() throws Exception {
        ((TextView) findViewById(R.id.sobre_versao)).setText(
                getString(R.string.label_system_ver) + ": " + ApplicationInfoUtil.getApplicationVersionName(this));
        ((TextView) findViewById(R.id.sobre_dispositivo)).setText(
                getString(R.string.label_dispositivo, DeviceInformationUtil.getInstance().getDeviceId(this)));
        AutenticacaoUsuarioController controller = new AutenticacaoUsuarioController(this);
        // A resource id of 0 means there is no environment label. The view is then set to empty
        // text, because getString(0) would throw Resources.NotFoundException.
        int ambiente = controller.getResIdAmbiente();
        ((TextView) findViewById(R.id.sobre_ambiente)).setText(ambiente == 0 ? "" : getString(ambiente));
        // When not logged in, the user view is left with whatever the layout holds.
        if (logado) {
            ((TextView) findViewById(R.id.sobre_usuario)).setText(
                    getString(R.string.label_usuario_logado, controller.getCurrentIdUsuario()));
        }
    }

    @Override
    protected void setViewListeners() throws Exception {
    }
}
