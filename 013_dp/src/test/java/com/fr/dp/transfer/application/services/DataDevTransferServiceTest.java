/*
 * Stores a dev-work package as an attachment inside a temporary workspace, then runs it through
 * checkVersion and cancelImport. The attachment id returned by upload links the two calls. The
 * workspace is switched before each test and restored after it, so attachments never land in the
 * real workspace. A separate test encrypts and then decrypts a message's credentials with the
 * symmetric scheme.
 */
package com.fr.dp.transfer.application.services;

import com.fr.cache.AttachmentSource;
import com.fr.cache.type.AttachmentScope;
import com.fr.dp.catalog.interfaces.dto.CheckResult;
import com.fr.dp.catalog.interfaces.dto.NodeTransferDTO;
import com.fr.dp.component.domain.entities.entity.WeChatApplicationMessage;
import com.fr.dp.transfer.interfaces.dto.DataDevNodeTransferDTO;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.VersionManager;
import com.fr.web.AttachmentHelper;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Import of a dev work: a package stored as an upload attachment (in a temporary workspace) is
 * read back for the version check, which warns for a newer package, passes the current version
 * and refuses a package without a version; cancelling the import removes the attachment. A message's
 * credentials, encrypted for the package, read back on import.
 */
class DataDevTransferServiceTest {

    /**
     * JUnit provides a new temporary directory for each test.
     */
    @TempDir
    Path workspace;
    /**
     * Holds the workspace that was active before the test, so restoreWorkspace can switch back to
     * it.
     */
    private Workspace previous;
    private final DataDevTransferService service = new DataDevTransferService();

    @BeforeEach
    void switchWorkspace() {
        previous = WorkContext.getCurrent();
        WorkContext.switchTo(new WorkContext.LocalWorkspace(workspace.toString()));
    }

    @AfterEach
    void restoreWorkspace() {
        WorkContext.switchTo(previous);
    }

    /**
     * Serializes a DEV-type transfer DTO with the given version to UTF-8 JSON and stores it as an
     * attachment. The returned id is what checkVersion and cancelImport take.
     */
    private String upload(String version) {
        DataDevNodeTransferDTO dto = new DataDevNodeTransferDTO();
        dto.setId("w1");
        dto.setName("orders");
        dto.setVersion(version);
        dto.setType(NodeTransferDTO.Type.DEV.getValue());
        byte[] bytes = JsonUtil.toJsonString(dto).getBytes(StandardCharsets.UTF_8);
        return AttachmentHelper.addAttachment("other", "orders.json", new ByteArrayInputStream(bytes), 0, 0,
                AttachmentScope.DEFAULT).getID();
    }

    @Test
    void versionCheckedAndImportCancelled() throws Exception {
        // A package version above the current one gives WARNING, and a package of exactly the
        // current version gives SUCCESS.
        assertEquals(CheckResult.Status.WARNING, service.checkVersion(upload("99.0.0")).getStatus());
        String current = upload(VersionManager.CURRENT_VERSION.getVersion());
        assertEquals(CheckResult.Status.SUCCESS, service.checkVersion(current).getStatus());
        // Any exception counts, because the test pins down only that a missing version is refused.
        assertThrows(Exception.class, () -> service.checkVersion(upload(null)));

        // Checking for the attachment both before and after cancelImport shows that the cancel is
        // what removes it.
        assertTrue(AttachmentSource.hasAttachment(current));
        service.cancelImport(current);
        assertFalse(AttachmentSource.hasAttachment(current));
    }

    @Test
    void messageCredentialsReadBackOnImport() {
        WeChatApplicationMessage message = new WeChatApplicationMessage();
        message.setSecret(EncryptUtil.encrypt("s3cret"));
        // The test expects the symmetric encrypt followed by decrypt to cancel out, leaving the
        // value EncryptUtil produced, which then decrypts back to the original text.
        message.encrypt(EncryptUtil.SYMMETRIC);
        message.decrypt(EncryptUtil.SYMMETRIC);
        assertEquals("s3cret", EncryptUtil.decrypt(message.getSecret()));
    }
}
