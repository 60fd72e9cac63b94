/*
 * Records drawing commands as a list of pooled Element objects, each tagged with an int type code,
 * and replays them onto a Renderer2. Two lists take part. New commands go to current. previous
 * holds the elements of the last frame. Each add method first asks takeMatching for the head of
 * previous and reuses it in place when its type code matches. Otherwise it obtains a fresh element
 * from that element class's pool. swapBuffers releases what is left of previous and exchanges the
 * two lists. A caller that emits the same command sequence after each swap reuses elements instead
 * of allocating. The first type mismatch releases the rest of previous.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

public class ExternalContext {

	/**
	 * Only used for the debug message when the command sequence diverges from the previous one.
	 */
	private static final SingletonHolder log = SingletonHolder.getInstance("de.telnetec.api.DrawBuffer");

	/**
	 * current is what render draws and what copy and appendAll read; previous is only a source of
	 * reusable elements.
	 */
	private ElementList current = new ElementList();
	private ElementList previous = new ElementList();
	private ElementFactory doc;
	/**
	 * Incremented on each swapBuffers.
	 */
	private int revision;
	/**
	 * Starts as +z and follows each setNormal call; getNormal returns this object itself, not a
	 * copy.
	 */
	private Vec normal=new Vec(0.0,0.0,1.0);
	/**
	 * Written by setScaleOp and returned by getLineWidth; copy does not carry it over, so a copy
	 * starts at 12.0.
	 */
	public double pointSize = 12.0;
	public double zoom = 1.0; 	
	
	// reuses the next element of the previous buffer if it has the requested type
	private Element takeMatching(int type) {
		// With no previous elements left, every caller falls back to obtaining a new pooled
		// element.
		if (previous==null || previous.isEmpty()) return null;
		
		// The head is removed whether it matches or not, so elements are consumed strictly in
		// order.
		Element cand = previous.takeFirst();
	
		if (cand.getType()==type) return cand;
		

		if (log.isDebugEnabled()) log.debug("wrong type, killing rest. found:"+cand.getType()+"; desired:"+type);

		// A mismatch means the sequence has diverged, so the candidate and everything left in
		// previous go back to their pools rather than being matched against later commands.
		cand.recycle();
		recycleList(previous);
		return null;
	}
	
	public void swapBuffers() {
		// The old previous is released before the exchange, so the list that becomes current is
		// the one just released and the finished frame becomes the reuse source.
		recycleList(previous);
		ElementList tmp=previous;
		previous=current;
		current=tmp;
		bumpRevision();
	}

	private void bumpRevision() {
		revision++;
	}

	private void recycleList(ElementList list) {
		list.releaseAll();
	}

	/**
	 * Only current is copied, each element through its own copy; the new context keeps default
	 * normal, pointSize and zoom, and no document.
	 */
	public ExternalContext copy() {
		ExternalContext n = new ExternalContext();
		Iterator iter = current.iterator();
		while (iter.hasNext()) {
			n.current.add(((Element) iter.next()).copy());
		}
		return n;
	}

	public void appendAll(ExternalContext extra) {
		// Swapping first turns this buffer's current into previous, so its elements can be reused
		// while copies of extra's elements are written into current.
		this.swapBuffers();
		
		Iterator iter = extra.current.iterator();
		while (iter.hasNext()) {
			Element max = (Element) iter.next();
			// A reused element of the same type takes extra's data through copyFrom; otherwise a
			// fresh copy is made, so this buffer never holds extra's own element objects.
			Element n = takeMatching(max.getType());
			if (n!=null) {
				n.copyFrom(max);
			} else { 
				n = max.copy();
			}
			current.add(n);
		}
		
		
	}
	public void addSegment(Vec s, Vec e) {
		// addSegment and addDashedSegment differ only in the type code, 400 or 401, passed to
		// addSegmentOp.
		addSegmentOp(400,s,e);
	}

	private void addSegmentOp(int type, Vec s, Vec e) {
		// The cast is safe only because takeMatching returns an element whose getType equals the
		// requested code.
		SegmentElement seg=(SegmentElement) takeMatching(type);
		if (seg!=null) {
			seg.set(s,e);
		} else {
			seg = SegmentElement.obtain(type,s,e);
		}
		
		current.add(seg);		
	}

	public void addDashedSegment(Vec s, Vec e) {
		addSegmentOp(401,s,e);
	}

	public void setNormal(Vec vec) {
		// The op is recorded before the field is updated, and getNormal reflects the last call
		// even though render resets the renderer to unit z.
		addVecOp(108, vec);
		normal.set(vec);
	}

	public void addPoint(double re0, double re1) {
		// Stored as a triple with a zero third component under op 109.
		addTripleOp(109, re0, re1, 0.0);
	}

	public void addLabel(double x, double y, String value) {
		TextElement2 te2 = (TextElement2) takeMatching(33);
		if (te2 != null) {
			te2.setPosition(x,y);
			te2.setText(value);
		} else {
			te2 = TextElement2.obtain(x,y,value);
		}
		current.add(te2);
	}

	public void addNumber(int val, double val2) {
		ValueElement v= (ValueElement) takeMatching(701);
		if (v!=null) {
			v.set(val,val2);
		} else {
			v=ValueElement.obtain(val, val2);
		}
		current.add(v);
		
	}

	public void addVector(Vec vec, Style2 stroke) {
		if (stroke==null) {
			addVecOp(101,vec);
		} else {
			addVecStrokeOp(600,vec,stroke);		
		}
	}
	
	public void addArc(Vec vec, double degrees) {
		// normalizeThird is applied to the caller's vector itself, so the caller sees it changed;
		// only re0 and re1 are kept, with degrees as the third value.
		vec.normalizeThird();
		addTripleOp(112, vec.re0, vec.re1, degrees);
	}

	public void addArcReversed(Vec vec, double degrees) {
		vec.normalizeThird();
		addTripleOp(113, vec.re0, vec.re1, degrees);
	}

	public void addPosition(Vec vec) {
		// Records the vector's three components as pen color op 103.
		setPenColor(vec.re0, vec.re1, vec.re2);
	}

	public void setPenColor(double re0, double re1, double re2) {
		addTripleOp(103, re0, re1, re2);
	}

	public void addShape(ExpressionList src) {
		// When the list does not convert to a vector, toVec gives null and nothing is recorded.
		Vec m = src.toVec();
		if (m!=null) {
			setLineColorVec(m);
		}
		
	}

	public void setLineColorVec(Vec m) {
		setLineColor(m.re0, m.re1, m.re2);
	}
	
	public void setPenColor(Color color) {
		// Color channels are ints, so this resolves to the int overload, which scales to 0–1
		// before op 103.
		setPenColor(color.getRed(),color.getGreen(),color.getBlue());
	}


	/**
	 * Channels are scaled from 0–255 to 0–1, e.g. 255 gives 1.0 and 51 gives 0.2. The result is
	 * recorded as op 103 through setPenColor(double...).
	 */
	public void setPenColor(int r, int g, int b) {
		setPenColor(r/255.0,g/255.0,b/255.0);
	}

	private void addVecOp(int type, Vec vec) {
		VecElement vecstore = (VecElement) takeMatching(type);
		if (vecstore!=null) {
			vecstore.set(vec);
		} else {
			vecstore = VecElement.obtain(type,vec);
		}
			
		current.add(vecstore);
	}

	/**
	 * The stroke's Fill is stored by VecStrokeCommand and, for type 600, drawn with it; addVector
	 * routes here only when a style is given, otherwise it records a plain op 101.
	 */
	private void addVecStrokeOp(int type, Vec vec, Fill stroke) {
		VecStrokeCommand vecstore = (VecStrokeCommand) takeMatching(type);
		if (vecstore!=null) {
			vecstore.setVecAndFill(vec, stroke);
		} else {
			vecstore = VecStrokeCommand.obtain(type,vec, stroke);
		}
			
		current.add(vecstore);
	}

	
	private void addTripleOp(int type, double re0, double re1, double re2) {
		VecElement st = (VecElement) takeMatching(type);
		if (st!=null) {
			st.set(re0, re1, re2);
		} else {
			st = VecElement.obtain(type,re0,re1,re2);
		}
			
		current.add(st);
	}

	/**
	 * The six values are stored in the order passed, which callers interleave as x, width, y,
	 * height followed by two trailing values.
	 */
	private void addSixOp(int type, double x, double re0, double y, double re1, double co, double si) {
		VecElement st = (VecElement) takeMatching(type);
		if (st!=null) {
			st.set(x, re0, y, re1, co, si);
		} else {
			st = VecElement.obtain(type,x, re0,y,re1,co,si);
		}
			
		current.add(st);
	}

	public void moveTo(Vec vec) {
		addVecOp(100, vec);
	}

	public void setFillValue(ExpressionList src) {
		Vec m = src.toVec();
		if (m!=null) {
			setFillVec(m);
		}
	}

	public void setFillColor(double red, double green, double blue) {
		addTripleOp(104, red, green, blue);
	}

	public void setFillColor(Color color) {
		setFillColor(color.getRed(),color.getGreen(),color.getBlue());
	}

	/**
	 * Scaled from 0–255 to 0–1 and recorded as op 104 through setFillColor(double...).
	 */
	public void setFillColor(int r, int g, int b) {
		setFillColor(r/255.0,g/255.0,b/255.0);
	}

	/**
	 * Scaled to 0–1 and recorded as op 105 through setLineColor(double...).
	 */
	public void setLineColor(int r, int g, int b) {
		setLineColor(r/255.0,g/255.0,b/255.0);
	}
	
	public void setLineColor(double red, double green, double blue) {
		addTripleOp(105, red, green, blue);
	}

	/**
	 * Recorded as op 105 through setLineColor(int...).
	 */
	public void setLineColor(Color color) {
		setLineColor(color.getRed(),color.getGreen(),color.getBlue());
	}

	public void setTextColor(Color color) {
		setTextColor(color.getRed(),color.getGreen(),color.getBlue());
	}

	public void setTextColor(int r, int g, int b) {
		setTextColor(r/255.0,g/255.0,b/255.0);
		
	}

	public void setTextColor(double red, double green, double blue) {
		addTripleOp(106, red, green, blue);
	}

	public void setBackgroundValue(ExpressionList src) {
		Vec m = src.toVec();
		if (m!=null) {
			setBackgroundVec(m);
		}
	}

	public void setBackgroundVec(Vec m) {
		setBackgroundDoubles(m.re0, m.re1, m.re2);
	}


	public void setFillVec(Vec m) {
		setFillColor(m.re0, m.re1, m.re2);
	}
	
	public void setHighlightColor(Color color) {
		// Scales each channel straight to a double, for example 204 to 0.8, and records op 107.
		setHighlightColor(color.getRed()/255.0,color.getGreen()/255.0,color.getBlue()/255.0);
	}


	private void setBackgroundInts(int r, int g, int b) {
		setBackgroundDoubles(r/255.0,g/255.0,b/255.0);
	}

	private void setBackgroundDoubles(double red, double green, double blue) {
		addTripleOp(111, red, green, blue);
	}

	public void setHighlightColor(double red, double green, double blue) {
		addTripleOp(107, red, green, blue);
	}

	/**
	 * Emits three ops in this order, 104, 111, then 105, all with the same components.
	 */
	public void setAllColorsVec(Vec vec) {
		setFillVec(vec);
		setBackgroundVec(vec);
		setLineColorVec(vec);
	}
	public void setDocument(ElementFactory d) {
		doc=d;
	}

	public void addCircleOp() {
		addSimpleOp(203);
	}

	public void addRectOp() {
		addSimpleOp(200);
	}

	/**
	 * These ops carry no data, so a matching previous element is reused without any update.
	 */
	private void addSimpleOp(int type) {
		ActionStroke simpleop = (ActionStroke) takeMatching(type);
		if (simpleop==null) simpleop = ActionStroke.create(type);
		current.add(simpleop);
	}

	public void addCloseOp() {
		addSimpleOp(202);
	}

	public void addFillOp() {
		addSimpleOp(201);
	}

	public void setLineWidth(double v) {
		addDoubleOp(300,v);
	}

	/**
	 * Single-value ops share DoubleStroke, with codes 300 to 306 used by the setters below.
	 */
	private void addDoubleOp(int type, double value) {
		DoubleStroke dub = (DoubleStroke) takeMatching(type);
		if (dub!=null) {
			dub.setValue(value);
		} else {
			dub = DoubleStroke.create(type,value);
		}
			
		current.add(dub);
	}
		
	public void setFlag(boolean b) {
		addDoubleOp(301, DoubleStroke.booleanToDouble(b));	
	}

	public void addText(String txt, double re0, double re1, int align) {
		LabelElement txtad = (LabelElement) takeMatching(15);
		if (txtad!=null) {
			txtad.set(txt,re0,re1,align);
		} else {
			txtad = LabelElement.obtain(txt,re0,re1,align);
		}
			
		current.add(txtad);
	}
	
	public void addStyledText(String text, double x, double y, int anchor, double height, boolean b, boolean i,
			String family) {
		FontElement txtstyl = (FontElement) takeMatching(17);
		if (txtstyl!=null) {			
			txtstyl.set(text, x,y,anchor,height,b,i,family);
		} else {
			txtstyl = FontElement.obtain(text, x,y,anchor,height,b,i,family);
		}
			
		current.add(txtstyl);
	}

	public void addRect(double x, double y, double w, double h) {
		// The width and height slots sit after x and y, so addSixOp receives x, w, y, h, and both
		// trailing values are zero for plain rectangles, ellipses and round rectangles.
		addSixOp(25, x, w, y, h, 0.0, 0.0);
	}

	public void addEllipse(double x, double y, double w, double h) {
		addSixOp(27, x, w, y, h, 0.0, 0.0);
	}

	public void addRoundRect(double x, double y, double w, double h) {
		addSixOp(110, x, w, y, h, 0.0, 0.0);
	}
	
	public void addImageVectors(Vec re0, Vec re1, boolean f, Style2 style) {
		PooledVectorPair img = (PooledVectorPair) takeMatching(603);
		if (img!=null) {
			img.init(re0,re1,f,style);			
		} else {
			img = PooledVectorPair.obtain(re0,re1,f, style);
		}
		current.add(img);
	}
				
	public void addImageFill(Vec re0, Vec re1, boolean fill, Style2 style, BufferedImage img, float alpha, int pixelsize) {
		ImageCommand img2 = (ImageCommand) takeMatching(602);
		if (img2!=null) {
			img2.set(re0,re1,fill,style,img, alpha,pixelsize);		
		} else {
			img2 = ImageCommand.obtain(re0,re1,fill,style,img, alpha,pixelsize);
		}				

		current.add(img2);
	}

	public void addElementRef(PGElement src, Vec re0, Vec re1, boolean negative) {
		ElementRef h = (ElementRef) takeMatching(601);
		if (h!=null) {
			h.set(src, re0,re1,negative);
		} else {
			h = ElementRef.obtain(src,re0,re1,negative);
		}
			
		current.add(h);
	}


	public void addTriangle(Vec a_, Vec b_, Vec c_) {
		TriangleElement tria = (TriangleElement) takeMatching(23);
		if (tria!=null) {
			tria.set(a_,b_,c_);
		} else {
			tria = TriangleElement.obtain(a_,b_,c_);
		}
			
		current.add(tria);
		
	}
	
	public void addLine(ExternalParameter p0, ExternalParameter p1) {
		// A line is recorded as an op 603 vector pair of the two positions, with the flag false
		// and no style.
		addImageVectors(p0.getPosition(),p1.getPosition(),false, null);
	}

	public void addPolyline(Vec[] p, int max) {
		PolylineElement stroke = (PolylineElement) takeMatching(6);
		if (stroke!=null) {
			stroke.set(p,max);
		} else {
			stroke=PolylineElement.obtain(p,max);
		}
			
		current.add(stroke);

	}

	public double getLineWidth() {
		return pointSize;
	}

	public void setScaleOp(double sz) {
		// The field is set as well as the op recorded, so getLineWidth returns the last scale
		// passed here.
		pointSize = sz;
		addDoubleOp(304, sz);
	}

	public void setOpacity(double opa) {
		addDoubleOp(303, opa);
	}

	public double getZoom() {
		return zoom;
	}
	
	public void setRotation(double rot) {
		addDoubleOp(302, rot);
	}

	public void addPoint2(ExternalParameter p_) {
		moveTo(p_.getPosition());
	}
	
	public void addPick(Vec upper, PGElement pick) {
		addPickOp(501,upper,pick);
	}

	private void addPickOp(int type, Vec upper, PGElement pick) {
		PickElement picker = (PickElement) takeMatching(type);
		if (picker!=null) {
			picker.set(upper,pick);
		} else {
			picker=PickElement.obtain(type, upper,pick);
		}
			
		current.add(picker);
	}

	public void addPickAlt(Vec upper, PGElement pick) {
		addPickOp(500,upper,pick);
	}

	public void render(Renderer2 r, Graphics2D g) {
		// Elements may change the Graphics2D font while drawing, so it is saved here and restored
		// after end.
		Font font = g.getFont();
		
		// The renderer's normal is reset to unit z for each render, regardless of the vector
		// stored by setNormal.
		r.setNormal(Vec.unitZ);
		r.begin();
		
		current.render(r, g);
		
		r.end();
		g.setFont(font);
	}

	public void addArc(Vec start, Vec m, Vec m2, double re0) {
		addArcOp(start,m,m2,re0);
		
	}

	private void addArcOp(Vec start, Vec m, Vec m2, double re0) {
		CubicCurve triadashhelper = (CubicCurve) takeMatching(700);
		if (triadashhelper!=null) {		
			triadashhelper.setPoints(start, m, m2, re0);
		} else {
			triadashhelper = CubicCurve.obtain(start,m,m2,re0);
		}
			
		current.add(triadashhelper);
	}

	public void addBitmap(Vec re0, BufferedImage img) {
		BitmapElement bitmap = (BitmapElement) takeMatching(28);
		if (bitmap!=null) {			
			bitmap.set(re0,img,2);
		} else {
			bitmap = BitmapElement.obtain(re0, img, 2);
		}
			
		current.add(bitmap);
	}

	public void addGrid(Vec phub, Vec pvub, GridStyle style, int majorLines, int minorLines) {
		GridElement gr = (GridElement) takeMatching(30);
		if (gr!=null) {			
			gr.set(phub,pvub,style, majorLines, minorLines);
		} else {
			gr = GridElement.obtain(phub,pvub,style, majorLines, minorLines);
		}
		
		current.add(gr);
		
	}

	public void addPositionLabel(final GeometryBuilder headTemplate,final Anchor anchor) {
		PooledDrawable headdrawable = (PooledDrawable) takeMatching(29);

		if (headdrawable!=null) {			
			headdrawable.assign(headTemplate,anchor);
		} else {
			headdrawable=PooledDrawable.obtain(headTemplate,anchor);
		}
		
		current.add(headdrawable);
	}
	
	public void renderNoState(Renderer2 r, Graphics2D g) {
		// Unlike render, this draws without begin, end, resetting the normal or restoring the
		// font, so the caller manages that state.
		current.render(r, g);
	}
	public Vec getNormal() {
		return normal;
	}

	@Override
	public String toString() {
		return "Drawbuffer: "+current;
	}

	public void setVisible(boolean visible) {
		// true is recorded as 12 and false as 0, whereas setEnabled converts through
		// DoubleStroke.booleanToDouble.
		addDoubleOp(305, visible?12:0);	
	}
	
	public void setEnabled(boolean visible) {
		addDoubleOp(306, DoubleStroke.booleanToDouble(visible));
	}
	public void addPickAlt2(Vec upper, PGElement pick) {
		addPickOp(502,upper,pick);
	}
	
	
}
