package de.telnetec.algorithms;

/**
 * A free line at a random place: a generic line of a construction step (a line that meets a conic
 * in two points in general). Its coordinates are drawn once, when it is made.
 */
public class RandomLine extends FreeLine {

	public RandomLine() {
		coordinates.randomizeReal();
		coordinates.re0 -= 0.5;
		coordinates.re1 -= 0.5;
	}
}
