/*
 * Installs screw actions, keyed by ScrewIdentity, as aspect calls on the AspectManager's execution
 * registers or as event calls on an ArmEventManager, chosen by the trigger's moment and scope.
 * register records the action in actionMap and routes it through dealEvent or dealAspect to a
 * nested slot helper for that scope. The helper wraps the action with limitWrap and registers it
 * under the identity's covert2Call name. unregister removes that name from both registries and
 * drops the map entry. start and stop drive only the ArmEventManager, which this slot creates
 * itself.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.arm.event.ArmEventCallCenter;
import com.lorbenex.polars.arm.event.ArmEventManager;
import com.lorbenex.polars.arm.event.EventCall;
import com.lorbenex.polars.arm.screw.ScrewActionProvider;
import com.lorbenex.polars.arm.screw.ScrewIdentity;
import com.lorbenex.polars.arm.screw.ScrewStatusReader;
import com.lorbenex.polars.core.bus.event.CommitTxnEvent;
import com.lorbenex.polars.execution.aspect.AspectCall;
import com.lorbenex.polars.execution.aspect.AspectManager;
import com.lorbenex.polars.execution.aspect.CallIdentity;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;

public class SimpleArmOperationSlot implements ArmOperationSlot {
    private final AspectManager aspectManager;
    /**
     * Created in the constructor and owned by this slot, so its lifecycle follows start and stop.
     */
    private final ArmEventManager armEventManager;
    private final AspectSlotGlobal aspectGlobal;
    private final AspectSlotTableSpace aspectTableSpace;
    private final EventSlotGlobal eventGlobal;


    /**
     * Both aspect helpers register into the given AspectManager, while the event helper shares the
     * event manager built here.
     */
    public SimpleArmOperationSlot(AspectManager aspectManager) {
        this.aspectManager = aspectManager;
        this.aspectGlobal = new AspectSlotGlobal(this.aspectManager);
        this.aspectTableSpace = new AspectSlotTableSpace(this.aspectManager);
        this.armEventManager = new ArmEventManager();
        this.eventGlobal = new EventSlotGlobal(this.armEventManager);
    }

    /**
     * Installs a query-module aspect that applies to every statement, with no scope filtering.
     */
    private static class AspectSlotGlobal extends AspectSlotBase {
        public AspectSlotGlobal(AspectManager aspectManager) {
            super(aspectManager);
        }

        @Override
        protected void dealQueryModuleStartLimit(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
            // The limit wrapper is made per registration, so each registered screw gets its own
            // run counter.
            AspectCall<QueryStatement> aspectCall = callWrap(screwIdentity, QueryStatement.class, limitWrap(call, trigger.getLimit()));
            aspectManager.getExecutionAspectRegisters().registerQueryModule(aspectCall);
        }

        @Override
        protected void dealDataFlowModuleStartLimit(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
            throw new UnsupportedOperationException();
        }

        /**
         * The cast is unchecked, so a call built for another type is not caught at this point.
         */
        @SuppressWarnings("unchecked")
        protected <T> AspectCall<T> callWrap(ScrewIdentity screwIdentity, Class<T> expect, ScrewAction<?> call) {
            return new AspectCallWithAction<>((ScrewAction<T>) call, screwIdentity.covert2Call(), expect);
        }
    }

    /**
     * Installs a query-module aspect that acts only on statements whose table space matches the
     * trigger's TableSpaceScope.
     */
    private static class AspectSlotTableSpace extends AspectSlotBase {
        public AspectSlotTableSpace(AspectManager aspectManager) {
            super(aspectManager);
        }

        @Override
        protected void dealQueryModuleStartLimit(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
            // The limit is wrapped once, outside the anonymous call, so every matching statement
            // draws on one shared counter.
            ScrewAction<?> limitCall = limitWrap(call, trigger.getLimit());
            // dealAspect sends only TRIGGER_TABLE_SPACE triggers here, which is the type
            // TableSpaceScope sets.
            TriggerScope.TableSpaceScope scope = (TriggerScope.TableSpaceScope) trigger.getScope();
            AspectCall<QueryStatement> aspectCall = new AspectCall<QueryStatement>() {
                @Override
                public CallIdentity getCallName() {
                    return screwIdentity.covert2Call();
                }

                @Override
                public QueryStatement apply(QueryStatement queryStatement) {
                    String tableSpace = queryStatement.getTableSpace();
                    // only statements on the configured table space reach the action
                    if (Objects.equals(tableSpace, scope.getTableSpaceName())) {
                        return limitCall.wrap(QueryStatement.class).apply(queryStatement);
                    }
                    // A statement in another table space, for example "hr" when the scope is
                    // "sales", comes back unchanged and does not use up any limited runs.
                    return queryStatement;
                }
            };
            aspectManager.getExecutionAspectRegisters().registerQueryModule(aspectCall);
        }

        @Override
        protected void dealDataFlowModuleStartLimit(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Registers the wrapped action as a transaction-commit listener on the event call center.
     */
    private static class EventSlotGlobal extends EventSlotBase {
        public EventSlotGlobal(ArmEventManager eventManager) {
            super(eventManager);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void dealTxnCommitEvent(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
            ArmEventCallCenter center = eventManager.getCenter();
            EventCall<CommitTxnEvent> eventCall = callWrap(screwIdentity, CommitTxnEvent.class, limitWrap(call, trigger.getLimit()));
            center.registerTxnCommit(eventCall);
        }

        protected <T> EventCall<T> callWrap(ScrewIdentity screwIdentity, Class<T> expect, ScrewAction<?> call) {
            // EventCallWithAction holds the action as ScrewAction<?>, so no cast is needed at this
            // point.
            return new EventCallWithAction<>(call, screwIdentity.covert2Call(), expect);
        }
    }

    /**
     * Passes the input through unchanged once the inner action has run {@code limit} times.
     */
    private static class ScrewActionLimit<R> implements ScrewAction<R> {
        private final ScrewAction<R> inner;
        private final int limit;
        /**
         * Counts runs that have been reserved or have finished, and never rises past limit.
         */
        private final AtomicInteger count = new AtomicInteger(0);

        public ScrewActionLimit(ScrewAction<R> inner, int limit) {
            this.inner = inner;
            this.limit = limit;
        }

        @Override
        public R exec(R r) {
            int i;
            // Compare-and-set reserves a run. With limit 2, the first two calls move count from 0
            // to 1 and from 1 to 2, and a third call sees 2 and returns r. A caller that loses the
            // race reads count again, so no more than limit runs can start.
            do {
                i = count.get();
                if (i >= limit) {
                    return r;
                }
            } while (!count.compareAndSet(i, i + 1));
            // The run is reserved before the inner action and given back if it throws, so a run
            // that throws does not count.
            boolean done = false;
            try {
                R res = inner.exec(r);
                done = true;
                return res;
            } finally {
                // Handing back the reservation lets a later call retry, while the exception still
                // propagates to the caller.
                if (!done) {
                    count.decrementAndGet();
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public <R1> Function<R1, R1> wrap(Class<R1> clazz) {
            // clazz is ignored and the input is cast straight to R.
            return (R1 t1) -> (R1) exec((R) t1);
        }

        @Override
        public void uninstall() {
            inner.uninstall();
        }

        @Override
        public Optional<ScrewStatusReader> getStatus() {
            return inner.getStatus();
        }

        @Override
        public void registerCallback(Consumer<ScrewAction<R>> callback) {
            inner.registerCallback(callback);
        }
    }

    /**
     * With NO_LIMIT the same action object comes back. With LIMIT_COUNT the action is wrapped and
     * the cast relies on TriggerCountLimit being the class that sets that type.
     */
    protected static <T> ScrewAction<T> limitWrap(ScrewAction<T> call, TriggerLimit limit) {
        switch (limit.getTriggerLimitType()) {
            case NO_LIMIT:
                return call;
            case LIMIT_COUNT:
                TriggerLimit.TriggerCountLimit countLimit = (TriggerLimit.TriggerCountLimit) limit;
                return new ScrewActionLimit<>(call, countLimit.getCountLimit());
        }
        // Reached for any limit type the switch does not list.
        throw new UnsupportedOperationException("Type:" + limit.getTriggerLimitType().name());
    }

    @Override
    public void start() {
        armEventManager.start();
    }

    @Override
    public void stop() {
        armEventManager.stop();
    }

    @Override
    public synchronized Optional<ScrewAction<?>> unregister(ScrewIdentity screwIdentity) {
        // Both registries are cleared under the same covert2Call name, whichever one actually
        // holds it. The result is empty when the identity was never registered.
        aspectManager.getExecutionAspectRegisters().unregister(screwIdentity.covert2Call());
        armEventManager.getCenter().unregister(screwIdentity.covert2Call());
        return Optional.ofNullable(actionMap.remove(screwIdentity));
    }

    /**
     * Maps each identity to the action as passed to register, before any limit wrapping.
     * register's check keeps identities unique.
     */
    private final Map<ScrewIdentity, ScrewAction<?>> actionMap = new ConcurrentHashMap<>();

    @Override
    public synchronized void register(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
        ArmTriggerAttributes.TriggerMomentType triggerMomentType = trigger.getMoment().triggerMomentType;
        // A duplicate identity is rejected before anything is stored or registered.
        Preconditions.checkArgument(!actionMap.containsKey(screwIdentity), "The screw:[{]] exist", screwIdentity);
        // The entry is stored before routing, so an unknown moment type has to remove it again in
        // the default branch before throwing.
        actionMap.put(screwIdentity, call);
        switch (triggerMomentType) {
            case MOMENT_EVENT:
                dealEvent(screwIdentity, trigger, call);
                break;
            case MOMENT_ASPECT:
                dealAspect(screwIdentity, trigger, call);
                break;
            default:
                actionMap.remove(screwIdentity);
                throw new UnsupportedOperationException("Type:" + triggerMomentType);
        }
    }

    /**
     * Selects the aspect helper by scope. TRIGGER_TABLE reaches dealAspectTableScope, which
     * throws, so table-scoped aspect triggers fail in register.
     */
    public void dealAspect(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
        ArmTriggerAttributes.TriggerScopeType triggerScopeType = trigger.getScope().triggerScopeType;
        switch (triggerScopeType) {
            case TRIGGER_GLOBAL:
                aspectGlobal.dealAspect(screwIdentity, trigger, call);
                break;
            case TRIGGER_TABLE_SPACE:
                aspectTableSpace.dealAspect(screwIdentity, trigger, call);
                break;
            case TRIGGER_TABLE:
                dealAspectTableScope(screwIdentity, trigger, call);
                break;
            default:
                throw new UnsupportedOperationException("Type:" + triggerScopeType.name());
        }
    }

    /**
     * Only global scope is handled for events, and every other scope throws.
     */
    public void dealEvent(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
        ArmTriggerAttributes.TriggerScopeType triggerScopeType = trigger.getScope().triggerScopeType;
        switch (triggerScopeType) {
            case TRIGGER_GLOBAL:
                eventGlobal.dealEvent(screwIdentity, trigger, call);
                break;
            default:
                throw new UnsupportedOperationException("Type:" + triggerScopeType.name());
        }
    }

    private void dealQueryModuleStartLimit(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
        // Always throws, with the class name in the message.
        throw new UnsupportedOperationException(this.getClass().getName() + " need complete dealQueryModuleStartLimit method");
    }

    public void dealAspectTableScope(ScrewIdentity screwIdentity, ArmTrigger trigger, ScrewAction<?> call) {
        throw new UnsupportedOperationException();
    }

    /**
     * Adapts a screw action to an EventCall. The action's result is discarded because accept
     * returns nothing.
     */
    public static class EventCallWithAction<T> implements EventCall<T>, ScrewActionProvider<T> {
        private final ScrewAction<?> action;
        private final CallIdentity callIdentity;
        private final Class<T> expect;

        public EventCallWithAction(ScrewAction<?> action, CallIdentity callIdentity, Class<T> expect) {
            this.action = action;
            this.callIdentity = callIdentity;
            this.expect = expect;
        }

        @Override
        public ScrewAction<T> provider() {
            // The cast is unchecked, so the element type is not verified here.
            return (ScrewAction<T>) action;
        }

        @Override
        public CallIdentity getCallName() {
            return callIdentity;
        }

        @Override
        public void accept(T queryStatement) {
            action.wrap(expect).apply(queryStatement);
        }
    }

    /**
     * Adapts a screw action to an AspectCall. apply returns whatever the action returns for the
     * input. When built by callWrap, provider hands back the limit-wrapped action.
     */
    public static class AspectCallWithAction<T> implements AspectCall<T>, ScrewActionProvider<T> {
        private final ScrewAction<T> action;
        private final CallIdentity callIdentity;
        private final Class<T> expect;

        public AspectCallWithAction(ScrewAction<T> action, CallIdentity callIdentity, Class<T> expect) {
            this.action = action;
            this.callIdentity = callIdentity;
            this.expect = expect;
        }

        @Override
        public ScrewAction<T> provider() {
            return action;
        }

        @Override
        public CallIdentity getCallName() {
            return callIdentity;
        }

        @Override
        public T apply(T t) {
            return action.wrap(expect).apply(t);
        }
    }
}
