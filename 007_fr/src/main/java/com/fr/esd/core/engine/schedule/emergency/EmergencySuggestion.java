package com.fr.esd.core.engine.schedule.emergency;

/**
 * What to do about an emergency.
 */
public interface EmergencySuggestion {

    void operation() throws Exception;
}
