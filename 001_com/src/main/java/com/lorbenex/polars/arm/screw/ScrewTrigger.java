/*
 * Holds a trigger condition tree made of single, AND and OR nodes. When the root is a single node,
 * it registers a screw action with an operation slot under that node's ArmTrigger. Composite roots
 * can be built and read back through getItem. However, wrapScrewOperation and install both throw
 * UnsupportedOperationException for them, so only a single-node root can be installed.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.arm.ArmOperationSlot;
import com.lorbenex.polars.arm.ArmTrigger;
import com.lorbenex.polars.arm.ScrewAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 螺丝的触发条件
 */
public class ScrewTrigger {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewTrigger.class);

    private ScrewTriggerItem item;

    public ScrewTrigger(ScrewTriggerItem item) {
        this.item = item;
    }

    /**
     * 包装操作,仅支持单一触发条件
     *
     * @param armOperation 被包装的操作
     * @return ScrewFunction or throw Unsupported
     */
    public ScrewAction<?> wrapScrewOperation(ScrewAction<?> armOperation) {
        if (item instanceof ScrewTriggerItemSingle) {
            return armOperation;
        }
        throw new UnsupportedOperationException();
    }

    public ScrewTriggerItem getItem() {
        return item;
    }

    /**
     * The slot receives the identity, the single node's ArmTrigger and the action. A composite or
     * null root throws before the slot is touched, so nothing is registered in that case.
     */
    public void install(ScrewIdentity screwIdentity, ArmOperationSlot slot, ScrewAction<?> armOperation) {
        if (item instanceof ScrewTriggerItemSingle) {
            ScrewTriggerItemSingle screwItem = (ScrewTriggerItemSingle) item;
            ArmTrigger trigger = screwItem.item;
            slot.register(screwIdentity, trigger, armOperation);
        } else {
            throw new UnsupportedOperationException("暂时不支持监听多个触发条件");
        }
    }

    /**
     * A node of the condition tree; getType tells a consumer which kind of node it holds.
     */
    public static interface ScrewTriggerItem {
        ScrewTriggerType getType();
    }

    public enum ScrewTriggerType {
        /**
         * 简单信号
         */
        SIGNAL,
        /**
         * 与条件
         */
        AND,
        /**
         * 或条件
         */
        OR,
        ;
    }

    /**
     * 单节点
     */
    public static class ScrewTriggerItemSingle implements ScrewTriggerItem {
        /**
         * The trigger that install hands to the slot when this node is the root.
         */
        protected final ArmTrigger item;

        public ScrewTriggerItemSingle(ArmTrigger item) {
            this.item = item;
        }

        public ArmTrigger getItem() {
            return item;
        }

        @Override
        public ScrewTriggerType getType() {
            return ScrewTriggerType.SIGNAL;
        }
    }

    /**
     * 双节点
     */
    public static abstract class ScrewTriggerItemBi implements ScrewTriggerItem {
        /**
         * Either child may itself be a composite, so trees of any depth can be built, although
         * install accepts none of them as a root.
         */
        protected final ScrewTriggerItem left;
        protected final ScrewTriggerItem right;

        public ScrewTriggerItemBi(ScrewTriggerItem left, ScrewTriggerItem right) {
            this.left = left;
            this.right = right;
        }

        public ScrewTriggerItem getLeft() {
            return left;
        }

        public ScrewTriggerItem getRight() {
            return right;
        }

        @Override
        public ScrewTriggerType getType() {
            return ScrewTriggerType.AND;
        }
    }

    /**
     * A && B
     */
    public static class ScrewTriggerItemAnd extends ScrewTriggerItemBi {
        public ScrewTriggerItemAnd(ScrewTriggerItem left, ScrewTriggerItem right) {
            super(left, right);
        }

        @Override
        public ScrewTriggerType getType() {
            return ScrewTriggerType.AND;
        }
    }

    /**
     * A || B
     */
    public static class ScrewTriggerItemOr extends ScrewTriggerItemBi {
        public ScrewTriggerItemOr(ScrewTriggerItem left, ScrewTriggerItem right) {
            super(left, right);
        }

        @Override
        public ScrewTriggerType getType() {
            return ScrewTriggerType.OR;
        }
    }

}
