/*
 * Maps each component type's typeName (its simple class name) to its type id, using the types
 * known when the bean is created. getInstance returns the bean from the service factory, fetched
 * lazily on first call.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.dp.context.DPServiceFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

import java.util.Map;
import java.util.stream.Collectors;

@com.fr.third.springframework.stereotype.Component
public class ComponentNameTypeMapping {

    private Map<String, String> componentNameTypes;

    @Autowired
    public ComponentNameTypeMapping(ComponentTypes componentTypes) {
        // toMap throws IllegalStateException if two types share a typeName.
        componentNameTypes = componentTypes.getAll().values().stream()
                .collect(Collectors.toMap(ComponentType::typeName, ComponentType::id));
    }

    private static class SingletonHolder {
        private static final ComponentNameTypeMapping INSTANCE =
                DPServiceFactory.getService(ComponentNameTypeMapping.class);
    }

    public static ComponentNameTypeMapping getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getType(String componentName) {
        // A name with no mapping comes back unchanged, e.g. an unmapped "Foo" returns "Foo".
        return componentNameTypes.getOrDefault(componentName, componentName);
    }
}
