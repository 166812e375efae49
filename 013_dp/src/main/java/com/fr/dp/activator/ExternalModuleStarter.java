/*
 * Starts and stops external modules, found as beans annotated with FDLActivator in the DP context,
 * after Spring startup and on stop. Each bean is cast to ExternalModuleActivator, and its boolean
 * result decides whether success or failure is logged. An exception from one module is logged and
 * the loop goes on with the rest. The class also registers one locale bundle; start itself does
 * nothing.
 */
package com.fr.dp.activator;

import com.fr.dp.DPContext;
import com.fr.dp.activator.external.ExternalModuleActivator;
import com.fr.dp.activator.external.annotation.FDLActivator;
import com.fr.dp.log.DPLogger;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;

import java.util.Map;

public class ExternalModuleStarter extends AbstractModuleActivator {
    @Override
    public void registerLocaleResource() {
        addMutable(InterMutableKey.Path, LocaleMarker.create("com/fr/dp/locale/fine-dp-solberix", LocaleScope.SERVER, LocaleScope.WEB));
    }

    @Override
    public void start(Map<String, Object> conf) throws Exception {
    }

    @Override
    public void startAfterSpring() {
        // Precondition: every FDLActivator bean implements ExternalModuleActivator, because the
        // cast runs outside the per-module try block.
        Map<String, Object> beansByAnnotations = DPContext.get().getBeansByAnnotations(FDLActivator.class);
        beansByAnnotations.values().stream().map(o -> (ExternalModuleActivator) o).forEach(moduleActivator -> {
            try {
                if (moduleActivator.start()) {
                    DPLogger.getLogger().info("FDL-External-Module {} start finished", getModuleName(moduleActivator));
                } else {
                    DPLogger.getLogger().error("FDL-External-Module {} start failed", getModuleName(moduleActivator));
                }
            } catch (Exception e) {
                DPLogger.getLogger().error("FDL-External-Module {} start failed", getModuleName(moduleActivator), e);
            }
        });
    }

    @Override
    public void stop() {
        // The beans are looked up again rather than kept from startAfterSpring. Each module's
        // result is reported the same way as at start.
        Map<String, Object> beansByAnnotations = DPContext.get().getBeansByAnnotations(FDLActivator.class);
        beansByAnnotations.values().stream().map(o -> (ExternalModuleActivator) o).forEach(
                activator -> {
                    try {
                        if (activator.stop()) {
                            DPLogger.getLogger().info("FDL-External-Module {} stopped", getModuleName(activator));
                        } else {
                            DPLogger.getLogger().error("FDL-External-Module {} stop failed", getModuleName(activator));
                        }
                    } catch (Exception e) {
                        DPLogger.getLogger().error("FDL-External-Module {} stop failed", getModuleName(activator), e);
                    }
                }
        );
    }

    /**
     * The log name is the annotation's moduleName, read from the bean's runtime class.
     */
    private String getModuleName(ExternalModuleActivator activator) {
        return activator.getClass().getAnnotation(FDLActivator.class).moduleName();
    }
}
