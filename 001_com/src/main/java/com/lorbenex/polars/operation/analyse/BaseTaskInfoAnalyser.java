/*
 * Task statistics over the system tasks tables. Each helper builds a relation on one table in the
 * system table space, runs it through a Wormhole and folds the returned blocks into a
 * per-worker-node map or a list. Filters are formula strings whose column names pass through
 * colNameProcessor, while group keys and fields use raw column names. RelationBuilder calls change
 * the builder in place, and the time-filter helpers return that same builder, so chains can nest
 * and build() sees every step. consumeResultDataPipeline is the shared loop that opens, drains and
 * closes each pipeline.
 */
package com.lorbenex.polars.operation.analyse;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.relation.JoinRelType;
import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.operation.FormulaColNameProcessor;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.constant.sys.table.TasksTableMeta;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.tools.BlockConstructPrinter;
import com.lorbenex.polars.spi.data.tools.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供一些基本的handle
 */
public abstract class BaseTaskInfoAnalyser implements TaskInfoAnalyser {
  private final static Logger LOGGER = LoggerFactory.getLogger(BaseTaskInfoAnalyser.class);
  /**
   * Two table names subclasses can pass as tableName; both come from the system table constants.
   */
  protected final String memoryTaskTableName = SystemTableField.TASKS_TABLE_META_INFO.getTableName();
  protected final String persistTaskTableName = SystemTableField.TERMINATED_TASKS_TABLE_META_INFO.getTableName();
  protected final Space space;
  /**
   * Applied only to column names embedded in formula strings.
   */
  protected final FormulaColNameProcessor colNameProcessor;
  protected final String tableSpace = SystemTableField.SYS_TABLE_SPACE;

  protected BaseTaskInfoAnalyser(Space space, FormulaColNameProcessor colNameProcessor) {
    this.space = space;
    this.colNameProcessor = colNameProcessor;
  }


  /**
   * 获取每个worker节点的任务异常率（取消+失败）
   *
   * @return key为workNode，value为异常率
   */
  protected Map<String, Double> getEachWorkerNodeTaskAbnormalRate(long startTime, long endTime, String tableName) {
    // Builds two inputs. The first is cancelled or failed tasks grouped by node and status. The
    // second is all tasks in the window grouped by node, with columns renamed to worker_node_2 and
    // status_count_2. A right join on node name keeps every node that finished a task.
    Map<String, Double> res = new HashMap<>();
    TableInfo tableInfo = space.getTableInfo(tableSpace, tableName);
    Wormhole wormhole = space.begin(tableSpace);
    // 优化，只查询失败和取消的tasks
    RelationBuilder relationBuilder = RelationBuilder.create().scan(tableInfo);
    // 任务结束时间在区间内的错误任务
    relationBuilder = addFilterTaskEndTimeInInterval(startTime, endTime,
        addFilterTaskEndTimeInInterval(startTime, endTime, relationBuilder)
            .filter(relationBuilder.formula(String.format("%s = 'CANCELLED' || %s = 'FAILED'",
                colNameProcessor.processColName(TasksTableMeta.COL_STATUS.getName()),
                colNameProcessor.processColName(TasksTableMeta.COL_STATUS.getName()))))
            .aggregate(relationBuilder.groupKey(new String[]{TasksTableMeta.COL_WORK_NODE.getName(), TasksTableMeta.COL_STATUS.getName()}),
                relationBuilder
                    .count(relationBuilder.field(TasksTableMeta.COL_STATUS.getName()), "status_count"))
            // 再次扫描，统计结束时间在区间内的全部任务
            .scan(tableInfo))
        .aggregate(
            // group key 只需要worker node的name
            relationBuilder.groupKey(new String[]{TasksTableMeta.COL_WORK_NODE.getName()}),
            // 所有status字段的count值
            relationBuilder
                .count(relationBuilder.field(TasksTableMeta.COL_STATUS.getName()), "status_count"))
        .project(
            relationBuilder.alias(relationBuilder
                .field(TasksTableMeta.COL_WORK_NODE.getName()), "worker_node_2"),
            relationBuilder.alias(relationBuilder
                .field("status_count"), "status_count_2")
        )
        .join(JoinRelType.RIGHT, relationBuilder.eq(relationBuilder.field(1, TasksTableMeta.COL_WORK_NODE.getName()),
            relationBuilder.field("worker_node_2"))
        );
    DataPipeline query = wormhole.query(relationBuilder.build(), "Operation_" + UUID.randomUUID());
    consumeResultDataPipeline(query, (block) -> {
      for (int rowIndex = 0; rowIndex < block.getRowSize(); rowIndex++) {
        // Reads the joined row as column 2 = per-status abnormal count (null when the node had
        // none), 3 = node, 4 = node total. Summing merges a node's CANCELLED and FAILED ratios: 2
        // cancelled and 1 failed out of 10 gives 0.2 + 0.1 = 0.3. The double cast comes first, so
        // the division is not integer division.
        res.merge(block.getString(rowIndex, 3), block.isNull(rowIndex, 2) ? 0 :
            (double) block.getInt(rowIndex, 2) / block.getInt(rowIndex, 4), Double::sum);
      }
    });
    return res;
  }

  /**
   * 获取每个worker节点当前的异常任务，取消+失败
   *
   * @param startTime 任务结束时间左边界
   * @param endTime   任务结束时间右边界
   * @param tableName worker节点上记录tasks表的名称
   * @return Map key为worker节点的编号，value为该worker当前的异常任务名和状态
   */
  protected Map<String, List<Pair<String, String>>> getEachWorkerNodeAbnormalTask(long startTime, long endTime, String tableName) {
    // Returns raw task rows that ended in the window with status CANCELLED or FAILED, grouped by
    // node in arrival order; nodes without such tasks have no entry.
    Map<String, List<Pair<String, String>>> res = new HashMap<>();
    TableInfo tableInfo = space.getTableInfo(tableSpace, tableName);
    Wormhole wormhole = space.begin(tableSpace);
    // 优化，只查询失败和取消的tasks
    RelationBuilder relationBuilder = RelationBuilder.create().scan(tableInfo);
    // 任务结束时间在区间内的错误任务
    relationBuilder = addFilterTaskEndTimeInInterval(startTime, endTime,
        addFilterTaskEndTimeInInterval(startTime, endTime, relationBuilder)
            .filter(relationBuilder.formula(String.format("%s = 'CANCELLED' || %s = 'FAILED'",
                colNameProcessor.processColName(TasksTableMeta.COL_STATUS.getName()),
                colNameProcessor.processColName(TasksTableMeta.COL_STATUS.getName())))));
    DataPipeline query = wormhole.query(relationBuilder.build(), "Operation_" + UUID.randomUUID());
    consumeResultDataPipeline(query, (block) -> {
      System.out.println(BlockConstructPrinter.print(block));
      for (int rowIndex = 0; rowIndex < block.getRowSize(); rowIndex++) {
        // The plain scan keeps the table's column order, so TasksTableMeta column indexes address
        // the row directly.
        String node = block.getString(rowIndex, TasksTableMeta.COL_WORK_NODE.getColIndex());
        List<Pair<String, String>> pairs = res.get(node);
        if (pairs == null) {
          pairs = new ArrayList<>();
        }
        pairs.add(Pair.create(block.getString(rowIndex, TasksTableMeta.COL_NAME.getColIndex()), block.getString(rowIndex, TasksTableMeta.COL_STATUS.getColIndex())));
        res.put(node, pairs);
      }
    });
    return res;
  }

  /**
   * 获取每个node的吞吐率
   */
  protected Map<String, Double> getEachWorkerNodeThroughputRate(long startTime, long endTime, String tableName) {
    Map<String, Integer> tasksNumberInEachWorkerNode = getTasksNumberInEachWorkerNode(startTime, endTime, tableName);
    Map<String, Double> res = new HashMap<>(tasksNumberInEachWorkerNode.size());
    for (Map.Entry<String, Integer> entry : tasksNumberInEachWorkerNode.entrySet()) {
      // Tasks per second over the window: 120 tasks in a 60000 ms window gives 120 / 60.0 = 2.0.
      // Equal bounds divide by 0.0 and give Infinity.
      res.put(entry.getKey(), (double) entry.getValue().intValue() / ((endTime - startTime) / 1000.0));
    }
    return res;
  }

  /**
   * 统计操作的平均执行时间
   */
  protected Map<String, Double> getTaskAvgExecutionTime(long startTime, long endTime, String tableName) {
    // 统计操作的平均执行时间
    Map<String, Double> res = new HashMap<>();
    TableInfo tableInfo = space.getTableInfo(tableSpace, tableName);
    Wormhole wormhole = space.begin(tableSpace);
    // The chain below changes relationBuilder in place, so its return value can be dropped; only
    // query tasks that ended in the window are averaged per node.
    RelationBuilder relationBuilder = RelationBuilder.create().scan(tableInfo);
    // 过滤出时间区间内的查询任务
    addQueryTypeCondition(addFilterTaskEndTimeInInterval(startTime, endTime, relationBuilder))
        .aggregate(
            // 按worker node聚合执行
            relationBuilder.groupKey(new String[]{TasksTableMeta.COL_WORK_NODE.getName()}),
            relationBuilder.avg(relationBuilder.field(TasksTableMeta.COL_EXECUTION_ALL_TIME.getName()), "exec_time_avg")
        );
    DataPipeline query = wormhole.query(relationBuilder.build(), "Operation_" + UUID.randomUUID());
    consumeResultDataPipeline(query, (block) -> {
      // 把每个worker node的平均执行时间加到res中
      for (int rowIndex = 0; rowIndex < block.getRowSize(); rowIndex++) {
        // Aggregate output has the group key at column 0 and the average at column 1.
        res.put(block.getString(rowIndex, 0), block.getDouble(rowIndex, 1));
      }
    });
    return res;
  }

  /**
   * 获取所有worker node的task id(会从0时刻到当前时刻需要处理的task)
   *
   * @return key:node名字，value:task名字
   */
  protected Map<String, List<String>> getAllTask(String tableName) {
    // Zero as the lower bound covers every task created up to the current time.
    return this.getAllTask(0, System.currentTimeMillis(), tableName);
  }

  /**
   * 获取所有该时段，所有worker node的task id
   *
   * @param startTime 开始时间
   * @param endTime   结束时间
   * @return key:node名字，value:task名字
   */
  protected Map<String, List<String>> getAllTask(long startTime, long endTime, String tableName) {
    Map<String, List<String>> res = new HashMap<>();
    TableInfo tableInfo = space.getTableInfo(tableSpace, tableName);
    Wormhole wormhole = space.begin(tableSpace);
    RelationBuilder relationBuilder = RelationBuilder.create().scan(tableInfo);
    // Filters on create time alone, for both bounds.
    addFilterTaskCreateTimeInInterval(startTime, endTime, relationBuilder);
    DataPipeline query = wormhole.query(relationBuilder.build(), "Operation_" + UUID.randomUUID());
    consumeResultDataPipeline(query, (block) -> {
      // Each row is one task; names are appended per node in the order blocks arrive, duplicates
      // kept.
      for (int rowId = 0; rowId < block.getRowSize(); rowId++) {
        String node = block.getString(rowId, TasksTableMeta.COL_WORK_NODE.getColIndex());
        String taskName = block.getString(rowId, TasksTableMeta.COL_NAME.getColIndex());
        List<String> taskNames = res.get(node);
        if (taskNames == null) {
          taskNames = new ArrayList<>();
        }
        taskNames.add(taskName);
        res.put(node, taskNames);
      }
    });
    return res;
  }

  /**
   * 分析各个worker node当前节点是否繁忙
   *
   * @param queueTime 如果平均排队时间超过queueTime，则认为当前的worker node繁忙
   * @return 每个worker node是否繁忙
   */
  protected Map<String, Boolean> analyseIsBusy(long startTime, long endTime, long queueTime, String table) {
    // 统计所有worker节点在最近的一段时间内的平均排队时间是否超过给定时间
    Map<String, Double> taskAvgQueueTime = getTaskAvgQueueTime(startTime, endTime, table);
    Map<String, Boolean> res = new HashMap<>(taskAvgQueueTime.size());
    for (Map.Entry<String, Double> entry : taskAvgQueueTime.entrySet()) {
      // The test is strictly greater: an average of exactly queueTime is not busy, while 1500
      // against 1000 is. Nodes with no task ending in the window are absent from the map rather
      // than false.
      res.put(entry.getKey(), entry.getValue() > queueTime);
    }
    return res;
  }

  /**
   * 所有worker节点在给定时间的平均排队时间
   *
   * @param startTime 任务结束时间在开始时间之后
   * @param endTime   任务结束时间在结束时间之前
   * @param tableName worker节点上记录tasks表的名称
   * @return Map key为workerNode的名称，value为该节点的平均排队时间
   */
  protected Map<String, Double> getTaskAvgQueueTime(long startTime, long endTime, String tableName) {
    Map<String, Double> res = new HashMap<>();
    TableInfo tableInfo = space.getTableInfo(tableSpace, tableName);
    Wormhole wormhole = space.begin(tableSpace);
    // Same shape as the execution-time average but without the query-type filter, so every task
    // type counts.
    RelationBuilder relationBuilder = RelationBuilder.create().scan(tableInfo);
    // 筛选出结束时间在给定区间的任务
    addFilterTaskEndTimeInInterval(startTime, endTime, relationBuilder).aggregate(
        // 按worker node聚合执行
        relationBuilder.groupKey(new String[]{TasksTableMeta.COL_WORK_NODE.getName()}),
        relationBuilder.avg(relationBuilder.field(TasksTableMeta.COL_QUEUE_TIME.getName()), "queue_time_avg")
    );
    DataPipeline query = wormhole.query(relationBuilder.build(), "Operation_" + UUID.randomUUID());
    consumeResultDataPipeline(query, (block) -> {
      // 把每个worker node的平均排队时间加到res中
      for (int rowIndex = 0; rowIndex < block.getRowSize(); rowIndex++) {
        res.put(block.getString(rowIndex, 0), block.getDouble(rowIndex, 1));
      }
    });
    return res;
  }

  /**
   * 各个worker节点上在给定的时间段的任务数量，包括当前运行的任务
   * endTime>任务结束时间>startTime||任务创建时间在[startTime,endTime]之间
   *
   * @param startTime 任务结束时间在开始时间之后
   * @param endTime   任务结束时间在结束时间之前
   * @param tableName worker节点上记录tasks表的名称，tasks表需要包含WORK_NODE、END_TIME、NAME字段名
   * @return Map key为workerNode的名称，value为任务数量
   */
  protected Map<String, Integer> getTasksNumberInEachWorkerNode(long startTime, long endTime, String tableName) {
    Map<String, Integer> res = new HashMap<>();
    TableInfo tableInfo = space.getTableInfo(tableSpace, tableName);
    Wormhole wormhole = space.begin(tableSpace);
    // The filter ORs an end-time window test with a create-time window test, so a task with both
    // times in the window is still one row and counted once.
    RelationBuilder relationBuilder = RelationBuilder.create().scan(tableInfo);
    // 筛选出结束时间或创建时间在给定区间的任务
    relationBuilder.filter(relationBuilder.formula(
        String.format("(datesubdate(%s,%s,'s') >= 0 & datesubdate(%s,%s,'s') <= 0) || " +
                "(datesubdate(%s,%s,'s') >= 0 & datesubdate(%s,%s,'s') <= 0)"
            , colNameProcessor.processColName(TasksTableMeta.COL_END_TIME.getName()), startTime,
            colNameProcessor.processColName(TasksTableMeta.COL_END_TIME.getName()), endTime,
            colNameProcessor.processColName(TasksTableMeta.COL_CREATE_TIME.getName()), startTime,
            colNameProcessor.processColName(TasksTableMeta.COL_CREATE_TIME.getName()), endTime)
    )).aggregate(
        // 按worker node聚合执行
        relationBuilder.groupKey(new String[]{TasksTableMeta.COL_WORK_NODE.getName()}),
        relationBuilder.count(relationBuilder.field(TasksTableMeta.COL_NAME.getName()), "taskSize")
    );
    DataPipeline query = wormhole.query(relationBuilder.build(), "Operation_" + UUID.randomUUID());
    consumeResultDataPipeline(query, (block) -> {
      // 把每个worker node的任务数放入res中
      for (int rowIndex = 0; rowIndex < block.getRowSize(); rowIndex++) {
        // Count is read at column 1, after the node key at column 0.
        res.put(block.getString(rowIndex, 0), block.getInt(rowIndex, 1));
      }
    });
    return res;
  }


  /**
   * 查询超时任务
   *
   * @param startTime     任务结束时间在开始时间之后
   * @param endTime       任务结束时间在结束时间之前
   * @param executionTime 总执行时间超过executionTime认为超时
   * @param tableName     worker节点上记录tasks表的名称
   */
  public List<String> overTimeQueryTask(long startTime, long endTime, long executionTime, String tableName) {
    // 查询超时任务
    ArrayList<String> res = new ArrayList<>();
    TableInfo tableInfo = space.getTableInfo(tableSpace, tableName);
    Wormhole wormhole = space.begin(tableSpace);
    // Applies the end-time and query-type filters plus an execution time strictly above
    // executionTime; the threshold is formatted into the formula as a number.
    RelationBuilder relationBuilder = RelationBuilder.create();
    addQueryTypeCondition(
        // 过滤出时间区间内的查询任务
        addFilterTaskEndTimeInInterval(startTime, endTime, relationBuilder.scan(tableInfo))
    ).filter(
        relationBuilder.formula(
            String.format("%s > %s", colNameProcessor.processColName(TasksTableMeta.COL_EXECUTION_ALL_TIME.getName()), executionTime)
        )
    );
    DataPipeline query = wormhole.query(relationBuilder.build(), "Operation_" + UUID.randomUUID());
    consumeResultDataPipeline(query, (block) -> {
      // 把每个worker node的超时任务名放入res中
      for (int rowIndex = 0; rowIndex < block.getRowSize(); rowIndex++) {
        // Column 0 of each raw matching row goes into one flat list, not grouped by node.
        res.add(block.getString(rowIndex, 0));
      }
    });
    return res;
  }

  /**
   * 过滤出结束时间在给定区间的任务
   */
  protected RelationBuilder addFilterTaskEndTimeInInterval(long startTime, long endTime, RelationBuilder builder) {
    // Both bounds test the end-time column.
    return filterTimeInterval(
        startTime,
        endTime,
        colNameProcessor.processColName(TasksTableMeta.COL_END_TIME.getName()),
        colNameProcessor.processColName(TasksTableMeta.COL_END_TIME.getName()),
        builder
    );
  }

  /**
   * 过滤出创建时间在给定区间的任务
   */
  protected RelationBuilder addFilterTaskCreateTimeInInterval(long startTime, long endTime, RelationBuilder builder) {
    // Both bounds test the create-time column.
    return filterTimeInterval(
        startTime,
        endTime,
        colNameProcessor.processColName(TasksTableMeta.COL_CREATE_TIME.getName()),
        colNameProcessor.processColName(TasksTableMeta.COL_CREATE_TIME.getName()),
        builder
    );
  }

  /**
   * 过滤出创建时间不早于startTime且结束时间不晚于endTime的任务
   */
  protected RelationBuilder addFilterTaskCreateAndEndTimeInInterval(long startTime, long endTime, RelationBuilder builder) {
    // The lower bound tests create time and the upper bound tests end time, so the task's span
    // from creation to end must lie in the window.
    return filterTimeInterval(
        startTime,
        endTime,
        colNameProcessor.processColName(TasksTableMeta.COL_CREATE_TIME.getName()),
        colNameProcessor.processColName(TasksTableMeta.COL_END_TIME.getName()),
        builder
    );
  }

  /**
   * 过滤出compareWithStartTime不早于startTime且compareWithEndTime不晚于endTime的任务
   */
  private RelationBuilder filterTimeInterval(long startTime, long endTime, String compareWithStartTime, String compareWithEndTime, RelationBuilder builder) {
    // Adds one filter to the given builder and returns that same instance; calling it twice on one
    // builder adds two filters. Bounds are formatted as plain numbers next to the column names.
    builder.filter(builder.formula(String.format("datesubdate(%s,%s,'s') >= 0 && datesubdate(%s,%s,'s') <= 0"
        , compareWithStartTime, startTime,
        compareWithEndTime, endTime)));
    return builder;
  }

  /**
   * 查询类型为查询
   */
  protected RelationBuilder addQueryTypeCondition(RelationBuilder builder) {
    // Keeps rows whose type column equals the literal QUERY.
    builder.filter(builder.formula(String.format("%s = 'QUERY'", colNameProcessor.processColName(TasksTableMeta.COL_TYPE.getName()))));
    return builder;
  }

  /**
   * 处理Wormhole的返回值
   *
   * @param query         Wormhole的返回值
   * @param blockConsumer 处理从query中获得的每一个block
   */
  protected void consumeResultDataPipeline(DataPipeline query, Consumer<Block> blockConsumer) {
    // Must open before fetching. tryFetchBlock may return empty while upstream is not yet drained,
    // so the loop simply polls again.
    query.open();
    try {
      while (!query.upstreamEmpty()) {
        Optional<Block> block = query.tryFetchBlock();
        if (block.isPresent()) {
          Block blockData = block.get();
          blockConsumer.accept(blockData);
        }
      }
      // 查询失败时抛出记录的异常
      if (query.getFailedException().isPresent()) {
        throw new RuntimeException(query.getFailedException().get());
      }
    } finally {
      try {
        // Runs even when the consumer or the failure check throws; a close error is logged, not
        // thrown, so it cannot hide the earlier exception.
        query.close();
      } catch (IOException e) {
        LOGGER.error("Data pipeline close failed", e);
      }
    }
  }

}
