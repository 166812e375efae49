/*
 * Groups the control settings of a pipeline task: the error queue limit, notification, retry and
 * log configuration. Each is held as a nested bean that stays null until set.
 */
package com.fr.dp.conf.bean;

import com.fr.dp.retry.RetryConfig;

import java.io.Serializable;

public class ControlConfigBean implements Serializable {
    private ErrorQueueConfigBean errorQueueConfig;
    private NotifyPipelineConfig notifyConfig;
    /**
     * Named retry rather than retryConfig, so its bean property name is retry.
     */
    private RetryConfig retry;
    private PipelineLogConfig logConfig;

    public ErrorQueueConfigBean getErrorQueueConfig() {
        return errorQueueConfig;
    }

    public void setErrorQueueConfig(ErrorQueueConfigBean errorQueueConfig) {
        this.errorQueueConfig = errorQueueConfig;
    }

    public NotifyPipelineConfig getNotifyConfig() {
        return notifyConfig;
    }

    public void setNotifyConfig(NotifyPipelineConfig notifyConfig) {
        this.notifyConfig = notifyConfig;
    }

    public RetryConfig getRetry() {
        return retry;
    }

    public void setRetry(RetryConfig retry) {
        this.retry = retry;
    }

    public PipelineLogConfig getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(PipelineLogConfig logConfig) {
        this.logConfig = logConfig;
    }
}
