package com.brimemex.j256.ormlite.dao;

import com.brimemex.j256.ormlite.stmt.DeleteBuilder;
import com.brimemex.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;

/**
 * ORMLite RuntimeExceptionDao（改名包），交由ORMLite 4.48实现；
 * deleteBuilder/queryBuilder返回本包的构建器。
 */
public class RuntimeExceptionDao<T, ID> extends com.j256.ormlite.dao.RuntimeExceptionDao<T, ID> {

    private final Dao<T, ID> dao;

    public RuntimeExceptionDao(Dao<T, ID> dao) {
        super(dao);
        this.dao = dao;
    }

    public static <T, ID> RuntimeExceptionDao<T, ID> createDao(ConnectionSource connectionSource,
            Class<T> clazz) throws SQLException {
        Dao<T, ID> castDao = DaoManager.createDao(connectionSource, clazz);
        return new RuntimeExceptionDao<T, ID>(castDao);
    }

    private TableInfo<T, ID> tableInfo() {
        if (dao instanceof BaseDaoImpl) {
            return ((BaseDaoImpl<T, ID>) dao).getTableInfo();
        }
        throw new IllegalStateException("dao has no table info: " + dao.getClass().getName());
    }

    @Override
    public DeleteBuilder<T, ID> deleteBuilder() {
        return new DeleteBuilder<T, ID>(dao.getConnectionSource().getDatabaseType(), tableInfo(), dao);
    }

    @Override
    public QueryBuilder<T, ID> queryBuilder() {
        return new QueryBuilder<T, ID>(dao.getConnectionSource().getDatabaseType(), tableInfo(), dao);
    }
}
