/*
 * Common base type for the data-service catalog node services, adding no members.
 */
package com.fr.dp.service.catalog.application.service;

import com.fr.dp.catalog.application.services.AbstractCatalogNodeService;

public abstract class AbstractDataServiceCatalogNodeService extends AbstractCatalogNodeService {
}
