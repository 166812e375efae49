package com.fr.stable.web.referrer;

/**
 * 会话的来源请求: 由另一个会话引用打开时, 指向那个父请求
 */
public interface SessionReferrer {
}
