package com.fr.stable.email;

import javax.activation.DataSource;
import java.util.Map;

/**
 * A file attached to an email, or shown inside its body.
 */
public interface EmailAttachmentProvider {

    String getFileName();

    /**
     * The content of the file.
     */
    DataSource getByteArrayDataSource();

    /**
     * Attributes of the tag that shows the attachment inside the body (e.g. width, height).
     */
    Map<String, String> getContentTags();
}
