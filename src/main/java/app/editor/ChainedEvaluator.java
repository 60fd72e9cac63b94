package app.editor;

import de.telnetec.math.Vec;

/**
 * Evaluates its first argument and passes the result through only when it is a list value. Any
 * other result gets a type error report and UndefinedValue. While the interpreter is collecting,
 * the list is also handed to its collector.
 */
public class ChainedEvaluator extends Operator {
 
    public ChainedEvaluator(OperatorNode2 context) {
        super(context);
    }

    @Override
    public Expression evaluate() {
        // An undefined argument returns UndefinedValue at once, without evaluating it or reporting
        // a type error.
        if(arguments[0].isUndefined())
            return UndefinedValue.INSTANCE;
        
        Expression d = arguments[0].evaluate();
        int da = d.getType();
        // only list values (type 14) are passed on
        if(da != 14) {
            reportTypeError();
            return UndefinedValue.INSTANCE;
        }
        
        if(interpreter.collecting) 
            interpreter.getCollector().addList((ExpressionList)d);
        
        return d;
    }
    
    public Vec tempVector = new Vec();
}
