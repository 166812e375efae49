/*
 * Static JPA metamodel for DirtyDataEntityDeprecated: the persistence provider fills these static
 * attributes so criteria queries can name the entity's fields with their types. Each name must
 * match an entity field, so sourceTableId stands for the task_table_id column.
 */
package com.fr.dp.upgrade.deprecate.v24;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DirtyDataEntityDeprecated.class)
public abstract class DirtyDataEntityDeprecated_ extends BaseEntity_ {
    /**
     * Typed Long rather than long, since metamodel attributes use the boxed type of primitive
     * fields.
     */
    public static volatile SingularAttribute<DirtyDataEntityDeprecated, Long> offset;
    public static volatile SingularAttribute<DirtyDataEntityDeprecated, DirtyDataErrorType> errorType;
    public static volatile SingularAttribute<DirtyDataEntityDeprecated, String> topic;
    public static volatile SingularAttribute<DirtyDataEntityDeprecated, String> sourceTableId;
    public static volatile SingularAttribute<DirtyDataEntityDeprecated, String> taskId;
    public static volatile SingularAttribute<DirtyDataEntityDeprecated, Long> timestamp;
    public static volatile SingularAttribute<DirtyDataEntityDeprecated, String> primaryKey;
    public static volatile SingularAttribute<DirtyDataEntityDeprecated, String> errorParams;
}
