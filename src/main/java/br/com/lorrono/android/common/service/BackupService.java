/*
 * On each alarm-driven run, backs up through BackupController and books the next run 30 minutes
 * later. It then asks the other background services to check for overrun waits, so this periodic
 * run also nudges stalled services.
 */
package br.com.lorrono.android.common.service;

import br.com.lorrono.android.common.controller.BackupController;

public class BackupService extends AbstractAlarmService {

	public static BackupService instance; 
	private long serviceInterval = 30*60*1000; // Tempo entre as execuções; 30 minutos
	
	public BackupService() {
		// Set only by the constructor, so getInstance returns null until the system creates the
		// service.
		instance = this;
	}
	
	public static BackupService getInstance() {
		return instance;
	}	
	
	@Override
	public void execute() {
		try {
			getLog().info("Inicio do service de Backup");
			BackupController backupController = new BackupController(this);
			backupController.backup();
			getLog().info("Fim do service de Backup");
		
			// Reached only if backup returns normally. If backup throws, no further alarm is
			// booked by this run.
			this.waitService(serviceInterval);
			if (KeepAliveService.getInstance() != null) {
				KeepAliveService.getInstance().notifyServiceInternal();
			}
			
			if (CommandSenderService.getInstance() != null) {
				CommandSenderService.getInstance().notifyServiceInternal();
			}
			
			if (CommandReceiverService.getInstance() != null) {
				CommandReceiverService.getInstance().notifyServiceInternal();
			}			
		} catch (Exception e) {
			getLog().error("Ocorreu um erro no processo de backup", e);
		}
	}
	
	@Override
	public int getRequestCodePendingIntent() {
		return 10002;
	}
	
}
