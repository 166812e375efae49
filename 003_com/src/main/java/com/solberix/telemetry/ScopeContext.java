/*
 * Per-scope telemetry state handed to scoped work: an attribute map, a status, and callbacks that
 * add attributes and events.
 */
package com.solberix.telemetry;

import java.io.Serializable;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public interface ScopeContext extends Serializable {
    Map<String, String> attributeMap();

    /**
     * get the telemetry status set
     *
     * @return status
     */
    Status status();

    BiConsumer<String, String> putAttribute();

    Consumer<String> putEvent();
}
