/*
 * Downloads the items of one matrix topic from the server and stores them locally inside a
 * database transaction. sincronizar builds a request from the topic given to setMatrizTopico plus
 * the device, user and push registration, sends it, and passes the response to importar. importar
 * attaches the matrix given to setMatriz to the received topic before storing it. setMatrizTopico
 * must be called before sincronizar. Every importar call records its elapsed time and imported
 * count as statistics, whether it succeeds or fails.
 */
package br.com.lorrono.android.aesapp.activity.matriz;

import android.content.Context;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.communication.InAppCommunicationManager;
import br.com.lorrono.android.aesapp.controller.AutenticacaoUsuarioController;
import br.com.lorrono.android.aesapp.exceptions.ImportEntityException;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.stats.EnumStatisticValue;
import br.com.lorrono.android.common.stats.StatisticManager;
import br.com.lorrono.android.common.util.ExceptionTools;
import br.com.lorrono.comercial.client.saos.entity.inapp.Dispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.Matriz;
import br.com.lorrono.comercial.client.saos.entity.inapp.MatrizTopico;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.SincroMatrizItemServerRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.SincroMatrizItemServerResponse;

public class ImportarTopicoController extends AbstractImportacaoMatrizDados {

    private MatrizTopico mMatrizTopico;
    private Matriz matriz;

    public ImportarTopicoController(Context context) {
        super(context);
    }

    @Override
    protected AppDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    @Override
    public void sincronizar() throws AppException, CommunicationException {
        AutenticacaoUsuarioController autController = new AutenticacaoUsuarioController(context);

        // The device record is looked up by this device's number, and its id, not the raw number,
        // is what the request carries as its device number.
        Dispositivo dispositivo = autController.getDispositivoByNum(getDeviceId());
        String idDispositivo = dispositivo.getId();
        String idUsuario = getUserId();

        SincroMatrizItemServerRequest sincroMatrizItemServerRequest = new SincroMatrizItemServerRequest();
        sincroMatrizItemServerRequest.setIdTopico(mMatrizTopico.getId());
        // The topic's own update date is sent as the last synchronization date.
        sincroMatrizItemServerRequest.setDataUltimoSincronismo(mMatrizTopico.getDataAtualizacao());
        sincroMatrizItemServerRequest.setNumDispositivo(idDispositivo);
        sincroMatrizItemServerRequest.setIdUsuario(idUsuario);
        sincroMatrizItemServerRequest.setNumRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(getContext()));

        // The cast assumes the reply to this request type is a SincroMatrizItemServerResponse; any
        // other type throws ClassCastException.
        SincroMatrizItemServerResponse response = (SincroMatrizItemServerResponse) InAppCommunicationManager.getInstance().enviar(getContext(), sincroMatrizItemServerRequest);

        importar(response);
    }

    @Override
    public void importar(SaosResponse saosResponse) throws ImportEntityException {
        long timeIni = System.currentTimeMillis();
        int qtdImport = 0;
        try {
            beginTransaction();
            SincroMatrizItemServerResponse sincroMatrizItemServerResponse = (SincroMatrizItemServerResponse) saosResponse;

            // A response with no topic, or a topic whose item list fails listNotNullEmpty, still
            // commits the empty transaction and leaves qtdImport at 0.
            if (sincroMatrizItemServerResponse.getMatrizTopico() != null) {
                MatrizTopico matrizTopico = sincroMatrizItemServerResponse.getMatrizTopico();
                if(listNotNullEmpty(matrizTopico.getListaMatrizItem())) {
                    // If setMatriz was never called, the received topic is linked to null here.
                    matrizTopico.setMatriz(matriz);
                    // importarMatrizTopico takes the running count and returns the updated one.
                    qtdImport = importarMatrizTopico(qtdImport, matrizTopico);
                }
            }
            commitTransaction();
        }catch(ImportEntityException e){
            throw e;
        } catch (Exception e) {
            // Any other failure is wrapped, with the root cause's message formatted into
            // INAPP_E022.
            Throwable cause = ExceptionTools.getRootCause(e);
            String message = getContext().getString(R.string.INAPP_E022, cause.getMessage());

            throw new ImportEntityException(message, e);
        } finally {
            // endTransaction runs on every path; if it fails, its exception replaces any exception
            // already thrown from the try block.
            try {
                endTransaction();
            } catch (Exception e) {
                Throwable cause = ExceptionTools.getRootCause(e);
                String message = getContext().getString(R.string.INAPP_E022, cause.getMessage());
                throw new ImportEntityException(message, e);
            } finally {
                // Statistics are written even after a failure; qtdImport is still 0 if the failure
                // came before importarMatrizTopico returned.
                long timeFim = System.currentTimeMillis();
                StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_IMPORT, timeFim - timeIni);
                StatisticManager.getInstance().putValue(EnumStatisticValue.QTD_IMPORT, qtdImport);
            }
        }
    }

    @Override
    public int getResMessageImportEntity() {
        return R.string.INAPP_E023;
    }

    public void setMatrizTopico(MatrizTopico matrizTopico) {
        mMatrizTopico = matrizTopico;
    }

    public void setMatriz(Matriz matriz) {
        this.matriz = matriz;
    }
}
