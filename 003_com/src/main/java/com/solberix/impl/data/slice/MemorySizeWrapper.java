/*
 * Running size total kept in a LongAdder so several threads can add to it at once; estimatedSize
 * returns the current sum and reset returns it to zero.
 */
package com.solberix.impl.data.slice;

import com.solberix.mem.model.KnownSizeEstimation;

import java.util.concurrent.atomic.LongAdder;

public class MemorySizeWrapper implements KnownSizeEstimation {

    private LongAdder memorySize = new LongAdder();

    public MemorySizeWrapper() {

    }

    public MemorySizeWrapper(long memSize){
        this.memorySize.add(memSize);
    }

    public void addMem(long deltaMemorySize){
        memorySize.add(deltaMemorySize);
    }

    public void reset(){
        memorySize.reset();
    }

    @Override
    public long estimatedSize() {
        return memorySize.longValue();
    }


}
