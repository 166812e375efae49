/*
 * Marker type for per-channel send objects; NoticeUtil.sendNotice dispatches on their concrete
 * class.
 */
package com.fr.dp.notice;

public interface MessageNotice {
}
