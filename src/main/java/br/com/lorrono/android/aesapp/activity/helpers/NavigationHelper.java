/*
 * Routes a feature id to the screen that serves it. Ids known to EnumFuncionalidade open native
 * screens. Any other id is looked up through ControleAcessoController as a portal feature and
 * opens either a group menu or PortalActivity, the latter sometimes after fetching an SSO token in
 * a background task. actionSelecionarEmpresa checks the user's permission and settles on a company
 * before routing. Team location first checks internet access and then GPS before opening the map.
 * All startActivityForResult calls share one request code, while portal screens are opened with
 * startActivity.
 */
package br.com.lorrono.android.aesapp.activity.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.EnumFuncionalidade;
import br.com.lorrono.android.aesapp.activity.MainActivity;
import br.com.lorrono.android.aesapp.activity.SelecaoEmpresaActivity;
import br.com.lorrono.android.aesapp.activity.SobreActivity;
import br.com.lorrono.android.aesapp.activity.equipe.MapsActivity;
import br.com.lorrono.android.aesapp.activity.matriz.MatrizLoadActivity;
import br.com.lorrono.android.aesapp.activity.notificacoes.NotificacaoActivity;
import br.com.lorrono.android.aesapp.controller.ControleAcessoController;
import br.com.lorrono.android.aesapp.portal.GrupoPortalActivity;
import br.com.lorrono.android.aesapp.portal.PortalActivity;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.gui.dialog.DialogButtonsListener;
import br.com.lorrono.android.common.gui.dialog.DialogUtil;
import br.com.lorrono.android.common.lifecycle.AbstractProgressTask;
import br.com.lorrono.android.common.lifecycle.CustomActivity;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.comercial.client.saos.entity.inapp.Empresa;
import br.com.lorrono.comercial.client.saos.entity.inapp.Funcionalidade;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.GerarTokenResponse;

import java.net.InetAddress;
import java.util.List;

public class NavigationHelper {

    /**
     * Shared by every startActivityForResult call here, so the owner cannot tell from the code
     * alone which screen returned.
     */
    private static final int REQUEST_SELECAO_EMPRESA = 100;

    private CustomActivity owner;

    public NavigationHelper(CustomActivity owner) {
        this.owner = owner;
    }

    /**
     * The ifs are independent, but an enum value equals only one constant, so at most one branch
     * runs. A known id that matches none of them does nothing. idEmpresa is used only by team
     * location and the matrix-based features.
     */
    public void actionByFuncionalidade(@NonNull String idFuncionalidade, String idEmpresa) throws AppException {

        EnumFuncionalidade enumFuncionalidade = EnumFuncionalidade.getEnumById(idFuncionalidade);

        if (enumFuncionalidade != null) {

            if (enumFuncionalidade.equals(EnumFuncionalidade.LOCALIZAR_EQUIPES)) {
                actionLocalizarEquipes(idEmpresa);
            }

            if (enumFuncionalidade.equals(EnumFuncionalidade.MAPAS_TEMATICOS)) {
                actionMatrizByEnum(idEmpresa, EnumFuncionalidade.MAPAS_TEMATICOS);
            }

            if (enumFuncionalidade.equals(EnumFuncionalidade.TESTE_TI)) {
                actionMatrizByEnum(idEmpresa, EnumFuncionalidade.TESTE_TI);
            }

            if (enumFuncionalidade.equals(EnumFuncionalidade.MONITORAMENTO_TI)) {
                actionMatrizByEnum(idEmpresa, EnumFuncionalidade.MONITORAMENTO_TI);
            }

            if (enumFuncionalidade.equals(EnumFuncionalidade.NOTIFICACOES)) {
                actionNotificacoes();
            }

            if (enumFuncionalidade.equals(EnumFuncionalidade.SOBRE)) {
                actionSobre();
            }

            if (enumFuncionalidade.equals(EnumFuncionalidade.INSPECAO)) {
                actionInspecao();
            }

        } else {
            // Ids outside the enum are treated as portal features.
            acaoFuncionalidadePortal(idFuncionalidade);
        }

    }

    private void acaoFuncionalidadePortal(String idFuncionalidade) throws AppException {
        ControleAcessoController controller = new ControleAcessoController(owner);

        final Funcionalidade funcionalidade = controller.getFuncionalidadeById(idFuncionalidade);
        // The Boolean flag is null-checked before unboxing. The group flag wins over the program
        // path, and a feature with neither opens nothing.
        if (funcionalidade.getFlagAgrupadorMenu() != null && funcionalidade.getFlagAgrupadorMenu()) {
            abrirGrupoMenuPortal(funcionalidade);
        } else if (funcionalidade.getCaminhoPrograma() != null) {
            abrirFuncionalidadePortal(funcionalidade);
        }
    }

    public void abrirFuncionalidadePortal(final Funcionalidade funcionalidade) {
        // With a non-empty token id, the token is fetched off the main thread while a
        // non-cancelable indeterminate progress dialog is shown. Without one, the portal opens at
        // once with the plain program path.
        if (funcionalidade.getIdToken() != null && !funcionalidade.getIdToken().isEmpty()) {
            AbstractProgressTask task = new AbstractProgressTask(owner) {
                private GerarTokenResponse tokenResponse;

                @Override
                public void executeInBackground() throws Exception {
                    ControleAcessoController controller = new ControleAcessoController(owner);
                    tokenResponse = controller.synchFuncionalidadeAuthSSOToken(funcionalidade);
                }

                @Override
                protected void doOnException(Throwable throwable) {
                    // On failure the error is logged and the user is asked whether to continue;
                    // answering yes opens the portal without a token.
                    String msg = getCustomActivity().getString(R.string.INAPP_E024, funcionalidade.getIdToken());
                    LogManager.getLogger(NavigationHelper.this.getClass()).error(msg, throwable);
                    DialogUtil.showConfirm(owner, R.string.label_alerta, msg,
                            R.string.label_sim, R.string.label_nao,
                            new DialogButtonsListener() {
                                @Override
                                public void onPositive() {
                                    abrirPortalActivity(funcionalidade, null);
                                }
                            });
                }

                @Override
                public void postExecuteInBackground() throws Exception {
                    // A null response or a missing token makes this null, so abrirPortalActivity
                    // falls back to the feature's own path.
                    String caminhoPrograma = checkSSOCaminhoPrograma(tokenResponse, funcionalidade);
                    abrirPortalActivity(funcionalidade, caminhoPrograma);
                }
            };
            task.setCancelable(false);
            task.setMessage(owner.getString(R.string.INAPP_I008));
            task.setShowDialog(true);
            task.setShowIndeterminateProgress(true);
            task.execute();
        } else {
            abrirPortalActivity(funcionalidade, null);
        }
    }

    private void abrirPortalActivity(Funcionalidade funcionalidade, String caminhoPrograma) {
        // A null path means no token was added, so the feature's stored program path is used. The
        // SSO account, password and configuration are passed along either way.
        if (caminhoPrograma == null) {
            caminhoPrograma = funcionalidade.getCaminhoPrograma();
        }
        Intent intent = PortalActivity.getIntent(owner, caminhoPrograma, funcionalidade.getNome(),
                funcionalidade.getContaSSO(), funcionalidade.getSenhaSSO(), funcionalidade.getConfiguracaoSSO());
        owner.startActivity(intent);
    }

    /**
     * Returns null when there is no token, and abrirPortalActivity then uses the plain path. With
     * an SSO URL the program path becomes a query parameter of that URL, e.g. sso?tk=ABC&url=path.
     * Without one, the token is appended to the program path, e.g. path?tk=ABC. Only the program
     * path passed to the SSO URL is URL-encoded.
     */
    private String checkSSOCaminhoPrograma(GerarTokenResponse tokenResp, Funcionalidade funcionalidade) {
        String caminhoPrograma = null;
        if (tokenResp != null && tokenResp.getToken() != null) {
            if (tokenResp.getUrlSSO() != null) {
                caminhoPrograma = String.format("%s?%s=%s&%s=%s",
                        tokenResp.getUrlSSO(),
                        tokenResp.getParamNameToken(), tokenResp.getToken(),
                        tokenResp.getParamNameUrl(),
                        Uri.encode(funcionalidade.getCaminhoPrograma()));
            } else {
                caminhoPrograma = String.format("%s?%s=%s",
                        funcionalidade.getCaminhoPrograma(),
                        tokenResp.getParamNameToken(), tokenResp.getToken());
            }
        }
        return caminhoPrograma;
    }

    private void abrirGrupoMenuPortal(Funcionalidade funcionalidade) {
        // Opens the menu group by the feature's id and name so its child features can be listed.
        Intent intent = GrupoPortalActivity.getIntent(owner, funcionalidade.getId(),funcionalidade.getNome());
        owner.startActivity(intent);
    }

    private void actionMatrizByEnum(String idEmpresa, EnumFuncionalidade enumFuncionalidade) {
        try {
            // Errors building or launching the intent go to owner.onException instead of reaching
            // the caller.
            Intent intent = MatrizLoadActivity.getIntent(idEmpresa, enumFuncionalidade.getId(), true, owner);
            owner.startActivityForResult(intent, REQUEST_SELECAO_EMPRESA);
        } catch (Exception ex) {
            owner.onException(ex);
        }
    }

    public void actionSelecionarEmpresa(@NonNull Funcionalidade funcionalidade) throws AppException {
        // Same as the two-argument form with no default company.
        actionSelecionarEmpresa(funcionalidade, null);
    }

    public void actionSelecionarEmpresa(Funcionalidade funcionalidade, String idEmpresaPadrao) throws AppException {

        // Steps run in order: reject a null feature, check permission with no company, then treat
        // a null possuiEmpresa as false.
        ControleAcessoController controller = new ControleAcessoController(this.owner);

        if (funcionalidade == null) {
            throw new AppException("Funcionalidade inexistente ");
        }

        boolean acessoFuncionalidade = controller.
                validarPermissaoFuncionalidadeUsuario(funcionalidade.getId(), null);

        if (!acessoFuncionalidade) {
            throw new AppException(owner.getString(R.string.INAPP_E008));
        }

        Boolean possuiEmpresa = funcionalidade.getPossuiEmpresa();
        if (possuiEmpresa == null) {
            possuiEmpresa = false;
        }

        if (possuiEmpresa) {
            // The default company is used only when it is non-empty and the user holds permission
            // for it there.
            if (!TextUtils.isEmpty(idEmpresaPadrao) &&
                    controller.validarPermissaoFuncionalidadeUsuario(funcionalidade.getId(), idEmpresaPadrao)) {
                actionByFuncionalidade(funcionalidade.getId(), idEmpresaPadrao);
            } else {
                List<Empresa> empresas = controller.getEmpresasFuncionalidade(funcionalidade.getId());
                // Exactly one allowed company is used directly. A null list, zero companies or two
                // or more open SelecaoEmpresaActivity so the user can pick.
                if (empresas != null && empresas.size() == 1) {
                    String idEmpresa = empresas.get(0).getId();
                    actionByFuncionalidade(funcionalidade.getId(), idEmpresa);
                } else {
                Intent intent = SelecaoEmpresaActivity.getIntent(this.owner, funcionalidade.getId());
                owner.startActivityForResult(intent, REQUEST_SELECAO_EMPRESA);
                }
            }
        } else {
            actionByFuncionalidade(funcionalidade.getId(), null);
        }
    }

    public void actionLocalizarEquipes(String idEmpresa) {
        try {
            // The intent is built up front, and then the checks are chained: internet first, then
            // GPS, then the map. The checks finish after this method returns, so this try only
            // covers building the chain, not the later callbacks.
            final Intent intent = MapsActivity.getIntent(idEmpresa, owner);
            final Runnable runnableAbrirLoc = new Runnable() {
                public void run() {
                    owner.startActivityForResult(intent, REQUEST_SELECAO_EMPRESA);
                }
            };
            final Runnable runnableCheckLocation = new Runnable() {
                public void run() {
                    checkLocationServiceAvailable(runnableAbrirLoc);
                }
            };
            checkInternetAvailable(runnableCheckLocation);
        } catch (Exception ex) {
            owner.onException(ex);
        }
    }

    public void actionNotificacoes() {
        try {
            Intent intent = NotificacaoActivity.getIntent(owner);
            owner.startActivityForResult(intent, REQUEST_SELECAO_EMPRESA);
        } catch (Exception ex) {
            owner.onException(ex);
        }
    }

    public void actionSobre() {
        try {
            Intent intent = SobreActivity.getIntent(owner, true);
            owner.startActivityForResult(intent, REQUEST_SELECAO_EMPRESA);
        } catch (Exception ex) {
            owner.onException(ex);
        }
    }

    public void actionInspecao() {
        try {
            // Opens MainActivity through an explicit intent with the shared request code.
            Intent intent = new Intent(owner, MainActivity.class);
            owner.startActivityForResult(intent, REQUEST_SELECAO_EMPRESA);
        } catch (Exception ex) {
            owner.onException(ex);
        }
    }

    private void checkInternetAvailable(final Runnable callback) {
        AsyncTask<Object, Void, Throwable> task = new AsyncTask<Object, Void, Throwable>() {
            // Written in doInBackground and read in onPostExecute.
            private boolean available = false;

            @Override
            protected void onPostExecute(Throwable throwable) {

                // A lookup failure or an unavailable result shows the INAPP_E016 alert with only
                // an OK button, and the callback is not run.
                if (throwable == null && available) {
                    callback.run();
                } else {
                    new AlertDialog.Builder(owner)
                            .setMessage(owner.getString(R.string.INAPP_E016))
                            .setTitle(R.string.label_alerta)
                            .setPositiveButton(R.string.label_ok, null)
                            .show();
                }
            }

            @Override
            protected Throwable doInBackground(Object... objects) {
                Throwable throwable = null;
                try {
                    // Comparing an InetAddress with a String is never equal, so available becomes
                    // true whenever the name lookup returns without throwing.
                    available = !InetAddress.getByName("www.google.com").equals("");
                } catch (Exception ex) {
                    throwable = ex;
                }
                return throwable;
            }
        };
        task.execute();
    }

    private void checkLocationServiceAvailable(Runnable task) {
        LocationManager manager = (LocationManager) owner.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; the network provider is not considered.
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // When GPS is off, the map is not opened. OK sends the user to the location settings
        // screen and Cancel just dismisses, so the user has to start the action again afterwards.
        if (enabled) {
            task.run();
        } else {
            new AlertDialog.Builder(owner)
                    .setMessage(owner.getString(R.string.INAPP_E017))
                    .setTitle(R.string.label_alerta)
                    .setPositiveButton(owner.getResources().getString(R.string.label_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    owner.startActivity(myIntent);
                                }
                            })
                    .setNegativeButton(R.string.label_cancelar, null)
                    .show();
        }

    }

}
