/*
 * Names the roles in the module tree; each constant holds its module in a volatile field, which is
 * null while the role is absent.
 */
package com.fr.module;

/**
 * 模块树中的角色，由模块配置的 role 属性指定
 */
public enum ModuleRole {
    /**
     * 根模块
     */
    Root,
    /**
     * 服务器根模块
     */
    ServerRoot,
    /**
     * 配置模块
     */
    Config;

    private volatile Module module;

    public Module get() {
        return module;
    }

    void set(Module module) {
        this.module = module;
    }

    public boolean isAbsent() {
        return module == null;
    }

    /**
     * @return 该角色的模块存在且已启动
     */
    public boolean isRunning() {
        // A single read keeps the null check and the call on the same module.
        Module m = module;
        return m != null && m.isRunning();
    }
}
