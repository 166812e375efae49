/*
 * Module activator for the core module. prepare registers a product version record built from the
 * module's version and level attributes and from fixed names for the directory, build file and
 * version file. start fires a MajorModuleStarting event that carries the module's localized name,
 * and stop does nothing.
 */
package com.fr.stable;

import com.fr.event.EventDispatcher;
import com.fr.locale.InterProviderFactory;
import com.fr.module.Activator;
import com.fr.module.ModuleAttribute;
import com.fr.module.ModuleEvent;
import com.fr.module.extension.Prepare;
import com.fr.sdk.Module;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;

@Module(name = "fine-core")
public class CoreActivator extends Activator implements Prepare {
    @Override
    public void start() {
        // The key that prepare registers as the version name is looked up here as localized text
        // for the event.
        String name = InterProviderFactory.getProvider().getLocText("Fine-Core_Module_Name");
        EventDispatcher.fire(ModuleEvent.MajorModuleStarting, name);
    }

    @Override
    public void stop() {
    }

    @Override
    public void prepare() {
        String name = "Fine-Core_Module_Name";
        String dir = "core";
        String version = getModule().getAttribute(ModuleAttribute.Version);
        String signlevel = getModule().getAttribute(ModuleAttribute.Level);
        String buildFile = "build.txt";
        String versionFile = "version-core.txt";
        ProductVersionManager.getInstance().register(ProductVersion.create(name, dir, version, signlevel, buildFile, versionFile));
    }

}
