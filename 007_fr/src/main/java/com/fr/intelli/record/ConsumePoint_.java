/*
 * Static JPA metamodel for ConsumePoint. The persistence provider fills these attributes at
 * startup so typed criteria queries can refer to ConsumePoint's fields, and inherited message
 * attributes are declared in AbstractMessage_.
 */
package com.fr.intelli.record;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ConsumePoint.class)
public abstract class ConsumePoint_ extends AbstractMessage_ {

	/**
	 * Each name must match a ConsumePoint field. Primitive fields appear as boxed types, so long
	 * memory becomes Long and int source becomes Integer.
	 */
	public static volatile SingularAttribute<ConsumePoint, Long> memory;
	public static volatile SingularAttribute<ConsumePoint, String> ip;
	public static volatile SingularAttribute<ConsumePoint, String> frFullVersion;
	public static volatile SingularAttribute<ConsumePoint, String> biFullVersion;
	public static volatile SingularAttribute<ConsumePoint, Long> consume;
	public static volatile SingularAttribute<ConsumePoint, Integer> source;
	public static volatile SingularAttribute<ConsumePoint, String> title;
	public static volatile SingularAttribute<ConsumePoint, String> type;
	public static volatile SingularAttribute<ConsumePoint, String> body;
	public static volatile SingularAttribute<ConsumePoint, String> cloudVersion;
	public static volatile SingularAttribute<ConsumePoint, Long> finish;
	public static volatile SingularAttribute<ConsumePoint, String> comment;
	public static volatile SingularAttribute<ConsumePoint, String> id;
	public static volatile SingularAttribute<ConsumePoint, String> text;
	public static volatile SingularAttribute<ConsumePoint, String> username;

}
