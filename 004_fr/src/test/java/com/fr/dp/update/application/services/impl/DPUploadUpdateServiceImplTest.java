/*
 * Drives the upload update service with requests whose only working method is getInputStream,
 * backed by a byte array. Each test sets the global DeployUtil.IS_INDEPENDENCE flag, and restore
 * puts back the value read when the test instance was built. The last test builds a multipart body
 * holding a zip and swaps in a stub jar backup provider. It then polls the shared UpdateProcess
 * map until updating ends.
 */
package com.fr.dp.update.application.services.impl;

import com.fr.decision.webservice.v10.backup.BackupModuleJobManager;
import com.fr.decision.webservice.v10.backup.BackupType;
import com.fr.decision.webservice.v10.backup.module.BaseModuleBackup;
import com.fr.decision.webservice.v10.backup.module.ModuleBackupProvider;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.update.domain.UpdateProcess;
import com.fr.dp.upgrade.exception.UpgradeErrorCode;
import com.fr.dp.util.DeployUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Online update by upload: refused outside the independent deployment (the upload is still read to
 * its end), and a file name that would leave the upgrade folder is refused with the upgrade lock
 * released, so the next upload is not taken for a concurrent one. A package with folders is
 * extracted in full before its jars are verified.
 */
class DPUploadUpdateServiceImplTest {

    /**
     * JUnit builds one instance per test, so this holds the flag as each test found it.
     */
    private final boolean independence = DeployUtil.IS_INDEPENDENCE;
    private final DPUploadUpdateServiceImpl service = new DPUploadUpdateServiceImpl();

    @AfterEach
    void restore() {
        DeployUtil.IS_INDEPENDENCE = independence;
    }

    /**
     * Not a multipart package: the tests that use it only check how the upload is refused and how
     * much of it was read.
     */
    private static ByteArrayInputStream body() {
        return new ByteArrayInputStream("not a package".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Every other proxy method returns null, so calling one with a primitive return type, such as
     * getContentLength, would throw NullPointerException.
     */
    private static HttpServletRequest request(ByteArrayInputStream body) {
        ServletInputStream in = new ServletInputStream() {
            public int read() {
                return body.read();
            }

            public boolean isFinished() {
                return body.available() == 0;
            }

            public boolean isReady() {
                return true;
            }

            public void setReadListener(ReadListener listener) {
            }
        };
        return (HttpServletRequest) Proxy.newProxyInstance(DPUploadUpdateServiceImplTest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getInputStream") ? in : null);
    }

    @Test
    void refusedOutsideIndependentDeployment() {
        DeployUtil.IS_INDEPENDENCE = false;
        ByteArrayInputStream body = body();
        FineDPException e = assertThrows(FineDPException.class, () -> service.update(request(body), "fdl.zip"));
        assertEquals(UpgradeErrorCode.UPGRADE_NOT_SUPPORTED_ERROR, e.getErrorCode());
        // Nothing left means the body was read to its end before the refusal.
        assertEquals(0, body.available());
    }

    @Test
    void escapingFileNameRefusedAndLockReleased() {
        DeployUtil.IS_INDEPENDENCE = true;
        IOException first = assertThrows(IOException.class, () -> service.update(request(body()), "../../evil.zip"));
        assertTrue(first.getMessage().contains("Illegal file name"));
        // A second escaping name on the same service must again end in IOException, which the test
        // takes to show that the first refusal left the lock free.
        assertThrows(IOException.class, () -> service.update(request(body()), "../other.zip"));
    }

    @Test
    @Timeout(60)
    void packageWithFoldersIsExtractedBeforeVerification() throws Exception {
        DeployUtil.IS_INDEPENDENCE = true;
        // Kept so that finally can restore the platform's jar provider.
        ModuleBackupProvider jarBackup = BackupModuleJobManager.getInstance().getProvider("jar");
        // Its resource folder is lib and its backup does nothing, so no real files are backed up.
        BaseModuleBackup.register(new BaseModuleBackup("jar") {
            public String getResourceName() {
                return "lib";
            }

            public void backup(BackupType type, String backupName, List<String> fileList) {
            }
        });
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Part header with boundary b; the empty line made by the second CRLF pair is where
            // the zip bytes begin.
            body.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"u.zip\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            ZipOutputStream zip = new ZipOutputStream(body);
            // A folder entry, then a one-byte jar inside that folder.
            zip.putNextEntry(new ZipEntry("plugin/"));
            zip.putNextEntry(new ZipEntry("plugin/a.jar"));
            zip.write(1);
            // finish writes the central directory without closing body, so the closing boundary
            // can still follow.
            zip.finish();
            body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
            service.update(request(new ByteArrayInputStream(body.toByteArray())), "u.zip");
            // An absent updating value also ends the wait, since Boolean.TRUE.equals(null) is
            // false; otherwise the timeout above bounds the loop.
            while (Boolean.TRUE.equals(UpdateProcess.getProcess().get("updating"))) {
                Thread.sleep(50);
            }
            // this unsigned package stops only at its missing checksum list, after extraction
            assertTrue(String.valueOf(UpdateProcess.getProcess().get("message")).contains("jarfile-checksum.txt"));
        } finally {
            BackupModuleJobManager.getInstance().registerProvider(jarBackup);
        }
    }
}
