/*
 * One search answer: a list of log beans together with a total count. The total is held apart from
 * logList, so it does not have to equal the list's size.
 */
package com.fr.dp.pipeline.log.domain.entity;

import java.util.List;

public class PipelineLogSearchResult {
    private long total;
    private List<PipelineLogBean> logList;

    public PipelineLogSearchResult(long total, List<PipelineLogBean> logList) {
        this.total = total;
        this.logList = logList;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<PipelineLogBean> getLogList() {
        return logList;
    }

    public void setLogList(List<PipelineLogBean> logList) {
        this.logList = logList;
    }
}
