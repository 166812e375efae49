package com.solberix.io;

import java.io.Serializable;

/**
 * Marks data that can be kept outside the heap that made it: written to storage or sent to
 * another node. No member is required.
 */
public interface Storable extends Serializable {
}
