/*
 * Marker type with no members; it only adds Cloneable to implementors such as EmbeddedRealEngine.
 */
package com.fr.dp.integration;

public interface RealtimeEngine<R> extends Cloneable {

}
