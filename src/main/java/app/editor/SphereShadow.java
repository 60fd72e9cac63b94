/*
 * Draws a polygon on a sphere view. Each vertex is scaled, normalized and projected, and
 * consecutive projected vertices are joined by sampled arcs that are split where they cross z=0.
 * updateShape makes two passes, one for the front side and one for the back, and each fills its
 * own screen arrays. paint fills and outlines those arrays, and hitTest checks the polygons built
 * from them. updateElement must run before paint or hitTest, since it refreshes the radius, the
 * centre and the point arrays. Array sizes are fixed in the constructor from the vertex count at
 * that time.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.SphericalPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

public class SphereShadow extends BaseElement
{
   /**
    * Number of filled entries in frontXs/frontYs and frontPathX/frontPathY; backCount plays the
    * same role for the back arrays.
    */
   public int frontCount;
   public int backCount;
   public int segmentCount;
   /**
    * Front projections of the sampled points; the back pass writes backXs the same way.
    */
   public int[] frontXs;
   public int[] frontYs;
   public int[] backXs;
   public int[] backYs;
   /**
    * Samples per arc, so stepSize is 0.02.
    */
   public double sampleRate;
   public double stepSize;
   /**
    * Mirror images through the view centre of the front samples; backPathX/backPathY, the mirrored
    * back samples, are what gets drawn for the back side.
    */
   public int[] frontPathX;
   public int[] frontPathY;
   public int[] backPathX;
   public int[] backPathY;
   public double radius;
   public double centerX;
   public double centerY;
   /**
    * Horizon point where the last arc left the visible side; a later re-entry starts its horizon
    * arc here.
    */
   public double cutX;
   public double cutY;
   public double cutZ;
   /**
    * Horizon point where the arc comes back to the visible side.
    */
   public double cut2X;
   public double cut2Y;
   public double cut2Z;
   public BoundedPolygon clipShape = new BoundedPolygon();
   public Point anchorPoint = new Point();
   public Vec lightDir = new Vec();
   public Vec pointVec = new Vec();
   public Vec prevPoint = new Vec();
   public Vec nextVec = new Vec();
   public BoundedPolygon backShape = new BoundedPolygon();
   /** The polygon is drawn: it is defined and shown. */
   public boolean visible;

   public SphereShadow(PGElement element, Kernel kernel)
   {
      super(element, kernel);
      frontCount = 0;
      backCount = 0;
      radius = 0.0;
      centerX = 0.0;
      centerY = 0.0;
      sampleRate = 50.0;
      stepSize = 1.0 / sampleRate;
      segmentCount = ((Polygon) element).vertices.size();
      // Two slots per sample per vertex, because a re-entry emits a horizon arc plus the segment:
      // 4 vertices give 4*50*2 = 400 entries.
      int maxPoints = (int)(segmentCount * sampleRate) * 2;
      frontXs = new int[maxPoints];
      frontYs = new int[maxPoints];
      backXs = new int[maxPoints];
      backYs = new int[maxPoints];
      frontPathX = new int[maxPoints];
      frontPathY = new int[maxPoints];
      backPathX = new int[maxPoints];
      backPathY = new int[maxPoints];
      radius = ((SphericalPort)kernel).view.pixelSize;
      centerX = ((SphericalPort)kernel).view.center.x;
      centerY = ((SphericalPort)kernel).view.center.y;
   }

   /**
    * sign is 1 for the front pass and -1 for the back, so sign*z >= 0 marks the side being drawn.
    * Returns the next free index after the emitted samples.
    */
   public int clipSegment(double x1, double y1, double z1, double x2, double y2, double z2, int[] screenX, int[] screenY, int[] mirrorX, int[] mirrorY, int idx, int sign)
   {
      double dist = 0.0;
      // Both points on the hidden side: nothing to emit
      if (sign * z1 < 0.0 && sign * z2 < 0.0)
      {
         return idx;
      }
      // Both on front side — fully visible
      if (sign * z1 >= 0.0 && sign * z2 >= 0.0)
      {
         return emitPoints(x1, y1, z1, x2, y2, z2, screenX, screenY, mirrorX, mirrorY, idx, 0);
      }
      // First on front, second on back — clip
      if (sign * z1 >= 0.0 && sign * z2 < 0.0)
      {
         // The weights -z2 and z1 cancel the z component, and sign keeps them non-negative, so the
         // cut lies on the arc between the points rather than opposite it. For example, (1,0,1) to
         // (0,1,-1) cuts at (1,1,0), normalized to about (0.707,0.707).
         cutX = sign * (-z2 * x1 + z1 * x2);
         cutY = sign * (-z2 * y1 + z1 * y2);
         cutZ = 0.0;
         dist = Math.sqrt(cutX * cutX + cutY * cutY);
         cutX /= dist;
         cutY /= dist;
         return emitPoints(x1, y1, z1, cutX, cutY, cutZ, screenX, screenY, mirrorX, mirrorY, idx, 0);
      }
      // First on back, second on front — clip
      if (sign * z1 < 0.0 && sign * z2 >= 0.0)
      {
         cut2X = sign * (z2 * x1 - z1 * x2);
         cut2Y = sign * (z2 * y1 - z1 * y2);
         cut2Z = 0.0;
         dist = Math.sqrt(cut2X * cut2X + cut2Y * cut2Y);
         cut2X /= dist;
         cut2Y /= dist;
         // Joins the earlier exit point to the re-entry along the horizon, then draws on to the
         // second point, so the outline stays closed around the hidden part.
         int newIdx = emitPoints(cutX, cutY, cutZ, cut2X, cut2Y, cut2Z, screenX, screenY, mirrorX, mirrorY, idx, 0);
         return emitPoints(cut2X, cut2Y, cut2Z, x2, y2, z2, screenX, screenY, mirrorX, mirrorY, newIdx, 0);
      }
      // Reached only when a z value is NaN, since the four sign cases cover every other input.
      return 0;
   }

   public int emitPoints(double x1, double y1, double z1, double x2, double y2, double z2, int[] screenX, int[] screenY, int[] mirrorX, int[] mirrorY, int idx, int unused)
   {
      int count = idx;
      double t = 0.0;
      // The end point t=1 is not emitted; the next segment's first sample supplies it.
      while (t < 1.0)
      {
         // Points are interpolated on the straight chord and then normalized onto the sphere, so
         // samples are spaced evenly along the chord, not by angle.
         double px = (1.0 - t) * x1 + t * x2;
         double py = (1.0 - t) * y1 + t * y2;
         double pz = (1.0 - t) * z1 + t * z2;
         double len = Math.sqrt(px * px + py * py + pz * pz);
         // Front-side projection
         screenX[count] = (int)((px / len) * radius + centerX);
         screenY[count] = (int)((py / len) * radius + centerY);
         // Back-side (mirrored) projection
         mirrorX[count] = (int)((-px / len) * radius + centerX);
         mirrorY[count] = (int)((-py / len) * radius + centerY);
         count++;
         t += stepSize;
      }
      return count;
   }

   @Override
   public void updateElement()
   {
      super.updateElement();
      updateShape();
   }

   /** Works out the outline on the front and on the back from the vertices (updateElement runs it). */
   public void updateShape()
   {
      Polygon shadow = (Polygon) element;
      SphericalPort port = (SphericalPort)this.port;
      radius = port.view.pixelSize;
      centerX = port.view.center.x;
      centerY = port.view.center.y;
      // Shown only when the element is valid and either visible or the port shows all elements.
      visible = shadow.valid && (shadow.visible || port.showAll);
      frontCount = 0;
      int startIdx = -1;
      // Process front-facing segments; once a start is found the bound grows so the outline closes there
      for (int i = 0; i < segmentCount + startIdx + 1; i++)
      {
         ElementReference ref = (ElementReference)shadow.vertices.elementAt(i % segmentCount);
         this.pointVec.assign(ref.vector);
         // Vertices whose re2 is zero are skipped entirely and neither start nor extend the
         // outline.
         if (pointVec.re2 != 0.0)
         {
            pointVec.dehomogenize();
            // Only the x and y parts, real and imaginary, are scaled before normalizing.
            pointVec.re0 *= port.view.scale;
            pointVec.re1 *= port.view.scale;
            pointVec.im0 *= port.view.scale;
            pointVec.im1 *= port.view.scale;
            pointVec.normalize();
            port.view.projection.apply(pointVec, lightDir);
            if (startIdx != -1)
            {
               frontCount = clipSegment(prevPoint.re0, prevPoint.re1, prevPoint.re2, lightDir.re0, lightDir.re1, lightDir.re2, frontXs, frontYs, frontPathX, frontPathY, frontCount, 1);
            } else
            {
               // The front outline starts at the first vertex that projects strictly in front; if
               // none does, frontCount stays 0.
               if (lightDir.re2 <= 0.0)
                  continue;
               startIdx = i;
            }
            prevPoint.assign(lightDir);
         }
      }
      backCount = 0;
      startIdx = -1;
      // Process back-facing segments
      for (int i = 0; i < segmentCount + startIdx + 1; i++)
      {
         ElementReference ref = (ElementReference)shadow.vertices.elementAt(i % segmentCount);
         this.pointVec.assign(ref.vector);
         if (pointVec.re2 != 0.0)
         {
            pointVec.dehomogenize();
            pointVec.re0 *= port.view.scale;
            pointVec.re1 *= port.view.scale;
            pointVec.im0 *= port.view.scale;
            pointVec.im1 *= port.view.scale;
            pointVec.normalize();
            port.view.projection.apply(pointVec, lightDir);
            if (startIdx != -1)
            {
               backCount = clipSegment(prevPoint.re0, prevPoint.re1, prevPoint.re2, lightDir.re0, lightDir.re1, lightDir.re2, backXs, backYs, backPathX, backPathY, backCount, -1);
            } else
            {
               // The back outline starts at the first vertex strictly behind, so a vertex exactly
               // on z=0 starts neither pass.
               if (lightDir.re2 >= 0.0)
                  continue;
               startIdx = i;
            }
            prevPoint.assign(lightDir);
         }
      }
      // The polygon is hit inside its outline on the front, or inside that on the back as drawn.
      clipShape.reset();
      for (int i = 0; i < frontCount; i++)
         clipShape.addPoint(frontXs[i], frontYs[i]);
      backShape.reset();
      for (int i = 0; i < backCount; i++)
         backShape.addPoint(backPathX[i], backPathY[i]);
   }

   @Override
   public void paint(Graphics2D g)
   {
      // Drawn only when visible and either selected or drawable.
      if (visible && (isSelected() || isDrawable()))
      {
         Color fillColor = getFillColor();
         Color shadowColor = port.colorScheme.getHighlightColor();
         Color strokeColor = getStrokeColor();
         g.setColor(fillColor);
         // The back side is filled first, so the front fill covers it where the two overlap.
         if (backCount > 0)
         {
            g.fillPolygon(backPathX, backPathY, backCount);
         }
         if (frontCount > 0)
         {
            g.fillPolygon(frontXs, frontYs, frontCount);
         }
         // The highlight is drawn four times, offset by one pixel right, down, left and up. The
         // translations sum back to zero, so the final stroke lands at the original position.
         if (isSelected())
         {
            g.setColor(shadowColor);
            g.translate(1, 0);
            if (backCount > 0)
            {
               g.drawPolygon(backPathX, backPathY, backCount);
            }
            if (frontCount > 0)
            {
               g.drawPolygon(frontXs, frontYs, frontCount);
            }
            g.translate(-1, 1);
            if (backCount > 0)
            {
               g.drawPolygon(backPathX, backPathY, backCount);
            }
            if (frontCount > 0)
            {
               g.drawPolygon(frontXs, frontYs, frontCount);
            }
            g.translate(-1, -1);
            if (backCount > 0)
            {
               g.drawPolygon(backPathX, backPathY, backCount);
            }
            if (frontCount > 0)
            {
               g.drawPolygon(frontXs, frontYs, frontCount);
            }
            g.translate(1, -1);
            if (backCount > 0)
            {
               g.drawPolygon(backPathX, backPathY, backCount);
            }
            if (frontCount > 0)
            {
               g.drawPolygon(frontXs, frontYs, frontCount);
            }
            g.translate(0, 1);
            g.setColor(strokeColor);
            if (backCount > 0)
            {
               g.drawPolygon(backPathX, backPathY, backCount);
            }
            if (frontCount > 0)
            {
               g.drawPolygon(frontXs, frontYs, frontCount);
            }
         } else
         {
            g.setColor(strokeColor);
            if (backCount > 0)
            {
               g.drawPolygon(backPathX, backPathY, backCount);
            }
            if (frontCount > 0)
            {
               g.drawPolygon(frontXs, frontYs, frontCount);
            }
         }
      }
   }

   @Override
   public boolean hitTest(int x, int y)
   {
      // Uses the polygons from the last updateShape, so it gives stale answers until that has run.
      return isPickable() && (clipShape.contains(x, y) || backShape.contains(x, y));
   }

   /** Polygons lie under everything else. */
   @Override
   public int getLayer()
   {
      return 0;
   }
}
