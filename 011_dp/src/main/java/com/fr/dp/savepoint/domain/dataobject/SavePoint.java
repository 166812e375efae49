/*
 * Common type for every save point kind. Extending Serializable lets each kind be Java-serialized.
 */
package com.fr.dp.savepoint.domain.dataobject;

import java.io.Serializable;

public interface SavePoint extends Serializable {
}
