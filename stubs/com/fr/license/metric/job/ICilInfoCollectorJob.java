/*
 * Stand-in for com.fr.license.metric.job.ICilInfoCollectorJob, the vendor's scheduled job that sends the
 * collected licence-use report to the vendor's endpoint (not rebuilt: no vendor endpoint is reached).
 * The daily run sends nothing.
 */
package com.fr.license.metric.job;

import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobExecutionContext;

public class ICilInfoCollectorJob implements Job {

    @Override
    public void execute(JobExecutionContext context) {
        // nothing is sent
    }
}
