/*
 * Pooled drawing element for op 602. It holds an origin and size vector, a style, a flag, an
 * image, an alpha and a pixel size, and passes them to Renderer2.drawImage. obtain takes an
 * instance from the class's pool and fills it through set, and recycle hands it back.
 */
package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Pooled drawing element; recycle returns it to the shared pool, where obtain picks it up again.
 */
public class ImageCommand extends Element {

	private boolean flag;
	private Style2 style;
	private BufferedImage image;
	private float alpha;
	private int ps;
	
	private Vec origin = new Vec();
	private Vec size = new Vec();
		
	@Override
	public int getType() {
		return 602;
	}
	
	@Override
	public void recycle() {
		pool.release(this);
	}
		
	
	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawImage(g,origin, size, flag, style,image,alpha,ps);
	}
	
	 private static StrokeFactory compiler = new StrokeFactory() {
		  public Element create() { 
			  return new ImageCommand(); 
		  }
	  };
	  static private StrokePool pool = new StrokePool(compiler);
	  
	  static public ImageCommand obtain(Vec o_, Vec v_, boolean f_, Style2 s_, BufferedImage i_, float al, int ps_) {
	      ImageCommand i =(ImageCommand) pool.acquire();
	      i.set(o_,v_,f_,s_,i_,al,ps_);
	      return i;
	  }

	  public void set(Vec o_, Vec v_, boolean f_, Style2 s_, BufferedImage i_, float al, int ps_) {
	  	origin.set(o_);
	  	size.set(v_);
	  	style=s_; 
	  	flag=f_;
	  	image = i_;
	  	alpha = al;
	  	ps = ps_;
	  }

	@Override
	public Element copy() {
		// The copy is another pooled instance; the style and image references are shared with this
		// one.
		return obtain(origin, size, flag, style, image, alpha, ps);
	}


	@Override
	public void copyFrom(Element other) {
		// The cast assumes other has type 602, which ExternalContext guarantees by matching type
		// codes first.
		ImageCommand s2 = (ImageCommand) other;
		set(s2.origin,s2.size,s2.flag,s2.style,s2.image,s2.alpha,s2.ps);
	}

	
	
	}
