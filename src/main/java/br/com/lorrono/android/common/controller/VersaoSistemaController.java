/*
 * Downloads a system version file through BigDataClientController into the version directory and
 * checks a version number against the installed one. The transfer rate and time come from
 * AppConfig keys and fall back to 512 * 1024 = 524,288 and 5,000. The short processDownloadVersion
 * builds an ".apk" file name and delegates to the three-argument form, which asks the server for
 * the id "codSistema,numVersaoSistema".
 */
package br.com.lorrono.android.common.controller;

import android.content.Context;

import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.lifecycle.IStatusProgressTaskListener;
import br.com.lorrono.android.common.util.ApplicationInfoUtil;
import br.com.lorrono.android.common.util.FileUtil;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.versaosistema.VersaoSistemaBigDataRequest;

import java.io.File;

public class VersaoSistemaController extends BigDataClientController {

	private static Long DEFAULT_DOWLOAD_VERSION_RATE_TRANSFER = 512L*1024L;
	private static Long DEFAULT_DOWLOAD_VERSION_TIME_TRANSFER = 5000L;
	private static String DEFAULT_DOWLOAD_VERSION_FILE_EXT_NAME = "apk";
	
	public VersaoSistemaController(final Context context, final IStatusProgressTaskListener statusProgressTaskListener){
		super(
				context,		
				AppConfig.getInstance(context).getLong("DOWNLOAD_VERSION_RATE_TRANSFER", DEFAULT_DOWLOAD_VERSION_RATE_TRANSFER),
				AppConfig.getInstance(context).getLong("DOWNLOAD_VERSION_TIME_TRANSFER", DEFAULT_DOWLOAD_VERSION_TIME_TRANSFER),
				statusProgressTaskListener
				);
	}
	    
    public File createFileOutputVersion(final String codSistema, final String numVersaoSistema, final String extesionFile){
    	
    	// Dots in the version become underscores, e.g. "ABC", "1.2.3" and "apk" give
    	// "ABC_1_2_3.apk".
    	final String fileOutName = codSistema+"_"+numVersaoSistema.replace(".","_")+"."+extesionFile;
		final File fileOut = new File(FileUtil.getVersionDirectory(), fileOutName);  
        return fileOut;
    }
    	
	public File processDownloadVersion(final String codSistema, final String numVersaoSistema) throws Exception {
		//Configuracao do download
		final File fileOut = createFileOutputVersion(codSistema, numVersaoSistema, DEFAULT_DOWLOAD_VERSION_FILE_EXT_NAME);
		processDownloadVersion(codSistema, numVersaoSistema, fileOut);
		return fileOut;
	}

	public void processDownloadVersion(final String codSistema, final String numVersaoSistema, final File fileOut) throws Exception {
		// The server id joins system code and version with a comma, e.g. "ABC,1.2.3".
		String idServerFile = codSistema+","+numVersaoSistema;

    	receiveFile(idServerFile, VersaoSistemaBigDataRequest.class, fileOut, true);
	}

	public boolean validateVersion(final String numVersaoSistema) throws Exception{

        final String versionName =  ApplicationInfoUtil.getApplicationVersionName(getContext());
        // Exact string match against the installed versionName, so "1.2" does not match "1.2.0".
        return numVersaoSistema.equals(versionName);
	}

}
