/*
 * Checks that a file written through LocalFileAccessor under a configured root path reads back
 * with the byte that was written.
 */
package com.fr.dp.datasource.accessor;

import com.fr.dp.util.Configuration;
import com.fr.io.utils.ResourceIOUtils;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.io.OutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LocalFileAccessorTest {

    @Test
    void storedFileIsReadBackFromTheRoot() throws Exception {
        // nanoTime makes the root and file names unique per run, and finally deletes both whether
        // or not the assertion passes.
        String root = "local-accessor-test-" + System.nanoTime();
        String name = root + ".txt";
        Configuration conf = Configuration.newDefault();
        conf.set("path", root);
        LocalFileAccessor accessor = new LocalFileAccessor(conf);
        ResourceIOUtils.createDirectory(root);
        try {
            try (OutputStream out = accessor.storeFile(name, false)) {
                out.write('x');
            }
            try (InputStream in = accessor.read(name)) {
                // read returns the byte as an int and 'x' widens to the same value, so the
                // comparison is 120 against 120.
                assertEquals('x', in.read());
            }
        } finally {
            ResourceIOUtils.delete(name);
            ResourceIOUtils.delete(root);
        }
    }
}
