package de.telnetec.geometry;

import app.editor.ModeKind;
import app.editor.Vector2Cache;

import de.telnetec.math.Complex;

/**
 * Elliptic (spherical) geometry: the points are the lines through the centre of a sphere, and the
 * absolute is the conic x² + y² + z² = 0, which has no real points; distances and angles are
 * those of the sphere.
 */
public class Elliptic extends ModeKind {

	{
		conic = new Vector2Cache(1, 1, 1, 0, 0, 0);
		dualConic = new Vector2Cache(1, 1, 1, 0, 0, 0);
		distanceFactor = new Complex(0, -0.5);
		angleFactor = new Complex(0, -0.5);
	}
}
