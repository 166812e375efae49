package com.solberix.adapt.parser.impl;

import com.solberix.adapt.utils.Constants;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a cached block of an ETL edit step: its name, the table space and schema it is
 * stored in, the task that computes it and how long that task may run. Two metas with the same
 * block name, space and schema are equal.
 */
public class BlockNodeMeta implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final String blockName;
    private final String cacheSpace;
    private final String cacheSchema;
    private String taskId;
    private long timeout;

    private BlockNodeMeta(String blockName, String cacheSpace, String cacheSchema) {
        this.blockName = blockName;
        this.cacheSpace = cacheSpace;
        this.cacheSchema = cacheSchema;
    }

    /**
     * A block in the ETL cache schema of the default table space.
     */
    public static BlockNodeMeta create(String blockName) {
        return new BlockNodeMeta(blockName, Constants.TABLE_SPACE, Constants.ETL_CACHE_SCHEMA);
    }

    public static BlockNodeMeta create(String blockName, String cacheSpace, String cacheSchema) {
        return new BlockNodeMeta(blockName, cacheSpace, cacheSchema);
    }

    public String getBlockName() {
        return blockName;
    }

    public String getCacheSpace() {
        return cacheSpace;
    }

    public String getCacheSchema() {
        return cacheSchema;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public BlockNodeMeta clone() {
        BlockNodeMeta meta = new BlockNodeMeta(blockName, cacheSpace, cacheSchema);
        meta.taskId = taskId;
        meta.timeout = timeout;
        return meta;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BlockNodeMeta)) {
            return false;
        }
        BlockNodeMeta that = (BlockNodeMeta) o;
        return Objects.equals(blockName, that.blockName) && Objects.equals(cacheSpace, that.cacheSpace)
                && Objects.equals(cacheSchema, that.cacheSchema);
    }

    @Override
    public int hashCode() {
        return Objects.hash(blockName, cacheSpace, cacheSchema);
    }

    @Override
    public String toString() {
        return "BlockNodeMeta{" + "blockName='" + blockName + '\'' + ", cacheSpace='" + cacheSpace + '\''
                + ", cacheSchema='" + cacheSchema + '\'' + ", taskId='" + taskId + '\'' + ", timeout=" + timeout + '}';
    }
}
