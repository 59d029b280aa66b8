/*
 * Calls MathTool directly, without Android: decimal arithmetic, the fallback to plain double for
 * NaN and infinity, the factorial, and parsing, rounding and splitting number strings.
 */
package com.renlaza.mycalculater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class MathToolTest {

	@Test
	public void arithmeticIsExactInDecimal() {
		assertEquals(0.3, MathTool.add(0.1, 0.2), 0);
		// In plain double 0.3/0.1 is 2.9999999999999996; BigDecimal.valueOf takes the short
		// decimal forms, so the quotient is exactly 3.
		assertEquals(3, MathTool.div(0.3, 0.1), 0);
		assertEquals(0.5, MathTool.FP(Math.sin(Math.PI / 6)), 0);
		assertTrue(Double.isNaN(MathTool.FP(Double.NaN)));
		assertEquals(Double.POSITIVE_INFINITY, MathTool.mul(Double.POSITIVE_INFINITY, 2), 0);
		assertEquals(1, MathTool.N(0), 0);
		// 170! is the largest factorial a double holds; the delta allows for rounding in the
		// repeated products.
		assertEquals(7.257415615307994E306, MathTool.N(170), 1E292);
	}

	@Test
	public void numberFormats() {
		assertTrue(MathTool.isNum("-0.5") && MathTool.isNum("3.4E-5"));
		assertFalse(MathTool.isNum(null) || MathTool.isNum("") || MathTool.isNum("NaN") || MathTool.isNum("2+3"));
		assertEquals("90.0", MathTool.strRound("89.9999996", 1));
		assertEquals("3.00", MathTool.strRound("3", 2));
		assertPow("1.23", "-3", MathTool.toSCINum("0.00123"));
		assertPow("1.2", "10", MathTool.toSCINum("1.2E10"));
		assertPow("-12.345", "3", MathTool.toENGNum("-12345"));
		// 0.0123 has exponent -2, rounded down to -3 for ENG, so the mantissa is 12.3.
		assertPow("12.3", "-3", MathTool.toENGNum("0.0123"));
		assertPow("0", "0", MathTool.toSCINum("Infinity"));
	}

	private static void assertPow(String num, String pow, Map<String, String> map) {
		assertEquals(num, map.get("num"));
		assertEquals(pow, map.get("pow"));
	}
}
