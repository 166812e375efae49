/*
 * Keeps update pushes in registration order. push runs the first push marked as priority; if there
 * is none, it runs a new BaseUpdatePush and skips every other registered push.
 */
package com.fr.decision.webservice.v10.update;

import com.fr.decision.webservice.v10.update.impl.BaseUpdatePush;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在线更新推送的登记; 有优先的推送时只执行优先的
 */
public class UpdatePushFactory {

    /**
     * Copy-on-write, so register can run while push is iterating without disturbing the loop.
     */
    private static final List<BaseUpdatePush> PUSHES = new CopyOnWriteArrayList<>();

    private UpdatePushFactory() {
    }

    public static void register(BaseUpdatePush push) {
        PUSHES.add(push);
    }

    /**
     * 执行推送: 第一个优先的推送; 没有优先的时执行默认推送
     */
    public static void push() {
        for (BaseUpdatePush push : PUSHES) {
            if (push.isPriority()) {
                push.push();
                return;
            }
        }
        new BaseUpdatePush().push();
    }
}
