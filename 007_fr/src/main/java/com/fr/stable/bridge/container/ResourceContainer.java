package com.fr.stable.bridge.container;

/**
 * Resource files registered by several parties.
 */
public interface ResourceContainer {

    /**
     * Paths of the category from every register, without duplicates, in registration order.
     */
    String[] getResourceByCategory(String category);

    void register(Object registerId, ResourceRegister register);

    void removeRegisters(Object registerId);

    /**
     * Forgets the collected paths, so they are asked from the registers again.
     */
    void refresh();
}
