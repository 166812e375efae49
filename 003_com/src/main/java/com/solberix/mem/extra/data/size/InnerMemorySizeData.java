package com.solberix.mem.extra.data.size;

import com.solberix.exception.MemoryErrorException;
import com.solberix.mem.InnerSizeRecorder;
import com.solberix.mem.extra.common.GlobalMemManager;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;

/**
 * inner option when sub data return to local data, report size back to fine bi memory manager
 */
public class InnerMemorySizeData implements InnerSizeRecorder {
    /**
     * Null until reportDelta pulls the last object id from the global manager; estimatedSize
     * resets it, so each estimate/report pair fetches a fresh id.
     */
    private Integer currentSystemId;


    @Override
    public boolean reportDelta(long deltaSize) {
        if (currentSystemId == null) {
            // 因为调用sizeOf不按顺序， 所以必须在这里拉取 或者等待调用estimatedSize
            // 这个的正常调用顺序是 estimatedSize , reportDelta, estimatedSize, reportDelta
            currentSystemId = getOuterObjectId();
        }
        // No id available: the delta is not recorded and counts as accepted.
        if (currentSystemId == null){
            // 这个可能是外部数据或者其他的结果，直接让他执行到后面
            return true;
        }
        return GlobalMemManagerFactory.invoke(m -> m.reportDelta(currentSystemId, deltaSize), true);
    }

    @Override
    public void reportDeltaWithOOMCheck(long deltaSize) {
        if (!reportDelta(deltaSize)) {
            // A missing global manager also counts as accepted, because invoke falls back to true.
            throw new MemoryErrorException();
        }
    }

    public Integer getOuterObjectId() {
        return GlobalMemManagerFactory.invoke(GlobalMemManager::getLastObjectId, null);
    }

    @Override
    public long estimatedSize() {
        currentSystemId = null;
        return 0;
    }


}
