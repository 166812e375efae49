/*
 * Keeps an edit session as an ordered list of PolarsNode objects, one per appended ETL item, each
 * built from the previous tail, and serves a given step's data through that list. createCacheTask
 * selects the writable nodes, opens a TaskEvent seeded with initial results, and submits one
 * asynchronous write per node. Each write either reuses a block that is still valid or writes a
 * new one behind a disk check, and reports its outcome to the event through a listener. Both
 * constructors link the context to the session, and deleteCache, clean and isCacheValid go through
 * the context's strategy.
 */
package com.solberix.adapt.cache.etl.cache.impl;

import com.solberix.adapt.cache.etl.cache.api.CacheNode;
import com.solberix.adapt.cache.etl.cache.api.ConnectOperatorConvert;
import com.solberix.adapt.cache.etl.cache.api.PolarsEditContext;
import com.solberix.adapt.cache.etl.cache.api.PolarsEtlEditSession;
import com.solberix.adapt.cache.etl.cache.api.PolarsNode;
import com.solberix.adapt.cache.etl.cache.impl.convert.ETLItemConverter;
import com.solberix.adapt.cache.etl.cache.impl.event.CacheEventManager;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEvent;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventId;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventListener;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventManager;
import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventResult;
import com.solberix.adapt.cache.etl.cache.impl.key.CacheWithFields;
import com.solberix.adapt.cache.etl.cache.impl.manager.CacheTaskHelper;
import com.solberix.adapt.cache.etl.cache.impl.match.CacheNodeExtractorFactory;
import com.solberix.adapt.cache.etl.cache.impl.match.ETLTypeFactory;
import com.solberix.adapt.cache.etl.cache.impl.match.PolarsNodeExtractor;
import com.solberix.adapt.cache.etl.cache.impl.valid.CacheValidContext;
import com.solberix.adapt.model.EmptyMetaDataModel;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;
import com.solberix.adapt.polars.impl.write.cache.PolarsETLLimitedCacheWriteTask;
import com.solberix.adapt.polars.impl.write.cache.task.DiskCheckTask;
import com.solberix.adapt.polars.impl.write.cache.task.ExistCacheTask;
import com.solberix.adapt.polars.impl.write.cache.task.SyncExclusiveTask;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;
import com.solberix.base.concurrent.future.cancel.CancelContextManager;
import com.solberix.utils.CollectionUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @Description 编辑报表执行类
 **/
public class PolarsEtlEditSessionImpl implements PolarsEtlEditSession {
    private static final int INIT_NODE_CAPACITY = 10;
    private final PolarsEditContext context;
    /**
     * Index i holds the node for the i-th appended item; get and getCacheNode index into it
     * directly.
     */
    private final List<PolarsNode> nodeCacheList = new ArrayList<>(INIT_NODE_CAPACITY);
    private final ConnectOperatorConvert<ETLItem, SubjectContext> operatorConvert;

    public PolarsEtlEditSessionImpl(PolarsEditContext context, List<ETLItem> operatorList, ConnectOperatorConvert<ETLItem, SubjectContext> operatorConvert) {
        this.context = context;
        // Links the context to this session before any node is built, so nodes created during init
        // already receive a context that refers to this session.
        this.context.setSessionCache(this);
        this.operatorConvert = operatorConvert;
        init(operatorList);
    }

    public PolarsEtlEditSessionImpl(PolarsEditContext context, List<ETLItem> operatorList) {
        this.context = context;
        this.context.setSessionCache(this);
        // When no converter is given, an ETLItemConverter is used.
        this.operatorConvert = new ETLItemConverter();
        init(operatorList);
    }

    private void init(List<ETLItem> operatorList) {
        for (ETLItem operator : operatorList) {
            appendOperator(operator);
        }
    }

    @Override
    public void appendOperator(ETLItem operator) {
        // The first node gets a null predecessor, and each later node comes from the current
        // tail's appendOperator, so list order equals append order.
        PolarsNode tail = tail();
        if (tail == null) {
            tail = new PolarsNodeImpl(operator, context, null, operatorConvert);
        } else {
            tail = tail.appendOperator(operator);
        }
        nodeCacheList.add(tail);
    }

    @Override
    public void clean(List<BlockNodeMeta> inValidTasks) {
        // Passes each invalid block meta in turn to the strategy's edit compute manager for
        // cleaning.
        inValidTasks.forEach(context.getStrategy().getEditComputeManager()::doClean);
    }

    @Override
    public TaskEventResult createCacheTask(long timeout) {
        FineLoggerFactory.getLogger().info("receive create cache request");
        // With no nodes, returns a finished result with an empty id list and no results, and
        // submits nothing.
        if (CollectionUtils.isEmpty(nodeCacheList)) {
            return TaskEventResult.finish(TaskEventId.create(new ArrayList<>()), new HashMap<>());
        }
        List<PolarsNode> extract = cacheNodeList(getPolarsNodeExtractor().extract(nodeCacheList, context));
        TaskEvent taskEvent = create(extract);
        extract.forEach(cacheNode -> submitCacheTask(cacheNode, taskEvent, timeout));
        // The event is registered only after every task has been submitted, and the returned
        // result is fetched from the manager by the event's id.
        TaskEventManager.INSTANCE.addTaskEvent(taskEvent);
        return TaskEventManager.INSTANCE.getTaskEventResult(taskEvent.getTaskId());
    }

    private List<PolarsNode> cacheNodeList(List<PolarsNode> extract) {
        return extract.stream()
                .filter(CacheNode::canWriteCache)
                .collect(Collectors.toList());
    }

    /**
     * Nodes that share an equal block meta collapse into one set entry, so each block gets one
     * initial result from CacheEventResult.createFake and one name in the event id. toMap cannot
     * meet a duplicate key here because its input is already a set.
     */
    public TaskEvent create(List<PolarsNode> nodeToCache) {
        Set<BlockNodeMeta> node2Cache = nodeToCache.stream()
                .map(node -> node.getCurrentCacheInfo().getCache())
                .collect(Collectors.toSet());
        Map<BlockNodeMeta, CacheEventResult> fakeResults = node2Cache.stream()
                .collect(Collectors.toMap(meta -> meta, CacheEventResult::createFake));
        TaskEventId taskEventId = TaskEventId.create(node2Cache.stream().map(BlockNodeMeta::getBlockName).collect(Collectors.toList()));
        return new TaskEvent(taskEventId, fakeResults);
    }

    private void submitCacheTask(PolarsNode polarsNode, TaskEvent taskEvent, long timeout) {
        List<ETLOperator> etlOperators = polarsNode.buildOperatorList(false);
        CacheWithFields<BlockNodeMeta> currentCacheInfo = polarsNode.getCurrentCacheInfo();
        BlockNodeMeta cacheEventId = currentCacheInfo.getCache();
        // The timeout is set on the node's own meta before appendETLCacheBlockOperator clones it,
        // so the clone carries the same timeout.
        cacheEventId.setTimeout(timeout);
        CancelableTask<CacheEventResult> cancelableTask = appendETLCacheBlockOperator(etlOperators, currentCacheInfo, timeout, taskEvent);
        // Taken at submit time, so the recorded cost includes any wait before the task starts
        // running.
        long taskSubmit = System.currentTimeMillis();
        // Submitted asynchronously, so createCacheTask returns without waiting. CacheEventManager
        // runs the supplier for this block meta, reports through a listener bound to the event,
        // and is given cancelableTask::cancel as the cancel action.
        CacheTaskHelper.asyncSubmit(() -> CacheEventManager.INSTANCE.syncWaitRun(cacheEventId,
                new TaskEventListener(taskEvent),
                () -> {
                    // If a cancel context is current on the running thread, cancelling that
                    // context also cancels the task.
                    CancelContextManager.getCurrentContext()
                            .ifPresent(cancelContext -> cancelContext.registerCancelAction(() -> {
                                cancelableTask.cancel();
                                return true;
                            }));
                    CacheEventResult cacheEventResult = new SyncExclusiveTask(cacheEventId,
                            cancelableTask, timeout,
                            () -> isCacheValid(cacheEventId.getBlockName())).execute();//同步锁住另外的任务
                    updateCacheEventResult(cacheEventResult, etlOperators, taskSubmit);
                    // On failure, the block is deleted from the cache by its name before the
                    // result is returned.
                    if (!cacheEventResult.isSuccess()) {
                        deleteCache(cacheEventResult.getBlockNodeMeta());
                        FineLoggerFactory.getLogger().info("cache write task {} failed", cacheEventResult.getBlockNodeMeta().getBlockName());
                    }
                    return cacheEventResult;
                }, cancelableTask::cancel));
    }

    private PolarsNodeExtractor getPolarsNodeExtractor() {
        return CacheNodeExtractorFactory.create(context.cacheType());
    }

    private void updateCacheEventResult(CacheEventResult cacheEventResult, List<ETLOperator> etlOperators, long taskSubmit) {
        // The operator count is the subject context's real-time operators plus this node's list;
        // for example, 3 and 5 give 8. The cost is the milliseconds elapsed since submission.
        cacheEventResult.setCalOperatorSize(context.getSubjectContext().realTimeOperatorSize() + etlOperators.size());
        cacheEventResult.setCost(System.currentTimeMillis() - taskSubmit);
        cacheEventResult.setStepType(ETLTypeFactory.create(etlOperators).getTypeIndex());
    }

    public void deleteCache(BlockNodeMeta blockCacheMeta) {
        context.getStrategy().cacheLifeOperator().deleteCache(blockCacheMeta.getBlockName());
    }

    @Override
    public DataModel get(int index) {
        // Index -1 or an empty session yields an empty model; any other out-of-range index throws
        // from the list.
        if (index == -1 || CollectionUtils.isEmpty(nodeCacheList)) {
            return EmptyMetaDataModel.create();
        }
        // The step index and table id are written to the shared subject context before the node is
        // evaluated.
        context.getSubjectContext().setOpIndex(index);
        context.getSubjectContext().setTableId(context.getTableName());
        PolarsNode polarsNode = nodeCacheList.get(index);
        return polarsNode.get();
    }

    @Override
    public PolarsNode getCacheNode(int index) {
        return nodeCacheList.get(index);
    }

    @Override
    public List<BlockNodeMeta> getNodeListInfo() {
        List<BlockNodeMeta> nodes = new ArrayList<>();
        for (PolarsNode polarsNode : nodeCacheList) {
            nodes.add(polarsNode.getCurrentCacheInfo().getCache());
        }
        return nodes;
    }

    private PolarsNode tail() {
        if (nodeCacheList.isEmpty()) {
            return null;
        }
        return nodeCacheList.get(nodeCacheList.size() - 1);
    }

    /**
     * Uses the two-argument validity context, so no depended tables are passed here, unlike in
     * optimizeETLOperators.
     */
    protected boolean isCacheValid(String cacheKey) {
        return context.getStrategy().getValidStrategy(new CacheValidContext(cacheKey,
                Constants.EDIT_CACHE_VERSION_CHECK)).isValid();
    }

    /**
     * If the block is not valid, a write task built on a copy of the operator list and a clone of
     * the meta is wrapped in a DiskCheckTask that consults the strategy's diskSafe. If the block
     * is valid, the event is marked successful at once and an ExistCacheTask is returned in place
     * of a write task.
     */
    CancelableTask<CacheEventResult> appendETLCacheBlockOperator(List<ETLOperator> etlOperators, CacheWithFields<BlockNodeMeta> cacheWithFields, long timeOut, TaskEvent taskEvent) {
        if (!isCacheValid(cacheWithFields.getCache().getBlockName())) {
            BlockNodeMeta blockCacheMeta = cacheWithFields.getCache().clone();
            FineLoggerFactory.getLogger().info("submit analysis table edit cache {}", blockCacheMeta.getBlockName());
            return new DiskCheckTask(blockCacheMeta,
                    new PolarsETLLimitedCacheWriteTask(new ArrayList<>(etlOperators), blockCacheMeta, timeOut)
                    , () -> context.getStrategy().diskSafe());
        } else {
            ExistCacheTask existCacheTask = new ExistCacheTask(cacheWithFields.getCache());
            taskEvent.updateCacheInfo(cacheWithFields.getCache(),
                    CacheEventResult.createSuccess(existCacheTask.taskID(), cacheWithFields.getCache()));
            return existCacheTask;
        }
    }
}
