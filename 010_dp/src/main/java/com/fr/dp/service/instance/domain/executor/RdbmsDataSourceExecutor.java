/*
 * Runs a SQL query on a named relational connection, either paged or as a streamed sample. The SQL
 * is fixed at construction, either given directly or derived from a DataBaseConfig. Parameters are
 * rendered into it on every call, so the stored text never changes between calls.
 */
package com.fr.dp.service.instance.domain.executor;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.executor.SqlExecutor;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.impl.DatasourceServiceImpl;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.dp.property.input.db.DBInputProperty;
import com.fr.dp.service.work.domain.dataobject.Paging;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RdbmsDataSourceExecutor extends AbstractDataSourceExecutor{


    private final String connName;

    private final String sql;

    public RdbmsDataSourceExecutor(String dsType, String connName, String sql){
         super(dsType);
         this.connName = connName;
         this.sql = sql;
    }

    /**
     * Derives the SQL through DBInputProperty's getQuerySql for this connection and config, so
     * both constructors end in the same kind of state.
     */
    public RdbmsDataSourceExecutor(String dsType, String connName, DataBaseConfig dataBaseConfig){
        super(dsType);
        this.connName = connName;
        this.sql = new DBInputProperty(connName, dataBaseConfig).getQuerySql();
    }

    /**
     * 分页查询
     *
     * @param paging 分页信息
     * @param params 参数
     */
    @Override
    public DPResultSet pagingQuery(Paging paging, List<DPParam> params) {
        // The datasource is chosen by connection name, not by dsType, which serves here only for
        // the support check in the base constructor.
        Map<String, Object> queryConf = new HashMap<>();
        queryConf.put("sql", ParamRenderUtil.renderParam(sql, params));
        queryConf.put("connName", connName);
        queryConf.put("pageNum", paging.getPageNum());
        queryConf.put("pageSize", paging.getPageSize());
        RdbmsDatasource datasource = DatasourceServiceImpl.INSTANCE.getRdbmsDatasourceByDbName(connName);
        return datasource.pagingQuery(queryConf);
    }

    /**
     * 结果预览
     *
     * @param params 参数
     */
    @Override
    public DPResultSet<Column, Record> preview(List<DPParam> params) {
        Map<String, Object> queryConf = new HashMap<>();
        // Preview wraps the connection and the rendered SQL in a SqlExecutor instead of the
        // separate sql and connName keys that pagingQuery uses.
        queryConf.put("dataBaseExecutor", new SqlExecutor(connName, ParamRenderUtil.renderParam(sql, params)));
        RdbmsDatasource datasource = DatasourceServiceImpl.INSTANCE.getRdbmsDatasourceByDbName(connName);
        return datasource.streamSample(queryConf);
    }
}
