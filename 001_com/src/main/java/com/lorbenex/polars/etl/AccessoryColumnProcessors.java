/*
 * Holds one process-wide AccessoryColumnProcessor as an enum singleton that starts as
 * SimpleAccessoryColumnProcessor. register swaps in a custom processor and reset restores the
 * default.
 */
package com.lorbenex.polars.etl;

public enum AccessoryColumnProcessors {

    INSTANCE;

    private AccessoryColumnProcessor processor;

    /**
     * 外部可以注册自定义的处理器
     *
     * @param processor
     */
    public void register(AccessoryColumnProcessor processor) {
        this.processor = processor;
    }

    public void reset() {
        this.processor = new SimpleAccessoryColumnProcessor();
    }

    {
        // The instance initializer runs when INSTANCE is built, so a processor is set before the
        // first getProcessor call.
        processor = new SimpleAccessoryColumnProcessor();
    }


    public AccessoryColumnProcessor getProcessor() {
        return processor;
    }
}
