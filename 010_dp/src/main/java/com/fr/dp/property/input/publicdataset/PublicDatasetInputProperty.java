/*
 * Input setting that points a data service at a named public dataset of visual analysis, together
 * with the connection name to use. It only stores the two names and reports the PublicDatasetInput
 * type.
 */
package com.fr.dp.property.input.publicdataset;

import com.fr.dp.property.PropertyTypes;
import com.fr.dp.property.input.InputProperty;

/**
 * @Description: 可视化分析公共数据集输入属性
 **/
public class PublicDatasetInputProperty extends InputProperty {

    private final String datasetName;
    private final String connectionName;

    public PublicDatasetInputProperty(String datasetName, String connectionName) {
        this.datasetName = datasetName;
        this.connectionName = connectionName;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public String getConnectionName() {
        return connectionName;
    }

    @Override
    public String getType() {
        return PropertyTypes.PublicDatasetInput.getName();
    }
}
