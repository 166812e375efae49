package com.fr.dp.integration.core.step.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * Switches of the data integration engine, kept in the platform configuration.
 */
public class FDLIntegrationConfig extends DefaultConfiguration {

    private static volatile FDLIntegrationConfig instance;

    /**
     * Whether preview results are cached.
     */
    @Identifier("previewCache")
    private Conf<Boolean> previewCache = Holders.simple(true);

    /**
     * Whether data flows may run in memory.
     */
    @Identifier("fdlMemoryComputeOpen")
    private Conf<Boolean> fdlMemoryComputeOpen = Holders.simple(true);

    /**
     * Task groups per processor in the task group pool.
     */
    @Identifier("taskgroupSize")
    private Conf<Integer> taskgroupSize = Holders.simple(2);

    /**
     * Whether public datasets may be written to.
     */
    @Identifier("fdlSupportPublicDataWriter")
    private Conf<Boolean> fdlSupportPublicDataWriter = Holders.simple(false);

    public static FDLIntegrationConfig getInstance() {
        if (instance == null) {
            synchronized (FDLIntegrationConfig.class) {
                if (instance == null) {
                    instance = ConfigContext.getConfigInstance(FDLIntegrationConfig.class);
                }
            }
        }
        return instance;
    }

    public boolean getPreviewCache() {
        return previewCache.get();
    }

    public void setPreviewCache(boolean previewCache) {
        this.previewCache.set(previewCache);
    }

    public boolean getFdlMemoryComputeOpen() {
        return fdlMemoryComputeOpen.get();
    }

    public int getTaskgroupSize() {
        return taskgroupSize.get();
    }

    public boolean fdlSupportPublicDataWriter() {
        return fdlSupportPublicDataWriter.get();
    }
}
