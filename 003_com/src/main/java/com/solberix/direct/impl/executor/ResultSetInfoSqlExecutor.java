/*
 * Runs one BaseCriteria against its database entity and exposes the outcome as a StreamDataModel.
 * When the criteria has projections, create() opens a connection, renders dialect-specific SQL,
 * executes it and wraps the live ResultSet in a stream model that keeps this executor. Without
 * projections, it runs a COUNT version of the criteria and returns a fake model that only carries
 * a row count capped by the limit. The connection, statement and result set live in fields, and
 * close() commits if needed and releases all three.
 */
package com.solberix.direct.impl.executor;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.DBEntity;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.dialect.BIDialectGenerator;
import com.solberix.api.result.CharSetTranslateResultSet;
import com.solberix.api.transform.TransformFactory;
import com.solberix.base.charset.CharSetTranslator;
import com.solberix.base.datasource.ConnectionCreator;
import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Type;
import com.solberix.direct.impl.model.stream.DBStreamDataModel;
import com.solberix.direct.impl.model.stream.ResultSetDataModel;
import com.solberix.direct.impl.model.stream.RowSizeFakeStreamDataModel;
import com.solberix.exception.EngineException;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.exception.SqlEngineException;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.optimize.utils.QueryOptimizeUtils;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.BaseCriteriaUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

public class ResultSetInfoSqlExecutor {
    private BaseCriteria criteria;

    /**
     * connection, statement and resultSet are shared by getResultSet, getCountSize and close; each
     * query overwrites them, and close releases whatever they currently hold.
     */
    private Connection connection;

    private Statement statement;

    private ResultSet resultSet;


    public ResultSetInfoSqlExecutor(BaseCriteria criteria) {
        this.criteria = criteria;
    }

    public StreamDataModel create() {
        if (CollectionUtils.isEmpty(criteria.getProjections())) {
            return createFakeModel();
        }
        return createDataBaseStreamDataModel();
    }

    /**
     * Example: a count of 250 with a limit of 100 gives a fake model of 100 rows; with no limit,
     * all 250 are kept.
     */
    private StreamDataModel createFakeModel() {
        int countSize = getCountSize();
        int size = countSize;
        Limit limit = criteria.getLimit();
        if (limit != null) {
            int cLimit = limit.getLimit();
            size = Math.min(countSize, cLimit);
        }
        return new RowSizeFakeStreamDataModel(size);
    }

    /**
     * 获取结果集总数
     *
     * @return 总条数
     */
    protected int getCountSize() {
        // Runs the COUNT query, reads its first column from the first row, and closes in finally,
        // so no resources stay open after counting.
        BaseCriteria countBaseCriteria = getSizeBaseCriteria(criteria);
        getResultSet(countBaseCriteria);
        int size = 0;
        try {
            // resultSet can still be null here because getResultSet returns without querying when
            // the criteria has no projections. An empty result or an SQLException leaves size at
            // 0, and the exception is only logged.
            if (null != resultSet && resultSet.next()) {
                size = resultSet.getInt(1);
            }
        } catch (SQLException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            close();
        }
        return size;
    }

    /**
     * The builder copies the criteria and replaces its projections with a single COUNT. The limit
     * is cleared so the total is not capped by it; createFakeModel applies the cap afterwards.
     */
    private static BaseCriteria getSizeBaseCriteria(BaseCriteria baseCriteria) {
        return new BaseCriteriaBuilder(baseCriteria)
                .setProjections(Collections.singletonList(BaseProjections.count()))
                .setLimit(null)
                .build();
    }

    private StreamDataModel createDataBaseStreamDataModel() {
        getResultSet(criteria);
        // The column types follow projection order, so index i of types describes column i of the
        // result set.
        Type[] types = criteria.getProjections().stream().map(Projection::getType).toArray(Type[]::new);
        ResultSetDataModel resultSetDataModel = new ResultSetDataModel(resultSet, types);
        // The connection, statement and result set stay open after this returns, and the executor
        // itself is handed to the stream model; they are released only when close() is called.
        return new DBStreamDataModel(this, resultSetDataModel);
    }

    /**
     * 获取resultSet
     */
    private void getResultSet(BaseCriteria criteria) {
        // 没有投影字段时不执行查询
        if (BaseCriteriaUtils.getProjectionSize(criteria) == 0) {
            return;
        }
        // A null entity throws before the try, so no connection has been opened and there is
        // nothing to close.
        AbstractSqlEntity sqlEntity = TableHelper.getSqlEntity(criteria);
        if (sqlEntity == null) {
            throw new RuntimeEngineException("unsupported entry instance in SqlExecutor");
        }
        try {
            connection = getConnection(sqlEntity);
            ConnectionCreator connectionCreator = sqlEntity.getCreator();
            CharSetTranslator charSetTranslator = connectionCreator.getCharSetTranslator();
            // The dialect is chosen for this specific connection, and it drives both the SQL
            // rendering and statement creation below.
            Dialect dialect = connectionCreator.getDialect(connection);
            Table table = QueryOptimizeUtils.optimizeSql(criteria);
            String sql = DirectCoreServiceFactory.engine().toSql(dialect, table);
            // The SQL is logged before reverseTranslate, so the log shows it in the engine's
            // character set rather than the data source's.
            FineLoggerFactory.getLogger().info("export sql: {}", sql);
            sql = charSetTranslator.reverseTranslate(sql);
            statement = dialect.createStatement(connection, sql);
            resultSet = dialect.executeQuery(statement, sql, connection);
            // The result set is wrapped in order: the BI dialect's result set, then charset
            // translation of values read back, then a compatibility transform whose last argument
            // is the negation of the system isUseNumberType setting.
            CharSetTranslateResultSet charSetTranslateResultSet = new CharSetTranslateResultSet(BIDialectGenerator.getBIDialect(dialect).getDialectResultSet(resultSet), charSetTranslator);
            resultSet = TransformFactory.createCompatible(dialect, charSetTranslateResultSet, charSetTranslateResultSet.getMetaData(), !SystemConfigManager.getSystemConfig().isUseNumberType()).getResultSet();
        } catch (SQLException e) {
            close();
            throw new SqlEngineException(e);
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }

    private Connection getConnection(DBEntity entity) {
        Connection connection = entity.createConnection();
        if (connection == null) {
            throw new EngineException(new NullPointerException("missing dataSource connection"));
        }
        return connection;
    }

    public void close() {
        try {
            // Pending work is committed only when auto-commit is off; a failure there is logged
            // and does not stop the closes below.
            if (connection != null && !connection.getAutoCommit()) {
                connection.commit();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        // Resources are closed innermost first: result set, then statement, then connection.
        DBUtils.close(resultSet);
        DBUtils.close(statement);
        DBUtils.close(connection);
    }
}
