package com.fr.dp.controller;

/**
 * Anything that carries a payload exposes it through getData.
 */
public interface Response<T> {
    T getData();
}
