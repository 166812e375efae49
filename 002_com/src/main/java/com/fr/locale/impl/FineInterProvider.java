/*
 * Serves localized text from a LocaleManager fed from two sources: files that modules register
 * under InterMutableKey.Path for this provider's scope, and paths added directly. Every read first
 * calls syncModulePaths, which reloads the module paths only when the root module or the
 * repository modification count has changed; addResource and removeResource go straight to the
 * manager without a sync. The two getLocText methods use the locale from PlatformScaffold's i18n
 * provider, while getEntireKV takes the locale from its caller.
 */
package com.fr.locale.impl;

import com.fr.locale.InterMutableKey;
import com.fr.locale.InterProvider;
import com.fr.locale.LocaleFiles;
import com.fr.locale.LocaleManager;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.module.Module;
import com.fr.module.ModuleRole;
import com.fr.module.engine.FineRepository;
import com.fr.platform.scaffold.PlatformScaffold;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 国际化实现：使用模块以 {@link InterMutableKey#Path} 登记的本范围文件，以及插件添加的文件
 */
public class FineInterProvider implements InterProvider {

    private final LocaleScope scope;
    private final LocaleManager manager = new LocaleManager() {
        @Override
        protected LocaleFiles createFiles(String path) {
            return new FineLocaleFiles(path);
        }
    };
    /**
     * 从模块读入的路径，模块数据变化时重新读取
     */
    private final Set<String> modulePaths = new HashSet<String>();
    /**
     * -1 with a null readRoot marks that nothing has been read yet, so the first sync with a
     * non-null root always reads the module paths.
     */
    private long readModifications = -1;
    private Module readRoot;

    /**
     * @param scope 使用范围，为null时不读取模块登记的文件
     */
    public FineInterProvider(LocaleScope scope) {
        this.scope = scope;
    }

    private void syncModulePaths() {
        if (scope == null) {
            return;
        }
        Module root = ModuleRole.Root.get();
        long modifications = FineRepository.getModifications();
        // Unsynchronized fast path; the same test repeats inside the lock because another thread
        // may have finished the reload meanwhile. A null root skips the sync and keeps the paths
        // read before.
        if (root == null || (root == readRoot && modifications == readModifications)) {
            return;
        }
        synchronized (this) {
            if (root == readRoot && modifications == readModifications) {
                return;
            }
            Set<String> paths = new LinkedHashSet<String>();
            for (LocaleMarker marker : root.findMutable(InterMutableKey.Path)) {
                if (marker != null && marker.inScope(scope)) {
                    paths.add(marker.getPath());
                }
            }
            // Only module paths no longer registered are removed; a directly added path with the
            // same value as a dropped module path goes too.
            for (String old : modulePaths) {
                if (!paths.contains(old)) {
                    manager.removeResource(old);
                }
            }
            for (String path : paths) {
                manager.addResource(path);
            }
            // The read markers are set last, after the manager already holds the new paths.
            modulePaths.clear();
            modulePaths.addAll(paths);
            readRoot = root;
            readModifications = modifications;
        }
    }

    private Locale currentLocale() {
        return PlatformScaffold.getI18NProvider().getLocale();
    }

    @Override
    public String getLocText(String key) {
        syncModulePaths();
        return manager.getText(currentLocale(), key);
    }

    @Override
    public String getLocText(String key, String... params) {
        syncModulePaths();
        return manager.getText(currentLocale(), key, params);
    }

    @Override
    public Map<String, String> getEntireKV(Locale locale) {
        syncModulePaths();
        return manager.getEntireKV(locale);
    }

    @Override
    public void addResource(String path) {
        manager.addResource(path);
    }

    @Override
    public void removeResource(String path) {
        manager.removeResource(path);
    }
}
