package com.fr.third.v2.org.quartz.impl;

/**
 * Supplies the name of the scheduler to use for the current thread, and takes it back.
 */
public interface SchedulerNameProvider {

    String getSchedulerName();

    void setSchedulerName(String schedulerName);
}
