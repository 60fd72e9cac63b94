/*
 * A view of a PGElement on a kernel. It only passes both to ElementView.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

public class SphericalShape extends ElementView {

    public SphericalShape(PGElement cmd, Kernel obj) {
        super(obj, cmd);

    }

}
