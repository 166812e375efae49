package com.fr.stable.web;

/**
 * Kind of client device a request comes from.
 */
public enum Device {

    PC,
    MOBILE,
    PAD;

    public boolean isPC() {
        return this == PC;
    }

    /**
     * Phones and tablets.
     */
    public boolean isMobile() {
        return this == MOBILE || this == PAD;
    }
}
