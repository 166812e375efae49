/*
 * Looks up a value in a column's group index. searchWithObject converts the object to the column's
 * declared type through CastUtils and dispatches to a typed overload. Each typed overload hands
 * the value to the column's GroupIndexSearchService. Date, Time and Timestamp values are converted
 * to long first and searched through the long overload.
 */
package com.solberix.utils;

import com.solberix.api.model.ColReadService;
import com.solberix.exception.DSIllegalTypeException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class SearchUtils {
	public static MatchAndIndex searchWithObject(ColReadService service, Object o) {
		// The branch follows the column type, not the runtime class of o; e.g. any object on an
		// Int column goes through CastUtils.toInt.
		switch (service.getType()) {
			case Bool:
				return search(service, CastUtils.toBoolean(o));
			case Int:
				return search(service, CastUtils.toInt(o));
			case Float:
				return search(service, CastUtils.toFloat(o));
			case Long:
				return search(service, CastUtils.toLong(o));
			case Double:
				return search(service, CastUtils.toDouble(o));
			case String:
				return search(service, CastUtils.toString(o));
			case Date:
				return search(service, CastUtils.toDate(o));
			case Time:
				return search(service, CastUtils.toTime(o));
			case Timestamp:
				return search(service, CastUtils.toTimestamp(o));
			default:
				// A column type outside the nine listed cases raises DSIllegalTypeException.
				throw new DSIllegalTypeException(service.getType());
		}
	}

	public static MatchAndIndex search(ColReadService service, boolean value) {
		return service.getGroupIndexSearchService().search(value);
	}

	public static MatchAndIndex search(ColReadService service, int value) {
		return service.getGroupIndexSearchService().search(value);
	}

	public static MatchAndIndex search(ColReadService service, float value) {
		return service.getGroupIndexSearchService().search(value);
	}

	public static MatchAndIndex search(ColReadService service, long value) {
		return service.getGroupIndexSearchService().search(value);
	}

	public static MatchAndIndex search(ColReadService service, double value) {
		return service.getGroupIndexSearchService().search(value);
	}

	public static MatchAndIndex search(ColReadService service, String value) {
		return service.getGroupIndexSearchService().search(value);
	}

	public static MatchAndIndex search(ColReadService service, Date value) {
		// The long produced by CastUtils is what gets matched against the index; Time and
		// Timestamp follow the same path.
		return search(service, CastUtils.toLong(value));
	}

	public static MatchAndIndex search(ColReadService service, Time value) {
		return search(service, CastUtils.toLong(value));
	}

	public static MatchAndIndex search(ColReadService service, Timestamp value) {
		return search(service, CastUtils.toLong(value));
	}
}
