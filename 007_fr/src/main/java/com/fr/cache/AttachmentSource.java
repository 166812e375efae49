/*
 * Static facade over the attachment store returned by StoreSelector.select(), which is looked up
 * again on every call rather than cached here. putAttachment sends RESTART and HOLDER scoped
 * attachments down the delegate path and all other scopes to the plain store. getAttachment never
 * misses for a non-empty name: on a store miss it builds a placeholder attachment from the name
 * and stores it. Bulk removal goes through a replaceable clean strategy, while single and full
 * removals go straight to the store.
 */
package com.fr.cache;

import com.fr.cache.constants.AttachmentConstants;
import com.fr.cache.strategy.AttachmentCleanStrategy;
import com.fr.cache.strategy.LocalCleanStrategy;
import com.fr.cache.type.AttachmentScope;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.trace.Trace;

import java.util.List;

/**
 * 全局缓存附件
 */
@Trace(domain = "RESOURCE", custom = true)
public class AttachmentSource {

    /**
     * Null until setCleanStrategy is called or removeAttachments first runs; it is a plain static
     * field with no locking, so the last setter wins.
     */
    private static AttachmentCleanStrategy cleanStrategy;

    /**
     * 判断是否有指定的附件
     *
     * @param name 附件名
     * @return 是否存在
     */
    public static boolean hasAttachment(String name) {
        return StoreSelector.select().hasAttachment(name);
    }

    /**
     * 增加一个全局附件
     *
     * @param name      名称
     * @param attachment 附件
     */
    public static void putAttachment(String name, Attachment attachment) {
        FineLoggerFactory.getLogger().debug("[attachment] add " + name);

        // The attachment must not be null, because its scope is read before anything is stored.
        AttachmentScope attachmentScope = attachment.getAttachmentScope();
        // Comparing from the constant side means a null scope does not throw and falls to the
        // plain store, just like DEFAULT.
        if (AttachmentScope.RESTART.equals(attachmentScope)
                || AttachmentScope.HOLDER.equals(attachmentScope)) {
            putDelegateAttachment(name, attachment);
        } else {
            StoreSelector.select().putAttachment(name, attachment);
        }
    }

    /**
     * 增加一个代理全局附件
     *
     * @param name      名称
     * @param attachment 附件
     */
    public static void putDelegateAttachment(String name, Attachment attachment) {
        FineLoggerFactory.getLogger().debug("[attachment] add delegate " + name);
        StoreSelector.select().putDelegateAttachment(name, attachment);
    }

    /**
     * 得到对应的全局附件
     *
     * @param name 附件名
     * @return 对应的附件
     */
    public static Attachment getAttachment(String name) {
        // Empty or null names return null without touching the store, so no placeholder is created
        // for them.
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        Attachment attachment = StoreSelector.select().getAttachment(name);
        if (attachment == null) {
            // On a miss, a file base is built from the name alone so that it can report the
            // repository, and the new attachment carries no other content.
            AttachmentFileBase attachmentFileBase = new AttachmentFileBase(null, null);
            attachmentFileBase.setFileName(name);
            String repository = attachmentFileBase.getRepository();
            // A repository other than the default one that does not contain the HOLDER value gets
            // DEFAULT scope, which putAttachment sends to the plain store; otherwise it gets
            // HOLDER scope and goes to the delegate store. Storing it makes later lookups of the
            // same name hit.
            if (!repository.equals(AttachmentConstants.DEFAULT_REPO)
                    && !repository.contains(AttachmentScope.HOLDER.getValue())) {
                attachment = new Attachment(name, null, null, attachmentFileBase, AttachmentScope.DEFAULT);
                AttachmentSource.putAttachment(name, attachment);
            } else {
                attachment = new Attachment(name, null, null, attachmentFileBase, AttachmentScope.HOLDER);
                AttachmentSource.putDelegateAttachment(name, attachment);
            }
        }
        return attachment;
    }

    /**
     * 删除对应的全局附件
     *
     * @param name 附件名
     */
    public static void removeAttachment(String name) {
        StoreSelector.select().removeAttachment(name);
    }

    /**
     * 用指定的策略从附件缓存里清楚附件
     *
     * @param allRemoveList 附件名列表
     */
    public static void removeAttachments(List<String> allRemoveList) {
        // If no strategy was set beforehand, the local strategy is installed here and kept for
        // later calls.
        if (cleanStrategy == null) {
            cleanStrategy = LocalCleanStrategy.getStrategy();
        }
        cleanStrategy.removeAttachments(allRemoveList);
    }

    /**
     * 设置附件清除策略
     *
     * @param cleanStrategy 清除策略
     */
    public static void setCleanStrategy(AttachmentCleanStrategy cleanStrategy) {
        AttachmentSource.cleanStrategy = cleanStrategy;
    }

    /**
     * 删除所有的全局附件
     */
    public static int removeAllAttach() {
        return StoreSelector.select().removeAllAttach();
    }
    
    /**
     * 删除所有的临时附件
     */
    public static void removeTempAttachment() {
        StoreSelector.select().removeTempAttachment();
    }
}
