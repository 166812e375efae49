/*
 * Source and store for the first day of the week.
 */
package com.solberix.config.platform;

import com.fr.config.DayOfWeek;

public interface PlatformOptimizationProvider {

    public DayOfWeek getFirstDayOfWeek();

    public void setFirstDayOfWeek(DayOfWeek firstDayOfWeek);
}
