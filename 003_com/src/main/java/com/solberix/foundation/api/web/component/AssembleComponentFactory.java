package com.solberix.foundation.api.web.component;

import com.fr.web.struct.Component;

/**
 * The web components of the host program's pages. The host registers them when it starts; other
 * parts attach their scripts and styles to them.
 */
public final class AssembleComponentFactory {

    private static volatile Component businessConfigureComponent;
    private static volatile Component subjectPageComponent;

    private AssembleComponentFactory() {
    }

    public static void registerBusinessConfigureComponent(Component component) {
        businessConfigureComponent = component;
    }

    public static void registerSubjectPageComponent(Component component) {
        subjectPageComponent = component;
    }

    /**
     * @throws IllegalStateException when the host has not registered it
     */
    public static Component getBusinessConfigureComponent() {
        return require(businessConfigureComponent, "business configure");
    }

    /**
     * @throws IllegalStateException when the host has not registered it
     */
    public static Component getSubjectPageComponent() {
        return require(subjectPageComponent, "subject page");
    }

    private static Component require(Component component, String name) {
        if (component == null) {
            throw new IllegalStateException(name + " component not registered");
        }
        return component;
    }
}
