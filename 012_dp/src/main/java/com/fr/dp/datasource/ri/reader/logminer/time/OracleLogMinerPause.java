/*
 * Keeps an adaptive sleep between mining sessions. The pause starts at 1000 ms, and
 * changeSleepTime moves it in 200 ms steps kept within 0 to 3000 ms. resetSleepTime restores 1000
 * ms, and pauseBetweenMiningSessions sleeps the calling thread for the current value.
 */
package com.fr.dp.datasource.ri.reader.logminer.time;

/**
 * logminer 动态休眠
 */
public class OracleLogMinerPause {
    private static final long DEFAULT_PAUSE_MILLIS_BETWEEN_SESSIONS = 1000L;
    private static final long MIN_PAUSE_MILLIS_BETWEEN_SESSIONS = 0L;
    private static final long MAX_PAUSE_MILLIS_BETWEEN_SESSIONS = 3000L;
    private static final long PAUSE_MILLIS_BETWEEN_SESSIONS_INCREMENT = 200L;
    private long pauseMillisBetweenSessions = DEFAULT_PAUSE_MILLIS_BETWEEN_SESSIONS;

    /**
     * true lengthens the pause and false shortens it; from 1000 ms, ten true calls reach the 3000
     * ms cap and later ones stay there, while five false calls reach 0.
     */
    public void changeSleepTime(boolean type) {
        if (type) {
            pauseMillisBetweenSessions += PAUSE_MILLIS_BETWEEN_SESSIONS_INCREMENT;
            if (pauseMillisBetweenSessions > MAX_PAUSE_MILLIS_BETWEEN_SESSIONS) {
                pauseMillisBetweenSessions = MAX_PAUSE_MILLIS_BETWEEN_SESSIONS;
            }
        } else {
            pauseMillisBetweenSessions -= PAUSE_MILLIS_BETWEEN_SESSIONS_INCREMENT;
            if (pauseMillisBetweenSessions < MIN_PAUSE_MILLIS_BETWEEN_SESSIONS) {
                pauseMillisBetweenSessions = MIN_PAUSE_MILLIS_BETWEEN_SESSIONS;
            }
        }
    }

    public void resetSleepTime() {
        this.pauseMillisBetweenSessions = DEFAULT_PAUSE_MILLIS_BETWEEN_SESSIONS;
    }

    public void pauseBetweenMiningSessions() throws InterruptedException {
        Thread.sleep(pauseMillisBetweenSessions);
    }
}
