/*
 * Base controller that gives subclasses audit stamping plus shortcuts to the device id and the
 * current user id, both resolved through the controller's context.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;

import br.com.lorrono.android.common.controller.AbstractController;
import br.com.lorrono.android.common.util.DeviceInformationUtil;
import br.com.lorrono.comercial.client.saos.entity.inapp.Auditoria;

import java.util.Date;

public abstract class AbstractInAppController extends AbstractController {

    public AbstractInAppController(Context ctx) {
        super(ctx);
    }

    /**
     * The creation fields are filled only while dataCriacao is null, so they are set once. The
     * alteration fields are overwritten on every call. On the first call both dates are the same
     * Date object and both users are the same id.
     */
    protected void prepararObjetoAuditoria(Auditoria objAuditoria){
        String idUsuario = AutenticacaoUsuarioController.getCurrentIdUsuario(getContext());
        Date dataAtual = new Date();
        if (objAuditoria.getDataCriacao() == null){
            objAuditoria.setDataCriacao(dataAtual);
            objAuditoria.setUsuarioCriacao(idUsuario);
        }
        objAuditoria.setDataAlteracao(dataAtual);
        objAuditoria.setUsuarioAlteracao(idUsuario);
    }

    protected String getDeviceId(){
        return DeviceInformationUtil.getInstance().getDeviceId(getContext());
    }

    protected String getUserId(){
        return AutenticacaoUsuarioController.getCurrentIdUsuario(getContext());
    }
}
