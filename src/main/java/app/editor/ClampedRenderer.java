package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.SphericalPort;

public class ClampedRenderer extends PointElementBase {

  /** Whether the view holds the position it read last time (currentState: what it holds after this update). */
  private boolean lastState, currentState;

  public ClampedRenderer(PGElement pge, SphericalPort sph) {
    super(pge, sph);
  }

  @Override
  public void updateElement() {
    PointNode cpd = (PointNode) element;
    if (!lastState)
      ((PointNode) element).position.set(cpd.position);
    lastState = currentState;
    ((PointNode) element).position.normalize();
    radius = getCoords().size;
    // The radius never exceeds the coords size. It shrinks in proportion below a pixelSize of 150;
    // for example, size 10 at pixelSize 75 gives 5.
    radius = Math.min(radius, radius * ((SphericalPort) port).view.pixelSize / 150);
    super.updateElement();
  }

  /** Points are drawn over arcs and polygons, and picked before them. */
  @Override
  public int getLayer() {
    return 3;
  }
}
