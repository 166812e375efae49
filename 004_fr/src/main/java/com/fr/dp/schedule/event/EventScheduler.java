/*
 * Contract for a runnable event scheduler that can be started and stopped.
 */
package com.fr.dp.schedule.event;

public interface EventScheduler extends Runnable{

    void start();

    void stop();
}
