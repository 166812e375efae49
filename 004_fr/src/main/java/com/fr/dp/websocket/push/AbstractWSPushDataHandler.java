package com.fr.dp.websocket.push;

import com.fr.dp.domain.WSRequestBean;
import com.fr.dp.log.DPLogger;
import com.fr.dp.websocket.listener.SocketIOClientWrapper;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pushes data of one kind to the pages that subscribed to it. cache holds the subscribed clients
 * of each request; changeMark the requests whose data changed (with the time of the mark). On
 * every round of WSPushManager the stale subscriptions are pruned (translation) and the data of
 * each marked request is sent to its clients. A request whose data is final (getData answers
 * false) is no longer pushed.
 *
 * @param <T> the data pushed
 * @param <R> the request (subject) subscribed to
 */
public abstract class AbstractWSPushDataHandler<T, R extends WSRequestBean> {

    private static final int DEFAULT_MAX_CACHE = 100;

    protected final Map<R, Set<SocketIOClientWrapper>> cache = new ConcurrentHashMap<>();

    protected final Map<R, Long> changeMark = new ConcurrentHashMap<>();

    /**
     * The push id: the event the data is sent under and the pushId of the subscriptions.
     */
    public abstract String getId();

    /**
     * How many requests may be subscribed at once.
     */
    public int getMAX_CACHE() {
        return DEFAULT_MAX_CACHE;
    }

    /**
     * Prunes subscriptions that are no longer needed.
     */
    protected abstract void translation();

    /**
     * The data sent instead when no more requests can be subscribed.
     */
    protected abstract T cacheFull(R requestBean);

    /**
     * The data for a client; the Boolean is false when the data is final.
     */
    protected abstract Pair<Boolean, T> getData(R requestBean, boolean isInitialized, String clientId);

    /**
     * Adjusts the data for one client before it is sent.
     */
    public T validateData(T data, String clientId) {
        return data;
    }

    /**
     * Runs on each heartbeat of WSPushManager.
     */
    public void heartbeatCheck() {
    }

    /**
     * Called when a request gets its first subscription.
     */
    protected void markInitData(R requestBean) {
    }

    /**
     * Marks the data of the request as changed, so it is pushed on the next round.
     */
    @SuppressWarnings("unchecked")
    public void markChange(Object requestBean) {
        R request = (R) requestBean;
        if (cache.containsKey(request)) {
            changeMark.put(request, System.currentTimeMillis());
        }
    }

    @SuppressWarnings("unchecked")
    public void subscribe(WSRequestBean requestBean, SocketIOClientWrapper client) {
        R request = (R) requestBean;
        if (!cache.containsKey(request) && cache.size() >= getMAX_CACHE()) {
            send(client, cacheFull(request));
            return;
        }
        boolean first = !cache.containsKey(request);
        cache.computeIfAbsent(request, r -> ConcurrentHashMap.newKeySet()).add(client);
        if (first) {
            markInitData(request);
        }
        Pair<Boolean, T> data = getData(request, true, client.getClientId());
        send(client, validateData(data.getRight(), client.getClientId()));
    }

    @SuppressWarnings("unchecked")
    public void unsubscribe(WSRequestBean requestBean, SocketIOClientWrapper client) {
        R request = (R) requestBean;
        Set<SocketIOClientWrapper> clients = cache.get(request);
        if (clients != null) {
            clients.remove(client);
        }
    }

    /**
     * One round: prune, then send the data of every marked request to its open clients.
     */
    void push() {
        translation();
        for (R request : changeMark.keySet()) {
            Set<SocketIOClientWrapper> clients = cache.get(request);
            if (clients == null || clients.isEmpty()) {
                continue;
            }
            boolean keep = true;
            for (SocketIOClientWrapper client : clients) {
                if (!client.isChannelOpen()) {
                    continue;
                }
                Pair<Boolean, T> data = getData(request, false, client.getClientId());
                send(client, validateData(data.getRight(), client.getClientId()));
                keep = keep && Boolean.TRUE.equals(data.getLeft());
            }
            if (!keep) {
                changeMark.remove(request);
            }
        }
    }

    private void send(SocketIOClientWrapper client, T data) {
        try {
            client.sendEvent(getId(), data);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("[WS] push %s failed", getId()), e);
        }
    }
}
