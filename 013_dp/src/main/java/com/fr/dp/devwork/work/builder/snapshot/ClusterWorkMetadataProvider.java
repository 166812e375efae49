/*
 * Snapshot provider for cluster mode, registered only when ClusterLoadCondition holds. Its
 * snapshot map comes from the ClusterTools bean qualified as fdlClusterToolsAdapter, through
 * getFineMap with this class's simple name as the map name.
 */
package com.fr.dp.devwork.work.builder.snapshot;

import com.fr.cbb.cluster.ClusterTools;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;

/**
 * Description:
 * <p>
 * 应该仅在集群模式下启用
 */
@Repository
@Conditional(ClusterLoadCondition.class)
public class ClusterWorkMetadataProvider extends AbstractWorkMetaDataProvider {


    @Autowired
    public ClusterWorkMetadataProvider(@Qualifier("fdlClusterToolsAdapter") ClusterTools clusterTools) {
        super(clusterTools
                .getFineMap(ClusterWorkMetadataProvider.class.getSimpleName()));
    }

}
