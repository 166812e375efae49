/*
 * Declares an empty class with no fields or methods.
 */
package com.solberix.collector.manager;

public class ScheduleBIResource {
}
