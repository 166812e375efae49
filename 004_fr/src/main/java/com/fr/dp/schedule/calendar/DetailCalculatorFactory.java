/*
 * Maps a frequency type code to a new calculator instance for each call: simple repetition,
 * detailed frequency or cron; unrecognised types throw IllegalArgumentException.
 */
package com.fr.dp.schedule.calendar;

import com.fr.dp.schedule.domian.entities.frequency.FrequencyType;

public class DetailCalculatorFactory {

    public static AbstractDetailCalculator getDetailCalculator(int type) {
        switch (FrequencyType.getFrequency(type)) {
            case SIMPLE_REPETITION:
                return new SimpleRepeatDetailCalculator();
            case DETAIL_FREQUENCY:
                return new DetailFrequencyCalculator();
            case CRON:
                return new CronDetailCalculator();
            default:
                throw new IllegalArgumentException(String.format("Unsupported frequency type: %s!", type));
        }
    }
}
