/*
 * Builds a join in three steps. First the operator's right-hand operator chain is replayed on a
 * new subquery rooted at its own table. Then the left frame's dialect is reconciled with the
 * subquery's. Finally the subquery is joined in as a table.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.Table;
import com.solberix.api.operator.ETLOperator;
import com.solberix.impl.operator.ETLJoinOperator;
import com.solberix.impl.operator.join.MultiJoinInfo;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.handler.helper.CrossDataSourceHelper;
import com.solberix.selector.etl.helper.JoinTransformer;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.List;

public class JoinNodeHandler implements NodeHandler<ETLJoinOperator> {
    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLJoinOperator operator) {
        MultiJoinInfo joinInfo = operator.getMultiJoinInfo();
        // With no join columns on either side, the join is skipped and the left frame is returned
        // as is.
        if (joinInfo.getLeftColumns().length == 0 && joinInfo.getRightColumns().length == 0) {
            return queryFrame;
        }
        List<ETLOperator> rightOperatorList = operator.getRightEtlOperationList();
        Table rootTable = JoinTransformer.getRootTable(rightOperatorList);
        // 校验join两边的数据源是否支持join
        CrossDataSourceHelper.checkTableDataSourceSupport(queryFrame.getRootTable(), rootTable);
        // 右侧子查询优先使用其根表的方言，取不到时沿用左侧的方言
        Dialect dialect = TableHelper.getDialect(rootTable);
        QueryFrame subQuery = queryFrame.newSubQuery(rootTable, dialect != null ? dialect : queryFrame.getDialect());
        // Each right-side operator is applied in list order through the handler registered for its
        // type.
        rightOperatorList.forEach(op -> NodeHandlerManager.INSTANCE.getHandler(op.getETLType()).handle(subQuery, op));
        // This must come before the join, because the join's table supplier reads the left frame's
        // dialect as set here.
        queryFrame.setDialect(DirectDialectUtils.directPreferDatabaseDialect(
                queryFrame.getDialect(),
                subQuery.getDialect()
        ));
        // The tableName argument is unused; the copy, not subQuery, gets the merged dialect before
        // being collected as a table.
        return queryFrame.join(tableName -> subQuery.copyAsQuery().setDialect(queryFrame.getDialect()).tableCollector().collectAsTable(), operator.getMultiJoinInfo());
    }
}
