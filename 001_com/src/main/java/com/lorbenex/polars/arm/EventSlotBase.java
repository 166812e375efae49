/*
 * Routes an arm trigger to a handler chosen by the trigger's event type. Subclasses get the shared
 * event manager and must implement the transaction commit handler, the only event type dealEvent
 * accepts.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.event.ArmEventManager;
import com.lorbenex.polars.arm.screw.ScrewIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 事件槽的基类，负责处理所有的事件分发
 *
 */
public abstract class EventSlotBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventSlotBase.class);

    protected final ArmEventManager eventManager;

    public EventSlotBase(ArmEventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * Called by dealEvent for TXN_COMMIT triggers with the same three arguments it received.
     */
    protected abstract void dealTxnCommitEvent(ScrewIdentity scrwIdentiy, ArmTrigger trigger, ScrewAction<?> action);

    public void dealEvent(ScrewIdentity scrwIdentiy, ArmTrigger trigger, ScrewAction<?> action) {
        // The trigger's moment must be an event moment, or this cast throws ClassCastException.
        TriggerMoment.TriggerEventMoment moment = (TriggerMoment.TriggerEventMoment) trigger.getMoment();
        ArmTriggerAttributes.TriggerEventType type = moment.getEventType();
        switch (type) {
            case TXN_COMMIT:
                dealTxnCommitEvent(scrwIdentiy, trigger, action);
                break;
            // Each other event type is rejected, and the exception message names the type.
            default:
                throw new UnsupportedOperationException("type:" + type);
        }
    }
}
