package com.solberix.utils.comparator.map;

/**
 * The engine's unicode rank table under the name of this package; it is a rank table of the
 * query engine, so either can be registered where the other is expected.
 */
public interface UnicodeRepertory extends com.lorbenex.polars.utils.comparator.map.UnicodeRepertory {
}
