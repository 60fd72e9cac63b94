package de.telnetec.math;

import app.editor.ExpressionList;

/**
 * A complex 2-vector: the affine coordinates (re0+i*im0, re1+i*im1) of a point.
 */
public class Vec2 {

	public double re0, im0, re1, im1;

	public int status;

	/** Takes the coordinates of another point. */
	public Vec2 assign(Vec2 other) {
		re0 = other.re0;
		im0 = other.im0;
		re1 = other.re1;
		im1 = other.im1;
		status = other.status;
		return this;
	}

	/** The point as the script list [x, y] of two numbers. */
	public ExpressionList toList() {
		ExpressionList list = new ExpressionList();
		list.add(new Complex(re0, im0));
		list.add(new Complex(re1, im1));
		return list;
	}
}
