/*
 * Base for cached preview results. It holds the node id, preview type, upstream ids, config,
 * preview index, a validity flag, a last-active timestamp, a size and the runtime class of the
 * result. The factory of measures a result with the executor's calCacheSize. Results over 64 MiB
 * are stored on disk and the rest are kept in memory. Subclasses supply getResult and extend
 * invalid to release their storage.
 */
package com.fr.dp.devwork.work.preview.cache.result;

import com.fr.dp.devwork.work.preview.plan.PreviewPlan;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;

import java.io.Serializable;
import java.util.List;

public abstract class PreviewResult implements Serializable {

    /**
     * 64 * 1024 * 1024 = 67,108,864 bytes; the int product fits without overflow.
     */
    private static final long MAX_SIZE_PER_RESULT = 64 * 1024 * 1024; // 64M

    private static final long serialVersionUID = 9003263054645831550L;
    private final String nodeId;
    private final PreviewType type;
    private final List<String> previousIds;
    private final String config;
    private final int previewIndex;
    /**
     * Starts true; invalid and setValid are the only writers.
     */
    private boolean valid = true;
    /**
     * Set at construction and refreshed only by updateLastActiveTime.
     */
    private long lastActiveTime;

    private final long size;
    /**
     * FilePreviewResult needs this class to parse its JSON back into the right type. result must
     * be non-null, or getClass throws a NullPointerException.
     */
    private final Class<?> resultClass;

    public PreviewResult(String nodeId, PreviewType type, List<String> previousIds, String config, int previewIndex, long size, Object result) {
        this.nodeId = nodeId;
        this.type = type;
        this.previousIds = previousIds;
        this.config = config;
        this.previewIndex = previewIndex;
        this.lastActiveTime = System.currentTimeMillis();
        this.size = size;
        this.resultClass = result.getClass();
    }

    public static PreviewResult of(PreviewCacheExecutor<Object, Object, Object> executor,
                                   PreviewPlan plan, List<String> previousIds, Object result) {
        long size = executor.calCacheSize(result);

        PreviewResult previewResult;

        // The test is strictly greater, so exactly 67,108,864 bytes stays in memory and 67,108,865
        // goes to a file. File results record size 0, while memory results keep the measured size.
        if (size > MAX_SIZE_PER_RESULT) {
            DPLogger.getLogger().debug("node {} type {} preview result size {} bytes, cache to file.", plan.getPreviewId(), plan.getType(), size);
            previewResult = new FilePreviewResult(plan.getPreviewId(), plan.getType(), previousIds, plan.getConfig(), plan.getPreviewIndex(), 0, result);
        } else {
            DPLogger.getLogger().debug("node {} type {} preview result size {} bytes, cache to mem.", plan.getPreviewId(), plan.getType(), size);
            previewResult = new MemoryPreviewResult(plan.getPreviewId(), plan.getType(), previousIds, plan.getConfig(), plan.getPreviewIndex(), size, result);
        }
        return previewResult;
    }


    protected String generateNameKey(String nodeId, String type) {
        // For node "n1" and type name "X" this gives "n1_X".
        return String.join("_", nodeId, type);
    }

    public String getNodeId() {
        return nodeId;
    }

    public PreviewType getType() {
        return type;
    }

    public List<String> getPreviousIds() {
        return previousIds;
    }

    public String getConfig() {
        return config;
    }

    public int getPreviewIndex() {
        return previewIndex;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Subclasses call this first and then free their stored value.
     */
    public void invalid() {
        this.valid = false;
    }

    public abstract Object getResult();

    public void updateLastActiveTime() {
        this.lastActiveTime = System.currentTimeMillis();
    }

    public long getLastActiveTime() {
        return this.lastActiveTime;
    }

    public long getSize() {
        return size;
    }

    public Class<?> getResultClass() {
        return resultClass;
    }
}
