/*
 * Builds a new Quartz JobDetail on each call from the stored name, job class and group. It also
 * puts a shortened copy of the name into the job data map under "id".
 */
package com.fr.dp.schedule.domian.builder;

import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.impl.JobDetailImpl;

public class QuartzJobBuilder {

    private final String  jobName;
    private final Class<? extends Job> jobClass;
    private final String  group;

    public QuartzJobBuilder(String jobName, Class<? extends Job> jobClass, String group) {
        this.jobName = jobName;
        this.jobClass = jobClass;
        this.group = group;
    }

    public JobDetail build() {
        JobDetailImpl jobDetail = new JobDetailImpl();
        jobDetail.setJobClass(jobClass);
        jobDetail.setName(jobName);
        jobDetail.setGroup(group);
        // Stores at most the first 36 characters of the name, and a shorter name goes in whole; a
        // null name throws here.
        jobDetail.getJobDataMap().put("id", jobName.substring(0, Math.min(jobName.length(), 36)));
        return jobDetail;
    }
}
