package com.solberix.common.api.structure;

import java.io.Serializable;

/**
 * A piece of a table's stored configuration, as the engine works with it. clone() must return a
 * copy that shares no mutable state.
 */
public interface Structure extends Cloneable, Serializable {

    Structure clone();
}
