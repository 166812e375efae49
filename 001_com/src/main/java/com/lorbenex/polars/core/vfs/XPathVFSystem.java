/*
 * Path system combining a schema with disk-path resolution, plus a fixed logical key under "vfs"
 * holding trash-can metadata.
 */
package com.lorbenex.polars.core.vfs;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.XPathDiskAbsolute;
import com.lorbenex.polars.core.XPathSchemaProvider;

public interface XPathVFSystem extends XPathSchemaProvider, XPathDiskAbsolute {
    String TRASH_PATH = "__xdb-inner-key_trash_path";

    default XPath getVFSTrashCan() {
        // For schema S this gives S/vfs/__xdb-inner-key_trash_path.
        return getSchema().resolve("vfs").resolve(TRASH_PATH);
    }
}
