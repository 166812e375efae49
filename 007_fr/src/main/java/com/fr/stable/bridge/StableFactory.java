/*
 * Keeps a single process-wide set of registries that plugins and other modules fill and read by
 * string key. It holds typed objects, per-key lists of objects, XML prototypes handed out as
 * clones, JavaScript and style resource containers, and JavaScript aggregates. Class registrations
 * and class-based instance creation are passed through to StableFactoryBase. The constructor
 * subscribes to plugin events, so both resource containers are refreshed whenever a matching
 * plugin's running state changes or after a license change. Every public entry point is static and
 * reaches the eagerly created instance, so any call first triggers that listener setup.
 */
package com.fr.stable.bridge;

import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.observer.PluginEvent;
import com.fr.plugin.observer.PluginEventListener;
import com.fr.plugin.observer.PluginEventType;
import com.fr.plugin.observer.PluginListenerPriority;
import com.fr.plugin.observer.PluginListenerRegistration;
import com.fr.stable.StableUtils;
import com.fr.stable.bridge.container.DefaultResourceContainer;
import com.fr.stable.bridge.container.ResourceContainer;
import com.fr.stable.bridge.container.ResourceRegister;
import com.fr.stable.bridge.container.ResourceType;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.xml.XMLable;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存用户插件或是第三方自定义的类.
 *
 */
public class StableFactory {

    /**
     * XML prototypes by key; createXmlObject hands out clones, so callers never mutate the
     * registered instance through this path.
     */
    private Map<String, XMLable> xmlMap;
    private ResourceContainer javaScriptFilesContainer;
    /**
     * Aggregates by id; registerJavaScriptFiles(String, ...) keeps the first one stored for an id.
     */
    private Map<String, Aggregate> javascriptFilesAggregate;
    private ResourceContainer styleFileContainer;
    /**
     * A ConcurrentHashMap, so registering a null key or null value throws NullPointerException.
     */
    private Map<String, Object> markedMap;
    /**
     * The lists inside are plain LinkedLists; registration mutates them while holding this map's
     * monitor.
     */
    private Map<String, List<Object>> markedLinkedListMap;

    /**
     * Stays null until getExtraClassManager resolves it reflectively; it is not set in the
     * constructor.
     */
    private ExtraClassManagerProvider extraClassManagerProvider;

    /**
     * Built during class initialization, so the plugin listeners are registered the first time any
     * static member of this class is used.
     */
    private static StableFactory instance = new StableFactory();

    public static StableFactory getInstance() {
        return instance;
    }

    private StableFactory() {
        this.xmlMap = new ConcurrentHashMap<>();
        this.javaScriptFilesContainer = new DefaultResourceContainer(ResourceType.JavaScriptFile);
        this.javascriptFilesAggregate = new ConcurrentHashMap<>();
        this.styleFileContainer = new DefaultResourceContainer(ResourceType.StyleTypeFile);
        this.markedMap = new ConcurrentHashMap<>();
        this.markedLinkedListMap = new ConcurrentHashMap<>();

        this.extraClassManagerProvider = null;

        // Registration happens inside the constructor, so the listeners exist before getInstance
        // can return.
        listenPlugin();
    }

    /**
     * 监听插件信息
     */
    private void listenPlugin() {

        listenCss();
        listenJS();
    }

    private void listenJS() {

        // Accepts a plugin whose context contains any one of these three keys; other plugins never
        // trigger a JavaScript refresh.
        PluginFilter javaFilter = new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain("JavaScriptFileHandler") || context.contain("PlateProvider") || context.contain("IndependentChartProvider");
            }
        };

        // Runs on a running-state change of an accepted plugin and rebuilds the JavaScript
        // container from its current registrations.
        PluginEventListener running = new PluginEventListener(PluginListenerPriority.StableFactory) {
            @Override
            public void on(PluginEvent event) {
                refreshJavaScriptFiles();
            }
        };

        PluginListenerRegistration.getInstance().listenRunningChanged(running, javaFilter);

        // A license change can switch plugins' availability, so the same filter drives a second
        // refresh here.
        PluginListenerRegistration.getInstance().listen(PluginEventType.AfterLicenseChange, new PluginEventListener(PluginListenerPriority.StableFactory) {
            @Override
            public void on(PluginEvent event) {
                refreshJavaScriptFiles();
            }
        }, javaFilter);
    }


    private void listenCss() {

        // Same pattern as listenJS, but for style files and with only two accepted context keys.
        PluginFilter javaFilter = new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain("CssFileHandler") || context.contain("PlateProvider");
            }
        };

        PluginEventListener running = new PluginEventListener(PluginListenerPriority.StableFactory) {
            @Override
            public void on(PluginEvent event) {
                refreshTypeStyleFiles();
            }
        };

        PluginListenerRegistration.getInstance().listenRunningChanged(running, javaFilter);

        PluginListenerRegistration.getInstance().listen(PluginEventType.AfterLicenseChange, new PluginEventListener(PluginListenerPriority.StableFactory) {
            @Override
            public void on(PluginEvent event) {
                refreshTypeStyleFiles();
            }
        }, javaFilter);
    }

    /**
     * 根据给定的key, 注册类型为value的对象
     *
     * @param key   键
     * @param value 注册对象
     */
    public static void registerMarkedObject(String key, Object value) {
        // Replaces any earlier object under the same key; the old value is dropped.
        getInstance().markedMap.put(key, value);
    }

    /**
     * 根据key值返回注册的具体对象，如果与给定的类型不符合，则返回<code>null</code>.
     *
     * @param key   键
     * @param clazz 期待注册对象的类型
     * @return 注册的类型为clazz，且key相对应的对象
     */
    public static <T> T getMarkedObject(String key, Class<? extends T> clazz) {
        return getMarkedObject(key, clazz, null);
    }

    /**
     * 根据key值返回注册的具体对象，如果与给定的类型不符合，返回定义的默认值.
     *
     * @param key 键
     * @param clazz 期待注册对象的类型
     * @param defaultValue 默认的对象
     * @return 注册的对象或默认对象
     */
    public static <T> T getMarkedObject(String key, Class<? extends T> clazz, T defaultValue) {
        Object obj = getInstance().markedMap.get(key);

        if (obj == null) {
            return defaultValue;
        }

        // A present value that StableUtils.objectInstanceOf rejects is treated like a missing one:
        // with an Integer under "k", getMarkedObject("k", String.class, "x") returns "x".
        if (StableUtils.objectInstanceOf(obj, clazz)) {
            // Unchecked cast; it relies on the type test above.
            return(T) obj;
        } else {
            return defaultValue;
        }
    }
    /**
     * 根据给定的key, 注册类型为value的对象
     *
     * @param key   键
     * @param clazz 注册对象
     */
    public static void registerMarkedClass(String key, Class<?> clazz) {
        // The class registry lives in StableFactoryBase, not in any field of this class.
        StableFactoryBase.registerMarkedClass(key, clazz);
    }

    /**
     * 返回key注册的具体类，如果与给定的类型不符合，则返回<code>null</code>.
     *
     * @param key 键
     * @param clazzType 期望注册class的父类型
     * @return 注册的父类型为clazzType, 且key相对应的类型为value的对象
     */
    public static <T> Class<? extends T> getMarkedClass(String key, Class<T> clazzType) {
        return StableFactoryBase.getMarkedClass(key, clazzType);
    }

    /**
     * 从注册的类获取一个空类型的实例对象
     *
     * @param key 常量
     * @param clazz 期待注册Class对象的类型
     * @return 对应key值的注册对象的示例
     */
    public static <T> T getMarkedInstanceObjectFromClass(String key, Class<? extends T> clazz) {
        return StableFactoryBase.<T>getMarkedInstanceObjectFromClass(key, clazz, null);
    }

    /**
     * 从注册的类获取一个空类型的实例对象
     *
     * @param key 常量
     * @param type 期待注册Class对象的类型
     * @param defaultValue 默认的对象
     * @return 对应key值的注册对象的示例
     */
    public static <T> T getMarkedInstanceObjectFromClass(String key, Class<? extends T> type, T defaultValue) {
        return StableFactoryBase.getMarkedInstanceObjectFromClass(key, type, defaultValue);
    }
     /**
     * 从注册的类获取一个空类型的实例对象
     *
     * @param key 常量
     * @param type 期待注册Class对象的类型
     * @return 对应key值的注册对象的示例
     */
    public static <T> T getStaticMarkedInstanceObjectFromClass(String key, Class<? extends T> type) {

        return StableFactoryBase.getStaticMarkedInstanceObjectFromClass(key, type);
    }
    /**
     * 从注册的类获取一个非空构造器类型的实例对象
     *
     * @param key 常量
     * @param params 构造参数数组
     * @param clazz 期待注册Class对象的类型
     * @return 对应key值的注册对象的示例
     */
    public static <T> T getMarkedInstanceObjectFromClass(String key, Object[] params, Class<? extends T> clazz) {
        // A fresh empty argument-type map is passed for each call, so nothing is shared between
        // callers.
        return getMarkedInstanceObjectFromClass(key, params, new ConcurrentHashMap<String, Class>(), clazz, null);
    }

    public static <T> T getMarkedInstanceObjectFromClass(String key, Object[] params, Map<String, Class> argtype2Class,
                                                         Class<? extends T> clazz) {
        return getMarkedInstanceObjectFromClass(key, params, argtype2Class, clazz, null);
    }

    @Deprecated
    public static <T> T getMarkedInstanceObjectFromClass(String key, Object[] params, HashMap<String, Class> argtype2Class,
                                                         Class<? extends T> clazz) {
        return getMarkedInstanceObjectFromClass(key, params, argtype2Class, clazz, null);
    }

    public static <T> T getMarkedInstanceObjectFromClass(String key, Object[] params, Map<String, Class> argtype2Class,
                                                         Class<? extends T> clazz, T defaultValue) {
        return StableFactoryBase.<T> getMarkedInstanceObjectFromClass(key, params, argtype2Class, clazz, defaultValue);
    }



    /**
     * 根据key值返回注册的具体数组,不会有类型检查。如果不存在，则返回空数组.
     *
     * @param key 键
     * @param type 期待注册对象数组的类型
     * @return 注册的类型为T[], 且key相对应的注册数组对象
     */
    public static <T> T[] getMarkedObjectsFromCollection(String key, Class<? extends T> type) {
        // An absent key gives an empty array of the given component type rather than null.
        List objects = getInstance().markedLinkedListMap.get(key);

        if(objects == null) {
            return (T[])Array.newInstance(type, 0);
        }

        T[] r = (T[])Array.newInstance(type, objects.size());
        // List.toArray fills the presized array and returns it, so the result holds its own copy
        // of the references; an element whose runtime type does not fit the component type makes
        // toArray throw ArrayStoreException.
        r = (T[])objects.toArray(r);

        return r;
    }

    /**
     * 使用LinkedList来维护一个注册对象的集合
     *
     * @param key 键.
     * @param value 添加至Collection的对象值.
     */
    public static void registerMarkedObjectToCollection(String key, Object value) {

        // Holding the map's monitor makes the get-then-put atomic, so concurrent callers share one
        // list per key and never add to the LinkedList at the same time.
        synchronized (getInstance().markedLinkedListMap) {
            List objects = getInstance().markedLinkedListMap.get(key);

            if(objects == null) {
                objects = new LinkedList();
                getInstance().markedLinkedListMap.put(key, objects);
            }

            objects.add(value);
        }
    }

    /**
     * 清空MarkedObjectCellection集合
     *
     * @param key 键.
     */
    public static void clearMarkedObjectCollection(String key) {
        // Drops the whole list; the next registration under this key starts a new empty list.
        getInstance().markedLinkedListMap.remove(key);
    }

    /**
     * 使用LinkedList来维护一个注册对象的集合
     * @param key 键.
     * @param values 添加至Collection的对象值.
     */
    public static void registerMarkedObjectToCollection(String key, Object[] values) {

        synchronized (getInstance().markedLinkedListMap) {
            List objects = getInstance().markedLinkedListMap.get(key);

            if(objects == null) {
                objects = new LinkedList();
                getInstance().markedLinkedListMap.put(key, objects);
            }

            // Values are appended in array order after any already registered; a null array throws
            // NullPointerException.
            for(Object value : values) {
                objects.add(value);
            }
        }
    }

	/**
     * 注册XML配置文档对象. 通常情况下，这些常量,方法参数都是存放在配置文件中. 一些复杂的常量我们定义成一个类,
     * 如果需要改变这个类实例的状态，我们可以通过XML文档加以改变.
     *
     * @param key 常量
     * @param xml 注册的自定对象(该对象不能改变)
     */
    public static void registerXMLDescription(String key, XMLable xml) {
        // Replaces any earlier prototype under the same key.
        getInstance().xmlMap.put(key, xml);
    }

    /**
     * 返回根据key所对应的的值生成的拷贝.
     *
     * @param key 常量
     * @return 通过该常量对应的自定对象的拷贝,如果不存在或无法拷贝则返回<code>null</code>
     */
    public static XMLable createXmlObject(String key) {
        XMLable xml = getInstance().xmlMap.get(key);

        if (xml != null) {
            try {
                // Each call returns a new clone, so two calls for the same key give two distinct
                // objects.
                return (XMLable) xml.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * 获得用于导出打印页面所需要注册的JS
     *
     * @param type 需要包含的JS类型
     * @return  JS列表
     */
    public static String[] getJavaScriptFiles(String type) {
        // Grouping and ordering by category are decided by the container.
        return getInstance().javaScriptFilesContainer.getResourceByCategory(type);
    }

    /**
     * 注册JS
     *
     * @param registerId 插件会使用拥有者进行注册，可以是name，也可以是对象
     * @param resourceRegister js注册信息
     */
    public static void registerJavaScriptFiles(Object registerId, ResourceRegister resourceRegister) {
        getInstance().javaScriptFilesContainer.register(registerId, resourceRegister);
    }

    /**
     * 删除对应拥有者注册的所有JS
     *
     * @param registerId 插件拥有者的ID
     */
    public static void removeJavaScriptRegisters(Object registerId) {
        getInstance().javaScriptFilesContainer.removeRegisters(registerId);
    }

    /**
     * Public so it can be called directly; the plugin listeners above call it too.
     */
    public static void refreshJavaScriptFiles() {
        getInstance().javaScriptFilesContainer.refresh();
    }

    public static void refreshTypeStyleFiles() {
        getInstance().styleFileContainer.refresh();
    }

    /**
     * 通过id获得js的集合
     *
     * @param id 集合的唯一标识
     * @return 唯一集合数据
     */
    public static Aggregate getJavaScriptAggregate(String id) {
        return getInstance().javascriptFilesAggregate.get(id);
    }

    /**
     * 注册js化对象，已注册的id不会被覆盖
     *
     * @param id 唯一标识
     * @param js js数组
     * @param transmitter 数据传输接口的扩展
     */
    public static void registerJavaScriptFiles(String id, String[] js, Transmitter transmitter) {
        // The lock makes the existence check and the put one step: a second registration for an
        // existing id keeps the stored aggregate and ignores the new js array and transmitter.
        synchronized (getInstance().javascriptFilesAggregate) {
            Aggregate aggregate = getInstance().javascriptFilesAggregate.get(id);
            if (aggregate == null) {
                aggregate = new Aggregate(js, transmitter);
                getInstance().javascriptFilesAggregate.put(id, aggregate);
            }
        }
    }

    /**
     * 获得用于导出打印页面所需要注册的样式
     *
     * @param type 需要包含的样式类型
     * @return 样式列表
     */
    public static String[] getStyleFiles(String type) {
        return getInstance().styleFileContainer.getResourceByCategory(type);
    }

    /**
     * 注册样式文件
     *
     * @param registerId 插件会使用拥有者进行注册，可以是name，也可以是对象
     * @param resourceRegister 样式文件注册信息
     */
    public static void registerStyleFiles(Object registerId, ResourceRegister resourceRegister) {
        getInstance().styleFileContainer.register(registerId, resourceRegister);
    }

    /**
     * 删除对应拥有者注册的所有样式文件
     *
     * @param registerId 插件拥有者的ID
     */
    public static void removeStyleFilesRegisters(Object registerId) {
        getInstance().styleFileContainer.removeRegisters(registerId);
    }

    /**
     * 给定key后得到注册到的Class.
     * 仅实现getMarkedClass的方式
     *
     * @param key 键
     * @return 返回注册的类型
     */
    public static Class getRegisteredClass(String key) {
        // Object.class as the expected supertype lets any registered class pass the type check.
        return getMarkedClass(key, Object.class);
    }

    private static Class<?> dealWithPrimitvie(Class<?> clazz) {
        try {
            // Reads the public static TYPE field found on wrapper classes, so Integer.class maps
            // to int.class; a class without that field throws and is returned unchanged, and null
            // stays null.
            return clazz == null ? null : (Class) clazz.getField("TYPE").get(null);
        } catch (Exception e) {
            return clazz;
        }
    }

    public static ExtraClassManagerProvider getExtraClassManager() {

        // Fast path once a provider has been resolved; it takes no lock.
        if (getInstance().extraClassManagerProvider != null){
            return getInstance().extraClassManagerProvider;
        }

        // While resolution keeps failing, every call retries it under this lock.
        synchronized (StableFactory.class) {
            try {
                // Loading by name avoids a compile-time dependency; any failure (class missing, no
                // getInstance, a cast error) leaves the field null.
                Class extra = Class.forName("com.fr.plugin.ExtraClassManager");
                Method method = extra.getMethod("getInstance");
                // getInstance is looked up as a public method, and the argument passed to invoke
                // is only the receiver, which a static method ignores.
                getInstance().extraClassManagerProvider = (ExtraClassManagerProvider) method.invoke(extra);
            } catch (Exception ignore) {
                // 插件管理类不可用时返回null
            }
            return getInstance().extraClassManagerProvider;
        }
    }
}
