/*
 * Grammar of engine formulas: arithmetic, comparisons, logic, function calls, arrays and
 * references to columns (${name}, $1, bare names) and lambda arguments (#{name}).
 * Keywords are case-insensitive. The lexer turns '&' into a logical AND unless
 * ampersandAsAnd is switched off, in which case '&' concatenates.
 */
grammar PolarsExpression;

tokens {
    AND_SIGN
}

@lexer::members {
    /** When true, '&' is lexed as AND_SIGN (logical and); otherwise as AMPERSAND (concatenation). */
    public boolean ampersandAsAnd = true;
}

standaloneExpression
    : expression EOF
    ;

expression
    : booleanExpression
    ;

booleanExpression
    : NOT booleanExpression                                                              #logicalNot
    | valueExpression predicate[$valueExpression.ctx]?                                   #predicated
    | left=booleanExpression operator=(AND | DOUBLE_AMPERSAND | AND_SIGN) right=booleanExpression  #logicBinary
    | left=booleanExpression operator=(OR | DOUBLE_PIPE) right=booleanExpression         #logicBinary
    ;

predicate[ParserRuleContext value]
    : comparisonOperator right=valueExpression                                           #comparison
    ;

valueExpression
    : primaryExpression                                                                  #valueExpressionDefault
    | left=valueExpression operator=AMPERSAND right=valueExpression                     #concatenation
    | left=valueExpression operator=CARET right=valueExpression                         #arithmeticBinary
    | left=valueExpression operator=(ASTERISK | SLASH | PERCENT) right=valueExpression  #arithmeticBinary
    | left=valueExpression operator=(PLUS | MINUS) right=valueExpression                #arithmeticBinary
    | operator=(MINUS | PLUS) primaryExpression                                          #arithmeticUnary
    ;

primaryExpression
    : NULL                                                                               #nullLiteral
    | number                                                                             #numericLiteral
    | booleanValue                                                                       #booleanLiteral
    | basicStringLiteral                                                                 #stringLiteral
    | identifier                                                                         #columnNameReference
    | columnIdRef                                                                        #biColumnIdReference
    | lambdaArgsRef                                                                      #lambdaArgsReference
    | '[' (expression (',' expression)*)? ']'                                            #arrayExpression
    | callFuncName '(' (expression (',' expression)*)? ')'                               #functionCall
    | '(' expression ')'                                                                 #bracketExpression
    ;

basicStringLiteral
    : STRING
    | CHAR_STRING
    ;

number
    : DECIMAL_VALUE
    | DOUBLE_VALUE
    | INTEGER_VALUE
    ;

booleanValue
    : TRUE
    | FALSE
    ;

columnIdRef
    : DOLLAR INTEGER_VALUE DOLLAR
    | DOLLAR identifier
    | DOLLAR INTEGER_VALUE
    ;

lambdaArgsRef
    : HASH identifier
    ;

callFuncName
    : AT? identifier ('.' identifier)*
    ;

identifier
    : BRACES_QUOTED_IDENTIFIER                                                           #bracesQuotedIdentifier
    | IDENTIFIER                                                                         #unquotedIdentifier
    | BACKQUOTED_IDENTIFIER                                                              #backquotedIdentifier
    ;

comparisonOperator
    : EQ | DOUBLE_EQ | NEQ | LT | LTE | GT | GTE
    ;

AND: A N D;
OR: O R;
NOT: N O T | '!';
NULL: N U L L;
TRUE: T R U E;
FALSE: F A L S E;

EQ: '=';
DOUBLE_EQ: '==';
NEQ: '<>' | '!=';
LT: '<';
LTE: '<=';
GT: '>';
GTE: '>=';

PLUS: '+';
MINUS: '-';
ASTERISK: '*';
SLASH: '/';
PERCENT: '%';
CARET: '^';
DOUBLE_AMPERSAND: '&&';
AMPERSAND: '&' { if (ampersandAsAnd) setType(PolarsExpressionParser.AND_SIGN); };
DOUBLE_PIPE: '||';
DOLLAR: '$';
HASH: '#';
AT: '@';

STRING
    : '"' ( ~('"' | '\\') | '\\' . | '""' )* '"'
    ;

CHAR_STRING
    : '\'' ( ~('\'' | '\\') | '\\' . | '\'\'' )* '\''
    ;

INTEGER_VALUE
    : DIGIT+
    ;

DECIMAL_VALUE
    : DIGIT+ '.' DIGIT*
    | '.' DIGIT+
    ;

DOUBLE_VALUE
    : DIGIT+ ('.' DIGIT*)? EXPONENT
    | '.' DIGIT+ EXPONENT
    ;

IDENTIFIER
    : (LETTER | '_') (LETTER | DIGIT | '_')*
    ;

BRACES_QUOTED_IDENTIFIER
    : '{' ~'}'* '}'
    ;

BACKQUOTED_IDENTIFIER
    : '`' ( ~'`' | '``' )* '`'
    ;

fragment EXPONENT
    : [eE] [+-]? DIGIT+
    ;

fragment DIGIT
    : [0-9]
    ;

fragment LETTER
    : [a-zA-Z]
    | ~[\u0000-\u007F\uD800-\uDBFF]
    ;

fragment A: [aA];
fragment D: [dD];
fragment E: [eE];
fragment F: [fF];
fragment L: [lL];
fragment N: [nN];
fragment O: [oO];
fragment R: [rR];
fragment S: [sS];
fragment T: [tT];
fragment U: [uU];

WS
    : [ \t\r\n\u3000]+ -> skip
    ;

// Anything else is reported as a syntax error instead of being skipped silently.
UNRECOGNIZED
    : .
    ;
