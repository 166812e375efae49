package com.fr.cbb.platform.scaffold.hibernate.api.compatible;

import java.util.Objects;

/**
 * Holds the way registries of the platform are created, so a host that runs plugins can make them
 * plugin-aware (entries a plugin adds are dropped when it stops). Until a creator is set, objects
 * are used as they are.
 */
public final class SandboxCreatorHolder {

    /**
     * Turns a registry object into its sandboxed form.
     */
    public interface SandboxCreator {

        /**
         * @return the object to use in place of the given one
         */
        <T> T sandbox(T target);
    }

    private static final SandboxCreator IDENTITY = new SandboxCreator() {
        @Override
        public <T> T sandbox(T target) {
            return target;
        }
    };

    private static final SandboxCreatorHolder INSTANCE = new SandboxCreatorHolder();

    private volatile SandboxCreator creator = IDENTITY;

    private SandboxCreatorHolder() {
    }

    public static SandboxCreatorHolder getInstance() {
        return INSTANCE;
    }

    public SandboxCreator getCreator() {
        return creator;
    }

    /**
     * Registries created before this call keep their current form.
     */
    public void setCreator(SandboxCreator creator) {
        this.creator = Objects.requireNonNull(creator, "creator");
    }

    public void reset() {
        this.creator = IDENTITY;
    }
}
