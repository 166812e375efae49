/*
 * Collects task-capacity information from every injected CatalogNodeService implementation into
 * one list, leaving out implementations that return null; Spring's autowiring fills the list of
 * implementations.
 */
package com.fr.dp.catalog.application.services.imp;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.application.services.IntegrationCatalogService;
import com.fr.dp.catalog.interfaces.dto.TaskCapacityInfoBean;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Service
public class IntegrationCatalogServiceImpl implements IntegrationCatalogService {

    @Autowired
    List<CatalogNodeService> catalogNodeServiceList;

    @Override
    public List<TaskCapacityInfoBean> getTaskCapacityInfo() {
        // Results keep the order of the injected list, and an empty service list yields an empty
        // result.
        return catalogNodeServiceList.stream().map(CatalogNodeService::getTaskCapacityInfo)
            .filter(Objects::nonNull).collect(Collectors.toList());
    }
}
