/*
 * Keeps a two-way index between query plans and the snapshot tables that hold their results, so a
 * plan can be checked against tables that already exist. Commit, drop-table and drop-snapshot
 * events reach a subscriber that only hands them to an event collector; the collector runs as a
 * task on an executor and passes each event to consume, which routes it to a handler. The drop
 * handlers remove matching pairs from both maps, and after every handled event the metric's amount
 * is reset to the current number of pairs. init starts the collector task and the subscription,
 * and close undoes both.
 */
package com.lorbenex.polars.arm.module;

import com.lorbenex.polars.block.planner.plan.CacheNode;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.bus.Event;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.core.bus.EventCollector;
import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.CommitTxnEvent;
import com.lorbenex.polars.core.bus.event.DropSnapTableEvent;
import com.lorbenex.polars.core.bus.event.DropTableEvent;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.model.TableMetaSource;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.eventbus.Subscribe;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.utils.TableCommitResult;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataMapModule implements ArmModule {
    public static final String DATA_MAP_MODULE_MAP = "data_station";
    private static final Logger LOGGER = LoggerFactory.getLogger(DataMapModule.class);
    /**
     * Kept as mirror images: pairs are meant to sit in both maps, and the drop handlers remove
     * from both. This one answers exist lookups; the reverse map lets drop handlers find entries
     * by table uuid and version.
     */
    private final Map<PlanNodeWrapper, SnapTable> planNode2SnapTable = new ConcurrentHashMap<>();
    private final Map<SnapTable, PlanNodeWrapper> snapTable2PlanNode = new ConcurrentHashMap<>();
    private final EventCollector eventCollector;
    private final DataStationSubscriber stationSubscriber;
    private final DataMapMetric dataMapMetric = new DataMapMetric();
    /**
     * Set by init; close cancels it, so close expects init to have run first.
     */
    private Future<?> collectFuture;
    private DBManagerService manager;

    public DataMapModule() {
        // Created in the constructor so the subscriber can share the same collector; the collector
        // forwards each event to consume.
        this.eventCollector = new EventCollector(getName(), this::consume, 12 * 1024);
        this.stationSubscriber = new DataStationSubscriber(eventCollector, getName());
    }

    @Override
    public void init(DBManagerService manager) {
        this.manager = manager;
        // The returned future is kept so close can cancel the collector task.
        this.collectFuture = ExecutorManager.INSTANCE.applySingle(getName()).submit(eventCollector);
        EventCenter.register(stationSubscriber);
        LOGGER.info("Start data station init");
        Collection<String> localTableSpaces = manager.getLocalTableSpaces();
        try {
            for (String name : localTableSpaces) {
                SpaceCenter tableSpaceManager = manager.getTableSpace(name);
                tableSpaceManager.getDefaultSchemaTableMetaSourceManager();
                throw new UnsupportedOperationException("Schema");
            }
        } catch (RuntimeException e) {
            close();
            throw e;
        }
        dataMapMetric.addAmount(planNode2SnapTable.size());
        eventCollector.start();
    }

    public Optional<PlanNode> existAndGet(PlanNode planNode) {
        throw new UnsupportedOperationException("Schema 重构");
    }


    /**
     * 判断此查询计划是否已经存在
     */
    public boolean exist(PlanNode planNode) {
        //FIXME 改善下这部分优化
        if (planNode instanceof OutputNode && planNode.getSources().get(0) instanceof LimitNode) {
            // An output over a limit is replaced by the limit's input, rebuilt through
            // PlanNodeBuilder, so the output and limit nodes are both dropped before the lookup.
            planNode = PlanNodeBuilder.create(((LimitNode) planNode.getSources().get(0)).getSource()).build();
        }
        if (planNode instanceof OutputNode && planNode.getSources().get(0) instanceof CacheNode) {
            // An output over a cache is unwrapped the same way.
            planNode = PlanNodeBuilder.create(((CacheNode) planNode.getSources().get(0)).getSource()).build();
        }
        // Matching goes through PlanNodeWrapper, so it depends on PlanNode's own equals and
        // hashCode; HistoricalQueryAnalyseModule applies the same unwrapping before counting
        // plans, so both sides compare plans of the same shape.
        return planNode2SnapTable.containsKey(PlanNodeWrapper.create(planNode));
    }

    /**
     * Both getters read the shared metric: getCount reports visits and getExist reports fetches.
     */
    public long getCount() {
        return dataMapMetric.getVisitCount();
    }

    public long getExist() {
        return dataMapMetric.getFetchCount();
    }

    @Override
    public void close() {
        // Unsubscribes first so no new events are handed to the collector, then stops the
        // collector and interrupts its task if it is running.
        EventCenter.unregister(stationSubscriber);
        eventCollector.end();
        collectFuture.cancel(true);
    }

    @Override
    public String getName() {
        return DATA_MAP_MODULE_MAP;
    }

    /**
     * Handles only the three subscribed event types; any other type throws, and the amount update
     * below is then skipped.
     */
    public void consume(Event event) {
        Preconditions.checkNotNull(event);
        if (event instanceof CommitTxnEvent) {
            this.handleCommit((CommitTxnEvent) event);
        } else if (event instanceof DropTableEvent) {
            this.handleDropTable((DropTableEvent) event);
        } else if (event instanceof DropSnapTableEvent) {
            this.handleDropSnap((DropSnapTableEvent) event);
        } else {
            throw new UnsupportedOperationException("Data station not consume the event:" + event.getType());
        }
        // Sets the amount to the current number of plan-to-table pairs rather than adjusting it,
        // so it stays correct whatever each handler added or removed.
        dataMapMetric.setAmount(planNode2SnapTable.size());
    }

    public void handleCommit(CommitTxnEvent event) {

        LOGGER.info("Start to deal with commit event");
        List<TableCommitResult.ResultItem> tableCommitResultResult = event.getCommitResult().getTableCommitResult().getResult();
        tableCommitResultResult.forEach(resultItem -> {
            if (resultItem.success && resultItem.type.isData()) {
                Optional<SnapTable> snapTableOptional = null;
                if (snapTableOptional == null) {
                    throw new UnsupportedOperationException("");
                }
                if (snapTableOptional.isPresent()) {
                    SnapTable snapTable = snapTableOptional.get();
                    SnapTableIdentity tableIdentity = SnapTableIdentity.create(snapTable);
                    Optional<TableMetaSource> optional = manager.getTableSpace(snapTable.tablespace).getDefaultSchemaTableMetaSourceManager().get(tableIdentity);
                    if (optional.isPresent()) {
                        TableMetaSource tableMetaSource = optional.get();
                        LOGGER.info("Deal the table:[{}] commit event", tableIdentity);
                        if (tableMetaSource.getType() == TableMetaSource.Type.ETL) {
                            Optional<PlanNode> transformation = tableMetaSource.transformation();
                            if (transformation.isPresent()) {
                                LOGGER.info("The table:[{}] got trans,record it and the trans", tableIdentity);
                                PlanNodeWrapper nodeWrapper = PlanNodeWrapper.create(transformation.get());
                                planNode2SnapTable.put(nodeWrapper, snapTable);
                                snapTable2PlanNode.put(snapTable, nodeWrapper);
                            } else {
                                LOGGER.warn("Table:{} is etl type,but the trans is missing", resultItem.identity);
                            }
                        }

                    } else {
                        LOGGER.error("The table:[{}] source meta missing", tableIdentity);
                    }
                }
            }
        });
    }

    /**
     * Removes every mapped snapshot of the dropped table, whatever its version, matching on table
     * uuid.
     */
    public void handleDropTable(DropTableEvent event) {
        String tableUuid = event.getTableUuid();
        LOGGER.info("Start to deal with drop table:[{}] event", event.getTableSpace() + "." + event.getTableName());
        // Matches are collected into a list first, so the concurrent map is not changed while its
        // stream is still being read.
        List<Map.Entry<SnapTable, PlanNodeWrapper>> entries = snapTable2PlanNode.entrySet().stream()
                .filter(snapTablePlanNodeWrapperEntry -> {
                    SnapTable snapTable = snapTablePlanNodeWrapperEntry.getKey();
                    return Objects.equals(snapTable.uuid, tableUuid);
                })
                .collect(Collectors.toList());
        entries.forEach(snapTablePlanNodeWrapperEntry -> {
            snapTable2PlanNode.remove(snapTablePlanNodeWrapperEntry.getKey());
            // The two-argument remove deletes the plan entry only if it still maps to this
            // snapshot; if the same plan was later recorded against another snapshot, that newer
            // entry survives.
            planNode2SnapTable.remove(snapTablePlanNodeWrapperEntry.getValue(), snapTablePlanNodeWrapperEntry.getKey());
            LOGGER.info("Remove table:[{}] from these records", SnapTableIdentity.create(snapTablePlanNodeWrapperEntry.getKey()));
        });
    }

    /**
     * Narrower than the drop-table handler: uuid and version must both match, so other versions of
     * the same table keep their mappings.
     */
    public void handleDropSnap(DropSnapTableEvent event) {
        LOGGER.info("Start to deal with drop snap table:[{}] event", event.getTableSpace() + event.getTableName() + "(" + event.getVersion() + ")");
        String tableUuid = event.getTableUuid();
        long version = event.getVersion();
        List<Map.Entry<SnapTable, PlanNodeWrapper>> entries = snapTable2PlanNode.entrySet().stream()
                .filter(snapTablePlanNodeWrapperEntry -> {
                    SnapTable snapTable = snapTablePlanNodeWrapperEntry.getKey();
                    return Objects.equals(snapTable.uuid, tableUuid) && Objects.equals(snapTable.version, version);
                })
                .collect(Collectors.toList());
        entries.forEach(snapTablePlanNodeWrapperEntry -> {
            snapTable2PlanNode.remove(snapTablePlanNodeWrapperEntry.getKey());
            planNode2SnapTable.remove(snapTablePlanNodeWrapperEntry.getValue(), snapTablePlanNodeWrapperEntry.getKey());
        });
    }

    /**
     * Registered with EventCenter by init; each handler only passes the event to the shared
     * collector, and the map updates happen later in consume.
     */
    private static class DataStationSubscriber implements Subscriber {
        private final EventCollector eventCollector;
        private final String name;

        public DataStationSubscriber(EventCollector eventCollector, String name) {
            this.eventCollector = eventCollector;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Subscribe
        @Override
        public void handle(CommitTxnEvent event) {
            eventCollector.collect(event);
        }

        @Subscribe
        @Override
        public void handle(DropTableEvent event) {
            eventCollector.collect(event);
        }

        @Subscribe
        @Override
        public void handle(DropSnapTableEvent event) {
            eventCollector.collect(event);
        }
    }

    /**
     * Equals 和 hashcode
     */
    private static class PlanNodeWrapper {
        /**
         * Equality and hashing both delegate to this node, so two wrappers are equal exactly when
         * their nodes are equal by PlanNode.equals.
         */
        private final PlanNode planNode;

        public PlanNodeWrapper(PlanNode planNode) {
            this.planNode = planNode;
        }

        public static PlanNodeWrapper create(PlanNode planNode) {
            return new PlanNodeWrapper(planNode);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PlanNodeWrapper that = (PlanNodeWrapper) o;
            return Objects.equals(planNode, that.planNode);
        }

        @Override
        public int hashCode() {
            // Objects.hash on one value gives 31 plus the value's hash: a node hashing to 5 gives
            // 36, and a null node gives 31.
            return Objects.hash(planNode);
        }
    }
}
