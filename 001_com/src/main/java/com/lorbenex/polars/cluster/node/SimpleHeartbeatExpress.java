/*
 * Queues heartbeat packages and, on each beat, hands up to a fixed number of the oldest ones to a
 * sender in a single batch. Packages enter at the head of a concurrent deque and leave from its
 * tail, giving first-in first-out order. Each beat logs the time since the previous beat, calls
 * the sender under a lock, then tells every registered interval listener the beat time. A sender
 * must be present before beat is called, either from the constructor or from setSender.
 */
package com.lorbenex.polars.cluster.node;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleHeartbeatExpress implements HeartbeatExpress {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleHeartbeatExpress.class);


    private final SnapRoleIdentity snapRoleIdentity;
    /**
     * Head is newest and tail is oldest: appendPackage uses addFirst and beat uses pollLast.
     */
    private final Deque<HeartbeatPackage> packages = new ConcurrentLinkedDeque<>();

    /**
     * Caps packages per beat; with a limit of 0 or less the loop never runs and the sender
     * receives an empty list.
     */
    private final int heartPackageLimit;

    private final Lock lock = new ReentrantLock();

    private HeartbeatSender sender;

    /**
     * Taken from System.nanoTime, which only measures elapsed time, so the first logged interval
     * runs from construction to the first beat.
     */
    private long lastTimestampMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());

    private final List<HeartbeatIntervalListener> listenerList = new ArrayList<>();

    protected SimpleHeartbeatExpress(final SnapRoleIdentity snapRoleIdentity,
                                     final int heartPackageLimit,
                                     final HeartbeatSender sender) {
        this.snapRoleIdentity = snapRoleIdentity;
        this.heartPackageLimit = heartPackageLimit;
        this.sender = sender;
    }

    public static HeartbeatExpress create(final SnapRoleIdentity snapRoleIdentity,
                                          final int heartPackageLimit,
                                          final HeartbeatSender sender) {
        return new SimpleHeartbeatExpress(snapRoleIdentity, heartPackageLimit, sender);
    }

    public void setSender(final HeartbeatSender sender) {
        // Allowed only when no sender was given at construction; a second call fails the check.
        Preconditions.checkArgument(this.sender == null, "The heartbeat sender not null ");
        this.sender = sender;
    }

    @Override
    public void appendPackage(final HeartbeatPackage heartbeatPackage) {
        packages.addFirst(heartbeatPackage);
    }

    @Override
    public int beat() {
        try {
            int count = heartPackageLimit;
            // 本次发送的总包裹数
            List<HeartbeatPackage> list = new ArrayList<>();
            // Post-decrement means a limit of 3 allows passes at count 3, 2 and 1, so at most 3
            // packages are taken.
            while (count-- > 0 && !packages.isEmpty()) {
                // 发送包裹数没有超过限制,并且发送队列当前不为空,那么就发送
                HeartbeatPackage heartbeatPackage = packages.pollLast();
                // pollLast can still return null if another thread empties the deque after the
                // isEmpty check, and the loop then stops.
                if (heartbeatPackage != null){
                    list.add(heartbeatPackage);
                } else {
                    break;
                }
            }
            int r = list.size();
            long current = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
            LOGGER.info("Node:[{}] send one heartbeat with [{}] packages,the interval:[{}ms]", snapRoleIdentity, r, current - lastTimestampMillis);
            lastTimestampMillis = current;
            // The lock makes concurrent beats call the sender one at a time; listeners are
            // notified after it is released.
            lock.lock();
            try {
                sender.accept(list);
            } finally {
                lock.unlock();
            }
            listenerList.forEach(c -> c.accept(current));
            return r;
        } catch (Throwable t) {
            LOGGER.error("heartbeat catch error.", t);
            throw t;
        }
    }

    /**
     * 监听心跳信号
     *
     * @param listener HeartbeatIntervalListener
     */
    @Override
    public void registerIntervalListener(HeartbeatIntervalListener listener) {
        // Listeners are called in registration order, and each receives the beat timestamp in
        // milliseconds derived from nanoTime.
        listenerList.add(listener);
    }

}
