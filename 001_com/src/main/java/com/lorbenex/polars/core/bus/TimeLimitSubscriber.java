/*
 * Decorates another Subscriber so every bus event it handles is forwarded unchanged and timed.
 * Each handle overload hands the event's runtime class name and a lambda calling the wrapped
 * handler to timeoutLog. timeoutLog runs the lambda on the calling thread and measures the elapsed
 * wall-clock milliseconds; on overrun it bumps a shared atomic counter and logs a warning. The
 * wrapped handler is never interrupted or cancelled: a slow call is only reported after it
 * finishes, and the caller still waits for it in full.
 */
package com.lorbenex.polars.core.bus;

import com.lorbenex.polars.core.bus.event.AddSnapTableMetaEvent;
import com.lorbenex.polars.core.bus.event.AlterTableEvent;
import com.lorbenex.polars.core.bus.event.BeginTxnEvent;
import com.lorbenex.polars.core.bus.event.BindTableEvent;
import com.lorbenex.polars.core.bus.event.CommitTxnEvent;
import com.lorbenex.polars.core.bus.event.CreateTableEvent;
import com.lorbenex.polars.core.bus.event.CustomSnapTableEvent;
import com.lorbenex.polars.core.bus.event.DeleteSnapTableMetaEvent;
import com.lorbenex.polars.core.bus.event.DropBlockEvent;
import com.lorbenex.polars.core.bus.event.DropSnapTableEvent;
import com.lorbenex.polars.core.bus.event.DropTableEvent;
import com.lorbenex.polars.core.bus.event.EndPrepareBlockEvent;
import com.lorbenex.polars.core.bus.event.EndReadTableEvent;
import com.lorbenex.polars.core.bus.event.EndWriteTableEvent;
import com.lorbenex.polars.core.bus.event.InsertBlockEvent;
import com.lorbenex.polars.core.bus.event.InsertBlockMapEvent;
import com.lorbenex.polars.core.bus.event.RollbackTxnEvent;
import com.lorbenex.polars.core.bus.event.StartReadTableEvent;
import com.lorbenex.polars.core.bus.event.StartWriteTableEvent;
import com.lorbenex.polars.core.bus.event.UnbindTableEvent;
import com.lorbenex.polars.core.bus.event.UpdateBlockEvent;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeLimitSubscriber implements Subscriber {
  private static final Logger LOGGER = LoggerFactory
      .getLogger(TimeLimitSubscriber.class);

  /**
   * Threshold in milliseconds applied to every forwarded event; the elapsed time must strictly
   * exceed it to count.
   */
  private final int timeoutMs;
  private final Subscriber subscriber;
  /**
   * Shared by all handle overloads; it is an AtomicLong so that increments from concurrent
   * dispatching threads are not lost.
   */
  private final AtomicLong timeoutCount = new AtomicLong(0);

  /**
   * timeoutMs is not checked: with 0, any call taking 1 ms or more is counted, and a negative
   * value makes every call count.
   */
  public TimeLimitSubscriber(Subscriber subscriber, int timeoutMs) {
    this.timeoutMs = timeoutMs;
    this.subscriber = subscriber;
  }

  /**
   * Takes the threshold as an argument instead of reading timeoutMs, so a caller can time any
   * Runnable against another limit; subName and eventName only feed the warning text.
   */
  public void timeoutLog(String subName, String eventName, int timeout, Runnable event) {
    long start = System.currentTimeMillis();
    // If run throws, the elapsed time is never computed or logged and the exception propagates to
    // the caller unchanged.
    event.run();
    long tc = System.currentTimeMillis() - start;
    // The comparison is strict: with a 200 ms threshold, a 200 ms call is silent, while a 201 ms
    // call increments the counter and logs time:201ms.
    if (tc > timeout) {
      timeoutCount.incrementAndGet();
      LOGGER.warn("handle event timeout.Subscriber:[{}] event:[{}] time:{}ms",
          subName, eventName, tc);
    }
  }

  /**
   * Cumulative since construction; nothing in this class resets it.
   */
  public long getTimeoutCount() {
    return timeoutCount.get();
  }

  @Override
  public String getName() {
    // Reports the wrapped subscriber's name, so the timeout warnings name the inner handler rather
    // than this wrapper.
    return subscriber.getName();
  }

  @Subscribe
  @Override
  public void handle(StartWriteTableEvent event) {
    // getSimpleName uses the runtime class, so a subclass instance passed here is logged under the
    // subclass's own name.
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(StartReadTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(EndWriteTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(EndReadTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(CreateTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(CustomSnapTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(UpdateBlockEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(EndPrepareBlockEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(InsertBlockEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(DropBlockEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(InsertBlockMapEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(AlterTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  /**
   * Transaction events go through the same wrapper, so a slow begin, commit or rollback handler is
   * counted in the same total as table events.
   */
  @Subscribe
  @Override
  public void handle(BeginTxnEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(CommitTxnEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(RollbackTxnEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(UnbindTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(BindTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(DropTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(DropSnapTableEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(AddSnapTableMetaEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }

  @Subscribe
  @Override
  public void handle(DeleteSnapTableMetaEvent event) {
    timeoutLog(getName(), event.getClass().getSimpleName(), timeoutMs,
        () -> subscriber.handle(event));
  }
}
