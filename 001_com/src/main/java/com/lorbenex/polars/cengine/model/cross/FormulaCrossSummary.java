/*
 * Computes cross-table cells from a formula over other CrossSummary objects. The constructor
 * compiles the formula once, with one nullable-double input per argument, and each
 * getSummaryObject call evaluates it on a one-row batch of the arguments' values at that cell.
 * Cells with no children on either axis skip the formula and use the gist summary's object, and
 * getSummary always returns the gist summary's number. All calls on an instance share the
 * builders, and flush closes the calculator, so flush belongs after the last evaluation.
 */
package com.lorbenex.polars.cengine.model.cross;

import com.lorbenex.polars.block.planner.VariableToInputFieldTranslator;
import com.lorbenex.polars.cengine.model.summary.object.ObjectSummaryObject;
import com.lorbenex.polars.cengine.model.summary.object.SummaryObject;
import com.lorbenex.polars.cengine.model.utils.NullUtils;
import com.lorbenex.polars.core.phys.node.CompiledExpression;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.FormulaUtils;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class FormulaCrossSummary implements CrossSummary {
    private final CrossInfo crossInfo;
    private final CrossSummary gistSummary;

    private final List<CrossSummary> formulaArgs;

    private final boolean showSummary;

    private final Calculator calculator;
    private final List<Integer> inputs;

    private final DataColumnBuilder[] builders;

    public FormulaCrossSummary(CrossInfo crossInfo, CrossSummary gistSummary, List<CrossSummary> formulaArgs, RowExpression formula) {
        this.crossInfo = crossInfo;
        this.gistSummary = gistSummary;
        this.formulaArgs = formulaArgs;
        showSummary = true;

        // Rebinds the formula's variables to input fields named by argument index; with three
        // arguments the fields are "0", "1" and "2", all nullable double.
        formula = new VariableToInputFieldTranslator(IntStream.range(0, formulaArgs.size()).boxed().map(i -> new Field(String.valueOf(i), DataTypes.NULLABLE_DOUBLE)).collect(Collectors.toList())).process(formula);
        // Only the argument indices the formula reads are kept, so arguments it never reads are
        // never queried for a summary.
        List<Integer> inputs = FormulaUtils.getInputs(formula);
        CompiledExpression expression = FormulaUtils.compile(formula, null);
        Calculator calculator = expression.getCalculator();

        // One reusable builder per argument, indexed like formulaArgs, so an input index picks
        // both its argument and its builder.
        DataColumnBuilder[] builders = formulaArgs.stream().map(x -> DataColumnCreatorFactory.getInstance(DataTypes.NULLABLE_DOUBLE).create()).toArray(DataColumnBuilder[]::new);
        this.calculator = calculator;
        this.inputs = inputs;
        this.builders = builders;
    }

    @Override
    public double getSummary(int xColumn, int xPos, int yColumn, int yPos) {
        return gistSummary.getSummary(xColumn, xPos, yColumn, yPos);
    }

    public List<Integer> getInputs() {
        return inputs;
    }

    public SummaryObject getShowSummary(int xColumn, int xPos, int yColumn, int yPos) {
        int rowStart = getRowChildStart(yColumn, yPos);
        int colStart = getColChildStart(xColumn, xPos);
        // A child start of -1 on both axes means the cell has no children on either axis, and such
        // cells use the gist summary's object unchanged.
        if (lastColumn(rowStart) && lastColumn(colStart)) {
            return gistSummary.getSummaryObject(xColumn, xPos, yColumn, yPos);
        }

        // Slots for arguments the formula does not read stay null; with inputs [0, 2] only
        // input[0] and input[2] are filled.
        DataColumn[] input = new DataColumn[builders.length];
        for (Integer integer : inputs) {
            int colIndex = integer;
            // Reset first so the built column holds only this cell's value and nothing from an
            // earlier call.
            builders[colIndex].reset();
            double summary = formulaArgs.get(colIndex).getSummary(xColumn, xPos, yColumn, yPos);
            if (NullUtils.isNull(summary)) {
                builders[colIndex].writeNull();
            } else {
                builders[colIndex].writeDouble(summary);
            }
            input[colIndex] = builders[colIndex].build();
        }

        // The batch holds exactly one row, so the result is read back from row 0.
        DataColumn output = calculator.eval(input, 1);
        Object object = DataColumnObjectGetter.getInstance(output.getDataType()).getObject(output, 0);
        return new ObjectSummaryObject(object);
    }

    @Override
    public SummaryObject getSummaryObject(int xColumn, int xPos, int yColumn, int yPos) {
        if (!showSummary) {
            return gistSummary.getSummaryObject(xColumn, xPos, yColumn, yPos);
        }
        return getShowSummary(xColumn, xPos, yColumn, yPos);
    }

    private int getColChildStart(int xColumn, int xPos) {
        return crossInfo.getColChildStart(xColumn, crossInfo.getColInfoByPos(xColumn, xPos));
    }

    private int getRowChildStart(int yColumn, int yPos) {
        return crossInfo.getRowChildStart(yColumn, crossInfo.getRowInfoByPos(yColumn, yPos));
    }

    private boolean lastColumn(int rowStart) {
        return rowStart == -1;
    }

    @Override
    public void flush() {
        gistSummary.flush();
        calculator.close(null);
    }
}
