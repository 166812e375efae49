package com.fr.esd.core.engine.schedule.emergency.impl;

import com.fr.esd.core.engine.config.SchedulerConfigProvider;
import com.fr.esd.core.engine.schedule.Behaviour;
import com.fr.esd.core.engine.schedule.CacheStrategyScheduler;
import com.fr.esd.core.engine.schedule.SchedulerMeter;
import com.fr.esd.core.engine.schedule.emergency.EmergencyDiagnosis;
import com.fr.esd.core.engine.schedule.emergency.EmergencyPrescribe;
import com.fr.log.FineLoggerFactory;

/**
 * Finds update tasks piling up: more are made per minute than the configured rate of those
 * finished, or they start later on average than tolerated. Once that has lasted longer than the
 * tolerance, all pending tasks are abandoned.
 */
public class ScheduleTasksChokedDiagnosis implements EmergencyDiagnosis {

    private final SchedulerConfigProvider config;

    /**
     * When the choked state was first seen, negative while not choked.
     */
    private volatile long chokedSince = -1L;

    public ScheduleTasksChokedDiagnosis(SchedulerConfigProvider config) {
        this.config = config;
    }

    @Override
    public EmergencyPrescribe diagnose(final CacheStrategyScheduler<?, ?, ?> scheduler) {
        SchedulerMeter meter = scheduler.getMeter();
        long created = meter.getCreationTPM(Behaviour.UPDATING);
        long completed = meter.getCompletionTPM(Behaviour.UPDATING);
        boolean tooMany = created > Math.max(completed, 1L) * config.getHarshTPMTaskCountRate();
        boolean tooLate = meter.getAverageDelay(Behaviour.UPDATING) > config.getTaskAverageDelayToleranceMillis();
        if (!tooMany && !tooLate) {
            chokedSince = -1L;
            return EmergencyPrescribe.safe();
        }
        long now = System.currentTimeMillis();
        if (chokedSince < 0L) {
            chokedSince = now;
        }
        if (now - chokedSince <= config.getHarshDurationToleranceMillis()) {
            return new EmergencyPrescribe(EmergencyPrescribe.Level.WARNING, null);
        }
        chokedSince = -1L;
        return new EmergencyPrescribe(EmergencyPrescribe.Level.DANGER, () -> {
            FineLoggerFactory.getLogger().warn("[ESD]Update tasks are choked ({} made, {} done per minute), abandon all pending tasks.", created, completed);
            scheduler.abandonAll();
        });
    }
}
