/*
 * Records on the device the result of a team action (reserve, follow, both, or cancelling each)
 * that the server has accepted. exportarInformacaoEquipe builds a request from this object's
 * company, team and action fields plus the current device, user and push registration, and sends
 * it. It then applies the reply to the stored team inside a local transaction. Callers must set
 * idEquipe and acao before exporting. The local team is only changed after the server call
 * returns, so a failed send leaves the database untouched.
 */
package br.com.lorrono.android.aesapp.controller;

import android.content.Context;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.communication.InAppCommunicationManager;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.CommunicationException;
import br.com.lorrono.android.common.util.ExceptionTools;
import br.com.lorrono.comercial.client.saos.entity.inapp.Dispositivo;
import br.com.lorrono.comercial.client.saos.entity.inapp.Equipe;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.RecebimentoLocalizacaoEquipeRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.inapp.RecebimentoLocalizacaoEquipeResponse;

public class ExportarDadosEquipeController extends AbstractInAppController {

	private String  idEmpresa;
	private String  idEquipe;
	private Integer acao;
	
	public ExportarDadosEquipeController(Context context) {
		super(context);
	}

	@Override
	protected AbstractDBHelper createDBHelper() {
		return AppDBHelper.getInstance(getContext());
	}
	
	/**
	 * The send happens outside any transaction, and tratarRetornoEquipe opens its own, so a
	 * CommunicationException from enviar propagates before anything local is written.
	 */
	public void exportarInformacaoEquipe() throws AppException, CommunicationException {
		
		RecebimentoLocalizacaoEquipeRequest		request	= getRequest();
		RecebimentoLocalizacaoEquipeResponse	response;
		
		response = (RecebimentoLocalizacaoEquipeResponse) InAppCommunicationManager.getInstance().enviar(this.getContext(), request);
				
		tratarRetornoEquipe(response);
				
		getLog().info("Fim da exportação de informações de equipe.");
	}
	
	/**
	 * Looks up this device's server id by its device number and the stored team's legacy id, so
	 * the device record and the team selected by idEquipe must already exist locally.
	 * dataUltimoSincronismo is sent as null on purpose for this call.
	 */
	private RecebimentoLocalizacaoEquipeRequest getRequest() throws AppException {

		AutenticacaoUsuarioController	autController     = new AutenticacaoUsuarioController(this.context);
        Dispositivo						dispositivo		  = autController.getDispositivoByNum(getDeviceId());
		String 							idDispositivo	  = dispositivo.getId();
		String 							idUsuario         = getUserId();
		RecebimentoLocalizacaoEquipeRequest request;
		
		request = new RecebimentoLocalizacaoEquipeRequest();
		request.setIdDispositivo(idDispositivo);
		request.setIdUsuario(idUsuario);
		request.setIdEmpresa(getIdEmpresa());
		request.setDataUltimoSincronismo(null);
		request.setNumRegistroPush(AutenticacaoUsuarioController.getCurrentRegistroPush(getContext()));
		request.setIdEquipeLegado(new EquipeController(getContext()).getEquipe(getIdEquipe()).getIdLegado());
		request.setAcao(getAcao());
		
		return request;
	}
	
	
	/**
	 * Loads the team, changes its reservation and follow-up fields according to acao, saves it and
	 * commits, all in one transaction. Any exception, including one thrown by a handler or by
	 * salvarEquipe, is wrapped in an AppException whose INAPP_E012 message carries the root
	 * cause's text. endTransaction runs in every case, and the commit is skipped on failure.
	 */
	private void tratarRetornoEquipe(RecebimentoLocalizacaoEquipeResponse response) throws AppException {
		Equipe						equipe;
		EquipeController 			controller;
		
		try {
			beginTransaction();
			
			controller = getEquipeController();
			
			equipe = controller.getEquipe(getIdEquipe());
			
			// acao is unboxed here, so an unset value throws inside the try and surfaces as the
			// wrapped AppException. Values 0–2 set state using dates from the response, and 3–5
			// clear it. Any other value leaves the team unchanged, but it is still saved.
			switch (this.getAcao()) {
			
				case 0:
					tratarRetornoEquipeReserva(equipe, response);
					break;
					
				case 1:
					tratarRetornoEquipeAcompanhamento(equipe, response);
					break;
					
				case 2:
					tratarRetornoEquipeReservaAcompanhamento(equipe, response);
					break;
					
				case 3:
					tratarRetornoEquipeCancelarReserva(equipe);
					break;
					
				case 4:
					tratarRetornoEquipeCancelarAcompanhamento(equipe);						
					break;
					
				case 5:
					tratarRetornoEquipeCancelarReservaAcompanhamento(equipe);							
					break;
					
				default:
					break;
				
			}
			
			controller.salvarEquipe(equipe);
			
			commitTransaction();
			
		} catch (Exception e) {
			
			Throwable 	cause 	 = ExceptionTools.getRootCause(e);
			String      message  = getContext().getString(R.string.INAPP_E012, cause.getMessage());
			
			throw new AppException(message, e);
			
		} finally {
			endTransaction();
		}
	}

	/**
	 * The reservation and follow-up fields are disjoint, so the order of these two calls does not
	 * affect the result.
	 */
	private void tratarRetornoEquipeReservaAcompanhamento(Equipe equipe,
			RecebimentoLocalizacaoEquipeResponse response) throws AppException {
		tratarRetornoEquipeReserva(equipe, response);
		tratarRetornoEquipeAcompanhamento(equipe, response);
	}

	private void tratarRetornoEquipeAcompanhamento(Equipe equipe,
			RecebimentoLocalizacaoEquipeResponse response) throws AppException {
		equipe.setDataAcompanhamento(response.getDataAcompanhamento());
		equipe.setEmAcompanhamento(true);
	}

	private void tratarRetornoEquipeReserva(Equipe equipe,
			RecebimentoLocalizacaoEquipeResponse response) throws AppException {
		// Marks the team as reserved by this device and user, using the reservation date the
		// server returned rather than the local clock.
		equipe.setIdDispositivoReserva(new AutenticacaoUsuarioController(this.context).getDispositivoByNum(getDeviceId()).getId());
		equipe.setIdUsuarioReserva(getUserId());
		equipe.setDataReserva(response.getDataReserva());
		equipe.setReservada(true);
	}


	/**
	 * Clears both groups of fields, the counterpart of action 2. It needs no response data.
	 */
	private void tratarRetornoEquipeCancelarReservaAcompanhamento(Equipe equipe)
			throws AppException {
		tratarRetornoEquipeCancelarReserva(equipe);
		tratarRetornoEquipeCancelarAcompanhamento(equipe);
	}

	private void tratarRetornoEquipeCancelarAcompanhamento(Equipe equipe)
			throws AppException {
		equipe.setDataAcompanhamento(null);
		equipe.setEmAcompanhamento(false);
	}

	private void tratarRetornoEquipeCancelarReserva(Equipe equipe)
			throws AppException {
		// All three reservation fields are nulled together with the flag, so a cancelled team
		// keeps no trace of the previous holder.
		equipe.setIdDispositivoReserva(null);
		equipe.setIdUsuarioReserva(null);
		equipe.setDataReserva(null);
		equipe.setReservada(false);
	}

	private EquipeController getEquipeController() {
		return new EquipeController(this.getContext());
	}

	public String getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(String idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public String getIdEquipe() {
		return idEquipe;
	}

	public void setIdEquipe(String idEquipe) {
		this.idEquipe = idEquipe;
	}

	public Integer getAcao() {
		return acao;
	}

	public void setAcao(Integer acao) {
		this.acao = acao;
	}
}
