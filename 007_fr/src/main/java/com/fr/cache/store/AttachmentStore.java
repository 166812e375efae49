/*
 * Contract for keeping attachments by name in two separate kinds, ordinary and delegate, with put,
 * get and remove for each kind. There are also bulk removals for all attachments and for the
 * ordinary ones only.
 */
package com.fr.cache.store;

import com.fr.cache.Attachment;

/**
 * 附件的存放处: 普通附件和代理附件
 */
public interface AttachmentStore {

    boolean hasAttachment(String attachName);

    void putAttachment(String attachName, Attachment attachment);

    int removeAllAttach();

    Attachment getAttachment(String attachName);

    void removeAttachment(String attachName);

    void putDelegateAttachment(String attachName, Attachment attachment);

    Attachment getDelegateAttachment(String attachName);

    void removeDelegateAttachment(String attachName);

    /**
     * 删除全部普通附件
     */
    void removeTempAttachment();
}
