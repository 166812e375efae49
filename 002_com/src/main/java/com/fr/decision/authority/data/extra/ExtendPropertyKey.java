package com.fr.decision.authority.data.extra;

/**
 * 可分层的扩展属性键, 子键的字符串以父键的字符串开头
 */
public abstract class ExtendPropertyKey extends ExtraPropertyKey {

    private static final String SEPARATOR = ".";

    /**
     * @return 父键, 没有时为null
     */
    public abstract ExtendPropertyKey getParent();

    /**
     * 键的起点(空串); 每层子类在父类(即父键的类)的键后拼接自己的名字
     */
    @Override
    public String getKey() {
        return "";
    }

    /**
     * 例如 combineKey("p", "a") 为 "p.a", combineKey("", "a") 为 "a"
     */
    protected String combineKey(String parentKey, String name) {
        if (parentKey == null || parentKey.isEmpty()) {
            return name;
        }
        return parentKey + SEPARATOR + name;
    }
}
