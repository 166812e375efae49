/*
 * Drives a component through a fixed lifecycle held in a state machine. It moves from CONS to
 * INIT_SERVICE after initService, to RUNNING after start and to FINISHED after stop, and to FAILED
 * when a subclass hook throws. Callers must call initService and then start, because each checks
 * the expected current state before running its hook and moves on only after the hook returns.
 * Subclasses supply initService0, start0 and stop0, and the static helpers classify the node from
 * the cluster manager.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.base.StateMachine;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseComponent<T extends FunctionCore> extends BaseCloseable implements Component<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseComponent.class);

    protected final StateMachine<ComponentState> stateMachine;

    protected final List<GrpcService> grpcServices = new ArrayList<>();

    public BaseComponent() {
        // The machine starts in CONS and treats the states whose isDone is true, FAILED and
        // CLOSED, as terminal; the direct executor runs state-change callbacks on the thread
        // making the change.
        this.stateMachine = new StateMachine<>(getName(), MoreExecutors.directExecutor(), ComponentState.CONS,
                Stream.of(ComponentState.values()).filter(ComponentState::isDone).collect(ImmutableSet.toImmutableSet()));
    }

    /**
     * A worker here means any cluster node that is not the master, so outside a cluster this is
     * always false.
     */
    protected static boolean isWorker(PolarsCenter polarsCenter) {
        if (polarsCenter.getClusterManager().isCluster()) {
            return !polarsCenter.getClusterManager().isMaster();
        } else {
            return false;
        }
    }

    protected static boolean isMaster(PolarsCenter polarsCenter) {
        if (polarsCenter.getClusterManager().isCluster()) {
            return polarsCenter.getClusterManager().isMaster();
        } else {
            return false;
        }
    }

    /**
     * Exactly the negation of isCluster, so together with the two helpers above every node falls
     * into one of the three kinds.
     */
    protected static boolean isStandalone(PolarsCenter polarsCenter) {
        if (polarsCenter.getClusterManager().isCluster()) {
            return false;
        } else {
            return true;
        }
    }

    private void checkState(ComponentState expect) {
        Preconditions.checkState(stateMachine.get() == expect, "Com:[%s] expect state:[%s] but:[%s]",
                getName(), expect, stateMachine.get());
    }

    /**
     * The compare-and-set fails the check if another thread changed the state first, so a
     * transition never silently overwrites a concurrent one.
     */
    private void casState(ComponentState expect, ComponentState set) {
        Preconditions.checkState(stateMachine.compareAndSet(expect, set), "Com:[%s] expect state:[%s] but:[%s]",
                getName(), expect, stateMachine.get());
    }

    @Override
    public List<GrpcService> getGrpcServices() {
        return grpcServices;
    }

    @Override
    public ComponentState getState() {
        return stateMachine.get();
    }

    @Override
    public void initService(PolarsCenter polarsCenter) {
        checkState(ComponentState.CONS);
        try {
            initService0(polarsCenter);
        } catch (Exception e) {
            LOGGER.error("Comp:[{}] init service got error", getName(), e);
            // A failed init leaves the component in FAILED, where the CONS check makes any later
            // initService call fail, and the original exception is rethrown.
            casState(ComponentState.CONS, ComponentState.FAILED);
            throw e;
        }
        casState(ComponentState.CONS, ComponentState.INIT_SERVICE);
    }

    protected abstract void initService0(PolarsCenter polarsCenter);

    @Override
    public boolean isRunning() {
        return stateMachine.get() == ComponentState.RUNNING;
    }

    @Override
    public void start() {
        checkState(ComponentState.INIT_SERVICE);
        try {
            start0();
        } catch (Exception e) {
            LOGGER.error("Comp:[{}] start got error", getName(), e);
            casState(ComponentState.INIT_SERVICE, ComponentState.FAILED);
            throw e;
        }
        casState(ComponentState.INIT_SERVICE, ComponentState.RUNNING);
    }

    @Override
    protected abstract void start0();

    @Override
    public void stop() {
        // Calling stop from any state other than RUNNING, including CONS or FAILED, does nothing.
        if (stateMachine.get() == ComponentState.RUNNING) {
            try {
                stop0();
            } catch (Exception e) {
                LOGGER.error("Comp:[{}] start got error", getName(), e);
                casState(ComponentState.RUNNING, ComponentState.FAILED);
                // Unlike init and start, a failing stop0 is only logged and marked FAILED; the
                // exception does not reach the caller.
                return;
            }
            casState(ComponentState.RUNNING, ComponentState.FINISHED);
        }
    }

    /**
     * Called by {@link #stop()}
     * do whatever when stop
     */
    protected abstract void stop0();
}
