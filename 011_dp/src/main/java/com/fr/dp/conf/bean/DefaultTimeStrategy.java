/*
 * Default incremental sync start point; getType returns "DEFAULT", the same name registered for
 * this class on IncrementalSyncPointStrategy.
 */
package com.fr.dp.conf.bean;

public class DefaultTimeStrategy implements IncrementalSyncPointStrategy {

    @Override
    public String getType() {
        return StartPointType.DEFAULT.name();
    }
}
