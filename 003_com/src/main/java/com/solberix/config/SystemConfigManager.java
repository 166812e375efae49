/*
 * Holds two process-wide configuration references, each starting as SystemDefaultConfig.INSTANCE,
 * which must implement both interfaces. The setters swap a null argument for that default, so the
 * getters never return null, and clear puts both defaults back.
 */
package com.solberix.config;

public class SystemConfigManager {
  private static SystemConfig systemConfig = SystemDefaultConfig.INSTANCE;
  private static  DistributedConfig distributedConfig = SystemDefaultConfig.INSTANCE;

  public static SystemConfig getSystemConfig() {
    return systemConfig;
  }

  public static DistributedConfig getDistributedConfig() {
    return distributedConfig;
  }

  public static void setSystemConfig(SystemConfig systemConfig) {
    // The null check reassigns the parameter, not the static field; the static is set on the next
    // line.
    if (null == systemConfig) {
      systemConfig = SystemDefaultConfig.INSTANCE;
    }
    SystemConfigManager.systemConfig = systemConfig;
  }

  public static void setDistributedConfig(DistributedConfig distributedConfig) {
    if (null == distributedConfig) {
      distributedConfig = SystemDefaultConfig.INSTANCE;
    }
    SystemConfigManager.distributedConfig = distributedConfig;
  }

  public static void clear(){
    setSystemConfig(SystemDefaultConfig.INSTANCE);
    setDistributedConfig(SystemDefaultConfig.INSTANCE);
  }


}
