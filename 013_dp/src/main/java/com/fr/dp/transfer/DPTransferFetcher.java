/*
 * Lists the data-development catalog nodes a user can migrate, turning each node into a
 * DataDevTransferBean that carries only the node id. The base fetcher reads that id back through
 * extractResourceId. The fetcher reports the ETL management authority type and marks itself as not
 * super.
 */
package com.fr.dp.transfer;

import com.fr.decision.webservice.bean.data.transfer.fetcher.impl.BaseTransferFetcher;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.constants.DPAuthorityType;
import com.fr.dp.context.DPServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class DPTransferFetcher extends BaseTransferFetcher<DataDevTransferBean> {

    /**
     * Looked up once, by service name and type, when the class loads, and shared by every
     * instance.
     */
    private static final CatalogNodeService catalogService = DPServiceFactory.getService("dataDevCatalogNodeService", CatalogNodeService.class);

    @Override
    protected String extractResourceId(DataDevTransferBean bean) {
        return bean.getFileId();
    }

    @Override
    public List<DataDevTransferBean> fetch(String currentUserId) throws Exception {
        List<DataDevTransferBean> transferBeans = new ArrayList<DataDevTransferBean>();
        // Node children and package children are merged into one list. addAll changes the list
        // returned by getNodeChildren, so that list must be modifiable and not null.
        List<INode> nodeChildren = catalogService.getNodeChildren(currentUserId, new NodeFindDTO());
        nodeChildren.addAll(catalogService.getNodePackageChildren(currentUserId, new NodeFindDTO()));
        // No deduplication takes place, so an id found by both queries yields two beans.
        if (CollectionUtils.isNotEmpty(nodeChildren)) {
            for (INode nodeChild : nodeChildren) {
                DataDevTransferBean transferBean = new DataDevTransferBean();
                transferBean.setFileId(nodeChild.getId());
                transferBeans.add(transferBean);
            }
        }
        return transferBeans;
    }

    @Override
    public int getEntityType() {
        return DPAuthorityType.ETL_MANAGEMENT.getAuthType();
    }


    @Override
    public boolean isSuper() {
        return false;
    }
}
