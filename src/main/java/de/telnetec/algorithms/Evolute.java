package de.telnetec.algorithms;

/**
 * The evolute of a locus: the same trace as Locus, but its view (LocusTracer) draws the centres of
 * curvature of the traced curve instead of the curve.
 */
public class Evolute extends Locus {
}
