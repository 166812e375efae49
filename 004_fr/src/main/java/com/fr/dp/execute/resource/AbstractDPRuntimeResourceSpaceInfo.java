/*
 * Base for space info holding the space name, which must pass StringUtils.isNotEmpty, otherwise
 * Guava's checkArgument throws IllegalArgumentException at construction.
 */
package com.fr.dp.execute.resource;

import com.fr.dp.util.StringUtils;
import com.fr.third.guava.base.Preconditions;

public abstract class AbstractDPRuntimeResourceSpaceInfo implements DPRuntimeResourceSpaceInfo {
    private final String spaceName;

    protected AbstractDPRuntimeResourceSpaceInfo(String spaceName) {
        Preconditions.checkArgument(StringUtils.isNotEmpty(spaceName));
        this.spaceName = spaceName;
    }

    @Override
    public String getSpaceName() {
        return this.spaceName;
    }
}
