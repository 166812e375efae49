/*
 * JPA static metamodel for OperateMessage, extending the AbstractMessage_ metamodel so criteria
 * queries can name its columns as typed attributes instead of strings. The persistence provider
 * assigns these static fields when the persistence unit initializes, and this class never sets
 * them, so they read as null before then. platformDisplay and status are typed Integer, and every
 * other attribute here is String.
 */
package com.fr.decision.record;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OperateMessage.class)
public abstract class OperateMessage_ extends AbstractMessage_ {
    public static volatile SingularAttribute<OperateMessage, String> item;
    public static volatile SingularAttribute<OperateMessage, String> operate;
    public static volatile SingularAttribute<OperateMessage, String> resource;
    public static volatile SingularAttribute<OperateMessage, String> ip;
    public static volatile SingularAttribute<OperateMessage, String> detail;
    public static volatile SingularAttribute<OperateMessage, String> type;
    public static volatile SingularAttribute<OperateMessage, String> requestParam;
    public static volatile SingularAttribute<OperateMessage, Integer> platformDisplay;
    public static volatile SingularAttribute<OperateMessage, String> username;
    public static volatile SingularAttribute<OperateMessage, Integer> status;
}
