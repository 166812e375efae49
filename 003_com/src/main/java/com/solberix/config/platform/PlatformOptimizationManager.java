/*
 * Singleton that caches the first day of the week read from a replaceable provider. The provider
 * defaults to an in-memory one starting at SUNDAY. Every setter drops the cached value, so the
 * next read goes back to the current provider.
 */
package com.solberix.config.platform;

import com.fr.config.DayOfWeek;

public enum  PlatformOptimizationManager {
    INSTANCE;

    private PlatformOptimizationProvider provider = new DefaultProvider();

    private DayOfWeek firstDayOfWeek;

    public DayOfWeek getFirstDayOfWeek(){
        // The value is read lazily and kept until a setter clears it.
        if (this.firstDayOfWeek == null) {
            this.firstDayOfWeek = provider.getFirstDayOfWeek();
        }

        return this.firstDayOfWeek;
    }

    public void setFirstDayOfWeek(DayOfWeek firstDayOfWeek) {
        this.provider.setFirstDayOfWeek(firstDayOfWeek);
        // Clearing the cache makes the next get re-read the value through the provider instead of
        // trusting the stored copy.
        this.firstDayOfWeek = null;
    }

    public void setProvider(PlatformOptimizationProvider provider){
        this.provider = provider;
        this.firstDayOfWeek = null;
    }

    public void resetFirstDayOfWeek(){
        // Installs a fresh in-memory provider, which brings the value back to SUNDAY.
        setProvider(new DefaultProvider());
    }

    private class DefaultProvider implements PlatformOptimizationProvider{

        private DayOfWeek first = DayOfWeek.SUNDAY;

        @Override
        public DayOfWeek getFirstDayOfWeek() {
            return first;
        }

        @Override
        public void setFirstDayOfWeek(DayOfWeek firstDayOfWeek) {
            this.first = firstDayOfWeek;
        }
    }
}
