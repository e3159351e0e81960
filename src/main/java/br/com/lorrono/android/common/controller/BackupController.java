/*
 * Copies the app's data folders (database, logs, configuration, transfer files, pictures) into a
 * backup directory, copies them back on restore, and zips the backup area into one file. Each
 * folder goes into a subfolder of FileUtil.getBackupDirectory(backDirName) named after the source
 * folder, so backup and restore find the same copy by that name. A backup first wipes the whole
 * backup directory, then copies or clears each folder. Restore copies only folders present in the
 * backup and never touches logs. The database helper is the shared AppDBHelper instance.
 */
package br.com.lorrono.android.common.controller;

import android.content.Context;

import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.util.FileUtil;
import br.com.lorrono.android.common.util.ZipUtil;

import java.io.File;

public class BackupController extends AbstractController {

	public static final String FILE_NAME_BACKUP = "backup.zip";
	
	public BackupController(Context context) {
		super(context);
	}

	@Override
	protected AbstractDBHelper createDBHelper() {
		return AppDBHelper.getInstance(getContext());
	}

	/**
	 * Full backup into the default backup directory (null name), with database and logs included.
	 */
	public void backup() throws Exception {
		backup(true,true);
	}
	
	public void backup(boolean enviarDatabase, boolean enviarLogs)	throws Exception {
		backup(null,enviarDatabase, enviarLogs);
	}
	
	/**
	 * Deletes this name's backup directory through FileUtil.delete when it exists; a missing
	 * directory is left as is.
	 */
	public void limparBackup(String backDireName)
			throws Exception {
		File backupDirectory = FileUtil.getBackupDirectory(backDireName);
		if (backupDirectory.exists()) {
			FileUtil.delete(backupDirectory);
		}
		
		
	}
	
	/**
	 * The directory is wiped first, so every copy below starts from an empty target. Configs,
	 * transfer files and pictures are always copied, while database and logs follow the two flags.
	 */
	public void backup(String backDirName, boolean enviarDatabase, boolean enviarLogs)
			throws Exception {
		
		limparBackup(backDirName);
		
		if(enviarLogs){
			copyLogs(backDirName,false);
		}else{
			cleanLogs(backDirName);
		}
		if(enviarDatabase){
			copyDatabase(backDirName,false);
		}else{
			cleanDatabase(backDirName);
		}
		
		copyConfigs(backDirName,false);
		copyTransferFiles(backDirName,false);
		copyPictures(backDirName,false);
	}

	private void cleanLogs(String backDirName) throws AppException {
		cleanFiles(backDirName,FileUtil.getLogsDirectory());
		
	}

	

	private void cleanDatabase(String backDirName) throws AppException {
		cleanFiles(backDirName,AppDBHelper.getDatabaseFile().getParentFile());
	}

	/**
	 * For a source folder named X, removes the backup subfolder X under the named backup
	 * directory; any failure is rethrown as AppException naming the source path.
	 */
	private void cleanFiles(String backDirName, File filesPath) throws AppException{
		try {
			File targetParentDirectory = new File(
					FileUtil.getBackupDirectory(backDirName), filesPath.getName());

			if (targetParentDirectory.exists()) {
				getLog().error("Removendo arquivos");
				FileUtil.delete(targetParentDirectory);
			}
		} catch (Exception e) {
			throw new AppException("Erro ao deletar arquivos do diretório "
					+ filesPath.getPath(), e);
		}
		
	}

	/**
	 * Restores from the default backup directory (null name).
	 */
	public void restore() throws AppException {
		restore(null);
	}
	
	public void restore(String backDirName) throws AppException {
		copyDatabase(backDirName,true);
		copyConfigs(backDirName,true);
		copyTransferFiles(backDirName,true);
		copyPictures(backDirName,true);
	}

	/**
	 * isRestore picks the direction. True copies the backup subfolder onto the live folder, and
	 * only if that subfolder exists. False copies the live folder into the backup subfolder. Any
	 * exception is wrapped in an AppException that carries the live folder's path.
	 */
	private void copyFiles(String backDirName, File filesPath, boolean isRestore)
			throws AppException {
		try {
			File fileBackupPath = new File(FileUtil.getBackupDirectory(backDirName), filesPath.getName());
			if (isRestore) {
				// restaurar
				if (fileBackupPath.exists()) {
					FileUtil.copyFolder(fileBackupPath, filesPath);
				}
			} else {
				// backup
				if (fileBackupPath.exists()) {
					fileBackupPath.delete();
				}

				FileUtil.copyFolder(filesPath, fileBackupPath);
			}
		} catch (Exception e) {
			throw new AppException("Erro ao copiar arquivos do diretório "
					+ filesPath.getPath(), e);
		}
	}
	private void copyLogs(String backDirName, boolean isRestore) throws AppException {
		File logsDirectory = FileUtil.getLogsDirectory();
		copyFiles(backDirName, logsDirectory, isRestore);
		
		
	}
	/**
	 * The whole folder holding the database file is copied, not only the file itself.
	 */
	private void copyDatabase(String backDirName, boolean isRestore) throws AppException {
		File databaseDirectory = AppDBHelper.getDatabaseFile()
				.getParentFile();
		copyFiles(backDirName, databaseDirectory, isRestore);
	}
	private void copyConfigs(String backDirName, boolean isRestore) throws AppException {
		// This flag, false by default, selects which configuration directory FileUtil returns; it
		// is read through the application-wide context, not this controller's context.
		Boolean externalDatabase = AppConfig.getInstance(CustomApplication.getContext()).getBoolean("USE_EXTERNAL_DIRECTORY_DATABASE", false);
		File configurationsDirectory = FileUtil.getConfigsDirectory(externalDatabase);
		copyFiles(backDirName, configurationsDirectory, isRestore);
	}
	private void copyTransferFiles(String backDirName, boolean isRestore) throws AppException {
		File arquivosTransferenciaPath = FileUtil
				.getFileTransferDirectory();
		copyFiles(backDirName, arquivosTransferenciaPath, isRestore);
	}

	private void copyPictures(String backDirName, boolean isRestore) throws AppException {
		File imagePath = FileUtil.getPictureDirectory();
		copyFiles(backDirName, imagePath, isRestore);
	}

	/**
	 * Writes backup.zip into the app's external storage directory, replacing any earlier one, from
	 * the no-argument getBackupDirectory() rather than a named backup directory, and returns the
	 * zip file.
	 */
	public File zipBackup() throws AppException {
		try {
			File outFileZip = new File(
					FileUtil.getExternalStorageDirectoryApp(),
					FILE_NAME_BACKUP);
			if (outFileZip.exists()) {
				outFileZip.delete();
			}

			ZipUtil.zipDirectory(FileUtil.getBackupDirectory(), outFileZip);
			return outFileZip;
		} catch (Exception e) {
			throw new AppException("Erro ao zipar o arquivo de backup", e);
		}

	}

}
