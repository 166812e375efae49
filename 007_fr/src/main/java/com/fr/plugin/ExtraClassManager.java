/*
 * Keeps one shared registry of plugin extensions that the plugin framework mounts and demounts one
 * injection at a time. The static block registers the single instance as the ExtraCore agent with
 * PluginModule. mountSpecific and demountSpecific classify each injection through SpecificType and
 * add it to, or remove it from, the matching container, returning false for injections that match
 * no dedicated type. Request interceptors are stored per op/cmd/pid key and then per layer index,
 * and getActionCMD returns the one with the highest layer. The getters copy the containers into
 * arrays or wrap them, and the function processor is a static setting kept apart from the
 * injections.
 */
package com.fr.plugin;

import com.fr.common.annotations.Open;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.locale.InterProviderFactory;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.plugin.injectable.SpecialLevel;
import com.fr.plugin.solution.closeable.CloseableContainedMap;
import com.fr.plugin.solution.closeable.CloseableContainedSet;
import com.fr.plugin.solution.closeable.CompatibleInjectionContainer;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.file.XMLFileManagerProvider;
import com.fr.stable.fun.FunctionDefineProvider;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.stable.fun.LocaleFinder;
import com.fr.stable.fun.RequestInterceptor;
import com.fr.stable.fun.Service;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.FunctionDef;
import com.fr.stable.web.RequestCMDReceiver;
import com.fr.web.cache.ResourceModify;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Open
public class ExtraClassManager extends AbstractExtraClassManager implements ExtraClassManagerProvider {

    /**
     * Created before the static block below runs, since static initializers run in source order,
     * so the agent registered there is never null.
     */
    private static ExtraClassManager classManager = new ExtraClassManager();

    /**
     * Static rather than per instance; starts as FunctionProcessor.DEFAULT and changes only
     * through setFunctionProcessor.
     */
    private static FunctionProcessor functionProcessor = FunctionProcessor.DEFAULT;

    public static ExtraClassManager getInstance() {
        return classManager;
    }

    //插入注册一些对外提供的接口。
    static {
        PluginModule.registerAgent(PluginModule.ExtraCore, classManager);
    }

    @Override
    public Service[] getServices() {
        // Returns a fresh array on each call, so callers cannot add to or remove from the
        // registered services through it.
        return services.toArray(new Service[services.size()]);
    }

    public XMLFileManagerProvider[] getXmlFileManagers() {
        // The empty case yields a zero-length array, never null.
        return xmlFileManagers.isEmpty() ? new XMLFileManagerProvider[0] : xmlFileManagers.toArray(new XMLFileManagerProvider[xmlFileManagers.size()]);
    }

    @Override
    public FunctionProcessor getFunctionProcessor() {
        return functionProcessor;
    }

    @Override
    public void setFunctionProcessor(FunctionProcessor processor) {
        // A null argument is ignored, so the processor keeps its previous value.
        if (null != processor) {
            functionProcessor = processor;
        }
    }

    @Override
    public RequestCMDReceiver getActionCMD(String op, String cmd) {
        // Passing the empty string as pid means this looks up the key built with an empty pid.
        return getActionCMD(op, cmd, "");
    }

    @Override
    public RequestCMDReceiver getActionCMD(String op, String cmd, String pid) {
        return getActionCMD(op, cmd, pid, RequestCMDReceiver.class);
    }

    @Override
    public <T extends RequestCMDReceiver> T getActionCMD(String op, String cmd, Class<T> clazz) {
        return getActionCMD(op, cmd, "", clazz);
    }

    /**
     * Shared lookup: a blank op or cmd yields null; otherwise the op/cmd/pid key selects a map
     * from layer index to interceptor, and the interceptor with the highest layerIndex wins. The
     * winner is then checked against clazz, and if it is not an instance, null is returned rather
     * than a lower-layer interceptor that would fit.
     */
    private <T extends RequestCMDReceiver> T getActionCMD(String op, String cmd, String pid, Class<T> clazz) {

        if (StringUtils.isBlank(op) || StringUtils.isBlank(cmd)) {
            return null;
        }

        RequestInterceptor.ActionKey actionKey = RequestInterceptor.ActionKey.create(op, cmd, pid);
        Map<Integer, RequestInterceptor> map = hackActionMap.get(actionKey);

        if (null == map || map.isEmpty()) {
            return null;
        }

        RequestInterceptor temp = null;
        // Keeps the running maximum: with entries at layers 1, 5 and 3, temp goes from 1 to 5 and
        // stays at 5, whatever order the map iterates in.
        for (Map.Entry<Integer, RequestInterceptor> entry : map.entrySet()) {
            //由 layerIndex 参数获取生效拦截器
            if (null == temp) {
                temp = entry.getValue();
            } else if (temp.layerIndex() < entry.getValue().layerIndex()) {
                temp = entry.getValue();
            }
        }

        // The cast is unchecked but guarded by the objectInstanceOf test against clazz.
        return temp != null && StableUtils.objectInstanceOf(temp, clazz) ? (T) temp : null;
    }

    /**
     * Adds an interceptor under its op/cmd/pid key; registrations with a blank op or cmd are
     * dropped, which matches the lookup, since it never searches such keys.
     */
    private void addHackActionCMD(String op, String cmd, String pid, RequestInterceptor interceptor) {

        if (StringUtils.isBlank(op) || StringUtils.isBlank(cmd)) {
            return;
        }

        RequestInterceptor.ActionKey actionKey = RequestInterceptor.ActionKey.create(op, cmd, pid);
        Map<Integer, RequestInterceptor> map = hackActionMap.get(actionKey);

        // An inner map left empty by removals is replaced here with a fresh one, so an empty map
        // left in hackActionMap does no harm.
        if (null == map || map.isEmpty()) {
            map = new CloseableContainedMap<Integer, RequestInterceptor>(HashMap.class);
            hackActionMap.put(actionKey, map);
        }

        // Keyed by layerIndex, so a second interceptor with the same layer on the same key
        // replaces the first.
        map.put(interceptor.layerIndex(), interceptor);

    }

    @Override
    public FunctionDef[] getFunctionDef() {

        // Functions are keyed by the injected plugin object, so each mounted function plugin
        // contributes at most one definition.
        Set<FunctionDef> set = functions.getSet();
        return set.toArray(new FunctionDef[set.size()]);
    }

    /**
     * Registers the finder's resources with all three locale providers and then calls
     * ResourceModify update; find() is called once per provider.
     */
    private void addLocaleFinder(PluginSingleInjection plugin) {
        LocaleFinder localeFinder = (LocaleFinder) plugin.getObject();
        //添加国际化资源
        InterProviderFactory.getProvider().addResource(localeFinder.find());
        InterProviderFactory.getDesignI18nProvider().addResource(localeFinder.find());
        InterProviderFactory.getClientProvider().addResource(localeFinder.find());
        ResourceModify.getInstance().update();
    }

    /**
     * Mirror of addLocaleFinder, using the same three providers so that mount and demount stay
     * symmetric.
     */
    private void removeLocal(PluginSingleInjection plugin) {
        LocaleFinder localeFinder = (LocaleFinder) plugin.getObject();
        //移除国际化资源
        InterProviderFactory.getProvider().removeResource(localeFinder.find());
        InterProviderFactory.getDesignI18nProvider().removeResource(localeFinder.find());
        InterProviderFactory.getClientProvider().removeResource(localeFinder.find());
        ResourceModify.getInstance().update();
    }

    private static final String FUNC_DES_I18N_KEY = "descriptionI18nKey";

    private void addFunctionDef(PluginSingleInjection plugin) {

        String name = plugin.getAttribute("name");
        String description;
        // A non-empty descriptionI18nKey attribute takes priority: its text is looked up through
        // the locale provider, and the plain description attribute is then ignored.
        if (StringUtils.isNotEmpty(plugin.getAttribute(FUNC_DES_I18N_KEY))) {
            description = InterProviderFactory.getProvider().getLocText(plugin.getAttribute(FUNC_DES_I18N_KEY));
        } else {
            description = plugin.getAttribute("description");
        }
        String className = plugin.getAttribute("class");

        // A blank name skips registration after the attributes are read, so a nameless function
        // plugin is still counted as handled by mountSpecific but adds nothing.
        if (StringUtils.isBlank(name)) {
            return;
        }

        FunctionDef def = new FunctionDef();
        def.setName(name);
        def.setDescription(description);
        def.setClassName(className);

        // Keyed by plugin.getObject(), the same key removeFunctionDef uses, so demounting the same
        // injection removes this definition.
        functions.put(plugin.getObject(), def);
    }

    private void removeFunctionDef(PluginSingleInjection plugin) {

        Object key = plugin.getObject();

        functions.remove(key);
    }

    /**
     * Removal goes by the interceptor's layerIndex only, so it drops whatever interceptor
     * currently holds that layer under the key; the emptied inner map is left in hackActionMap.
     */
    private void removeHackActionCMD(String op, String cmd, String pid, RequestInterceptor interceptor) {

        if (StringUtils.isBlank(op) || StringUtils.isBlank(cmd)) {
            return;
        }

        RequestInterceptor.ActionKey actionKey = RequestInterceptor.ActionKey.create(op, cmd, pid);
        Map<Integer, RequestInterceptor> map = hackActionMap.get(actionKey);

        if (null == map) {
            return;
        }

        map.remove(interceptor.layerIndex());

    }

    @Override
    protected boolean demountSpecific(PluginSingleInjection plugin) {
        boolean process = true;

        // The type is worked out again from the injection's name and object, so it must classify
        // the same way it did at mount time for the right container to be touched.
        switch (SpecificType.determineType(plugin)) {
            case XML_FILE_PROVIDER:
                xmlFileManagers.remove(plugin.getObject());
                break;
            case ACTION:
                removeHackActionCMD(plugin.getAttribute("op"), plugin.getAttribute("cmd"), plugin.getAttribute("pid"), (RequestInterceptor) plugin.getObject());
                break;
            case SERVICE:
                services.remove(plugin.getObject());
                break;
            case FUNCTION_DEF:
                removeFunctionDef(plugin);
                break;
            case LOCALE_FINDER:
                removeLocal(plugin);
                break;
            case OBJECT_TABLE_MAPPER:
                removeObjectTableMapper(plugin);
                break;
            default:
                // 不属于各项独立类型，由父类方法进行处理
                process = false;
                break;
        }
        return process;
    }

    private void removeObjectTableMapper(PluginSingleInjection plugin) {
        tableMappers.remove(plugin.getObject());
    }

    @Override
    protected boolean mountSpecific(PluginSingleInjection plugin) {
        boolean process = true;

        switch (SpecificType.determineType(plugin)) {
            case XML_FILE_PROVIDER:
                xmlFileManagers.add((XMLFileManagerProvider) plugin.getObject());
                break;
            case ACTION:
                addHackActionCMD(plugin.getAttribute("op"), plugin.getAttribute("cmd"), plugin.getAttribute("pid"), (RequestInterceptor) plugin.getObject());
                break;
            case SERVICE:
                services.add((Service) plugin.getObject());
                break;
            case FUNCTION_DEF:
                addFunctionDef(plugin);
                break;
            case LOCALE_FINDER:
                addLocaleFinder(plugin);
                break;
            case OBJECT_TABLE_MAPPER:
                addObjectTableMapper(plugin);
                break;
            default:
                // 不属于各项独立类型，由父类方法进行处理
                process = false;
                break;
        }

        return process;
    }

    private void addObjectTableMapper(PluginSingleInjection plugin) {
        tableMappers.add((ObjectTableMapper) plugin.getObject());
    }

    /**
     * Read-only view backed by tableMappers, so it reflects later mounts and demounts, but callers
     * cannot change it.
     */
    public Set<ObjectTableMapper> getExtraObjectTableMappers() {
        return Collections.unmodifiableSet(tableMappers);
    }

    /**
     * 独有的一些扩展接口类型。例如请求拦截；Service; XMLFileManagerProvider 以及function的动态插入 后续所有的新加类型处理在这里扩充
     */
    private enum SpecificType {
        XML_FILE_PROVIDER {
            @Override
            public boolean match(PluginSingleInjection plugin) {
                return "XMLFileManagerProvider".equals(plugin.getName()) && plugin.getObject() instanceof XMLFileManagerProvider;
            }
        },
        SERVICE {
            @Override
            public boolean match(PluginSingleInjection plugin) {
                return "WebService".equals(plugin.getName()) && plugin.getObject() instanceof Service;
            }
        },
        ACTION {
            @Override
            public boolean match(PluginSingleInjection plugin) {
                return isAction(plugin.getName(), plugin.getObject());
            }
        },
        FUNCTION_DEF {
            @Override
            public boolean match(PluginSingleInjection plugin) {
                // Matches on the name alone, with no check of the object's type.
                return FunctionDefineProvider.MARK_STRING.equals(plugin.getName());
            }
        },
        LOCALE_FINDER {
            @Override
            public boolean match(PluginSingleInjection plugin) {
                return "LocaleFinder".equals(plugin.getName()) && plugin.getObject() instanceof LocaleFinder;
            }
        },
        STANDARD,

        OBJECT_TABLE_MAPPER() {
            @Override
            public boolean match(PluginSingleInjection plugin) {
                return "ObjectTableMapper".equals(plugin.getName()) && plugin.getObject() instanceof ObjectTableMapper;
            }
        };

        /**
         * Tries the constants in declaration order and returns the first match. STANDARD uses the
         * default match and never matches, so OBJECT_TABLE_MAPPER, declared after it, is still
         * reached. Anything unmatched falls back to STANDARD.
         */
        public static SpecificType determineType(PluginSingleInjection plugin) {

            for (SpecificType e : values()) {
                if (e.match(plugin)) {
                    return e;
                }
            }
            return STANDARD;
        }

        /**
         * Requires a RequestInterceptor object under either of two marks: the interceptor mark or
         * the ActionCMD tag name.
         */
        private static boolean isAction(String mark, Object obj) {
            return obj instanceof RequestInterceptor
                    && (RequestInterceptor.MARK_STRING.equals(mark)
                    || (SpecialLevel.ActionCMD.getTagName().equals(mark))
            );
        }

        // STANDARD 不匹配任何独立类型，仅作为兜底返回值
        public boolean match(PluginSingleInjection plugin) {
            return false;
        }
    }


    private Set< Service> services = new CloseableContainedSet< Service>(HashSet.class); // 用于缓存Service的扩充实现类
    private Set< XMLFileManagerProvider> xmlFileManagers = new CloseableContainedSet< XMLFileManagerProvider>(HashSet.class); // 用于缓存XMLFileManagerProvider的实现类
    /**
     * The outer key is the op/cmd/pid ActionKey; the inner maps are keyed by layerIndex and are
     * created lazily in addHackActionCMD.
     */
    private Map< RequestInterceptor.ActionKey, Map< Integer, RequestInterceptor>> hackActionMap = new HashMap< RequestInterceptor.ActionKey, Map< Integer, RequestInterceptor>>(); // 用于缓存处理外界请求的方法;
    /**
     * Maps each function plugin object to its FunctionDef; getSet supplies the definitions that
     * getFunctionDef returns.
     */
    private CompatibleInjectionContainer< FunctionDef> functions = new CompatibleInjectionContainer< FunctionDef>();

    private Set< ObjectTableMapper> tableMappers = new CloseableContainedSet<ObjectTableMapper>(HashSet.class);
}
