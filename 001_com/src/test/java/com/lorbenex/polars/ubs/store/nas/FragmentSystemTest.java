/*
 * Creates a `FragmentSystem` over a temporary folder and a proxy `FragmentFileClient` that tracks
 * existing paths in a set. It deletes one file singly and another through the array overload, then
 * checks that both can be created again. The proxy answers only four client methods and throws
 * `UnsupportedOperationException` for any other, so an unexpected client call fails the test.
 */
package com.lorbenex.polars.ubs.store.nas;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;
import com.lorbenex.polars.ubs.store.nas.server.FragmentFileClient;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * A fragment file that was deleted, one by one or in a batch, is gone for the file system: opening
 * it finds nothing and creating it again at the same path works.
 */
class FragmentSystemTest {

    @Test
    void deletedFilesCanBeCreatedAgain(@TempDir Path dir) throws Exception {
        // Each path is mapped to a location under the temporary folder.
        FragmentSystem system = FragmentSystem.create(p -> dir.resolve(p.toString()), memoryClient(), false);
        XPath single = XPath.get("t/a");
        XPath batch = XPath.get("t/b");
        system.createFile(single);
        system.createFile(batch);

        // Both delete overloads are used, one for each file.
        system.delete(single);
        system.delete(new XPath[]{batch});

        // Only `single` is opened here; `batch` is checked by creating it again.
        assertFalse(system.openFile(single).isPresent());
        assertNotNull(system.createFile(single));
        assertNotNull(system.createFile(batch));
    }

    private static FragmentFileClient memoryClient() {
        // Set of existing paths shared by every proxy call. Removal depends on `XPath` equality,
        // so a deleted path must compare equal to the one created.
        Set<XPath> files = new HashSet<>();
        return (FragmentFileClient) Proxy.newProxyInstance(FragmentSystemTest.class.getClassLoader(),
                new Class<?>[]{FragmentFileClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "createFragmentFile":
                            files.add((XPath) args[0]);
                            // Creation returns the default header, since only the presence of a
                            // header matters here.
                            return FragmentFileHeaderProto.getDefaultInstance();
                        case "getFileHeaderProto":
                            // A header is present only while the path is in the set, which is how
                            // a deleted file reads as absent.
                            return files.contains(args[0]) ? Optional.of(FragmentFileHeaderProto.getDefaultInstance()) : Optional.empty();
                        case "deleteFragmentFile":
                            files.remove(args[0]);
                            return null;
                        case "deleteFragmentFiles":
                            // The batch call removes each path of the array in turn.
                            for (XPath path : (XPath[]) args[0]) {
                                files.remove(path);
                            }
                            return null;
                        default:
                            // Any other client method fails loudly, naming the method called.
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
