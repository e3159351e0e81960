/*
 * Sends server requests through the base CommunicationManager, accepting only AbstractInAppRequest
 * subclasses and rejecting anything else with an AppException. Before delegating, each send method
 * stamps the request with the device id and the current push registration. The synchronous enviar
 * also records the last-sync dates of the request and of the response in StatisticManager, which
 * the asynchronous variants do not. One lazily created instance is shared through getInstance.
 */
package br.com.lorrono.android.aesapp.communication;

import android.content.Context;

import br.com.lorrono.android.aesapp.controller.AutenticacaoUsuarioController;
import br.com.lorrono.android.common.communication.manager.CommunicationManager;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.stats.EnumStatisticValue;
import br.com.lorrono.android.common.stats.StatisticManager;
import br.com.lorrono.android.common.util.DeviceInformationUtil;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.AbstractInAppRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.AbstractInAppResponse;

public class InAppCommunicationManager extends CommunicationManager{

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static InAppCommunicationManager instance;

    public static InAppCommunicationManager getInstance(){
        if (instance == null){
            instance = new InAppCommunicationManager();
        }
        return instance;
    }

    public SaosResponseIntf enviar(Context context, SaosRequestIntf request) throws CommunicationException, AppException{
       // The type check runs before any stamping, so a rejected request is left unchanged.
       if (!(request instanceof  AbstractInAppRequest)){
           throw new AppException("Tipo de requisição inválido, super classe deve ser do tipo AbstractInAppRequest");
       }
       AbstractInAppRequest inAppRequest = (AbstractInAppRequest)request;
       // The setters change the caller's own request object, so the device and push values remain
       // on it after the call.
       inAppRequest.setNumDispositivo(DeviceInformationUtil.getInstance().getDeviceId(context));
       inAppRequest.setNumRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(context));

       // If the base send throws, the exception propagates and neither statistic below is updated.
       SaosResponseIntf response = super.enviar(context, inAppRequest);

        // The sender date is read from the request whatever response comes back.
        StatisticManager.getInstance().putValue(EnumStatisticValue.DATE_LAST_SYNC_SENDER, inAppRequest.getDataUltimoSincronismo());
        // A null response or a response of any other type fails this instanceof check, so only the
        // sender date is recorded.
        if (response instanceof  AbstractInAppResponse){
            AbstractInAppResponse inAppResponse = (AbstractInAppResponse)response;
            StatisticManager.getInstance().putValue(EnumStatisticValue.DATE_LAST_SYNC_RECEIVER, inAppResponse.getDataUltimoSincronismo());
        }

       return response;
    }

    /**
     * The request is only stamped and queued with the given priority. Nothing is returned and no
     * sync statistics are written.
     */
    public void enviarAssincrono(Context context, SaosRequestIntf request, byte prioridade) throws Exception{
        if (!(request instanceof  AbstractInAppRequest)){
            throw new AppException("Tipo de requisição inválido, super classe deve ser do tipo AbstractInAppRequest");
        }
        AbstractInAppRequest inAppRequest = (AbstractInAppRequest)request;
        inAppRequest.setNumDispositivo(DeviceInformationUtil.getInstance().getDeviceId(context));
        inAppRequest.setNumRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(context));
        super.enviarAssincrono(context, inAppRequest, prioridade);
    }

    /**
     * The same as the previous overload, but it also forwards meioComunicacao to the base class.
     */
    public void enviarAssincrono(Context context, SaosRequestIntf request, byte meioComunicacao, byte prioridade) throws Exception{
        if (!(request instanceof  AbstractInAppRequest)){
            throw new AppException("Tipo de requisição inválido, super classe deve ser do tipo AbstractInAppRequest");
        }
        AbstractInAppRequest inAppRequest = (AbstractInAppRequest)request;
        inAppRequest.setNumDispositivo(DeviceInformationUtil.getInstance().getDeviceId(context));
        inAppRequest.setNumRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(context));
        super.enviarAssincrono(context, inAppRequest, meioComunicacao, prioridade);
    }

    /**
     * Stamps the request in the same way and then delegates to the base atomic send with the given
     * priority.
     */
    public void enviarAssincronoAtomic(Context context, SaosRequestIntf request, byte prioridade) throws Exception {
        if (!(request instanceof  AbstractInAppRequest)){
            throw new AppException("Tipo de requisição inválido, super classe deve ser do tipo AbstractInAppRequest");
        }
        AbstractInAppRequest inAppRequest = (AbstractInAppRequest)request;
        inAppRequest.setNumDispositivo(DeviceInformationUtil.getInstance().getDeviceId(context));
        inAppRequest.setNumRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(context));
        super.enviarAssincronoAtomic(context, inAppRequest, prioridade);
    }
}
