/*
 * Statement naming an appender and a tag string. The fields are not final, but no method here
 * reassigns them after construction.
 */
package com.lorbenex.polars.lake.base.statement;

public class PdlCommitAppenderStatement extends PdlStatement {
    private String appenderId;
    private String tag;
    public PdlCommitAppenderStatement(String appenderId, String tag) {
        this.appenderId = appenderId;
        this.tag = tag;
    }

    public String getAppenderId() {
        return appenderId;
    }

    public String getTag() {
        return tag;
    }
}
