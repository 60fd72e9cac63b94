/*
 * Paints an arrow-like marker beside its element. layout places the label point 5 pixels left of
 * the anchor and half a text height above it. paint then draws two short lines and two arcs there
 * in the element's colour, offset by shiftX and shiftY.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.TextPort;

import java.awt.Graphics2D;

public class LabelDecoration extends ElementDecoration {

    public LabelDecoration(PGElement go, Kernel tl) {
		super(go,tl);
    }
    
    @Override
    public void layout() {
        super.layout();
        labelX = anchorX-5;
        labelY = anchorY-TextPort.textHeight/2;
    }
    
	@Override
	public void paint(Graphics2D g2) {
		super.paint(g2);
		g2.setColor(element.getColor());
		// The two lines run 10 pixels right and 4 pixels down or up from the label point, forming
		// a "<" tip.
		g2.drawLine(labelX+shiftX, labelY+shiftY, labelX+shiftX+10, labelY+shiftY+4);
		g2.drawLine(labelX+shiftX, labelY+shiftY, labelX+shiftX+10, labelY+shiftY-4);
		g2.drawArc(labelX+shiftX-8, labelY+shiftY-8, 16, 16, 0, 50);
		g2.drawArc(labelX+shiftX-8, labelY+shiftY-8, 16, 16, 0, -50);
	}
	
	public int labelX,labelY;
}
