/*
 * Holds a mutable int that can be copied, cloned and compared, and that follows an observed
 * IntModel through the Observer callback. equals returns false for other types, but valueEquals,
 * copyTo and copyFromObject cast without checking and throw ClassCastException on them.
 */
package app.editor;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class IntValue implements Serializable,CopyableValue,Prototype,Observer {

    public IntValue() {
        value = 0;
    }

    public IntValue(int v) {
        value = v;
    }
    
    public void copyFrom(CopyableValue other) {
        value = ((IntValue)other).value;
    }
    
    public int value;

    public int getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
      // The hash is the value itself, so equal IntValues hash alike. Changing the value of an
      // instance used as a hash key changes its hash.
      return value;
    }
    
    public void setValue(int value) {
        this.value = value;
    }
    
    @Override
    public boolean equals(Object o) {
        return (o instanceof IntValue) && value==((IntValue)o).value;
    }

    @Override
    public Object clone() {
        return new IntValue(value);
    }
    
    public boolean valueEquals(Object o) {
        return value == ((IntValue)o).value;
    }

    public void copyTo(Object target) {
        ((IntValue)target).value = value;
    }

    public void copyFromObject(Object source) {
        value = ((IntValue)source).value;
    }
    
    // takes over the value of an observed IntModel
	public void update(Observable o, Object arg)  {
		// Notifications from any Observable other than an IntModel are ignored.
		if(o instanceof IntModel)
			setValue(((IntModel)o).value);
	}
	
    public void setIntValue(int value) {
        this.value = value;
    }
    public Prototype newInstance() {
        return new IntValue();
    }

    public void reset() {        
    }

    public CopyableValue copy() {
        CopyableValue ret = new IntValue();
        ret.copyFrom(this);
        return ret;
    }

    @Override
    public String toString() {
        return ""+value;
    }
}
