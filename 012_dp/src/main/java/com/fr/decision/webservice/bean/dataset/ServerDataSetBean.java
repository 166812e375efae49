/*
 * Carries a server data set's name and the class name of its table data, as ServerDataSetService
 * builds it; the no-argument constructor and setters allow filling it field by field.
 */
package com.fr.decision.webservice.bean.dataset;

/**
 * 一个服务器数据集: 名称与数据集类
 */
public class ServerDataSetBean {

    private String datasetName;
    private String datasetType;

    public ServerDataSetBean() {
    }

    public ServerDataSetBean(String datasetName, String datasetType) {
        this.datasetName = datasetName;
        this.datasetType = datasetType;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public String getDatasetType() {
        return datasetType;
    }

    public void setDatasetType(String datasetType) {
        this.datasetType = datasetType;
    }
}
