/*
 * Marks a line in a data flow; every member comes from Line.
 */
package com.fr.dp.node.domain.entities.api;

import com.fr.dp.devwork.work.line.Line;

public interface IDataFlowLine extends Line {
}
