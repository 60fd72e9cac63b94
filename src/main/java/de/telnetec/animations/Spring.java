package de.telnetec.animations;

/**
 * The spring behaviour an element can carry (issue [K] writes the physics); a label of an element
 * with a spring is drawn with its spring.
 */
public class Spring {
}
