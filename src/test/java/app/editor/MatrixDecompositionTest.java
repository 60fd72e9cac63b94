/*
 * Checks complex matrix routines on a fixed 4 by 3 matrix RE + i IM. A Householder reflector must
 * clear a column below its leading entry while keeping column norms. A QR decomposition must
 * rebuild the matrix from a unitary factor and an upper triangular one. Diagonals are read by
 * offset, and bad offsets or a short reflector vector raise MatrixException with set messages. The
 * helpers build the matrix, take column norms, multiply (optionally with the conjugate transpose)
 * and compare entries within 1e-9.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MatrixDecompositionTest {

	/**
	 * Four rows of three columns; matrix(rows) takes the first rows of RE and IM.
	 */
	static final double[][] RE = { { 1, 2, -1 }, { 0.5, -3, 2 }, { 4, 1, 0 }, { -2, 0.5, 1 } };
	static final double[][] IM = { { 2, 0, 1 }, { -1, 1, 0.5 }, { 0, -2, 3 }, { 1, 1, -1 } };

	/** The first rows of RE + i IM. */
	static ComplexMatrix2 matrix(int rows)
	{
		ComplexMatrix2 m = new ComplexMatrix2(rows, 3);
		for (int i = 0; i < rows; i++) {
			// The rows are cloned so that routines which change the matrix in place cannot alter
			// these constants.
			m.re[i] = RE[i].clone();
			m.im[i] = IM[i].clone();
		}
		return m;
	}

	static double columnNorm(ComplexMatrix2 m, int j)
	{
		double s = 0;
		for (int i = 0; i < m.rows; i++)
			s += m.re[i][j] * m.re[i][j] + m.im[i][j] * m.im[i][j];
		return Math.sqrt(s);
	}

	/** a * b, or a^H * b when adjoint is set. */
	static ComplexMatrix2 multiply(ComplexMatrix2 a, boolean adjoint, ComplexMatrix2 b)
	{
		// With adjoint set, the result has a.columns rows, and k runs over b.rows, which must
		// match a.rows. Without it, b.rows must match a.columns.
		ComplexMatrix2 p = new ComplexMatrix2(adjoint ? a.columns : a.rows, b.columns);
		for (int i = 0; i < p.rows; i++)
			for (int j = 0; j < p.columns; j++)
				for (int k = 0; k < b.rows; k++) {
					double ar = adjoint ? a.re[k][i] : a.re[i][k];
					// Entry (i, k) of a^H is the conjugate of a[k][i], so the indices swap and the
					// imaginary part is negated.
					double ai = adjoint ? -a.im[k][i] : a.im[i][k];
					// This is (ar + i ai)(br + i bi) = (ar br - ai bi) + i (ar bi + ai br), added
					// into the sum.
					p.re[i][j] += ar * b.re[k][j] - ai * b.im[k][j];
					p.im[i][j] += ar * b.im[k][j] + ai * b.re[k][j];
				}
		return p;
	}

	static void assertClose(ComplexMatrix2 expected, ComplexMatrix2 actual)
	{
		assertEquals(expected.rows, actual.rows);
		assertEquals(expected.columns, actual.columns);
		for (int i = 0; i < expected.rows; i++)
			for (int j = 0; j < expected.columns; j++) {
				assertEquals(expected.re[i][j], actual.re[i][j], 1e-9);
				assertEquals(expected.im[i][j], actual.im[i][j], 1e-9);
			}
	}

	@Test
	void householderClearsColumnAndKeepsNorms() throws MatrixException
	{
		ComplexMatrix2 a = matrix(3);
		ComplexMatrix2 b = matrix(3);
		int s = a.startIndex;
		int e = a.endIndex;
		// The norms are taken before reflecting; a reflector is unitary, so each column's norm
		// must come out unchanged.
		double[] norms = { columnNorm(a, 0), columnNorm(a, 1), columnNorm(a, 2) };
		ComplexVector nu = HouseholderReflector.computeHouseholder(a, s, e, s);
		// Columns s + 1 to e of a are reflected, with a scratch vector sized to those two columns;
		// a single column gets a size-1 vector below.
		HouseholderReflector.applyReflectorLeft(nu, a, s, e, s + 1, e, new ComplexVector(2));
		// The reflector itself maps the original column 0 to the leading entry over zeros.
		HouseholderReflector.applyReflectorLeft(nu, b, s, e, s, s, new ComplexVector(1));
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 0 ? a.re[0][0] : 0, b.re[i][0], 1e-9);
			assertEquals(i == 0 ? a.im[0][0] : 0, b.im[i][0], 1e-9);
			assertEquals(norms[i], columnNorm(a, i), 1e-9);
		}
	}

	@Test
	void qrRebuildsMatrix() throws MatrixException
	{
		for (int rows = 3; rows <= 4; rows++) {
			ComplexMatrix2 a = matrix(rows);
			QrDecomposer qr = new QrDecomposer(a);
			// The product of decomposition and factors must give back A, which shows decomposition
			// times factors is a factorisation A = Q R.
			assertClose(a, multiply(qr.decomposition, false, qr.factors));
			// Q^H Q is compared with MatrixFactory.createMatrix(rows), which checks that Q's
			// columns are orthonormal.
			assertClose(MatrixFactory.createMatrix(rows), multiply(qr.decomposition, true, qr.decomposition));
			// Every entry below R's diagonal must be exactly zero; j < 3 keeps to R's three
			// columns when there are four rows.
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < i && j < 3; j++)
					assertEquals(0, qr.factors.re[i][j] * qr.factors.re[i][j] + qr.factors.im[i][j] * qr.factors.im[i][j]);
		}
	}

	@Test
	void diagonals() throws MatrixException
	{
		ComplexMatrix2 m = matrix(4);
		// offset, first row, length
		int[][] cases = { { 0, 0, 3 }, { 1, 0, 2 }, { -2, 2, 2 } };
		for (int[] c : cases) {
			MatrixDiagonal d = c[0] == 0 ? new MatrixDiagonal(m) : new MatrixDiagonal(m, c[0]);
			assertEquals(c[2], d.length);
			for (int k = 0; k < c[2]; k++) {
				Complex2 z = d.getElement(d.startIndex + k);
				// For the case {-2, 2, 2} with k = 1, this reads RE[3][1] = 0.5.
				assertEquals(RE[c[1] + k][c[1] + k + c[0]], z.re);
				assertEquals(IM[c[1] + k][c[1] + k + c[0]], z.im);
			}
		}
		// Offset 3 lies past the last column and offset -4 past the last row of the 4 by 3 matrix.
		for (int off : new int[] { 3, -4 })
			assertEquals("Diagonal out of range.", assertThrows(MatrixException.class, () -> new MatrixDiagonal(m, off)).getMessage());
	}

	@Test
	void shortHouseholderVectorIsRejected()
	{
		ComplexMatrix2 a = matrix(3);
		// A two-entry vector is given for a three-row range.
		MatrixException ex = assertThrows(MatrixException.class, () -> HouseholderReflector.applyReflectorLeft(new ComplexVector(2), a, a.startIndex, a.endIndex, a.startIndex, a.endIndex, new ComplexVector(3)));
		assertEquals("Householder vector too short.", ex.getMessage());
	}
}
