/*
 * Wraps one module config entry. It reads the name, the essential and start-on-integration flags
 * and the activator class from the config, creates the activator by reflection and forwards each
 * lifecycle call to it. When the activator class is not found, the activator stays null, every
 * lifecycle call does nothing and getMutableMap returns an empty map.
 */
package com.fr.activator.module;

import com.fr.dp.activator.DPModuleActivator;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.module.StableKey;

import java.util.Collections;
import java.util.Map;

/**
 * dp模块，由配置中指定的启动类加载
 */
public class DPModule {

    private DPModuleActivator activator;
    private boolean essential;
    private boolean startOnIntegration;
    private String name;

    private DPModule(DPModuleConfig config) {
        try {
            this.name = config.getName();
            // Boolean.parseBoolean yields true only for "true" in any case. Because a blank value
            // falls back to the default "true", a module is essential unless it says otherwise.
            this.essential = Boolean.parseBoolean(config.getAttribute(DPModuleAttribute.Essential));
            this.startOnIntegration = Boolean.parseBoolean(config.getAttribute(DPModuleAttribute.StartOnIntegration));
            String activatorClass = config.getAttribute(DPModuleAttribute.Activator);
            Class<?> aClass = Class.forName(activatorClass);
            this.activator = (DPModuleActivator) aClass.newInstance();
        } catch (ClassNotFoundException e0) {
            // A missing class is logged at info and not thrown, so that module is skipped. Any
            // other failure, such as an instantiation or cast error, is rethrown as
            // MODULE_START_ERROR.
            DPLogger.getLogger().info("FDL Module not found {}", config.getName());
        } catch (Throwable e) {
            DPLogger.getLogger().error("FDL can't load module " + config.getName(), e);
            throw FineDPException.asException(CommonErrorCode.MODULE_START_ERROR, e);
        }
    }

    public static DPModule of(DPModuleConfig config) {
        return new DPModule(config);
    }

    public boolean isEssential() {
        return essential;
    }

    public boolean startOnIntegration() {
        return this.startOnIntegration;
    }

    public String getName() {
        return name;
    }

    public void preAction() {
        if (activator != null) {
            activator.preAction();
            activator.registerDBResource();
            activator.registerStaticResource();
            activator.registerLocaleResource();
        }
    }

    public void beforeStart(Map<String, Object> conf) {
        if (activator != null) {
            activator.beforeStart(conf);
        }
    }

    public void start(Map<String, Object> conf) throws Exception {
        if (activator != null) {
            activator.start(conf);
        }
    }

    public void startAfterSpring() {
        if (activator != null) {
            activator.startAfterSpring();
            // The success line is logged only when an activator exists and startAfterSpring
            // returned normally.
            DPLogger.getLogger().info(String.format("FDL module [%s] start success!", name));
        }
    }

    public void postStart() {
        if (activator != null) {
            activator.postStart();

            DPLogger.getLogger().info(String.format("FDL module [%s] postStart success!", name));
        }
    }

    public void stop() {
        if (activator != null) {
            activator.stop();
        }
    }

    /**
     * Gives an empty map when there is no activator, so callers register nothing for it.
     */
    public <T> Map<StableKey<T>, T> getMutableMap() {
        return activator == null ? Collections.emptyMap() : activator.getMutableMap();
    }
}
