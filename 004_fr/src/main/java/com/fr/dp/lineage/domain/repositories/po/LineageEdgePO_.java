/*
 * Declares the JPA static metamodel for the lineage edge entity; the persistence provider fills
 * these attribute handles at startup so criteria queries can name sourceId, targetId, id and
 * graphId with type checking.
 */
package com.fr.dp.lineage.domain.repositories.po;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LineageEdgePO.class)
public abstract class LineageEdgePO_ extends BaseEntity_ {

    public static volatile SingularAttribute<LineageEdgePO, String> sourceId;

    public static volatile SingularAttribute<LineageEdgePO, String> targetId;

    public static volatile SingularAttribute<LineageEdgePO, String> id;

    public static volatile SingularAttribute<LineageEdgePO, String> graphId;
}
