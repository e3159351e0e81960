/*
 * Keeps one shared database helper whose file, name and ORM config file come from static setup.
 * initializeOrmConfig reads the app configuration, resolves the database file and writes the ORM
 * config file from the entity configs registered beforehand. getInstance then builds and caches
 * the helper from those static fields. executeScripts asks the helper's script runner for its
 * outcome: on success it reinitializes, so the cached helper is closed, the config file is
 * regenerated and a fresh helper is created; otherwise it turns the recorded script failures into
 * one ScriptExecutorException.
 */
package br.com.lorrono.android.common.database;

import android.content.Context;

import br.com.lorrono.android.common.configuration.AppConfig;
import br.com.lorrono.android.common.database.orm.EntityOrmConfig;
import br.com.lorrono.android.common.database.orm.OrmConfigUtil;
import br.com.lorrono.android.common.database.script.ScriptDBHelper;
import br.com.lorrono.android.common.database.script.ScriptExecutionInfo;
import br.com.lorrono.android.common.exception.ScriptExecutorException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.util.ExceptionTools;
import br.com.lorrono.android.common.util.FileUtil;
import br.com.lorrono.android.common.util.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppDBHelper extends AbstractDBHelper {

	/**
	 * Entity configs registered here are read when the ORM config file is generated, so
	 * registration must come before initializeOrmConfig.
	 */
	public static List<EntityOrmConfig> listEntityConfig = new ArrayList<EntityOrmConfig>();
	
	public static String assetNameDefaultSql;
	
	public static String DEFAULT_DATABASE_NAME = "app";
	
	private static AppDBHelper instance;
	
	public static File databaseFile;
	
	public static File databaseConfigFile;
	
	private static String databaseName;
	
	protected AppDBHelper(Context context) {
		// The full path of the resolved database file is passed as the database name, which is why
		// databaseFile must already be set.
		super(context, databaseFile.getPath(), databaseConfigFile, assetNameDefaultSql);
	}
	
	public static void registerEntityConfig(EntityOrmConfig entity) {
		listEntityConfig.add(entity);
	}
	
	public static void initializeOrmConfig() {
		initializeOrmConfig(false);
	}
	
	public static void executeScripts(Context context) throws Exception {
        ScriptDBHelper scriptDBHelper = AppDBHelper.getInstance(context).getScriptDBHelper();
        if (scriptDBHelper.isScriptExecutedWithSuccess()) {
        	// Reinitializing closes and drops the cached helper and regenerates the config file;
        	// getInstance then builds a new helper against it.
        	initializeOrmConfig(true);
        	getInstance(context);
        } else {
        	List<ScriptExecutionInfo> listStatementExc = scriptDBHelper.getScriptExceptions();
            // If the scripts did not succeed but no failure was recorded, the method returns
            // without throwing.
            if (listStatementExc != null && !listStatementExc.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append("Falha ao executar scipts SQL na inicialização do banco de dados");
                // A single failure keeps its exception as the cause; several failures are folded
                // into the message, each file name followed by its stack trace.
                if (listStatementExc.size() <= 1) {
                    ScriptExecutionInfo scriptExc = listStatementExc.get(0);
                    sb.append(", arquivo: ").append(scriptExc.getFileName());
                    throw new ScriptExecutorException(sb.toString(), scriptExc.getException());
                } else {
                    for (ScriptExecutionInfo scriptExc : listStatementExc) {
                        sb.append("\n");
                        sb.append("Arquivo: ").append(scriptExc.getFileName()).append("\n");
                        sb.append(ExceptionTools.getStackTraceAsString(scriptExc.getException()));
                    }
                    throw new ScriptExecutorException(sb.toString());
                }
            }
        }
    }
	
	public static void initializeOrmConfig(boolean reInitialize) {
		Boolean externalDatabase = AppConfig.getInstance(CustomApplication.getContext()).getBoolean("USE_EXTERNAL_DIRECTORY_DATABASE", false);
		
		databaseName = AppConfig.getInstance(CustomApplication.getContext()).getString("DATABASE_NAME", DEFAULT_DATABASE_NAME);
		// For example a DATABASE_NAME of "sales" gives the file sales.db, and its config file
		// becomes sales_ormlite_config.txt in the configs directory.
		databaseFile = FileUtil.getDatabaseFile(databaseName + ".db", externalDatabase);
		assetNameDefaultSql = "default.sql";
		
		if (!databaseFile.exists()) {
			LogManager.getLogger(AppDBHelper.class).info("Base de dados não existe:" + databaseFile);
		}
		
		File configsDirectory = FileUtil.getConfigsDirectory(externalDatabase);
		
		try {
			// The old config file is deleted because generateConfigFile only writes when the file
			// is absent, so without this a reinitialization would keep the old file. The cached
			// helper is closed first so the next getInstance uses the new file.
			if (reInitialize && databaseConfigFile!=null) {
				if (instance!=null) {
					instance.close();
					instance = null;
				}
				FileUtil.delete(databaseConfigFile);
			}
			databaseConfigFile = OrmConfigUtil.generateConfigFile(configsDirectory, databaseName, getArrayDomainClass(listEntityConfig));
		} catch (Exception e) {
			LogManager.getLogger(AppDBHelper.class).error("Erro ao gerar arquivo de configuração ORM", e);
		}
	}
	
	public static AppDBHelper getInstance(Context context) {
		// databaseFile is only set by initializeOrmConfig, so calling this before it fails.
		if (databaseFile==null) {
			throw new IllegalArgumentException("É necessário inicializar a configuração do banco de dados através do método initializeOrmConfig().");
		}
		if (instance==null) {
			instance = new AppDBHelper(context);
			// Configurar mecanismo de conexão e conexões concorrentes
			instance.init();
			instance.setEnabledMultiThreadsQueryExecution(true);
			instance.setUseReadLock(false);
		}
		return instance;
	}

	@Override
	public List<EntityOrmConfig> getListEntityConfig() {
		return listEntityConfig;
	}

	public static File getDatabaseFile() {
		return databaseFile;
	}

	public static File getDatabaseConfigFile() {
		return databaseConfigFile;
	}
	
}
