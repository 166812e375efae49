package com.fr.platform.scaffold.provider.limiter;

/**
 * token 限流
 */
public interface PlatformScaffoldFineTokenLimiterProvider {
}
