/*
 * Fetches matrix updates for one company, feature and topic from the server and stores them
 * locally. Callers set the four fields through the setters before calling sincronizar. It builds
 * the request with device, user and push registration ids, sends it, passes the response to
 * importar, and then deletes stored matrix history for the company and feature. importar works in
 * one transaction: it first deletes the topics and items of every non-history matrix in the
 * response, then persists the whole tree through importarMatriz. Elapsed time and row count are
 * recorded as statistics.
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
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.SincroMatrizServerRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.SincroMatrizServerResponse;

import java.util.Date;

public class ImportarMatrizController extends AbstractImportacaoMatrizDados
{
	private String idFuncionalidade;
	private String idEmpresa;
	private Date dataAtualizacao;
	private String idTopico;

	
	public ImportarMatrizController(Context context) {
		super(context);
	}

	@Override
	protected AppDBHelper createDBHelper() {
		// Uses the shared AppDBHelper instance for this context.
		return AppDBHelper.getInstance(this.getContext());
		
	}
	
	/**
	 * Inicia a sincronizacao com o servidor.
	 * Cria a requisicao para o servidor, obtem a resposta e importa para a base
	 * local caso tenhamos uma nova versao da matriz do topico. 
	 * @throws AppException
	 * @throws CommunicationException 
	 */
	@Override
	public void sincronizar() throws AppException, CommunicationException 
	{
		AutenticacaoUsuarioController autController = new AutenticacaoUsuarioController(context); 
		// The device is looked up by its number, and its stored id is what the request carries as
		// the device number.
		Dispositivo dispositivo = autController.getDispositivoByNum(getDeviceId());
		String idDispositivo = dispositivo.getId();
		String idUsuario =  getUserId();
		
		SincroMatrizServerRequest sincroMatrizServerRequest = new SincroMatrizServerRequest();
		sincroMatrizServerRequest.setIdEmpresa(idEmpresa);
		sincroMatrizServerRequest.setIdFuncionalidade(idFuncionalidade);
		sincroMatrizServerRequest.setIdTopico(idTopico);
		// The fields are sent exactly as set; any setter not called leaves null in the request.
		sincroMatrizServerRequest.setDataAtualizacao(dataAtualizacao);
		sincroMatrizServerRequest.setIdUsuario(idUsuario);		
		sincroMatrizServerRequest.setNumDispositivo(idDispositivo);
		sincroMatrizServerRequest.setNumRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(getContext()));
		
		InAppCommunicationManager comunicationManager = InAppCommunicationManager.getInstance();
		// The reply is cast to SincroMatrizServerResponse, so enviar must answer this request with
		// that type.
		SincroMatrizServerResponse sincroMatrizServerResponse = (SincroMatrizServerResponse) comunicationManager.enviar(this.getContext(), sincroMatrizServerRequest);
		this.importar(sincroMatrizServerResponse);
		
		// History cleanup runs only after importar returns normally; if the import throws, nothing
		// is deleted here.
		mMatrizController.excluirDadosHistoricoMatriz(idEmpresa, idFuncionalidade);
	}
	
	/**
	 * Recebe a resposta do servidor e inicia a importacao para a base local
	 * caso tenhamos dados
	 * @param saosResponse Resposta genérica do servidor
	 * @throws ImportEntityException
	 */
	@Override
	public void importar(SaosResponse saosResponse) throws ImportEntityException 
	{		
		//Performance
		long timeIni = System.currentTimeMillis();
		// Assigned in the innermost finally, so a time is recorded even when the import fails.
		long timeFim = 0;
		int qtdImport = 0;		
		try
		{	
			// INICIO TRANSACAO
			beginTransaction();
			
			SincroMatrizServerResponse sincroMatrizResponse = (SincroMatrizServerResponse) saosResponse;
			
			// With a null or empty list, nothing is deleted, the transaction still commits, and
			// the count stays 0.
			if ( listNotNullEmpty(sincroMatrizResponse.getListaMatriz()) ){
				
				// 1. remover itens do topico quando a matriz não for historico
				for (Matriz m: sincroMatrizResponse.getListaMatriz()){
					// Current matrices have their old topics and items removed so the imported
					// tree replaces them. History matrices keep what they already have.
					if (!m.getIsHistorico()){
						this.excluirItensTopicosMatrizAtual(m.getId());	
					}
				}
	
				// All deletions finish before any insert. qtdImport is assigned only when this
				// call returns, so a failure partway through records 0.
				qtdImport = importarMatriz(qtdImport, sincroMatrizResponse.getListaMatriz());
			}

			
			// COMMIT TRANSACAO
			commitTransaction();
		}
		catch (ImportEntityException e)
		{
			// Rethrown unchanged, so an import error that already has its own message is not
			// wrapped again.
			throw e;
		}
		catch (Exception e)
		{
			Throwable causa = ExceptionTools.getRootCause(e);
			// Other failures are reported with the INAPP_E020 message filled with the root cause's
			// message.
			String message = this.getContext().getString(R.string.INAPP_E020, causa.getMessage());
			throw new ImportEntityException(message, e);
		}
		finally
		{
			try
			{	
				//FINALIZA TRANSACAO
				endTransaction();
			}
			catch (Exception e)
			{
				Throwable causa = ExceptionTools.getRootCause(e);
				String message = this.getContext().getString(R.string.INAPP_E020, causa.getMessage());
				// An exception from endTransaction replaces any exception already leaving the try
				// or catch blocks.
				throw new ImportEntityException(message, e);
			}
			finally
			{
				timeFim = System.currentTimeMillis();
				// Runs on success and failure alike, so every call records one time and one count.
				StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_IMPORT, (timeFim - timeIni));
				StatisticManager.getInstance().putValue(EnumStatisticValue.QTD_IMPORT, qtdImport);
			}
		}
	}
	

	/**
	 * 1. Exclui todos os itens do topico da matriz (mas q nao eh historico) 
	 * 2. Remove todos os topicos
	 * @throws Exception 
	 */
	public void excluirItensTopicosMatrizAtual(String idMatriz) throws Exception {
		// Items are deleted before topics, in that order, for the given matrix id.
		mMatrizController.excluirItens(idMatriz);
		mMatrizController.excluirTopicos(idMatriz);
	}
	
	
	@Override
	public int getResMessageImportEntity() {
		// Resource id of the message used for import errors.
		return R.string.INAPP_E021;
	}

	/**
	 * These setters must be called before sincronizar, because it reads the fields directly.
	 */
	public void setIdFuncionalidade(String idFuncionalidade) {
		this.idFuncionalidade = idFuncionalidade;
	}
	
	public void setIdEmpresa(String idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	
	public void setDataAtualizacao(Date dataAtualizacao) {
		this.dataAtualizacao = dataAtualizacao;
	}
	
	public void setIdTopico(String idTopico) {
		this.idTopico = idTopico;
	}
}
