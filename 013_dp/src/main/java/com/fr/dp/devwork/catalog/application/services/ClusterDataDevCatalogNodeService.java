/*
 * Registers the catalog node service under the bean name dataDevCatalogNodeService when
 * ClusterLoadCondition matches, reusing all behaviour of DataDevCatalogNodeService unchanged.
 */
package com.fr.dp.devwork.catalog.application.services;

import com.fr.dp.devwork.catalog.domain.repositories.DataDevCatalogNodeRepository;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Service;

@Service("dataDevCatalogNodeService")
@Conditional(ClusterLoadCondition.class)
public class ClusterDataDevCatalogNodeService extends DataDevCatalogNodeService {

    /**
     * Hands the repository bean named dataDevCatalogNodeRepository straight to the parent
     * constructor, which loads the root package during construction.
     */
    public ClusterDataDevCatalogNodeService(@Qualifier("dataDevCatalogNodeRepository") DataDevCatalogNodeRepository nodeRepository) {
        super(nodeRepository);
    }
}
