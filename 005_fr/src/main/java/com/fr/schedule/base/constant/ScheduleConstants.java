package com.fr.schedule.base.constant;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Constants of the schedule module.
 */
public final class ScheduleConstants {

    /**
     * Source of the random parts of generated file names.
     */
    public static final Random RANDOM = new SecureRandom();

    private ScheduleConstants() {
    }
}
