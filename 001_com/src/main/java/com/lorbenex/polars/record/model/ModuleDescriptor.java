/*
 * Describes a module: its name, the directory value naming it in the key space, and the store
 * descriptors registered under it, keyed by store name. The map is concurrent, so stores can be
 * added and looked up from several threads. The root path comes from a fresh path builder of the
 * shared StoreKeySpaceDescriptor with only the module name set.
 */
package com.lorbenex.polars.record.model;

import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpaceDirectory;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.record.StoreKeySpaceDescriptor;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleDescriptor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleDescriptor.class);
    private final String moduleName;
    private final String  moduleDirectoryValue;
    private final Map<String, StoreDescriptor> storeDescriptors = new ConcurrentHashMap<>();
    private final KeySpaceDirectory moduleKeySpace;
    private final StoreKeySpaceDescriptor storeKeySpaceDescriptor;
    /**
     * No argument is null-checked here; create is the public entry point.
     */
    private ModuleDescriptor(String moduleName, String moduleDirectoryValue, KeySpaceDirectory moduleKeySpace,
                             StoreKeySpaceDescriptor storeKeySpaceDescriptor){
        this.moduleName = moduleName;
        this.moduleDirectoryValue = moduleDirectoryValue;
        this.moduleKeySpace = moduleKeySpace;
        this.storeKeySpaceDescriptor = storeKeySpaceDescriptor;
    }

    public static ModuleDescriptor create(String moduleName, String moduleDirectoryValue, KeySpaceDirectory moduleKeySpace,
                                          StoreKeySpaceDescriptor storeKeySpaceDescriptor){
        return new ModuleDescriptor(moduleName,moduleDirectoryValue,moduleKeySpace,storeKeySpaceDescriptor);
    }

    /**
     * Each call makes a new path builder and sets only the module unique name to the directory
     * value before building.
     */
    public KeySpacePath getModuleRootPath(){
        return getStoreKeySpaceDescriptor().newPathBuilder()
                .setModuleUniqueName(getModuleDirectoryValue())
                .build();
    }

    public String getModuleDirectoryValue() {
        return moduleDirectoryValue;
    }

    public StoreKeySpaceDescriptor getStoreKeySpaceDescriptor() {
        return storeKeySpaceDescriptor;
    }

    /**
     * Throws, naming the store, when nothing was added under that name, rather than returning
     * null.
     */
    public StoreDescriptor getStoreDescriptor(String name){
        return Preconditions.checkNotNull(storeDescriptors.get(name),"The name:[%s]",name);
    }
    /**
     * Keyed by the StoreInfo name, so adding a second descriptor with the same name replaces the
     * first.
     */
    public void add(StoreDescriptor storeDescriptor){
        storeDescriptors.put(storeDescriptor.getStoreInfo().getName(),storeDescriptor);
    }

}
