/*
 * Wraps a KeySpace rooted at the given system directory, renders its directory tree as text, and
 * hands out PathBuilders over that KeySpace.
 */
package com.lorbenex.polars.record;

import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpace;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpaceDirectory;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 简单地存储对齐结构
 */
public class SimpleStoreKeySpaceDescriptor implements StoreKeySpaceDescriptor {
    private final KeySpace keySpace;
    private final KeySpaceDirectory systemDirectory;
    private final KeySpaceDirectory module;
    private final String keySpaceName;

    public SimpleStoreKeySpaceDescriptor(String keySpaceName, KeySpaceDirectory systemDirectory, KeySpaceDirectory module) {
        this.module = module;
        this.keySpaceName = keySpaceName;
        this.systemDirectory = systemDirectory;

        // The key space name becomes the root, with the system directory as its single top
        // directory.
        this.keySpace = new KeySpace(this.keySpaceName, this.systemDirectory);
    }

    public void display(Writer out) throws IOException {
        this.keySpace.toTree(out);
    }

    public String display() {
        StringWriter writer =new StringWriter();
        try {
            display(writer);
        } catch (IOException e) {
            // Writing to a StringWriter is not expected to raise IOException, so the checked
            // exception is rethrown unchecked rather than declared on this method.
            throw new IllegalStateException(e);

        }
        return writer.toString();
    }

    @Override
    public PathBuilder newPathBuilder() {
        return new PathBuilder(this.keySpace);
    }
}
