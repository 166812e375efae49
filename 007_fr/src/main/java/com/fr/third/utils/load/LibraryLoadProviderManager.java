package com.fr.third.utils.load;

/**
 * Holds the attach VirtualMachine class of an environment whose JDK lacks its own; until one is set
 * the environment is not initialised and the JDK's class is used.
 */
public class LibraryLoadProviderManager {

    private static final LibraryLoadProviderManager INSTANCE = new LibraryLoadProviderManager();

    private volatile Class<?> customVirtualMachine;

    public static LibraryLoadProviderManager getInstance() {
        return INSTANCE;
    }

    private LibraryLoadProviderManager() {
    }

    public void setCustomVirtualMachine(Class<?> customVirtualMachine) {
        this.customVirtualMachine = customVirtualMachine;
    }

    public boolean isEnvInit() {
        return customVirtualMachine != null;
    }

    public Class<?> getCustomVirtualMachine() {
        return customVirtualMachine;
    }
}
