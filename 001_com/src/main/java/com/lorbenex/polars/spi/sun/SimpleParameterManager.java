/*
 * Keeps parameters in a HashMap and refuses to overwrite a name that already holds a non-null
 * value.
 */
package com.lorbenex.polars.spi.sun;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleParameterManager implements ParameterManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleParameterManager.class);

    private final Map<String, Object> values = new HashMap<>();

    @Override
    public Optional<Object> getParameterValue(String parameterName) {
        return Optional.ofNullable(values.get(parameterName));
    }

    @Override
    public void putParameter(String parameterName, Object value) {
        // Only a present non-null value blocks the put. Putting "tableName" twice fails the check
        // on the second call, but a name stored with null can be set again.
        Preconditions.checkArgument(this.values.get(parameterName) == null, "The parameter:[%s]exists", parameterName);
        this.values.put(parameterName, value);
    }

    @Override
    public Map<String, Object> getAllRelations() {
        return this.values;
    }

}
