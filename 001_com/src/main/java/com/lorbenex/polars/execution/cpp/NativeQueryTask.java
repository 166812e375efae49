/*
 * Holds the per-task state that a native query service reaches through a task id: a static map
 * from task id to NativeQueryTask, plus each task's block descriptor scanners and data source
 * iterators. createBlockScan resolves a table snapshot and its columns, builds a
 * BlockDescriptorIterator and registers an unopened NativeBlockScanner under a new id. openSource,
 * getSourceNextBlock and closeSource drive DataSourceIterators keyed by data source id. A task
 * must be registered before any of its scanners opens or reads a dictionary, since
 * NativeBlockScanner looks the task up by id. close() closes the scanners and iterators still held
 * and removes the task from the static map.
 */
package com.lorbenex.polars.execution.cpp;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManagerService;
import com.lorbenex.polars.core.ts.service.SpaceCenter;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.ExecutionTask;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.io.BlockDescriptorIterator;
import com.lorbenex.polars.io.BlockInputOptions;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeQueryTask implements Closeable {
  private static final Logger LOGGER = LoggerFactory.getLogger(NativeQueryTask.class);

  /**
   * Shared by all tasks; entries are added by register() and removed when the task is closed.
   */
  private static final ConcurrentHashMap<String, NativeQueryTask> nativeQueryTasks = new ConcurrentHashMap<>();

  /**
   * Static, so scanner ids are unique across all tasks; the first id handed out is 1.
   */
  private static final AtomicLong blockScannerIdGen = new AtomicLong(0);

  /**
   * Scanners by id; an entry leaves through closeNativeBlockScan, or is closed with the others in
   * close().
   */
  private final Map<Long, NativeBlockScanner> blockScanner = new ConcurrentHashMap<>();

  private final String taskId;

  private final ExecutionTask executionTask;

  /**
   * Must be set through setDataSourceMap before openSource, which takes the data source from it.
   */
  private Map<Integer, DataSource> dataSourceMap;

  private final ConcurrentHashMap<Integer, DataSourceIterator> blockIteratorMap = new ConcurrentHashMap<>();

  private final SafeBlockPipeline resultPipeline;

  private final TableSpaceManagerService tableSpaceManagerService;

  private final Closer closer = Closer.create();

  private Context context;

  /**
   * Fails if the id is already registered, and adds a close action that removes the task from the
   * map so the id can be registered again.
   */
  public static void register(String taskId, NativeQueryTask nativeQueryTask) {
    Preconditions.checkArgument(nativeQueryTasks.get(taskId) == null, "nativeQueryTask of taskId[{}] existed!", taskId);
    nativeQueryTasks.put(taskId, nativeQueryTask);
    nativeQueryTask.closer.register(() -> {NativeQueryTask tmpNativeQueryTask = nativeQueryTasks.remove(taskId);});
  }

  public static NativeQueryTask getTask(String taskId) {
    NativeQueryTask task = nativeQueryTasks.get(taskId);
    Preconditions.checkNotNull(task, "not found nativeQueryTask of taskId[{}]", taskId);
    return task;
  }

  public NativeQueryTask(String taskId, ExecutionTask executionTask, Context context, SafeBlockPipeline resultPipeline) {
    this.taskId = taskId;
    this.executionTask = executionTask;
    this.context = context;
    this.resultPipeline = resultPipeline;
    // Resolved once, at construction, from the execution task's DB manager; createBlockScan uses
    // it to find tablespaces.
    this.tableSpaceManagerService = executionTask.getContext().getDBManager().getPolarsCenter().getComponentManager().getTableSpaceManagerService();
    // The close action closes every scanner and data source iterator still held, first logging a
    // warning with their counts, since any left here were not released through
    // closeNativeBlockScan or closeSource.
    this.closer.register(()->{
      if(!blockScanner.isEmpty()){
        LOGGER.warn("{} block descriptor scanners haven been closed by native service", blockScanner.size());
      }
      if(!blockIteratorMap.isEmpty()){
        LOGGER.warn("{} block iterators haven been closed by native service", blockIteratorMap.size());
      }
      // Collects every remaining scanner and iterator in one Closer and closes them in a single
      // call.
      Closer tmpCloser = Closer.create();
      for (NativeBlockScanner nativeBlockScanner : blockScanner.values()){
        tmpCloser.register(nativeBlockScanner);
      }

      for (DataSourceIterator dataSourceIterator : blockIteratorMap.values()) {
        tmpCloser.register(dataSourceIterator);
      }
      tmpCloser.close();
    });

  }

  SafeBlockPipeline getResultPipeline(){
    return this.resultPipeline;
  }

  public String getNativeTaskId(){
    return this.taskId;
  }

  public ExecutionTask getExecutionTask(){
    return this.executionTask;
  }

  public void setDataSourceMap(Map<Integer, DataSource> dataSourceMap) {
    this.dataSourceMap = dataSourceMap;
  }

  /**
   * TaskId 级别注册线程池
   */
  public Optional<SlaveThreadPoolExecutor> getSlaveExecutor(){
    // Empty when the context has no executor, in which case NativeBlockScanner falls back to the
    // shared IO slave executor.
    return context.getSlaveExecutor();
  }

  /**
   * gen blockScanId and registry blockScan
   */
  public long createBlockScan(SnapTableIdentity snapTableIdentity, long[] serials, String taskId) {
    //get SnapTable
    TableIdentifier tableIdentifier = TableIdentifier.create(snapTableIdentity.tableSpace, snapTableIdentity.schemaName,snapTableIdentity.name);
    // The table is looked up by tablespace, schema and name, then the snapshot by the identity's
    // version; if either is missing, the precondition fails.
    Optional<Table> table = tableSpaceManagerService.getTableSpace(snapTableIdentity.tableSpace).getTable(tableIdentifier);
    Preconditions.checkArgument(table.isPresent(), "Not found table of %s", tableIdentifier.toString());
    Optional<SnapTable> optionalSnapTable = table.get().get(snapTableIdentity.version);
    Preconditions.checkArgument(optionalSnapTable.isPresent(), "Not found SnapTable of %s", snapTableIdentity.toString());
    SnapTable snapTable = optionalSnapTable.get();

    //trans serials into columns
    Column[] columns = new Column[serials.length];
    for(int i = 0; i < serials.length; i++){
      // Serials arrive as long and are narrowed to int positions; each must map to a column of the
      // snapshot.
      Column column = snapTable.getColumnBySerialPosition((int)serials[i]);
      Preconditions.checkNotNull(column, "Not found column of serial position[{}] in SnapTable[{}]",serials[i], snapTableIdentity);
      columns[i] = column;
    }

    //get SpaceCenter
    SpaceCenter spaceCenter = tableSpaceManagerService.getTableSpace(snapTableIdentity.tableSpace);
    //get TableStorage
    Storage storage = spaceCenter.getSpaceStorageManager().loadTableStorage(snapTableIdentity.schemaName, snapTable);
    //create BlockDescriptorIterator
    BlockDescriptorIterator iterator;
    try {
      // The iterator covers the snapshot's blocks, restricted to the requested columns with
      // default input options for them; an IOException here is rethrown unchecked.
      iterator = storage.createBlockDescriptorIterator(-1L, SnapTableIdentity.create(snapTable), snapTable.blockIdSquare, columns, null, BlockInputOptions.defaultOptions(columns));
    } catch (IOException e) {
      LOGGER.error(e.getMessage(), e);
      throw new RuntimeException(e);
    }

    //registry blockScan
    long scannerId = blockScannerIdGen.incrementAndGet();
    blockScanner.put(scannerId, new NativeBlockScanner(spaceCenter, snapTable, iterator, taskId));
    return  scannerId;
  }

  public NativeBlockScanner getNativeBlockScan(long scannerId){
    NativeBlockScanner scanner = blockScanner.get(scannerId);
    Preconditions.checkNotNull(scanner, "not found scanner of id %s", scannerId);
    return scanner;
  }

  public void closeNativeBlockScan(long scannerId) throws IOException {
    // The id must still be registered: remove returns null for an unknown or already closed id,
    // and close on null throws NullPointerException.
    blockScanner.remove(scannerId).close();
  }

  void openSource(int dataSourceId){
    DataSourceIterator iterator = blockIteratorMap.get(dataSourceId);
    // Only one iterator per data source id; this first check fails before anything is opened.
    Preconditions.checkArgument(iterator == null, "already init dataSource[{}]", dataSourceId);
    iterator = new DataSourceIterator(dataSourceMap.get(dataSourceId), executionTask, context);
    iterator.open(null);
    // Second check catches another thread that opened the same source between the get and this
    // put, and closes the iterator opened here.
    if (blockIteratorMap.putIfAbsent(dataSourceId, iterator) != null) {
      try {
        iterator.close();
      } catch (IOException e) {
        LOGGER.warn(e.getMessage(), e);
      }
      Preconditions.checkArgument(false, "dataSource[{}] iterator has been created!", dataSourceId);
    }
  }

  Optional<Block> getSourceNextBlock(int dataSourceId){
    DataSourceIterator iterator = blockIteratorMap.get(dataSourceId);
    Preconditions.checkArgument(iterator != null, "dataSource[{}] not inited", dataSourceId);

    // Each call advances the iterator once; an empty Optional marks the end of the source, and an
    // advance that yields no block fails the precondition.
    if(iterator.nextBlock(null)) {
      Optional<Block> optionalBlock = iterator.getCurrentBlock(null).get();
      Preconditions.checkArgument(optionalBlock.isPresent());
      return optionalBlock;
    }
    return Optional.empty();
  }

  void closeSource(int dataSourceId) throws IOException {
    // Same rule as closeNativeBlockScan: the source must be open, or remove returns null and close
    // throws.
    blockIteratorMap.remove(dataSourceId).close();
  }

  @Override
  public void close() throws IOException {
    // Runs the cleanup action registered in the constructor and the deregistration action added by
    // register().
    closer.close();
  }
}
