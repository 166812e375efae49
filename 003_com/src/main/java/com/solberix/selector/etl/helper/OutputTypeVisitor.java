/*
 * Computes the common output type of two column types, so that a sequence of types can be folded
 * into one result. update handles the null and equal-type cases itself. Otherwise it
 * double-dispatches: the former type's accept picks a visit method here, and that method
 * dispatches on the input type through an anonymous visitor holding one row of the merge table.
 * The table is symmetric, so argument order does not change the result. Numbers widen to the
 * larger numeric type and date-like types widen to Timestamp; any mix with String, or of numeric
 * or Bool with date-like types, gives String.
 */
package com.solberix.selector.etl.helper;

import com.solberix.constant.Type;
import com.solberix.constant.TypeVisitor;

import static com.solberix.constant.Type.Bool;
import static com.solberix.constant.Type.Date;
import static com.solberix.constant.Type.Double;
import static com.solberix.constant.Type.Float;
import static com.solberix.constant.Type.Int;
import static com.solberix.constant.Type.Long;
import static com.solberix.constant.Type.String;
import static com.solberix.constant.Type.Time;
import static com.solberix.constant.Type.Timestamp;

public class OutputTypeVisitor implements TypeVisitor<Type> {
    /**
     * The second operand of the merge; each instance serves a single dispatch from update.
     */
    private Type inputType;

    /**
     * Private, so instances are created only by update.
     */
    private OutputTypeVisitor(Type inputType) {
        this.inputType = inputType;
    }

    /**
     * Merges a previous result with the next input type. Example, folding Int, Float, Long: null
     * and Int give Int, Int and Float give Float, then Float and Long give Double.
     */
    public static Type update(Type formerResultType, Type inputType) {
        // A null former type means no input has been seen yet, so the input is taken as is. Once a
        // former type exists, the input must be non-null, since the row visitors call accept on
        // it.
        if (formerResultType == null) {
            return inputType;
        } else if (formerResultType == inputType) {
            // Equal types are answered here and never reach the visitor; Bool with Bool becomes
            // String, not Bool.
            if (formerResultType == Bool) {
                return String;
            } else {
                return formerResultType;
            }
        }
        // For unequal types, the former type's accept chooses the row, and the input type then
        // chooses the column inside that row.
        return formerResultType.accept(new OutputTypeVisitor(inputType));
    }

    @Override
    public Type visitBool() {
        // Bool row: Bool paired with a numeric type yields that numeric type; with String or any
        // date-like type it yields String.
        return inputType.accept(new TypeVisitor<Type>() {

            @Override
            public Type visitBool() {
                return Bool;
            }

            @Override
            public Type visitInt() {
                return Int;
            }

            @Override
            public Type visitFloat() {
                return Float;
            }

            @Override
            public Type visitLong() {
                return Long;
            }

            @Override
            public Type visitDouble() {
                return Double;
            }

            @Override
            public Type visitString() {
                return String;
            }

            @Override
            public Type visitDate() {
                return String;
            }

            @Override
            public Type visitTime() {
                return String;
            }

            @Override
            public Type visitTimestamp() {
                return String;
            }
        });
    }

    @Override
    public Type visitInt() {
        // Int row: Bool widens to Int, while Float, Long or Double win over Int.
        return inputType.accept(new TypeVisitor<Type>() {

            @Override
            public Type visitBool() {
                return Int;
            }

            @Override
            public Type visitInt() {
                return Int;
            }

            @Override
            public Type visitFloat() {
                return Float;
            }

            @Override
            public Type visitLong() {
                return Long;
            }

            @Override
            public Type visitDouble() {
                return Double;
            }

            @Override
            public Type visitString() {
                return String;
            }

            @Override
            public Type visitDate() {
                return String;
            }

            @Override
            public Type visitTime() {
                return String;
            }

            @Override
            public Type visitTimestamp() {
                return String;
            }
        });
    }

    @Override
    public Type visitFloat() {
        // Float row: Float absorbs Bool and Int, but merges with Long or Double into Double.
        return inputType.accept(new TypeVisitor<Type>() {

            @Override
            public Type visitBool() {
                return Float;
            }

            @Override
            public Type visitInt() {
                return Float;
            }

            @Override
            public Type visitFloat() {
                return Float;
            }

            // Float plus Long gives Double, matching the Long row, so the pair is
            // order-independent.
            @Override
            public Type visitLong() {
                return Double;
            }

            @Override
            public Type visitDouble() {
                return Double;
            }

            @Override
            public Type visitString() {
                return String;
            }

            @Override
            public Type visitDate() {
                return String;
            }

            @Override
            public Type visitTime() {
                return String;
            }

            @Override
            public Type visitTimestamp() {
                return String;
            }
        });
    }

    @Override
    public Type visitLong() {
        // Long row: Bool and Int widen to Long, while Float or Double give Double.
        return inputType.accept(new TypeVisitor<Type>() {

            @Override
            public Type visitBool() {
                return Long;
            }

            @Override
            public Type visitInt() {
                return Long;
            }

            @Override
            public Type visitFloat() {
                return Double;
            }

            @Override
            public Type visitLong() {
                return Long;
            }

            @Override
            public Type visitDouble() {
                return Double;
            }

            @Override
            public Type visitString() {
                return String;
            }

            @Override
            public Type visitDate() {
                return String;
            }

            @Override
            public Type visitTime() {
                return String;
            }

            @Override
            public Type visitTimestamp() {
                return String;
            }
        });
    }

    @Override
    public Type visitDouble() {
        // Double row: every numeric or Bool input yields Double.
        return inputType.accept(new TypeVisitor<Type>() {

            @Override
            public Type visitBool() {
                return Double;
            }

            @Override
            public Type visitInt() {
                return Double;
            }

            @Override
            public Type visitFloat() {
                return Double;
            }

            @Override
            public Type visitLong() {
                return Double;
            }

            @Override
            public Type visitDouble() {
                return Double;
            }

            @Override
            public Type visitString() {
                return String;
            }

            @Override
            public Type visitDate() {
                return String;
            }

            @Override
            public Type visitTime() {
                return String;
            }

            @Override
            public Type visitTimestamp() {
                return String;
            }
        });
    }

    @Override
    public Type visitString() {
        // String row: String wins against every input type.
        return inputType.accept(new TypeVisitor<Type>() {

            @Override
            public Type visitBool() {
                return String;
            }

            @Override
            public Type visitInt() {
                return String;
            }

            @Override
            public Type visitFloat() {
                return String;
            }

            @Override
            public Type visitLong() {
                return String;
            }

            @Override
            public Type visitDouble() {
                return String;
            }

            @Override
            public Type visitString() {
                return String;
            }

            @Override
            public Type visitDate() {
                return String;
            }

            @Override
            public Type visitTime() {
                return String;
            }

            @Override
            public Type visitTimestamp() {
                return String;
            }
        });
    }

    @Override
    public Type visitDate() {
        // Date row: only date-like inputs keep a temporal type, and Date with Time or Timestamp
        // gives Timestamp.
        return inputType.accept(new TypeVisitor<Type>() {

            @Override
            public Type visitBool() {
                return String;
            }

            @Override
            public Type visitInt() {
                return String;
            }

            @Override
            public Type visitFloat() {
                return String;
            }

            @Override
            public Type visitLong() {
                return String;
            }

            @Override
            public Type visitDouble() {
                return String;
            }

            @Override
            public Type visitString() {
                return String;
            }

            @Override
            public Type visitDate() {
                return Date;
            }

            @Override
            public Type visitTime() {
                return Timestamp;
            }

            @Override
            public Type visitTimestamp() {
                return Timestamp;
            }
        });
    }

    @Override
    public Type visitTime() {
        // Time row: Time combined with Date or Timestamp becomes Timestamp; numeric, Bool and
        // String inputs give String.
        return inputType.accept(new TypeVisitor<Type>() {

            @Override
            public Type visitBool() {
                return String;
            }

            @Override
            public Type visitInt() {
                return String;
            }

            @Override
            public Type visitFloat() {
                return String;
            }

            @Override
            public Type visitLong() {
                return String;
            }

            @Override
            public Type visitDouble() {
                return String;
            }

            @Override
            public Type visitString() {
                return String;
            }

            @Override
            public Type visitDate() {
                return Timestamp;
            }

            @Override
            public Type visitTime() {
                return Time;
            }

            @Override
            public Type visitTimestamp() {
                return Timestamp;
            }
        });
    }

    @Override
    public Type visitTimestamp() {
        // Timestamp row: any date-like input keeps Timestamp; everything else gives String.
        return inputType.accept(new TypeVisitor<Type>() {

            @Override
            public Type visitBool() {
                return String;
            }

            @Override
            public Type visitInt() {
                return String;
            }

            @Override
            public Type visitFloat() {
                return String;
            }

            @Override
            public Type visitLong() {
                return String;
            }

            @Override
            public Type visitDouble() {
                return String;
            }

            @Override
            public Type visitString() {
                return String;
            }

            @Override
            public Type visitDate() {
                return Timestamp;
            }

            @Override
            public Type visitTime() {
                return Timestamp;
            }

            @Override
            public Type visitTimestamp() {
                return Timestamp;
            }
        });
    }
}
