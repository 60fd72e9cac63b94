/*
 * Writes a scene as script-like text and offers static helpers used when loading one. An object
 * block is opened with beginObject and closed with endObject. The setter writers throw
 * IllegalAccessError outside such a block, but the color writers, writeAttributes and the static
 * writeCall methods do not check it. The static helpers choose a geometry mode by name, read
 * attributes, apply a command after initOverlay, and resolve an element link through two hash
 * tables.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class SceneWriter {

    private static SingletonHolder LOG = SingletonHolder.getInstance("de.telnetec.parser.ParserHelper");
    private PrintWriter writer;
    /**
     * Set by beginObject and cleared by endObject; every setter writer checks it.
     */
    private boolean objectOpen;

    public SceneWriter(PrintWriter w) {
        writer = w;
    }

    /**
     * Three names map to built-in modes. Any other name is loaded by reflection from
     * de.telnetec.geometry, and failures are only logged.
     */
    public static void setElementType(ElementFactory cSV, String whichType) {

        ModeKind dm = null;

        // dm stays null when a reflective load fails, and then nothing is added to the document.
        if (whichType.equals("Euclidean")) {
          dm = ModeKind.EUCLIDEAN;
        }
        else if (whichType.equals("Elliptic")) {
          dm = ModeKind.ELLIPTIC;
        }
        else if (whichType.equals("Hyperbolic")) {
          dm = ModeKind.HYPERBOLIC;
        }
        else {
          try {
            // The named class needs an accessible no-argument constructor and must be a ModeKind.
            // The four caught failures are only logged, and an exception thrown by the constructor
            // itself is not caught here.
            dm = (ModeKind) Class.forName("de.telnetec.geometry." + whichType).newInstance();
          } catch (ClassNotFoundException e) {
            LOG.debug("unknown element type:" + whichType);
          } catch (IllegalAccessException e) {
            LOG.debug("illegal access:" + whichType);
          } catch (InstantiationException e) {
            LOG.debug("instantiation exception:" + whichType);
          } catch (ClassCastException e) {
            LOG.debug("wrong class (not a geometry):" + whichType);
          }
        }
        if (dm != null)
          cSV.scene.document.add(dm);
    }

    public static Hashtable getAttributes(ElementFactory cSV) {
        return cSV.scene.getAttributes();
    }

    /**
     * For example, beginObject("Point", "p") writes "Point p() {".
     */
    public void beginObject(String val , String val2) {
        writer.println(val + " " + val2 + "() {");
        objectOpen = true;
    }

    public void writeIntSetter(String name, int val) {
        if (!objectOpen)
            throw new IllegalAccessError("did not open object first");
        // For example, writeIntSetter("Size", 3) writes "   setSize(3);".
        writer.println("   set".concat(name).concat("(").concat(Integer.toString(val)).concat(");"));
    }

    public void endObject() {
        if (!objectOpen)
            throw new IllegalAccessError("did not open object first");
        writer.println("}");
        objectOpen = false;
    }

    public void writeDoubleSetter(String name, double val) {
        if (!objectOpen)
            throw new IllegalAccessError("did not open object first");
        writer.println("   set".concat(name).concat("(").concat(Double.toString(val)).concat(");"));
    }


    /**
     * Needs no open object; writeColor("color", red) writes "color(255,0,0);".
     */
    public void writeColor(String c, Color color) {
    	writer.println(c + "(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");");
    }

    public void writeIndexedColor(String c, int val, Color color) {
        writer.println(c + "(" + val + "," + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");");
    }

    /**
     * Writes "   setName(args);" with the arguments as given.
     */
    public void writeSetter(String name, String args) {
        if (!objectOpen)
            throw new IllegalAccessError("did not open object first");
        writer.println("   set" + name + "(" + args + ");");
    }

    public void writeBooleanSetter(String name, boolean val) {
        if (!objectOpen)
            throw new IllegalAccessError("did not open object first");
        writer.println("   set".concat(name).concat("(").concat(val ? "true" : "false").concat(");"));
    }


    public static void applyCommand(ElementFactory cSV, SceneCommand cmd) {
        cSV.initOverlay();
        cmd.apply(cSV);
    }

    private void writeAttribute(String prefix, BoundedItem a, Object value) {
        // A null value is written as an empty quoted string. The key is escaped before quoting,
        // and the value is only quoted.
        if (value == null) value = "";
        writer.println(prefix + "setAttribute(" + Strings.quote(Strings.escape(a.getKey())) + "," + Strings.quote(value.toString()) + ");");
    }

    /**
     * Writes a setAttribute line for every settable attribute of the given element.
     */
    public void writeAttributes(String name, AttributedNode element) {
      // With no name, lines are indented by three spaces. With a name such as "p", they read
      // "p.setAttribute(...)".
      String prefix = "   ";
      if (name != null)
        prefix = name.concat(".");
      Vector at = element.getAttributeList();
      for (int i = 0; i < at.size(); i++) {
          BoundedItem it = (BoundedItem) at.elementAt(i);
          // Attributes that are not settable are skipped. A failed evaluation is logged and the
          // loop goes on with the next attribute.
          if (it.isSettable()) {
              try {
                  writeAttribute(prefix, it, element.evaluate(it, Renderer.DEFAULT));
              } catch (UnsupportedAttributeException ex) {
                  LOG.error("should not happen " + it, ex);
              }
              catch (NullPointerException e) {
                LOG.error("NPE with " + it);
			}
          }
      }

    }

    /**
     * pool maps a source name to a key, and motherland maps that key to the element. A link named
     * after the cleaned source is always returned, and it gets an element only when the pool holds
     * the name.
     */
    public static ElementLink loadElement(String src, Hashtable pool, Hashtable motherland) {
      ElementLink r = new ElementLink(Strings.cleanName(src));
      
	  LOG.debug("retrieving " + src);
      if (src != null) {
	      Object nr=pool.get(src);
	      if (nr != null) {
	         PGElement pge=(PGElement)motherland.get(nr);
	         LOG.debug("pge" + pge);
	         r.setElement(pge);
	      }
	  }
      return r;
    }

   /**
    * Writes "name(text);" with no line break, taking the text from the selection's asText.
    */
   public static void writeCall(PrintWriter writer, String name, Selection ref) {
	   writer.print(name);
	   writer.print('(');
	   writer.print(ref.asText());
	   writer.print(");");
	}

   /**
    * Writes "name(value);" with no line break.
    */
   public static void writeCall(PrintWriter writer, String name, int value) {
	   writer.print(name + "(" + value + ");");
   }
   
}
