/*
 * An immutable value made of a length, a name and a circle flag. It can be written as JSON with
 * toJson and read back with Builder.parse. equals and hashCode both use all three fields, so
 * instances work as map keys.
 */
package com.solberix.api.datamodel.circle;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;

import java.io.Serializable;

public class Floor implements Serializable {
    private final int length;
    private final String name;
    private final boolean circle;

    public Floor(int length, String name, boolean circle) {
        this.length = length;
        this.name = name;
        this.circle = circle;
    }

    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public boolean isCircle() {
        return circle;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = JSONObject.create();
        jsonObject.put("length", length);
        jsonObject.put("name", name);
        jsonObject.put("circle", circle);
        return jsonObject;
    }


    @Override
    public boolean equals(Object obj) {
        // The name is compared through ComparatorUtils.equals, while length and circle use ==.
        return obj instanceof Floor
                &&circle==((Floor) obj).circle
                &&ComparatorUtils.equals(name, ((Floor) obj).name)
                &&length == ((Floor) obj).length;
    }

    @Override
    public int hashCode() {
        // The hash uses the same three fields as equals. A null name adds 0: for length 2, name
        // null and circle true, 2 becomes 62, then 31*62+1 = 1923.
        int result = length;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (circle ? 1 : 0);
        return result;
    }


    /**
     * Mutable and reusable. Fields that are never set keep the Java defaults 0, null and false.
     */
    public static class Builder {
        private int length;
        private String name;
        private boolean circle;

        public Builder setLength(int length) {
            this.length = length;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        /**
         * Overwrites all three builder fields with the JSON values, so a later build() returns an
         * equal Floor. Missing keys take the library's opt defaults.
         */
        public Floor parse(JSONObject jsonObject) {
            length = jsonObject.optInt("length");
            name = jsonObject.optString("name");
            circle = jsonObject.optBoolean("circle");
            return new Floor(length, name, circle);
        }

        public Floor build() {
            return new Floor(length, name, circle);
        }
    }

    @Override
    public String toString() {
        // Produces JSON-like text with the name in quotes. A null name is printed as "null", in
        // quotes.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"length\":")
                .append(length);
        sb.append(",\"name\":\"")
                .append(name).append('\"');
        sb.append(",\"circle\":")
                .append(circle);
        sb.append('}');
        return sb.toString();
    }

}
