/*
 * Builds a config file path by joining a directory with the name plus ".properties" through
 * StableUtils.pathJoin; for example, name "a" gives the file "a.properties" inside the directory.
 */
package com.fr.update.plugins;

import com.fr.stable.StableUtils;

/**
 * 目录中的 名字.properties 配置文件
 */
public class OuterJarConfigPath implements UpdatePluginsConfigPath {

    private static final String SUFFIX = ".properties";

    private final String directory;

    private final String name;

    public OuterJarConfigPath(String directory, String name) {
        this.directory = directory;
        this.name = name;
    }

    @Override
    public String getPath() {
        return StableUtils.pathJoin(directory, name + SUFFIX);
    }
}
