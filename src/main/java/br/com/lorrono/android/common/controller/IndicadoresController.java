/*
 * Sends Android broadcasts under one fixed action, each carrying a request class name and a remove
 * flag, so receivers can refresh or drop the indicator for that class.
 */
package br.com.lorrono.android.common.controller;

import android.content.Context;
import android.content.Intent;

import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.comercial.client.communication.interfaces.SaosRequestIntf;

public class IndicadoresController extends AbstractController {
    
    public static final String PARAM_CLASS = "class";

    public static final String ACTION_UPDATE_INDICADORES = "br.com.lorrono.android.ais.business.commons.indicadores";

    public static final String PARAM_REMOVE = "remove";

    public IndicadoresController(Context context) {
        super(context);
    }

    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }
    
    /**
     * Every broadcast passes through here: the class name goes under PARAM_CLASS and the boolean
     * under PARAM_REMOVE.
     */
    public void sendBroadcastEvent(String cls, boolean removeIndicador) {
        Intent intent = new Intent(ACTION_UPDATE_INDICADORES);
        intent.putExtra(PARAM_CLASS, cls);
        intent.putExtra(PARAM_REMOVE, removeIndicador);
        getContext().sendBroadcast(intent);
    }

    /**
     * 
     * @param request request cuja classe identifica o indicador
     */
    public void sendBroadcastIndicador(SaosRequestIntf request) {
        sendBroadcastIndicador(request.getClass().getName());
    }

    /**
     * Sends false as the remove flag, so the indicator is updated, not removed.
     * CommunicationController calls this once for each pending request name.
     */
    public void sendBroadcastIndicador(String cls) {
        sendBroadcastEvent(cls, false);
    }

    /**
     * 
     * @param request request cuja classe identifica o indicador
     */
    public void sendBroadcastRemove(SaosRequestIntf request) {
        // The key is the runtime class name, so a subclass instance produces a different indicator
        // key than its parent class.
        sendBroadcastEvent(request.getClass().getName(), true);
    }


}
