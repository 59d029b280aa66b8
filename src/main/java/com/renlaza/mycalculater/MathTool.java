package com.renlaza.mycalculater;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * 计算器的精确运算和数字格式。
 */
public class MathTool {

	// BigDecimal has no NaN or infinity: those operands take plain double arithmetic.
	private static boolean exact(double a, double b) {
		return !(Double.isNaN(a) || Double.isNaN(b) || Double.isInfinite(a) || Double.isInfinite(b));
	}

	public static double add(double a, double b) {
		if (!exact(a, b))
			return a + b;
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double sub(double a, double b) {
		if (!exact(a, b))
			return a - b;
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	public static double mul(double a, double b) {
		if (!exact(a, b))
			return a * b;
		return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
	}

	// process rejects a zero divisor before calling this.
	public static double div(double a, double b) {
		if (!exact(a, b))
			return a / b;
		return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), MathContext.DECIMAL64).doubleValue();
	}

	/**
	 * Rounds to 15 significant digits, clearing binary noise: sin(π/6) gives 0.5.
	 */
	public static double FP(double d) {
		if (!exact(d, d))
			return d;
		return BigDecimal.valueOf(d).round(new MathContext(15)).doubleValue();
	}

	/**
	 * n!: the product of the whole numbers from 1 up to n.
	 */
	public static double N(double n) {
		double result = 1;
		for (int i = 2; i <= n; i++) {
			result *= i;
		}
		return result;
	}

	/**
	 * Whether s is a number as a result or the display writes it: "12", "-0.5", "3.4E-5".
	 */
	public static boolean isNum(String s) {
		return s != null && s.matches("-?\\d+(\\.\\d+)?(E-?\\d+)?");
	}

	/**
	 * s rounded half up to exactly n decimal places, in plain digits.
	 */
	public static String strRound(String s, int n) {
		return new BigDecimal(s).setScale(n, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Mantissa "num" and exponent "pow", with 1 ≤ |num| < 10.
	 */
	public static Map<String, String> toSCINum(String s) {
		return toPowNum(s, 1);
	}

	/**
	 * Mantissa "num" and exponent "pow", pow a multiple of 3 and 1 ≤ |num| < 1000.
	 */
	public static Map<String, String> toENGNum(String s) {
		return toPowNum(s, 3);
	}

	private static Map<String, String> toPowNum(String s, int step) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("num", "0");
		map.put("pow", "0");
		BigDecimal bd = isNum(s) ? new BigDecimal(s) : BigDecimal.ZERO;
		if (bd.signum() != 0) {
			int exp = bd.precision() - bd.scale() - 1;
			// Rounded down to a multiple of step, negative exponents too: -2 gives -3 for ENG.
			int pow = exp - ((exp % step) + step) % step;
			map.put("num", bd.movePointLeft(pow).stripTrailingZeros().toPlainString());
			map.put("pow", String.valueOf(pow));
		}
		return map;
	}
}
