/*
 * Runs an ETL task whose relation tree reads block data sources, in two stages on a background
 * thread. The constructor finds the block sources and builds one writer per source that copies its
 * blocks into a uniquely named cache table. It registers each writer and a deletion of that table
 * with the closer, then starts run() on a new single-thread executor. run() executes the writers,
 * rewrites the tree so each source becomes a scan of its cache table, writes that task through the
 * transaction, then sets the final status and calls the callback. Status and callback are
 * exchanged with setCallback under one lock, and the closer runs at the end to drop the cache
 * tables.
 */
package com.lorbenex.polars.client.sink;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.DataFlow;
import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.TableInfoResult;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.Transformation;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.client.BlockDataSourceVisitor;
import com.lorbenex.polars.client.MultiDataSourceIterator;
import com.lorbenex.polars.client.WriteStatus;
import com.lorbenex.polars.data.service.sink.BlockSinkManager;
import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.schema.table.TableIdentifier;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 块级别导入结果
 */
public class BlockSinkWriteResult implements AsyncResult, Runnable {
	protected static final Logger LOGGER = LoggerFactory.getLogger(BlockSinkWriteResult.class);
	/**
	 * Prefix of every cache table name built by sourceName2TemporaryTableName.
	 */
	private static final String cachePrefix = "POLARS_DISK_CACHE";
	private final Transaction transaction;
	private final ETLTask task;
	private final DataFlowTaskConfig config;
	private final CacheTableEnvInfo cacheTableEnvInfo;
	private final ServerActionExecutor serverActionExecutor;
	private final BlockSinkManager blockSinkManager;
	private final int maxCacheSize;
	private final ExecutorService executorService;
	/**
	 * Filled in the constructor and only read afterwards, by run().
	 */
	private final List<BlockSourceWriter> blockSourceWriters = new ArrayList<>();
	private final RelationNode relationNode;
	/**
	 * Owns the source iterator, each writer and each cache table deletion. It is closed when the
	 * constructor fails or when run() ends.
	 */
	private final Closer closer = Closer.create();
	/**
	 * May be replaced by setCallback; once run() has started it is read and written under
	 * callbackLock.
	 */
	private Optional<AsyncResultCallback> callBack = Optional.empty();
	/**
	 * Holds the first failure from run(). It is set before the status becomes ERROR, so
	 * setCallback can pass it to a callback registered late.
	 */
	private AtomicReference<Throwable> onErrorThrowable = new AtomicReference<>();
	/**
	 * Volatile so ok() sees the final status without taking callbackLock.
	 */
	private volatile WriteStatus status;
	private final Object callbackLock = new Object();
	/**
	 * Source name to cache table name, filled in the constructor and read by the replacer lookup
	 * in run().
	 */
	private Map<String, String> sourceName2TableName = new HashMap<>();
	
	/**
	 * 为块级别任务初始化数据源缓存表
	 *
	 * @param txn                事务
	 * @param task               块级别数据任务
	 * @param callback           回调方法，返回是否导入成功
	 * @param cacheTableEnvInfo  缓存表信息
	 * @param serverActionExecutor 引擎客户端
	 * @param executorService    线程池
	 * @param blockSinkManager   导入块数据源管理器
	 */
	public BlockSinkWriteResult(Transaction txn,
								Task task,
								DataFlowTaskConfig config,
								AsyncResultCallback callback,
								CacheTableEnvInfo cacheTableEnvInfo,
								int maxCacheSize,
								ServerActionExecutor serverActionExecutor,
								ExecutorService executorService,
								BlockSinkManager blockSinkManager) {
		// Rejects a task that is not an ETL task or whose transformation has no root, before any
		// resource is registered with the closer.
		Preconditions.checkArgument(task instanceof ETLTask, "Task : %s is not a ETL task", task.getTaskName());
		ETLTask etlTask = (ETLTask) task;
		this.task = etlTask;
		this.config = config;
		this.callBack = Optional.ofNullable(callback);
		this.status = WriteStatus.WRITING;
		this.transaction = txn;
		this.cacheTableEnvInfo = cacheTableEnvInfo;
		this.maxCacheSize = maxCacheSize;
		this.serverActionExecutor = serverActionExecutor;
		this.blockSinkManager = blockSinkManager;
		this.executorService = executorService;
		Optional<RelationNode> root = etlTask.getDataFlow().getTransformation().getRoot();
		Preconditions.checkArgument(root.isPresent(), "Task : %s doesn't have a relation node", task.getTaskName());
		this.relationNode = root.get();
		// The visitor walks the tree to collect the block data sources that the writers will read
		// from.
		BlockDataSourceVisitor blockDataSourceVisitor = new BlockDataSourceVisitor();
		root.get().accept(blockDataSourceVisitor);
		// On a runtime failure, everything already registered is closed and any close error is
		// attached as suppressed. The original exception is then rethrown, so no writer thread
		// starts.
		try {
			initBlockSourceWriters(closer.register(blockDataSourceVisitor.getSourceIterator()));
		} catch (RuntimeException e) {
			try {
				closer.close();
			} catch (IOException closeException) {
				e.addSuppressed(closeException);
			}
			throw e;
		}
		// shutdown() still lets the submitted run() finish, and the pool's thread ends after it.
		ExecutorService starter = Executors.newSingleThreadExecutor();
		starter.submit(this);
		starter.shutdown();
	}
	
	/**
	 * 为每个块数据源创建缓存表写入器，并注册临时表的清理
	 * 实际写入由run执行
	 */
	private void initBlockSourceWriters(MultiDataSourceIterator sourceIterator) {
		Set<String> blockSourceNames = sourceIterator.getBlockSourceNames();
		for (String sourceName : blockSourceNames) {
			// Each source gets its own table name. For example, source orders maps to
			// POLARS_DISK_CACHE_orders_ followed by the current millis and a random UUID, joined
			// by underscores.
			String tempTableName = sourceName2TemporaryTableName(sourceName);
			Preconditions.checkArgument(this.sourceName2TableName.putIfAbsent(sourceName, tempTableName) == null,
					"Has contained source : %s",
					sourceName);
			Optional<BlockMeta> sourceBlockMeta = sourceIterator.getSourceBlockMeta(sourceName);
			Preconditions.checkArgument(sourceBlockMeta.isPresent(), "The source : %s don't have block meta", sourceName);
			// The adapter reads only this source's blocks from the shared multi-source iterator.
			// next() unwraps the Optional, so it depends on hasNext() being checked first.
			blockSourceWriters.add(this.closer.register(new BlockSourceWriter(sourceName,
					new Iterator<Block>() {
						@Override
						public boolean hasNext() {
							return sourceIterator.hasNext(sourceName);
						}
						
						@Override
						public Block next() {
							return sourceIterator.next(sourceName).get();
						}
					},
					TableInfo.create(cacheTableEnvInfo.getTableSpace(), cacheTableEnvInfo.getSchemaName(),
							tempTableName, unwrapBlockMeta2ColumnInfo(sourceBlockMeta.get()),
							0, System.currentTimeMillis(),
							cacheTableEnvInfo.getCacheTableType(),
							cacheTableEnvInfo.getCacheStorageType()),
					this.maxCacheSize,
					this.config,
					this.serverActionExecutor,
					this.blockSinkManager)));
			// Deletes the cache table when the closer runs. A failed deletion is logged, not
			// thrown, so it leaves the write's outcome as it was.
			this.closer.register(() -> {
				TableIdentifier tableIdentifier = TableIdentifier.create(cacheTableEnvInfo.getTableSpace(),
						cacheTableEnvInfo.getSchemaName(), tempTableName);
				if (!serverActionExecutor.deleteTable(tableIdentifier)){
					LOGGER.error("Delete temp table failed. Table : {}", tableIdentifier);
				}
			});
		}
	}
	
	private ColumnInfo[] unwrapBlockMeta2ColumnInfo(BlockMeta meta) {
		// Columns keep the block meta order: column i takes the name and field type at index i.
		ColumnInfo[] columnInfos = new ColumnInfo[meta.size()];
		for (int i = 0; i < meta.size(); i++) {
			columnInfos[i] = ColumnInfo.column(meta.getName(i), meta.getFieldType(i));
		}
		return columnInfos;
	}
	
	private String sourceName2TemporaryTableName(String sourceName) {
		return String.format("%s_%s_%s_%s", cachePrefix, sourceName, System
				.currentTimeMillis(), UUID.randomUUID().toString());
	}
	
	@Override
	public void run() {
		try {
			// Each writer is submitted and awaited before the next is submitted, so sources are
			// cached one at a time. A writer failure comes out of get() as an exception and lands
			// in the catch block.
			Future<?>[] futures = new Future[blockSourceWriters.size()];
			for (int i = 0; i < blockSourceWriters.size(); i++) {
				futures[i] = executorService.submit(blockSourceWriters.get(i));
				futures[i].get();
			}
			
			// The lookup fails if a source has no entry in sourceName2TableName or the transaction
			// returns no table info for its cache table.
			BlockSourceReplacer blockSourceReplacer = new BlockSourceReplacer(sourceName -> {
				String tableName = sourceName2TableName.get(sourceName);
				Preconditions.checkArgument(tableName != null,
						"The temporary table corresponding to the data source was not found, data source name : %s", sourceName);
				Result latestTable = transaction.getLatestTable(cacheTableEnvInfo.getSchemaName(), tableName);
				Optional<TableInfoResult> tableInfoResult = latestTable.unwrap(TableInfoResult.class);
				Preconditions.checkArgument(tableInfoResult.isPresent() && tableInfoResult.get().getTableInfo().isPresent(),
						"Can't find temporary table's info, table name %s, source name : %s", tableName, sourceName);
				return tableInfoResult.get().getTableInfo().get();
			});

			// Replaces every data source node with a scan of its cache table and returns the
			// rewritten tree. The returned flag is not used here.
			RelationNode process = blockSourceReplacer.process(relationNode, new BlockSourceReplacer.BoolReference(false));
			// The new task keeps the original name and destination and swaps in only the rewritten
			// tree.
			ETLTask writeTask = new ETLTask(this.task.getTaskName(),
					DataFlow.create(Transformation.create(process), this.task.getDataFlow().getDestination()));

			AsyncResult result = Space.unwrap(this.transaction.write(writeTask, this.config), AsyncResult.class,
					"Write task:[" + this.task.getTaskName() + "] got error");
			Utils.syncTask(result);

			Optional<AsyncResultCallback> finishCallback;
			// Status and callback are read together under the lock, matching setCallback. A
			// callback registered at any point is therefore called once: either here, or by
			// setCallback when it sees the final status.
			synchronized (callbackLock) {
				this.status = WriteStatus.FINISH;
				finishCallback = this.callBack;
			}
			// The callback runs outside the lock and before the closer drops the cache tables.
			finishCallback.ifPresent(AsyncResultCallback::onCompleted);
		} catch (Throwable t) {
			LOGGER.error(t.getMessage(), t);
			// compareAndSet keeps only the first recorded error.
			this.onErrorThrowable.compareAndSet(null, t);
			Optional<AsyncResultCallback> errorCallback;
			synchronized (callbackLock) {
				this.status = WriteStatus.ERROR;
				errorCallback = this.callBack;
			}
			errorCallback.ifPresent(asyncResultCallback -> asyncResultCallback.onError(t));
		} finally {
			try {
				// Runs on success and failure alike, closing the writers and source iterator and
				// deleting the cache tables.
				this.closer.close();
			} catch (IOException e) {
				LOGGER.error("Block sink writer close failed, resource may be lake", e);
			}
		}
	}
	
	@Override
	public void setCallback(AsyncResultCallback callback) {
		WriteStatus current;
		synchronized (callbackLock) {
			this.callBack = Optional.of(callback);
			current = status;
		}
		// If run() has already ended, the new callback is called at once with the stored error or
		// with completion. While the status is still WRITING, the call is left to run().
		if (current == WriteStatus.ERROR) {
			callback.onError(this.onErrorThrowable.get());
		}
		if (current == WriteStatus.FINISH) {
			callback.onCompleted();
		}
	}
	
	@Override
	public String taskDesc() {
		// Describes the task itself, unlike AsyncInfoResult, which reports its status name.
		return task.detail();
	}
	
	@Override
	public boolean ok() {
		return status == WriteStatus.FINISH;
	}
}
