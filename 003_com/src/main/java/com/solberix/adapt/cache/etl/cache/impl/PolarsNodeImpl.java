/*
 * A node in a chain of ETL edit steps that runs its operator chain through the context's strategy
 * and turns the outcome into a data model. get runs getDataModel under the strategy's post limit.
 * getDataModel builds the operator list, records performance info, executes the list, and retries
 * once after deleting a cache whose file is lost. It then registers cancellable results for
 * cancellation and stores the result's column fields into cacheWithFields. Nodes link backward
 * through previous, and appendOperator creates the next node, so a chain grows from its tail. The
 * class is annotated as not thread safe, and every run of getDataModel reassigns cacheWithFields.
 */
package com.solberix.adapt.cache.etl.cache.impl;

import com.solberix.adapt.cache.etl.cache.api.CacheNode;
import com.solberix.adapt.cache.etl.cache.api.ConnectOperatorConvert;
import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.api.PolarsNode;
import com.solberix.adapt.cache.etl.cache.impl.key.BlockCacheWithFields;
import com.solberix.adapt.cache.etl.cache.impl.match.ETLTypeFactory;
import com.solberix.adapt.cache.etl.driver.name.parse.EtlNameParsers;
import com.solberix.adapt.exception.FinePolarsCacheFileLostException;
import com.solberix.adapt.model.CancellableResultDataModel;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.perform.PerformField;
import com.solberix.api.perform.PerformRecord;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.impl.datamodel.EmptyDataModel;
import com.solberix.impl.operator.ETLCacheScanOperator;
import com.solberix.perform.PerformPoint;
import com.solberix.spider.unsafe.FastResourceUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.third.javax.annotation.concurrent.NotThreadSafe;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@EnableMetrics
@NotThreadSafe
public class PolarsNodeImpl extends AbsCacheNode implements PolarsNode {
    /**
     * Typed as PolarsNode and kept alongside the superclass's own previous link; setPrevious
     * updates both so they point at the same node.
     */
    protected PolarsNode previous;

    public PolarsNodeImpl(ETLItem etlNode, PolarsEditContext context, PolarsNode previous) {
        super(etlNode, previous, context);
        this.previous = previous;
    }

    public PolarsNodeImpl(ETLItem etlNode, PolarsEditContext context, PolarsNode previous, ConnectOperatorConvert<ETLItem, SubjectContext> etlItemConverter) {
        super(etlNode, previous, context, etlItemConverter);
        this.previous = previous;
    }

    @Override
    public PolarsNode appendOperator(ETLItem operator) {
        // The new node points back at this one and shares its context and operator converter, so
        // one context runs from the head of a chain to its tail.
        return new PolarsNodeImpl(operator, context, this, operatorConvert);
    }

    @Override
    public PolarsNode previous() {
        return previous;
    }

    @Override
    public void setPrevious(CacheNode nodeCache) {
        // The cast assumes a PolarsNode is passed; any other CacheNode throws ClassCastException
        // before the superclass link is updated.
        this.previous = (PolarsNode) nodeCache;
        super.setPrevious(nodeCache);
    }

    @Override
    public DataModel get() {
        return FastResourceUtils.executeAndCuringWithLimit(this::getDataModel, context.getStrategy().getPostLimit());
    }

    @Override
    public Set<String> getDependBaseTables(Set<String> baseTables) {
        // Ancestors are visited first, recursively, so the set gathers base tables from the head
        // of the chain down to this node; the caller's set is filled in place and returned.
        if (previous != null) {
            previous.getDependBaseTables(baseTables);
        }
        etlNode.getEtlOperators().forEach(op -> EtlNameParsers.INSTANCE.parse(baseTables, op));
        return baseTables;
    }

    @PerformPoint(stage = "EDIT_CACHE_VISIT")
    void recordEditCacheInfo(List<ETLOperator> operators, SubjectContext subjectContext, @PerformField PerformRecord record) {
        try {
            List<String> stepDetails = new ArrayList<>();
            // Walks from the last operator back toward the first: each non-scan operator adds its
            // type index to the steps, and the nearest cache scan adds its table name as a cache
            // id and ends the walk. For [scan T, filter, group] the steps become [group, filter],
            // in that reverse order, and T is the cache id.
            for (int i = operators.size() - 1; i >= 0; i--) {
                ETLOperator etlOperator = operators.get(i);
                if (etlOperator instanceof ETLCacheScanOperator) {
                    subjectContext.addCacheId(((ETLCacheScanOperator) etlOperator).getCacheEntity().getTableName());
                    break;
                } else {
                    stepDetails.add(ETLTypeFactory.create(etlOperator).getTypeIndex());
                }
            }
            // The op type is the last operator's type; with an empty list this get throws, and the
            // catch below turns that into a warning.
            subjectContext.setOpType(ETLTypeFactory.create(operators.get(operators.size() - 1)).getTypeIndex());
            subjectContext.addRealTimeCalStep(stepDetails);
            record.setQueryType(subjectContext.getQueryType());
            record.setCacheIds(subjectContext.getCacheIds());
            record.setCalculateDetails(subjectContext.getRealTimeCalSteps());
            record.setQuerySource(subjectContext.getQuerySource().getQuerySource());
            record.setOpType(subjectContext.getOpType());
            record.setOpIndex(subjectContext.getOpIndex());
            record.setTableId(subjectContext.getTableId());
        } catch (Throwable ignore) {
            FineLoggerFactory.getLogger().warn("record edit cache info error", ignore);
        }
    }

    private DataModel getDataModel() {
        List<ETLOperator> operatorList = buildOperatorList(true);
        // Recording happens before the empty check, so an empty chain still reaches
        // recordEditCacheInfo.
        recordEditCacheInfo(operatorList, context.getSubjectContext(), new PerformRecord());
        if (operatorList.isEmpty()) {
            return EmptyDataModel.create();
        }
        FineLoggerFactory.getLogger().info("start execute analysisTable {} ", context.getTableTransferName());
        DataModel result;
        try {
            // A lost cache file leads to one retry through dealWithCacheLost; a second loss inside
            // that retry propagates to the caller.
            result = context.getStrategy().execute(operatorList);
        } catch (FinePolarsCacheFileLostException exception) {
            result = dealWithCacheLost(operatorList);
        }
        result = dealWithQueryResult(result);
        Field[] fields = handleFields(result);
        // The same cache meta is kept with the new fields, which are null when the result carries
        // no metadata.
        this.cacheWithFields = new BlockCacheWithFields(cacheWithFields.getCache(), fields, false);
        return result;
    }

    DataModel dealWithCacheLost(List<ETLOperator> operatorList) {
        // Assumes the first operator of the list is the cache scan; its table name picks the cache
        // to delete.
        ETLCacheScanOperator scanOperator = (ETLCacheScanOperator) operatorList.get(0);
        deleteCorruptedCache(scanOperator.getCacheEntity().getTableName());
        // The list is built again after the delete instead of reusing the list that failed, and
        // then executed once more.
        List<ETLOperator> etlOperators = buildOperatorList(true);
        return context.getStrategy().execute(etlOperators);
    }

    void deleteCorruptedCache(String cacheName) {
        context.getStrategy().cacheLifeOperator().deleteCache(cacheName);
    }

    private DataModel dealWithQueryResult(DataModel result) {
        BlockNodeMeta cache = this.cacheWithFields.getCache();
        // For a cancellable result, the task id is stored on this node's cache meta and the task
        // is registered with the edit compute manager. When a cancel context is active, a cancel
        // action that logs and cancels the task is registered too. All of this happens before
        // syncConstructDataModel, so the task can be cancelled while the model is built.
        if (result instanceof CancellableResultDataModel) {
            CancellableResultDataModel dataModel = (CancellableResultDataModel) result;
            CancelableTask cancelableTask = dataModel.getCancelableTask();
            String taskID = cancelableTask.taskID();
            cache.setTaskId(taskID);
            context.getStrategy().getEditComputeManager().registerTask(cache, cancelableTask);
            CancelContextManager.getCurrentContext().ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> {
                FineLoggerFactory.getLogger().info("cancel task {} ", taskID);
                cancelableTask.cancel();
                return true;
            }));
            return dataModel.syncConstructDataModel();
        }
        return result;
    }

    private Field[] handleFields(DataModel dataModel) {
        // Stays null when the model is not a MetaDataModel or when reading its metadata throws;
        // each column meta becomes a SimpleField of name and type, in column order.
        Field[] result = null;
        try {
            if (dataModel instanceof MetaDataModel) {
                MetaDataModel spiderDataFrame = (MetaDataModel) dataModel;
                result = spiderDataFrame.getMetaData().getColumnMetas().stream().map(columnMeta -> new SimpleField(columnMeta.getName(), columnMeta.getType())).toArray(Field[]::new);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("Failed to handle fields", e);
        }
        return result;
    }


}
