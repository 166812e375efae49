/*
 * Holds one rate-limit window, made up of its end time in epoch milliseconds and how many calls it
 * has seen; createDefault starts the count at one.
 */
package com.fr.dp.http.conf;

public class DefaultExpireFrequency implements ExpireFrequency {

    private long expireTime;

    private int accessCount;

    public DefaultExpireFrequency(long expireTime, int accessCount) {
        this.expireTime = expireTime;
        this.accessCount = accessCount;
    }

    public static DefaultExpireFrequency createDefault(long timeInterval) {
        return new DefaultExpireFrequency(System.currentTimeMillis() + timeInterval, 1);
    }

    public long getExpire() {
        return this.expireTime;
    }

    public void setExpireTime(long expire) {
        this.expireTime = expire;
    }

    @Override
    public boolean isExpire() {
        return System.currentTimeMillis() > expireTime;
    }

    @Override
    public long getExpireTime() {
        return this.expireTime;
    }

    @Override
    public boolean exceed(int accessCount) {
        this.accessCount++;
        return this.accessCount > accessCount;
    }
}
