/*
 * Runs a query criteria against the Polars table space by translating it to SQL and wrapping the
 * result as a DataModel. apply first removes duplicate projections: when any were dropped it runs
 * the reduced criteria and maps each original column position onto the reduced result, otherwise
 * it runs the criteria unchanged. applyActually holds the entity's read lock through translation
 * and execution, and opens a transaction that the result commits or that is rolled back on
 * failure.
 */
package com.solberix.adapt.dashboard;

import com.lorbenex.polars.api.DataPipeline;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.impl.result.BlockQueryResult;
import com.solberix.adapt.polars.impl.utils.PolarsTaskNameGenerator;
import com.solberix.adapt.polars.spi.TransactionBI;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.DataModel;
import com.solberix.api.sql.BISqlTranslatorManager;
import com.solberix.spider.algorithm.SpiderExecFunction;
import com.solberix.spider.connect.SpiderConnector;
import com.solberix.spider.connect.SpiderConnectorFactory;
import com.solberix.spider.model.MapColDataModel;
import com.solberix.spider.procedure.ReadLock;
import com.solberix.utils.DirectDialectUtils;
import com.fr.cert.token.lang.Collections;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PolarsSqlFunction implements Function<BaseCriteria, DataModel> {

    @Override
    public DataModel apply(BaseCriteria baseCriteria) {
        // projection去重需要先去重，生成映射表
        List<Projection> reduceProjections = new ArrayList<>(new LinkedHashSet<>(baseCriteria.getProjections()));
        // LinkedHashSet keeps the first occurrence of each projection in order, so equal sizes
        // mean nothing repeated and the criteria can run as given.
        if (reduceProjections.size() == Collections.size(baseCriteria.getProjections())) {
            return applyActually(baseCriteria);
        }

        FineLoggerFactory.getLogger().info("optimize: prune projection size from {} to {}",
                Collections.size(baseCriteria.getProjections()), reduceProjections.size());
        // With no groups, null is passed to the builder; otherwise repeated groups are dropped by
        // equals, keeping first-seen order.
        List<Group> reduceGroups = Collections.isEmpty(baseCriteria.getGroups()) ? null :
                baseCriteria.getGroups().stream().distinct().collect(Collectors.toList());
        BaseCriteria reduceBaseCriteria = new BaseCriteriaBuilder(baseCriteria).setProjections(reduceProjections).setGroups(reduceGroups).build();
        DataModel dataModel = applyActually(reduceBaseCriteria);

        // 获得映射关系
        int[] colMap = baseCriteria.getProjections().stream()
                .mapToInt(reduceProjections::indexOf).toArray();
        // colMap[i] is the position of original projection i in the reduced list, and indexOf
        // finds the first match just as the LinkedHashSet kept it; e.g. projections [a, b, a]
        // reduce to [a, b] and give colMap [0, 1, 0], so three columns are served from two.
        return new MapColDataModel(colMap, dataModel);
    }

    /**
     * Subclasses may override this to supply another executor; the default is a new
     * SpiderExecFunction.
     */
    protected Function<BaseCriteria, DataModel> getExecFunction() {
        return new SpiderExecFunction();
    }

    public DataModel applyActually(BaseCriteria baseCriteria) {
        SpiderConnector spiderConnector = SpiderConnectorFactory.INSTANCE.get();

        // The lock belongs to the criteria's entity; unlock sits in the finally block, so it runs
        // even when waitLockOrThrow, translation or execution throws.
        ReadLock lock = spiderConnector.getReadLock(baseCriteria.getEntity());
        try {
            lock.waitLockOrThrow();
            Dialect dialect = DirectDialectUtils.getSpiderSparkDialect();
            // The criteria is rendered as SQL in the Spider Spark dialect, and that text is also
            // used to derive the task name.
            String translateSql = (BISqlTranslatorManager.getInstance().getBaseCriteriaSqlTranslator(dialect)).translate(dialect, baseCriteria);
            TransactionBI transactionBI = PolarsSpace.create().begin(Constants.TABLE_SPACE);
            BlockQueryResult queryResult;
            try {
                DataPipeline dataPipeline = transactionBI.executeSql(translateSql).dataPipeline;
                String taskId = PolarsTaskNameGenerator.INSTANCE.getUniqueTaskName(translateSql);
                System.out.println(translateSql);
                // From here the result owns the transaction and is given TransactionBI::commit as
                // the action that finishes it, together with the pipeline's block metadata.
                queryResult = new BlockQueryResult(
                        dataPipeline,
                        transactionBI,
                        TransactionBI::commit,
                        dataPipeline.getBlockMeta().get(),
                        taskId, -1);
            } catch (RuntimeException | Error e) {
                // Unchecked failures before the result takes over roll the transaction back and
                // rethrow the original error unchanged.
                transactionBI.rollback();
                throw e;
            }
            // Returned inside the outer try, so the read lock is still held while the model is
            // obtained from the result.
            return (DataModel) queryResult.dataModel().get();
        } finally {
            lock.unlock();
        }
    }
}
