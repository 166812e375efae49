package com.fr.dp.property.param;

import com.fr.dp.param.AbstractDPParam;
import com.fr.dp.param.DPParamValueType;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * A request parameter defined by a data service API: name, type name (a {@link DPParamValueType}
 * name such as "STRING", "NUMBER", "BOOLEAN", "DATE"), description, whether it is required, its
 * default value and whether it may be null. As a param its value is the default value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataServiceParam extends AbstractDPParam {

    private final String type;

    private final String description;

    private final boolean required;

    private final Object defaultValue;

    private final boolean nullable;

    @JsonCreator
    public DataServiceParam(@JsonProperty("name") String name,
                            @JsonProperty("type") String type,
                            @JsonProperty("description") String description,
                            @JsonProperty("required") boolean required,
                            @JsonProperty("defaultValue") Object defaultValue,
                            @JsonProperty("nullable") boolean nullable) {
        super(name, defaultValue);
        this.type = type;
        this.description = description;
        this.required = required;
        this.defaultValue = defaultValue;
        this.nullable = nullable;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public boolean isNullable() {
        return nullable;
    }

    @JsonIgnore
    @Override
    public Object getValue() {
        return super.getValue();
    }

    /**
     * The type name as a value type; STRING when it is empty or unknown.
     */
    @JsonIgnore
    @Override
    public DPParamValueType getValueType() {
        if (type == null || type.isEmpty()) {
            return DPParamValueType.STRING;
        }
        try {
            return DPParamValueType.valueOf(type.toUpperCase());
        } catch (IllegalArgumentException e) {
            return DPParamValueType.STRING;
        }
    }
}
