/*
 * Base class for one repository type's connection settings, held as a configuration whose identity
 * holder records the repository type. Subclasses implement update to reload their values from
 * another saved config of the same type. clone gives each copy its own identity holder.
 */
package com.fr.io.config;

import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 一种资源仓库(FTP, SFTP ...)的连接配置, identity 为仓库类型
 */
public abstract class RepositoryConfig extends DefaultConfiguration implements Cloneable {

    /**
     * Holds the repository type. It stays at its initial holder value unless the one-argument
     * constructor sets it.
     */
    @Identifier("identity")
    private Conf<String> identity = Holders.simple("");

    public RepositoryConfig() {
    }

    public RepositoryConfig(String identity) {
        this.identity.set(identity);
    }

    public String getIdentity() {
        return identity.get();
    }

    /**
     * 用另一个已保存的同类型配置的内容刷新本配置
     *
     * @param anotherId 另一个配置的名字
     */
    public abstract void update(String anotherId);

    @Override
    @SuppressWarnings("unchecked")
    public RepositoryConfig clone() throws CloneNotSupportedException {
        RepositoryConfig clone = (RepositoryConfig) super.clone();
        // The holder is cloned and reassigned, so the copy does not share the original's identity
        // holder object.
        clone.identity = (Conf<String>) identity.clone();
        return clone;
    }
}
