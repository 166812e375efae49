/*
 * Table data that carries a data-source name, a scope and a StrategyConfig. Binder applies these
 * setters in one chained call on a given instance and hands that instance back from done.
 */
package com.fr.esd.query;

import com.fr.base.TableData;
import com.fr.esd.core.strategy.config.StrategyConfig;

public interface StrategicTableData extends TableData {

    /**
     * Interface fields are implicitly public static final, so this is a constant shared by all
     * implementations.
     */
    long serialVersionUID = -7321156408305178450L;

    String getDsName();

    void setDsName(String dsName);

    StrategyConfig getStrategyConfig();

    /**
     * Implementations that do not override this report UNKNOWN even after setScope.
     */
    default Scope getScope() {
        return Scope.UNKNOWN;
    }

    void setScope(Scope scope);

    void setStrategyConfig(StrategyConfig strategyConfig);

    class Binder<T extends StrategicTableData> {
        /**
         * The wrapped instance is changed in place; Binder makes no copy.
         */
        T tableData;

        public static <TD extends StrategicTableData> Binder<TD> bind(TD data) {
            return new Binder<>(data);
        }

        private Binder(T tableData) {
            this.tableData = tableData;
        }

        public Binder<T> setScope(Scope scope) {
            tableData.setScope(scope);
            return this;
        }

        public Binder<T> setDsName(String dsName) {
            tableData.setDsName(dsName);
            return this;
        }

        public Binder<T> setStrategyConfig(StrategyConfig strategyConfig) {
            tableData.setStrategyConfig(strategyConfig);
            return this;
        }

        public T done() {
            return tableData;
        }
    }

    enum Scope {
        /** 服务器范围 */
        SERVER(3),
        /** 属于模板 */
        TEMPLATE(2),
        /** 数据中转 */
        MEDIATE(1),
        /** 未知范围 */
        UNKNOWN(0);

        int type;

        Scope(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Linear search over all scopes by code, and any unmatched code falls back to UNKNOWN. For
         * example, of(2) gives TEMPLATE and of(7) gives UNKNOWN.
         */
        public static Scope of(int typeCode) {
            final Scope[] scopes = Scope.values();
            for (Scope scope : scopes) {
                if (scope.type == typeCode) {
                    return scope;
                }
            }
            return UNKNOWN;
        }
    }
}
