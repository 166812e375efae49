/*
 * Runs a background daemon thread that, once started, drains the event queue every second and
 * passes each polled TriggerEvent to the trigger service. start launches the thread and stop
 * interrupts it, with an atomic flag recording whether a run is active.
 */
package com.fr.dp.schedule.event;

import com.fr.dp.log.DPLogger;
import com.fr.dp.schedule.event.cache.queue.EventScheduleQueue;
import com.fr.dp.schedule.event.cache.queue.TriggerEvent;
import com.fr.dp.schedule.event.interfaces.service.EventScheduleTriggerService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@Service
public class EventSchedulerImpl implements EventScheduler {

    @Autowired
    private EventScheduleQueue queue;

    @Autowired
    private EventScheduleTriggerService eventScheduleTriggerService;

    /**
     * Created in the constructor, and replaced with a new thread when start is called after a previous run.
     */
    private Thread eventScheduleThread;

    /**
     * Guards start and stop, so a second start while running, or a stop while idle, does nothing.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    public EventSchedulerImpl() {
        eventScheduleThread = new Thread(this, String.format("Event-Schedule-Thread-%s", Integer.toHexString(this.hashCode())));
        eventScheduleThread.setDaemon(true);
    }

    @Override
    public void start() {
        if (!running.get()) {
            // A Java thread can be started only once, so after a previous run a fresh thread with
            // the same name is built.
            if (eventScheduleThread.getState() != Thread.State.NEW) {
                eventScheduleThread = new Thread(this, String.format("Event-Schedule-Thread-%s", Integer.toHexString(this.hashCode())));
                eventScheduleThread.setDaemon(true);
            }
            eventScheduleThread.start();
            running.set(true);
        }
    }

    @Override
    public void run() {
        while (true) {
            // Thread.interrupted clears the flag as it checks it, ending the loop when stop
            // interrupted the thread outside the sleep.
            if (Thread.interrupted()) {
                DPLogger.getLogger().info("interrupt");
                return;
            }
            try {
                try {
                    TriggerEvent event;
                    while ((event = queue.poll()) != null) {
                        eventScheduleTriggerService.tryTriggerTask(event);
                    }
                } catch (Throwable e) {
                    DPLogger.getLogger().error(e.getMessage(), e);
                }
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                DPLogger.getLogger().info(e.getMessage(), e);
                break;
            }
        }
    }

    @Override
    public void stop() {
        if (running.get()) {
            eventScheduleThread.interrupt();
            running.set(false);
        }
    }
}
