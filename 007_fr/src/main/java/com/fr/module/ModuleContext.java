/*
 * Builds the module tree from an XML configuration on the classpath and holds platform-wide state.
 * parseRoot reads the document, builds a FineModule for each element in pre-order with an
 * activator created by reflection, attaches a context to each module once the whole tree exists,
 * and then gives the Root and ServerRoot roles to the tree root if no element claimed them.
 * Unreadable configuration and activators that cannot be created end in LifecycleFatalError.
 */
package com.fr.module;

import com.fr.concurrent.FineExecutor;
import com.fr.concurrent.FineExecutorImpl;
import com.fr.module.engine.FineModule;
import com.fr.stable.lifecycle.LifecycleFatalError;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 模块树的入口：从配置文件解析模块树，提供平台级线程池
 * <p>
 * 配置格式：每个元素是一个模块，元素名为模块名，子元素为子模块。属性 activator 为启动器类名
 * (缺省时模块只作为容器)，系统属性 {@value #CLUSTER_MODE_PROPERTY}=true 时改用属性 clusterActivator 给出的启动器，
 * role 为模块角色({@link ModuleRole})，其余属性按 {@link ModuleAttribute}(忽略大小写)读取。
 */
public class ModuleContext {

    private static final String ACTIVATOR = "activator";
    private static final String ROLE = "role";
    private static final String CLUSTER_ACTIVATOR = "clusterActivator";

    /**
     * 集群模式开关：为true时，带 clusterActivator 属性的模块用它代替 activator
     */
    public static final String CLUSTER_MODE_PROPERTY = "fine.cluster.mode";

    /**
     * One executor shared by the platform, created when the class loads.
     */
    private static final FineExecutor EXECUTOR = new FineExecutorImpl(ModuleContext.class);

    /**
     * Volatile so a flag set during start-up is seen by every thread.
     */
    private static volatile boolean designerStartup = false;

    private ModuleContext() {
    }

    public static FineExecutor getExecutor() {
        return EXECUTOR;
    }

    public static boolean isDesignerStartup() {
        return designerStartup;
    }

    public static void setDesignerStartup(boolean designerStartup) {
        ModuleContext.designerStartup = designerStartup;
    }

    /**
     * 解析类路径下的模块配置，建立模块树并登记角色
     *
     * @param resource 类路径下的配置文件
     * @return 根模块
     */
    public static Module parseRoot(String resource) {
        Element rootElement = readRoot(resource);
        List<FineModule> all = new ArrayList<FineModule>();
        // The list collects every module in pre-order: for root, children a and b, it holds root,
        // a, b.
        FineModule root = build(rootElement, all);
        for (FineModule module : all) {
            // Contexts are attached only after the whole tree is built.
            ContextImpl.createAndAttach(module);
        }
        // Roles claimed by a role attribute in the configuration win; the tree root only fills
        // roles still unset.
        if (ModuleRole.Root.isAbsent()) {
            ModuleRole.Root.set(root);
        }
        if (ModuleRole.ServerRoot.isAbsent()) {
            ModuleRole.ServerRoot.set(root);
        }
        return root;
    }

    private static Element readRoot(String resource) {
        ClassLoader loader = ModuleContext.class.getClassLoader();
        // ClassLoader resource names take no leading slash, so "/module.xml" and "module.xml" find
        // the same file.
        String path = resource.startsWith("/") ? resource.substring(1) : resource;
        try (InputStream in = loader.getResourceAsStream(path)) {
            // A missing resource gives a null stream rather than an exception, so it is turned
            // into a fatal error here.
            if (in == null) {
                throw new LifecycleFatalError("Module config " + resource + " not found");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Secure processing is on and entity references are not expanded while reading the
            // configuration.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(in).getDocumentElement();
        } catch (LifecycleFatalError e) {
            throw e;
        } catch (Exception e) {
            throw fatal("Module config " + resource + " can not be read: " + e.getMessage(), e);
        }
    }

    private static FineModule build(Element element, List<FineModule> all) {
        Map<ModuleAttribute, String> attributes = new EnumMap<ModuleAttribute, String>(ModuleAttribute.class);
        String activatorClass = null;
        String role = null;
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node attr = attrs.item(i);
            String attrName = attr.getNodeName();
            if (ACTIVATOR.equalsIgnoreCase(attrName)) {
                // Only the first activator attribute counts, so a clusterActivator seen earlier is
                // not overwritten here.
                activatorClass = activatorClass == null ? attr.getNodeValue().trim() : activatorClass;
            } else if (CLUSTER_ACTIVATOR.equalsIgnoreCase(attrName)) {
                // With the cluster mode property true, clusterActivator wins whether it comes
                // before or after activator; otherwise it is ignored and the activator value
                // stays.
                activatorClass = Boolean.getBoolean(CLUSTER_MODE_PROPERTY) ? attr.getNodeValue().trim() : activatorClass;
            } else if (ROLE.equalsIgnoreCase(attrName)) {
                role = attr.getNodeValue().trim();
            } else {
                // Unlike activator and role, these values are stored untrimmed; unknown attribute
                // names are dropped.
                ModuleAttribute attribute = ModuleAttribute.parse(attrName);
                if (attribute != null) {
                    attributes.put(attribute, attr.getNodeValue());
                }
            }
        }
        // The element's tag name becomes the module name, and a missing or empty activator gives a
        // container module.
        FineModule module = new FineModule(element.getTagName(), createActivator(activatorClass), attributes);
        // Added before its children, which keeps the list in pre-order.
        all.add(module);
        if (role != null) {
            // Role names match case-insensitively; a role that matches none of them sets nothing.
            for (ModuleRole moduleRole : ModuleRole.values()) {
                if (moduleRole.name().equalsIgnoreCase(role)) {
                    moduleRole.set(module);
                }
            }
        }
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only element nodes become child modules, so text, whitespace and comments between
            // elements are skipped.
            if (node instanceof Element) {
                module.addChild(build((Element) node, all));
            }
        }
        return module;
    }

    private static Activator createActivator(String className) {
        // Null or empty means the module only groups children, so it gets an activator whose start
        // and stop do nothing.
        if (className == null || className.isEmpty()) {
            return new ContainerActivator();
        }
        try {
            // Loaded and initialized with this class's loader; the class needs an accessible
            // no-argument constructor, and one that is not an Activator fails the cast and is
            // reported like any other failure.
            Class<?> clazz = Class.forName(className, true, ModuleContext.class.getClassLoader());
            return (Activator) clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw fatal("Activator " + className + " can not be created: " + e.getMessage(), e);
        }
    }

    /**
     * The cause is attached with initCause because the error is built from its message alone.
     */
    private static LifecycleFatalError fatal(String message, Throwable cause) {
        LifecycleFatalError error = new LifecycleFatalError(message);
        error.initCause(cause);
        return error;
    }

    /**
     * 只组织子模块、自身没有启动逻辑的模块
     */
    private static class ContainerActivator extends Activator {
        @Override
        public void start() {
            // a container module has nothing of its own to start
        }

        @Override
        public void stop() {
            // a container module has nothing of its own to stop
        }
    }
}
