/*
 * Picks the relation store for a type: in cluster mode a shared-cache store, otherwise an
 * in-memory one.
 */
package com.fr.dp.consanguinity.domain.relationship;

import com.fr.dp.util.DeployUtil;

/**
 * @description : 血缘关系工厂类
 **/
public class ConsanguinityRelationshipFactory {

    private static final String CONSANGUINITY_NAMESPACE = "DATA_DEV_CONSANGUINITY_%s";
    private static final String LOCK_NAMESPACE = "DATA_DEV_CONSANGUINITY_LOCK_%s";
    private static final String VERSION_NAMESPACE = "DATA_DEV_CONSANGUINITY_VERSION_%s";


    /**
     * The type fills each template, so "DEVELOPMENT_INVOKE" yields cache
     * "DATA_DEV_CONSANGUINITY_DEVELOPMENT_INVOKE", lock
     * "DATA_DEV_CONSANGUINITY_LOCK_DEVELOPMENT_INVOKE" and version
     * "DATA_DEV_CONSANGUINITY_VERSION_DEVELOPMENT_INVOKE", keeping each type's data apart.
     */
    public static ConsanguinityRelationship productConsanguinityRelationship(String type, RelationshipBuilder relationshipBuilder) {
        if (DeployUtil.isClusterMode()) {
            return new ClusterConsanguinityRelationship(String.format(LOCK_NAMESPACE, type), String.format(CONSANGUINITY_NAMESPACE, type),
                    String.format(VERSION_NAMESPACE, type), relationshipBuilder);
        }
        return new DefaultConsanguinityRelationship(relationshipBuilder);
    }
}
