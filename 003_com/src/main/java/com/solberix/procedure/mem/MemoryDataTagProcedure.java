/*
 * Wraps a terminal tag procedure so that each result it returns is first stored as memory data
 * created with an OOM check. As an endpoint, which is the default, it releases everything after
 * each process call. Once an upstream step sets it to non-endpoint, its latest result stays
 * readable through getMemoryData until that step calls release.
 */
package com.solberix.procedure.mem;

import com.solberix.mem.extra.data.MemoryDataCreator;
import com.solberix.mem.extra.data.SingleMemoryData;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tag;

import java.util.ArrayList;
import java.util.List;

public class MemoryDataTagProcedure<C, R> implements TagProcedure<C, R>, MemoryDataProcedure<C, R> {
    private TagProcedure<C, R> inner;
    private SingleMemoryData<R> result;
    private List<SingleMemoryData<R>> resultList = new ArrayList<>();
    private boolean endPoint = true;

    public MemoryDataTagProcedure(TagProcedure<C, R> tagProcedure) {
        this.inner = tagProcedure;
    }

    @Override
    public SingleMemoryData<R> getMemoryData() {
        return result;
    }

    @Override
    public void release() {
        if (result != null) {
            result.release();
            result = null;
        }
        // Frees every result stored since the last release, including ones that later process
        // calls overwrote in result.
        for (SingleMemoryData<R> memoryData : resultList) {
            memoryData.release();
        }
        resultList.clear();
    }

    @Override
    public void setEndPoint(boolean endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public R process(C c) {
        try {
            result = MemoryDataCreator.createWithOOMCheck(inner.process(c));
            resultList.add(result);
            return result.getData();
        } finally {
            if (endPoint) {
                release();
            }
        }
    }

    @Override
    public Tag handleTag(C c) {
        return inner.handleTag(c);
    }
}
