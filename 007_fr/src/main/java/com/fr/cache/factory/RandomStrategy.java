/*
 * Declares a single hook that produces an attachment ID for a given scope.
 */
package com.fr.cache.factory;

import com.fr.cache.type.AttachmentScope;

/**
 * 生成附件 ID 的策略
 */
public interface RandomStrategy {

    String randomID(AttachmentScope scope);
}
