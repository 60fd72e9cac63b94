package app.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Draws toolbar icon images with AWT. A subclass supplies the base image for a colour, and static
 * helpers paint fixed-size panel, gate, arc and square shapes at hard-coded pixel positions.
 * renderIcon overlays a light-grey disc at the centre and radius last recorded by drawDisc.
 * Because createFilledImage, a static method, assigns iconImage, that field is static, so each new
 * image replaces the one seen by every instance.
 */
public abstract class IconBase extends ToolIcon {

	public IconBase() {
	}

	public abstract Image createBaseImage(Color c);
	
	public Image renderIcon(Color c) {
		iconImage = createBaseImage(c);
		// Uses centerX, centerY and radius from an earlier drawDisc call; if none was made they
		// are all 0 and the disc shrinks to a single black pixel at (0,0).
		drawDisc(iconImage.getGraphics(), centerX, centerY, radius, Color.lightGray);
		return iconImage;
	}
	
	static public Graphics createFilledImage(Color background, int w, int h) {
		iconImage = UiRoot.getComponent().createImage(w, h);
		Graphics g = iconImage.getGraphics();
		g.setColor(background);
		g.fillRect(0, 0, w, h);
		return g;
	}

	static public void drawPanel(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(7,5,30,50);
		g.setColor(Color.lightGray);
		g.fillRect(9,7,26,46);
		g.setColor(Color.black);
		g.drawLine(9,30,36,30);
	}
	
	static public void drawSizedPanel(Graphics g,int w,int h) {
		// Subtracting 15 and 10 makes a 45×60 request match drawPanel's 30×50 outer rectangle at
		// (7,5); the grey inner area is inset by 2 pixels on each side.
		w = w-15;
		h = h-10;
		g.setColor(Color.black);
		g.fillRect(7,5,w,h);
		g.setColor(Color.lightGray);		
		g.fillRect(9,7,w-4,h-4);
		g.setColor(Color.black);
	}
	
	static public void drawPanelWithLine(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(7,5,30,50);
		g.setColor(Color.lightGray);
		g.fillRect(9,7,26,46);
		g.setColor(Color.black);
		// The divider starts at x=17 instead of 9, leaving room for the wedge drawn by
		// drawCurvedGate.
		g.drawLine(17,30,36,30);
	}
	
	static public void drawGateIcon(Graphics g, boolean big) {
		drawPanel(g);
		g.setColor(Color.black);
		g.fillRect(30,30,5,25);
		g.drawLine(7,42,17,45);
		// The big variant adds five lines from the left edge that all meet at (17,45), filling the
		// wedge between y=42 and y=48.
		if(big) {
			g.drawLine(7,43,17,45);
			g.drawLine(7,44,17,45);
			g.drawLine(7,45,17,45);
			g.drawLine(7,46,17,45);
			g.drawLine(7,47,17,45);
		}
    	g.drawLine(7,48,17,45);
	}

	static public void drawPanelStand(Graphics g) {
		drawPanel(g);
		g.setColor(Color.black);
		g.fillRect(30,30,5,25);
	}
	
	static public void drawCurvedGate(Graphics g, boolean big) {
		drawPanelWithLine(g);
		g.setColor(Color.black);
		g.fillRect(30,30,5,25);
		g.drawLine(7,27,17,30);
		if(big) {
			g.drawLine(7,28,17,30);
			g.drawLine(7,29,17,30);
			g.drawLine(7,30,17,30);
			g.drawLine(7,31,17,30);
			g.drawLine(7,32,17,30);
		}
    	g.drawLine(7,33,17,30);
	}

	static public void drawDot(Graphics g, int x, int y) {
    	g.setColor(Color.black);
   		g.fillArc(x-3,y-3,7,7,0,360);
   		g.drawArc(x-3,y-3,7,7,0,360);		
	}
	
	static public void drawHalfCircle(Graphics g) {
		g.setColor(Color.black);
		g.fillArc(-7,0,30,30,270,180);
		g.setColor(Color.lightGray);		
		g.fillArc(-5,2,26,26,270,180);
		g.setColor(Color.black);
		g.drawLine(7,0,7,30);
		g.drawLine(8,0,8,30);
		g.drawLine(9,0,9,30);
   		g.drawArc(-7,0,30,30,270,180);		
	}
	
	static public void drawSquare(Graphics g) {
		g.setColor(Color.black);
		g.fillRect(5,5,21,21);
		g.setColor(Color.lightGray);		
		g.fillRect(7,7,17,17);
	}
	
	static public void drawBigArc(Graphics g) {
		g.setColor(Color.black);
		g.fillArc(-15,5,50,50,270,180);
		g.setColor(Color.lightGray);		
		g.fillArc(-13,7,46,46,270,180);
		g.setColor(Color.black);
		g.drawLine(9,5,9,55);
		g.drawLine(10,5,10,55);
		g.drawLine(11,6,11,54);
   		g.drawArc(-15,5,50,50,270,180);		
	}

	public int centerX = 0, centerY = 0;
	public int radius = 0;
	// draws a bordered disc and remembers it for renderIcon
	public void drawDisc(Graphics g, int mx, int my, int rx, Color bg) {
		g.setColor(Color.black);
		// The outer oval is 2*rx+1 wide: rx=3 gives a 7-pixel black disc from mx-3 to mx+3, and
		// the inner fill of 5 pixels leaves a one-pixel border.
		g.fillOval(mx-rx, my-rx, 2*rx+1, 2*rx+1);
		g.setColor(bg);
		g.fillOval(mx-rx+1, my-rx+1, 2*rx-1, 2*rx-1);		
		centerX = mx;
		centerY = my;
		radius = rx;
	}
	
	public void drawSmallDisc(Graphics g, int mx, int my, Color bg) {
		drawDisc(g, mx, my, 3, bg);
	}
	
	public void drawLargeDisc(Graphics g, int mx, int my, Color bg) {
		drawDisc(g, mx, my, 7, bg);		
	}

}
