/*
 * Matches failures whose message names both XDBFileNotFindException and spider_cache, and replaces
 * them with a FinePolarsCacheFileLostException asking the user to retry; the original throwable is
 * not kept as cause.
 */
package com.solberix.adapt.exception;

import com.solberix.exception.handler.EngineExceptionHandler;

/*
缓存文件找不到时，提示缓存过期并重试
 */
public class PolarsCacheFileLostExceptionHandler implements EngineExceptionHandler {

	@Override
	public boolean match(Throwable throwable) {
		return throwable.getMessage() != null && throwable.getMessage().contains("XDBFileNotFindException")
				&& throwable.getMessage().contains("spider_cache");
	}

	@Override
	public RuntimeException handle(Throwable throwable) {
		return new FinePolarsCacheFileLostException("Cache expired! Please retry ");
	}
}
