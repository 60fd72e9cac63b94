package app.editor;

/**
 * Describes an integer parameter with min and max bounds. parse wraps an Integer in
 * IntAttributeValue without checking it against the bounds, and getTypeName reports the range,
 * e.g. "IntRange[0,10]".
 */
public class IntRangeParam extends BoundedItem {

    public IntRangeParam(int mode, int depth, int hints, int valueType,int min,int max) {
        // Passes musical=false to the full constructor.
        this(mode, depth, hints, valueType, min, max, false);
    }
    
    public IntRangeParam(int mode, int depth, int hints, int valueType,int min,int max, boolean musical) {
        super(mode, depth, hints, valueType, musical);
        this.min = min;
        this.max = max;
    }
    
    @Override
    public void accept(Visitor vst, String name) {
        vst.visit(this);
    }

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	@Override
	public AttributeValue parse(Object o) {
		Integer i = (Integer)o;
		return new IntAttributeValue(i);
	}
	
    @Override
    public String getTypeName() {
        return "IntRange["+min+","+max+"]";
    }
    
    private int min,max;
}
