/*
 * Draws a single line of text in a chosen font and measures its width and vertical margins, with
 * slant shifting part of the height from top to bottom. As a visitor of a MathTextLine, it lays
 * out the canvas's first child as a base. Up to two following children of kinds 2 and 3 are placed
 * on either side of the base, and all three are centred in one column that advances the canvas.
 * The placed lines are moved to the canvas output.
 */
package app.editor;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class TextLabel extends TextBase implements Visitable {
	public double slant = 0;

	@Override
	public double getTopMargin() {
		return topMargin;
	}

	@Override
	public double getBottomMargin() {
		return bottomMargin;
	}

	@Override
	public void setText(Object text) {
		setContent((String)text);
	}

	@Override
	public void draw(double x, double y, Graphics2D graphics) {

		// The caller's font is saved and restored so that drawing leaves the Graphics2D unchanged.
		Font savedFont = graphics.getFont();
		prepare( false, graphics, x, y);
		graphics.setFont(
				getFont(
						fontStyle, fontSize));
		// The baseline moves by slant times ascent; a slant of 0.5 with ascent 12 shifts it 6
		// pixels.
		graphics.drawString(text, 
				(int)(x + offsetX), 
				(int) (y + offsetY + slant * getFontMetrics(fontStyle, fontSize).getAscent()));

		graphics.setFont(savedFont);
	}

	@Override
	public void measure() {
		// The margins use 80% of the ascent and 50% of the descent, and slant moves part of the
		// top margin to the bottom. With ascent 10, descent 4 and slant 0.5, top is 8 - 4 = 4 and
		// bottom is 2 + 4 = 6.
		double
		ascentScale = 0.8,
		descentScale = 0.5;
		width = getFontMetrics(fontStyle, fontSize).stringWidth(text);
		topMargin = getFontMetrics(fontStyle, fontSize).getAscent() * ascentScale - 
		slant * getFontMetrics(fontStyle, fontSize).getAscent() * ascentScale;
		bottomMargin = getFontMetrics(fontStyle, fontSize).getDescent() * descentScale + 
		slant * getFontMetrics(fontStyle, fontSize).getAscent() * ascentScale;
	}

	@Override
	public boolean isLeafElement() {
		return true;
	}

	public void visit(MathTextLine canvas) {
		Vector children = canvas.children;
		Vector output = canvas.output;
		double 
		subH = 0;
		double
		h1 = 0,
		h2 = 0;
		TextLine sub = null ; 
		TextLine sup = null ;
		final TextLine base = (TextLine) children.get(0);
		// a styled label is laid out inside its own canvas
		if(fontStyle!=0||fontSize!=0){
			MathTextLine wrapper = new MathTextLine();				
			wrapper.format = this.format;				
			wrapper.inheritFrom(canvas);				
			wrapper.setText(base.text,fontStyle,fontSize);				
			wrapper.finishLayout();	
			children.set(0,wrapper);
			((TextBase) base).width = getFontMetrics(fontStyle, fontSize).stringWidth(text);
			wrapper.width = getFontMetrics(fontStyle, fontSize).stringWidth(text);
			canvas.finishLayout();
			return;				
		}
		double 
		retAbove = base.getTopMargin(),
		retBelow = base.getBottomMargin();
		// Children 1 and 2 are checked for kinds 2 and 3. If both have the same kind, child 2
		// wins.
		if(children.size()>1){
			if(((TextLine)children.get(1)).getKind()==2){
				sup = (TextLine) children.get(1);
			}
			if(((TextLine)children.get(1)).getKind()==3){
				sub = (TextLine) children.get(1);
			}
			if(children.size()>2){
				if(((TextLine)children.get(2)).getKind()==2){
					sup = (TextLine) children.get(2);
				}
				if(((TextLine)children.get(2)).getKind()==3){
					sub = (TextLine) children.get(2);
				}
			}
		}
		base.setPosition(canvas.x, canvas.y );
		subH = base.getWidth();
		// A kind-2 line sits past the base's bottom margin and adds its height below. A kind-3
		// line sits past the top margin and adds its height above.
		if(sup != null) {
			h1 = sup.getWidth();
			sup.setPosition(canvas.x, 
					canvas.y+base.getBottomMargin() + sup.getTopMargin());
			retBelow+=sup.getHeight();
		}
		if(sub != null) {
			h2=sub.getWidth();
			sub.setPosition(canvas.x, 
					canvas.y - base.getTopMargin() - sub.getBottomMargin());
			retAbove+=sub.getHeight();
		}
		final double maxSubH = Math.max(subH, Math.max(h1, h2));				
		if(sup!=null){
			sup.setX(canvas.x + (maxSubH - h1)/2);
			output.add(sup);
		}
		if(sub!=null){
			sub.setX(canvas.x + (maxSubH - h2)/2);
			output.add(sub);
		}
		base.setX(canvas.x + (maxSubH - subH)/2);				
		// The canvas moves past the column, and its margins only ever grow to fit it.
		canvas.x += maxSubH;				
		canvas.topMargin = 
		Math.max(canvas.topMargin, retAbove);
		canvas.bottomMargin = 
		Math.max(canvas.bottomMargin, retBelow);				
		// Children are cleared once placed, and the base is added to the output after any kind-2
		// and kind-3 lines.
		children.clear();				
		output.add(base);
	}

	public boolean isFinished() {
		return true;
	}

	public boolean isReady() {
		return false;
	}

}
