/*
 * Shows an exception to the user through DialogUtil and attaches a line with the application
 * version. That line is built once and then cached for the life of the helper. Server
 * communication errors are cut down to the text after the last colon of their message before
 * display. If showing the dialog throws, the error is logged and a long Toast is tried in its
 * place.
 */
package br.com.lorrono.android.aesapp.activity.helpers;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.common.exception.ResponseErrorServerCommunicationException;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.util.ApplicationInfoUtil;
import br.com.lorrono.android.common.util.LogManager;

public class ActivityHelper {

    public static Activity currentPlainActivity;
    /**
     * Version text for the exception dialog. It is null until first built and then reused, even
     * when it holds an error message.
     */
    private String userCoreSessionInfo;
    /**
     * Created lazily by getLog.
     */
    private LogManager log;
    private Context context;

    public ActivityHelper(Context context) {
        this.context = context;
    }

    public void onException(Throwable throwable) {
        // Shows the dialog with no button listener.
        this.onException(throwable, null);
    }

    public void onException(Throwable throwable, DialogButtonsListener listener) {
        try {


            String msg = null;
            // Example: "code 500: timeout " becomes "timeout". With no colon, lastIndexOf gives
            // -1, so the whole trimmed message is kept. Other exception types leave msg null.
            if (throwable instanceof ResponseErrorServerCommunicationException) {
                msg = throwable.getMessage().substring(
                        throwable.getMessage().lastIndexOf(":") + 1).trim();
            }
            DialogUtil.showExceptionMessage(context, listener, getUserSessionInfoForException(), null, msg, throwable, null, true);


        } catch (Exception ex) {
            this.secureOnExecptionShown(throwable, ex);
        }
    }

    private String getUserSessionInfoForException() {
        if (this.userCoreSessionInfo == null) {
            try {
                StringBuilder buff = new StringBuilder();
                buff.append(context.getString(R.string.label_system_ver))
                        .append(": ").append(
                        ApplicationInfoUtil.getApplicationVersionName(context));

                this.userCoreSessionInfo = buff.toString();
            } catch (Exception ex) {
                // When reading the version fails, the error text is cached in its place, so the
                // lookup is not retried on later exceptions.
                String msg = "Erro ao obter versão do Sistema: "
                        + ex.getMessage();
                this.getLog().error(msg, ex);
                this.userCoreSessionInfo = msg;
            }
        }
        return this.userCoreSessionInfo;
    }


    private LogManager getLog() {
        if (this.log == null) {
            this.log = LogManager.getLogger(this.getClass());
        }
        return this.log;
    }

    /**
     * Describes the original throwable when there is one, or only the dialog failure otherwise. It
     * logs that description with the dialog failure attached and then shows it as a Toast.
     */
    private void secureOnExecptionShown(Throwable throwable, Exception ex) {

        String msg;
        if (throwable != null) {
            msg = String.format("Erro ao tentar exibir a Exceção '%s' com a mensagem '%s' pelo DialogUtil em %s.",
                    throwable.getClass().getName(),
                    throwable.getMessage(),
                    this.getClass().getName());
            throwable.printStackTrace();
            this.getLog().error(msg, ex);
        } else {
            msg = String.format("Erro '%s' da Exceção '%s' ao tentar exibir uma Exceção pelo DialogUtil em %s",
                    ex.getMessage(),
                    ex.getClass().getName(),
                    this.getClass().getName());
            this.getLog().error(msg, ex);
        }
        // The Toast is guarded too, so a failure here is only printed and not thrown.
        try {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }


}
