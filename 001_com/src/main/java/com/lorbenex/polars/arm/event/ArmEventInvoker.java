/*
 * Subscribes to the event bus under the name "arm_event" and, on each CommitTxnEvent, runs every
 * call registered for the END_ARM_TXN_COMMIT point in the shared ArmEventCallCenter. It keeps no
 * state of its own beyond that center, so calls added or removed through the center take effect on
 * the next commit event. Each call runs synchronously on the thread that delivers the event, one
 * after another, through invoke. invoke times each call and logs slow calls or calls that throw
 * exceptions, rather than letting those exceptions propagate.
 */
package com.lorbenex.polars.arm.event;

import com.lorbenex.polars.core.bus.Subscriber;
import com.lorbenex.polars.core.bus.event.AlterTableEvent;
import com.lorbenex.polars.core.bus.event.BeginTxnEvent;
import com.lorbenex.polars.core.bus.event.CommitTxnEvent;
import com.lorbenex.polars.core.bus.event.CreateTableEvent;
import com.lorbenex.polars.core.bus.event.CustomSnapTableEvent;
import com.lorbenex.polars.core.bus.event.DropSnapTableEvent;
import com.lorbenex.polars.core.bus.event.DropTableEvent;
import com.lorbenex.polars.core.bus.event.EndReadTableEvent;
import com.lorbenex.polars.core.bus.event.EndWriteTableEvent;
import com.lorbenex.polars.core.bus.event.InsertBlockEvent;
import com.lorbenex.polars.core.bus.event.InsertBlockMapEvent;
import com.lorbenex.polars.core.bus.event.RollbackTxnEvent;
import com.lorbenex.polars.core.bus.event.StartReadTableEvent;
import com.lorbenex.polars.core.bus.event.StartWriteTableEvent;
import com.lorbenex.polars.core.bus.event.UnbindTableEvent;
import com.lorbenex.polars.core.bus.event.UpdateBlockEvent;
import com.lorbenex.polars.execution.aspect.CallIdentity;
import com.lorbenex.polars.report.common.eventbus.Subscribe;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ARM切面执行器，当切面点到达时，该执行器调用注册在此切面点的所有Call
 * 该类在启动ARM事件时，会被注册到EventCenter中，在停止ARM事件时会被EventCenter删除
 * 故该类的执行与否依赖于ARM模块是否开启，当开启时会执行注册在Call中心的所有Call
 *
 */
public class ArmEventInvoker implements Subscriber {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArmEventInvoker.class);

    private final ArmEventCallCenter center;
    /**
     * Threshold in milliseconds, measured with System.currentTimeMillis. A call that runs longer
     * is logged as a timeout, but it is never interrupted, only reported.
     */
    private final int TIME_OUT = 100;

    public ArmEventInvoker(ArmEventCallCenter center) {
        this.center = center;
    }

    @Override
    public String getName() {
        return "arm_event";
    }

    @Override
    @Subscribe
    public void handle(StartWriteTableEvent event) {

    }

    @Override
    @Subscribe
    public void handle(StartReadTableEvent event) {

    }

    @Override
    @Subscribe
    public void handle(EndWriteTableEvent event) {

    }

    @Override
    @Subscribe
    public void handle(EndReadTableEvent event) {

    }

    @Override
    @Subscribe
    public void handle(CreateTableEvent event) {

    }

    @Override
    @Subscribe
    public void handle(CustomSnapTableEvent event) {

    }

    @Override
    @Subscribe
    public void handle(UpdateBlockEvent event) {

    }

    @Override
    @Subscribe
    public void handle(InsertBlockEvent event) {

    }

    @Override
    @Subscribe
    public void handle(InsertBlockMapEvent event) {

    }

    @Override
    @Subscribe
    public void handle(AlterTableEvent event) {

    }

    @Override
    @Subscribe
    public void handle(BeginTxnEvent event) {

    }

    @Override
    @Subscribe
    public void handle(CommitTxnEvent event) {
        // The calls are taken from the center under its lock and run after that lock is released,
        // so a call can register or unregister other calls without blocking on this loop.
        Map<CallIdentity, EventCall<CommitTxnEvent>> txnCommitCalls = this.center.getTxnCommitCalls();
        for (Map.Entry<CallIdentity, EventCall<CommitTxnEvent>> entry : txnCommitCalls.entrySet()) {
            CallIdentity key = entry.getKey();
            // Each call goes through invoke separately, so one failing call does not stop the
            // later ones.
            invoke(event, key, entry.getValue());
        }
    }

    /**
     * Generic so the same timing and logging serve any event type with its matching call. Example:
     * a call that returns after 150 ms is logged as a timeout, while one taking exactly 100 ms is
     * not, because the test is strictly greater than.
     */
    private <T> void invoke(T event, CallIdentity id, EventCall<T> call) {
        try {
            long time = System.currentTimeMillis();
            call.accept(event);
            if ((System.currentTimeMillis() - time) > TIME_OUT) {
                LOGGER.error("The call:[{}] deal with the event:[{}] timeout", id, event.getClass().getName());
            }
        } catch (Exception e) {
            LOGGER.error("The call:[{}] got error,event:[{}]", id, event.getClass().getName(), e);
        }
    }

    @Override
    @Subscribe
    public void handle(RollbackTxnEvent event) {

    }

    @Override
    @Subscribe
    public void handle(UnbindTableEvent event) {

    }

    @Override
    @Subscribe
    public void handle(DropTableEvent event) {

    }

    @Override
    @Subscribe
    public void handle(DropSnapTableEvent event) {

    }
}
