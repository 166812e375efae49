/*
 * Creates MemoryManagerRestriction instances from a replaceable static supplier, which by default
 * builds an implementation whose checks always pass and never throw. Callers can also pick a check
 * frequency directly or derive it from an expected column count. The supplier is a plain static
 * field, so registering a new one affects every later creation.
 */
package com.solberix.mem;

import com.solberix.exception.MemoryErrorException;

import java.util.function.Supplier;

public class MemoryManagerRestrictionFactory {
    private static final int defaultCheckFrequency = 100000;
    private static Supplier<MemoryManagerRestriction> restrictionSupplier = DefaultMemoryManagerRestriction::new;

    /**
     * Later create calls use this supplier, while instances already created keep their type. A
     * null supplier makes later create calls throw NullPointerException.
     */
    public static void registerRestriction(Supplier<MemoryManagerRestriction> supplier) {
        restrictionSupplier = supplier;
    }

    public static MemoryManagerRestriction createMemoryRestriction() {
        return restrictionSupplier.get();
    }

    /**
     * A non-positive count falls back to the supplier's own frequency. Otherwise the frequency is
     * integer division followed by a floor: expectCol 4 gives 100000/4 = 25000, and expectCol 20
     * gives 5000, which is raised to 10000.
     */
    public static MemoryManagerRestriction createMemoryRestrictionByExpectColumn(int expectCol) {
        if (expectCol <= 0) {
            return createMemoryRestriction();
        }
        int frequency = defaultCheckFrequency / expectCol;
        frequency = Math.max(frequency, 10000);
        return createMemoryRestriction(frequency);
    }

    public static MemoryManagerRestriction createMemoryRestriction(int frequency) {
        MemoryManagerRestriction memoryRestriction = restrictionSupplier.get();
        memoryRestriction.setCheckFrequency(frequency);
        return memoryRestriction;
    }


    /**
     * Every check returns true or returns without throwing, and release does nothing. Only the
     * frequency is stored.
     */
    public static class DefaultMemoryManagerRestriction implements MemoryManagerRestriction {
        private int checkFrequency = defaultCheckFrequency;

        @Override
        public void setCheckFrequency(int frequency) {
            this.checkFrequency = frequency;
        }

        @Override
        public int getCheckFrequency() {
            return checkFrequency;
        }

        @Override
        public boolean restrictive(Object data) {
            return true;
        }

        @Override
        public boolean restrictiveWithFrequency(int rowCount, Object data) {
            return true;
        }

        @Override
        public void restrictiveWithException(Object data) throws MemoryErrorException {

        }

        @Override
        public void restrictiveWithFrequencyAndException(int rowCount, Object data) throws MemoryErrorException {

        }

        @Override
        public boolean restrictiveWithFrequency(Object o) {
            return true;
        }

        @Override
        public void restrictiveWithFrequencyAndException(Object o) throws MemoryErrorException {

        }

        @Override
        public void release() {


        }
    }
}
