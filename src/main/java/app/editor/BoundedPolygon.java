/*
 * Each call to getBoundingBox rebuilds the inherited bounds field from the current xpoints,
 * ypoints and npoints through updateBounds, so bounds is never reused from an earlier call.
 */
package app.editor;

import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * A polygon that computes its bounding box directly from its vertices.
 */

public class BoundedPolygon extends Polygon {

    @Override
    public Rectangle getBoundingBox() {
        updateBounds(xpoints, ypoints, npoints);
        return bounds;
    }

    /**
     * Updates bounding box for the given vertices.
     */
    public void updateBounds(int xpoints[], int ypoints[], int npoints) {
        // The extremes start at the opposite ends of the int range, so the first vertex sets both
        // the minimum and the maximum.
        int xmin = Integer.MAX_VALUE;
        int ymin = Integer.MAX_VALUE;
        int xmax = Integer.MIN_VALUE;
        int ymax = Integer.MIN_VALUE;

        for (int i = 0; i < npoints; i++) {
            int x = xpoints[i];
            xmin = Math.min(xmin, x);
            xmax = Math.max(xmax, x);
            int y = ypoints[i];
            ymin = Math.min(ymin, y);
            ymax = Math.max(ymax, y);
        }
        // For vertices (1, 5) and (4, 2) this gives Rectangle(1, 2, 3, 3). With no vertices the
        // sentinels would still be in place, so an empty Rectangle is used instead.
        bounds = npoints > 0 ? new Rectangle(xmin, ymin, xmax - xmin, ymax - ymin) : new Rectangle();
    }
}
