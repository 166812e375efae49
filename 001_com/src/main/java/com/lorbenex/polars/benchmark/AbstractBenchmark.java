/*
 * Runs one benchmark case: a subclass supplies runOnce, and runBenchmark times warm-up and
 * measured rounds through a per-case recorder, then hands a built result item to a hook. updateEnv
 * must be called before a run, because the run and the result filling read the option, properties,
 * thread pool and info it stores. conBenchmark runs actions on the shared thread pool and reports
 * how many failed. Two instances are equal when their class, runner address, category and case
 * name all match.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.benchmark.utils.BenchmarkResultItemBuilder;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Ticker;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBenchmark {
  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractBenchmark.class);

  protected final BenchmarkRecorder recorder;

  protected final String runnerIp;
  protected final String categoryName;
  protected final String caseName;

  protected BenchmarkOption option;

  protected ExecutorService threadPool;

  protected BenchmarkInfo benchmarkInfo;

  protected BenchmarkProperties properties;

  /**
   * Each of the three identity values must be non-null; the recorder is keyed by case name and
   * uses the system ticker.
   */
  protected AbstractBenchmark(String runnerIp, String categoryName, String caseName) {
    this.runnerIp = Objects.requireNonNull(runnerIp);
    this.categoryName = Objects.requireNonNull(categoryName);
    this.caseName = Objects.requireNonNull(caseName);
    this.recorder = new BenchmarkRecorder(caseName, Ticker.systemTicker());
  }

  protected AbstractBenchmark() {
    this.runnerIp = null;
    this.categoryName = null;
    this.caseName = null;
    this.recorder = null;
  }


  /**
   * Requests a collection and pauses 500 ms so it can finish before the next measured round; an
   * interrupt only prints its stack trace.
   */
  private static void gc() {
    try {
      System.gc();
      Thread.sleep(500);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }


  /**
   * Property keys this case requires, which updateEnv checks one by one; the default is none.
   */
  public String[] getConfiguration() {
    return new String[0];
  }

  public String getCaseName() {
    return caseName;
  }

  /**
   * Stores the run environment, then stops through checkArgument at the first required key whose
   * value is null; for example, a case that returns {"scale"} with no such property fails with
   * "need configuration key:[scale]".
   */
  public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
    this.option = option;
    this.threadPool = threadPool;
    this.benchmarkInfo = benchmarkInfo;
    this.properties = properties;
    String[] configuration = getConfiguration();
    for (int i = 0; i < configuration.length; i++) {
      Preconditions.checkArgument(this.properties.getString(configuration[i]) != null, "Benchmark:[%s] need configuration key:[%s]", getCaseName(), configuration[i]);
    }
  }

  public void setThreadPool(ExecutorService threadPool) {
    this.threadPool = threadPool;
  }

  public BenchmarkInfo getBenchmarkInfo() {
    return benchmarkInfo;
  }

  public void setBenchmarkInfo(BenchmarkInfo benchmarkInfo) {
    this.benchmarkInfo = benchmarkInfo;
  }

  protected void setUp() {
  }

  protected abstract Map<String, Long> runOnce();

  protected void tearDown() {
  }

  public void runBenchmark() {
    runBenchmark(new BenchmarkConsoleWriter());
  }

  /**
   * The recorder brackets each warm-up round and each measured round with begin and record calls.
   * An exception ends the rounds early and is stored as error text, while tearDown still runs and
   * a result is still built. With a null hook the result is built and then dropped.
   */
  public void runBenchmark(@Nullable final BenchmarkResultHook benchmarkResultHook) {
    String measureCpuInfo = "";
    String conCpuInfo = "";
    try {
      recorder.beginRecord();
      setUp();
      for (int i = 0; i < option.getWarmUpCount(); i++) {
        recorder.beginWarnUp();
        runOnce();
        recorder.recordWarnUp();
      }

      doMeasure();
    } catch (BenchmarkConException conException) {
      recorder.setConFailedCount(conException.getFailedCount());
      recorder.recordError("error:" + conException.getClass().getSimpleName() + ",info:" +
          conException.getMessage());
    } catch (Throwable t) {
      t.printStackTrace();
      recorder.recordError("error:" + t.getClass().getSimpleName() + ",info:" +
          t.getMessage());
    } finally {
      tearDown();
    }
    BenchmarkResultItemBuilder benchmarkResultItemBuilder = recorder.endRecord();
    // Both CPU info texts stay empty strings here.
    benchmarkResultItemBuilder.setMeasureCpuRunningInfo(measureCpuInfo);
    benchmarkResultItemBuilder.setConCpuRunningInfo(conCpuInfo);
    appendCommonInfo(benchmarkResultItemBuilder);
    if (benchmarkResultHook != null) {
      benchmarkResultHook.addResult(benchmarkResultItemBuilder.build());
    }
  }

  private void doMeasure() {
    for (int i = 0; i < option.getMeasureCount(); i++) {
      recorder.beginMeasure();
      runOnce();
      recorder.recordMeasure();
      if (option.isForceGc()) {
        gc();
      }
    }
  }

  /**
   * Queues conSize copies of runOnce and times them together between beginCon and recordCon.
   */
  private void doConMeasure() throws InterruptedException {
    List<Runnable> actions = new ArrayList<>();
    for (int i = 0; i < option.getConSize(); i++) {
      actions.add(() -> runOnce());
    }
    recorder.beginCon();
    conBenchmark(actions);
    recorder.recordCon();
  }


  private void appendCommonInfo(BenchmarkResultItemBuilder benchmarkResultItemBuilder) {
    benchmarkResultItemBuilder.setRunnerIp(runnerIp);
    benchmarkResultItemBuilder.setCategoryName(categoryName);
    benchmarkResultItemBuilder.setCaseName(caseName);
    benchmarkResultItemBuilder.setConMeasureSize(option.getConSize());
    benchmarkResultItemBuilder.setFieldInfo(option.getFieldInfo());
    benchmarkResultItemBuilder.setSystemCpuCount(Runtime.getRuntime().availableProcessors());
    benchmarkResultItemBuilder.merge(option);
    benchmarkResultItemBuilder.merge(benchmarkInfo);
    benchmarkResultItemBuilder.setThreadPoolSize(option.getThreadPoolSize());
  }


  /**
   * Wraps each action so its Throwable is collected instead of escaping, and awaits every future
   * before counting failures; for example, with 8 actions of which 3 throw, all 8 finish and then
   * a BenchmarkConException with count 3 is raised. The return value is the wall-clock
   * milliseconds from before the first submit to the last completed future, and an interrupt while
   * waiting propagates.
   */
  public long conBenchmark(List<Runnable> actions) throws InterruptedException {
    // Synchronized because pool threads add to it concurrently.
    List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());
    Future[] futures = new Future[actions.size()];
    long t = System.currentTimeMillis();
    int idx = 0;
    for (Runnable action : actions) {
      futures[idx++] = threadPool.submit(new Runnable() {
        @Override
        public void run() {
          try {
            action.run();
          } catch (Throwable e) {
            //记录并行执行时出现失败的cases size
            exceptions.add(e);
          }
        }
      });
    }
    for (int i = 0; i < futures.length; i++) {
      try {
        futures[i].get();
      } catch (ExecutionException e) {
        continue;//这里还是需要吃掉异常，我们会继续把future都执行完了
      }
    }
    if (!exceptions.isEmpty()) {
      throw new BenchmarkConException("Benchmark并发执行异常", exceptions.size());
    }

    return System.currentTimeMillis() - t;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AbstractBenchmark that = (AbstractBenchmark) o;
    return runnerIp.equals(that.runnerIp) && categoryName.equals(that.categoryName) && caseName.equals
        (that.caseName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(runnerIp, categoryName, caseName);
  }

  /**
   * An inner class, so creating one needs an enclosing benchmark instance; it carries the number
   * of failed actions.
   */
  public class BenchmarkConException extends RuntimeException {
    private int failedCount;

    public BenchmarkConException(String message, int failedCount) {
      super(message);
      this.failedCount = failedCount;
    }

    public int getFailedCount() {
      return failedCount;
    }
  }

  /**
   * Shuts down the thread pool given through updateEnv or setThreadPool.
   */
  public void close() {
    Utils.closeExecutorService(threadPool);
  }
}
