/*
 * Configuration with two maps: paths, from a path key to a Boolean flag, and
 * syncExcludedPathSuffixes, from a sync target to the suffixes excluded for it. All reads and
 * writes go through the MapConf and ObjectMapConf holders, and the package-visible getInstance
 * lazily fetches a single instance from ConfigContext.
 */
package com.fr.io.base;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.config.holder.impl.ObjectMapConf;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ResourcePathConfig extends DefaultConfiguration {

    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile ResourcePathConfig instance;

    @Identifier("paths")
    private MapConf<Map<String, Boolean>> paths = Holders.<String, Boolean>map(
            new ConcurrentHashMap<String, Boolean>(), String.class, Boolean.class);

    // key 为目标，value 是排除的后缀
    @Identifier("syncExcludedPathSuffixes")
    private ObjectMapConf<Map<String, ExcludedSuffix>> syncExcludedPathSuffixes =
            Holders.<String, ExcludedSuffix>objMap(new ConcurrentHashMap<String, ExcludedSuffix>(),
                    String.class, ExcludedSuffix.class);

    static ResourcePathConfig getInstance() {
        if (instance == null) {
            synchronized (ResourcePathConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(ResourcePathConfig.class);
                }
            }
        }
        return instance;
    }

    // 不存在才放置到里面去
    public boolean putIfAbsent(String k, Boolean v) {
        // Returns true only when the key was missing and has been inserted; an existing key keeps
        // its value, even false.
        if (paths.containsKey(k)) {
            return false;
        } else {
            paths.put(k, v);
            return true;
        }
    }

    public void put(String k, Boolean v) {
        paths.put(k, v);
    }

    /**
     * Returns whether the key was present before removal; remove does the same without reporting.
     */
    public boolean removeIfExists(String k) {
        if (paths.containsKey(k)) {
            paths.remove(k);
            return true;
        } else {
            return false;
        }
    }

    public void remove(String k) {
        paths.remove(k);
    }

    public boolean getValue(String k) {
        // A missing key and a stored false both read as false; only a stored TRUE gives true.
        return Boolean.TRUE.equals(paths.get(k));
    }

    public Map<String, Boolean> getPaths() {
        return paths.get();
    }

    public Map<String, ExcludedSuffix> getSyncExcludedPathSuffixes() {
        return this.syncExcludedPathSuffixes.get();
    }

    public void addSyncExcludedPathSuffixes(String target, Set<String> excludedSuffixes) {
        Map<String, ExcludedSuffix> map = syncExcludedPathSuffixes.get();
        // Makes a new ExcludedSuffix when the target has none, merges the new suffixes in, then
        // puts the entry back through the holder, which is what stores a newly created one; adding
        // {"tmp"} twice leaves one suffix if ExcludedSuffix keeps a set.
        ExcludedSuffix suffix = map.getOrDefault(target, new ExcludedSuffix());
        suffix.addSuffixes(excludedSuffixes);
        this.syncExcludedPathSuffixes.put(target, suffix);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ResourcePathConfig path = (ResourcePathConfig) super.clone();
        // The copy gets its own clone of each holder instead of sharing the original's.
        path.paths = (MapConf<Map<String, Boolean>>) paths.clone();
        path.syncExcludedPathSuffixes = (ObjectMapConf<Map<String, ExcludedSuffix>>) syncExcludedPathSuffixes.clone();
        return path;
    }
}
