/*
 * Holds one mutable double that can be copied, cloned, compared and reset, and that follows a
 * Model as an Observer: each notification from a Model copies that model's value in. copyFrom,
 * copyToObject, assignObject and equalsValue cast their argument to DoubleValue, so an argument of
 * another type throws ClassCastException.
 */
package app.editor;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class DoubleValue implements Serializable, CopyableValue, Prototype, Observer {

	    public double value;

		public double getValue() {
		        return this.value;
		    }
		public void setValue(double value) {
		        this.value = value;
		    }

		public DoubleValue() {
		        this.value = 0.0D;
		    }

		public DoubleValue(double val) {
		        this.value = val;
		    }

		public void copyFrom(CopyableValue other) {
		        DoubleValue that = (DoubleValue)other;
		        this.value = that.value;
		    }

	
		public void assign(double val) {
		        this.value = val;
		    }

	
		@Override
		public Object clone()
		{
		        return new DoubleValue(this.value);
		    }

		public boolean equalsValue(Object other)
		{
		        DoubleValue that = (DoubleValue)other;
		        // The comparison is exact: NaN never equals itself, while 0.0 and -0.0 count as
		        // equal.
		        return this.value == that.value;
		    }

		public void copyToObject(Object other)
		{
		        ((DoubleValue)other).value = this.value;
		    }

		public void assignObject(Object other)
		{
		        this.value = ((DoubleValue)other).value;
		    }

		/**
		 * Notifications from any other Observable are ignored, and the obj argument is never read.
		 */
		public void update(Observable obs, Object obj)
		{
		        if ((obs instanceof Model)) {
		            assign(((Model)obs).value);
		        }
		    }

		public Prototype newInstance()
		{
		        return new DoubleValue();
		    }

		/**
		 * Builds an empty value and copies into it, which gives the same number as clone but typed
		 * as CopyableValue.
		 */
		public CopyableValue duplicate()
		{
		        CopyableValue result = new DoubleValue();
		        result.copyFrom(this);
		        return result;
		    }

		/**
		 * Resetting leaves the stored value unchanged.
		 */
		public void reset()
		{
		    }
	}
