/*
 * Static JPA metamodel for GlobalParamEntity that gives typed attribute handles for criteria
 * queries, on top of the attributes inherited from the base entity metamodel.
 */
package com.fr.dp.devwork.work.param.domain.entities;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(GlobalParamEntity.class)
public abstract class GlobalParamEntity_ extends BaseEntity_ {
    /**
     * These static fields are filled by the persistence provider when the metamodel is
     * initialized, so query code must run after that.
     */
    public static volatile SingularAttribute<GlobalParamEntity, String> paramType;
    public static volatile SingularAttribute<GlobalParamEntity, String> creator;
    public static volatile SingularAttribute<GlobalParamEntity, String> updateDetail;
    public static volatile SingularAttribute<GlobalParamEntity, String> datatype;
    public static volatile SingularAttribute<GlobalParamEntity, String> createTime;
    public static volatile SingularAttribute<GlobalParamEntity, String> name;
    public static volatile SingularAttribute<GlobalParamEntity, String> value;
    public static volatile SingularAttribute<GlobalParamEntity, String> config;
}
