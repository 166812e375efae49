/*
 * Mutable bean of four watermark values: a switch, text, font size and color. Java defaults apply
 * until they are set: off, null text, size zero and null color.
 */
package com.fr.decision.webservice.bean.security;

/**
 * 页面水印设置
 */
public class WatermarkBean {

    private boolean turnOn;
    private String text;
    /**
     * No range check, so a zero or negative size is stored as given.
     */
    private int fontSize;
    private String color;

    public WatermarkBean() {
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
