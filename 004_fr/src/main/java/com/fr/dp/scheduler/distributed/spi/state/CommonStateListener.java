/*
 * Callback for pushes onto shared lists; the default body does nothing.
 */
package com.fr.dp.scheduler.distributed.spi.state;

public interface CommonStateListener {

    default void onListPush(LayeredKey key, String value){}

}
