/*
 * Shows the in-motion warning screen, and both buttons close it. OK and back restart the motion
 * detector, while the not-driver button turns motion alerts off and closes without restarting it.
 */
package br.com.lorrono.android.aesapp.activity;

import android.os.Bundle;
import android.view.View;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.controller.DetectorMovimentoController;

/**
 * Aviso de que o aparelho está em movimento. OK (ou voltar) fecha e volta a vigiar o movimento;
 * quem não é o condutor desliga o aviso.
 */
public class MovimentoActivity extends CustomInAppActivity {

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.movimento);
    }

    @Override
    protected void setViewValues() throws Exception {
    }

    @Override
    protected void setViewListeners() throws Exception {
        findViewById(R.id.movimento_btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so OK and the back key share the same
                // close-and-restart path.
                onBackPressed();
            }
        });
        findViewById(R.id.movimento_btnNaoCondutor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Alerts are disabled before the screen closes, and the detector is
                    // deliberately not restarted here.
                    DetectorMovimentoController.getInstance().setAlertarMovimento(false);
                    finish();
                } catch (Exception e) {
                    onException(e);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes this screen, then starts the detector again, so the warning can reappear on the
        // next movement.
        finish();
        DetectorMovimentoController.getInstance().startDetectorMoving(this);
    }
}
