/*
 * Static JPA metamodel for FineDPPipelinePersistEntity. The provider fills each SingularAttribute
 * so criteria queries can name the entity's attributes type-safely. Attribute names follow the
 * Java field names, for example vClass rather than the column value_class, and id comes from
 * BaseEntity_.
 */
package com.fr.dp.config.domain.entities.persist;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FineDPPipelinePersistEntity.class)
public abstract class FineDPPipelinePersistEntity_ extends BaseEntity_ {


    public static volatile SingularAttribute<FineDPPipelinePersistEntity, Long> createTime;
    public static volatile SingularAttribute<FineDPPipelinePersistEntity, String> namespace;
    public static volatile SingularAttribute<FineDPPipelinePersistEntity, Long> updateTime;
    public static volatile SingularAttribute<FineDPPipelinePersistEntity, String> vClass;
    public static volatile SingularAttribute<FineDPPipelinePersistEntity, String> value;
    public static volatile SingularAttribute<FineDPPipelinePersistEntity, String> key;
}
