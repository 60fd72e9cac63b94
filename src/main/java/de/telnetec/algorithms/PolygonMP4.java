/*
 * Fixes the polygon at four sides and start index 1, with its own table of constants per side
 * count. sidesFromAngle returns the integer for a value strictly within 0.1 of 3 or of 5 to 15,
 * and 0 otherwise, so 4.0 gives 0 and 6.08 gives 6. The ranges never overlap, so at most one test
 * matches.
 */
package de.telnetec.algorithms;

public class PolygonMP4 extends PolygonMP {
	@Override
	public int sidesFromAngle(double a) {
		int sides = 0;
		if (a > 2.9 && a < 3.1) sides = 3;
		if (a > 4.9 && a < 5.1) sides = 5;
		if (a > 5.9 && a < 6.1) sides = 6;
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
		// Only 3 and 5 through 15 are listed; any other count, 4 included, returns 0.
		switch (sides) {
		case 3: return 0.9553166181245097;		
		case 5: return 0.8424820814620084;		
		case 6: return 1.1462158347805893;		
		case 7: return 1.36005184973957;		
		case 8: return 1.528570919481002;		
		case 9: return 1.66893379511936;		
		case 10: return 1.7898204100717234;		
		case 11: return 1.8963075391511808;		
		case 12: return 1.9916523910494306;		
		case 13: return 2.0780842706552805;		
		case 14: return 2.157203706254229;		
		case 15: return 2.2302029424582743;		
		default: return 0;
		}
	}

	@Override
	public boolean hasAngleTable() {
		return true;
	}
	
	@Override
	public int getSides() {
		return 4;
	}

	@Override
	public int getStartIndex() {
		return 1;
	}
}
