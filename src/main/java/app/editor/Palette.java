/*
 * Holds a titled group of tool icons loaded by class name and draws the group's tab and outline.
 * build instantiates each named class, stacks the icons vertically through createTool, computes
 * the outline polygon for the tab position, and leaves the group hidden. show and hide move the
 * icons on or off screen and set the open flag that paint reads.
 */
package app.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

public class Palette {
	public String title = "Palette";
	public Vector tools = new Vector();
	public int groupX = 30,y = 0;
	public int nextY = 15,itemHeight =30;
	public int[] polyX,polyY;
	public int polyCount;
	public int itemWidth = 70;
	public int expandedHeight = 60;
	public boolean open = false;
	
	public Color background;
	public DrawingCanvas canvas;
	
	public ToolIcon createTool(Class cls, ElementFactory dc) {
		try {
			ToolIcon vi = (ToolIcon)cls.newInstance();
			vi.initialize(dc.palette.getBackground(), nextY, itemHeight);
			// Each icon is placed at nextY, which then grows by the icon's height plus 15. build
			// never resets nextY, so a second build stacks below the earlier icons.
			nextY += vi.getIconHeight()+15;
			return vi;
		} catch(Exception e) {
			System.err.println("Generate error: "+e);
			Thread.dumpStack();
		}
		return null;
	}

	public Vector build(DrawingCanvas cv, ElementFactory dc, String[] list,  String t, int g) {
		title = t;
		// Tabs sit side by side by group number: g=2 gives 2*(70+5)+2=152.
		groupX = g*(itemWidth+5)+2;
		
		tools.removeAllElements();
		
		for(int i=0;i<list.length;i++) {
			try {
				// Names are looked up in the de.telnetec.hardware package. A failing name is
				// printed and skipped, so the rest still load.
				Class cls = Class.forName("de.telnetec.hardware."+list[i]);
				ToolIcon vi = createTool(cls, dc);
				if(vi!=null)
					tools.addElement(vi);
			} catch(Exception e) {
				System.err.println("Generate error: "+e);
				Thread.dumpStack();
			}
		}	
		
		background = dc.palette.getBackground();
		canvas = cv;
		
		// The outline runs along y=20 to the tab, up to y=2 across the tab's width, back down to
		// y=20, on to x=1000, down to expandedHeight+40 and back to the start.
		polyX = new int[] {0,groupX,groupX,groupX+itemWidth,groupX+itemWidth,1000,1000,0,0};
		polyY = new int[] {20,20,2,2,20,20,expandedHeight+40,expandedHeight+40,20};
		polyCount = polyX.length;
		
		hide();
		return tools;
	}
	
	public void hide() {
		for(int i=0;i<tools.size();i++)
			((ToolIcon)tools.elementAt(i)).setLeft(-300);
		open = false;
	}
	public void show() {
		for(int i=0;i<tools.size();i++)
			((ToolIcon)tools.elementAt(i)).setLeft(30);
		open = true;
	}
	
	public void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0,20,canvas.getWidth(), expandedHeight+25);
		g.fillRect(groupX, 0, itemWidth, 20);
		g.setColor(Color.black);
		g.drawString(title, groupX+5, y+15);
		g.drawPolyline(polyX, polyY, polyCount);
		g.drawPolyline(polyX, polyY, polyCount);
		if(open) {
			g.translate(1,1);
			g.drawPolyline(polyX, polyY, polyCount);
			g.drawLine(canvas.getWidth()-2,20,canvas.getWidth()-2,expandedHeight+40);
			g.drawLine(canvas.getWidth()-3,20,canvas.getWidth()-3,expandedHeight+40);
			g.translate(-1,-1);
		}
	}
	
	public Object hitTest(int x, int y) {
		// Hits only the tab strip above y=20, strictly between its left and right edges, and
		// returns this palette there; anything else gives null.
		if(y<20 && (x>groupX && x<groupX+itemWidth))
			return this;
		return null;
	}
	
}
