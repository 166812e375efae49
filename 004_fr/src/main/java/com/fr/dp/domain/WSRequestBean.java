/*
 * Empty abstract base for the payload types carried in a SubscriptionMessage.
 */
package com.fr.dp.domain;

public abstract class WSRequestBean {

}
