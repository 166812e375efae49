/*
 * Lists the server dataset types, and the dataset names of one type that a given user may see. It
 * does this by combining the serverdataset datasource with the names that ServerDataSetService
 * returns for that user.
 */
package com.fr.dp.node.application.services.impl;

import com.fr.decision.webservice.v10.datasource.dataset.ServerDataSetService;
import com.fr.dp.datasource.ds.ServerDatasetDatasource;
import com.fr.dp.datasource.ds.ServerDatasetType;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.node.application.services.DatasetNodeService;
import com.fr.third.springframework.stereotype.Service;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @Description 数据集服务
 */
@Service
public class DatasetNodeServiceImpl implements DatasetNodeService {

    @Override
    public Map<String, String> getServerDatasetTypes() {
        // The LinkedHashMap keeps the enum declaration order and maps each constant name to its
        // localised label.
        Map<String, String> datasetTypes = new LinkedHashMap<>();
        Arrays.stream(ServerDatasetType.values()).forEach(type -> datasetTypes.put(type.name(), type.getI18nString()));
        return datasetTypes;
    }

    @Override
    public List<String> getServerDatasetByType(String datasetType, String username) throws Exception {
        ServerDatasetDatasource datasource = (ServerDatasetDatasource) DatasourceService.INSTANCE.getDatasourceByDsType("serverdataset");
        Set<String> authedNames = ServerDataSetService.getInstance().getServerDataSetNames(username);
        // Keeps the datasource's order and drops any name that is missing from the user's set.
        return datasource.getDatasetNameByType(datasetType).stream().filter(authedNames::contains).collect(Collectors.toList());
    }
}
