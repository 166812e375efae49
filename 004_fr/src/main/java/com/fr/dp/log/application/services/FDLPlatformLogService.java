package com.fr.dp.log.application.services;

import com.fr.dp.log.domain.LogConfigBean;

/**
 * Reads and writes the platform-wide FDL log level setting.
 */
public interface FDLPlatformLogService {
    /**
     * Get FDL platform level config
     *
     * @return
     */
    LogConfigBean getLogConfig();

    /**
     * set FDL platform level config
     *
     * @param logConfigBean
     */
    void setLogConfig(LogConfigBean logConfigBean);
}
