/*
 * Declares the JPA static metamodel for the lineage node entity; the persistence provider fills
 * the resourceId, groupId, id, graphId and resourceInfo handles at startup for type-checked
 * criteria queries, all typed as String.
 */
package com.fr.dp.lineage.domain.repositories.po;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LineageNodePO.class)
public abstract class LineageNodePO_ extends BaseEntity_ {

    public static volatile SingularAttribute<LineageNodePO, String> resourceId;

    public static volatile SingularAttribute<LineageNodePO, String> groupId;

    public static volatile SingularAttribute<LineageNodePO, String> id;

    public static volatile SingularAttribute<LineageNodePO, String> graphId;

    public static volatile SingularAttribute<LineageNodePO, String> resourceInfo;
}
