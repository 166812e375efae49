/*
 * Mutable holder for the cancel message of a task that is expected to stop. The message is set and
 * read through the accessors, and clear resets it to null so the same holder can be used again.
 */
package com.lorbenex.polars.execution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskExpects {
    private static final Logger  LOGGER = LoggerFactory.getLogger(TaskExpects.class);

    /**
     * 预期状态的任务的取消信息
     */
    private String expectCancelInfo;

    public String getExpectCancelInfo() {
        return expectCancelInfo;
    }

    public void setExpectCancelInfo(String expectCancelInfo) {
        this.expectCancelInfo = expectCancelInfo;
    }


    /**
     * 清理各个预期状态数值
     */
    public void clear(){
        expectCancelInfo =null;
    }
}
