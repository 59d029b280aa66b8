/*
 * Switches to the simple keypad and runs expressions through it as on the science keypad:
 * brackets, mod with signed operands, decimals, %, DEL, division by zero, and continuing from a
 * result in E form.
 */
package com.renlaza.mycalculater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import tool.scientific.calculator.R;

public class SimpleKeypadTest extends AppTestBase {

	@Test
	public void simpleKeypadEvaluatesEachKey() {
		activity.findViewById(R.id.my_switch).performClick();
		idle();
		assertFalse(hasKey("sin"));

		assertEquals("9", eval("(", "1", "+", "2", ")", "×", "3", "="));
		assertEquals("1", eval("7", "mod", "3", "="));
		assertEquals("3", eval("1", ".", "5", "÷", "0", ".", "5", "="));
		assertEquals("0.5", eval("%", "5", "0", "="));
		// DEL removes the 4, so the expression is 9-5.
		assertEquals("4", eval("9", "-", "4", "DEL", "5", "="));
		assertEquals("ERROR", eval("5", "÷", "0", "="));
		assertEquals("1", eval("7", "mod", "-", "3", "="));
		assertEquals("9", eval("7", "mod", "+", "2", "="));
		assertEquals("5×", eval("5", "+", "×", "DEL", "×"));
		// 1/80000 shows as 1.25E-5, and "+" continues from that E form as a number, giving
		// 1.0000125.
		assertEquals("1.25E-5", eval("1", "÷", "8", "0", "0", "0", "0", "="));
		press("+", "1", "=");
		assertEquals("1.0000125", display());
	}
}
