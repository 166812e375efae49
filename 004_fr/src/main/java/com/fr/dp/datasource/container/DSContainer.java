/*
 * Builds the registry of datasource types at startup from classes found by the bean factory and
 * from the loaded datasource property files. init instantiates each DPDialect class annotated
 * Dialect, then for each property file resolves its datasource class, gathers plugin class names
 * for the plugin types enabled beforehand through registerPluginTypes, and stores one datasource
 * per type code, or several for shared or custom relational entries. Later registrations with the
 * same type code replace earlier ones. getDatasourceMap returns a copy with plugin-provided
 * datasources merged on top.
 */
package com.fr.dp.datasource.container;

import com.fr.dp.DPContext;
import com.fr.dp.beans.factory.BeanFactory;
import com.fr.dp.datasource.annotation.CommonDb;
import com.fr.dp.datasource.annotation.CustomRdbmsDefinition;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.annotation.FileAccessor;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.Dialect;
import com.fr.dp.datasource.dialect.column.AbstractDefinition;
import com.fr.dp.datasource.dialect.column.CustomRdbmsColumnDialect;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.plugin.PluginRdbmsDatasource;
import com.fr.dp.datasource.ds.plugin.RdbmsDatasourceProvider;
import com.fr.dp.datasource.ds.plugin.file.FileDatasourceProvider;
import com.fr.dp.datasource.ds.plugin.file.PluginFileDatasource;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.accessor.FileAccessorFactory;
import com.fr.dp.log.DPLogger;
import com.fr.dp.plugin.ExtraFdlClassManager;
import com.fr.dp.util.Configuration;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 数据源容器，负责存储不同数据源类型
 */
public class DSContainer {
    /**
     * 存储全量的连接器
     */
    private final Map<String, DPDatasource> datasourceMap = new HashMap<>();

    private static class SingletonHolder {
        private static final DSContainer INSTANCE = new DSContainer();
    }

    private DSContainer() {

    }

    /**
     * registerPluginTypes must be called before this, since only plugin types already in
     * containsPluginType are looked up in each property file; a property whose datasource class
     * was not found by the scan is skipped silently.
     */
    public void init() {
        BeanFactory beanFactory = DPContext.get();
        //保存数据源的扫描类
        Map<String, ? extends Class<?>> classMap = beanFactory.getClassesByAnnotations(Datasource.class)
                .stream().collect(Collectors.toMap(Class::getName, c -> c));
        //保存方言的扫描类，key是dsType
        Map<Class<?>, List<DPDialect>> dialectClassMap = beanFactory.getClassesByAnnotations(Dialect.class)
                .stream()
                .filter(DPDialect.class::isAssignableFrom)
                .map(clazz -> ((Class<? extends DPDialect>) clazz))
                .map(clazz -> {
                    // Dialects are built by their no-argument constructor; one that fails is
                    // logged and dropped, and the rest are grouped by the class named in their
                    // Dialect annotation, which is later matched against the datasource class.
                    DPDialect dialect = null;
                    try {
                        dialect = clazz.newInstance();
                    } catch (Exception e) {
                        DPLogger.getLogger().error(String.format("create dialect %s new instance failed", clazz.getName()), e);
                    }
                    return dialect;
                }).filter(Objects::nonNull)
                .collect(Collectors.groupingBy(dialect ->
                        dialect.getClass().getAnnotation(Dialect.class).dsType()));
        // Each Properties object is one loaded datasource file; its datasource key names the
        // datasource class, and keys named after plugin types give the plugin class names.
        List<Properties> properties = DatasourceProperty.INSTANCE.getProperties();
        for (Properties property : properties) {
            List<PluginType> pluginTypes = new ArrayList<>();
            List<String> pluginClasses = new ArrayList<>();
            String dsClassName = property.getProperty("datasource");
            if (classMap.containsKey(dsClassName)) {
                Class<?> aClass = classMap.get(dsClassName);

                // The custom-rdbms entry, matched case-insensitively, registers every type in its
                // comma-separated dbList instead of one datasource; any failure, including a
                // missing dbList, is logged and the loop moves on to the next file.
                if ("custom-rdbms".equalsIgnoreCase(property.getProperty("name"))) {
                    try {
                        registerCommonRdbmsDatasource(beanFactory, property.getProperty("dbList"), aClass);
                    } catch (Exception e) {
                        DPLogger.getLogger().error(e.getMessage(), e);
                    }
                    continue;
                }
                //查询该ds需要注册的插件类型
                for (PluginType type : PluginType.values()) {
                    // pluginTypes and pluginClasses stay index-aligned: the i-th class name
                    // belongs to the i-th type, in PluginType declaration order.
                    if (containsPluginType.contains(type)) {
                        String typeName = type.type();
                        String typeClassName = property.getProperty(typeName);
                        if (typeClassName != null) {
                            pluginTypes.add(type);
                            pluginClasses.add(typeClassName);
                        }
                    }
                }
                // CommonDb注解认为当前数据源时被多个不同显示名的数据源所共用
                CommonDb commonDb = aClass.getAnnotation(CommonDb.class);
                // dbNames and dbShowNames are read as parallel arrays, so dbShowNames needs at
                // least as many entries as dbNames; each name yields its own datasource bean and
                // registration.
                if (commonDb != null) {
                    for (int i = 0; i < commonDb.dbNames().length; i++) {
                        registerDatasource((DPDatasource) beanFactory.getBean(aClass,
                                commonDb.dbNames()[i],
                                pluginClasses.toArray(new String[0]),
                                pluginTypes.toArray(new PluginType[0]),
                                commonDb.dbShowNames()[i]));

                    }
                } else {
                    DPDatasource datasource;
                    // Relational classes receive the dialects grouped under their own class, or
                    // null when none exist; other classes are built without dialects.
                    if (RdbmsDatasource.class.isAssignableFrom(aClass)) {
                        List<DPDialect> dialects = dialectClassMap.get(aClass);
                        datasource = (RdbmsDatasource) beanFactory.getBean(aClass,
                                pluginClasses.toArray(new String[0]),
                                pluginTypes.toArray(new PluginType[0]),
                                dialects);
                    } else {
                        datasource = (NRdbmsDatasource) beanFactory.getBean(aClass,
                                pluginClasses.toArray(new String[0]),
                                pluginTypes.toArray(new PluginType[0]));
                    }
                    registerDatasource(datasource);
                    // Only this single-datasource path registers an FRDatabase mapping with the
                    // connection pool; shared CommonDb datasources do not.
                    FRDatabase frDatabase = aClass.getAnnotation(FRDatabase.class);
                    if (frDatabase != null) {
                        DPConnectionPool.register(frDatabase.value(), datasource.dsType());
                    }
                }
            }
        }
        // 注册文件访问器
        beanFactory.getClassesByAnnotations(FileAccessor.class)
                .stream()
                .filter(DPFileAccessor.class::isAssignableFrom)
                .map(c -> ((Class<? extends DPFileAccessor>) c))
                .forEach(c -> {
                    // File accessors are registered after all datasources, keyed by the type in
                    // their FileAccessor annotation, independently of the property files.
                    String type = c.getAnnotation(FileAccessor.class).value();
                    FileAccessorFactory.registerAccessor(type, c);
                });

    }

    /**
     * Plugin types enabled for lookup; its contents when init runs decide which plugin keys are
     * honoured.
     */
    private final List<PluginType> containsPluginType = new ArrayList<>();

    /**
     * 注册当前出现后的插件类型
     *
     * @param pluginTypeList 插件类型
     */
    public void registerPluginTypes(List<PluginType> pluginTypeList) {
        // Appends without removing duplicates; a repeated type does no harm because init only
        // tests membership.
        this.containsPluginType.addAll(pluginTypeList);
    }

    /**
     * For each comma-separated entry, for example "a, b" giving "a" and "b" after trimming, every
     * template configuration whose common.dsType matches becomes a datasource; a throw skips only
     * the remaining configurations of that entry.
     */
    private void registerCommonRdbmsDatasource(BeanFactory beanFactory, String dbList, Class<?> aClass) {
        for (String dsType : dbList.split(",")) {
            try {
                //查询配置
                for (Configuration rdbmsConfig : DatasourceProperty.INSTANCE.getRDBMSConfigs()) {
                    String trimDsType = rdbmsConfig.getString("common.dsType").trim();
                    if (dsType.trim().equals(trimDsType)) {
                        AbstractDefinition customDefinition = findCustomDefinition(trimDsType, rdbmsConfig);
                        List<PluginType> pluginTypes = new ArrayList<>();
                        List<String> pluginClasses = new ArrayList<>();
                        // The display name is the locale provider's text for common.dbShowName.
                        String showName = InterProviderFactory.getProvider().getLocText(rdbmsConfig.getString("common.dbShowName"));

                        for (PluginType type : PluginType.values()) {
                            String typeName = type.type();
                            // Plugin class names come from common.<type> keys, and unlike init,
                            // every PluginType is checked regardless of containsPluginType.
                            String typeClassName = rdbmsConfig.getString("common." + typeName);
                            if (typeClassName != null) {
                                pluginTypes.add(type);
                                pluginClasses.add(typeClassName);
                            }
                        }
                        DPDatasource datasource = (DPDatasource) beanFactory.getBean(aClass,
                                dsType.trim(),
                                pluginClasses.toArray(new String[0]),
                                pluginTypes.toArray(new PluginType[0]),
                                showName,
                                customDefinition);
                        registerDatasource(datasource);
                    }
                }
            } catch (Throwable t) {
                DPLogger.getLogger().error(t.getMessage(), t);
            }
        }
    }

    /**
     * The first class annotated CustomRdbmsDefinition whose value equals dsType supplies the
     * column definition, built from the configuration; otherwise the generic CustomDefinition is
     * used.
     */
    private AbstractDefinition findCustomDefinition(String dsType, Configuration configuration) {
        Class<?> aClass = DPContext.get().getClassesByAnnotations(CustomRdbmsDefinition.class).stream()
                .filter(a -> a.getAnnotation(CustomRdbmsDefinition.class).value().equals(dsType))
                .findFirst().orElse(null);
        if (aClass == null) {
            return new CustomRdbmsColumnDialect.CustomDefinition(configuration);
        } else {
            return (AbstractDefinition) DPContext.get().getBean(aClass, configuration);
        }
    }

    private void registerDatasource(DPDatasource datasource) {
        // Keyed by dsType, so a later datasource with the same code replaces the earlier one.
        datasourceMap.put(datasource.dsType(), datasource);
    }

    public Map<String, DPDatasource> getDatasourceMap() {
        // Built fresh on each call, so the merge never changes the stored map.
        Map<String, DPDatasource> result = new HashMap<>();
        result.putAll(datasourceMap);
        // 将扩展关系型数据源合并进来
        Set<RdbmsDatasourceProvider> datasourceProviders = ExtraFdlClassManager.getInstance().getArray("RdbmsDatasourceProvider");
        // Relational providers are merged after the built-ins and file providers after those, so
        // on an equal dsType a file provider wins over a relational one, which wins over a
        // built-in.
        datasourceProviders.forEach(datasourceProvider -> {
            DPDatasource datasource = result.put(datasourceProvider.dsType(), new PluginRdbmsDatasource(datasourceProvider));
        });
        // 将扩展文件数据源合并进来
        Set<FileDatasourceProvider> fileDatasourceProviders = ExtraFdlClassManager.getInstance().getArray("FileDatasourceProvider");
        fileDatasourceProviders.forEach(datasourceProvider -> {
            DPDatasource datasource = result.put(datasourceProvider.dsType(), new PluginFileDatasource(datasourceProvider));
        });
        return result;
    }

    public static DSContainer getInstance() {
        return DSContainer.SingletonHolder.INSTANCE;
    }
}
