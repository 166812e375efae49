/*
 * A mutable holder that passes one ETLInfo to a table load strategy. The setter can replace that
 * ETLInfo after construction.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.api.etl.ETLInfo;
import com.solberix.spider.impl.load.TableLoadArgs;

public class EtlArgs implements TableLoadArgs {
    private ETLInfo etlInfo;

    public EtlArgs(ETLInfo etlInfo) {
        this.etlInfo = etlInfo;
    }

    public ETLInfo getEtlInfo() {
        return etlInfo;
    }

    public void setEtlInfo(ETLInfo etlInfo) {
        this.etlInfo = etlInfo;
    }
}
