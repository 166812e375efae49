/*
 * Static interception hook for Byte Buddy method delegation. Intercepted methods land in
 * intercept, which passes the call to the last registered PointChecker, or runs the original
 * method through the super-call callable when no checker is registered. The checker is a single
 * static field shared by every intercepted method.
 */
package com.solberix.impl.perform;

import com.fr.third.net.bytebuddy.implementation.bind.annotation.AllArguments;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.Origin;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.This;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public class PerformPointChecker {
	private static PointChecker checker;

	/**
	 * Replaces any earlier checker; registering null restores plain pass-through.
	 */
	public static void register(PointChecker pointChecker) {
		checker = pointChecker;
	}

	@RuntimeType
	public static Object intercept(@This(optional = true) Object that,
								   @Origin Method method,
								   @SuperCall Callable<?> callable,
								   @AllArguments Object[] params) throws Exception {
		if (checker != null) {
			return checker.intercept(that, method, callable, params);
		} else {
			//直接将调用穿透
			return callable.call();
		}
	}

	/**
	 * An implementation decides whether and when to run callable.call(). Returning without calling
	 * it skips the original method entirely.
	 */
	public interface PointChecker {
		Object intercept(Object that,
						 Method method,
						 Callable<?> callable,
						 Object[] params) throws Exception;
	}
}
