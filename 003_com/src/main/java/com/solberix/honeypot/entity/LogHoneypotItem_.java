/*
 * JPA static metamodel for LogHoneypotItem: the persistence provider fills these attributes when
 * the persistence unit starts, so that typed criteria queries can refer to the errorCode,
 * startTime and id columns.
 */
package com.solberix.honeypot.entity;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(LogHoneypotItem.class)
public abstract class LogHoneypotItem_ extends AbstractMessage_ {
    public static volatile SingularAttribute<LogHoneypotItem, String> errorCode;
    public static volatile SingularAttribute<LogHoneypotItem, Long> startTime;
    public static volatile SingularAttribute<LogHoneypotItem, String> id;
}
