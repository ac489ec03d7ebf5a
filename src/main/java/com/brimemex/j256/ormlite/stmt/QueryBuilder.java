package com.brimemex.j256.ormlite.stmt;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.table.TableInfo;

/**
 * ORMLite QueryBuilder（改名包），交由ORMLite 4.48实现
 */
public class QueryBuilder<T, ID> extends com.j256.ormlite.stmt.QueryBuilder<T, ID> {

    public QueryBuilder(DatabaseType databaseType, TableInfo<T, ID> tableInfo, Dao<T, ID> dao) {
        super(databaseType, tableInfo, dao);
    }
}
