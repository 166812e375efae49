/*
 * Builds the data development properties on every call from the feature configuration, so no state
 * is kept between calls.
 */
package com.fr.dp.devwork.properties.application.services.impl;

import com.fr.dp.config.domain.entities.DPFeaturesConfig;
import com.fr.dp.devwork.properties.application.services.DataDevPropertiesService;
import com.fr.dp.devwork.properties.domain.entities.FeaturesEntity;
import com.fr.dp.devwork.properties.interfaces.dto.DataDevPropertiesDTO;
import com.fr.third.springframework.stereotype.Service;

@Service
public class DataDevPropertiesServiceImpl implements DataDevPropertiesService {

    @Override
    public DataDevPropertiesDTO getProperties() {
        // A fresh entity per call means a configuration change shows up on the next request; only
        // the schedule strategy flag is filled in.
        FeaturesEntity featuresEntity = new FeaturesEntity();
        featuresEntity.setScheduleStrategy(
                DPFeaturesConfig.getInstance().isScheduleStrategyEnable());
        return new DataDevPropertiesDTO(featuresEntity);
    }
}
