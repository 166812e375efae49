/*
 * Supplies worker statistics as a map from string keys to string values.
 */
package com.fr.dp.scheduler.distributed.spi.health;

import java.util.Map;

public interface WorkerStatisticProvider {

    Map<String, String> provideStatisticInfo();

}
