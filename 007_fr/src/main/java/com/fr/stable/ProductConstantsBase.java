package com.fr.stable;

/**
 * Version constants of the product.
 */
public class ProductConstantsBase {

    /**
     * Main version, e.g. the "10.0" of 10.0.3.
     */
    public static final String MAIN_VERSION = "10.0";

    protected ProductConstantsBase() {
    }
}
