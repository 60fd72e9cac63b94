package app.editor;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class provides low level access to attributes of AttributedNode objects.
 */
public class AttributeAccessor {

    private static final SingletonHolder log = SingletonHolder.getInstance("de.telnetec.inspector.Inspectable");

    /**
     * Get the attributes table of an object and set the attribute with the given name to
     * the given value.
     *
     * @param node    the object which is the source of inspector actions
     * @param attName the name of the attribute which should actually be set to val
     * @param val     the object specifying the desired value of the attribute
     */
    public static void loadAttribute(AttributedNode node, ScriptValue attName, ScriptValue val) {
        // This is a linear search by name, and the first match wins. Evaluation errors are logged
        // rather than thrown, and the method returns after the first match either way.
        for (Iterator iter = node.getAttributeList().iterator(); iter.hasNext(); ) {
            BoundedItem item = (BoundedItem) iter.next();
            if (attName.text.equals(AttributeNames.nameOf(item.getId()))) {
                // found the attribute, try to set the value
                adapter.setValue(val.text);
                try {
                    if (log.isEnabled()) log.debug("loading att. inspectable = " + node + "; attribute = " + item + "; val = " + val);
                    node.evaluateInto(item, adapter);
                } catch (EvaluationException2 ev2) {
                    log.error("while loading: " + val + " is illegal value for " + attName, ev2);
                } catch (UnsupportedAttributeException ue) {
                    log.error("while loading: " + attName + " is not supported", ue);
                }
                // ok, we executed it with some success.
                // (however, success has to be understood as "no serious error happened,
                // not as "the attribute value did not refer to an existing object.")
                return;
            }
        }
        // An unknown name is logged as an error here, but only at debug level in the String
        // variant.
        log.error("could not find attribute " + attName);
    }

    private static StringValueAdapter adapter = new StringValueAdapter();

    /**
     * Returns true whenever a name matched, even if evaluation then failed. Returns false only
     * when no attribute carries that name.
     */
    public static boolean loadAttribute(AttributedNode node, String attName, String val) {
        for (Iterator iter = node.getAttributeList().iterator(); iter.hasNext(); ) {
            BoundedItem item = (BoundedItem) iter.next();
            if (attName.equals(AttributeNames.nameOf(item.getId()))) {
                // found the attribute, try to set the value
                adapter.setValue(val);
                try {
                    if (log.isEnabled()) log.debug("loading att. inspectable = " + node + "; attribute = " + item + "; val = " + val);
                    node.evaluateInto(item, adapter);
                } catch (EvaluationException2 ev2) {
                    log.error("while loading: " + val + " is illegal value for " + attName, ev2);
                } catch (UnsupportedAttributeException ue) {
                    log.error("while loading: " + attName + " is not supported", ue);
                }
                // ok, we executed it with some success.
                // (however, success has to be understood as "no serious error happened,
                // not as "the attribute value did not refer to an existing object.")
                return true;
            }
        }
        log.debug("could not find attribute " + attName);
        return false;
    }

    public static final Vector EMPTY = new Vector(0);

    /**
     * Returns the value of the attribute with the given name, or null if the object
     * does not have such an attribute or the attribute is not supported.
     *
     * @param node the object which is the source of inspector actions
     * @param val  the name of the attribute which should actually be got
     */
    public static Object readAttribute(AttributedNode node, String val) {
        // Null comes back both for an unknown name and when evaluate throws. After a failed
        // evaluate the search continues and ends with the "could not find" log.
        for (Iterator iter = node.getAttributeList().iterator(); iter.hasNext(); ) {
            BoundedItem item = (BoundedItem) iter.next();
            if (val.equals(AttributeNames.nameOf(item.getId()))) {
                // found the attribute, try to get the value
                try {
                    Object o = node.evaluate(item, Renderer.DEFAULT);
                    if (log.isEnabled())
                        log.debug("returning att. inspectable = " + node + "; attribute = " + item + "; val = " + o);
                    return o;
                } catch (UnsupportedAttributeException ue) {
                    log.error("while loading: " + val + " is not supported", ue);
                }
            }
        }
        log.error("could not find attribute " + val);
        return null;
    }
}
