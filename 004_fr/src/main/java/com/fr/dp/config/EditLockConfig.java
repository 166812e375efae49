/*
 * Keeps the on/off switch of the edit lock as a Boolean configuration entry. On the first call,
 * getInstance fetches the instance from ConfigContext and caches it in a static field. It then
 * writes true to the store when the entry has no key there yet, so later reads see an explicit
 * value.
 */
package com.fr.dp.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.ConfigReadUtils;

/**
 * FDL设置配置
 */
public class EditLockConfig extends DefaultConfiguration {

    private static EditLockConfig editorLockConfig = null;

    @Identifier("fdlEditLockOpen")
    private Conf<Boolean> openEditLock = Holders.simple(true);

    public static EditLockConfig getInstance() {
        if (editorLockConfig == null) {
            editorLockConfig = ConfigContext.getConfigInstance(EditLockConfig.class);
            Conf<Boolean> hasEdited = editorLockConfig.openEditLock;
            // 配置中尚无该项时写入默认值
            if (!ConfigReadUtils.containsKey(hasEdited.getNameSpace(), hasEdited.getProperty())) {
                hasEdited.set(true);
            }
        }
        return editorLockConfig;
    }



    public Boolean isOpenEditLock() {
        return openEditLock.get();
    }


    /**
     * Writes the new flag through the same holder that isOpenEditLock reads.
     */
    public void setEditLockConfig(boolean openEditLock) {
        this.openEditLock.set(openEditLock);
    }
}
