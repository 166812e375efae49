/*
 * Describes extra capabilities of a table: primary-key support, comparison support, an integer
 * code for key-conflict strategies, and a growing list of supported table type names. The nested
 * ConflictStrategy enum gives each strategy a bit position and folds a list of strategies into one
 * integer of that shape.
 */
package com.fr.dp.domain.valueobject;

import java.util.ArrayList;
import java.util.List;

public class TableSpecialAttributesBean {
    private boolean tableSupportPrimaryKey;
    private boolean tableSupportComparison;
    private int supportKeyConflictStrategy;
    /**
     * This list is final and starts empty, so addSupportTableType is the only way this class fills
     * it, and duplicates are kept. The getter returns the live list, so changes made through it
     * show up here.
     */
    private final List<String> supportTableType;

    public TableSpecialAttributesBean(boolean tableSupportPrimaryKey, boolean tableSupportComparison,
                                      int supportKeyConflictStrategy) {
        this.supportTableType = new ArrayList<>();
        this.tableSupportPrimaryKey = tableSupportPrimaryKey;
        this.tableSupportComparison = tableSupportComparison;
        this.supportKeyConflictStrategy = supportKeyConflictStrategy;
    }

    public enum ConflictStrategy {
        OVERWRITE(1),
        IGNORE(2),
        THROW_EXCEPTION(3);

        /**
         * This value is the bit index, from 1 to 3, so bit 0 of a computed code is never set.
         */
        final int type;
        ConflictStrategy(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * 依据冲突策略, 计算出支持的insert情况的结果, bit异或操作. 1表示应该占1, 0则为0
         * 例如[OVERWRITE, IGNORE] 可以计算出结果为 000110
         * @param strategies 输入的传输策略
         * @return 结果值
         */
        public static int getSupportStrategyCode(List<ConflictStrategy> strategies) {
            int result = 0;
            for (ConflictStrategy strategy : strategies) {
                // Each strategy toggles its bit, so [OVERWRITE, IGNORE] gives 2 ^ 4 = 6 (binary
                // 110). A strategy listed twice cancels itself back to 0, an empty list yields 0,
                // and a null list throws NullPointerException.
                result = result ^ (1 << strategy.getType());
            }
            return result;
        }
    }

    public boolean isTableSupportPrimaryKey() {
        return tableSupportPrimaryKey;
    }

    public void setTableSupportPrimaryKey(boolean tableSupportPrimaryKey) {
        this.tableSupportPrimaryKey = tableSupportPrimaryKey;
    }

    public boolean isTableSupportComparison() {
        return tableSupportComparison;
    }

    public void setTableSupportComparison(boolean tableSupportComparison) {
        this.tableSupportComparison = tableSupportComparison;
    }

    public int getSupportKeyConflictStrategy() {
        return supportKeyConflictStrategy;
    }

    public void setSupportKeyConflictStrategy(int supportKeyConflictStrategy) {
        this.supportKeyConflictStrategy = supportKeyConflictStrategy;
    }

    public List<String> getSupportTableType() {
        return supportTableType;
    }

    public void addSupportTableType(String tableType) {
        this.supportTableType.add(tableType);
    }
}
