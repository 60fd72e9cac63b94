package de.telnetec.geometry;

/**
 * Projective geometry, drawn in the Euclidean plane: constructions use the plane's helpers
 * (midpoints, circles), but no metric is assumed, so its maps are not similarities.
 */
public class Projective extends Euclidean {

	public boolean isEuclidean() {
		return false;
	}

	public boolean isSimilarity() {
		return false;
	}
}
