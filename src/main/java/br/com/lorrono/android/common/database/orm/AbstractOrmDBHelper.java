package br.com.lorrono.android.common.database.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.lorrono.android.common.database.script.ScriptDBHelper;
import br.com.lorrono.android.common.exception.AppException;
import br.com.lorrono.android.common.exception.AppLockSQLException;
import br.com.lorrono.android.common.exception.AppSQLException;
import br.com.lorrono.android.common.lifecycle.CustomApplication;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.android.common.util.SqlUtils;
import br.com.lorrono.comercial.client.commons.serialization.BaseModel;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Classe base para criacao de banco de dados. Esta classe fornece metodos para
 * execução de comandos sql e execucao de scripts para atualização de banco de
 * dados.
 */
public abstract class AbstractOrmDBHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Versão da base de dados repassada ao OrmLiteSqliteOpenHelper.
	 */
	private static  final int DATABASE_VERSION = 1;	
	
	private Context context;
	
	/**
	 * Executa os scripts sql de atualização da base de dados.
	 */
	private ScriptDBHelper scriptDBHelper;
	
	private LogManager logManager;
	
	private Map<Class<?>, Dao<?, ?>> mapDao = new ConcurrentHashMap<Class<?>, Dao<?,?>>();
	
	private List<ITransactionEventListener> listTrnListener = new ArrayList<ITransactionEventListener>();
	
	/**
     * Gerencia o lock de leitura e escrita que permitirá acesso concorrente a objetos no banco de dados.
     */
	private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
	
	/**
     * Mantém controle do lock de leitura.
     */
    private final Lock r = rwl.readLock();
    
    /**
     * Mantém controle do lock de escrita.
     */
    private final Lock w = rwl.writeLock();
    
    private boolean useReadLock = true;
    
    private boolean useWriteLock = true;
     
    private String assetNameDefaultSql;
    
    private boolean markSuccessfull;
    
    private File configFile;
    
    private boolean created = false;
    
    private static final Long MAX_TIME_TRY_LOCK = 1000*60L;
	
	public AbstractOrmDBHelper(final Context context, final String databaseName, final File configFile, String assetNameDefaultSql ) {
		super(context, databaseName, null, DATABASE_VERSION,configFile);		
		this.context = context;
		this.configFile = configFile;
		this.assetNameDefaultSql = assetNameDefaultSql;
	}
	
	
	public boolean isUseReadLock() {
		return useReadLock;
	}


	public void setUseReadLock(boolean useReadLock) {
		this.useReadLock = useReadLock;
	}


	public boolean isUseWriteLock() {
		return useWriteLock;
	}

	public void setUseWriteLock(boolean useWriteLock) {
		this.useWriteLock = useWriteLock;
	}

	
	public ScriptDBHelper getScriptDBHelper() {
		return scriptDBHelper;
	}

	/**
	 * Adiciona um Listener de eventos para transação de banco de dados. Este listener é valido somente
	 * durante da execução de uma transação. Se após o commit for adicionado um listener , o mesmo não será reconhecido. 
	 * 
	 * Se não existir uma transação iniciada uma exceção é lançada. 
	 * 
	 * Após o rollback ou commit a lista de listeners será limpa. 
	 * 
	 * @param listener
	 * @throws AppException 
	 */
	public void addTransactionEventListener(ITransactionEventListener listener) throws AppException{
		
		 // The transaction check looks at the shared writable connection, not at which thread
		 // opened the transaction.
		 SQLiteDatabase database = getWritableDatabase();
		 if(!database.inTransaction()){
			 throw new AppException("Para adicionar um listener é necessário iniciar uma transação.");
		 }
		
		 synchronized (listTrnListener) {
			 listTrnListener.add(listener);
		 }
	}
	
	public void fireTransactionEventListener(EnumPhaseTransaction phase) throws AppException{
				
		synchronized (listTrnListener) {
			 // Listeners are called in the order they were added. An exception from one listener
			 // skips the listeners after it and leaves the method.
			 for(int i = 0 ; i<listTrnListener.size(); i++){
				 ITransactionEventListener listener = listTrnListener.get(i);
				 getLog().debug("Executando listener de transação de base " + listener.getClass().getName() + ":" + phase.name());
				 if(phase.equals(EnumPhaseTransaction.BEFORE_COMMIT)){
					 listener.onBeforeCommit();
				 }else if(phase.equals(EnumPhaseTransaction.AFTER_COMMIT)){
					 listener.onAfterCommit();
				 }else if(phase.equals(EnumPhaseTransaction.BEFORE_ROLLBACK)){
					 listener.onBeforeRollback();
				 }else if(phase.equals(EnumPhaseTransaction.AFTER_ROLLBACK)){
					 listener.onAfterRollback();
				 }
			 }
		}
 	}
	
	
	private enum EnumPhaseTransaction{
		BEFORE_COMMIT,
		AFTER_COMMIT,
		BEFORE_ROLLBACK,
		AFTER_ROLLBACK;		
	}
	
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,  ConnectionSource connectionSource) {
		try {			
			getLog().info("Criando base de dados.");
			List<EntityOrmConfig> configs = getListEntityConfig();
	        for (int i = 0; i < configs.size(); i++) {
	        	EntityOrmConfig config = configs.get(i);
	        	if(!config.isMerge()){
	        		Class<?> domainClass = config.getDomainClass();
	        		// Entities marked as merge create their table from the merged
	        		// DatabaseTableConfig rather than from the class annotations.
	        		TableUtils.createTable(connectionSource, domainClass);
	        	}else{
	        		DatabaseTableConfig<?> dbConfig = config.getMergedDomainConfig(connectionSource);
	        		TableUtils.createTable(connectionSource, dbConfig);
	        	}
			}
	        
	        // The global ORMLite DAO cache is cleared after the tables are created. mapDao in this
	        // instance is not cleared.
	        DaoManager.clearDaoCache();
	        // This flag tells init() that the database was created in this process, so the default
	        // values are inserted only once, on the first run.
	        this.created = true;
			getLog().info("Base de dados criada.");	        
		} catch (Exception e) {
			getLog().error("Erro na criação da base de dados",e);
			// When creation fails, the database file and the config file are deleted, so the next
			// open runs onCreate again from scratch instead of reading a partial schema.
			clearDatabaseFiles();
			throw new RuntimeException(e.getMessage(),e);
		}
		
	}
	
	@Override
	public void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		// Foreign key enforcement is turned on for every connection that is opened, because SQLite
		// does not enforce foreign keys by default.
		db.setForeignKeyConstraintsEnabled(true);
	}

	public void clearDatabaseFiles(){
		try {
			context.deleteDatabase(getDatabaseName());
			configFile.delete();
		} catch (Exception e) {
			getLog().error("Erro na exclusão dos arquivos de base de dados", e);
		}
	}
	
	public abstract List<EntityOrmConfig> getListEntityConfig() ;
	
		
	/**
	 * Recupera uma instancia da classe {@link LogManager}.
	 * 
	 * @return LogManager
	 */
	public LogManager getLog(){
		if(logManager == null){
			logManager = LogManager.getLogger(getClass());
		}
		
		return logManager;
	}
		
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,  ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			List<EntityOrmConfig> configs = getListEntityConfig();
	        for (int x = 0; x < configs.size(); x++) {
	        	EntityOrmConfig config = configs.get(x);
	        	if(!config.isMerge()){
		        	Class<?> domainClass = config.getDomainClass();
		            // A version change drops every configured table and recreates it, and all
		            // existing data is lost. Failures are only logged, not rethrown, so the open
		            // continues with whatever schema is left.
		            TableUtils.dropTable(connectionSource, domainClass, true);
		            TableUtils.createTable(connectionSource, domainClass);
	        	}else{
	        		DatabaseTableConfig<?> dbConfig = config.getMergedDomainConfig(connectionSource);
	        		TableUtils.dropTable(connectionSource, dbConfig, true);
	        		TableUtils.createTable(connectionSource, dbConfig);
	        	}
			}
	        
	        DaoManager.clearDaoCache();
		} catch (Exception e) {
			getLog().error("Erro na recriação da base de dados",e);
		}
	}
	
	/**
	 * Metodo utilitário para recuperar um arrary de classes de domínio informadas na listagem de 
	 * configuração da base de dados.
	 * @param configs
	 * @return Class<?>[]
	 */
	public static Class<?>[] getArrayDomainClass(List<EntityOrmConfig> configs){
		List<Class<?>> listConfigs = new ArrayList<Class<?>>();
		for (int i = 0; i < configs.size(); i++) {
        	EntityOrmConfig config = configs.get(i);
        	Class<?>[] classes = config.getDomainClasses();
        	for (int j = 0; j < classes.length; j++) {
        		listConfigs.add(classes[j]);
			}
		}
		return listConfigs.toArray(new Class<?>[listConfigs.size()]);
	}
		
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public <T> Dao<T, ?> getDaoFromCache(final Class<T> classDomain) throws SQLException{
		// This is a check-then-put on a ConcurrentHashMap. Two threads can both call getDao for
		// the same class, and the last one to put wins.
		Dao<T, ?> dao = (Dao<T, ?>) mapDao.get(classDomain);
		if(dao == null){
			dao = getDao(classDomain);
			mapDao.put(classDomain, (Dao)dao);
		}
		return dao;
	}
	
	/**
	 * Metodo responsável pela manipulação básica de insert para objetos a base de dados. Este metodo
	 * utiliza a técnica de query preparada (placeholder) para todas as propriedades de insert.
	 * 
	 * @param  obj
	 * @return  <T extends BaseModel> int
	 * @throws AppSQLException
	 *
	*/
	public <T extends BaseModel> int insert(T obj) throws AppSQLException {
		int retorno;
		try {
			writeLock();
			Dao<T,?> dao = getDaoFromCache((Class<T>) obj.getClass());
			retorno = dao.create(obj);
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			writeUnlock();
		}
		return retorno;
	}
	
	/**
	 * Metodo responsável pela manipulação básica de update para objeto a base de dados. Este metodo
	 * utiliza a técnica de query preparada (placeholder) para todas as propriedades de update.
	 * 
	 * @param  obj
	 * @return  <T extends BaseModel> int
	 * @throws AppSQLException
	 *
	*/
	public <T extends BaseModel> int update(T obj) throws AppSQLException {
		int retorno;
		try {
			writeLock();
			Dao<T,?> dao = getDaoFromCache((Class<T>) obj.getClass());
			retorno = dao.update(obj);
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			writeUnlock();
		}
		return retorno;
	}
	
	/**
	 * Método responsável pela inserção ou atualização de um objeto no banco de dados. Este metodo verifica
	 * a chave primaria antes de executar o insert ou update.
	 * @param  obj
	 * @return  <T extends BaseModel> int
	 * @throws AppSQLException
	 *
	*/
	public <T extends BaseModel> int persist(T obj) throws AppSQLException {
		try {
			writeLock();
			Dao<T,?> dao = getDaoFromCache((Class<T>) obj.getClass());
			Dao.CreateOrUpdateStatus status = dao.createOrUpdate(obj);
			if (status.isCreated()) {
				return 1;
			} else {
				if (status.isUpdated()) {
					return 1;
				} else {
					return 0;
				}
			}
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			writeUnlock();
		}
	}
	
	/**
	 * Metodo utilitário para deletar objetos que ja existem na base de dados. 
	 * O metodo verifica a chave primaria para determinar se o objeto realmente existe ou nao
	 * na base de dados.
	 * @param obj
	 * @return int
	 * @throws AppSQLException
	 *
	*/
	public <T extends BaseModel> int delete(T obj)throws AppSQLException{
		try {
			writeLock();
			Dao<T,?> dao = getDaoFromCache((Class<T>) obj.getClass());
			return dao.delete(obj);
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			writeUnlock();
		}
	}
	
	/**
	 * Recupera um objeto da classe de domínio através da sua chave primária.
	 * @param domainClass
	 * @param id
	 * @return T
	 * @throws AppSQLException
	 *
	*/
	public <T extends BaseModel> T findById(final Class<T> domainClass,final Object id)throws AppSQLException{
		try {
			readLock();
			Dao<T,Object> dao = (Dao<T,Object>) getDaoFromCache(domainClass);
			return dao.queryForId(id);
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			readUnlock();
		}
	}
	
	/**
	 * Executa um query de resultado em base de dados. Este metodo recebe como parametro
	 * a classe para o resultado da query. O sql deve ser formado corretamente para mapeamento entre sql e java.
	 * Recomendado utilizar anotacao {@link DatabaseField} para definir colunas( métodos de acesso simples). Evitar 
	 * utilizar métodos de typeConverter, well, porque se fizer assim, terá que definir manualmente cada query para retorno de dados.
	 * Caso realmente for necessário utilizar métodos de typeConverter, evite projetar todos os atributos da classe de dominio no retorno da query.
	 * 
	 * ** Ex: **
	 * 
	 * Supondo GroupDomain como classe de dominio com métodos de acesso simples, a execuçao de query seria:
	 * 
	 * SELECT GRP_ID, GRP_NAME FROM GROUPS WHERE GRP_NAME = ? AND GRP_USER_ID = ?
	 * 
	 * query(GroupDomain.class, sql, params);

	 * 
	 * @param resultDomainClass
	 * @param sqlQuery
	 * @param params
	 * @return List<T>
	 * @throws AppSQLException
	 *
	*/
	public <T extends BaseModel> List<T> query(Class<T> resultDomainClass,String sqlQuery,String... params) throws AppSQLException {
		
		GenericRawResultsWrapper<T> result = null;
		try {			
			result = queryCursor(resultDomainClass, sqlQuery, params);						
			if(result == null){
				return null;
			}
			else{
				return result.getResults();
			}
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			// The cursor is closed even when getResults throws. A failure while closing replaces
			// the original exception.
			closeCursor(result);
		}
	}
	
	/**
	 * Executa um query de resultado em base de dados. Este metodo recebe como parametro
	 * a classe para o resultado da query. O sql deve ser formado corretamente para mapeamento entre sql e java.
	 * Recomendado utilizar anotacao {@link DatabaseField} para definir colunas( métodos de acesso simples). Evitar 
	 * utilizar métodos de typeConverter, well, porque se fizer assim, terá que definir manualmente cada query para retorno de dados.
	 * Caso realmente for necessário utilizar métodos de typeConverter, evite projetar todos os atributos da classe de dominio no retorno da query.
	 * 
	 * ** Ex: **
	 * 
	 * Supondo GroupDomain como classe de dominio com métodos de acesso simples, a execuçao de query seria:
	 * 
	 * SELECT GRP_ID, GRP_NAME FROM GROUPS WHERE GRP_NAME = ? AND GRP_USER_ID = ?
	 * 
	 * query(GroupDomain.class, sql, params);

	 * 
	 * @param resultDomainClass
	 * @param sqlQuery
	 * @param params
	 * @return GenericRawResultsWrapper<T>
	 * @throws AppSQLException
	 *
	*/
	public <T extends BaseModel> GenericRawResultsWrapper<T> queryCursor(Class<T> resultDomainClass,String sqlQuery,String... params) throws AppSQLException {
		GenericRawResultsWrapper<T> result;
		try {
			readLock();
			Dao<T,Object> dao = (Dao<T,Object>) getDaoFromCache(resultDomainClass);
			result = new GenericRawResultsWrapper<T>(dao.queryRaw(sqlQuery,dao.getRawRowMapper(),params));
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			readUnlock();
		}						
		return result;
	}
	
	/**
	 * Query para retornar listagem de valores em maps (key/value). O metodo permite qualquer
	 * tipo de projeção de campos de uma query.
	 * 
	 * Este metodo é limitado somente para valores simples. Caso seja necessário retornar
	 * objetos complexos nos campos da query será necessário fazer um mapeamento correto.
	 * 
	 * @param sqlQuery
	 * @param params
	 * @return
	 * @throws AppSQLException
	 */
	public List<Map<String, String>> queryMap(String sqlQuery,	String... params) throws AppSQLException {
		return query(new HashMapRowWrapper(), sqlQuery, params);
	}
	
	/**
	 * Executa um query de resultado em base de dados. Ao contrario das outras implementações este metodo
	 * não faz o mapeamento automático dos objetos. É necessário fornecer a classe capaz de mapear os resultados
	 * da query em um java bean ou outro objeto do aplicacao. 
	 * 
	 * ** Ex: **
	 * 
	 * Supondo GroupDomain como classe de dominio com métodos de acesso simples, a execuçao de query seria:
	 * 
	 * SELECT GRP_ID, GRP_NAME FROM GROUPS WHERE GRP_NAME = ? AND GRP_USER_ID = ?
	 * 
	 * SELECT NOME, MAX(IDADE) FROM PESSOAS
	 * 
	 * query(new RawRowMapperWrapper<Map<String,Object>>() {
	 * 	
	 *       public Map<String,Object> mapRow(String[] columnNames, String[] resultColumns){
	 *       	//apartir da matriz varrer e mapear objetos para um map
	 *       }
	 * }, sql, params);
	 * 
	 * @param sqlQuery
	 * @param params
	 * @return List<T>
	 * @throws AppSQLException
	 *
	*/
	public <T> List<T> query(RawRowMapperWrapper<T> resultDataMapper, String sqlQuery,String... params) throws AppSQLException {
		GenericRawResultsWrapper<T> result = null;
		try {			
			result = queryCursor(resultDataMapper, sqlQuery, params);
			if(result == null){
				return null;
			}
			else{
				return result.getResults();
			}
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			closeCursor(result);
		}
	}
	
	
	/**
	 * Query de resultado em base de dados complexas contendo joins. 
	 * O metodo permite qualquer
	 * tipo de projeção de campos de uma query.
	 * 
	 * Exemplo de como deve ser a query para retorno de joins:
	 * 
	 * SELECT SM.mes, SM.ano, S.* FROM statistics_month SM, statistics S WHERE SM.id = S.mes_id
	 * 
	 * Neste caso a tabela statistics tem uma coluna mes_id que faz parte da projeção do resultado. O retorno pode ser
	 * facilmente feito em um map (key/value) ou esperada uma lista de matriz de objetos
	 * em java Object[].
	 * 
	 * @param sqlQuery
	 * @param params
	 * @return
	 * @throws AppSQLException
	 */
	public List<Map<String, Object>> queryMap(final Class<?>[] resultTypes,	String sqlQuery, String... params) throws AppSQLException {
		
		RawRowMapperWrapper<Map<String, Object>> resultDataMapper = new RawRowMapperWrapper<Map<String, Object>>() {
			
			@Override
			public Map<String, Object> mapRow(final String[] columnNames, final String[] resultColumns) throws SQLException {
				
				Map<String, Object> retornoMap = new HashMap<String, Object>();
				for (int i = 0; i < columnNames.length;i++) {
					String column = columnNames[i];
					String value = resultColumns[i];
					// resultTypes must have at least as many entries as there are columns in the
					// result, or an ArrayIndexOutOfBoundsException is thrown.
					Class<?> type = resultTypes[i];
					try {
						Object object = SqlUtils.convertStringToObject(type, value);
						retornoMap.put(column, object);
					} catch (Exception e) {
						throw new SQLException(e);
					}
				}
				
				return retornoMap;
			}
		};
		return query(resultDataMapper, sqlQuery, params);
	}
	
	/**
	 * Query de resultado em base de dados complexas contendo joins. 
	 * O metodo permite qualquer
	 * tipo de projeção de campos de uma query.
	 * 
	 * Exemplo de como deve ser a query para retorno de joins:
	 * 
	 * SELECT SM.mes, SM.ano, S.* FROM statistics_month SM, statistics S WHERE SM.id = S.mes_id
	 * 
	 * Neste caso a tabela statistics tem uma coluna mes_id que faz parte da projeção do resultado. O retorno pode ser
	 * facilmente feito em um map (key/value) ou esperada uma lista de matriz de objetos
	 * em java Object[].
	 * 
	 * @param sqlQuery
	 * @param params
	 * @return
	 * @throws AppSQLException
	 */
	public Map<String, Object> querySingleMap(final Class<?>[] resultTypes,	String sqlQuery, String... params) throws AppSQLException {
		
		RawRowMapperWrapper<Map<String, Object>> resultDataMapper = new RawRowMapperWrapper<Map<String, Object>>() {
			
			@Override
			public Map<String, Object> mapRow(final String[] columnNames, final String[] resultColumns) throws SQLException {
				
				Map<String, Object> retornoMap = new HashMap<String, Object>();
				for (int i = 0; i < columnNames.length;i++) {
					String column = columnNames[i];
					String value = resultColumns[i];
					Class<?> type = resultTypes[i];
					try {
						Object object = SqlUtils.convertStringToObject(type, value);
						retornoMap.put(column, object);
					} catch (Exception e) {
						throw new SQLException(e);
					}
				}
				
				return retornoMap;
			}
		};
		List<Map<String, Object>> result = query(resultDataMapper, sqlQuery, params);
		Map<String, Object> map = null;
		// No rows gives null. More than one row throws.
		if(result != null && result.size() > 0 ){
			if(result.size() > 1){
				throw new AppSQLException("Este método retornou mais de uma linha, não é possível recuperar o registro.");
			}
			map = result.get(0);
		}
		return map;
	}
	
	/**
	 * Executa um query de resultado em base de dados. Ao contrario das outras implementações este metodo
	 * não faz o mapeamento automático dos objetos. É necessário fornecer a classe capaz de mapear os resultados
	 * da query em um java bean ou outro objeto do aplicacao. 
	 * 
	 * ** Ex: **
	 * 
	 * Supondo GroupDomain como classe de dominio com métodos de acesso simples, a execuçao de query seria:
	 * 
	 * SELECT GRP_ID, GRP_NAME FROM GROUPS WHERE GRP_NAME = ? AND GRP_USER_ID = ?
	 * 
	 * query(new RawRowMapperWrapper<Map<String,Object>>() {
	 * 	
	 *       public Map<String,Object> mapRow(String[] columnNames, String[] resultColumns){
	 *       	//apartir da matriz varrer e mapear objetos para um map
	 *       }
	 * }, sql, params);
	 * 
	 * @param sqlQuery
	 * @param params
	 * @return GenericRawResultsWrapper<T>
	 * @throws AppSQLException
	 *
	*/
	public <T> GenericRawResultsWrapper<T> queryCursor(RawRowMapperWrapper<T> resultDataMapper, String sqlQuery,String... params)  throws AppSQLException {
		GenericRawResultsWrapper<T> result;
		try {
			readLock();
			Dao<GenericOrmEntity,Object> dao = (Dao<GenericOrmEntity,Object>) getDaoFromCache(GenericOrmEntity.class);
			result = new GenericRawResultsWrapper<T>(dao.queryRaw(sqlQuery,resultDataMapper,params));
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			readUnlock();
		}						
		return result;
	}
		
	
	/**
	 * Executa query de resultado em base de dados. Este metodo recebe como parametro
	 * o array de tipos.  O sql deve ser formado corretamente para mapeamento entre sql e java. 
	 * 
	 * ** Ex: **
	 * 
	 * SELECT IDADE, NOME, COUNT(ID) FROM PESSOA GROUP BY 1, 2
	 * 
	 * query({DataType.Integer, DataType.String, DataType.Long}, sql, params);
	 * 
	 * @param resultTypes
	 * @param sqlQuery
	 * @param params
	 * @return List<Object[]>
	 * @throws AppSQLException
	 *
	*/
	public List<Object[]> query(DataType[] resultTypes,String sqlQuery,String... params) throws AppSQLException {
		
		GenericRawResultsWrapper<Object[]> result = null;
		try {			
			result = queryCursor(resultTypes, sqlQuery, params);
			if(result == null){
				return null;
			}
			else{
				return result.getResults();
			}
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			closeCursor(result);
		}
	}
	
	/**
	 * Executa query de resultado em base de dados. Este metodo recebe como parametro
	 * o array de tipos.  O sql deve ser formado corretamente para mapeamento entre sql e java. 
	 * 
	 * ** Ex: **
	 * 
	 * SELECT IDADE, NOME, COUNT(ID) FROM PESSOA GROUP BY 1, 2
	 * 
	 * query({Integer.class,String.class, Long.class}, sql, params);
	 * 
	 * @param resultTypes
	 * @param sqlQuery
	 * @param params
	 * @return List<Object[]>
	 * @throws AppSQLException
	 *
	*/
	public List<Object[]> query(Class<?>[] resultTypes,	String sqlQuery, String... params) throws AppSQLException {
		return query(SqlUtils.getDataTypesFromJavaClass(resultTypes), sqlQuery, params);
	}
		
	
	/**
	 * Executa query de resultado somente de uma coluna e retorna uma lista de objetos. Este metodo recebe como parametro
	 * o tipo da coluna.  O sql deve ser formado corretamente para mapeamento entre sql e java. 
	 * 
	 * ** Ex: **
	 * 
	 * SELECT DISTINCT IDADE FROM PESSOA
	 * 
	 * queryList(Integer.class, sql, params);
	 * 
	 * @param resultType
	 * @param sqlQuery
	 * @param params
	 * @return List<T>
	 * @throws AppSQLException
	 *
	*/
	public <T> List<T> queryList(Class<T> resultType,	String sqlQuery, String... params) throws AppSQLException {
		List<Object[]> result = query(SqlUtils.getDataTypesFromJavaClass(new Class<?>[]{resultType}), sqlQuery, params);
		List<T> retorno = new ArrayList<T>();
		if(result != null && !result.isEmpty()){
			for (Object[] objects : result) {
				// The query must project exactly one column. For example, SELECT DISTINCT IDADE
				// gives one Integer per row.
				if(objects.length > 1){
					throw new AppSQLException("Este método aceita somente uma coluna no resultado da consulta.");
				}
				retorno.add((T) objects[0]);
			}
		}
		return retorno;
	}
	
	/**
	 * Executa query de resultado em base de dados. Este metodo recebe como parametro
	 * o array de tipos.  O sql deve ser formado corretamente para mapeamento entre sql e java. 
	 * 
	 * ** Ex: **
	 * 
	 * SELECT IDADE, NOME, COUNT(ID) FROM PESSOA HAVING COUNT(ID) = 1
	 * 
	 * querySingleResult({DataType.Integer, DataType.String, DataType.Long}, sql, params);
	 * 
	 * @param resultTypes
	 * @param sqlQuery
	 * @param params
	 * @return Object[]
	 * @throws AppSQLException
	 *
	*/
	public Object[] querySingleResult(DataType[] resultTypes,String sqlQuery,String... params) throws AppSQLException {
		
		GenericRawResultsWrapper<Object[]> result = null;
		try {			
			result = queryCursor(resultTypes, sqlQuery, params);
			if(result == null){
				return null;
			}
			else{
				List<Object[]> listResult = result.getResults();
				// No rows returns null instead of throwing. Only more than one row is treated as
				// an error.
				if(listResult == null || listResult.isEmpty() ){
					return null;
				}
				if(listResult.size() > 1){
					throw new AppSQLException("Este método retornou mais de uma linha, não é possível recuperar o registro.");
				}else{
					return listResult.get(0);
				}				
			}
		}catch (AppSQLException e) {
			throw e;
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			closeCursor(result);
		}
	}
	
	/**
	 * Executa query de resultado em base de dados. Este metodo recebe como parametro
	 * o array de tipos.  O sql deve ser formado corretamente para mapeamento entre sql e java. 
	 * 
	 * ** Ex: **
	 * 
	 * SELECT IDADE, NOME, COUNT(ID) FROM PESSOA HAVING COUNT(ID) = 1
	 * 
	 * querySingleResult({Integer.class, String.class, Long.class}, sql, params);
	 * 
	 * @param resultTypes
	 * @param sqlQuery
	 * @param params
	 * @return Object[]
	 * @throws AppSQLException
	 *
	*/
	public Object[] querySingleResult(Class<?>[] resultTypes,String sqlQuery,String... params) throws AppSQLException {
		return querySingleResult(SqlUtils.getDataTypesFromJavaClass(resultTypes), sqlQuery, params);
	}
	
	/**
	 * Executa query de resultado em base de dados. Este metodo recebe como parametro
	 * o tipo da coluna. Deve ser retornado somente uma coluna. O sql deve ser formado corretamente para mapeamento entre sql e java. 
	 * 
	 * ** Ex: **
	 * 
	 * SELECT COUNT(ID) FROM PESSOA SM 
	 * 
	 * Object querySingleResultObject(DataType.LONG, sql, params);
	 * 
	 * @param resultType
	 * @param sqlQuery
	 * @param params
	 * @return Object
	 * @throws AppSQLException
	 *
	*/
	public Object querySingleResultObject(DataType resultType , String sqlQuery, String... params) throws AppSQLException {
		GenericRawResultsWrapper<Object[]> result = null;
		try {			
			result = queryCursor(new DataType[]{resultType}, sqlQuery, params);
			if(result == null){
				return null;
			}
			else{
				List<Object[]> listResult = result.getResults();				
				if(listResult == null || listResult.isEmpty() ){
					return null;
				}
				if(listResult.size() > 1){
					throw new AppSQLException("Este método aceita apenas uma linha no resultado da consulta.");
				}else{
					Object[] line = listResult.get(0);
					// One row with one column is expected. For example, SELECT COUNT(ID) returns a
					// single Long value.
					if(line.length > 1){
						throw new AppSQLException("Este método aceita somente uma coluna no resultado da consulta.");
					}
					return line[0];
				}				
				
			}
		}catch (AppSQLException e) {
			throw e;
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			closeCursor(result);
		}
	}
	
	/**
	 * Executa query de resultado em base de dados. Este metodo recebe como parametro
	 * o tipo do resultado. Deve ser retornado somente uma coluna. O sql deve ser formado corretamente para mapeamento entre sql e java. 
	 * 
	 * ** Ex: **
	 * 
	 * SELECT COUNT(ID) FROM PESSOA SM 
	 * 
	 * Object querySingleResultObject(Long.class, sql, params);
	 * 
	 * @param resultType
	 * @param sqlQuery
	 * @param params
	 * @return T
	 * @throws AppSQLException
	 *
	*/
	@SuppressWarnings("unchecked")
	public <T> T querySingleResultObject(Class<T> resultType , String sqlQuery, String... params) throws AppSQLException {
		Object o = null;
		// BaseModel types are mapped as entities through their DAO. Any other type is read as a
		// single column value through its DataType.
		if(BaseModel.class.isAssignableFrom(resultType)){
			List<?> listResult = query((Class<? extends BaseModel>) resultType, sqlQuery, params);
			if(listResult == null || listResult.isEmpty() ){
				return null;
			}
			if(listResult.size() > 1){
				throw new AppSQLException("Este método aceita apenas uma linha no resultado da consulta.");
			}else{
				o = (T) listResult.get(0);
			}		
		}else{
			o = querySingleResultObject(SqlUtils.getDataTypesFromJavaClass(new Class<?>[]{resultType})[0], sqlQuery, params);
		}
		return (T) o;
	}
	
	/**
	 * Fecha o cursor de resultado liberando os recursos relacionados a ele.
	 * @param result
	 * @throws AppSQLException
	 *
	*/
	public void closeCursor(GenericRawResultsWrapper result )throws AppSQLException{
		if(result != null){
			try {
				result.close();
			} catch (Exception e) {
				throw new AppSQLException("Ocorreu um erro ao fechar resultset na leitura de dados do banco.", e);
			}
		}
	}
		
	/**
	 * Executa query de resultado em base de dados. Este metodo recebe como parametro
	 * o array de tipos. Evitar utilizar queries que trazem muitos registros. Isto pode resultar 
	 * em OOM no device.
	 * 
	 * Utilizar o metodo closeCursor() assim que o processamento deste cursor for finalizado.
	 * 
	 * O sql deve ser formado corretamente para mapeamento entre sql e java. 
	 * 
	 * ** Ex: **
	 * 
	 * SELECT IDADE, NOME, COUNT(ID) FROM PESSOA GROUP BY 1, 2
	 * 
	 * query({DataType.Integer, DataType.String, DataType.Long}, sql, params);
	 * 
	 * @param resultTypes
	 * @param sqlQuery
	 * @param params
	 * @return GenericRawResultsWrapper<Object[]>
	 * @throws AppSQLException
	 *
	*/
	public GenericRawResultsWrapper<Object[]> queryCursor(DataType[] resultTypes,	String sqlQuery, String... params)  throws AppSQLException {
		GenericRawResultsWrapper<Object[]> result;
		try {
			readLock();
			Dao<GenericOrmEntity,Object> dao = (Dao<GenericOrmEntity,Object>) getDaoFromCache(GenericOrmEntity.class);
			result =  new GenericRawResultsWrapper<Object[]>(dao.queryRaw(sqlQuery,resultTypes,params));
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			readUnlock();
		}						
		return result;
	}
	
	/**
	 * Executa comandos SQL statement para UPDATE, INSERT, OU DELETE.
	 * @param sqlQuery
	 * @param params
	 * @return int
	 * @throws AppSQLException
	 *
	*/
	public int execute(String sqlQuery,String... params) throws AppSQLException{
		int retorno;
		try {
			writeLock();
			Dao<GenericOrmEntity,Object> dao = (Dao<GenericOrmEntity,Object>) getDaoFromCache(GenericOrmEntity.class);			
			retorno = dao.executeRaw(sqlQuery, params);
		} catch (SQLException e) {
			throw new AppSQLException("Ocorreu um erro na execução do sql na base de dados", e);
		}finally{
			writeUnlock();
		}		
		return retorno;
	}
	
	/**
     * Executa bloqueio de leitura em objetos da aplicação durante uma transação de leitura em base de dados.
     * @throws AppLockSQLException 
     */
    private void readLock() throws AppLockSQLException {
    	try {
    		if(isUseReadLock()){
	    		// Every read waits at most MAX_TIME_TRY_LOCK, which is 1000*60 = 60000 ms. It
	    		// waits while another thread holds the write lock, such as an open transaction.
	    		boolean locked = r.tryLock(MAX_TIME_TRY_LOCK, TimeUnit.MILLISECONDS);
				if(!locked){
					throw new  AppLockSQLException("Expirou o tempo máximo de espera ("+MAX_TIME_TRY_LOCK+" mls.) "
							+ " para bloqueio de leitura na base de dados. Tente novamente mais tarde, pois "
							+ "existe outro processo que está demorando para finalizar.");
					
				}
    		}
		} catch (InterruptedException e) {
			throw new AppLockSQLException ("Não foi possível obter bloqueio de leitura na base de dados para o processo atual.");
		}
    }
    
    /**
     * Libera bloqueio de leitura para objetos da aplicação durante transação em base de dados.
     */
    private void readUnlock() throws AppLockSQLException {
    	if(isUseReadLock()){
    		// The unlock happens only if some thread holds the read lock. The count covers every
    		// thread, so a thread with no read hold can still reach unlock and get an exception,
    		// which is rethrown as AppLockSQLException.
    		if(rwl.getReadLockCount() > 0){
    			try {
    				r.unlock();
				} catch (Exception e) {
					// se ocorrer um exceção é por que não existe um lock para ser liberado
					throw new AppLockSQLException("Não foi possível liberar bloqueio de leitura na base de dados para o processo atual.");
				}
		    }
    	}
    }
    
    /**
     * Executa bloqueio de escrita para objetos da aplicação durante transação em base de dados.
     */
    private void writeLock() throws AppSQLException{
    	writeLock(MAX_TIME_TRY_LOCK);
    }
    
    
    
    /**
     * Executa bloqueio de escrita para objetos da aplicação durante transação em base de dados.
     * @throws AppSQLException 
     */
    private void writeLock(long maxTimeTryWritetLock) throws AppSQLException{
    	
    	if(isUseWriteLock()){
    		try {
				// When the write lock cannot be acquired in time, or the wait is interrupted, the
				// operation fails with AppLockSQLException, and the SQL statement is never
				// executed.
				boolean locked = w.tryLock(maxTimeTryWritetLock, TimeUnit.MILLISECONDS);
				if(!locked){
					throw new  AppLockSQLException("Expirou o tempo máximo de espera ("+maxTimeTryWritetLock+" mls.) "
							+ " para bloqueio de escrita na base de dados. Tente novamente mais tarde, pois "
							+ "existe outro processo que está demorando para finalizar.");
				}
			} catch (InterruptedException e) {
				throw new AppLockSQLException ("Não foi possível obter bloqueio de escrita na base de dados para o processo atual.");
			}
    	}
    	
    }
    
    /**
     * Libera bloqueio de escrita para objetos da aplicação durante transação em base de dados.
     */
    private void writeUnlock() throws AppSQLException {
    	if(isUseWriteLock()){
    		// This check keeps writeUnlock from throwing in its finally block when writeLock
    		// failed before acquiring the lock, or when write locking was turned off partway
    		// through.
    		if(isWriteLockedByCurrentThread()){
    			try {
    				w.unlock();
				} catch (Exception e) {
					throw new AppLockSQLException("Não foi possível liberar bloqueio de escrita na base de dados para o processo atual.");
				}		
		     }
    	}
    }
	
    
    /**
     * Inicia uma transação de banco de dados.
     * 
     * Utilize este metodo para fazer operações atômicas (processos que dependem entre si). 
     * 
     * Ao realizar execução de dois processos independentes evite utilizar este metodo, pois 
     * poderá por em risco regras de negócio por execução atómica indevida.
     * 
     * Caso seja necessário realizar uma bateria de processos em uma transação, pense em utilizar listeners
     * de transação afim de guardar informações em memória e utilizar uma thread a parte na execução de 
     * cada processo realmente necessário ( Ex: Realizar um comando de shell script ).
     * 
     * Por questão de segurança evite iniciar uma transação no loop de processamento de classes utilizadas
     * em tasks. Lembre-se de sempre de liberar o processo de transação através do endTransaction().
     * 
     * Cada beginTransaction() deve obrigatoriamente conter um endTransaction(). 
     * 
     * Não deve ser utilizado dentro de uma transação um beginTransaction().
     * 
     * @param writeLock
     * @param maxTimeTryWritetLock tempo em millis utilizado para fazer lock de escrita.
     * 
     * @throws AppException 
     * 
     * @see ITransactionEventListener
     * @see AbstractOrmDBHelper#addTransactionEventListener(ITransactionEventListener)
     * 
     */
    public void beginTransaction(boolean writeLock, long maxTimeTryWritetLock) throws AppException {
    	
		// The connection is opened before the write lock is taken. With writeLock true, a thread
		// that already holds the write lock is rejected here instead of re-entering the reentrant
		// lock, because a second hold would survive the single unlock done in endTransaction.
		SQLiteDatabase database = getWritableDatabase();
		if(writeLock){
			//verifica se existe alguma transacao de escrita acontecendo no DAO
    		if(isWriteLockedByCurrentThread()){
    			throw new AppLockSQLException("Já existe uma transação iniciada na base de dados para o processo atual.");
    		}
    		writeLock(maxTimeTryWritetLock);
		}
		// SQLite transactions are joined rather than nested. When one is already open on this
		// connection it is reused, and only the outer endTransaction decides between commit and
		// rollback.
		if(!database.inTransaction()){
			database.beginTransaction();
		}    	
	}
    
    /**
     * 
     * Inicia uma transação de banco de dados.
     * 
     * Utilize este metodo para fazer operações atômicas (processos que dependem entre si). 
     * 
     * Ao realizar execução de dois processos independentes evite utilizar este metodo, pois 
     * poderá por em risco regras de negócio por execução atómica indevida.
     * 
     * Caso seja necessário realizar uma bateria de processos em uma transação, pense em utilizar listeners
     * de transação afim de guardar informações em memória e utilizar uma thread a parte na execução de 
     * cada processo realmente necessário ( Ex: Realizar um comando de shell script ).
     * 
     * Por questão de segurança evite iniciar uma transação no loop de processamento de classes utilizadas
     * em tasks. Lembre-se de sempre de liberar o processo de transação através do endTransaction().
     * 
     * Cada beginTransaction() deve obrigatoriamente conter um endTransaction(). 
     * 
     * Não deve-se utilizar dentro de uma transação um beginTransaction().
     * 
     * A transaçao é inicializada com bloqueio de escrita do tipo exclusiva.
     * 
     * @see ITransactionEventListener
     * @see AbstractOrmDBHelper#addTransactionEventListener(ITransactionEventListener)
     * 
     * @throws AppException 
     */
	public void beginTransaction() throws AppException{
		beginTransaction(true, MAX_TIME_TRY_LOCK);
	}
    
    /**
     * Marca a transação de banco de dados como executada com sucesso. 
     * O commit é realmente executado quando o endTransaction() é chamado.
     * 
     * @see ITransactionEventListener
     * @see AbstractOrmDBHelper#beginTransaction()
     * @see AbstractOrmDBHelper#addTransactionEventListener(ITransactionEventListener)
     */
	public void commitTransaction(){
    	SQLiteDatabase database = getWritableDatabase();
    	if(database.inTransaction()){
    		database.setTransactionSuccessful();
    		// Only this flag decides which listener phase fires in endTransaction. The SQLite
    		// success mark is set alongside it only when a transaction is open; otherwise the call
    		// does nothing.
    		markSuccessfull = true;
        }    	
    }
	
    /**
     * 
     * Encerra uma transação de banco de dados.
     * 
     * @see ITransactionEventListener
     * @see AbstractOrmDBHelper#beginTransaction()
     * @see AbstractOrmDBHelper#addTransactionEventListener(ITransactionEventListener)
     * 
     * @throws AppException
     */
	public void endTransaction() throws AppException{
    	try {      
            SQLiteDatabase database = getWritableDatabase();
            if(database.inTransaction()){
	    		// The BEFORE listeners run while the SQLite transaction is still open, so their
	    		// writes still belong to it. The AFTER listeners run once it has committed or
	    		// rolled back.
	    		try {
		    		if(markSuccessfull){
		    			fireTransactionEventListener(EnumPhaseTransaction.BEFORE_COMMIT);
		    		}else{
		    			fireTransactionEventListener(EnumPhaseTransaction.BEFORE_ROLLBACK);
		    		}
	    		} finally {
	    			database.endTransaction();
	    		}
	            if(markSuccessfull){
	    			fireTransactionEventListener(EnumPhaseTransaction.AFTER_COMMIT);
	    		}else{
	    			fireTransactionEventListener(EnumPhaseTransaction.AFTER_ROLLBACK);
	    		}
            }
        } finally {
			// This cleanup runs even when a listener or database.endTransaction throws. The
			// success flag resets to false, so the next transaction rolls back unless
			// commitTransaction is called again.
			markSuccessfull = false;
			// The listener list is cleared after every end, so a listener added for one
			// transaction never fires for a later one.
			listTrnListener.clear();
			if(isUseWriteLock()){
				if(isWriteLockedByCurrentThread()){
					// The write lock taken in beginTransaction is released here. It is not
					// released at the end of insert, update or execute, since writeUnlock only
					// releases a lock the current thread holds, and inside a transaction the
					// reentrant count keeps the outer hold.
					w.unlock();
				} 
			}
		}    	
    }


	/**
     * Consulta se a thread atual possui o bloqueio de escrita na base.
     * @return boolean
     */
    public boolean isWriteLockedByCurrentThread() {
		return rwl.isWriteLockedByCurrentThread();
	}
    
	/**
     * Consulta se o bloqueio de escrita na base está sendo mantido por alguma thread.
     * @return boolean
     */
    public boolean isWriteLockedByOtherThread() {
		return rwl.isWriteLocked();
	}
   	
 
    /**
     * Metodo utilizado para habilitar execução de outras threads na mesma connection.
     * 
     * @param enabled
     */
    public void setEnabledMultiThreadsQueryExecution(boolean enabled){
        if(enabled){
        	getLog().info("Habilitando execução de queries por múltiplas Threads");
        	// Write-ahead logging lets readers run at the same time as a writer on the connection
        	// pool.
        	getWritableDatabase().enableWriteAheadLogging();
        }else{
        	getLog().info("Desabilitando execução de queries por múltiplas Threads");
        	getWritableDatabase().disableWriteAheadLogging();
        }
    }
	
    /**
     * Inicializa a base de dados. Se a base acabou de ser criada insere os valores default
     * e em seguida executa os scripts sql através do {@link ScriptDBHelper}.
     * 
     * @see ScriptDBHelper#executeSQLScripts(boolean)
     */
	public void init(){
		getLog().info("Iniciando base de dados");
		SQLiteDatabase database =  getWritableDatabase();
		try {
			// Default values are inserted before the scripts run, and only on the run that created
			// the database.
			if(created){
				insertDefaultValues();
			}		
			scriptDBHelper = new ScriptDBHelper(context, database);
			// The created flag is passed on so the script helper can tell a new database apart
			// from an existing one.
			scriptDBHelper.executeSQLScripts(created);
		} catch (Exception e) {
			getLog().error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(),e);
		}
	}
	
	/**
	 * Executa, dentro de uma transação, cada linha do arquivo sql de valores default informado em assetNameDefaultSql.
	 * Linhas vazias ou iniciadas por "--" são ignoradas.
	 * 
	 * @throws AppException 
	 */
	public void insertDefaultValues() throws AppException {
		
		int count = 0;
		InputStream inputStream = null;
		BufferedReader bfrd = null;	      
		try {	
			// All default rows are written in one transaction. If any line fails,
			// commitTransaction is skipped and endTransaction rolls back every line.
			beginTransaction();
			Context appContext = CustomApplication.getContext();
			inputStream = appContext.getAssets().open(assetNameDefaultSql);
			if(inputStream == null){
				getLog().error("Arquivo default inexistente");
			}else{
				// The asset is read as ISO-8859-1. Each non-empty line that does not start with --
				// is run as one whole statement, so statements cannot span more than one line.
				bfrd = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1")); 
				String line;
				while ((line = bfrd.readLine()) != null){
					count++;
					if( !line.trim().equals("") && !line.startsWith("--") ){
						getLog().info("Executando: " + line);
						execute(line);
					}
				}
			}
			commitTransaction();
		} catch (Exception e) {
			// count is the 1-based number of the line being read when the error happened,
			// including blank and comment lines.
			throw new AppSQLException("Erro ao executar comando definido no arquivo " + assetNameDefaultSql + ", linha " + count, e);
		} finally {	    		
			try {	    			
				if(inputStream != null){
					inputStream.close();
				}
				if(bfrd != null){
					bfrd.close();
				}
			} catch (IOException e) {
				getLog().error("Erro ao fechar arquivo com valores default para base de dados", e);
			}	    		
			// endTransaction runs even after an error. This releases the write lock, and it rolls
			// back when commitTransaction was never reached.
			endTransaction();
		}
	}
}
