/*
 * JPA static metamodel for EmailMessage: each public static field stands for one single-valued
 * persistent attribute, so criteria queries can name it with its type checked. The persistence
 * provider fills these fields at startup, and attributes shared with other messages come from
 * AbstractMessage_.
 */
package com.fr.log.message;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(EmailMessage.class)
public abstract class EmailMessage_ extends AbstractMessage_ {
	/**
	 * The only Boolean attribute here; all the others are String.
	 */
	public static volatile SingularAttribute<EmailMessage, Boolean> result;
	public static volatile SingularAttribute<EmailMessage, String> receiver;
	public static volatile SingularAttribute<EmailMessage, String> mail;
	public static volatile SingularAttribute<EmailMessage, String> sender;
	public static volatile SingularAttribute<EmailMessage, String> displayName;
	public static volatile SingularAttribute<EmailMessage, String> ip;
	public static volatile SingularAttribute<EmailMessage, String> tname;
	public static volatile SingularAttribute<EmailMessage, String> detail;
	public static volatile SingularAttribute<EmailMessage, String> content;
	public static volatile SingularAttribute<EmailMessage, String> username;
}
