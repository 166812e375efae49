/*
 * Checks a job configuration before it runs, in a fixed order. The checks are: the configuration
 * must be present, jobid must be positive, and mode must be standalone with a channel count of at
 * most 3. The first failure throws, so later checks are not reached.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.util.JobConfiguration;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.Validate;

public class JobConfigurationValidate {
    public static void doValidate(JobConfiguration jobConf) {
        // A null configuration fails here with IllegalArgumentException, before any getter is
        // called on it.
        Validate.isTrue(null != jobConf, "");
        jobidValidate(jobConf);
        settingValidate(jobConf);
        readerValidate(jobConf);
        transfromValidate(jobConf);
        writerValidate(jobConf);
    }

    private static void jobidValidate(JobConfiguration jobConf) {
        // A missing jobid reads as 0, so a missing id and a non-positive id both fail with
        // CONFIG_ERROR.
        Integer jobid = jobConf.getInt("jobid", 0);
        if (jobid <= 0) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONFIG_ERROR,
                    String.format("jobid[%d] is [null] or [<0].", jobid));
        }
    }

    /**
     * Passes only when mode is "standalone", ignoring case, and the channel count is at most 3.
     */
    private static void settingValidate(JobConfiguration jobConf) {
        boolean valid = StringUtils.equalsIgnoreCase(jobConf.getString("mode"), "standalone")
                && jobConf.getInt("job.setting.speed.channel") <= 3;
        if (!valid) {
            throw FineDPException.asException(DataIntegrationErrorCode.CONFIG_ERROR,
                    String.format("mode is not standalone，or single channel more than 3[%d].", jobConf.getInt("job.setting.speed.channel")));
        }
    }

    private static void readerValidate(JobConfiguration jobConf) {
    }

    private static void transfromValidate(JobConfiguration jobConf) {
    }

    private static void writerValidate(JobConfiguration jobConf) {
    }
}
