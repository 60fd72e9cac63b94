/*
 * Holds the names a formula can use: elements (PageCommand objects) with their values and
 * signatures, and function definitions, each kept in a HashMap keyed by name. registerDefaults
 * enters the built-in constants and special names at construction, again after reset clears all
 * three maps, and after updateElements resets each element's page. Because createElement reuses
 * the element already stored under a name, registering a name again changes that object's value in
 * place; the tab, newline and hash fields hold the elements returned by the latest registration.
 */
package app.editor;

import de.telnetec.math.Complex;

import java.util.Collection;
import java.util.HashMap;

public class FormulaNamespace {
    private static final SingletonHolder log = SingletonHolder.getInstance(
            "de.telnetec.geometry.formula.Namespace");

    private HashMap elements = new HashMap();
    private HashMap signatures = new HashMap();
    private HashMap functions = new HashMap();
    private OperatorNode2 dispatcher;

    /** When the namespace was made: the start seconds() counts from, also after clearall (timestamp). */
    private final double start = System.currentTimeMillis();

    public PageCommand tabElement;
    public PageCommand newlineElement;
    public PageCommand hashElement;
    public PageCommand hashOneElement;
    public PageCommand hashTwoElement;


    public FormulaNamespace(OperatorNode2 dispatcher) {
        this.dispatcher = dispatcher;
        log.debug("New Namespace for dispatcher = " + dispatcher);
        registerDefaults();
    }

    public void reset() {
        functions.clear();
        elements.clear();
        signatures.clear();
        registerDefaults();
    }

    public FunctionDefinition getFunction(String funcname) {
        return (FunctionDefinition) functions.get(funcname);
    }

    public FunctionDefinition removeFunction(String funcname) {
        return (FunctionDefinition) functions.remove(funcname);
    }

    public void addFunction(String name, FunctionDefinition funcptr) {
        log.debug("adding function " + name);
        functions.put(name, funcptr);
    }

    public PageCommand getElement(String name) {
        return (PageCommand) elements.get(name);
    }

    public void putElement(String name, PageCommand elt) {
        elements.put(name, elt);
    }

    /**
     * Stores the element, sets its value to c and records c as its signature; a name that is
     * already present is overwritten in both maps.
     */
    public void putElementWithSignature(String name, PageCommand elt, Expression c) {
        elements.put(name, elt);
        elt.setValue(c);
        signatures.put(name, c);
    }

    public Expression getSignature(String name) {
        return (Expression) signatures.get(name);
    }

    public PageCommand createElement(String name, Expression signature) {
        PageCommand elt = (PageCommand) elements.get(name);
        // A new PageCommand is made only for a missing name; an existing one is renamed and given
        // the new signature as its value.
        if (elt == null) {
            elt = new PageCommand(dispatcher);
		}
        elt.setName(name);
        putElementWithSignature(name, elt, signature);
        return elt;
    }

    public void updateElements() {
        for (PageCommand elt : (Collection<PageCommand>) elements.values()) {
            elt.resetPage();
        }
        // Defaults are registered after the page reset, so the built-in names get their default
        // values again.
        registerDefaults();
    }

    public void registerDefaults() {
        createElement("pi", new Complex(Math.PI));
        createElement("\u03c0", new Complex(Math.PI));
        createElement("i", new Complex(0.0, 1.0));

        createElement("true", new BooleanValue(true));
        createElement("false", new BooleanValue(false));

        createElement("nil", new ExpressionList());

        createElement("simulationspeed", new Complex(0.0));
        // Milliseconds since the epoch, taken once when the namespace was made, so reset keeps the
        // same timestamp.
        createElement("timestamp", new Complex(start));

        createElement("loaddirectory", new StringValue(dispatcher));

        StringValue tab = new StringValue(dispatcher);
        tab.text = "\t";
        tabElement = createElement("tab", tab);
        // The newline element's text is a carriage return, not a line feed.
        StringValue cr = new StringValue(dispatcher);
        cr.text = "\r";
        newlineElement = createElement("newline", cr);

        // #, #1 and #2 start out undefined.
        hashElement = createElement("#", UndefinedValue.INSTANCE);
        hashOneElement = createElement("#1", UndefinedValue.INSTANCE);
        hashTwoElement = createElement("#2", UndefinedValue.INSTANCE);
    }
}
