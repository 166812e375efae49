/*
 * Declares a single query returning task capacity info as a list of beans, unlike
 * CatalogNodeService, whose getTaskCapacityInfo returns one bean.
 */
package com.fr.dp.catalog.application.services;

import com.fr.dp.catalog.interfaces.dto.TaskCapacityInfoBean;

import java.util.List;

public interface IntegrationCatalogService {

    List<TaskCapacityInfoBean> getTaskCapacityInfo();
}
