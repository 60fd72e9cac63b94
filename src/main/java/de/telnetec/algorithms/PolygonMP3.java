/*
 * Fixes the polygon at three sides and start index 1, and supplies a table of constants per side
 * count for callers that check hasAngleTable. sidesFromAngle returns the integer for a value
 * strictly within 0.1 of 4, 5 or 7 to 15, else 0. So 5.05 gives 5, while 3.0 and 6.0 give 0.
 */
package de.telnetec.algorithms;

public class PolygonMP3 extends PolygonMP {
	@Override
	public int sidesFromAngle(double a) {
		int sides = 0;
		if (a > 3.9 && a < 4.1) sides = 4;
		if (a > 4.9 && a < 5.1) sides = 5;
		if (a > 6.9 && a < 7.1) sides = 7;
		if (a > 7.9 && a < 8.1) sides = 8;
		if (a > 8.9 && a < 9.1) sides = 9;
		if (a > 9.9 && a < 10.1) sides = 10;
		if (a > 10.9 && a < 11.1) sides = 11;
		if (a > 11.9 && a < 12.1) sides = 12;
		if (a > 12.9 && a < 13.1) sides = 13;
		if (a > 13.9 && a < 14.1) sides = 14;
		if (a > 14.9 && a < 15.1) sides = 15;
		return sides;
	}

	@Override
	public double angleForSides(int sides) {
		// Counts missing from the table, including 3 and 6, return 0.
		switch (sides) {
		case 4: return 0.9553166181245095;
		case 5: return 0.6523581397843675;
		case 7: return 0.6206717375563855;
		case 8: return 0.8607063041637805;
		case 9: return 1.035886138342373;
		case 10: return 1.1773320270779075;
		case 11: return 1.2972637738509862;
		case 12: return 1.4019943234053274;
		case 13: return 1.4952878076673366;
		case 14: return 1.5796004067035159;
		case 15: return 1.6566381754031856;
		default: return 0;
		}
	}

	@Override
	public boolean hasAngleTable() {
		return true;
	}

	@Override
	public int getSides() {
		return 3;
	}

	@Override
	public int getStartIndex() {
		return 1;
	}
}
