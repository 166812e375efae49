/*
 * Names a database whose logical root path is built from that name.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.nio.file.Paths;

public class DB {

    private final String name;

    private final XPath logicRoot;

    public DB(String name) {
        // Rejects names that form an absolute path, so the logic root stays relative.
        Preconditions.checkArgument(!Paths.get(name).isAbsolute(), "db name can't start with slash");
        this.name = name;
        this.logicRoot = XPath.get(name);
    }

    public String getName() {
        return name;
    }

    public XPath getLogicRoot() {
        return logicRoot;
    }

}
