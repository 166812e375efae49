/*
 * Marker type for handler settings; because it extends Serializable, every entity can go through
 * Java serialization.
 */
package com.fr.dp.gateway.core.handler;

import java.io.Serializable;

public interface HandlerConfigEntity extends Serializable {

}
