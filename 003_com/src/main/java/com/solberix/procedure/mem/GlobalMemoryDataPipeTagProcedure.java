/*
 * Wraps a pipe tag procedure so that each processed result is held as memory data, reusing the
 * downstream step's memory data when it has some. The constructor and setNext mark a downstream
 * memory procedure as a non-endpoint, so it keeps its result after its own process call. This step
 * reads that result in processData and then releases it. Only a step left as an endpoint releases
 * its own results at the end of process.
 */
package com.solberix.procedure.mem;

import com.solberix.mem.extra.data.MemoryDataCreator;
import com.solberix.mem.extra.data.SingleMemoryData;
import com.solberix.procedure.PipeTagProcedure;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;

import java.util.ArrayList;
import java.util.List;

public class GlobalMemoryDataPipeTagProcedure<C, C2, R2, R> implements MemoryDataPipeTagProcedure<C, C2, R2, R> {
    protected TagProcedure<? super C2, ? extends R2> next;
    protected MemoryDataProcedure<? super C2, ? extends R2> nextMemory;
    private PipeTagProcedure<C, C2, R2, R> inner;
    private boolean endPoint = true;
    private SingleMemoryData<R> result;
    private List<SingleMemoryData<R>> resultList = new ArrayList<>();

    public GlobalMemoryDataPipeTagProcedure(PipeTagProcedure<C, C2, R2, R> pipeTagProcedure) {
        this.inner = pipeTagProcedure;
        setNext(inner.getNext());
    }

    @Override
    public void setNext(TagProcedure<? super C2, ? extends R2> next) {
        this.next = next;
        inner.setNext(next);
        // A non-endpoint downstream skips the release in its process call, so its getMemoryData
        // stays readable here until releaseNext runs.
        if (this.next instanceof MemoryDataProcedure) {
            nextMemory = (MemoryDataProcedure<? super C2, ? extends R2>) next;
            nextMemory.setEndPoint(false);
        }
    }

    @Override
    public TagProcedure<? super C2, ? extends R2> getNext() {
        return next;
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
        try {
            processData(c);
            // Each result is also kept in resultList, so a later release call frees every one of
            // them and not just the latest.
            resultList.add(result);
            return result.getData();
        } finally {
            if (endPoint) {
                release();
            }
        }
    }

    private void processData(C c) {
        R nextData = inner.process(c);
        if (nextMemory != null) {
            SingleMemoryData<? extends R2> memoryData = nextMemory.getMemoryData();
            if (memoryData != null) {
                // Maps this step's output onto the downstream memory data instead of allocating
                // new memory. With no downstream memory data, or no memory-aware next step, new
                // data is created with the OOM check.
                result = memoryData.map(nextData);
            } else {
                result = MemoryDataCreator.createWithOOMCheck(nextData);
            }
        } else {
            result = MemoryDataCreator.createWithOOMCheck(nextData);
        }
        releaseNext();
    }

    @Override
    public Tag handleTag(C c) {
        return inner.handleTag(c);
    }

    @Override
    public void release() {
        if (result != null) {
            result.release();
            result = null;
        }
        for (SingleMemoryData<R> memoryData : resultList) {
            memoryData.release();
        }
        resultList.clear();
        releaseNext();
    }

    private void releaseNext() {
        if (nextMemory != null) {
            nextMemory.release();
        }
    }

    @Override
    public void setEndPoint(boolean endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public SingleMemoryData<R> getMemoryData() {
        return result;
    }
}
