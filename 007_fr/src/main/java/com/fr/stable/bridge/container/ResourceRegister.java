package com.fr.stable.bridge.container;

/**
 * Supplies resource file paths by category (e.g. the page type they are needed on).
 */
public interface ResourceRegister {

    /**
     * Paths of the category, empty when it has none.
     */
    String[] getResources(String category);
}
