/*
 * Domain-facing contract for loading, saving and deleting a data service app by its app id.
 */
package com.fr.dp.service.app.domain.repository;

import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;

public interface DataServiceAppRepository {

    DataServiceAppEntity get(String appId);

    void save(DataServiceAppEntity appEntity);

    void delete(String appId);

}
