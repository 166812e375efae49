/*
 * Renders relation plans and query tables as text for display. explain writes the library's
 * explain output and cuts it to a maximum length. print walks a node and its inputs depth-first,
 * adding four spaces of indent per level, and appends the result to a builder held by the
 * instance. That builder is never cleared, so a second print call on the same instance returns
 * both trees joined together.
 */
package com.solberix.adapt.utils;

import com.lorbenex.polars.api.WriterContextImpl;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.tools.RelWriterImpl;
import com.solberix.api.criterion.Table;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.List;

public class RelationNodePrinter {
    private final StringBuilder inputDescriptionBuilder;

    public RelationNodePrinter() {
        inputDescriptionBuilder = new StringBuilder("\n");
    }

    public static String explain(RelationNode query, int maxLength) {
        StringWriter writer = new StringWriter();
        RelWriterImpl relExplainWriter = new RelWriterImpl(new PrintWriter(writer));
        WriterContextImpl writerContext = new WriterContextImpl();
        query.explain(relExplainWriter, writerContext);
        String relQuery = relExplainWriter.asString(writerContext);

        // A 250-character plan with maxLength 100 yields its first 100 characters, and shorter
        // plans are returned whole.
        return relQuery.substring(0, relQuery.length() > maxLength ? maxLength : relQuery.length());
    }

    public String print(RelationNode query) {
        print(query, 0);
        return inputDescriptionBuilder.toString();
    }

    /**
     * Each node is written before its inputs, so a node at level 2 is prefixed with eight spaces
     * and appears above its own children.
     */
    private void print(RelationNode query, int level) {
        String prefix = "" + String.join("", Collections.nCopies(level, "    "));
        List<RelationNode> inputs = query.getInputs();
        inputDescriptionBuilder.append(prefix).append(query).append("\n");
        for (RelationNode input : inputs) {
            print(input, level + 1);
        }
    }

    public static String printTable(Table queryTable, int printMaxLength) {
        String queryTableString = queryTable.toString();
        // Truncates in the same way as explain, using the table's toString.
        return queryTableString.substring(0, queryTableString.length() > printMaxLength ? printMaxLength : queryTableString.length());
    }

}
