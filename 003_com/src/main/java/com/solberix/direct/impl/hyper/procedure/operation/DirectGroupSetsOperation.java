/*
 * Declares a public class with no fields or methods.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

public class DirectGroupSetsOperation {

}
