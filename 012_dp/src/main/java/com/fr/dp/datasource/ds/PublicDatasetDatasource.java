/*
 * Registers a datasource under the key publicdataset, with its step setup taken from the public
 * dataset base class. It reports the display key below as its type name and dataset as its
 * category.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;

@DPBean
@DPScope("prototype")
@Datasource
public class PublicDatasetDatasource extends AbstractPublicDatasetDatasource {

    /**
     * Plugin构造函数
     *
     * @param stepClasses step定义
     * @param stepTypes   step类型
     */
    public PublicDatasetDatasource(String[] stepClasses, PluginType[] stepTypes) {
        super("publicdataset", stepClasses, stepTypes);
    }

    public String dsTypeName() {
        return "FDL_Webui_Datalink_Local_Public_Dataset";
    }

    public String dsCategory() {
        return "dataset";
    }
}
