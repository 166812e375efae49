/*
 * Holds the per-task state that operators share. It covers memory tracking with traffic control,
 * metrics, an optional slave executor, tracing, a map of running values, and stop and timeout
 * checks. The constructor registers the memory tracker with closer, so close() closes it.
 * reportMem and releaseMem update the tracker and copy the current user size to the task.
 * shouldStop combines the parent check, a timeout counted from construction, the task's blocked
 * state and the stop flag. Pre-close actions live in their own closer that doPreClose runs apart
 * from close().
 */
package com.lorbenex.polars.io;

import brave.propagation.TraceContext;

import com.lorbenex.polars.execution.ConcurrentCountLimitExecutor;
import com.lorbenex.polars.execution.SimpleStrategy;
import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;
import com.lorbenex.polars.execution.TaskTool;
import com.lorbenex.polars.execution.TrafficControl;
import com.lorbenex.polars.execution.TrafficLight;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.metric.EmptyStageOperatorMetric;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.metric.StageOperatorMetric;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.space.mem.MemoryTracking;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public abstract class BaseContext extends ContextSupport implements MetricSupport {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseContext.class);

    protected final MemoryTracking memoryTracking;

    /**
     * Closed by close(); the constructor registers the memory tracker here.
     */
    protected Closer closer = Closer.create();

    protected TrafficControl trafficControl;

    protected String name;

    /**
     * Last signal taken from trafficControl, cached by reportMem between calls.
     */
    protected TrafficLight trafficLight = null;

    protected Task task;

    /**
     * Starts as an empty metric, so metric() works when no stage metric is given.
     */
    protected StageOperatorMetric omm = new EmptyStageOperatorMetric();

    protected SlaveThreadPoolExecutor slaveThreadPoolExecutor;

    protected ConcurrentCountLimitExecutor concurrentCountLimitExecutor;

    protected TraceContext traceContext;

    /**
     * Stays null until the first putRunningValue creates it.
     */
    protected Map<String, Object> runningValues;

    /**
     * Set at construction, so the timeout in shouldStop counts from when this context was made.
     */
    long startTime = System.currentTimeMillis();

    /**
     * In milliseconds; a -1 given to the constructor becomes Long.MAX_VALUE, which means no time
     * limit.
     */
    final long timeoutMillisecond;

    //是否执行完毕， 比如block堆积join，则可以通过这个参数阻塞下游所有的operator
    private volatile boolean stopFlag = false;

    /**
     * Kept apart from closer so doPreClose can run these before close(), logging failures instead
     * of throwing them.
     */
    private Closer preClose = Closer.create();

    public BaseContext(Task task, MemoryTracking memoryTracking, StageOperatorMetric stageOperatorMetric, TraceContext traceContext, long timeoutMillisecond) {
        // task must be non-null here; its name becomes the context name.
        this.name = task.getName();
        this.task = task;
        this.memoryTracking = memoryTracking;
        this.trafficControl = new TrafficControl(memoryTracking);
        this.task.recordMemCapacity(memoryTracking.getMemCapacity());
        if (stageOperatorMetric != null) {
            this.omm = stageOperatorMetric;
        }
        this.traceContext = traceContext;
        this.timeoutMillisecond = timeoutMillisecond == -1 ? Long.MAX_VALUE : timeoutMillisecond;

        // Makes close() also close memoryTracking.
        registerMemClose();
    }

    /**
     * Passes no trace context and -1, so this context has no timeout.
     */
    public BaseContext(Task task, MemoryTracking memoryTracking, StageOperatorMetric stageOperatorMetric) {
        this(task, memoryTracking, stageOperatorMetric, null, -1);
    }

    public BaseContext(Task task, MemoryTracking memoryTracking) {
        this(task, memoryTracking, null);
    }

    @Override
    public MemoryTracking getMemoryTracking() {
        return memoryTracking;
    }

    protected void registerMemClose() {
        closer.register(memoryTracking);
    }

    public void registerCloseable(Closeable closeable) {
        closer.register(closeable);
    }

    @Override
    public Task getTask() {
        return task;
    }

    @Override
    public void clear() {

    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    @Override
    public <T extends KnownSize> TrafficLight reportMem(T data) {
        memoryTracking.report(data);
        task.recordCurrentMem(memoryTracking.getUserCurrentSize());
        // Cancellation comes before traffic control: signal 1 if the task is cancelled, 5 if it is
        // asked to cancel. These lights are made fresh and are not stored in trafficLight.
        if (task.isCancelled()) {
            // 任务已经被取消，要求停止
            return new TrafficControl.SimpleLight(1, "task has been canceled");
        }
        if (task.isExpectCancel()) {
            return new TrafficControl.SimpleLight(5, "task want be canceled");
        }

        // A cached light with signal 1 or 5 is kept and returned from then on. Any other signal is
        // fetched again on every report. For example, a cached 2 leads to a new command, while a
        // cached 5 comes back unchanged.
        if (trafficLight == null || (trafficLight.signal() != 1 && trafficLight.signal() != 5)) {
            trafficLight = trafficControl.getCommand();
        }

        return trafficLight;
    }

    @Override
    public <T extends KnownSize> T handleMem(T data) {
        // Hands the data to SimpleStrategy with this context and returns the same object, so the
        // call can be chained.
        SimpleStrategy.handle(this, data);
        return data;
    }

    @Override
    public <T extends KnownSize> void releaseMem(T data) {
        // Mirrors reportMem without producing a signal.
        memoryTracking.release(data);
        task.recordCurrentMem(memoryTracking.getUserCurrentSize());
    }

    @Override
    public OperatorMetric metric(String id) {
        return omm.metric(id);
    }

    @Override
    public StageOperatorMetric getStageOperatorMetric() {
        return omm;
    }

    @Override
    public StageOperatorMetric getMetricManager() {
        return omm;
    }

    @Override
    public Optional<SlaveThreadPoolExecutor> getSlaveExecutor() {
        return Optional.ofNullable(slaveThreadPoolExecutor);
    }

    @Override
    public Optional<ConcurrentCountLimitExecutor> getConcurrentCountLimitExecutor() {
        return Optional.ofNullable(concurrentCountLimitExecutor);
    }

    @Override
    public void setSlaveExecutor(SlaveThreadPoolExecutor slaveThreadPoolExecutor) {
        this.slaveThreadPoolExecutor = slaveThreadPoolExecutor;
        // Replaces any earlier wrapper with one limited to the pool's core size; the executor must
        // not be null.
        this.concurrentCountLimitExecutor = new ConcurrentCountLimitExecutor(slaveThreadPoolExecutor, slaveThreadPoolExecutor.getCorePoolSize());
    }

    @Override
    public Optional<TraceContext> getTraceContext() {
        return Optional.ofNullable(traceContext);
    }

    @Override
    public void putRunningValue(String key, Object values) {
        // Creates the map under a lock on this and checks again inside it, so a racing first put
        // does not replace a map already made.
        if (runningValues == null) {
            synchronized (this) {
                if (runningValues == null) {
                    runningValues = new ConcurrentHashMap<>();
                }
            }
        }
        runningValues.put(key, values);
    }

    @Override
    public Optional<Object> getRunningValue(String key) {
        // With no map yet, every key reads as absent.
        if (runningValues != null) {
            return Optional.ofNullable(runningValues.get(key));
        } else {
            return Optional.empty();
        }
    }

    @Override
    public boolean shouldStop() {
        if (super.shouldStop()) {
            return true;
        }
        // Past the limit, asks the task to cancel with "TIME_OUT" and does so again on each later
        // call. For example, a 5000 ms limit with 5001 ms elapsed stops.
        if (System.currentTimeMillis() - startTime > timeoutMillisecond) {
            task.needCancel("TIME_OUT");
            return true;
        }
        boolean canceled = task == null ? false : TaskTool.isBlocked(task);
        return canceled || stopFlag;
    }

    @Override
    public void setStopFlag() {
        // The field is volatile, so shouldStop on other threads sees this; nothing sets it back to
        // false.
        stopFlag = true;
    }

    @Override
    public void stopConcurrentCountLimitExecutor() {
        // Only exists after setSlaveExecutor, so it may still be null here.
        if (concurrentCountLimitExecutor != null) {
            concurrentCountLimitExecutor.stop();
        }
    }

    @Override
    public void doPreClose() {
        try {
            // An IOException is logged and not passed on, so callers of doPreClose never see it.
            preClose.close();
        } catch (IOException e) {
            LOGGER.error("pre close failed", e);
        }
    }

    @Override
    public void registerPreClose(Runnable runnable) {
        // The method reference adapts the Runnable to the closer's register call, so
        // preClose.close() runs it.
        preClose.register(runnable::run);
    }

}
