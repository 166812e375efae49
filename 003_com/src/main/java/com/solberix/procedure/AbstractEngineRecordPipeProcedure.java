/*
 * A pipe procedure that times two phases and logs them. It first derives the downstream criteria,
 * then runs the next procedure on them, then applies its operation to the original criteria and
 * the downstream result. It never skips its operation because of tags, since the parent's process
 * goes straight to realProcess. Subclasses can override operate and nextProcess to change those
 * steps. record builds the log line and is exposed to SkyWalking tracing.
 */
package com.solberix.procedure;

import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;
import com.solberix.utils.TimeCost;
import com.fr.log.FineLoggerFactory;

import org.apache.skywalking.apm.toolkit.trace.Trace;

public class AbstractEngineRecordPipeProcedure<C, C2, R2, R> extends AbstractNoTagHandlePipeTagProcedure<C, C2, R2, R> {
    public AbstractEngineRecordPipeProcedure() {
    }

    public AbstractEngineRecordPipeProcedure(Operation<C, R2, R> operation) {
        super(operation);
    }

    public AbstractEngineRecordPipeProcedure(Operation<C, R2, R> operation, Tag tag) {
        super(operation, tag);
    }

    public AbstractEngineRecordPipeProcedure(Operation<C, R2, R> operation, Tag tag, TagProcedure<C2, R2> next) {
        super(operation, tag, next);
    }


    @Override
    public R process(C c) {
        return super.process(c);
    }

    @Override
    protected R realProcess(C c) {
        // Only the criteria conversion and the operation are timed; the downstream call on the
        // next line falls in neither figure.
        TimeCost<C2> parse = TimeCost.call(() -> this.nextCriteria(c));
        R2 r2 = this.nextProcess(parse.getResult());
        // Reuses the parsed criteria instead of calling nextCriteria a second time.
        TimeCost<R> result = TimeCost.call(() -> this.operate(c, parse.getResult(), r2));
        FineLoggerFactory.getLogger().info(this.record(parse.getCostTime(), result.getCostTime()));
        return result.getResult();
    }

    protected R operate(C c, C2 c2, R2 r2) {
        return this.operation.operate(c, r2);
    }

    protected R2 nextProcess(C2 c2) {
        return this.next.process(c2);
    }

    @Trace(
            ignorable = false
    )
    @org.apache.skywalking.apm.toolkit.trace.Tag(
            key = "bi.engine.procedure",
            value = "returnedObj"
    )
    protected String record(long parseCost, long operateCost) {
        // Falls back to a fresh tag when none was set, so formatting never dereferences a null
        // tag.
        Tag tag = this.tag == null ? Tag.make() : this.tag;
        return String.format("[Procedure] name: %s, parseCost: %s ms, operateCost: %s ms", tag.toString(), parseCost, operateCost);
    }
}
