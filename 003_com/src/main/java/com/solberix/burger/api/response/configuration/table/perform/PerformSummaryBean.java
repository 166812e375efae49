/*
 * Holds four time figures for one operation: prepare, statement execution, database data transfer
 * and cacheCalculator. cacheCalculator gets the same treatment as the other three in the setters,
 * equals, hashCode and clone. No total or percentage is computed here, so any sum of the four
 * figures, or a share of one in that sum, is left to the caller.
 */
package com.solberix.burger.api.response.configuration.table.perform;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

/**
 * 综合汇总信息，包括：
 * - prepare：预编译耗时
 * - sqlExecute：语句执行耗时
 * - dbDataTransfer：数据库数据传输耗时
 */
public class PerformSummaryBean implements Bean {

    private static final long serialVersionUID = -689192932562632901L;

    /**
     * All four values default to 0, so a summary that was never filled in reads as zero cost at
     * every step rather than as unknown.
     */
    private long prepare;
    private long sqlExecute;
    private long dbDataTransfer;
    private long cacheCalculator;

    public long getPrepare() {
        return prepare;
    }

    public void setPrepare(long prepare) {
        this.prepare = prepare;
    }

    public long getSqlExecute() {
        return sqlExecute;
    }

    public void setSqlExecute(long sqlExecute) {
        this.sqlExecute = sqlExecute;
    }

    public long getDbDataTransfer() {
        return dbDataTransfer;
    }

    public void setDbDataTransfer(long dbDataTransfer) {
        this.dbDataTransfer = dbDataTransfer;
    }

    public long getCacheCalculator() {
        return cacheCalculator;
    }

    public void setCacheCalculator(long cacheCalculator) {
        this.cacheCalculator = cacheCalculator;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PerformSummaryBean && AssistUtils.equals(this.prepare, ((PerformSummaryBean) obj).prepare)
                && AssistUtils.equals(this.sqlExecute, ((PerformSummaryBean) obj).sqlExecute)
                && AssistUtils.equals(this.dbDataTransfer, ((PerformSummaryBean) obj).dbDataTransfer)
                && AssistUtils.equals(this.cacheCalculator, ((PerformSummaryBean) obj).cacheCalculator);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.prepare, this.sqlExecute, this.dbDataTransfer, this.cacheCalculator);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PerformSummaryBean clone() {
        // The copy takes each long by value, so changing a figure on the copy leaves this summary
        // unchanged, and the reverse also holds.
        PerformSummaryBean bean = new PerformSummaryBean();
        bean.setPrepare(this.prepare);
        bean.setSqlExecute(this.sqlExecute);
        bean.setDbDataTransfer(this.dbDataTransfer);
        bean.setCacheCalculator(this.cacheCalculator);
        return bean;
    }
}
