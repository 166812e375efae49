/*
 * Typed setters, each of which passes a fixed numeric option code, plus a long or String value
 * where one is taken, to setOption inherited from OptionsSet. The OptionConsumer given to the
 * constructor is handed to that superclass.
 */
package com.apple.foundationdb;

public class DatabaseOptions extends OptionsSet {
    public DatabaseOptions(OptionConsumer consumer) {
        super(consumer);
    }

    public void setLocationCacheSize(long parameter) {
        this.setOption(10, parameter);
    }

    public void setMaxWatches(long parameter) {
        this.setOption(20, parameter);
    }

    public void setMachineId(String param) {
        this.setOption(21, param);
    }

    public void setDatacenterId(String param) {
        this.setOption(22, param);
    }

    public void setTransactionTimeout(long parameter) {
        this.setOption(500, parameter);
    }

    public void setTransactionRetryLimit(long parameter) {
        this.setOption(501, parameter);
    }

    public void setTransactionMaxRetryDelay(long parameter) {
        this.setOption(502, parameter);
    }

    /**
     * The two snapshot setters take no value and use the setOption overload that accepts only a
     * code.
     */
    public void setSnapshotRywEnable() {
        this.setOption(26);
    }

    public void setSnapshotRywDisable() {
        this.setOption(27);
    }
}
