/*
 * Ordered array of Params that converts to and from JSON through JsonUtil. A group is built either
 * directly from an array or by collecting params in a Builder. isEmpty is excluded from JSON so
 * that it does not appear as a property.
 */
package com.fr.dp.scheduler.distributed.spi.metadata;

import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParamGroup implements Serializable {

    private static final long serialVersionUID = -2212561276194077576L;

    /**
     * Records the class of each array element so that the Params deserialize to their concrete
     * types.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
    private final Param[] params;

    public ParamGroup() {
        // The default group holds an empty array, so getParams is non-null and isEmpty is true.
        this(new Param[0]);
    }

    /**
     * The array is stored as given, not copied, so later changes to the caller's array show
     * through this group.
     */
    public ParamGroup(Param[] params) {
        this.params = params;
    }

    public Param[] getParams() {
        return params;
    }

    public String toJSONString() {
        return JsonUtil.toJsonString(this);
    }

    @JsonIgnore
    public boolean isEmpty() {
        // Treats a null array, possible through the array constructor or through JSON, the same as
        // a zero-length one.
        return params == null || params.length == 0;
    }

    public static ParamGroup fromJSONString(String json) {
        return JsonUtil.parseToObject(json, ParamGroup.class);
    }

    public static final class Builder {

        private final List<Param> params;

        private Builder() {
            params = new ArrayList<>();
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder addParam(Param param) {
            this.params.add(param);
            return this;
        }

        public ParamGroup build() {
            // Each build copies the current list into a fresh array, so one Builder can produce
            // several independent groups.
            return new ParamGroup(params.toArray(new Param[0]));
        }
    }

}
