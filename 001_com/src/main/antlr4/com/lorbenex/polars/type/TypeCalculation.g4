/*
 * Grammar of type parameter calculations, e.g. "min(38, p1 + s2)": integer arithmetic over
 * named type parameters with the binary functions min and max.
 */
grammar TypeCalculation;

typeCalculation
    : expression EOF
    ;

expression
    : binaryFunctionName '(' left=expression ',' right=expression ')'           #binaryFunction
    | IDENTIFIER                                                               #identifier
    | NULL                                                                     #nullLiteral
    | '(' expression ')'                                                       #parenthesizedExpression
    | left=expression operator=(ASTERISK | SLASH) right=expression             #arithmeticBinary
    | left=expression operator=(PLUS | MINUS) right=expression                 #arithmeticBinary
    | INTEGER_VALUE                                                            #numericLiteral
    | operator=(MINUS | PLUS) expression                                       #arithmeticUnary
    ;

binaryFunctionName
    : name=(MIN | MAX)
    ;

PLUS: '+';
MINUS: '-';
ASTERISK: '*';
SLASH: '/';
COMMA: ',';

MIN: [mM] [iI] [nN];
MAX: [mM] [aA] [xX];
NULL: [nN] [uU] [lL] [lL];

IDENTIFIER
    : (LETTER | '_') (LETTER | DIGIT | '_')*
    ;

INTEGER_VALUE
    : DIGIT+
    ;

fragment DIGIT
    : [0-9]
    ;

fragment LETTER
    : [a-zA-Z]
    ;

WS
    : [ \t\r\n]+ -> skip
    ;

// Anything else is reported as a syntax error instead of being skipped silently.
UNRECOGNIZED
    : .
    ;
