/*
 * Declares the JPA static metamodel for the SQL entity, adding only sqlText beyond the attributes
 * inherited from BaseEntity_.
 */
package com.fr.dp.lineage.domain.repositories.po;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LineageSqlPO.class)
public abstract class LineageSqlPO_ extends BaseEntity_ {

    public static volatile SingularAttribute<LineageSqlPO, String> sqlText;
}
