/*
 * Extends ORMLite's RawRowMapper without adding members, giving it a local type.
 */
package br.com.lorrono.android.common.database.orm;

import com.j256.ormlite.dao.RawRowMapper;

public interface RawRowMapperWrapper<T> extends RawRowMapper<T> {

}
