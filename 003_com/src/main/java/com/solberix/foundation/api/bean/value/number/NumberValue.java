/*
 * Models a numeric interval as two doubles with a flag at each end, defaulting to the whole real
 * line, and maps it to JSON. The field-level JsonProperty names fix the JSON keys of the two
 * flags, while the bound accessors route serialization and deserialization through custom double
 * handlers. equals, hashCode and clone all cover the same four fields.
 */
package com.solberix.foundation.api.bean.value.number;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.value.CustomDoubleJsonSerializer;
import com.solberix.foundation.api.bean.value.CustomDoubleMaxDeserialize;
import com.solberix.foundation.api.bean.value.CustomDoubleMinDeserialize;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonSerialize;

public class NumberValue implements Bean {
    /**
     * JsonProperty sets the JSON key to camel-cased "closeMax" although the field and its
     * accessors spell it closemax; renaming the field leaves the key as set here.
     */
    @JsonProperty("closeMax")
    private boolean closemax;
    @JsonProperty("closeMin")
    private boolean closemin;
    /**
     * A fresh instance spans negative to positive infinity; standard JSON has no literal for
     * infinity, and both bounds are written through CustomDoubleJsonSerializer.
     */
    private double max = Double.POSITIVE_INFINITY;
    private double min = Double.NEGATIVE_INFINITY;

    public boolean isClosemax() {
        return closemax;
    }

    public void setClosemax(boolean closemax) {
        this.closemax = closemax;
    }

    public boolean isClosemin() {
        return closemin;
    }

    public void setClosemin(boolean closemin) {
        this.closemin = closemin;
    }

    @JsonSerialize(using = CustomDoubleJsonSerializer.class)
    public double getMax() {
        return max;
    }

    /**
     * Incoming max is read through CustomDoubleMaxDeserialize and min through
     * CustomDoubleMinDeserialize, so each bound has its own reader.
     */
    @JsonDeserialize(using = CustomDoubleMaxDeserialize.class)
    public void setMax(double max) {
        this.max = max;
    }

    @JsonSerialize(using = CustomDoubleJsonSerializer.class)
    public double getMin() {
        return min;
    }

    @JsonDeserialize(using = CustomDoubleMinDeserialize.class)
    public void setMin(double min) {
        this.min = min;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof NumberValue
                && AssistUtils.equals(closemax, ((NumberValue) object).closemax)
                && AssistUtils.equals(closemin, ((NumberValue) object).closemin)
                && AssistUtils.equals(max, ((NumberValue) object).max)
                && AssistUtils.equals(min, ((NumberValue) object).min);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(closemax, closemin, max, min);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public NumberValue clone() {
        NumberValue result = new NumberValue();
        result.setClosemax(this.closemax);
        result.setClosemin(this.closemin);
        result.setMax(this.max);
        result.setMin(this.min);
        return result;
    }
}
