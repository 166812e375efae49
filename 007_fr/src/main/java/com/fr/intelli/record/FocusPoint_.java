/*
 * Static JPA metamodel for FocusPoint. The persistence provider fills these attributes at startup
 * so typed criteria queries can name FocusPoint's fields, and inherited message attributes come
 * from AbstractMessage_.
 */
package com.fr.intelli.record;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(FocusPoint.class)
public abstract class FocusPoint_ extends AbstractMessage_ {

	/**
	 * Attribute names must match FocusPoint's field names, and the int source field appears as
	 * Integer.
	 */
	public static volatile SingularAttribute<FocusPoint, String> cloudVersion;
	public static volatile SingularAttribute<FocusPoint, String> ip;
	public static volatile SingularAttribute<FocusPoint, String> frFullVersion;
	public static volatile SingularAttribute<FocusPoint, String> biFullVersion;
	public static volatile SingularAttribute<FocusPoint, String> id;
	public static volatile SingularAttribute<FocusPoint, String> text;
	public static volatile SingularAttribute<FocusPoint, Integer> source;
	public static volatile SingularAttribute<FocusPoint, String> title;
	public static volatile SingularAttribute<FocusPoint, String> body;
	public static volatile SingularAttribute<FocusPoint, String> username;

}
