/*
 * Resolves a work's effective log threshold. A cached entry is used only if it exists and is
 * marked custom; otherwise the global level from FDLLogLevelConfig applies. The one-argument form
 * looks up the plain workId key only, while the two-argument form follows WorkLogLevelCache's
 * development-key rule.
 */
package com.fr.dp.log;

import com.fr.dp.config.domain.entities.log.FDLLogLevelConfig;
import com.fr.dp.log.domain.WorkLogConfigBean;
import com.fr.dp.monitor.log.message.LogLevel;

public class WorkLogLevelUtils {

    public static LogLevel getWorkLogLevel(String workId){
        WorkLogConfigBean workLogLevel = WorkLogLevelCache.getInstance().getWorkLogLevel(workId);
        if (workLogLevel != null && workLogLevel.isCustomLogLevel()) {
            return LogLevel.getLogLevel(workLogLevel.getLogLevel());
        }
        return FDLLogLevelConfig.getInstance().getLevel();
    }

    public static LogLevel getWorkLogLevel(String workId, String version) {
        WorkLogConfigBean workLogLevel = WorkLogLevelCache.getInstance().getWorkLogLevel(workId, version);
        if (workLogLevel != null && workLogLevel.isCustomLogLevel()) {
            return LogLevel.getLogLevel(workLogLevel.getLogLevel());
        }
        return FDLLogLevelConfig.getInstance().getLevel();
    }


}
