/*
 * Plots up to ten channels as scrolling line graphs. Each channel's history is a ring buffer in
 * samples, indexed by sampleIndex. drawChannel writes the current sample at sampleIndex,
 * recomputes the vertical range for that channel, then draws the trace, its label and optional
 * range labels in a horizontal band. advance moves the shared write position for all channels.
 * readSettings resets display state and reads width, height, colours, texts and per-channel range
 * modes from the node's parameters. One Range object is reused for every channel, so it only holds
 * the bounds of the channel drawn last.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class GraphPlot extends DrawingComponent {
	/**
	 * Ring buffer length. drawChannel overwrites it with width on every draw.
	 */
	public int maxSamples = 500;	
	/**
	 * Rows hold 505 entries. advance keeps sampleIndex below maxSamples, and readSettings caps
	 * width (and so maxSamples) at 500.
	 */
	public double [][]samples = new double[10][maxSamples+5];	
	/**
	 * Remembered per-channel bounds: running extremes in mode 1, fixed bounds in mode 2.
	 * recordSample also resets them to the first value.
	 */
	public double [] maxValues = new double[10];
	public double [] minValues = new double[10];
	public Vec []pointVectors = new Vec[10];
	/**
	 * A non-null entry here overrides the default hue in pointVectors for that channel.
	 */
	public Vec []colorVectors = new Vec[10];
	/**
	 * 0 fits the range to the buffer on each draw, 1 keeps running extremes that only widen, and 2
	 * uses fixed bounds taken from settings.
	 */
	public int []rangeModes = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public String []texts = new String[]{"", "", "", "", "", "", "", "", "", ""};
	public boolean showRanges = false;
    public int sampleIndex = 0;
    public int tickCount = 0;
    /**
     * Kernel updateCount at which each channel was last reset. The value -1 makes the first draw
     * of a channel call recordSample.
     */
    public int []lastStamps = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	/**
	 * Minimum half-spread for modes 0 and 1. A flat trace at 3 gets the range 2.999..3.001, so
	 * normalize never divides by zero.
	 */
	public double epsilon = 0.001;
	public Range range = new Range(this);
	
	public GraphPlot( OperatorNode2 host ) {
		super(host);
		for(int k = 0; k < pointVectors.length; ++k) {
			pointVectors[k] = new Vec();
		}
	}
	

	/**
	 *  set some default colors
	 */
    @Override
    public void arrange(int nTraces) {
    	// Spreads hues evenly over the traces; 4 traces get hues 0, 0.25, 0.5 and 0.75, each
    	// scaled by 0.6. nTraces must not exceed the ten array slots.
    	for(int k = 0; k < nTraces; ++k) {
    		pointVectors[k].setFromHue((double)k / nTraces).scale(0.6);
    	}
    }  

    /**
     * Flattens the channel's history to the given value and resets its extremes, so the trace
     * restarts as a level line. Stamping with updateCount makes this happen once per kernel update
     * count.
     */
    public void recordSample(int channel, Complex sample){
    	double val = sample.re;
    	// initialize the whole plot to the first value
    	for(int k = 0; k < 500; ++k) {
	       	samples[channel][k] = val;
	     }
		maxValues[channel] = val;
		minValues[channel] = val;
		lastStamps[channel] = context.getKernel().updateCount;
    }
    
    @Override
    public void advance(){
    	// Only sampleIndex wraps, at maxSamples. tickCount keeps counting.
    	sampleIndex++;
    	tickCount++;
		if(sampleIndex >= maxSamples) { 
			sampleIndex = 0;
		}    	
    }
    
    
    /**
     * Maps min to 0 and max to 1; for example, 5 in the range 0..10 gives 0.5.
     */
    public double normalize(double val, double min, double max){
    	return (val - min) / (max-min);
    }
    
    
	
	@Override
	public void drawChannel(int channel, Complex sample, int dx, int dy) {
		if(lastStamps[channel] != context.getKernel().updateCount) {
			recordSample(channel, sample);
		}
		context.getRenderer().saveState();
		context.getRenderer().setColor(colorVectors[channel]!=null?colorVectors[channel]:pointVectors[channel]);
		// The ring length follows the current width, so the modulo in drawGuides wraps over
		// exactly the visible columns.
		maxSamples = width;
		// Despite its name, this is the vertical extent: 90% of the band height, with 5% of that
		// as the margin. A height of 100 gives 90 and 4.5.
		final double usableWidth = (double) height * 0.90;
		final double marginY = 0.05 * usableWidth;
		// Stored before updateRange so the new value is inside the computed range.
		samples[channel][sampleIndex] = sample.re;
		updateRange(channel, sample);
		drawGuides(dy, channel, marginY, usableWidth);
		drawTexts(channel, dy, marginY);		
		drawRangeMarkers(dy, channel, marginY);
		context.getRenderer().restoreState();
	}
	  
	private void drawGuides(int dy, int channel, final double marginY, final double usableWidth) {
		// Each column x draws a vertical stroke from the previous sample's height to the next one.
		// Indices run oldest to newest: with width 200 and sampleIndex 10, idx 2 reads entries 11
		// and 12, and idx 199 reads 8 and 9. Adding maxSamples keeps the modulo operand
		// non-negative.
		for(int idx = 2; idx < width; ++idx) {
			final double x = idx - 1; 
			// Bands stack by channel: channel dy-1 gets offset -marginY, and each lower channel
			// number is one height further out.
			final double offset = -(dy - channel - 1) * height - marginY;
			context.getRenderer().setStyle(style);
			double y0 = samples[channel][(sampleIndex +idx - width - 1 + maxSamples) % maxSamples];
			double h = offset - usableWidth * normalize(y0, range.min, range.max);
			double y1 = samples[channel][(sampleIndex +idx - width + maxSamples) % maxSamples ];
			double h1 =  offset - usableWidth * normalize(y1, range.min, range.max);
			context.getRenderer().drawLine(x, -h, x + 0, -h1);
		}
	}


	private void drawRangeMarkers(int dy, int channel, final double marginY) {
		// Prints range.max and, one band-height further on, range.min near the right edge, in the
		// same band as the trace.
		if(showRanges) {
			int px = (int)context.getRenderer().getTextHeight();
			context.getRenderer().setStyle(style);
			context.getRenderer().drawText(new Complex(range.max).stringValue()
					, -3 + width, height - px - 2 - (int)(-(dy - channel - 1) * height - marginY) - 2, 2);
			context.getRenderer().drawText(new Complex(range.min).stringValue()
					, -3 + width, height - px  - 2 - (int)(-(dy - channel - 1) * height - marginY) - height + px + 2, 2);
		}
	}


	private void drawTexts(int channel, int dy, final double marginY) {
		context.getRenderer().setStyle(style);		
		// An empty text means the channel has no label.
		if(! texts[channel].equals("") ) {
			context.getRenderer().drawText(texts[channel], 3.0, -(int)(-(dy - channel - 1) * height - marginY) + 2, 0);
		}	
	}
	private void updateRange(int channel, Complex sample) {
		// The shared Range is overwritten for each channel, so it must be computed right before
		// that channel is drawn.
		range.min = 0;	range.max = 0;
		switch (rangeModes[channel]) {
			// Auto mode starts from the current sample and scans the whole buffer, so the range
			// follows what is visible.
			case 0 : 
				range.min = sample.re;			range.max = sample.re;
				for(int k = 0; k < maxSamples; ++k) {
		    		if(range.min > samples[channel][k] ) {
		    			range.min = samples[channel][k];
		    		}
		    		if(range.max < samples[channel][k] ) {
		    			range.max = samples[channel][k];
		    		}
		    	}				
		    	if( range.max - range.min < 2 * epsilon ) {
		    		range.max += epsilon;
		    		range.min -= epsilon;
		    	}
				break;
			// Peek mode starts from the stored extremes, so the range never shrinks until
			// recordSample resets them.
			case 1 : 
				range.min = minValues[channel];	range.max = maxValues[channel];
		    	for(int k = 0; k < maxSamples; ++k) {
		    		if(range.min > samples[channel][k] ) {
		    			range.min = samples[channel][k];
		    		}
		    		if(range.max < samples[channel][k] ) {
		    			range.max = samples[channel][k];
		    		}
		    	}
				minValues[channel] = range.min;
	    		maxValues[channel] = range.max;
				if( range.max - range.min < 2 * epsilon ) {
					range.max += epsilon;
					range.min -= epsilon;
				}
				break;
			// Fixed mode uses the bounds read from settings, without epsilon widening.
			case 2 : 
				range.min = minValues[channel];	range.max = maxValues[channel];
				break;
		}
	}
	
	
	@Override
	public void readSettings() { 
        // Flags, colours and texts are reset so that omitted parameters fall back to defaults.
        // rangeModes are not reset here and carry over unless a range parameter sets them.
        selected = false;
        showBackground = false;
        showRanges = false;
        fixedHeight = false;
        scrollX = 0d;
        this.scrollY = 0d;
        
		for(int k = 0; k < 10; ++k) {
			colorVectors[k] = null;
			texts[k] = "";
		}
		for (int i = 0; i < getParameters().size(); i++) {
		    final ModifierNode parameter = (ModifierNode) getParameters().get(i);
			final String name = parameter.getName();
            final Expression value = parameter.arguments[ 0 ].evaluate();
			 // The casts show the type codes used here: 2 is a number read as Complex, 1 a
			 // boolean, 13 a string and 14 a list.
			 if (name.equals("width") && value.getType() == 2) {			
	            width = (int)((Complex)value).re;
	            // Capped so the ring buffer, whose length follows width, fits the sample rows.
	            if(width > 500) {
	            	width = 500;
	            }
	        }
	        if (name.equals("height") && value.getType() == 2) {
	            
	            height = (int)((Complex)value).re;
	            fixedHeight = true;
	        }
	        if (name.equals("border") && value.getType() == 1) {
	            showBorder = ((BooleanValue)value).value;
	        }
	        if (name.equals("back") && value.getType() == 1) {
	            showBackground = ((BooleanValue)value).value;
	        }
	        if (name.equals("back") && value.getType() == 14) {
	            backgroundColor.setFromList((ExpressionList)value);
	            showBackground = true;
	        }
	        if (name.equals("backalpha") && value.getType() == 2) {
	            backgroundAlpha = ((Complex)value).re;
	            showBackground = true;
	        }

			// A single string applies to all ten channels. Strings other than auto and peek leave
			// the modes unchanged.
			if ((name.equals("range") || name.equals("ranges")) && value.getType() == 13) {
	            final String str = ((StringValue)value).text;
	            if (str.equals("auto")) {
	            	for(int k = 0; k < 10; ++k) {
	            		rangeModes[k] = 0;
	            	}
	            }
	            if (str.equals("peek")) {
	            	for(int k = 0; k < 10; ++k) {
	            		rangeModes[k] = 1;
	            	}
	            }
	        }

			// A list sets modes per channel: a string picks auto or peek, and a real pair fixes
			// the bounds. For example, ["auto", [0, 1]] gives channel 0 auto and channel 1 fixed
			// 0..1. Entries past the tenth are ignored.
			if ((name.equals("range") || name.equals("ranges")) && value.getType() == 14) {
				final ExpressionList list = (ExpressionList)value;
				for(int k = 0; k < Math.min(10, list.size()); ++k) {
					final Expression item = (Expression)list.get(k);
					if(item.getType() == 13) {
			            final String str = ((StringValue)item).text;
			            if (str.equals("auto")) {
			            	rangeModes[k] = 0;
			            }
			            if (str.equals("peek")) {
			            	rangeModes[k] = 1;
			            }
					}
					if(item.getType() == 14 && ((ExpressionList)item).isRealPair()) {
						final Vec2 bounds = ((ExpressionList)item).toVec2();
		            	rangeModes[k] = 2;
		            	maxValues[k] = bounds.re1;
		            	minValues[k] = bounds.re0;
					}
				}
			}

			// Entries that are not lists leave that channel on its default hue.
			if (name.equals("colors") && value.getType() == 14) {
				final ExpressionList list = (ExpressionList)value;
				for(int k = 0; k < Math.min(10, list.size()); ++k) {
					final Expression item = (Expression)list.get(k);
					if(item.getType() == 14) {
						colorVectors[k] = ((ExpressionList)item).toVec();						
					}
				}
			}
			if (name.equals("texts") && value.getType() == 14) {
				final ExpressionList list = (ExpressionList)value;
				for(int k = 0; k < Math.min(10, list.size()); ++k) {
					final Expression item = (Expression)list.get(k);
					if(item.getType() == 13) {
						texts[k] = ((StringValue)item).text;
					}
				}
			}
			if ((name.equals("showranges") || name.equals("showrange")) && value.getType() == 1) {
	            showRanges = ((BooleanValue)value).value;
			}			
        }
	}
}
