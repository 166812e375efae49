/*
 * Base for screw actions. Subclasses supply exec and uninstall0, and the base turns exec into a
 * function that reports each run to the screw pipeline. wrap hands out that function only when the
 * requested class equals the one given at construction. Each run calls start, then exec, then
 * success or fail, and finally end followed by the registered callback. Errors from the pipeline
 * hooks and the callback are logged and swallowed, so they never reach the caller.
 */
package com.lorbenex.polars.arm.screw.action;

import com.lorbenex.polars.arm.ArmCenter;
import com.lorbenex.polars.arm.ScrewAction;
import com.lorbenex.polars.arm.screw.ScrewEntity;
import com.lorbenex.polars.arm.screw.ScrewIdentity;
import com.lorbenex.polars.arm.screw.ScrewPipeline;
import com.lorbenex.polars.arm.screw.ScrewStatusReader;
import com.lorbenex.polars.arm.screw.ScrewStatusRecordPipeline;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ScrewActionBase<T> implements ScrewAction<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewActionBase.class);

    protected final ScrewEntity screwEntity;
    protected final ScrewPipeline screwPipeline;
    protected final ArmCenter armCenter;

    protected final ScrewIdentity pipelineIdentity;

    /**
     * wrap compares this class by identity, so a subclass or superclass of the expected type is
     * rejected.
     */
    protected final Class<T> expectClass;
    /**
     * Read and written only under this object's lock; a later registration replaces the earlier
     * one.
     */
    protected Consumer<ScrewAction<T>> callback = null;

    /**
     * Declared as a raw Function so that wrap can return it under any R. The unchecked cast to T
     * relies on wrap having checked the class first.
     */
    protected final Function inner = t -> {
        try {
            start();
            T r = exec((T) t);
            success();
            return r;
        } catch (Throwable e) {
            fail(e);
            LOGGER.error("Apply source success operation got error and set self failed", e);
            return t;
        } finally {
            end();
            invokeCallback();
        }
    };

    public ScrewActionBase(Class<T> expectClass, ScrewEntity screwEntity, ScrewPipeline screwPipeline, ArmCenter armCenter) {
        this.expectClass = expectClass;
        this.screwEntity = screwEntity;
        this.screwPipeline = screwPipeline;
        this.armCenter = armCenter;
        // pipelineIdentity keeps the identity returned at construction; it is not read again from
        // the entity.
        this.pipelineIdentity = screwEntity.getIdentity();
    }

    /**
     * The lock is held while the callback runs, so a concurrent registerCallback waits until the
     * callback returns.
     */
    private synchronized void invokeCallback() {
        if (callback != null) {
            try {
                callback.accept(this);
            } catch (Throwable t) {
                LOGGER.error("[This exception should avoid]The screw:[{}] callback", ScrewStatusRecordPipeline.infoFormat(screwEntity), t);
            }
        }
    }

    private void start() {
        try {
            screwPipeline.start(screwEntity);
        } catch (Exception e) {
            LOGGER.error("[This exception should avoid]The screw:[{}] start", ScrewStatusRecordPipeline.infoFormat(screwEntity), e);
        }
    }

    @Override
    public synchronized void registerCallback(Consumer<ScrewAction<T>> callback) {
        this.callback = callback;
    }

    @Override
    public Optional<ScrewStatusReader> getStatus() {
        return screwPipeline.getStatus(screwEntity);
    }

    private void success() {
        try {
            screwPipeline.success(screwEntity);
        } catch (Exception e) {
            LOGGER.error("[This exception should avoid]The screw:[{}] success", ScrewStatusRecordPipeline.infoFormat(screwEntity), e);
        }
    }


    private void fail(Throwable exception) {
        try {
            screwPipeline.catchException(screwEntity, exception);
        } catch (Exception e) {
            LOGGER.error("[This exception should avoid]The screw:[{}] fail", ScrewStatusRecordPipeline.infoFormat(screwEntity), e);
        }
    }

    private void end() {
        try {
            screwPipeline.end(screwEntity);
        } catch (Exception e) {
            LOGGER.error("[This exception should avoid]The screw:[{}] end", ScrewStatusRecordPipeline.infoFormat(screwEntity), e);
        }
    }

    public ScrewIdentity getPipelineIdentity() {
        return pipelineIdentity;
    }

    @Override
    public void uninstall() {
        uninstall0();
    }

    public abstract void uninstall0();

    @Override
    public <R> Function<R, R> wrap(Class<R> clazz) {
        // A mismatch throws IllegalArgumentException naming both classes; every successful call
        // returns the same function instance.
        Preconditions.checkArgument(expectClass == clazz,
                "expect:%s but:%s", expectClass.getName(), clazz.getName());
        return inner;
    }

}
