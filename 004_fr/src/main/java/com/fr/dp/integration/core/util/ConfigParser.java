/*
 * Loads and layers the JSON configurations that jobs run with. A cron core configuration and a
 * realtime core configuration are each read once, at class load, from a file, falling back to the
 * built-in ones in CoreConf. The cron one can be overlaid per work and per component from a task
 * file. merge() then folds a core configuration, plus the configuration of every plugin the job
 * names, into the job configuration, and fails unless every named plugin is found.
 */
package com.fr.dp.integration.core.util;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.record.ColumnCast;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.util.container.CoreConstant;
import com.fr.dp.integration.core.util.container.PluginLoadUtil;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.DPConstants;
import com.fr.dp.util.SecretUtil;
import com.fr.stable.ArrayUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Json 解析器
 */
public final class ConfigParser {
    private static final DPLogger LOGGER = DPLogger.getLogger();
    //core配置文件的配置信息，文件不存在时使用内置默认配置
    private static final Configuration CRON_CORE_CONF = Optional.ofNullable(parseCoreConfig(CoreConstant.CRON_CORE_CONF_PATH)).orElse(CoreConf.INSTANCE.cronConf());
    private static final Configuration REALTIME_CORE_CONF = Optional.ofNullable(parseCoreConfig(CoreConstant.REALTIME_CORE_CONF_PATH)).orElse(CoreConf.INSTANCE.realtimeConf());

    static {
        //完成时间日期格式设置
        ColumnCast.bind(CRON_CORE_CONF);
    }

    /***
     * 获取定时任务的核心配置
     */

    public static Configuration getCronCoreConf() {
        return CRON_CORE_CONF;
    }

    /**
     * Starts from a clone of the cron core configuration, then layers on the "task" section and
     * the component's own section from the work's task file. Early exits return the shared static
     * instance itself, so any change a caller makes to it is seen by every later caller.
     */
    public static Configuration getCronCoreConf(String workId, String componentId) {
        if (StringUtils.isEmpty(workId)) {
            return CRON_CORE_CONF;
        }
        File file = new File(DPConstants.DP_TASK_CONF);
        // No task directory, or one with no files, means there are no overrides.
        if (!file.exists() || ArrayUtils.isEmpty(file.listFiles())) {
            return CRON_CORE_CONF;
        }
        // For workId "w1" this reads w1.json inside the task configuration directory; a missing or
        // unparsable file gives null.
        Configuration configuration = parseCoreConfig(StringUtils.join(new String[]{DPConstants.DP_TASK_CONF, String.format("%s.json", workId)}, File.separator));
        if (configuration == null) {
            return CRON_CORE_CONF;
        }
        Configuration task = configuration.getConfiguration("task");
        if (task == null){
            task = CRON_CORE_CONF.clone();
        } else {
            task = CRON_CORE_CONF.clone().merge(task,true);
        }
        if (StringUtils.isEmpty(componentId)) {
            return task;
        } else {
            Configuration component = configuration.getConfiguration(componentId);
            if (component == null){
                return task;
            } else {
                // The result layers the core defaults, then the task section, then the component
                // section, each merged with the flag true.
                return task.merge(configuration.getConfiguration(componentId),true);
            }
        }
    }

    public static Configuration getCronCoreConf(Configuration configuration) {
        return getCronCoreConf(configuration.getString("workId"), configuration.getString("componentId"));
    }

    public static Configuration getRealtimeCoreConf() {
        return REALTIME_CORE_CONF;
    }

    /**
     * Returns null both when the file is absent and when loading throws, after logging the path,
     * so callers can fall back to a default.
     */
    private static Configuration parseCoreConfig(String path) {
        File coreFile = new File(path);
        try {
            if (!coreFile.exists()) {
                return null;
            }
            return Configuration.from(coreFile);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("Path for configuration: %s, %s", path, e.getMessage()), e);
            return null;
        }
    }

    /**
     * 将Job配置、core配置和插件的配置信息集中封装到jobConfiguration中,
     * 考虑插件的加载和配置
     *
     * @return Job的完整配置
     */
    public static Configuration merge(Configuration configuration, Configuration coreConf) {
        //解密
        SecretUtil.decryptSecretKey(configuration);
        // The configuration is changed in place and also returned. Secrets are decrypted before
        // the core settings are merged in.
        configuration.merge(coreConf, true);
        String preHandlerName = configuration.getString("job.preHandler.pluginName");
        String postHandlerName = configuration.getString("job.postHandler.pluginName");
        //获取plugin的名字，根据名字加载plugin的配置信息,jobConfiguration.merge(pluginConfiguration);
        List<Configuration> steps = configuration.getListConfiguration("job.content[0].step");
        // The Set removes repeats: steps named r, w, w plus a pre-handler h yield the three names
        // r, w and h.
        Set<String> pluginList = steps.stream().map(step -> step.getString("name")).collect(Collectors.toSet());
        if (StringUtils.isNotEmpty(preHandlerName)) {
            pluginList.add(preHandlerName);
        }
        if (StringUtils.isNotEmpty(postHandlerName)) {
            pluginList.add(postHandlerName);
        }
        try {
            // A failed lookup is retried once after one second; a second failure is not caught and
            // propagates to the caller.
            configuration.merge(parsePluginConfig(new ArrayList<>(pluginList)), false);
        } catch (Exception e) {
            LOGGER.warn(String.format("插件[%s]加载失败，1s后重试... Exception:%s ", String.join(",", pluginList.toArray(new String[0])), e.getMessage()));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
            }
            configuration.merge(parsePluginConfig(new ArrayList<>(pluginList)), false);
        }
        return configuration;
    }

    /**
     * 解析指定插件的配置，未全部加载时抛出异常
     *
     * @param wantPluginNames 目标插件列表
     * @return 插件配置
     */
    public static Configuration parsePluginConfig(List<String> wantPluginNames) {
        Set<String> replicaCheckPluginSet = new HashSet<>();
        Configuration configuration = parsePluginConfigs(replicaCheckPluginSet, wantPluginNames);
        // The check compares counts, so a list holding a name twice, such as [a, a], fails even
        // when a is loaded. An empty list skips the check.
        if (wantPluginNames != null && wantPluginNames.size() > 0 && replicaCheckPluginSet.size() != wantPluginNames.size()) {
            throw FineDPException.asException(DataIntegrationErrorCode.PLUGIN_INIT_ERROR, "插件加载失败，未完成指定插件加载:" + wantPluginNames);
        }
        return configuration;
    }

    /**
     * 合并目标插件的配置，并记录已匹配的插件
     *
     * @param pluginSet      已匹配插件列表
     * @param wantPluginNames 目标插件列表
     * @return 插件配置
     */
    public static Configuration parsePluginConfigs(Set<String> pluginSet, List<String> wantPluginNames) {
        // For each name, plugin types are tried in declaration order and the first match wins. A
        // copy of the match is stored under plugin.<type>.<name>, with type taken from the
        // plugin's own "type" value, and the name is added to the caller's pluginSet.
        Configuration pluginConfs = PluginLoadUtil.PLUGIN_GONFS;
        Configuration result = Configuration.newDefault();
        for (String wantPluginName : wantPluginNames) {
            for (PluginType pluginType : PluginType.values()) {
                Configuration configuration = pluginConfs.getConfiguration(PluginLoadUtil.pluginKey(pluginType, wantPluginName));
                if (configuration != null) {
                    result.set(String.format("plugin.%s.%s", configuration.get("type"), wantPluginName), configuration.clone().getInternal());
                    pluginSet.add(wantPluginName);
                    break;
                }
            }
        }
        return result;
    }
}
