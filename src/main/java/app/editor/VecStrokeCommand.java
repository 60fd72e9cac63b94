/*
 * VecElement variant that also carries a Fill. Type 600 draws its vector through
 * Renderer2.drawVector with the fill cast to Style2, and any other type uses VecElement's drawing.
 * Instances come from a class-owned pool through obtain and return through recycle.
 */
package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class VecStrokeCommand  extends VecElement {

	public Fill fill;

	public void setVecAndFill(Vec vec, Fill f) {
		set(vec);
		fill=f;	
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		switch(type) {
			case 600:
				renderer.drawVector(g,vec, (Style2)fill);
			break;
			default:
				super.draw(g,renderer);
		}
	
	}

	  static private StrokePool pool = new StrokePool(new StrokeFactory() {
		  public Element create() { return new VecStrokeCommand(); }
	  }, 5,2000);
	  
	  static public VecStrokeCommand obtain(int type, Vec p_, Fill fill) {
		  VecStrokeCommand n = (VecStrokeCommand) pool.acquire();
	      n.type = type;
	      n.vec.set(p_);
	      n.fill=fill;
	      return n;
	  }

	@Override
	public Element copy() {
		return obtain(type, vec, fill);
	}

	@Override
	public void copyFrom(Element other) {
		VecStrokeCommand source = (VecStrokeCommand)other;
		// The type is copied too, so a pooled instance can be refilled for a different code.
		this.type = source.type;
		this.vec.set(source.vec);
		this.fill = source.fill;
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
	
	@Override
	public String toString() {
		return "VecStorageStroke["+type+","+vec+","+fill+"]";
	}
}
