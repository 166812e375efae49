/*
 * A bounded hand-off between producer threads, which call collect, and one thread running run,
 * which passes each queued event to the consumer. The owner calls start() to release run from its
 * initial wait and end() to stop; run then drains whatever is still queued before it returns.
 * Events collected before start() are held in the queue, and once a stopped state is reached
 * collect refuses new events. The volatile state field is the only signal shared between
 * producers, the owner and the run thread.
 */
package com.lorbenex.polars.core.bus;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventCollector implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventCollector.class);

    /**
     * Milliseconds each poll in run waits while running; because the static field is read on every
     * poll, changing it also affects collectors that are already running.
     */
    public static int QUEUE_TIMEOUT = 1000;

    //20 min
    public static int START_TIMEOUT = 1200000;

    /**
     * INIT until start(), STARTED while consuming, then FINISH, TIME_OUT or EXCEPTION; FINISH,
     * TIME_OUT and EXCEPTION all count as stopped, and only TIME_OUT and EXCEPTION report isError.
     */
    public enum CollectState {
        INIT(false),
        STARTED(false),
        FINISH(false),
        TIME_OUT(true),
        EXCEPTION(true),
        ;

        private final boolean errorState;

        CollectState(boolean errorState) {
            this.errorState = errorState;
        }

        public boolean isError() {
            return errorState;
        }
    }

    private final BlockingQueue<Event> queue;
    private final String name;
    private final java.util.function.Consumer<Event> consumer;
    /**
     * Counted down once by start(); run blocks on it, so nothing is consumed before the owner
     * starts the collector.
     */
    private final CountDownLatch waitingOuterStart = new CountDownLatch(1);
    /**
     * Volatile because producers, the owner and the run thread all read it without a lock.
     */
    private volatile CollectState state = CollectState.INIT;

    public EventCollector(String name, Consumer<Event> consumer, int capacity){
        this.name = name;
        this.consumer = consumer;
        queue = new ArrayBlockingQueue<>(capacity);
    }

    public CollectState getState() {
        return state;
    }

    /**
     * May be called only once and only from INIT; any other state fails the precondition.
     */
    public void start() {
        Preconditions.checkState(state == CollectState.INIT, "State:[%s]", state.name());
        state = CollectState.STARTED;
        waitingOuterStart.countDown();
    }

    /**
     * Only INIT or STARTED move to FINISH, so an earlier TIME_OUT or EXCEPTION is kept.
     */
    public void end() {
        if (state == CollectState.INIT || state == CollectState.STARTED) {
            state = CollectState.FINISH;
        }
    }

    private boolean isStopped() {
        return  state == CollectState.FINISH ||
                state == CollectState.TIME_OUT ||
                state == CollectState.EXCEPTION;
    }

    /**
     * Accepts events in INIT as well as STARTED. put blocks while the queue already holds capacity
     * events; if interrupted the event is dropped and the interrupt flag is restored for the
     * caller.
     */
    public void collect(Event event) {
        if (isStopped()) {
            LOGGER.error("Subscriber:[{}] is finished but still collect event:[{}]", this.name, event.getType());
            return;
        }

        try {
            queue.put(event);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (state != CollectState.FINISH) {
                LOGGER.info("Subscriber:[{}] got interruption", name, e);
            }
        }
    }

    /**
     * Returns true only when the event was queued within timeoutMills, and false when stopped,
     * still full after the wait, or interrupted; for example, with capacity 2, two events queued
     * and a timeout of 50, it returns false after about 50 ms unless run takes one first.
     */
    public boolean collect(Event event, long timeoutMills) {
        if (isStopped()) {
            LOGGER.error("Subscriber:[{}] is finished but still collect event:[{}]", this.name, event.getType());
            return false;
        }

        try {
            return queue.offer(event, timeoutMills, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (state != CollectState.FINISH) {
                LOGGER.info("Subscriber:[{}] got interruption", name, e);
            }
            return false;
        }
    }

    @Override
    public void run() {
        try {
            // If start() is not called in time, the collector ends in TIME_OUT without consuming
            // anything and later collect calls are refused.
            boolean ok =  waitingOuterStart.await(START_TIMEOUT, TimeUnit.MILLISECONDS);
            if (!ok) {
                LOGGER.error("The subscriber {} helper waiting time out", name);
                state = CollectState.TIME_OUT;
                return;
            }

        } catch (InterruptedException e) {
            // An interrupted wait is logged and then falls through into the collecting loop
            // instead of returning.
            if (state != CollectState.FINISH) {
                LOGGER.info("Subscriber:[{}]", name, e);
            }
        }

        LOGGER.info("The subscriber {} collector start collecting the event", name);

        try {
            while (true) {
                // An interrupt seen while still running turns into EXCEPTION, which makes the rest
                // of the loop drain the queue and exit.
                if (Thread.currentThread().isInterrupted() &&!isStopped()) {
                    state = CollectState.EXCEPTION;
                }

                // The only way out: stopped with nothing left. For example, end() with three
                // events queued leads to three polls without waiting, and the fourth pass breaks
                // here.
                if (isStopped() && queue.isEmpty()) {
                    break;
                }

                Event event = null;
                try {
                    // Timed poll while running, so the stop check runs at least every QUEUE_TIMEOUT ms.
                    // Once stopped, the queue is drained without waiting.
                    event = isStopped() ? queue.poll() : queue.poll(QUEUE_TIMEOUT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // Restoring the flag lets the check at the top of the next pass see it; an
                    // interruption after end() keeps FINISH.
                    Thread.currentThread().interrupt();

                    if (state != CollectState.FINISH) {
                        state = CollectState.EXCEPTION;
                        LOGGER.error("Subscriber:[{}] got unexpected interruption",name, e);

                    }
                }

                if (event != null) {
                    try {
                        // Failures in the consumer, including Errors, are logged and the loop goes
                        // on, so one bad event does not stop the collector.
                        consumer.accept(event);
                    } catch (Throwable e) {
                        LOGGER.error("The subscriber {} consume event:{} got error", name, event.getType(), e);
                    }
                }

            }

        } finally {
            LOGGER.info("The subscriber {} helper exit", name);
        }
    }
}
