package app.editor;

/**
 * While executing, clears all script variables.
 */
public class PlaybackStopCommand extends ScriptNode {
    
    public PlaybackStopCommand(ScriptContext ctx) {
        super(ctx);
    }

    @Override
    public ScriptValue evaluate() {
        if (context.executing)
            context.variables.clear();
        
        return Undefined.VALUE;
    }
}
