/*
 * Append-mode write settings: a numeric update strategy and logical primary key column groups. The
 * nested enum maps stored numbers back to strategies and falls back to NONE_KEY.
 */
package com.fr.dp.node.domain.entities.writeconf;

import java.util.List;

/**
 * 追加写
 */
public class AppendWriteConf extends WriteConf {
    /**
     * Raw number matching an UpdateStrategy type; it defaults to 0, which is NONE_KEY.
     */
    private int updateStrategy;

    /**
     * Each inner list is one group of column names.
     */
    private List<List<String>> logicalPrimaryKey;

    public List<List<String>> getLogicalPrimaryKey() {
        return logicalPrimaryKey;
    }

    public void setLogicalPrimaryKey(List<List<String>> logicalPrimaryKey) {
        this.logicalPrimaryKey = logicalPrimaryKey;
    }

    public int getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(int updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public enum UpdateStrategy {
        /**
         * 更新策略
         */
        NONE_KEY(0),
        IGNORE_SAME_KEY(2),
        UPDATE_SAME_KEY(3),
        DIRTY_DATA_SAME_KEY(4);

        private final int type;

        UpdateStrategy(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Scans the constants for a matching type; unmatched values fall back to NONE_KEY, so 1,
         * which no constant uses, yields NONE_KEY.
         */
        public static UpdateStrategy getByType(int writeType) {
            for (UpdateStrategy updateStrategy : UpdateStrategy.values()) {
                if (updateStrategy.getType() == writeType) {
                    return updateStrategy;
                }
            }
            return NONE_KEY;
        }
    }

}
