package de.telnetec.ports;

/**
 * How ports draw: antialiased or not, and whether labels are shown.
 */
public class DrawMode {

	public boolean antialias = true;

	public boolean labels = true;
}
