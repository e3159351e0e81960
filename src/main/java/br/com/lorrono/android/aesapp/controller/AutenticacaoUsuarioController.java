/*
 * Handles user login for the app, either online through the communication manager or offline
 * against the local USUARIO and DISPOSITIVO tables, and keeps the signed-in user id in private
 * shared preferences. autenticarUsuario is the central path: it checks the input, authenticates
 * remotely or locally, records the user id, imports common data when the user has no active
 * permissions, then stores the encrypted password and the auto-login flag.
 * autenticarUsuarioAutomaticamente replays that path for the user flagged for automatic login. A
 * static push-registration cache is shared by all instances and filled lazily from the device row.
 * Other methods are database lookups and environment detection from configured middleware URLs.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.communication.InAppCommunicationManager;
import br.com.lorrono.android.aesapp.util.TextUtil;
import br.com.lorrono.android.common.communication.manager.ConnectionManager;
import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.lifecycle.AbstractProgressTask;
import br.com.lorrono.android.common.util.CryptUtil;
import br.com.lorrono.android.common.util.DeviceInformationUtil;
import br.com.lorrono.comercial.client.saos.entity.inapp.Dispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.Usuario;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.AutenticacaoRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.AutenticacaoResponse;

import java.util.Date;

/**
 * Controller referente a autenticacao do usuario no sistema
 */
public class AutenticacaoUsuarioController extends AbstractInAppController {

    /**
     * The constant names are used as the preferences file name and as the key of the current user,
     * so renaming either makes existing sessions unreadable.
     */
    private static enum Chaves {
        CHAVE_INAPP_AUTENCICACAO, CHAVE_USUARIO_ATUAL
    }
    
    /**
     * Static, so every controller instance and the static getter share one cached push
     * registration number; null means it has not been loaded yet.
     */
    private static String currentRegistroPush;

    /**
     * Every preference read and write goes through this one private file, so clearing it removes
     * the stored user id.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(AutenticacaoUsuarioController.Chaves.CHAVE_INAPP_AUTENCICACAO.name(), Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getSharedPreferencesEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    public AutenticacaoUsuarioController(Context context) {
        super(context);
    }

    /**
     * clear() wipes every key in the preferences file, and commit() writes synchronously, so
     * hasSession is false as soon as this returns.
     */
    public void limparSessao() {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
        editor.clear();
        editor.commit();
    }

    /**
     * Uses the empty-string default rather than the SYSTEM default of getCurrentIdUsuario, so a
     * missing user id counts as no session.
     */
    public boolean hasSession() {
        return !TextUtils.isEmpty(getInternalCurrentIdUsuario(getContext()));
    }
    
    private static String getInternalCurrentIdUsuario(Context context) {
        return getSharedPreferences(context).getString(Chaves.CHAVE_USUARIO_ATUAL.name(), "");
    }

    /**
     * Falls back to "SYSTEM" when nobody is logged in, so audit and permission queries still bind
     * a non-empty user id; use hasSession to test whether a user is really logged in.
     */
    public static String getCurrentIdUsuario(Context context) {
        return getSharedPreferences(context).getString(Chaves.CHAVE_USUARIO_ATUAL.name(), "SYSTEM");
    }

    /**
     * @see AutenticacaoUsuarioController#getCurrentIdUsuario(Context)
     */
    public String getCurrentIdUsuario() {
        return getCurrentIdUsuario(getContext());
    }

    public void logout() throws AppException {
    }

    /**
     * Stores the id as the caller typed it, not lower-cased.
     */
    private void registerValidUser(String idUser) {
        SharedPreferences.Editor editor = getSharedPreferencesEditor(getContext());
        editor.putString(Chaves.CHAVE_USUARIO_ATUAL.name(), idUser);
        editor.commit();
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    /**
     * Autentica o usuario caso entrar automatico esteja marcado.
     */
    public boolean autenticarUsuarioAutomaticamente(AbstractProgressTask task) throws AppException, CommunicationException {
        // Starts true and turns false only when no active user has the auto-login flag; a failed
        // login throws instead of returning false.
        boolean result = true;
        Usuario usuario = getUsuarioEntrarAutomaticamente();
        if (usuario != null) {
            String idUsuario = usuario.getId();
            // The stored password was encrypted by atualizarUsuario, so it is decrypted here and
            // the full flow reruns with the plain text, including the length and remote checks.
            String senha = CryptUtil.decrypt(usuario.getSenha());
            autenticarUsuario(idUsuario, senha, true, task);
        } else {
            result = false;
        }
        return result;
    }
 
    /**
     * setMessage is posted to the activity's UI thread so the progress text can change while
     * authentication runs on another thread.
     */
    private void updateMessageTask(final AbstractProgressTask task, final String message){
        task.getCustomActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                task.setMessage(message);
            }
        });
    }
    
    public void autenticarUsuario(String idUsuario, String senha, boolean entrarAutomaticamente, AbstractProgressTask task) throws AppException,
                                                                                   CommunicationException {
        // Read before validation but used only in the offline branch, to check that the device is
        // not deactivated.
        String idDispositivo = DeviceInformationUtil.getInstance().getDeviceId(getContext());

        // trim() makes whitespace-only values count as empty, giving E007 before the length rule
        // runs.
        if (idUsuario == null || idUsuario.trim().isEmpty() || senha == null || senha.trim().isEmpty()) {
            String message = this.getContext().getString(R.string.INAPP_E007);
            throw new AppException(message);
        }
        // Length is measured after trimming: "  ab " becomes "ab", length 2, and is rejected with
        // E006, while the untrimmed value is what gets authenticated and stored.
        if (senha.trim().length() < 4) {
            String message = this.getContext().getString(R.string.INAPP_E006);
            throw new AppException(message);
        }
        
        // With a connection the server alone decides; the local inactive-device and inactive-user
        // checks only run offline, followed by the local password comparison.
        if (ConnectionManager.isConnected(getContext())) {
            updateMessageTask(task, getContext().getString(R.string.INAPP_I002));
            autenticarUsuarioRemoto(idUsuario, senha);
        } else {
            validarDispositivo(idDispositivo);
            validarUsuario(idUsuario);
            updateMessageTask(task, getContext().getString(R.string.INAPP_I003));
            autenticarUsuarioLocal(idUsuario, senha);
        }

        // Done before the permission check, so the current user is already set in preferences when
        // the data import runs.
        registerValidUser(idUsuario);

        // When the user has no active PERMISSAO_USUARIO row locally, the common data import runs
        // before the user record is updated.
        if (!usuarioPossuiPermissoes(idUsuario)) {
            updateMessageTask(task, getContext().getString(R.string.INAPP_I004));
            ImportarDadosComunsController importController = new ImportarDadosComunsController(getContext());
            importController.sincronizar();
        }

        // Grava o usuario atual e a opcao de efetuar login automatico.
        atualizarUsuario(idUsuario, senha, entrarAutomaticamente);
    }

    /**
     * The comparison only succeeds when encrypting the entered password yields exactly the stored
     * string; an unknown or inactive user, a null stored password and a mismatch all give the same
     * E005 message.
     */
    public void autenticarUsuarioLocal(String usuario, String senha) throws AppException {
        Usuario user = getUsuarioById(usuario.toLowerCase());
        String senhaEnc = CryptUtil.encrypt(senha);

        if (user == null || user.getSenha() == null || !user.getSenha().equals(senhaEnc)) {
            String message = this.getContext().getString(R.string.INAPP_E005);
            throw new AppException(message);
        }
    }

    /**
     * The outcome is decided by the server response; a response without success becomes an
     * AppException carrying the server's message.
     */
    public void autenticarUsuarioRemoto(String idUsuario, String senha) throws AppException, CommunicationException {
        AutenticacaoRequest request = new AutenticacaoRequest();
        request.setConta(idUsuario);
        request.setSenha(senha);

        AutenticacaoResponse response = (AutenticacaoResponse) InAppCommunicationManager.getInstance().enviar(getContext(),
                                                                                                              request);

        if (!response.isSucesso()) {
            throw new AppException(response.getMessageInfo());
        }
    }

    /**
     * Both the column and the argument are lower-cased, so "ABC" and "abc" find the same row;
     * inactive users are never returned.
     */
    public Usuario getUsuarioById(String idUsuario) throws AppException {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * FROM ");
        sb.append("USUARIO ");
        sb.append("WHERE ");
        sb.append("FLG_ATIVO = 1 ");
        sb.append("AND lower(ID) = ? ");

        Usuario user = getDBHelper().querySingleResultObject(Usuario.class, sb.toString(), idUsuario.toLowerCase());
        return user;
    }

    public Dispositivo getDispositivoByNum(String numDispositivo) throws AppException {
        Dispositivo dispositivo = null;

        // When the logged-in id is usuario.aprovacao in any casing, a fixed active device built
        // from this device's id is returned without touching the database, and numDispositivo is
        // ignored.
        if ("usuario.aprovacao".equalsIgnoreCase(getCurrentIdUsuario())) {
            dispositivo = new Dispositivo();
            dispositivo.setId("AES-ELPA_99999");
            dispositivo.setNumeroDispositivo(DeviceInformationUtil.getInstance().getDeviceId(getContext()));
            dispositivo.setAtivo(true);
            dispositivo.setNome("Dispositivo para avaliação de stores");
        } else {
            StringBuilder sb = new StringBuilder();

            sb.append("SELECT * FROM ");
            sb.append("DISPOSITIVO ");
            sb.append("WHERE ");
            sb.append("FLG_ATIVO = 1 ");
            sb.append("AND NUM_DISPOSITIVO = ? ");

            dispositivo = getDBHelper().querySingleResultObject(Dispositivo.class, sb.toString(), numDispositivo);
        }

        return dispositivo;
    }

    /**
     * The whole update runs in one transaction; endTransaction in the finally block closes it on
     * every path, and the early return for a user missing from the local table skips
     * commitTransaction.
     */
    public void atualizarUsuario(String idUsuario, String senha, boolean entrarAutomaticamente) throws AppException {
        try {
            beginTransaction();

            Usuario user = this.getUsuarioById(idUsuario);
            if (user == null) {
                return;
            }

            String senhaEnc = null;
            // A null password leaves the stored one untouched, because only a non-null encrypted
            // value is compared and assigned.
            if (senha != null) {
                senhaEnc = CryptUtil.encrypt(senha);
            }

            // Writes only when something changed: no stored password, a different encrypted
            // password, or an auto-login flag that is unset or differs from the requested one;
            // otherwise the transaction commits with no writes.
            if (user.getSenha() == null || (senhaEnc != null && !user.getSenha().equals(senhaEnc))
                    || user.getEntrarAutomaticamente() == null
                    || user.getEntrarAutomaticamente().booleanValue() != entrarAutomaticamente) {

                if (senhaEnc != null) {
                    user.setSenha(senhaEnc);
                }

                // Before flagging this user, the current auto-login user, if any, has its flag
                // cleared and is updated.
                if (entrarAutomaticamente) {
                    Usuario old = getUsuarioEntrarAutomaticamente();
                    if(old != null){
                        old.setEntrarAutomaticamente(false);
                        getDBHelper().update(old);
                    }
                }

                user.setEntrarAutomaticamente(entrarAutomaticamente);
                prepararObjetoAuditoria(user);
                getDBHelper().persist(user);
            }

            commitTransaction();
        } finally {
            endTransaction();
        }
    }

    public void atualizarRegistroPush(String numRegistroPush) throws AppException {
        try {
            // The static cache is set before the transaction begins, so it holds the new number
            // even when no device row is found to persist it.
            currentRegistroPush = numRegistroPush;
            beginTransaction();

            String idDispositivo = DeviceInformationUtil.getInstance().getDeviceId(getContext());
            Dispositivo dispositivo = this.getDispositivoByNum(idDispositivo);

            if (dispositivo != null) {
                dispositivo.setNumeroRegistroPush(numRegistroPush);
                dispositivo.setDataAlteracao(new Date());
                // getCurrentIdUsuario falls back to SYSTEM, so the changing user is SYSTEM when
                // nobody is logged in.
                if(this.getCurrentIdUsuario()!=null){
                    dispositivo.setUsuarioAlteracao(this.getCurrentIdUsuario());
                }
                getDBHelper().persist(dispositivo);
            }

            commitTransaction();
        } finally {
            endTransaction();
        }
    }
    
    /**
     * Loads from the device row only while the cache is null; if no row exists the cache stays
     * null and the next call queries again.
     */
    public static String getCurrentRegistroPush(Context context) throws AppException{
        if(currentRegistroPush == null){
            String idDispositivo = DeviceInformationUtil.getInstance().getDeviceId(context);
            AutenticacaoUsuarioController controller = new AutenticacaoUsuarioController(context);
            Dispositivo dispositivo = controller.getDispositivoByNum(idDispositivo);
            if(dispositivo != null){
                currentRegistroPush = dispositivo.getNumeroRegistroPush();
            }
        }
        return currentRegistroPush;
    }

    /**
     * Only an explicitly deactivated device row blocks login with E004; a device missing from the
     * table passes.
     */
    public void validarDispositivo(String numDispositivo) throws AppException {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT COUNT(*) FROM ");
        sb.append("DISPOSITIVO ");
        sb.append("WHERE ");
        sb.append("FLG_ATIVO = 0 ");
        sb.append("AND NUM_DISPOSITIVO = ? ");

        Integer qtd = getDBHelper().querySingleResultObject(Integer.class, sb.toString(), numDispositivo);
        if (qtd > 0) {
            String message = this.getContext().getString(R.string.INAPP_E004);
            throw new AppException(message);
        }
    }

    /**
     * Only an inactive row whose id matches case-insensitively throws, and it reuses E005, so a
     * deactivated user gets the same message as a wrong password.
     */
    public void validarUsuario(String idUsuario) throws AppException {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT COUNT(*) FROM ");
        sb.append("USUARIO ");
        sb.append("WHERE ");
        sb.append("FLG_ATIVO = 0 ");
        sb.append("AND lower(id) = ? ");

        Integer qtd = getDBHelper().querySingleResultObject(Integer.class, sb.toString(), idUsuario.toLowerCase());
        if (qtd > 0) {
            String message = this.getContext().getString(R.string.INAPP_E005);
            throw new AppException(message);
        }
    }

    /**
     * Compares ID_USUARIO exactly, without lower-casing, so the id must match the stored casing.
     */
    private boolean usuarioPossuiPermissoes(String idUsuario) throws AppException {
        String sql = TextUtil.join("\n", "select count(1)", "from PERMISSAO_USUARIO", "where ID_USUARIO = ?", "AND FLG_ATIVO = 1");
        Integer count = (Integer) getDBHelper().querySingleResult(new Class[] { Integer.class }, sql, idUsuario)[0];
        return count > 0;
    }

    /**
     * Counts all rows, inactive users included, so any local user record makes this true.
     */
    public boolean existsUsuarios() throws AppException {
        StringBuilder sb = new StringBuilder();

        sb.append("SELECT COUNT(*) FROM ");
        sb.append("USUARIO ");

        Integer qtd = getDBHelper().querySingleResultObject(Integer.class, sb.toString());

        return qtd > 0;
    }

    public Usuario getUsuarioEntrarAutomaticamente() throws AppException {
        Usuario user = null;
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ");
        sb.append("USUARIO ");
        sb.append("WHERE ");
        sb.append("FLG_ATIVO = 1 ");
        sb.append("AND FLG_ENTRAR_AUTOMATICAMENTE = 1 ");

        user = getDBHelper().querySingleResultObject(Usuario.class, sb.toString());

        return user;
    }

    /**
     * Checks the configured middleware URL against semicolon-separated domain lists in a fixed
     * order: a production match returns 0, otherwise the first homologation list gives INAPP_I005,
     * the second INAPP_I006, and no match gives INAPP_I007.
     */
    public int getResIdAmbiente() {
        String urlMiddleware = AppConfig.getInstance(context).getString("TARGET_URL_MIDDLEWARE", "");
        String urlMiddlewareHomologTec = AppConfig.getInstance(context).getString("LIST_DOMAIN_MIDDLEWARE_HOMOLOGACAO_TECLOGICA",
                                                                                  "");
        String urlMiddlewareHomologAes = AppConfig.getInstance(context).getString("LIST_DOMAIN_MIDDLEWARE_HOMOLOGACAO_AESSUL",
                                                                                  "");
        String urlMiddlewareProducaoAes = AppConfig.getInstance(context).getString("LIST_DOMAIN_MIDDLEWARE_PRODUCAO_AESSUL",
                                                                                   "");

        return isAmbiente(urlMiddlewareProducaoAes, urlMiddleware) ? 0 : isAmbiente(urlMiddlewareHomologTec, urlMiddleware) ? R.string.INAPP_I005
                : isAmbiente(urlMiddlewareHomologAes, urlMiddleware) ? R.string.INAPP_I006 : R.string.INAPP_I007;
    }

    /**
     * True on the first domain found anywhere in the URL: with "hostA;hostB" and a URL containing
     * hostB, the split yields two entries and the second matches; matching is by substring, not by
     * exact host.
     */
    private boolean isAmbiente(String listDomainHost, String url) {
        boolean result = false;
        String[] listDomain = listDomainHost.split(";");
        for (String domain : listDomain) {
            if (url.contains(domain)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
