package com.fr.esd.core.engine.schedule.emergency;

import com.fr.esd.core.engine.schedule.CacheStrategyScheduler;

/**
 * Looks at a scheduler for a state it cannot get out of alone.
 */
public interface EmergencyDiagnosis {

    EmergencyPrescribe diagnose(CacheStrategyScheduler<?, ?, ?> scheduler);
}
