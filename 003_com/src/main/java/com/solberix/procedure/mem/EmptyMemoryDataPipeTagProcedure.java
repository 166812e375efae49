/*
 * Wraps a pipe tag procedure so that it fits the memory-data interface but does no memory work.
 * Configuration and processing calls go straight to the wrapped procedure, and the memory hooks do
 * nothing.
 */
package com.solberix.procedure.mem;

import com.solberix.mem.extra.data.SingleMemoryData;
import com.solberix.procedure.PipeTagProcedure;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;

public class EmptyMemoryDataPipeTagProcedure<C, C2, R2, R> implements MemoryDataPipeTagProcedure<C, C2, R2, R> {
    private PipeTagProcedure<C, C2, R2, R> inner;

    public EmptyMemoryDataPipeTagProcedure(PipeTagProcedure<C, C2, R2, R> procedure) {
        this.inner = procedure;
    }

    /**
     * Returning null makes an upstream GlobalMemoryDataPipeTagProcedure fall back to creating new
     * memory data for its own result instead of mapping onto this step's data.
     */
    @Override
    public SingleMemoryData<R> getMemoryData() {
        return null;
    }

    @Override
    public void release() {

    }

    @Override
    public void setEndPoint(boolean endPoint) {

    }

    @Override
    public void setNext(TagProcedure<? super C2, ? extends R2> next) {
        inner.setNext(next);
    }

    @Override
    public TagProcedure<? super C2, ? extends R2> getNext() {
        return inner.getNext();
    }

    @Override
    public void setTag(Tag tag) {
        inner.setTag(tag);
    }

    @Override
    public void setOperation(Operation<C, R2, R> operation) {
        inner.setOperation(operation);
    }

    @Override
    public C2 nextCriteria(C c) {
        return inner.nextCriteria(c);
    }

    @Override
    public R process(C c) {
        return inner.process(c);
    }
}
