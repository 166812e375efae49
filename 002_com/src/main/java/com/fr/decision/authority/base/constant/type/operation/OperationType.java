/*
 * Defines the base for operation types, which are integer-coded singletons. A nested registry maps
 * each code to its instance, comes preloaded with the three built-in types, and is extended
 * through register. Equality and hash code depend only on the code, so two instances sharing a
 * code compare equal.
 */
package com.fr.decision.authority.base.constant.type.operation;

import com.fr.stable.db.constant.IntegerType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用户、部门等数据的来源(创建方式)
 */
public abstract class OperationType implements IntegerType {

    private static final long serialVersionUID = 1L;

    /**
     * 放在内部类中, 避免与子类的静态初始化互相依赖
     */
    private static class Registry {
        /**
         * Filled when Registry is first touched, that is on the first register, fromInteger or
         * getAllOperationType call.
         */
        private static final Map<Integer, OperationType> TYPES = new ConcurrentHashMap<>();

        static {
            TYPES.put(NoneOperationType.KEY.getTypeValue(), NoneOperationType.KEY);
            TYPES.put(ManualOperationType.KEY.getTypeValue(), ManualOperationType.KEY);
            TYPES.put(SyncOperationType.KEY.getTypeValue(), SyncOperationType.KEY);
        }
    }

    protected abstract int getTypeValue();

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    public static void register(OperationType type) {
        // A type whose code is already present replaces the existing entry, built-in ones
        // included.
        Registry.TYPES.put(type.getTypeValue(), type);
    }

    /**
     * @return 对应的来源, 未知的值为 NoneOperationType.KEY
     */
    public static OperationType fromInteger(int value) {
        OperationType type = Registry.TYPES.get(value);
        // With nothing else registered, fromInteger(9) finds no entry and returns
        // NoneOperationType.KEY.
        return type != null ? type : NoneOperationType.KEY;
    }

    /**
     * @return 所有来源的副本
     */
    public static List<OperationType> getAllOperationType() {
        // The copy is detached from the registry, and its order is whatever ConcurrentHashMap
        // iteration yields.
        return new ArrayList<>(Registry.TYPES.values());
    }

    @Override
    public boolean equals(Object o) {
        // Any subclass instance with the same code counts as equal, which matches hashCode
        // returning the code.
        return o instanceof OperationType && ((OperationType) o).getTypeValue() == getTypeValue();
    }

    @Override
    public int hashCode() {
        return getTypeValue();
    }

    @Override
    public String toString() {
        return "OperationType[" + getTypeValue() + "]";
    }
}
