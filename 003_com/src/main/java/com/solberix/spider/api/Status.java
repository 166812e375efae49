/*
 * Task lifecycle states, from not yet started to destroyed.
 */
package com.solberix.spider.api;

public enum Status {
    // task status
    NOT_START, STARTING, FAIL, SUCCESS, DESTROYED;
}
