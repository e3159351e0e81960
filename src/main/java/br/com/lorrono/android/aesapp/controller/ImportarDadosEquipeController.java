/*
 * Fetches the teams, team types, activity types and activities around a given location and
 * replaces the local copies with them. Callers set longitude, latitude, idEmpresa and
 * numeroEquipe, then call sincronizar. That builds the request with the current device, user, push
 * registration, coverage distance and OPERACAO sync date. Once the reply arrives, the existing
 * team and activity rows are deleted in their own transaction, then importar writes the new data
 * and advances the sync date in a second transaction. Because the deletion commits first, a failed
 * import leaves those tables empty.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.communication.InAppCommunicationManager;
import br.com.lorrono.android.aesapp.exceptions.ImportEntityException;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.stats.EnumStatisticValue;
import br.com.lorrono.android.common.stats.StatisticManager;
import br.com.lorrono.android.common.util.ExceptionTools;
import br.com.lorrono.comercial.client.saos.entity.inapp.Dispositivo;
import br.com.lorrono.comercial.client.saos.enumeration.EnumModulo;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoLocalizacaoEquipeRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoLocalizacaoEquipeResponse;

public class ImportarDadosEquipeController extends AbstractImportacaoDadosController {

	private Double  longitude;	
	private Double  latitude;
	private String  idEmpresa;
	private Integer numeroEquipe;
	
	public ImportarDadosEquipeController(Context context) {
		super(context);
	}

	public String getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(String idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Integer getNumeroEquipe() {
		return numeroEquipe;
	}

	public void setNumeroEquipe(Integer numeroEquipe) {
		this.numeroEquipe = numeroEquipe;
	}

	@Override
	public int getResMessageImportEntity() {
		return R.string.INAPP_E009;
	}
	
	/**
	 * Activities are deleted before teams. VACUUM runs in the finally, after endTransaction,
	 * because SQLite cannot vacuum inside a transaction, and it runs even when a delete fails.
	 */
	public void limparDadosEquipe() throws AppException {
		try {
			beginTransaction();
			
			getDBHelper().execute("DELETE FROM ATIVIDADE");
			getDBHelper().execute("DELETE FROM EQUIPE");
			
			commitTransaction();
		} finally {
			endTransaction();
			getDBHelper().execute("VACUUM");
		}
	}
	
	/**
	 * Importa os registros baixados com o sincronismo no banco de dados.
	 * @param response
	 * @throws ImportEntityException
	 */
	@Override
	public void importar(SaosResponse response) throws ImportEntityException {
		DisponibilizacaoLocalizacaoEquipeResponse responseDados;
		long timeIni = System.currentTimeMillis();
		int qtdImport = 0;
		
		try {
			responseDados = (DisponibilizacaoLocalizacaoEquipeResponse) response;
			
			beginTransaction();
			getLog().info("Iniciando transa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo.");
			
			// Types are written before the teams and activities that refer to them. qtdImport adds
			// up the counts returned by the inherited list import.
			qtdImport += importar(responseDados.getTiposEquipe());
			qtdImport += importar(responseDados.getTiposAtividade());
			qtdImport += importar(responseDados.getEquipes());
			qtdImport += importar(responseDados.getAtividades());
			
			updateDataUltimoSincronismo(EnumModulo.OPERACAO, responseDados.getDataUltimoSincronismo(), getUserId());
			
			commitTransaction();
			getLog().info("Commit transa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo.");
		} catch (ImportEntityException ie) {
			getLog().info("Rollback transa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo.");
			
			throw ie;
		} catch (Exception e) {
			getLog().info("Rollback transa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo.");
			
			Throwable 	cause 	= ExceptionTools.getRootCause(e);
			String 		msg 	= getContext().getString(R.string.INAPP_E010, cause.getMessage());
			
			throw new ImportEntityException(msg, e);
		} finally {
			try {
				endTransaction();
				getLog().info("Fim transa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo.");
			} catch (Exception e) {
				Throwable 	cause 	= ExceptionTools.getRootCause(e);
				String 		msg 	= getContext().getString(R.string.INAPP_E010, cause.getMessage());
				
				throw new ImportEntityException(msg, e);
			} finally {
				// Both statistics are recorded even on failure. There QTD_IMPORT holds only the
				// records counted before the failing list.
				long timeFim = System.currentTimeMillis();
				StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_IMPORT, (timeFim - timeIni));
				StatisticManager.getInstance().putValue(EnumStatisticValue.QTD_IMPORT, qtdImport);
			}
		}		
	}
	
	
	@Override
	public void sincronizar() throws AppException, CommunicationException {
		DisponibilizacaoLocalizacaoEquipeRequest	request;
		DisponibilizacaoLocalizacaoEquipeResponse 	response;
		AutenticacaoUsuarioController	autController     = new AutenticacaoUsuarioController(this.context);
        Dispositivo						dispositivo		  = autController.getDispositivoByNum(getDeviceId());
		String 							idDispositivo	  = dispositivo.getId();
		String 							idUsuario         = getUserId();		
		
		request = new DisponibilizacaoLocalizacaoEquipeRequest();
		request.setLongitude(this.longitude);
		request.setLatitude(this.latitude);
		request.setIdDispositivo(idDispositivo);
		request.setIdEmpresa(this.idEmpresa);
		request.setIdUsuario(idUsuario);
		request.setNumeroEquipe(this.numeroEquipe);
        request.setNumRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(getContext()));
        // The search radius comes from the company's KM_ABRANGENCIA parameter, with 0 when it is
        // absent.
        request.setDistanciaMaxima( new ParametrosSistemaController(getContext())
        						   .getInteger(EnumParametroSistema.KM_ABRANGENCIA, this.idEmpresa, 0)
        						 );
		
		request.setDataUltimoSincronismo(getDataUltimoSincronismo(EnumModulo.OPERACAO, idUsuario));
		
		getLog().info("In\u00ef\u00bf\u00bdcio sincroniza\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo de informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdes de equipe (Opera\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo), data ultimo sincronismo " + request.getDataUltimoSincronismo());
		// The request is sent before anything local is cleared, so a communication failure leaves
		// the existing team data in place.
		response = (DisponibilizacaoLocalizacaoEquipeResponse) InAppCommunicationManager.getInstance().enviar(this.getContext(), request);
		getLog().info("Fim sincroniza\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo de informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdes de equipe.");
		
		getLog().info("In\u00ef\u00bf\u00bdcio da limpeza das informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdes de equipe");
		limparDadosEquipe();
		getLog().info("Fim da limpeza das informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdes de equipe");		
		
		getLog().info("In\u00ef\u00bf\u00bdcio importa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo de informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdes de equipe");
		importar(response);
		getLog().info("Fim importa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo de informa\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdes de equipe.");
	}
}
