/*
 * Maps a session timeout reason to the exception shown to the user.
 */
package com.fr.web.session;

/**
 * 按会话失效的原因给出提示给用户的异常
 */
public interface TimeoutSessionInfoReminder {

    TimeoutSessionException getErrorTextByType(TimeoutSessionType type);
}
