/*
 * Base for procedures that turn a DirectCriteria into a DataModel by SQL. process screens out
 * requests with nothing to query and hands the rest to the subclass's execute, which can build its
 * Table through getTable.
 */
package com.solberix.direct.impl.direct.base.procedure;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.hyper.SqlEngineProcedure;
import com.solberix.impl.datamodel.EmptyDataModel;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.utils.CollectionUtils;

public abstract class AbstractSqlQueryProcedure implements SqlEngineProcedure<DirectCriteria, DataModel> {

    @Override
    public DataModel process(DirectCriteria criteria) {
        // A null criteria, or one whose summaries and dimensions are both empty, skips execute and
        // yields an empty model; one non-empty list is enough to run the query.
        if (criteria != null && (!CollectionUtils.isEmpty(criteria.getSummaries())
                || !CollectionUtils.isEmpty(criteria.getDimensions()))) {
            return execute(criteria);
        }
        return EmptyDataModel.create();
    }


    /**
     * 执行sql查询
     *
     * @param criteria 条件
     * @return 数据
     */
    protected abstract DataModel execute(DirectCriteria criteria);

    /**
     * 获取建表信息
     *
     * @param criteria 数据
     * @return 表
     */
    protected Table getTable(DirectCriteria criteria) {
        // Table construction is delegated to the engine from DirectCoreServiceFactory; subclasses
        // call this and may rewrite the returned table before running it.
        return DirectCoreServiceFactory.engine().toTable(criteria);
    }


}
