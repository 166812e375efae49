/*
 * Enumerates the aspect point kinds, pairing the point class that unwrap checks against with a bus
 * event type. A new constant also needs a case in ArmEventPoints.create, or creating its point
 * throws.
 */
package com.lorbenex.polars.arm.event;

import com.lorbenex.polars.core.bus.Event;

/**
 * ARM切面的切面点类型，增加、删减、扩展切面均需要放在此类
 *
 */
public enum ArmEventPointType {
    END_ARM_TXN_COMMIT(ArmEndTxnCommitEventPoint.class, Event.EventType.END_COMMIT_TXN),
    ;


    final Class<? extends ArmEventPoint<?>> eventPointClass;
    final Event.EventType eventType;

    ArmEventPointType(Class<? extends ArmEventPoint<?>> eventPointClass, Event.EventType eventType) {
        this.eventPointClass = eventPointClass;
        this.eventType = eventType;
    }

    public Class<? extends ArmEventPoint<?>> getEventPointClass() {
        return eventPointClass;
    }

    public Event.EventType getEventType() {
        return eventType;
    }
}
