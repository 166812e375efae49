/*
 * Reads and writes recycle bin capacities through the RecycleBinCapacityConfig singleton and keeps
 * no state of its own, so each call sees the current configuration. The @Service annotation
 * registers it with the bundled Spring container, which makes it a candidate for the autowired
 * capacity service in AbstractRecycleBinService.
 */
package com.fr.dp.recyclebin.service;

import com.fr.dp.recyclebin.conf.RecycleBinCapacityConfig;
import com.fr.third.springframework.stereotype.Service;

import java.util.Map;

@Service
public class DefaultRecycleBinConfService implements RecycleBinConfService {

    @Override
    public Map<String, Integer> getCapacity() {
        return RecycleBinCapacityConfig.getInstance().getRecycleBinCapacity();
    }

    @Override
    public void setCapacity(Map<String, Integer> capacity) {
        RecycleBinCapacityConfig.getInstance().setRecycleBinCapacity(capacity);
    }

    @Override
    public int getDataDevCapacity() {
        return RecycleBinCapacityConfig.getInstance().getDataDevRecycleBinCapacity();
    }

    @Override
    public int getDataServiceApiCapacity() {
        return RecycleBinCapacityConfig.getInstance().getDataServiceApiRecycleBinCapacity();
    }

    @Override
    public int getDataServiceAppCapacity() {
        return RecycleBinCapacityConfig.getInstance().getDataServiceAppRecycleBinCapacity();
    }

    @Override
    public int getPipelineCapacity() {
        return RecycleBinCapacityConfig.getInstance().getPipelineRecycleBinCapacity();
    }
}
