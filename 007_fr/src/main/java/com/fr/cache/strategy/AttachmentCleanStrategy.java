/*
 * Single operation that removes the attachments named in a list.
 */
package com.fr.cache.strategy;

import java.util.List;

/**
 * 附件清除策略
 */
public interface AttachmentCleanStrategy {

    void removeAttachments(List<String> attachNames);
}
