/*
 * Shared base for work and job state keys that fixes their prefix to schd, so both kinds are
 * recognized by prefix before their segment counts are checked.
 */
package com.fr.dp.scheduler.distributed.common.state.key;

import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;

import org.jetbrains.annotations.NotNull;

public abstract class ScheduleStateKey implements LayeredKey {
    private static final String PREFIX = "schd";

    @NotNull
    @Override
    public String getPrefix() {
        return PREFIX;
    }

    protected static boolean keyMatch(LayeredKey key) {
        // A null key, or one with any other prefix, fails the match.
        return key != null && PREFIX.equals(key.getPrefix());
    }
}
