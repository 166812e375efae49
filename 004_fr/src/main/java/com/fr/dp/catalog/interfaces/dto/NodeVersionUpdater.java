/*
 * Factory for the three ways an update can produce an entity node's version list: keep it, append
 * a newly published version, or replace it outright. Each method returns a serializable anonymous
 * updater that captures its arguments.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.catalog.config.FDLVersionLimitConfig;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public abstract class NodeVersionUpdater implements NodePropertyUpdater<List<PublishInfo>> {
    //do nothing
    public static NodeVersionUpdater doNothing(){
        return new NodeVersionUpdater(){

            private static final long serialVersionUID = 7280118236481763682L;

            @Override
            public List<PublishInfo> update(EntityNode entityNode) {
                return entityNode.getVersions();
            }
        };
    }

    public static NodeVersionUpdater publishNewVersion(String userName, String describe){
        return new NodeVersionUpdater(){
            private static final long serialVersionUID = 784765112305306267L;

            @Override
            public List<PublishInfo> update(EntityNode entityNode) {
                // Copies the node's list, or starts from an empty one when it is null, so the
                // append never changes the node's own list.
                List<PublishInfo> versions = new ArrayList<>(entityNode.getVersions() == null ? new ArrayList<>() : entityNode.getVersions());
                versions.add(new PublishInfo(entityNode.getNextPublishVersion(), userName, describe));
                //版本数超过上限时保留最新的版本
                if (versions.size() > 1) {
                    // Sorts newest first and keeps at most the configured limit; for example,
                    // versions 1, 2 and 3 plus the new version 4 with a limit of 3 give 4, 3, 2. A
                    // list with a single version skips this step.
                    versions = versions.stream().sorted((o1,o2) -> Integer.compare(o2.getVersion(), o1.getVersion()))
                            .limit(FDLVersionLimitConfig.getInstance().getVersionLimit())
                            .collect(Collectors.toList());
                }
                return versions;
            }
        };
    }

    /**
     * Ignores the node and returns the given list itself, null included.
     */
    public static NodeVersionUpdater coverVersion(List<PublishInfo> versions){
        return new NodeVersionUpdater(){
            private static final long serialVersionUID = -5978597600200442065L;

            @Override
            public List<PublishInfo> update(EntityNode entityNode) {
                return versions;
            }
        };
    }
}
