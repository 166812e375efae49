/*
 * Key made of a non-null prefix plus a non-null array of parts.
 */
package com.fr.dp.scheduler.distributed.spi.state;

import org.jetbrains.annotations.NotNull;

public interface LayeredKey {

    @NotNull
    public String getPrefix();

    @NotNull
    public String[] getKeys();

}
