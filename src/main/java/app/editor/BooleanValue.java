package app.editor;

import de.telnetec.math.Vec;

public class BooleanValue implements Copyable,ValueObject,Value {

    public boolean value;
   
    public int getType() {
    	return 1;
    }
    
    public boolean isEqualTo(Value o) {
    	// Values of other types go to the general comparison in ValueUtil.
    	if(o.getType() != getType())
    		return ValueUtil.isEqualTo(this, o);
    	// This is true only when this value is false and the other is true.
    	return !getValue() && ((BooleanValue)o).getValue();
    }

    public ListValue wrapInList() {
        ListValue lst = new ListValue();
        lst.add(this);
        return lst;
    }
    
    public boolean isEmpty() {
    	return false;
    }

    public boolean isNull() {
    	return false;
    }

    public boolean isUndefined() {
    	return false;
    }

    public boolean isTrue() {
    	return value;
    }

    public Value self() {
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

    public void copyFrom(Copyable other) {
        // The other value must be a BooleanValue or the cast throws ClassCastException.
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
        // The argument must be a BooleanValue; null throws NullPointerException.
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

    public ValueObject createEmpty() {
        return new BooleanValue();
    }

    public void collectInto(Vec to) {    	
    }

    public Copyable copy() {
        // copy goes through copyFrom, so both share one copy rule.
        Copyable ret = new BooleanValue();
        ret.copyFrom(this);
        return ret;
    }

    public String describe(EvalContext dC) {
        return formatAsString();
    }

    public boolean getState() {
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

    public String formatValue() {
        if(value)
            return "true";
        return "false";
    }

    public String formatAsString() {
        return formatValue();
    }
    
    public String toShortString() {
        return value?"true":"false";
    }

    public Value copyAsValue() {
        return (BooleanValue)copy();
    }
}
