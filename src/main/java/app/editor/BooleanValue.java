/*
 * Wraps a mutable boolean as an expression value of type 1 that can be copied, cloned, compared
 * and rendered as text. Most accessors read the public value field directly. The copy, compare and
 * assign methods cast their argument to BooleanValue, so any other type throws ClassCastException.
 */
package app.editor;

import de.telnetec.math.Vec;

public class BooleanValue implements CopyableValue,Prototype,Expression {

    public boolean value;
   
    public int getType() {
    	return 1;
    }
    
    public boolean isLessThan(Expression o) {
    	// Values of other types go to the general comparison in Comparator.
    	if(o.getType() != getType())
    		return Comparator.isLessThan(this, o);
    	// Between two booleans only false is less than true: false<true gives true, while
    	// true<false and true<true give false.
    	return !getValue() && ((BooleanValue)o).getValue();
    }

    public ExpressionList toVector() {
        ExpressionList lst = new ExpressionList();
        lst.add(this);
        return lst;
    }
    
    public boolean isSpecial() {
    	return false;
    }

    public boolean isVector() {
    	return false;
    }

    public boolean isUndefined() {
    	return false;
    }

    public boolean isTrue() {
    	return value;
    }

    public Expression simplify() {
    	return this;
    }
	
    public void setValue(boolean v) {
        this.value = v;
    }
    
    public BooleanValue() {
        value = false;
    }
    
    public BooleanValue(boolean value) {
        this.value = value;
    }

    public void copyFrom(CopyableValue other) {
        value = ((BooleanValue)other).value;
    }
    
    public BooleanValue assign(BooleanValue b) {
        this.value = b.value;
        return this;
    }

    public void setFlag(boolean state) {
        value = state;
    }
    
    @Override
    public Object clone() {
        BooleanValue a = new BooleanValue(value);
        return a;
    }
    
    public boolean valueEquals(Object o) {
        return value == ((BooleanValue)o).value;
    }

    public void copyTo(Object target) {
        ((BooleanValue)target).value = value;
    }

    public void copyFromObject(Object source) {
        value = ((BooleanValue)source).value;
    }
    
    public boolean getValue() {
        return value;
    }

    public Prototype newInstance() {
        return new BooleanValue();
    }

    /**
     * The position is ignored; a boolean value has no location.
     */
    public void setPosition(Vec to) {    	
    }

    public BooleanValue copy() {
        BooleanValue ret = new BooleanValue();
        ret.copyFrom(this);
        return ret;
    }

    public String render(Renderer renderer) {
        return formatAsString();
    }

    /**
     * Returns the stored value itself, so only a true value reports as dynamic.
     */
    public boolean isDynamic() {
        return value;
    }
    
    @Override
    public String toString() {
        if(value)
            return "true";
        return "false";
    }

    public void reset() {
    }

    /**
     * getName, formatAsString, toString and stringValue all give the same "true" or "false" text,
     * and render goes through formatAsString.
     */
    public String getName() {
        if(value)
            return "true";
        return "false";
    }

    public String formatAsString() {
        return getName();
    }
    
    public String stringValue() {
        return value?"true":"false";
    }

    public Expression copyAsValue() {
        return (BooleanValue)copy();
    }
}
