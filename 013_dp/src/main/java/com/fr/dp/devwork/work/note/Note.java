/*
 * Serializable bean for a canvas note: the fixed fields hold id, text, position and size. Jackson
 * routes every other JSON property into the style map through setStyle and writes the map's
 * entries back out as top-level properties through getStyle.
 */
package com.fr.dp.devwork.work.note;

import com.fr.third.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fr.third.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A note placed on the canvas of a work: its text, place and size. Other display settings the
 * canvas gives are kept as they are.
 */
public class Note implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String content;

    private double x;

    private double y;

    private double width;

    private double height;

    /**
     * LinkedHashMap keeps extra properties in the order they were read, so they serialize back in
     * that order; the field is final and the map only grows through setStyle.
     */
    private final Map<String, Object> style = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Returns the live map, so a caller that changes it changes the note itself.
     */
    @JsonAnyGetter
    public Map<String, Object> getStyle() {
        return style;
    }

    /**
     * Called once per unknown property; a repeated property name replaces the earlier value.
     */
    @JsonAnySetter
    public void setStyle(String name, Object value) {
        style.put(name, value);
    }
}
