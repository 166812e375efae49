/*
 * Gives the meta layer one interface for task, streaming and SQL queries, each returning an
 * optional model. The static factories all build a new DataQueryImpl and nothing is cached. They
 * differ in the table space, in the task config (the default memory-capped config, one chosen from
 * an ExecContext, or one given directly) and in whether the caller supplies the transaction and
 * the step run at the end.
 */
package com.solberix.adapt.query;

import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.model.api.MetaStreamDataModel;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.selector.api.ExecContext;

import java.util.Optional;
import java.util.function.Consumer;

public interface DataQuery {

    /**
     * 获取实例
     */
    static DataQuery getInstance() {
        // Uses the default table space. No transaction is opened until the first query that needs
        // one.
        return new DataQueryImpl(Constants.TABLE_SPACE);
    }

    static DataQuery getInstance(String tableSpace) {
        return new DataQueryImpl(tableSpace);
    }

    /**
     * 创建一个查询引擎实例，会根据执行上下文决定创建使用什么queryTaskConfig
     *
     * @param execContext 执行上下文
     * @return 查询引擎实例
     */
    static DataQuery getInstance(String tableSpace, ExecContext execContext) {
        // A dashboard context (exec type 0) or a direct Excel context (exec type 2) gets a special
        // config. A null context or any other type gets the config with only the memory cap set.
        return new DataQueryImpl(tableSpace, QueryConfigFactory.config(execContext));
    }

    static DataQuery getInstance(String tableSpace, QueryTaskConfig queryTaskConfig) {
        return new DataQueryImpl(tableSpace, queryTaskConfig);
    }

    /**
     * The caller's transaction is used instead of beginning a new one, and finalAction replaces
     * the default commit.
     */
    static DataQuery getInstance(String tableSpace, TransactionBI txn, Consumer<TransactionBI> finalAction) {
        return new DataQueryImpl(tableSpace, txn, finalAction);
    }


    /**
     * 任务查询
     *
     * @param queryName      query名
     * @param relationNode   meta层传过来的relationNode以及返回的字段结构，对应引擎层的Task
     * @param maxRecordCount 返回的最大行
     * @return meta层想要的模型数据
     */
    Optional<MetaDataModel> taskQuery(String queryName, RelationNode relationNode, int maxRecordCount);

    /**
     * 流式查询
     *
     * @param queryName    query名
     * @param relationNode meta层传过来的relationNode以及返回的字段结构，对应引擎层的Task
     * @return meta层想要的模型数据
     */
    Optional<MetaStreamDataModel> streamTaskQuery(String queryName, RelationNode relationNode);

    /**
     * sql查询
     *
     * @param queryName query名
     * @param sql       sql语句
     * @return meta层想要的模型数据
     */
    Optional<MetaDataModel> sqlQuery(String queryName, String sql);
}
