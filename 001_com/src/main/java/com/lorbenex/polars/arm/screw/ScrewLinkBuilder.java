/*
 * Builds a ScrewLink fluently. link() starts a new entity, on() and when() add triggers for it,
 * and and() or or() choose how a trigger combines with the earlier ones. When the next link() or
 * build() arrives, each finished entity is pushed onto a stack as a ScrewUnit, together with its
 * combined trigger tree. build() drains that stack, so the link lists units in the reverse of the
 * order they were linked.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ArmTrigger;
import com.lorbenex.polars.arm.ArmTriggerAttributes;
import com.lorbenex.polars.arm.TriggerLimit;
import com.lorbenex.polars.arm.TriggerMoment;
import com.lorbenex.polars.arm.TriggerScope;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrewLinkBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewLinkBuilder.class);
    private static final int EMPTY = 0;
    private static final int AND = 1;
    private static final int OR = 2;
    private final Deque<ScrewUnit> stack = new ArrayDeque<>();
    private ScrewEntity current = null;
    private ScrewTrigger.ScrewTriggerItem triggers = null;
    /**
     * Holds the operator chosen by the last and() or or(). Only push clears it, so every later
     * on() for the same entity combines with that operator.
     */
    private int flag = EMPTY;

    public static ScrewLinkBuilder create() {
        return new ScrewLinkBuilder();
    }

    /**
     * Every entity except the first is preceded by a push of the previous one, which throws
     * IllegalStateException if that entity got no trigger.
     */
    public ScrewLinkBuilder link(ScrewEntity entity) {
        if (current != null) {
            push();
        }
        current = entity;
        triggers = null;
        return this;
    }

    private void push() {
        if (triggers == null) {
            throw new IllegalStateException("Must provider a trigger ");
        }
        stack.push(new ScrewUnit(current, new ScrewTrigger(triggers)));
        current = null;
        flag = EMPTY;
        triggers = null;
    }

    public ScrewLink build() {
        List<ScrewUnit> r = new ArrayList<>();
        // Pushes the last entity. With no link() or no trigger since the last push, including a
        // second build(), this throws IllegalStateException.
        push();
        while (!stack.isEmpty()) {
            // Popping reverses insertion: link(A).on(x).link(B).on(y).build() yields [B, A].
            r.add(stack.pop());
        }
        return new ScrewLink(r);
    }

    /**
     * Uses global scope, an aspect moment and no limit. The TableIdentity overload differs only in
     * using a TableScope.
     */
    public ScrewLinkBuilder on(ArmTriggerAttributes.TriggerAspectPoint triggerAspectPoint) {
        initTrigger();
        ArmTrigger armTrigger = new ArmTrigger(
                new TriggerScope.GlobalScope(),
                new TriggerMoment.TriggerAspectMoment(triggerAspectPoint),
                new TriggerLimit.TriggerLimitEmpty()
        );
        add(new ScrewTrigger.ScrewTriggerItemSingle(armTrigger));
        return this;
    }

    public ScrewLinkBuilder on(ArmTrigger armTrigger) {
        initTrigger();
        add(new ScrewTrigger.ScrewTriggerItemSingle(armTrigger));
        return this;
    }

    public ScrewLinkBuilder on(TableIdentity identity, ArmTriggerAttributes.TriggerAspectPoint triggerAspectPoint) {
        initTrigger();
        ArmTrigger armTrigger = new ArmTrigger(
                new TriggerScope.TableScope(identity),
                new TriggerMoment.TriggerAspectMoment(triggerAspectPoint),
                new TriggerLimit.TriggerLimitEmpty()
        );
        add(new ScrewTrigger.ScrewTriggerItemSingle(armTrigger));
        return this;
    }

    /**
     * Nests to the left: on(a).and().on(b) gives And(a, b), and a further on(c) gives And(And(a,
     * b), c). Two triggers with no and() or or() between them reach the else branch and throw
     * UnsupportedOperationException.
     */
    private void add(ScrewTrigger.ScrewTriggerItem item) {
        if (triggers == null && flag == EMPTY) {
            triggers = item;
            return;
        }
        if (triggers != null && flag == AND) {
            triggers = new ScrewTrigger.ScrewTriggerItemAnd(triggers, item);
        } else if (triggers != null && flag == OR) {
            triggers = new ScrewTrigger.ScrewTriggerItemOr(triggers, item);
        } else {
            throw new UnsupportedOperationException("Triggers:" + triggers + " flag:" + flag);
        }
    }

    private void initTrigger() {

    }

    public ScrewLinkBuilder and() {
        Preconditions.checkNotNull(triggers);
        // Also rejects or() after and(), or a second and(), for the same entity, because flag
        // stays set until push.
        Preconditions.checkState(flag == EMPTY);
        flag = AND;
        return this;
    }

    public ScrewLinkBuilder or() {
        Preconditions.checkNotNull(triggers);
        Preconditions.checkState(flag == EMPTY);
        flag = OR;
        return this;
    }


    public ScrewLinkBuilder when(ArmTriggerAttributes.TriggerEventType eventType) {
        initTrigger();
        // when() must be the entity's first trigger. Any earlier on() makes this check throw
        // IllegalStateException.
        Preconditions.checkState((triggers == null));
        ArmTrigger armTrigger = new ArmTrigger(
                new TriggerScope.GlobalScope(),
                new TriggerMoment.TriggerEventMoment(eventType),
                new TriggerLimit.TriggerLimitEmpty()
        );
        add(new ScrewTrigger.ScrewTriggerItemSingle(armTrigger));
        return this;
    }
}
