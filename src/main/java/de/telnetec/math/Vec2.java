package de.telnetec.math;

/**
 * A complex 2-vector: the affine coordinates (re0+i*im0, re1+i*im1) of a point.
 */
public class Vec2 {

	public double re0, im0, re1, im1;

	public int status;
}
