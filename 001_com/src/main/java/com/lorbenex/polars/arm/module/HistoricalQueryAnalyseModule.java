/*
 * Finds query plans that recur in the recorded query history and materialises each into a new
 * snapshot table. Records are read as timestamped binary items from the database manager's plan
 * recorder, starting from the last timestamp read; each is deserialised, normalised and counted
 * within that batch. Plans seen more than twice that the data map module does not already know,
 * and that have not earlier taken too long to build, are built inside a probe transaction. Reads
 * run on one static executor, once after init and then after every 500th call of
 * acceptQueryPlanNode. The read cursor and the slow-plan map persist across reads, while the
 * per-batch counts do not.
 */
package com.lorbenex.polars.arm.module;

import com.lorbenex.polars.block.planner.plan.CacheNode;
import com.lorbenex.polars.block.planner.plan.DataSourceNode;
import com.lorbenex.polars.block.planner.plan.InternalPlanVisitor;
import com.lorbenex.polars.block.planner.plan.LimitNode;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.block.planner.plan.PlanNodePrinter;
import com.lorbenex.polars.block.planner.plan.ProjectNode;
import com.lorbenex.polars.block.planner.plan.TableScanSource;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.tools.BinaryItem;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.spi.data.utils.Ids;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HistoricalQueryAnalyseModule implements ArmModule {
    public static final String HISTORICAL_QUERY_ANALYSE = "historical_query_analyse";
    /**
     * Static, so every instance shares one executor, obtained when the class loads.
     */
    protected static final ExecutorService service = ExecutorManager.INSTANCE.applySingle("historical_query_data_analyse");
    private static final Logger LOGGER = LoggerFactory.getLogger(HistoricalQueryAnalyseModule.class);
    /**
     * Plans whose build ran more than eight minutes, with the elapsed milliseconds; a plan in this
     * map is not built again.
     */
    private final Map<PlanNode, Integer> longTimeGenPlanNodes = new ConcurrentHashMap<>();
    private final DataMapModule dataMapModule;
    private DBManagerService dbManager;
    private AtomicLong visitTimes = new AtomicLong(0L);

    private AtomicInteger genTableTimes = new AtomicInteger(0);
    /**
     * Timestamp of the newest record read so far; it is the lower bound for the next read.
     */
    private AtomicLong lastReadStashTime = new AtomicLong(0L);

    public HistoricalQueryAnalyseModule(DataMapModule dataMapModule) {
        this.dataMapModule = dataMapModule;
    }

    @Override
    public void init(DBManagerService dbManager) {
        this.dbManager = dbManager;
        // The first scan runs asynchronously, so init returns before any table is built.
        service.submit(() -> {
            readDesPlanNodeAndGenTable();
        });
    }

    //TODO 性能优化
    private void readDesPlanNodeAndGenTable() {
        Map<PlanNode, Integer> planNodeInfo = new HashMap<>();
        BinaryItemFileAppender binaryItemFileAppender = dbManager.getPlanNodeRecorder();
        // Reads from the stored cursor with no upper time bound.
        Iterator<BinaryItem> toBytes = binaryItemFileAppender.getToBytes(lastReadStashTime.get(), Long.MAX_VALUE);
        long readTime = 0;
        while (toBytes.hasNext()) {
            BinaryItem next = toBytes.next();
            // Taken from every item read, even one that later fails to parse or is skipped, so the
            // cursor moves past it.
            readTime = next.getTimestamp();
            byte[] covert = next.covert();
            PlanNode planNode = null;
            try {
                planNode = new PlanNodeDeserializer().deserialize(covert);
                planNode = checkAndProcessPlanNode(planNode);
                // An output over a projection directly over a data source is skipped without being
                // counted.
                if ((planNode instanceof OutputNode) && ((planNode.getSources().get(0)) instanceof ProjectNode) && (((planNode.getSources().get(0)).getSources().get(0)) instanceof DataSourceNode)) {
                    continue;
                }
                // Counting relies on PlanNode equals and hashCode, so equal plans from different
                // records add up: three equal records give a count of 3.
                Integer times = planNodeInfo.get(planNode);
                if (times == null) {
                    planNodeInfo.put(planNode, 1);
                } else {
                    planNodeInfo.put(planNode, times + 1);
                }
            } catch (Exception e) {
                // A bad record is logged and skipped, and the rest of the batch is still read.
                LOGGER.error("Trace the query plan and continue", e);
            }
        }
        // The cursor only moves forward; with no records readTime stays 0 and the cursor is kept.
        if (readTime > lastReadStashTime.get()) {
            lastReadStashTime.set(readTime);
        }
        // Only this batch's counts are used, so a plan must recur more than twice within one read
        // to qualify.
        traverseStashPlanNode2Table(planNodeInfo);
    }

    /**
     * Applies the same unwrapping as DataMapModule.exist, so counted plans and existence checks
     * compare plans of the same shape.
     */
    private PlanNode checkAndProcessPlanNode(PlanNode planNode) {
        if (planNode instanceof OutputNode) {
            // Throws if an output's variables differ in content or order from its source's; the
            // read loop catches it and drops the record.
            Preconditions.checkState(ImmutableList.copyOf(planNode.getOutputVariables()).equals(((OutputNode) planNode).getSource().getOutputVariables()));
        }
        //FIXME 改善下这部分优化
        if (planNode instanceof OutputNode && planNode.getSources().get(0) instanceof LimitNode) {
            planNode = PlanNodeBuilder.create(((LimitNode) planNode.getSources().get(0)).getSource()).build();
        }
        if (planNode instanceof OutputNode && planNode.getSources().get(0) instanceof CacheNode) {
            planNode = PlanNodeBuilder.create(((CacheNode) planNode.getSources().get(0)).getSource()).build();
        }
        return planNode;
    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public String getName() {
        return HISTORICAL_QUERY_ANALYSE;
    }

    private void traverseStashPlanNode2Table(Map<PlanNode, Integer> planNodeInfo) {
        for (Map.Entry<PlanNode, Integer> entry : planNodeInfo.entrySet()) {
            PlanNode planNode = entry.getKey();
            Integer times = entry.getValue();
            // times > 2 means at least three occurrences: a count of 2 is skipped and 3 triggers a
            // build.
            if (times > 2 && !dataMapModule.exist(planNode) && !longTimeGenPlanNodes.containsKey(planNode)) {
                generateTable(planNode);
            }
        }
    }


    public void acceptQueryPlanNode(PlanNode planNode) {
        // Calls 500, 1000, 1500 and so on each schedule a read; the other calls only count.
        if (visitTimes.incrementAndGet() % 500 == 0) {
            service.submit(new Runnable() {
                @Override
                public void run() {
                    readDesPlanNodeAndGenTable();
                }
            });
        }
    }


    public long getVisitTimes() {
        return visitTimes.get();
    }

    public int getGenTableTimes() {
        return genTableTimes.get();
    }


    private void generateTable(PlanNode planNode) {
        String tableSpace = getTableSpaceOfDataSource(planNode);
        // A plan with no table-scan source has no tablespace and is skipped without opening a
        // transaction.
        if (tableSpace != null) {
            Probe probe = new Probe(dbManager, tableSpace);
            ProbeTransaction txn = probe.begin();
            long startDataFlow = System.currentTimeMillis();
            try {
                planNode = replaceTableSource2LastVersion(planNode, txn);
                LOGGER.info("Txn:[{}] Start to generate the query:\n{}", txn.getTxn().getTransactionId(), PlanNodePrinter.preOrder(planNode));
                ImmutableList<VariableReferenceExpression> outputVariables = planNode.getOutputVariables();
                // Columns come from the plan's output variables; the name is "Table_" plus a
                // runtime id from Ids.
                SnapTable snapTable = Utils.TableSnap.covert(BlockMeta.create(outputVariables)).name("Table_" + Ids.runtimeIdFromStartup()).tablespace(tableSpace).build();
                txn.createTable(snapTable);
                // The timer restarts here so the measured time covers the data flow, not table
                // creation.
                startDataFlow = System.currentTimeMillis();
                // 10 * 60 * 1000 is 600000 ms, ten minutes, passed along with the data-flow
                // statement.
                txn.executeAutoThrown(Statements.createDataFlow(planNode, snapTable), 10 * 60 * 1000);
                LOGGER.info("Txn:[{}] Finish to generate the query:\n{}", txn.getTxn().getTransactionId(), PlanNodePrinter.preOrder(planNode));
                genTableTimes.incrementAndGet();
                txn.commit();
            } catch (Exception e) {
                LOGGER.error("Generating the cache plan got error.", e);
                txn.rollback();
            }
            long endDataFlow = System.currentTimeMillis();
            // 8 * 60 * 1000 is 480000 ms; the time is measured even when the build failed, so a
            // plan that ran nine minutes and then failed still goes into the slow map. The int
            // cast holds any duration up to about 24.8 days (2147483647 ms).
            if (endDataFlow - startDataFlow > 8 * 60 * 1000) {
                longTimeGenPlanNodes.put(planNode, (int) (endDataFlow - startDataFlow));
            }
        }
    }

    /**
     * Depth-first search with an explicit stack; since the last-pushed source is popped first, the
     * rightmost branch is searched first. The first table-scan source found supplies the
     * tablespace, and a data source of another kind is not searched further.
     */
    private String getTableSpaceOfDataSource(PlanNode planNode) {
        Stack<PlanNode> container = new Stack<>();
        container.add(planNode);
        while (!container.empty()) {
            PlanNode cur = container.pop();
            if (cur instanceof DataSourceNode) {
                DataSource dataSource = ((DataSourceNode) cur).getDataSource();
                if (dataSource instanceof TableScanSource) {
                    return ((TableScanSource) dataSource).getSnapTable().tablespace;
                }
            } else {
                container.addAll(cur.getSources());
            }
        }
        LOGGER.warn("PlanNode dose not contain tablespace info, can't generate table.");
        return null;
    }

    private PlanNode replaceTableSource2LastVersion(PlanNode planNode, ProbeTransaction txn) {
        return planNode.accept(new InternalPlanVisitor<PlanNode, Void>() {
            @Override
            public PlanNode visitPlan(PlanNode node, Void context) {
                ImmutableList<PlanNode> sources = node.getSources();
                return node.replaceChildren(sources.stream().map(p -> p.accept(this, null)).collect(Collectors.toList()));
            }

            @Override
            public PlanNode visitDataSource(DataSourceNode dataSourceNode, Void context) {
                DataSource dataSource = dataSourceNode.getDataSource();
                if (dataSource instanceof TableScanSource) {
                    throw new UnsupportedOperationException("Schema todo");
                }
                // Sources other than table scans are returned unchanged.
                return dataSourceNode;
            }
        }, null);
    }
}
