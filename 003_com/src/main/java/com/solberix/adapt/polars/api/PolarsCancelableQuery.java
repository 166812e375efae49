package com.solberix.adapt.polars.api;

import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.solberix.adapt.polars.impl.PolarsCancelableQueryImpl;
import com.solberix.adapt.polars.impl.context.QueryContext;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.query.QueryConfigFactory;
import com.solberix.adapt.utils.Constants;
import com.solberix.selector.api.ExecContext;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * Polars数据库的可取消任务查询实例
 */
public interface PolarsCancelableQuery {


    /**
     * 获取默认实例
     *
     * @return PolarsCancelableQuery
     */
    static PolarsCancelableQuery getInstance() {
        // Each call builds a new instance on Constants.TABLE_SPACE. Nothing is shared between
        // calls.
        return new PolarsCancelableQueryImpl(Constants.TABLE_SPACE);
    }

    /**
     * 获取指定表空间的实例
     *
     * @return PolarsCancelableQuery
     */
    static PolarsCancelableQuery getInstance(String tableSpace) {
        return new PolarsCancelableQueryImpl(tableSpace);
    }

    /**
     * 根据计算执行的上下文获取指定表空间的实例
     *
     * @param tableSpace 计算依赖的表空间
     * @param context    计算执行的上下文，包括超时时间，可获取/执行计算的节点等
     * @return PolarsCancelableQuery
     */
    static PolarsCancelableQuery getInstance(String tableSpace, ExecContext context) {
        // Settings carried by the context, such as the timeout, are turned into a QueryTaskConfig
        // by QueryConfigFactory.
        return new PolarsCancelableQueryImpl(tableSpace, QueryConfigFactory.config(context));
    }

    /**
     * 构建一个自定义参数的计算引擎
     *
     * @param tableSpace      计算依赖的表空间名称
     * @param queryTaskConfig Cancelable Query配置
     * @return PolarsCancelableQuery
     */
    static PolarsCancelableQuery getInstance(String tableSpace, QueryTaskConfig queryTaskConfig) {
        return new PolarsCancelableQueryImpl(tableSpace, queryTaskConfig);
    }

    /**
     * 创建一个使用特定参数计算的计算引擎
     *
     * @param tableSpace      计算依赖的表空间名称
     * @param queryTaskConfig Cancelable Query配置
     * @param blockMeta       数据块的信息
     * @return PolarsCancelableQuery
     */
    static PolarsCancelableQuery getInstance(String tableSpace, QueryTaskConfig queryTaskConfig, BlockMeta blockMeta) {
        // The block meta lookup ignores the transaction and the relation node and always yields
        // this same blockMeta. Optional.of throws NullPointerException when blockMeta is null.
        return new PolarsCancelableQueryImpl(tableSpace, queryTaskConfig, (txn, relationNode) -> Optional.of(blockMeta));
    }

    static PolarsCancelableQuery getInstance(String tableSpace, QueryTaskConfig queryTaskConfig, TransactionBI txn, Consumer<TransactionBI> finalAction) {
        // The query runs on the transaction passed in. finalAction receives that transaction.
        return new PolarsCancelableQueryImpl(tableSpace, queryTaskConfig, txn, finalAction);
    }

    /**
     * 执行可取消的计算任务
     *
     * @param tableSpace   表空间名字
     * @param relationNode 关系代表的查询
     * @param cacheLevel   缓存级别
     * @return CancelableTask<QueryResult>
     */
    CancelableTask<QueryResult> cancelableQuery(String tableSpace, RelationNode relationNode, int cacheLevel);

    /**
     * 执行可取消的计算任务
     *
     * @param tableSpace   表空间名字
     * @param relationNode 关系代表的查询
     * @param cacheLevel   缓存级别
     * @param context      查询上下文
     * @return CancelableTask<QueryResult>
     */
    CancelableTask<QueryResult> cancelableQuery(String tableSpace, RelationNode relationNode, int cacheLevel, QueryContext context);

    /**
     * The useCache flag chooses whether the cache is used for this query.
     */
    CancelableTask<QueryResult> cancelableQuery(String tableSpace, RelationNode relationNode, int cacheLevel, boolean useCache);

    /**
     * clearIfError accepts the Throwable of a failed query.
     */
    CancelableTask<QueryResult> cancelableQuery(String tableSpace, RelationNode relationNode, int cacheLevel, Consumer<Throwable> clearIfError);

    /**
     * Runs a SQL string instead of a RelationNode. It takes no cache level.
     */
    CancelableTask<QueryResult> cancelableSqlQuery(String tableSpace, String sql, Consumer<Throwable> clearIfError);

}
