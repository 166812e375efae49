/*
 * Reads and writes the platform-wide log level held by the FDLLogLevelConfig singleton, converting
 * between it and a LogConfigBean that carries the level as a string.
 */
package com.fr.dp.log.application.services.impl;

import com.fr.config.Configuration;
import com.fr.dp.config.domain.entities.log.FDLLogLevelConfig;
import com.fr.dp.log.application.services.FDLPlatformLogService;
import com.fr.dp.log.domain.LogConfigBean;
import com.fr.third.springframework.stereotype.Service;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

@Service
public class FDLPlatformLogServiceImpl implements FDLPlatformLogService {

    @Override
    public LogConfigBean getLogConfig() {
        LogConfigBean logConfigBean = new LogConfigBean();
        logConfigBean.setLevel(FDLLogLevelConfig.getInstance().getLevel().toString());
        return logConfigBean;
    }

    @Override
    public void setLogConfig(final LogConfigBean logConfigBean) {
        // The write goes through Configurations.update with a Worker: run copies the bean's level
        // into the singleton, and targets names FDLLogLevelConfig as the one configuration class
        // the update covers.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                FDLLogLevelConfig.getInstance().setLevel(logConfigBean.getLevel());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{FDLLogLevelConfig.class};
            }
        });
    }
}
