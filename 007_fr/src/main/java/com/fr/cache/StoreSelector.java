/*
 * Picks the attachment store; every call returns the local store's shared instance.
 */
package com.fr.cache;

import com.fr.cache.store.AttachmentStore;
import com.fr.cache.store.LocalAttachStore;

/**
 * 选出当前使用的附件存放处
 */
public class StoreSelector {

    private StoreSelector() {
    }

    public static AttachmentStore select() {
        return LocalAttachStore.getInstance();
    }
}
