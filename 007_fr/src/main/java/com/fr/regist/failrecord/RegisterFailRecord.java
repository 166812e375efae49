/*
 * Keeps a static list of registration failure reasons behind a read-write lock and exposes it
 * through a lazily created singleton. Callers add reasons as checks fail and read back the first
 * one added, with UNKNOWN_REGISTER_FAIL as a fallback. init() registers listeners that empty the
 * list when a registration starts or the local container cluster changes. Only after init() has
 * run does a read reflect the current attempt alone.
 */
package com.fr.regist.failrecord;

import com.fr.common.util.Collections;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.ListenerAdaptor;
import com.fr.regist.LicenseEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jetbrains.annotations.Nullable;

/**
 * <p>许可注册失败的记录队列</p>
 */
public class RegisterFailRecord {

    /**
     * Static, so it is shared by all callers whatever instance they use. Every access goes through
     * READ_LOCK or WRITE_LOCK.
     */
    private static final List<RegisterFailReason> failRecord = new ArrayList<>();
    private static final ReentrantReadWriteLock READ_WRITE_LOCK = new ReentrantReadWriteLock();
    private static final ReentrantReadWriteLock.ReadLock READ_LOCK = READ_WRITE_LOCK.readLock();
    private static final ReentrantReadWriteLock.WriteLock WRITE_LOCK = READ_WRITE_LOCK.writeLock();
    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * object.
     */
    private static volatile RegisterFailRecord instance;

    private RegisterFailRecord(){

    }

    /**
     * Must be called for the list ever to be emptied. Without it, reasons accumulate and getRecord
     * keeps returning the oldest one.
     */
    public static void init() {
        EventDispatcher.listen(LicenseEvent.REGISTER_START, new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                clear();
            }
        });
        EventDispatcher.listen(LicenseEvent.LOCAL_CONTAINER_CLUSTER_CHANGE, new ListenerAdaptor() {
            @Override
            protected void on(Event event) {
                clear();
            }
        });
    }

    public static RegisterFailRecord getInstance(){
        if (instance == null) {
            synchronized (RegisterFailRecord.class) {
                if (instance == null) {
                    instance = new RegisterFailRecord();
                }
            }
        }
        return instance;
    }

    /**
     * 像记录队列添加失败原因
     *
     * @param registerFailReason 失败原因
     */
    public void addRecord(RegisterFailReason registerFailReason) {
        WRITE_LOCK.lock();
        try {
            failRecord.add(registerFailReason);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public RegisterFailReason getRecordWithDefault() {
        // orElse evaluates its argument eagerly, so construct() runs on every call even when a
        // record exists.
        return Optional.ofNullable(getRecord()).orElse(RegisterFailReasonBuilders.UNKNOWN_REGISTER_FAIL.construct());
    }

    /**
     * 获取失败队列当中的失败原因
     * 如果队列为空返回{@code null}
     *
     * @return 当前注册失败的原因
     */
    @Nullable
    public RegisterFailReason getRecord() {
        READ_LOCK.lock();
        try {
            // Returns the earliest reason: after adding A and then B, this returns A until the
            // list is cleared.
            return Collections.isEmpty(failRecord) ? null : failRecord.get(0);
        } finally {
            READ_LOCK.unlock();
        }
    }

    /**
     * 將當前的注冊失敗信息清空
     */
    private static void clear() {
        WRITE_LOCK.lock();
        try {
            failRecord.clear();
        } finally {
            WRITE_LOCK.unlock();
        }
    }
}
