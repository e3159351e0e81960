package br.com.lorrono.android.common.database.orm;

import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.util.LogManager;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

/**
 * Gerador do arquivo ormlite_config.txt, onde serão codificadas as classes de domínio.
 */
public class OrmConfigUtil extends OrmLiteConfigUtil {

    private static LogManager log = LogManager.getLogger(OrmConfigUtil.class);
    
    /**
     * Gera o arquivo de configuração de classes de domínio para ORM de um determinado banco de dados.
     * 
     * @param fileDatabase Diretório onde o arquivo de configuração será gerado
     * @param databaseName Nome do banco de dados para referência
     * @param domainClasses Classes de domínio à serem configuradas
     * @return Arquivo de configuração a ser lido pela aplicação Android
     */
    public static File generateConfigFile(File fileDatabase, String databaseName, Class<?>[] domainClasses) throws Exception {
    	try{
            // The file is named "<databaseName>_ormlite_config.txt", for example
            // "app_ormlite_config.txt", inside the given directory.
            File fileDatabaseConfigFile = new File(fileDatabase, databaseName + "_ormlite_config.txt");
            // An existing file is never rewritten, so changed domain classes need the file deleted
            // first.
            if (!fileDatabaseConfigFile.exists()){
            	writeConfigFile(fileDatabaseConfigFile, domainClasses);
            } else {
            	log.info("Arquivo de configuração de base já existente: " + fileDatabaseConfigFile.getPath());
            }
            return fileDatabaseConfigFile;
        }catch(Exception e){
            // The original exception is not kept as the cause, so only this message reaches the
            // caller.
            throw new AppException("Erro na geração do arquivo de configuração OrmLite");
        }
    }
}
