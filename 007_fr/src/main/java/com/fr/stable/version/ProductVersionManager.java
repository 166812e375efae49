package com.fr.stable.version;

import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Versions of the modules of the product, registered as the modules start.
 */
public class ProductVersionManager {

    private static final ProductVersionManager INSTANCE = new ProductVersionManager();

    private final List<ProductVersion> versions = new CopyOnWriteArrayList<ProductVersion>();

    private ProductVersionManager() {
    }

    public static ProductVersionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a version; one of the same module name registered before is replaced.
     */
    public synchronized void register(ProductVersion version) {
        if (version == null) {
            return;
        }
        for (ProductVersion existing : versions) {
            if (AssistUtils.equals(existing.getName(), version.getName())) {
                versions.remove(existing);
            }
        }
        versions.add(version);
    }

    /**
     * Version of the module, null when it is not registered.
     */
    public ProductVersion getVersionByModuleName(String name) {
        for (ProductVersion version : versions) {
            if (AssistUtils.equals(version.getName(), name)) {
                return version;
            }
        }
        return null;
    }

    public List<ProductVersion> getVersionList() {
        return new ArrayList<ProductVersion>(versions);
    }
}
