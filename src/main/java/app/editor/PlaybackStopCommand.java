/*
 * While the script executes, makes the variable table update its elements; always returns
 * undefined.
 */
package app.editor;

public class PlaybackStopCommand extends Operator {
    
    public PlaybackStopCommand(OperatorNode2 ctx) {
        super(ctx);
    }

    @Override
    public Expression evaluate() {
        if (context.executing)
            context.variables.updateElements();
        
        return UndefinedValue.INSTANCE;
    }
}
