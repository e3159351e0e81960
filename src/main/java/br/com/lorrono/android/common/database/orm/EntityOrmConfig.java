/*
 * Groups one or more domain classes for ORM table configuration and, with several classes,
 * combines their table configs into one. Passing more than one class turns merge mode on, and
 * merge mode decides which accessor may be used: getDomainClass for a single class,
 * getMergedDomainConfig for combined ones. The combination takes the first class's config as the
 * base and adds the fields of later classes that the base lacks.
 */
package br.com.lorrono.android.common.database.orm;

import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.field.DatabaseFieldConfig;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe de configuração de entidades referenciáveis do banco de dados.
 */
public class EntityOrmConfig {
	
	public Class<?>[] domainClasses;
	
	/**
	 * Set only when more than one class is given; setMerge can override it either way, e.g.
	 * setMerge(false) with two classes makes getDomainClass return just the first.
	 */
	private boolean merge;
	
	public EntityOrmConfig(Class<?> ... domainClass) {
		this.domainClasses = domainClass;
		if (domainClass.length > 1) {
			merge = true;
		}
	}

	public boolean isMerge() {
		return merge;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}
	
	public Class<?>[] getDomainClasses() {
		return domainClasses;
	}
	
	public Class<?> getDomainClass() throws Exception {
		if (isMerge()) {
			throw new Exception("Existem entidades marcadas para Merge, utilize o método getMergedDomainConfig()");
		}
		// With no classes given, merge stays false and this index throws
		// ArrayIndexOutOfBoundsException.
		return domainClasses[0];
	}
	
	/**
	 * Utilizar este método quando for realizado o Merge entre entidades.
	 */
	public DatabaseTableConfig<?> getMergedDomainConfig(ConnectionSource connectionSource) throws Exception {
		if (!isMerge()) {
			throw new Exception("Existem entidades marcadas para Merge, utilize o método getDomainClass()");
		}
		DatabaseTableConfig<?> configsPrincipal = null;
		// For classes A{id, name} and B{id, age}, the result is A's config holding id, name and
		// age, where id keeps A's definition because earlier classes win.
		for (int j = 0; j < domainClasses.length; j++) {
			Class<?> cls = domainClasses[j];
			DatabaseTableConfig<?> configs = DatabaseTableConfigUtil.fromClass(connectionSource, cls);
			// Field types are extracted before merging because mergeFieldTypes reads them from
			// both configs.
			configs.extractFieldTypes(connectionSource);
			if (configsPrincipal==null) {
				configsPrincipal = configs;
			} else {
				mergeFieldConfigs(configsPrincipal, configs);
				mergeFieldTypes(configsPrincipal, configs);
			}
		}
		return configsPrincipal;
	}

	private void mergeFieldTypes(DatabaseTableConfig<?> configsPrincipal, DatabaseTableConfig<?> configs) throws SQLException, NoSuchFieldException, IllegalAccessException {
		FieldType[] fieldTypesOriginal = configsPrincipal.getFieldTypes(null);
		FieldType[] fieldTypes = configs.getFieldTypes(null);
		
		List<FieldType> listFieldTypeOriginal = new ArrayList<FieldType>();
		for (int k = 0; k < fieldTypesOriginal.length; k++) {
			FieldType config = fieldTypesOriginal[k];
			listFieldTypeOriginal.add(config);
		}
		
		for (int k = 0; k < fieldTypes.length; k++) {
			FieldType config = fieldTypes[k];
			
			boolean exists = false;
			for (int l = 0; l < fieldTypesOriginal.length; l++) {
				FieldType configOriginal = fieldTypesOriginal[l];
				// Field types are matched by field name, while mergeFieldConfigs matches by column
				// name, falling back to the field name when no column name is set.
				if (config.getFieldName().equals(configOriginal.getFieldName())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				listFieldTypeOriginal.add(config);
			}
		}
		
		// The base config's private fieldTypes array is replaced through reflection with the
		// combined list; if that field does not exist, NoSuchFieldException propagates out of
		// getMergedDomainConfig.
		Field fieldType = DatabaseTableConfig.class.getDeclaredField("fieldTypes");
		fieldType.setAccessible(true);
		fieldType.set(configsPrincipal, listFieldTypeOriginal.toArray(new FieldType[listFieldTypeOriginal.size()]));
	}

	private static String columnNameOf(DatabaseFieldConfig config) {
		return config.getColumnName() != null ? config.getColumnName() : config.getFieldName();
	}

	private void mergeFieldConfigs(DatabaseTableConfig<?> configsPrincipal, DatabaseTableConfig<?> configs) {
		List<DatabaseFieldConfig> fieldConfigsOriginal = configsPrincipal.getFieldConfigs();
		List<DatabaseFieldConfig> fieldConfigs = configs.getFieldConfigs();
		
		for (int k = 0; k < fieldConfigs.size(); k++) {
			DatabaseFieldConfig config = fieldConfigs.get(k);
			boolean exists = false;
			for (int l = 0; l < fieldConfigsOriginal.size(); l++) {
				DatabaseFieldConfig configOriginal = fieldConfigsOriginal.get(l);
				if (columnNameOf(config).equals(columnNameOf(configOriginal))) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				// New entries are appended to the list obtained from the base config, so the base
				// config is changed in place.
				fieldConfigsOriginal.add(config);
			}
		}
	}

}
