/*
 * Contract for reading and updating recycle bin capacities, both as a map and per resource kind.
 */
package com.fr.dp.recyclebin.service;

import java.util.Map;

public interface RecycleBinConfService {
    Map<String, Integer> getCapacity();

    void setCapacity(Map<String, Integer> capacity);

    int getDataDevCapacity();

    int getDataServiceApiCapacity();

    int getDataServiceAppCapacity();

    int getPipelineCapacity();
}
