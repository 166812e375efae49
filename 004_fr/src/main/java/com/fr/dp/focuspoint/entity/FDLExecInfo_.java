/*
 * Holds typed references to the persistent attributes of FDLExecInfo, so criteria queries can name
 * fields without strings. The JPA provider fills these static fields when it builds its metamodel,
 * so they stay null until then. Attributes declared higher up come from the AbstractMessage_
 * metamodel this extends.
 */
package com.fr.dp.focuspoint.entity;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FDLExecInfo.class)
public abstract class FDLExecInfo_ extends AbstractMessage_ {
    public static volatile SingularAttribute<FDLExecInfo, String> targetId;
    public static volatile SingularAttribute<FDLExecInfo, String> id;
    public static volatile SingularAttribute<FDLExecInfo, Long> beginTime;
    public static volatile SingularAttribute<FDLExecInfo, Long> endTime;
    public static volatile SingularAttribute<FDLExecInfo, Integer> category;
    public static volatile SingularAttribute<FDLExecInfo, String> type;
    public static volatile SingularAttribute<FDLExecInfo, Double> lasting;
    public static volatile SingularAttribute<FDLExecInfo, String> status;
    public static volatile SingularAttribute<FDLExecInfo, String> extraInfo;
}
