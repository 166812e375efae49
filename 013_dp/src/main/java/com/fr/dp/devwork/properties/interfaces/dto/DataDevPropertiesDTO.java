/*
 * Response body that wraps the feature switches under a features property; the empty constructor
 * leaves features null until it is set.
 */
package com.fr.dp.devwork.properties.interfaces.dto;

import com.fr.dp.devwork.properties.domain.entities.FeaturesEntity;

public class DataDevPropertiesDTO {

    /**
     * 数据开发相关的功能开关
     */
    private FeaturesEntity features;

    public DataDevPropertiesDTO() {
    }

    public DataDevPropertiesDTO(FeaturesEntity features) {
        this.features = features;
    }

    public FeaturesEntity getFeatures() {
        return features;
    }

    public void setFeatures(FeaturesEntity features) {
        this.features = features;
    }
}
