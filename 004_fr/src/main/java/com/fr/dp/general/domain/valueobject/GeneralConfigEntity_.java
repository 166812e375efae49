/*
 * JPA-style static metamodel for GeneralConfigEntity that exposes typed handles to its persisted
 * attributes, both its own and those inherited from BaseEntity_, for criteria queries. The
 * persistence provider fills these static volatile fields when it starts up.
 */
package com.fr.dp.general.domain.valueobject;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(GeneralConfigEntity.class)
public abstract class GeneralConfigEntity_ extends BaseEntity_ {

    public static volatile SingularAttribute<GeneralConfigEntity, Long> createTime;
    public static volatile SingularAttribute<GeneralConfigEntity, Long> updateTime;
    public static volatile SingularAttribute<GeneralConfigEntity, String> id;
    public static volatile SingularAttribute<GeneralConfigEntity, GeneralConfigType> type;
    public static volatile SingularAttribute<GeneralConfigEntity, String> config;

}
