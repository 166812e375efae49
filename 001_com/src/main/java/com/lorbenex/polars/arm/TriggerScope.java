/*
 * Says which work a trigger applies to: everything, one table space or one table. Each nested
 * subclass fixes triggerScopeType, which SimpleArmOperationSlot switches on, and some subclasses
 * carry the name or identity to match.
 */
package com.lorbenex.polars.arm;

import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TriggerScope {
    private static final Logger LOGGER = LoggerFactory.getLogger(TriggerScope.class);
    protected ArmTriggerAttributes.TriggerScopeType triggerScopeType;
    /**
     * Being private, the constructor allows only the nested subclasses, so the scope type matches
     * the class that SimpleArmOperationSlot casts to.
     */
    private TriggerScope(ArmTriggerAttributes.TriggerScopeType triggerScopeType) {
        this.triggerScopeType = triggerScopeType;
    }

    public ArmTriggerAttributes.TriggerScopeType getTriggerScopeType() {
        return triggerScopeType;
    }

    public static class GlobalScope extends TriggerScope {

        public GlobalScope() {
            super(ArmTriggerAttributes.TriggerScopeType.TRIGGER_GLOBAL);
        }
    }

    public static class TableSpaceScope extends TriggerScope {
        private final String tableSpaceName;

        /**
         * The name is compared with Objects.equals against each statement's table space, so a null
         * name matches only statements whose table space is null.
         */
        public TableSpaceScope(String tableSpaceName) {
            super(ArmTriggerAttributes.TriggerScopeType.TRIGGER_TABLE_SPACE);
            this.tableSpaceName = tableSpaceName;
        }

        public String getTableSpaceName() {
            return tableSpaceName;
        }
    }

    public static class TableScope extends TriggerScope {
        private final TableIdentity identity;

        /**
         * In SimpleArmOperationSlot, a table scope is rejected with UnsupportedOperationException
         * for both aspect and event triggers.
         */
        public TableScope(TableIdentity identity) {
            super(ArmTriggerAttributes.TriggerScopeType.TRIGGER_TABLE);
            this.identity = identity;
        }

        public TableIdentity getIdentity() {
            return identity;
        }
    }
}
