/*
 * Downloads the shared reference data (modules, companies, parameters, users, devices,
 * functionality, permissions and notifications) and writes it into the local database in a single
 * transaction. sincronizar sends the last sync date for the GERAL module and the user's id, then
 * passes the reply to importar. importar persists each list in a fixed order, keeping selected
 * locally owned fields from the existing rows. It then deletes old read notifications and advances
 * the GERAL sync date. Import time is recorded as a statistic whether the import succeeds or
 * fails.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.communication.InAppCommunicationManager;
import br.com.lorrono.android.aesapp.exceptions.ImportEntityException;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.stats.EnumStatisticValue;
import br.com.lorrono.android.common.stats.StatisticManager;
import br.com.lorrono.android.common.util.DateTimeUtil;
import br.com.lorrono.android.common.util.DeviceInformationUtil;
import br.com.lorrono.android.common.util.ExceptionTools;
import br.com.lorrono.comercial.client.commons.serialization.BaseModel;
import br.com.lorrono.comercial.client.saos.entity.inapp.Dispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.Modulo;
import br.com.lorrono.comercial.client.saos.entity.inapp.NotificacaoDispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.Usuario;
import br.com.lorrono.comercial.client.saos.enumeration.EnumModulo;
import br.com.lorrono.comercial.client.saos.enumeration.EnumParametroSistema;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.SaosResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoDadosComunsRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.DisponibilizacaoDadosComunsResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ImportarDadosComunsController extends AbstractImportacaoDadosController {

	public ImportarDadosComunsController(Context context) {
		super(context);
	}

	@Override
	public int getResMessageImportEntity() {
		return R.string.INAPP_E001;
	}
	
	@Override
	public void importar(SaosResponse response) throws ImportEntityException {
		DisponibilizacaoDadosComunsResponse responseDados;
		long timeIni = System.currentTimeMillis();
		
		try {
			responseDados = (DisponibilizacaoDadosComunsResponse) response;
			
			beginTransaction();
			getLog().info("Iniciando transação.");
      
			importarModulo(responseDados.getModulos());
			importar(responseDados.getEmpresas());
			importar(responseDados.getParametros());
			importarUsuarios(responseDados.getUsuarios());
			importarDispositivos(responseDados.getDispositivos());
			importar(responseDados.getFuncionalidade());
			importar(responseDados.getPermissoes());
			importarNotificacao(responseDados.getNotificacoes());
			limparNotificacoes();

			updateDataUltimoSincronismo(EnumModulo.GERAL, responseDados.getDataUltimoSincronismo(), getUserId());
			
			commitTransaction();
			
			getLog().info("Commit transação.");
		} catch (ImportEntityException ie) {
			getLog().info("Rollback transação.");
			
			throw ie;
		} catch (Exception e) {
			getLog().info("Rollback transação.");
			
			Throwable 	cause 	= ExceptionTools.getRootCause(e);
			String 		msg 	= getContext().getString(R.string.INAPP_E002, cause.getMessage());
			
			throw new ImportEntityException(msg, e);
		} finally {
			// If endTransaction throws, that exception replaces any exception already propagating
			// from the try block. The inner finally still records the elapsed time.
			try {
				endTransaction();
				getLog().info("Fim transação.");
			} catch (Exception e) {
				Throwable 	cause 	= ExceptionTools.getRootCause(e);
				String 		msg 	= getContext().getString(R.string.INAPP_E002, cause.getMessage());
				
				throw new ImportEntityException(msg, e);
			} finally {
				long timeFim = System.currentTimeMillis();
				StatisticManager.getInstance().putValue(EnumStatisticValue.TIME_IMPORT, (timeFim - timeIni)); 
			}
		}		
	}
	
	/**
	 * Upserts the modules. The incoming record takes over the locally stored ultimoSincronismo,
	 * because that value exists only on the device and persist would otherwise overwrite it. Only
	 * AppSQLException is turned into a per-record error. Other exceptions reach importar's generic
	 * handler.
	 */
	protected <T extends BaseModel> void importarModulo(List<Modulo> registros) throws Exception {
		Modulo	old = null;
		
		if (registros != null && !registros.isEmpty()) {
			for (Modulo registro : registros) {
				try {
					getLog().info("Importando " + registro.getClass().getName() + ": " + registro.toString());
					
					old = getDBHelper().findById(Modulo.class, registro.getId());
					
					if(old != null) {
						registro.setUltimoSincronismo(old.getUltimoSincronismo());
					}
					
					getDBHelper().persist(registro);
					
				} catch (AppSQLException se) {
					Throwable 	cause 	= ExceptionTools.getRootCause(se);
					String 		msg 	= getContext().getString(getResMessageImportEntity(), registro.toString(), cause.getMessage());
					
					throw new ImportEntityException(msg, se);
				}
			}
		}
	}

	@Override
	public void sincronizar() throws AppException, CommunicationException {
		DisponibilizacaoDadosComunsRequest request = new DisponibilizacaoDadosComunsRequest();
		DisponibilizacaoDadosComunsResponse response;
		
		request.setDataUltimoSincronismo(getDataUltimoSincronismo(EnumModulo.GERAL, getUserId()));
		request.setIdUsuario(getUserId());
		
		// Asks the server for icons of 72 density-independent pixels, converted to physical pixels
		// and truncated. For example, density 1.5 gives 108, density 2.0 gives 144 and density
		// 1.33 gives 95.
		float escala = this.getContext().getResources().getDisplayMetrics().density;
		int px = (int) (72 * escala);
		request.setDimensaoIcone(px);
		
		getLog().info("Início sincronização de informações comuns, data ultimo sincronismo " + request.getDataUltimoSincronismo());
		response = (DisponibilizacaoDadosComunsResponse) InAppCommunicationManager.getInstance().enviar(this.getContext(), request);
		getLog().info("Fim sincronização de informações comuns.");
		
		getLog().info("Início importação de informações");
		importar(response);
		getLog().info("Fim importação de informações comuns.");
		
	}

	/**
	 * Server records carry no password or auto-login preference. The stored password and
	 * auto-login choice are copied onto the incoming user, and a user never seen before gets
	 * auto-login off. The lookup is outside the try, so a failure there is reported with the
	 * generic message rather than the per-record one.
	 */
	private void importarUsuarios(List<Usuario> registros) throws Exception {
		Usuario usuarioDb;
		
		if(registros != null && !registros.isEmpty()) {
			for(Usuario registro : registros) {
				usuarioDb = getDBHelper().findById(Usuario.class, registro.getId());
				
				if(usuarioDb != null) {
					registro.setSenha(usuarioDb.getSenha());
					registro.setEntrarAutomaticamente(usuarioDb.getEntrarAutomaticamente());
				}
				else {
					registro.setEntrarAutomaticamente(false);
				}
				try {
					getLog().info("Importando " + registro.getClass().getName() + ": " + registro.toString());
					
					getDBHelper().persist(registro);
				} catch (AppSQLException se) {
					Throwable 	cause = ExceptionTools.getRootCause(se);
					String 		msg   = getContext().getString(getResMessageImportEntity(), registro.toString(), cause.getMessage());
					
					throw new ImportEntityException(msg, se);
				}
			}
		}
	}
	
	/**
	 * Keeps the local read date, so a notification already read on this device stays read after
	 * re-import.
	 */
	private void importarNotificacao(List<NotificacaoDispositivo> registros) throws Exception {
		NotificacaoDispositivo notificacaoDb;
		
		if(registros != null && !registros.isEmpty()) {
			for(NotificacaoDispositivo registro : registros) {
				
				notificacaoDb = getDBHelper().findById(NotificacaoDispositivo.class, registro.getId());
				
				
				if(notificacaoDb != null) {
					registro.setDataLeitura(notificacaoDb.getDataLeitura());
					
				}
				
				try {
					getLog().info("Importando " + registro.getClass().getName() + ": " + registro.toString());
					getDBHelper().persist(registro);
					
				} catch (AppSQLException se) {
					Throwable 	cause = ExceptionTools.getRootCause(se);
					String 		msg   = getContext().getString(getResMessageImportEntity(), registro.toString(), cause.getMessage());
					
					throw new ImportEntityException(msg, se);
				}
			}
		}
	}
	
	/**
	 * This device keeps the current push registration number. Every other device keeps the one
	 * already stored, or none if it is new.
	 */
	private void importarDispositivos(List<Dispositivo> registros) throws Exception {
		if(registros != null && !registros.isEmpty()) {
			new AutenticacaoUsuarioController(getContext());
			String deviceId = getDeviceId(); 
			
			for(Dispositivo registro : registros) {
				
				if(deviceId.equals(registro.getNumeroDispositivo())) {
					registro.setNumeroRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(getContext()));
				}
				else {
					Dispositivo dispositivoDb = getDBHelper().findById(Dispositivo.class, registro.getId());
					if(dispositivoDb != null) {
						registro.setNumeroRegistroPush(dispositivoDb.getNumeroRegistroPush());
					}
					// A record whose number is the literal DISPOSITIVO-APROVACAO is stored under
					// this device's own id, as read from DeviceInformationUtil.
					if(registro.getNumeroDispositivo().equals("DISPOSITIVO-APROVACAO")) {
						registro.setNumeroDispositivo(DeviceInformationUtil.getInstance().getDeviceId(getContext()));
					}
				}
				
				try {
					getLog().info("Importando " + registro.getClass().getName() + ": " + registro.toString());
					
					getDBHelper().persist(registro);
					
				} catch (AppSQLException se) {
					Throwable 	cause = ExceptionTools.getRootCause(se);
					String 		msg   = getContext().getString(getResMessageImportEntity(), registro.toString(), cause.getMessage());
					
					throw new ImportEntityException(msg, se);
				}
			}
		}
	}
	
	/**
	 * Runs after the notifications are imported, inside the same transaction. The validity
	 * parameter is unboxed when negated, and it moves today back by that many days; 30 gives a
	 * cutoff of now minus 30 days. Only rows with a read date that were sent before the cutoff are
	 * deleted.
	 */
	private void limparNotificacoes() throws Exception {
		ParametrosSistemaController parametrosSistemaController = new ParametrosSistemaController(getContext());
		
		Integer numDiasValidade = parametrosSistemaController.getInteger(EnumParametroSistema.NOTIFICACAO_NUMERO_DIAS_VALIDADE,null);
		
		Date maxData = DateTimeUtil.addDate(new Date(), Calendar.DATE, -numDiasValidade);
		
		String sql = "DELETE FROM NOTIFICACAO_DISPOSITIVO WHERE DAT_LEITURA IS NOT NULL AND DAT_ENVIO < ?"; 
				
		// The cutoff is bound as the text form of its epoch milliseconds.
		int qtdNotificacoes = getDBHelper().execute(sql, "" + maxData.getTime());
		getLog().info("Foram escluídas " + qtdNotificacoes + " Notificações não lidas e com data de envio menor que " + maxData.toString());
		
	}
}
