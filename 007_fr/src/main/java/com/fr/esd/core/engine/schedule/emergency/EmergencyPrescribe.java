package com.fr.esd.core.engine.schedule.emergency;

/**
 * The finding of a diagnosis: how bad things are, and what to do.
 */
public class EmergencyPrescribe {

    public enum Level {
        SAFE,
        WARNING,
        DANGER,
        DEADLY
    }

    private static final EmergencySuggestion NOTHING = () -> {
    };

    private final Level level;

    private final EmergencySuggestion suggestion;

    public EmergencyPrescribe(Level level, EmergencySuggestion suggestion) {
        this.level = level;
        this.suggestion = suggestion == null ? NOTHING : suggestion;
    }

    /**
     * @return a finding that all is well
     */
    public static EmergencyPrescribe safe() {
        return new EmergencyPrescribe(Level.SAFE, null);
    }

    public Level getLevel() {
        return level;
    }

    public EmergencySuggestion getSuggestion() {
        return suggestion;
    }
}
