/*
 * Models one license registration failure as a sign code, a fail-reason item, an optional remind
 * that can carry hyperlinks, check items the user can act on, and extension items with extra
 * detail. All text is carried as i18n keys plus parameters. Instances come only from the nested
 * builder: its build methods create items from keys, and its fill methods then set parameters,
 * keys or links on those items, looked up by key. Equality and hashing depend only on the
 * fail-reason item, which compares by its i18n key.
 */
package com.fr.regist.failrecord;

import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * <p>许可注册失败的原因实体类</p>
 * <p>一般情况下注册失败的原因可以定位到注册失败的具体环节，如文件格式错误，MAC地址不匹配等</p>
 * <p>但有些时候需要提供一些额外的信息帮助定位，如MAC地址不匹配，授权码里所有MAC地址添加的code</p>
 */
public class RegisterFailReason implements Serializable {

    private static final long serialVersionUID = 4715888521572196877L;
    private int sign;
    private RegisterFailItem failReason;
    /**
     * Extra detail items. The builder fills this from map values, so the order need not match the
     * order of the keys, and a duplicate key appears only once.
     */
    private Collection<RegisterFailItem> extension;
    // 构造注册失败原因过程中要求提示用户的信息，用于在前端弹窗上留下错误提示语
    private RegisterFailItem remind;
    // 构造注册失败原因过程中要求提示用户的操作，用于在注册失败弹窗上提供解决注册失败的方法
    private Collection<RegisterHyperLinkFailItem> checkItems;

    /**
     * Private so that instances are created through builder(). The setters still allow later
     * changes.
     */
    private RegisterFailReason() {

    }

    public static RegisterFailReasonBuilder builder() {
        return new RegisterFailReasonBuilder();
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public RegisterFailItem getFailReason() {
        return failReason;
    }

    public void setFailReason(RegisterFailItem failReason) {
        this.failReason = failReason;
    }

    public RegisterFailItem getRemind() {
        return remind;
    }

    public void setRemind(RegisterFailItem remind) {
        this.remind = remind;
    }

    /**
     * Declared nullable, yet reasons made by build() always get a list, which is empty when no
     * check items were built.
     */
    @Nullable
    public Collection<RegisterHyperLinkFailItem> getCheckItems() {
        return checkItems;
    }

    public Collection<RegisterFailItem> getExtension() {
        return extension;
    }

    public void setExtension(Collection<RegisterFailItem> extension) {
        this.extension = extension;
    }

    public void setCheckItems(@Nullable Collection<RegisterHyperLinkFailItem> checkItems) {
        this.checkItems = checkItems;
    }

    /**
     * Two reasons are equal when their fail-reason items share an i18n key. Sign, parameters,
     * remind and check items are ignored, so a set of reasons holds one entry per fail key.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RegisterFailReason) {
            RegisterFailReason reason = ((RegisterFailReason) o);
            return getFailReason().equals(reason.getFailReason());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getFailReason().hashCode();
    }

    /**
     * 注册失败原因的构造器
     */
    public static class RegisterFailReasonBuilder {

        /**
         * Created once with the builder, so every build() call fills and returns this same object.
         */
        private RegisterFailReason registerFailReason = new RegisterFailReason();
        // errorCode
        private int sign;
        // 注册失败原因
        private RegisterFailItem failReason;
        // 提醒
        private RegisterHyperLinkFailItem remind;
        // 检查项
        @Nullable
        private Map<String, RegisterHyperLinkFailItem> checkItems = new HashMap<>();
        // 扩展功能
        private Map<String, RegisterFailItem> extension = new HashMap<>();

        public RegisterFailReasonBuilder buildSign(int sign) {
            this.sign = sign;
            return this;
        }

        /**
         * Creates the fail-reason item with no parameters. fillFailReason and
         * fillFailReasonParameters change this item afterwards, so this call must come first.
         */
        public RegisterFailReasonBuilder buildFailReason(String key) {
            this.failReason = new RegisterFailItem(key);
            return this;
        }

        /**
         * An empty key leaves any earlier remind in place. The remind fill methods need a remind
         * item to exist, and fillRemindHyperLink requires one.
         */
        public RegisterFailReasonBuilder buildRemind(String key) {
            if (StringUtils.isNotEmpty(key)) {
                this.remind = new RegisterHyperLinkFailItem(key);
            }
            return this;
        }

        /**
         * Replaces the whole check-item map, which discards parameters and links set on earlier
         * items. A repeated key keeps one item: keys A, B, A give two items.
         */
        public RegisterFailReasonBuilder buildCheckItems(String... keys) {
            Map<String, RegisterHyperLinkFailItem> checkItemMap = new HashMap<>();
            if (ArrayUtils.isNotEmpty(keys)) {
                for (String key : keys) {
                    checkItemMap.put(key, new RegisterHyperLinkFailItem(key));
                }
            }
            this.checkItems = checkItemMap;
            return this;
        }

        /**
         * Follows the same rules as buildCheckItems, but for plain extension items that carry no
         * links.
         */
        public RegisterFailReasonBuilder buildExtension(String... keys) {
            Map<String, RegisterFailItem> extensionMap = new HashMap<>();
            if (ArrayUtils.isNotEmpty(keys)) {
                for (String key : keys) {
                    extensionMap.put(key, new RegisterFailItem(key));
                }
            }
            this.extension = extensionMap;
            return this;
        }

        /**
         * Changes the key on the existing fail-reason item and leaves its parameters unchanged.
         */
        public RegisterFailReasonBuilder fillFailReason(String key) {
            this.failReason.setI18nKey(key);
            return this;
        }

        public RegisterFailReasonBuilder fillFailReasonParameters(String... parameters) {
            this.failReason.setI18nParameters(parameters);
            return this;
        }

        public RegisterFailReasonBuilder fillRemindParameters(String... parameters) {
            if (this.remind != null) {
                this.remind.setI18nParameters(parameters);
            }
            return this;
        }

        /**
         * Looks the item up by the key it was built with. An unknown key changes nothing.
         */
        public RegisterFailReasonBuilder fillCheckItemParameters(String key, String... parameters) {
            RegisterFailItem failItem = this.checkItems.get(key);
            if (failItem != null) {
                failItem.setI18nParameters(parameters);
            }
            return this;
        }

        public RegisterFailReasonBuilder fillExtensionParameters(String key, String... parameters) {
            RegisterFailItem failItem = this.extension.get(key);
            if (failItem != null) {
                failItem.setI18nParameters(parameters);
            }
            return this;
        }

        public RegisterFailReasonBuilder fillRemindHyperLink(HyperLinkData... linkDatas) {
            this.remind.setLinkData(linkDatas);
            return this;
        }

        public RegisterFailReasonBuilder fillCheckItemsHyperLink(String key, HyperLinkData... linkDatas) {
            RegisterHyperLinkFailItem failItem = this.checkItems.get(key);
            if (failItem != null) {
                failItem.setLinkData(linkDatas);
            }
            return this;
        }

        /**
         * Copies the current builder state into the shared instance. The collections are new lists
         * over the map values, in HashMap iteration order. The items themselves are not copied, so
         * later fill calls on this builder still change the items inside the returned lists.
         */
        public RegisterFailReason build() {
            registerFailReason.setSign(this.sign);
            registerFailReason.setFailReason(this.failReason);
            registerFailReason.setRemind(this.remind);
            registerFailReason.setCheckItems(new ArrayList<>(this.checkItems.values()));
            registerFailReason.setExtension(new ArrayList<>(this.extension.values()));
            return registerFailReason;
        }
    }
}
