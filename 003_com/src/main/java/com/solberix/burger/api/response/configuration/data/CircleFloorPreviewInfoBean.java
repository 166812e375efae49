/*
 * Describes a circle floor preview: whether lengths are equal, the floors as lists of strings, a
 * list of lengths and a field length, each mapped to its own JSON name. Instances come from
 * create, which stores the given lists as they are, or from clone, which copies them.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CircleFloorPreviewInfoBean implements Bean {

    /**
     * Jackson uses equalLength, floors, length and fieldLength as the JSON names, so renaming
     * these Java fields leaves the wire format unchanged while editing the annotations changes it.
     */
    @JsonProperty("equalLength")
    private boolean lengthSame;
    @JsonProperty("floors")
    private List<List<String>> floor;
    @JsonProperty("length")
    private List<Integer> lengthList;
    @JsonProperty("fieldLength")
    private int fieldLength;
    /**
     * Stores the floor and length lists by reference, so a caller who later changes them also
     * changes this bean; the parameter order is lengthSame, fieldLength, floor, length.
     */
    public static CircleFloorPreviewInfoBean create(boolean lengthSame, int fieldLength, List<List<String>> floor,List<Integer> length) {
        CircleFloorPreviewInfoBean clone = new CircleFloorPreviewInfoBean();
        clone.setLengthSame(lengthSame);
        clone.setFieldLength(fieldLength);
        clone.setFloor(floor);
        clone.setLengthList(length);
        return clone;
    }
    @Override
    public CircleFloorPreviewInfoBean clone() {
        CircleFloorPreviewInfoBean clone = new CircleFloorPreviewInfoBean();
        clone.setLengthSame(lengthSame);
        clone.setFieldLength(fieldLength);
        // Copies the outer list through a stream and each inner list into a new ArrayList, keeping
        // null inner lists as null; for example [[a, b], null] becomes a new [[a, b], null] whose
        // first list is a separate object, while the strings themselves are shared.
        clone.setFloor(null == floor ? null : floor.stream().map(i -> null == i ? null : new ArrayList<>(i)).collect(Collectors.toList()));
        // A null lengthList stays null; otherwise the Integer values are placed in a new
        // ArrayList.
        clone.setLengthList(null == lengthList ? null : new ArrayList<>(lengthList));
        return clone;
    }

    public boolean isLengthSame() {
        return lengthSame;
    }

    public void setLengthSame(boolean lengthSame) {
        this.lengthSame = lengthSame;
    }

    public List<List<String>> getFloor() {
        return floor;
    }

    public void setFloor(List<List<String>> floor) {
        this.floor = floor;
    }

    public List<Integer> getLengthList() {
        return lengthList;
    }

    public void setLengthList(List<Integer> lengthList) {
        this.lengthList = lengthList;
    }

    public int getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(int fieldLength) {
        this.fieldLength = fieldLength;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleFloorPreviewInfoBean
                && AssistUtils.equals(this.lengthSame,
                ((CircleFloorPreviewInfoBean) o).lengthSame)
                && AssistUtils.equals(this.fieldLength,
                ((CircleFloorPreviewInfoBean) o).fieldLength)
                && AssistUtils.equals(this.floor,
                ((CircleFloorPreviewInfoBean) o).floor)
                &&AssistUtils.equals(this.lengthList,
                ((CircleFloorPreviewInfoBean) o).lengthList)
                ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.lengthSame, this.floor, this.lengthList,this.fieldLength);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
