package com.fr.stable.web;

/**
 * Lock a session provider offers to serialise work on one session.
 */
public interface SessionLock {
}
