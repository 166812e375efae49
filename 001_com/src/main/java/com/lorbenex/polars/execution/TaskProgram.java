/*
 * Runs one task as a callable: the constructor checks that the task is STARTING, borrows a slave
 * executor and registers every teardown step with one Closer. The call runs under a thread name
 * built from the task name, then moves the task through run, block iteration and a terminal state.
 * It maps that state to a success, error or cancel result. Every exit path closes the Closer
 * through finishBlockIterator and then calls endTask in the finally block, so the context, the
 * iterator and the slave executor are released however the run ends.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.bracket.WriterMetric;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.utils.SetThreadName;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
public class TaskProgram implements TaskCallable<TaskExecutorResult> {


	public static final String THREAD_NAME_PREFIX = "task_program_";
	public static final String PEAK_MEMORY = "peak.memory";
	private static final Logger LOGGER = LoggerFactory.getLogger(TaskProgram.class);


	/**
	 * Holds the iterator so the close step can clear the reference; internal() reads it back, so
	 * it must still be set when internal() runs.
	 */
	protected final AtomicReference<BlockIterator<Context>> blockIteratorReference;

	protected final Context context;

	protected final Closer closer;

	protected final Task task;

	/**
	 * Stays null if the executor could not be applied; each reader of this field checks for null.
	 */
	private SlaveThreadPoolExecutor slaveThreadPoolExecutor = null;

	public TaskProgram(BlockIterator<Context> blockIterator,
						   Context context,
						   Task task) {
		this.blockIteratorReference = new AtomicReference<>();
		this.closer = Closer.create();
		String taskName = task.getName();
		Preconditions.checkArgument(task.getTaskState() == TaskState.STARTING, "Task:%s", task.getName());
		// Runs before this.context is assigned, so it is passed the constructor argument. Its
		// release hook is the first thing registered with the Closer.
		prepareSlaveThreadExecutor(taskName, context);
		// The reference is new and empty here, so this compareAndSet always stores the iterator.
		this.blockIteratorReference.compareAndSet(null, blockIterator);
		this.context = Preconditions.checkNotNull(context);

		this.task = Preconditions.checkNotNull(task);
		this.closer.register(this.context);
		this.closer.register(() -> {
			if (this.blockIteratorReference.get() != null){
				this.blockIteratorReference.set(null);
			}
		});
		// The iterator is read at construction time, so the object registered here is the original
		// iterator even after the earlier hook clears the reference. The cast fails at
		// construction if the iterator is not Closeable.
		this.closer.register((Closeable) this.blockIteratorReference.get());
	    this.closer.register(this::checkSlaveExecutorFinished);
		this.closer.register(() -> {
			LOGGER.info("The task:[{}] set context stop status.", task.getName());
			context.setStopFlag();
			context.stopConcurrentCountLimitExecutor();
		});
		this.closer.register(context::doPreClose);
	}

	/**
	 * Blocks until the slave executor reports no active threads, polling every 100 microseconds.
	 * An interrupt does not end the wait; it is recorded and the thread's interrupt flag is set
	 * again after the loop.
	 */
	private void checkSlaveExecutorFinished() {
        LOGGER.info("The task:[{}] check slave executor finished.", task.getName());
		if (this.slaveThreadPoolExecutor != null && this.slaveThreadPoolExecutor.getActiveCount() != 0) {
			LOGGER.warn("The task:[{}] wait slave executor finished.", task.getName());
			boolean interrupted = false;
			while (this.slaveThreadPoolExecutor.getActiveCount() != 0) {
				try {
					TimeUnit.MICROSECONDS.sleep(100);
				} catch (InterruptedException e) {
					LOGGER.error("The task:[{}] wait slave executor finished failed.", task.getName(), e);
					interrupted = true;
				}
			}
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * If applying the executor throws IOException, the failure is only logged and the task runs
	 * with no slave executor set on the context.
	 */
	protected void prepareSlaveThreadExecutor(String taskName, Context context) {
		try {
			this.slaveThreadPoolExecutor = ExecutorManager.INSTANCE.applySlaverExecutor(taskName);
			this.closer.register(() -> {
				if (slaveThreadPoolExecutor != null) {
					ExecutorManager.INSTANCE.releaseSlaverExecutor(slaveThreadPoolExecutor);
				}
			});
			context.setSlaveExecutor(this.slaveThreadPoolExecutor);
		} catch (IOException e) {
			LOGGER.warn("The task:[{}] try apply slave executor failed.", taskName, e);
		}
	}

	public Task getTask() {
		return this.task;
	}

	/**
	 * Wraps doCall so the thread carries the name "task_program_<task name>" while it runs. If
	 * doCall throws, a failure while restoring the name is added as suppressed to the original
	 * error rather than hiding it.
	 */
	public final TaskExecutorResult call() {
		SetThreadName setThreadName = SetThreadName.create(false, "%s", this.getThreadNameDuringExecuting());

		Throwable primary = null;

		TaskExecutorResult result;
		try {
			result = this.doCall();
		} catch (Throwable t) {
			primary = t;
			throw t;
		} finally {
			if (setThreadName != null) {
				if (primary != null) {
					try {
						setThreadName.close();
					} catch (Throwable closeError) {
						primary.addSuppressed(closeError);
					}
				} else {
					setThreadName.close();
				}
			}

		}

		return result;
	}

	/**
	 * Chooses the result from the task state. A task that is already cancelled or expecting cancel
	 * returns a cancel result without running. Otherwise run() decides: OK goes on to the block
	 * loop, an expected break gives a cancel result, and anything else gives an error result. A
	 * thrown error marks the task failed and gives an error result.
	 */
	protected TaskExecutorResult doCall() {
		if (TaskTool.isBlocked(task)) {
			if (TaskTool.isExpected(task)) {
				task.switchExpectTerminalState();
			}

			LOGGER.info("Task:[{}] is cancelled,return now", task.getName());
			// Closing here and on every other early return releases the context and the executor
			// even though the block loop never starts.
			this.finishBlockIterator(e -> task.recordError("Close task failed", e));
			return new TaskExecutorCancelResult("task:" + task.getName());
		}
		try {
			TaskStatusTransInfo taskStatusTransInfo = task.run();
			if(taskStatusTransInfo.isOk()){
				return this.internal();
			}else if(taskStatusTransInfo.isExpectBreak() ){
				task.switchExpectTerminalState();
				this.finishBlockIterator(e -> task.recordError("Close task failed", e));
				return new TaskExecutorCancelResult(TaskTool.cancelInfo(task));
			}else {
				this.finishBlockIterator(e -> task.recordError("Close task failed", e));
				return new TaskExecutorErrorResult(TaskTool.errorInfo(task,taskStatusTransInfo));
			}
		} catch (Throwable throwable) {
			this.handleException(throwable);
			return this.dealError("Task program", throwable);
		} finally {
			// endTask runs on every path that passes the early-cancel check, including returns and
			// errors.
			this.handleFinally();
		}
	}

	@NotNull
	protected TaskExecutorErrorResult dealError(String prefix, Throwable throwable) {
		LOGGER.error("{} running got error,task:[{}] ", prefix, task.getName(), throwable);
		return new TaskExecutorErrorResult(prefix + " running got error,task:[" + task.getName() + "]", throwable);
	}

	protected void handleException(Throwable throwable) {

		try {
			this.task.fail("Run task failed", throwable);
		} catch (Throwable throwable1) {
			throwable.addSuppressed(throwable1);
			LOGGER.error("handle exception of task [{}] fail.", this.task.getName(), throwable1);
		}

		this.finishBlockIterator(e -> this.task.recordError("Close task failed", e));
	}

	@Nullable
	protected TaskExecutorResult internal() {
		BlockIterator<Context> blockIterator = this.blockIteratorReference.get();
		blockIterator.open(this.context);

		while (blockIterator.nextBlock(this.context)) {
			if (this.task.isCancelled()) {
				LOGGER.info("Task:[{}] is cancelled,return now", this.task.getName());
				return this.finishAndCancelResult("task:" + task.getName());
			}


			if (Thread.currentThread().isInterrupted()) {	LOGGER.info("Task:[{}] thread is interrupted,cancel task and return now", this.task.getName());
				// The task is cancelled here because the interrupt alone does not change its
				// state.
				this.task.cancel("thread interrupt");
				return this.finishAndCancelResult("task:" + task.getName() + ",thread interrupt");
			}

			Optional<Block> blockOptional = blockIterator.getCurrentBlock(this.context).get();
			blockOptional.ifPresent((Consumer<Block>) this.context::releaseMem);
		}

		// A close failure after a normal loop marks the task failed, not just recorded, so
		// finishResult then reports an error.
		this.finishBlockIterator(e -> this.task.fail("Close task failed", e));
		if (TaskTool.isExpected(this.task)) {
			this.task.switchExpectTerminalState();
		} else if (!this.task.isTerminated()) {
			this.task.finish();
		}

		return this.finishResult();
	}

	protected void handleFinally() {
		this.task.endTask();
	}

	@NotNull
	protected TaskExecutorResult finishAndCancelResult(String info) {
		this.finishBlockIterator(e -> this.task.recordError("Close task failed", e));
		return new TaskExecutorCancelResult(info);
	}

	/**
	 * 生成result info 的内容
	 *
	 * @param context context
	 * @return String
	 */
	private String genResultInfo(Context context) {
		// Each writer metric key found in the context's running values writes its own entries into
		// the properties. Fixed entries for the engine, the task name and the peak memory follow.
		Properties properties = new Properties();
		WriterMetric.metricKeys().forEachRemaining(key -> {
			Optional<Object> value = context.getRunningValue(key);
			value.ifPresent(metric -> ((WriterMetric) metric).update(properties));
		});
		properties.put("rocket", "polars");
		properties.put("task.name", this.task.getName());
		properties.put(PEAK_MEMORY, Long.toString(this.task.getPeakMem()));
		return Utils.propertiesToString(properties, "ETL Writer Metric");
	}

	@NotNull
	protected TaskExecutorResult finishResult() {
		// Example: a task cancelled with the message "TIME_OUT" and a 30000 ms timeout gives the
		// error result "[res]<name> time out: 30000ms" instead of a cancel result.
		if (this.task.isFinished()) {
			String info = "task.name=" + this.task.getName();
			// The success info is always replaced by the metrics text, because context is checked
			// non-null in the constructor.
			if (this.context != null) {
				info = genResultInfo(context);
			}
			return new TaskExecutorSuccessResult(info);
		} else if (this.task.isFailed()) {
			return this.task.getFailedException().isPresent() ? new TaskExecutorErrorResult("task:" + this.task.getName() + ",info:" + this.task.getFailedMessage().orElse("no more"), this.task.getFailedException().get()) : new TaskExecutorErrorResult("task:" + this.task.getName() + ",info:" + this.task.getFailedMessage().orElse("no more"));
		} else if (this.task.isCancelled()) {
			if (this.task.getCancelMessage().isPresent()) {
				String s = this.task.getCancelMessage().get();
				if (s.equals("TIME_OUT")) {
					LOGGER.error("[res]" + this.task.getName() + " time out: " + this.context.getTimeoutMillisecond() + "ms");
					return new TaskExecutorErrorResult("[res]" + this.task.getName() + " time out: " + this.context.getTimeoutMillisecond() + "ms");
				}
			}
			return new TaskExecutorCancelResult("task:" + this.task.getName() + ",info:" + this.task.getCancelMessage().orElse("unknow"));
		} else {
			return new TaskExecutorErrorResult("task:" + this.task.getName() + ",finish phase got wrong state:" + this.task.getTaskState());
		}
	}

	/**
	 * Failures while closing are logged and handed to the caller's consumer, which either records
	 * them on the task or fails it.
	 */
	protected void finishBlockIterator(Consumer<Throwable> taskConsumer) {
		try {
			this.closer.close();
		} catch (Throwable e) {
			LOGGER.error("Closing task:{} got error", this.task.getName(), e);
			taskConsumer.accept(e);
		}
	}

	protected String getThreadNameDuringExecuting() {
		return "task_program_" + this.task.getName();
	}
}
