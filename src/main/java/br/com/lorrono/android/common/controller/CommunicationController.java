package br.com.lorrono.android.common.controller;

import android.content.Context;

import br.com.lorrono.android.common.R;
import br.com.lorrono.android.common.database.AbstractDBHelper;
import br.com.lorrono.android.common.database.AppDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.serialization.ISerialization;
import br.com.lorrono.android.common.serialization.SerializationFormatConstants;
import br.com.lorrono.android.common.serialization.SerializationFormatFactory;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.android.common.util.ExceptionTools;
import br.com.lorrono.android.common.util.FileUtil;
import br.com.lorrono.comercial.client.communication.LogComunicacaoServidor;
import br.com.lorrono.comercial.client.saos.entity.commons.ConfiguracaoSistema;

import com.j256.ormlite.field.DataType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Keeps a queue of server requests as rows in LOG_COMUNIC_SERVIDOR, each with its payload
 * serialized to a ".ser" file named after the row id, plus cached LAN import/export flags stored
 * in CONFIGURACAO_SISTEMA.
 */
public class CommunicationController extends AbstractController {

    /** extens達o do arquivo de log */
    private static final String EXT_SER_FILE = ".ser";

    /** necessidade de sincronizar dados por rede LAN em algum momento */
    private Boolean needImportDataByLan = null;

    /** necessidade de sincronizar dados por rede LAN em algum momento */
    private Boolean needExportDataByLan = null;
    
    /** configura巫o do sistema referente a este controller */
    private ConfiguracaoSistema configuracaoSistema = null;

    /**
     * Construtor default
     *
     * @param context custom {@link Context}
     */
    public CommunicationController(Context context) {
        super(context);
    }

    /*
     * (n達o-Javadoc)
     * @see br.com.lorrono.android.common.controller.AbstractController#createDBHelper()
     */
    @Override
    protected AbstractDBHelper createDBHelper() {
        return AppDBHelper.getInstance(getContext());
    }

    /** serializador do sistema (objeto Java) */
    private ISerialization<?, ?> serializer = SerializationFormatFactory.getSerializationFor(
    	SerializationFormatConstants.JAVA_OBJECT, "UTF-8");

    /**
     * Serializa um objeto(request) serializ達vel para um arquivo
     *
     * @param request objeto serializ達vel
     * @param file arquivo de destino da gravacao do objeto serializado
     */
    public void serializeObjectToFile(Serializable request, File file) throws AppException {
	FileOutputStream fos = null;
	try {
	    fos = new FileOutputStream(file);
	    // The concrete class of the request is passed so the serializer writes the real type, not
	    // just Serializable.
	    serializer.marshall(request, request.getClass(), fos);
	    fos.flush();
	} catch (Exception e) {
	    throw new AppException("Erro ao escrever objeto serializado no arquivo " + file.getPath(), e);
	} finally {
	    if (fos != null) {
		try {
		    fos.close();
		} catch (Exception e) {
		    // A failure on close replaces any exception already thrown from the try block, so the
		    // original write error can be lost.
		    throw new AppException("Erro ao fechar canal de escrita do arquivo " + file.getPath(), e);
		}
	    }
	}
    }

    /**
     * Obtem o objeto desserializado de um arquivo que armazena objetos serializados
     *
     * @param file {@link File} arquivo que armazena objetos serializados
     */
    public Serializable getSerializeObjectFromFile(File file) throws AppException {
	Serializable request = null;
	FileInputStream fis = null;
	try {
	    fis = new FileInputStream(file);
	    // The caller must cast to the expected type; a missing file fails in the FileInputStream
	    // constructor and is reported as a read error.
	    request = (Serializable) serializer.unmarshall(fis, Serializable.class);
	} catch (Exception e) {
	    throw new AppException("Erro ao ler objeto serializado do arquivo " + file.getPath(), e);
	} finally {
	    if (fis != null) {
		try {
		    fis.close();
		} catch (Exception e) {
		    throw new AppException("Erro ao fechar canal de leitura do arquivo " + file.getPath(), e);
		}
	    }
	}
	return request;
    }

    /**
     * Obtem o request de um arquivo serializado
     *
     * @param logComunicacaoServidor dados do {@link Serializable}
     * @return {@link Serializable}
     */
    public Serializable getRequestObjectFromLogComm(LogComunicacaoServidor logComunicacaoServidor) throws AppException {
	return getSerializeObjectFromFile(getFileFromLogComm(logComunicacaoServidor));
    }

    /**
     * Serializa o request para um arquivo especifico usando o log de comunicacao como informacao de qual arquivo deve
     * ser utilizado
     *
     * @param request dados a serem serializados
     * @param logComunicacaoServidor log de comunicacao para a recuperacao do arquivo a ser utilizado
     */
    public void serializeRequestFromLogComm(Serializable request, LogComunicacaoServidor logComunicacaoServidor)
    	throws AppException {
	serializeObjectToFile(request, getFileFromLogComm(logComunicacaoServidor));
    }

    /**
     * Obtem a instancia do arquivo que vai ser usado como forma de persistencia entre objetos do tipo
     * {@link LogComunicacaoServidor} e sua carga de objeto(request) serializavel
     *
     * @param logComunicacaoServidor dados do {@link LogComunicacaoServidor}
     * @return {@link File} instancia do arquivo que representa a persistencia do log junto com a sua carga de objeto
     *         serializado
     */
    private File getFileFromLogComm(LogComunicacaoServidor logComunicacaoServidor) {
	File fileTransferDir = FileUtil.getFileTransferDirectory();
	// One file per log id, e.g. id 42 maps to "42.ser" in the transfer directory; two logs never
	// share a file unless they share an id.
	File fileTransfer = new File(fileTransferDir, logComunicacaoServidor.getId() + EXT_SER_FILE);
	return fileTransfer;
    }

    /**
     * Remove o request serializado armazenado
     *
     * @param logComunicacaoServidor dados do {@link LogComunicacaoServidor }
     */
    private void removeFileFromLogComm(LogComunicacaoServidor logComunicacaoServidor) {
    	File fileLogComm = getFileFromLogComm(logComunicacaoServidor);
    	if ( fileLogComm.exists() ) {
    		// The result of delete is ignored, so a file that cannot be removed stays behind
    		// without any error.
    		fileLogComm.delete();
    	}
    }

    /**
     * Cria no repositorio a requisicao para sincronismo com o servidor remoto
     *
     * @param request carga de objeto serializavel, ou seja, a requisicao em si
     * @param meioComunicacao indica se e comunicacao por wi-fi, redes moveis, etc.
     * @param prioridade indica a prioridade do sincronismo(maior prioridade = execucao primeiro)
     * @param situacaoComunicacao situacao da comunicacao do log
     * @param situacaoProcessamento indica se esta em estado de criacao / reprocessando / aguardando reenvio / etc.
     * @param localHost endereco origem
     * @param serverHost endereco destino
     * @throws AppException
     */
    public void insertLogComunicacaoServidor(Serializable request, byte meioComunicacao, byte prioridade,
	    byte situacaoComunicacao, byte situacaoProcessamento, String localHost, String serverHost) throws AppException {
	try {
	    LogComunicacaoServidor log = new LogComunicacaoServidor(prioridade, situacaoComunicacao,
		    situacaoProcessamento, SystemDate.getDate());
	    log.setNumeroTentativas((byte) 0);
	    log.setEnderecoOrigem(localHost);
	    log.setEnderecoDestino(serverHost);
	    if (request != null) {
		log.setDescricaoRequest(request.getClass().getName());
	    }
	    log.setMeioComunicacao(meioComunicacao);
	    // Registrar primeiro no banco, para obter id
	    int result = getDBHelper().persist(log);
	    // Faz a gravacao em arquivo do objeto a ser enviado ao servidor
	    if (result > 0 && request != null) {
		// A null request has no payload, so no file is written for it.
		serializeRequestFromLogComm(request, log);
	    }
	} catch (AppException e) {
	    // AppException is rethrown unchanged so serialization errors keep their own message
	    // instead of being wrapped in COMMON_E0003.
	    throw e;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Atualiza dados do log de comunicacao
     *
     * @param log dados persistidos na tabela de log
     * @param prioridade prioridade de comunicacao
     * @param situacaoComunicacao situacao referente a entrada / saida de comunicacoes
     * @param situacaoProcessamento situacao referente aos processos de envio da fila / timer de atualizacao / etc
     * @param localHost endereco fonte de transmissao
     * @param serverHost endereco destino da transmissao
     * @param throwable erros do stack trace
     * @throws AppException
     */
    public void updateLogComunicacaoServidor(LogComunicacaoServidor log, byte prioridade, byte situacaoComunicacao,
	    byte situacaoProcessamento, String localHost, String serverHost, Throwable throwable) throws AppException {
	try {
	    log.setDataProcessamento(SystemDate.getDate());
	    // Every update counts as one more attempt; the counter is a byte, so past 127 it wraps to
	    // negative and the row then sorts last by attempts.
	    log.setNumeroTentativas((byte) (log.getNumeroTentativas() + 1));
	    log.setPrioridade(prioridade);
	    log.setSituacaoComunicacao(situacaoComunicacao);
	    log.setSituacaoProcessamento(situacaoProcessamento);
	    log.setEnderecoOrigem(localHost);
	    log.setEnderecoDestino(serverHost);
	    if (throwable != null) {
		// Only the root cause's stack is stored; when throwable is null the previous stack is
		// kept, not cleared.
		String stack = ExceptionTools.getStackTraceAsString(ExceptionTools.getRootCause(throwable));
		log.setPilhaErros(stack);
	    }
	    getDBHelper().persist(log);
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Obtem o primeiro LOG_COMUNIC_SERVIDOR que tem maior prioridade de processamento
     *
     * @return {@link LogComunicacaoServidor} primeiro objeto a ser processado
     */
    public LogComunicacaoServidor getFirstLogComunicacaoServidor(byte situacaoComunicacao) throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT * ");
	    sql.append("FROM LOG_COMUNIC_SERVIDOR ");
	    sql.append("WHERE IND_SITUAC_COMUNIC=? ");
	    sql.append("ORDER BY ");
	    // Queue order: highest priority first, then most attempts, then oldest inclusion, so
	    // retried items stay ahead of new ones of equal priority.
	    sql.append("NUM_PRIORID DESC, ");
	    sql.append("NUM_TENTAT_COMUNIC DESC, ");
	    sql.append("DAT_INCLUS ASC LIMIT 1");

	    List<LogComunicacaoServidor> logs = getDBHelper().query(LogComunicacaoServidor.class, sql.toString(),
		    "" + situacaoComunicacao);

	    return (logs != null && logs.size() > 0) ? logs.get(0) : null;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Obtem o primeiro LOG_COMUNIC_SERVIDOR que nao tem erro e que tem maior prioridade de processamento
     *
     * @return {@link LogComunicacaoServidor} primeiro objeto a ser processado
     */
    public LogComunicacaoServidor getFirstLogComunicacaoServidorNotError(byte situacaoComunicacao) throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT * ");
	    sql.append("FROM LOG_COMUNIC_SERVIDOR ");
	    // Processing situation 4 is what the other queries treat as the error state, so this skips
	    // failed rows.
	    sql.append("WHERE IND_SITUAC_COMUNIC=? AND IND_SITUAC_PROCES <> 4 ");
	    sql.append("ORDER BY ");
	    sql.append("NUM_PRIORID DESC, ");
	    sql.append("NUM_TENTAT_COMUNIC DESC, ");
	    sql.append("DAT_INCLUS ASC LIMIT 1");

	    List<LogComunicacaoServidor> logs = getDBHelper().query(LogComunicacaoServidor.class, sql.toString(),
		    "" + situacaoComunicacao);

	    return (logs != null && logs.size() > 0) ? logs.get(0) : null;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Obtem o primeiro LOG_COMUNIC_SERVIDOR que tem maior prioridade de processamento
     *
     * @return {@link LogComunicacaoServidor} primeiro objeto a ser processado
     */
    public LogComunicacaoServidor getFirstLogComunicacaoServidor() throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT * ");
	    sql.append("FROM LOG_COMUNIC_SERVIDOR ");
	    sql.append("WHERE ");
	    // Picks rows with communication situation 1, or situation 2 that are not in processing
	    // situation 4, in the same queue order.
	    sql.append("IND_SITUAC_COMUNIC = 1 ");
	    sql.append("OR (IND_SITUAC_COMUNIC = 2 AND IND_SITUAC_PROCES <> 4) ");
	    sql.append("ORDER BY ");
	    sql.append("NUM_PRIORID DESC, ");
	    sql.append("NUM_TENTAT_COMUNIC DESC, ");
	    sql.append("DAT_INCLUS ASC LIMIT 1");

	    List<LogComunicacaoServidor> logs = getDBHelper().query(LogComunicacaoServidor.class, sql.toString());

	    return (logs != null && logs.size() > 0) ? logs.get(0) : null;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Obtem a lista de LOG_COMUNIC_SERVIDOR com erro de processamento, ordenada por prioridade de processamento
     *
     * @return lista de {@link LogComunicacaoServidor} com erro
     */
    public List<LogComunicacaoServidor> getListLogComunicacaoServidorWithError() throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT * ");
	    sql.append("FROM LOG_COMUNIC_SERVIDOR ");
	    sql.append("WHERE ");
	    sql.append("IND_SITUAC_PROCES = 4 ");
	    sql.append("ORDER BY ");
	    sql.append("NUM_PRIORID DESC, ");
	    sql.append("NUM_TENTAT_COMUNIC DESC, ");
	    sql.append("DAT_INCLUS ASC");

	    List<LogComunicacaoServidor> logs = getDBHelper().query(LogComunicacaoServidor.class, sql.toString());

	    // Unlike the single-row queries, the list is returned as the helper gives it, which may be
	    // null.
	    return logs;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Conta a quantidade de {@link LogComunicacaoServidor} existentes da classe de encapsulamento do request
     *
     * @param clazz classe do request a ser contado
     * @return quantidade de requests existentes com este tipo
     * @throws AppException
     */
    public int getCountLogComunicacaoServidorFromRequest(Class clazz) throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT COUNT(*) AS QTD ");
	    sql.append("FROM LOG_COMUNIC_SERVIDOR ");
	    sql.append("WHERE DSC_REQUEST = ?");
	    List<Object[]> result = getDBHelper().query(new DataType[] { DataType.INTEGER }, sql.toString(),
		    clazz.getName());
	    // COUNT(*) always yields one row, so the zero fallback covers only a null or empty result
	    // from the helper.
	    return (result != null && result.size() > 0) ? (Integer) result.get(0)[0] : 0;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Conta a quantidade de {@link LogComunicacaoServidor} com a situa寤o informada.
     *
     * @param situacaoLog referente a situa寤o de comunica寤o servidor
     * @return {@link Integer} com a contagem de registros
     * @throws AppException
     */
    public int getCountLogComunicacaoServidorFromSituacao(byte situacaoLog) throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT COUNT(*) AS QTD ");
	    sql.append("FROM LOG_COMUNIC_SERVIDOR ");
	    sql.append("WHERE IND_SITUAC_COMUNIC = ?");
	    List<Object[]> result = getDBHelper().query(new DataType[] { DataType.INTEGER }, sql.toString(),
		    "" + situacaoLog);
	    return (result != null && result.size() > 0) ? (Integer) result.get(0)[0] : 0;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Conta a quantidade de {@link LogComunicacaoServidor} existentes
     *
     * @return tamanho da fila para processamento de requests
     * @throws AppException
     */
    public int getTamanhoFilaLogComunicacaoServidor() throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT COUNT(*) AS QTD ");
	    sql.append("FROM LOG_COMUNIC_SERVIDOR");
	    List<Object[]> result = getDBHelper().query(new DataType[] { DataType.INTEGER }, sql.toString());
	    return (result != null && result.size() > 0) ? (Integer) result.get(0)[0] : 0;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Conta a quantidade de {@link LogComunicacaoServidor} com status de erro
     *
     * @return tamanho da fila para processamento de requests
     * @throws AppException
     */
    public int getTamanhoFilaLogComunicacaoServidorWithError() throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT COUNT(*) AS QTD ");
	    sql.append("FROM LOG_COMUNIC_SERVIDOR ");
	    sql.append("WHERE IND_SITUAC_PROCES = 4");
	    List<Object[]> result = getDBHelper().query(new DataType[] { DataType.INTEGER }, sql.toString());
	    return (result != null && result.size() > 0) ? (Integer) result.get(0)[0] : 0;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Conta a quantidade de {@link LogComunicacaoServidor} com status de erro
     *
     * @return tamanho da fila para processamento de requests
     * @throws AppException
     */
    public int getTamanhoFilaLogComunicacaoServidorWithError(byte situacaoComunicacao) throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT COUNT(*) AS QTD ");
	    sql.append("FROM LOG_COMUNIC_SERVIDOR ");
	    sql.append("WHERE IND_SITUAC_PROCES = 4 AND IND_SITUAC_COMUNIC = ?");
	    List<Object[]> result = getDBHelper().query(new DataType[] { DataType.INTEGER }, sql.toString(),
		    "" + situacaoComunicacao);
	    return (result != null && result.size() > 0) ? (Integer) result.get(0)[0] : 0;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Delete {@link LogComunicacaoServidor} da base de dados
     *
     * @param logComunicacaoServidor a ser deletado
     * @return true se o log foi removido da base de dados
     */
    public boolean deleteLogComunicacaoServidor(LogComunicacaoServidor logComunicacaoServidor) throws AppException {
	try {
	    // The payload file is removed only when a row was really deleted, so a failed delete keeps
	    // the file for a retry.
	    int count = getDBHelper().delete(logComunicacaoServidor);
	    if ( count > 0 ) {
	    	removeFileFromLogComm(logComunicacaoServidor);
	    }
	    return (count > 0);
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }
    
    /**
     * Deleta os logs de comunicacao incluidos ate a data informada (maxAge) com a situacao informada, alem dos logs
     * com situacao de processamento 5
     *
     * @param maxAge data limite de inclusao dos logs a serem deletados
     * @param situacaoLog referente a situa巫o de comunica巫o servidor
     *
     * @return retorna a quantidade de registros deletados
     * @throws AppException
     */
    public int deleteLogComunicacaoServidorByAge(Date maxAge, byte situacaoLog) throws AppException {
	try {

	    StringBuilder sql = new StringBuilder();
	    sql.append("DELETE FROM LOG_COMUNIC_SERVIDOR ");
	    // Rows in processing situation 5 are deleted whatever their age or communication
	    // situation; their .ser files are not removed here.
	    sql.append("WHERE (DAT_INCLUS <= ? AND IND_SITUAC_COMUNIC=?) OR IND_SITUAC_PROCES IN (5)");
	    // The date is bound as epoch milliseconds, so DAT_INCLUS must be stored in the same unit
	    // for the comparison to hold.
	    int count = getDBHelper().execute(sql.toString(), "" + maxAge.getTime(), "" + situacaoLog);
	    
	    return count;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }

    /**
     * Verifica a necessidade de sincronzar dados por rede LAN
     * @return TRUE se existe a necessidade, FALSE caso contr疴io
     */
    public Boolean needSyncByLan() {
	// Export is checked first; when it is true the import flag is not loaded, because ||
	// short-circuits.
	boolean needSync = Boolean.TRUE.equals(needExportDataByLan()) || Boolean.TRUE.equals(needImportDataByLan());
	Boolean needSyncByLan = new Boolean(needSync);
	return needSyncByLan;
    }

    /**
     * Verifica a necessidade de sincronzar dados por rede LAN
     * @return TRUE se existe a necessidade, FALSE caso contr疴io
     */
    public Boolean needImportDataByLan() {
	// Loaded once from the database and then cached; if loading fails the field stays null and the
	// next call tries again.
	if ( needImportDataByLan == null ) {
	    // Verificar necessidade de importar dados por rede LAN
	    initNeedImportDataByLan();
	}
	// May return null when loading failed, which needSyncByLan treats as false.
	return needImportDataByLan;
    }

    /**
     * Verifica a necessidade de sincronzar dados por rede LAN
     * 
     * @return TRUE se existe a necessidade, FALSE caso contr疴io
     */
    public Boolean needExportDataByLan() {
	if ( needExportDataByLan == null ) {
	    // Verificar necessidade de exportar dados por rede LAN
	    initNeedExportDataByLan();
	}
	return needExportDataByLan;
    }

    /**
     * Atualiza uma configura巫o do sistema
     * 
     * @param configuracao {@link ConfiguracaoSistema} configura巫o do sistema
     * @throws Exception
     */
    public void atualizarConfiguracaoSistema(ConfiguracaoSistema configuracao) throws Exception{
	try {
	    beginTransaction(); // inicia transa巫o
	    getDBHelper().persist(configuracao); // grava na base a confgura巫o
	    // commit runs only when persist succeeds; endTransaction always runs, so a failure ends
	    // the transaction without commit.
	    commitTransaction(); // confirma transa巫o
	} finally {
	    endTransaction(); // encerra transa巫o
	}
    }

    /**
     * Obt本 uma configura巫o do sistema
     * 
     * @param nomConfig {@link String} nome da configuracao do sistema
     * @return {@link ConfiguracaoSistema}
     * @throws Exception
     */
    public ConfiguracaoSistema getConfiguracaoSistemaByNome(String nomConfig) throws Exception{
	try {
	    ConfiguracaoSistema result = null;
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT * FROM CONFIGURACAO_SISTEMA WHERE NOM_CONFIG = ?");
	    List<ConfiguracaoSistema> configs = getDBHelper().query(ConfiguracaoSistema.class, sql.toString(), nomConfig);
	
	    result = (configs != null && configs.size() > 0) ? configs.get(0) : null;
	
	    return result;

	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}

    }

    public void setNeedExportDataByLan(Boolean needExportDataByLan) {
	// The cached flag is updated before the database write, so a failed write leaves memory and
	// database out of step until the next load.
	this.needExportDataByLan = needExportDataByLan;
	try {
	    // a configuracao em cache pode ser a de importacao
	    configuracaoSistema = getConfiguracaoSistemaByNome("PACOTES_PENDENTES_EXPORTACAO_LAN");
	    // Stored as "S" or "N"; the init methods treat any value other than "S" as false.
	    String value = needExportDataByLan.booleanValue() ? "S" : "N";
	    configuracaoSistema.setValor(value);
	    atualizarConfiguracaoSistema(configuracaoSistema);
	    
	    System.out.println("setNeedExportByLan");
	} catch (Exception e) {
	    getLog().error("Erro ao atualizar a propriedade needExportDataByLan", e);
	}
    }

    public void setNeedImportDataByLan(Boolean needImportDataByLan) {
	this.needImportDataByLan = needImportDataByLan;
	try {
	    // a configuracao em cache pode ser a de exportacao
	    configuracaoSistema = getConfiguracaoSistemaByNome("PACOTES_PENDENTES_IMPORTACAO_LAN");
	    String value = needImportDataByLan.booleanValue() ? "S" : "N";
	    configuracaoSistema.setValor(value);
	    atualizarConfiguracaoSistema(configuracaoSistema);
	   
	} catch (Exception e) {
	    getLog().error("Erro ao atualizar a propriedade syncByLan", e);
	}
    }
    
    private void initNeedImportDataByLan(){
	try {
	    configuracaoSistema = getConfiguracaoSistemaByNome("PACOTES_PENDENTES_IMPORTACAO_LAN");
	    // A missing configuration row gives null here, and the resulting exception is only logged.
	    boolean equals = configuracaoSistema.getValor().equals("S");
	    needImportDataByLan = new Boolean(equals);
	} catch (Exception e) {
	    getLog().error("Erro ao inicializar a propriedade needImportDataByLan", e);
	}
    }
    
    private void initNeedExportDataByLan(){
	try {
	    configuracaoSistema = getConfiguracaoSistemaByNome("PACOTES_PENDENTES_EXPORTACAO_LAN");
	    boolean equals = configuracaoSistema.getValor().equals("S");
	    needExportDataByLan = new Boolean(equals);
	} catch (Exception e) {
	    getLog().error("Erro ao inicializar a propriedade needExportDataByLan", e);
	}
    }
    
    /**
     * Deleta o {@link LogComunicacaoServidor} com base no tipo do request
     *
     * @param clazz class do request
     * @return true se conseguiu deletar, false caso n伋
     * @throws AppException
     */
    public boolean deleteLogComunicacaoByRequest(Class clazz) throws AppException {
	try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("DELETE FROM LOG_COMUNIC_SERVIDOR WHERE DSC_REQUEST = ?");
	    // Removes only the rows; unlike deleteLogComunicacaoServidor, the matching .ser files are
	    // not deleted.
	    int count = getDBHelper().execute(sql.toString(), clazz.getName());
	    return count > 0 ? true : false;
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }
    
    /**
     * Obt本 todas as requisices que possuem pendente, ou seja, que n伋 foram sincronizadas 
     * @return nomes das classes dos requests pendentes
     * @throws AppException
     */
    private List<String> getRequestsPendenteSincronismo() throws AppException{
        try {
	    StringBuilder sql = new StringBuilder();
	    sql.append("SELECT DSC_REQUEST FROM LOG_COMUNIC_SERVIDOR WHERE IND_SITUAC_COMUNIC = ?");
	    // situacao de comunicacao 1: pendente
	    return getDBHelper().queryList(String.class, sql.toString(), String.valueOf(1));
	} catch (Exception e) {
	    throw new AppException(getContext(), R.string.COMMON_E0003, e.getClass() + "-" + e.getMessage());
	}
    }
    
    /**
     * Notifica requisi寤es que possuem pendente de sincroniza巫o 
     * @throws Exception
     */
    public void notificarRequestsPendentesSincronismo() throws Exception{
        List<String> requests = getRequestsPendenteSincronismo();
        IndicadoresController indicadoresController = new IndicadoresController(getContext());
        // One broadcast per pending row, so a request class with several pending rows is broadcast
        // several times.
        for(String request : requests){
            indicadoresController.sendBroadcastIndicador(request);
        }
    }
}
