/*
 * Stateless singleton clean strategy that removes each named attachment through AttachmentSource,
 * one call per name.
 */
package com.fr.cache.strategy;

import com.fr.cache.AttachmentSource;

import java.util.List;

/**
 * 逐个删除本机的附件
 */
public class LocalCleanStrategy implements AttachmentCleanStrategy {

    private static final LocalCleanStrategy STRATEGY = new LocalCleanStrategy();

    private LocalCleanStrategy() {
    }

    public static LocalCleanStrategy getStrategy() {
        return STRATEGY;
    }

    @Override
    public void removeAttachments(List<String> attachNames) {
        // A null list is ignored, but null entries inside the list are passed to AttachmentSource
        // unchanged.
        if (attachNames == null) {
            return;
        }
        for (String name : attachNames) {
            AttachmentSource.removeAttachment(name);
        }
    }
}
