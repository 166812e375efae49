/*
 * Provider that keeps the first day of the week in the server preference configuration. Each call
 * goes straight to ServerPreferenceConfig, so this class holds no state of its own.
 */
package com.solberix.config.platform;

import com.fr.config.DayOfWeek;
import com.fr.config.ServerPreferenceConfig;

public class PlatformOptimizationProviderImp implements PlatformOptimizationProvider {

    public PlatformOptimizationProviderImp() {
    }

    @Override
    public DayOfWeek getFirstDayOfWeek() {
        return ServerPreferenceConfig.getInstance().getFirstDayOfWeek();
    }

    @Override
    public void setFirstDayOfWeek(DayOfWeek firstDayOfWeek) {
        ServerPreferenceConfig.getInstance().setFirstDayOfWeek(firstDayOfWeek);
    }

}
