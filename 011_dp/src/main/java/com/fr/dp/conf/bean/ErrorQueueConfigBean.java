/*
 * Holds the size limit of a pipeline's error queue. The JetBrains @NotNull marks are not checked
 * at runtime, so the no-arg constructor leaves limitNum null.
 */
package com.fr.dp.conf.bean;

import org.jetbrains.annotations.NotNull;

public class ErrorQueueConfigBean {

    @NotNull
    private Integer limitNum;

    public ErrorQueueConfigBean() {
    }

    public ErrorQueueConfigBean(@NotNull Integer limitNum) {
        this.limitNum = limitNum;
    }

    @NotNull
    public Integer getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(@NotNull Integer limitNum) {
        this.limitNum = limitNum;
    }
}
