/*
 * A result that wraps one JSON string and reports the JSON type.
 */
package com.lorbenex.polars.api.custom.result;

public class JsonResult implements CustomResult {
    private final String jsonString;

    public JsonResult(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public CustomResultType getType() {
        return CustomResultType.JSON;
    }

    public String getJsonString() {
        return jsonString;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String jsonString;

        private Builder() {
        }

        public Builder setJsonString(String jsonString) {
            this.jsonString = jsonString;
            return this;
        }

        /**
         * Nothing is checked, so a Builder with no string set yields a result whose getJsonString
         * returns null.
         */
        public JsonResult build() {
            return new JsonResult(jsonString);
        }
    }
}
