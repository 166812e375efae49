/*
 * Resolves the name a dataset read node uses at run time. It dispatches on the dataset type and
 * registers the dataset with the matching container, or passes the name through unchanged for
 * other types.
 */
package com.fr.dp.node.domain.entities;

import com.fr.base.TableData;
import com.fr.dp.datasource.container.PublicDatasetContainer;
import com.fr.dp.datasource.util.ServerDatasetContainer;
import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;
import com.fr.file.TableDataConfig;

import java.util.List;

public class DataSetReadNodeHelper {
    public static String readDatasetName(List<DPParam> params, String dsType, String datasetName) {
        if (DatasetType.get(dsType) == DatasetType.SERVER_DATASET) {
            // The name is rendered with the parameters before it is looked up in the configured
            // table data.
            TableData tableData = TableDataConfig.getInstance().getTableData(ParamRenderUtil.renderParam(datasetName, params));
            if (tableData != null) {
                // The container registers the found table data with the parameters, and its
                // returned name replaces the configured one.
                return ServerDatasetContainer.INSTANCE.addTableData(tableData, params);
            }
            // If nothing was found, the unrendered name is kept only if the container already
            // holds it; otherwise the result is null.
            return ServerDatasetContainer.INSTANCE.getTableData(datasetName) != null ? datasetName : null;
        } else if (DatasetType.get(dsType) == DatasetType.PUBLIC_BI_DATASET || DatasetType.get(dsType) == DatasetType.REMOTE_PUBLIC_BI_DATASET) {
            ParamRenderUtil.renderParam(datasetName, params);
            // The public dataset container's result becomes the name, whether the dataset is local
            // or remote.
            return PublicDatasetContainer.INSTANCE.addPublicDataEntity(datasetName, params);
        } else {
            // Unknown or null types return the name unchanged, because looking up null in the map
            // gives null.
            return datasetName;
        }
    }
}
