/*
 * Carries the four run-control settings of a pipeline task between the configuration page and the
 * stored ControlConfigBean. toControlConfigBean copies them into a new bean, and createByBean
 * copies a bean's four settings back into a new DTO. Both map field for field, with no defaults
 * filled and no checks made.
 */
package com.fr.dp.conf.service.dto.config;

import com.fr.dp.conf.bean.ControlConfigBean;
import com.fr.dp.conf.bean.ErrorQueueConfigBean;
import com.fr.dp.conf.bean.NotifyPipelineConfig;
import com.fr.dp.conf.bean.PipelineLogConfig;
import com.fr.dp.retry.RetryConfig;

/**
 * The run controls of a pipeline task (error queue, notices, retry, log) as the configuration
 * page edits them.
 */
public class PipelineControlConfigDTO {

    private ErrorQueueConfigBean errorQueueConfig;

    private NotifyPipelineConfig notifyConfig;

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

    /**
     * Builds a fresh bean on every call; a setting left null here stays null on the bean.
     */
    public ControlConfigBean toControlConfigBean() {
        ControlConfigBean bean = new ControlConfigBean();
        bean.setErrorQueueConfig(errorQueueConfig);
        bean.setNotifyConfig(notifyConfig);
        bean.setRetry(retry);
        bean.setLogConfig(logConfig);
        return bean;
    }

    /**
     * Always returns a DTO, never null, so a caller can fill in the page without a null check.
     */
    public static PipelineControlConfigDTO createByBean(ControlConfigBean bean) {
        PipelineControlConfigDTO dto = new PipelineControlConfigDTO();
        // A missing bean gives an empty DTO with all four settings null, rather than null.
        if (bean == null) {
            return dto;
        }
        dto.setErrorQueueConfig(bean.getErrorQueueConfig());
        dto.setNotifyConfig(bean.getNotifyConfig());
        dto.setRetry(bean.getRetry());
        dto.setLogConfig(bean.getLogConfig());
        return dto;
    }
}
