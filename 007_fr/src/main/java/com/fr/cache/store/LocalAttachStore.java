package com.fr.cache.store;

import com.fr.cache.Attachment;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Cache model based on local process memory storage.
 */
public class LocalAttachStore implements AttachmentStore {
    /**
     * The single shared instance, created eagerly when the class loads; getInstance always returns
     * it.
     */
    private static final LocalAttachStore store = new LocalAttachStore();

    /**
     * Plain attachments. A name found here is served before the same name in the delegate map.
     */
    private ConcurrentMap<String, Attachment> attachmentMap = new ConcurrentHashMap<String, Attachment>();
    /**
     * Delegate attachments. Only removeDelegateAttachment and removeAllAttach empty this map;
     * removeTempAttachment leaves it alone.
     */
    private ConcurrentMap<String, Attachment> delegateAttachMap = new ConcurrentHashMap<String, Attachment>();

    /**
     * private Constructor. In order to keep Singleton
     */
    private LocalAttachStore() {
    }

    /**
     * In order to keep Singleton
     *
     * @return AttachStore
     */
    public static LocalAttachStore getInstance() {
        return store;
    }

    /**
     * Checks whether an attachment exists
     * @param attachName Attachment name
     * @return If there is an attachment is true, otherwise false
     */
    @Override
    public boolean hasAttachment(String attachName) {
        // A null name throws here, because ConcurrentHashMap rejects null keys.
        return attachmentMap.containsKey(attachName) || delegateAttachMap.containsKey(attachName);
    }

    /**
     * Add an attachment
     * @param attachName Attachment name
     * @param attachment attachment
     */
    @Override
    public void putAttachment(String attachName, Attachment attachment) {
        attachmentMap.put(attachName, attachment);
    }

    /**
     * Removes all attachments
     * @return number of attachments removed
     */
    @Override
    public int removeAllAttach() {
        // The size is taken before clearing. A name held in both maps counts twice.
        int ret = attachmentMap.size() + delegateAttachMap.size();

        // Entries are dropped without calling remove() on them, unlike removeAttachment.
        attachmentMap.clear();
        delegateAttachMap.clear();

        return ret;
    }

    /**
     * Get an attachment
     * @param attachName Attachment name
     * @return attachment
     */
    @Override
    public Attachment getAttachment(String attachName) {
        // Guard needed because ConcurrentHashMap.get throws on a null key.
        if (attachName == null){
            return null;
        }
        Attachment attachment = attachmentMap.get(attachName);
        if(attachment == null)  {
            attachment = delegateAttachMap.get(attachName);
        }
        return attachment;
    }

    /**
     * Remove an attachment
     * @param attachName Attachment name
     */
    @Override
    public void removeAttachment(String attachName) {
        // If the name is in the plain map, only that entry is removed; a delegate entry with the
        // same name stays.
        Attachment attachment = attachmentMap.remove(attachName);
        if (attachment != null) {
            attachment.remove();
        } else {
            removeDelegateAttachment(attachName);
        }
    }


    /**
     * Joins an attachment to the repository
     * @param attachName Attachment name
     * @param attachment attachment
     */
    @Override
    public void putDelegateAttachment(String attachName, Attachment attachment) {
        delegateAttachMap.put(attachName, attachment);
    }

    /**
     * Get an attachment in the warehouse
     * @param attachName Attachment name
     * @return attachment
     */
    @Override
    public Attachment getDelegateAttachment(String attachName) {
        return delegateAttachMap.get(attachName);
    }

    /**
     * Remove the attachment from the warehouse
     * @param attachName Attachment name
     */
    @Override
    public void removeDelegateAttachment(String attachName) {
        Attachment attachment = delegateAttachMap.remove(attachName);
        if (attachment != null) {
            attachment.remove();
        }
    }

    /**
     * Delete the removable attachment
     */
    @Override
    public void removeTempAttachment() {
        // Drops only plain attachments and does not call remove() on them.
        attachmentMap.clear();
    }



}
