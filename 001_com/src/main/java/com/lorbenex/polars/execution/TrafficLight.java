/*
 * Signal codes for memory flow control, plus an optional reason. TrafficControl returns only
 * CANCEL and NONE.
 */
package com.lorbenex.polars.execution;

import java.util.Optional;

/**
 * Description: 交通灯
 **/
public interface TrafficLight {

	int  CANCEL = 1;
	int  SLEEP  = 2;
	int  WAIT   = 3;
	int  NONE   = 4;
	int  WANT_CANCEL = 5;

	int signal();

	Optional<String> reason();
}
