/*
 * Registry of component types by id, combining the Spring-injected types with plugin types read
 * from the extra class manager under "ComponentTypeProvider". The plugin set is read again on
 * every getAll call, so lookups reflect the plugins loaded at that moment. getInstance returns the
 * bean from the service factory, fetched lazily on first use.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.third.springframework.beans.factory.annotation.Autowired;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@com.fr.third.springframework.stereotype.Component
public class ComponentTypes {

    private final Map<String, ComponentType> componentTypeMap;

    @Autowired
    private ComponentTypes(List<ComponentType> componentTypes) {
        // Duplicate ids among the injected types make toMap throw IllegalStateException at
        // construction.
        this.componentTypeMap = componentTypes.stream()
                                        .collect(Collectors.toMap(ComponentType::id, componentType -> componentType));
    }

    private static class SingletonHolder {
        private static final ComponentTypes INSTANCE = DPServiceFactory.getService(ComponentTypes.class);
    }

    public static ComponentTypes getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取具体的节点类型信息
     *
     * @param type 节点类型id
     * @return 节点类型信息
     */
    public ComponentType getType(String type) {
        ComponentType componentType = getAll().get(type);
        if (componentType == null) {
            // An unknown id resolves to the "UNDEFINED_NODE" entry; if that is not registered
            // either, null is returned.
            return getAll().get("UNDEFINED_NODE");
        }
        return componentType;
    }

    /**
     * 获取所有注册的节点类型
     *
     * @return 所有节点类型信息
     */
    public Map<String, ComponentType> getAll() {
        ExtraFdlClassManager classManager = ExtraFdlClassManager.getInstance();
        Set<ComponentTypeProvider<ComponentProvider>> array
                = classManager.getArray("ComponentTypeProvider");
        // When two plugin providers share an id, the first one seen is kept.
        Map<String, PluginComponentType> pluginProviders = array.stream()
                .collect(Collectors.toMap(ComponentTypeProvider::id, PluginComponentType::new,
                        (first, second) -> first));
        Map<String, ComponentType> allComponents = new HashMap<>();
        // Injected types go in first, so under putIfAbsent they take precedence over a plugin type
        // with the same id.
        componentTypeMap.forEach(allComponents::putIfAbsent);
        pluginProviders.forEach(allComponents::putIfAbsent);
        // A fresh read-only map on each call, so callers cannot register types through it.
        return Collections.unmodifiableMap(allComponents);
    }
}
