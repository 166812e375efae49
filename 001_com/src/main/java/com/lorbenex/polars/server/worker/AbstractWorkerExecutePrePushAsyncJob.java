/*
 * Extends the pre-push job with a Job run by a worker executor and a start gate. While init is
 * running, waitStart waits for asyncStartPush to release executeSignal, and reports a timeout to
 * the observer instead of throwing. stop tears down in a fixed order: a hook, then resolving or
 * cancelling init, then closing the provider, then unblocking and awaiting the run.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.cluster.node.worker.WorkerAsyncExecutor;
import com.lorbenex.polars.execution.job.Job;
import com.lorbenex.polars.grpc.server.SubThreadStreamObserver;

import io.grpc.stub.StreamObserver;

import java.io.Closeable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * @Description Worker执行且需要预push结果的异步任务父类
 **/
public abstract class AbstractWorkerExecutePrePushAsyncJob<RES, REQ, RES_PROVIDER extends Closeable>
        extends AbstractPrePushAsyncJob<RES, REQ, RES_PROVIDER> {

  protected final WorkerAsyncExecutor executor;
  private Job job;
  protected String jobName = "notInited";
  /**
   * Zero permits, so waitStart blocks until asyncStartPush releases one.
   */
  private final Semaphore executeSignal = new Semaphore(0);

  protected AbstractWorkerExecutePrePushAsyncJob(long connectionTimeout, int prePushCount, WorkerAsyncExecutor executor) {
    super(connectionTimeout, prePushCount);
    this.executor = executor;
  }

  @Override
  public void asyncStartPush(REQ input, StreamObserver<RES> responseObserver) throws Exception {
    // Released before delegating, so a waiter in waitStart proceeds even if asyncStartJobAndReply
    // throws.
    executeSignal.release();
    super.asyncStartPush(input, responseObserver);
  }

  /**
   * 如果job不为空，则直接job cancel，返回true， 否则返回false
   */
  protected boolean cancelJob(){
    if(job != null) {
      LOGGER.info("cancel task [{}]", jobName);
      job.cancel("cancel init job : " + jobName);
      return true;
    }
    return false;
  }


  protected void waitStart(SubThreadStreamObserver<REQ> responseObserver) throws Exception {
    LOGGER.info("init task [{}] finished, wait start", jobName);
    // Either outcome returns normally; on timeout the error is delivered to the observer on the
    // executor instead.
    if (!executeSignal.tryAcquire(connectionTimeout, TimeUnit.MILLISECONDS)) {
      LOGGER.warn("wait task [{}] start timeout, cancel it", jobName);
      executor.run(() -> responseObserver.onError(new RuntimeException(
              String.format("wait job %s start request was timeout, stop by server ! ", jobName))));
    }
  }


  /**
   * If initFuture is null, any set job is cancelled. With cancelTask, an unfinished init or one
   * without a provider cancels the job. If no job exists, it waits up to connectionTimeout for the
   * provider and cancels the future on any failure, including timeout. Without cancelTask nothing
   * else happens.
   */
  protected void checkAndStopInit(boolean cancelTask)  throws Exception{
    LOGGER.info("check task [{}] init status before close", jobName);
    if (initFuture == null) {
      LOGGER.info("task : [{}] is not initting , cancel job now!", jobName);
      cancelJob();
    } else if (cancelTask && (!initFuture.isDone() || resProvider == null)) {
      LOGGER.info("task : [{}] is initting , cancel job now!", jobName);
      if (!cancelJob()) {
        try {
          resProvider = initFuture.get(connectionTimeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
          LOGGER.error("wait task  [{}] init with error, cancel future!", jobName, e);
          initFuture.cancel(true);
        }
      }
    }
  }


  protected void setJob(Job job){
    this.job = job;
    // Replaces the "notInited" placeholder used in every log line.
    jobName = job.getName();
  }

  protected Job getJob(){
    return job;
  }

  @Override
  public void stop(boolean cancelTask) {
    // Init is resolved before the provider is closed, and the provider is closed before the run is
    // awaited; catching Throwable keeps stop from ever throwing.
    try {
      stopBeforeInitCheck();
      checkAndStopInit(cancelTask);
      stopBetweenInitAndRunCheck();
      checkAndStopRun(cancelTask);
    } catch (Throwable t) {
      LOGGER.error(t.getMessage(), t);
    }
  }

  protected void stopBeforeInitCheck() throws Exception {
      //暂不需要操作
  }

  protected void stopBetweenInitAndRunCheck() throws Exception {
    if (resProvider != null) {
      resProvider.close();
    }
  }

  protected void checkAndStopRun(boolean cancelTask) throws Exception {
    LOGGER.info("check  task [{}] run status before close", jobName);
    if (runFuture != null && !runFuture.isDone() && cancelTask) {
      // Returns a permit so a run blocked in waitPushSignal can continue, then waits for the run
      // with no timeout.
      releaseSignal();
      runFuture.get();
    }
  }
}
