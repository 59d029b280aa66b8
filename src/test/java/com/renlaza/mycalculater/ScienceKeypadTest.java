/*
 * Presses the science keypad's keys by label and checks the display: precedence and brackets,
 * errors, keys the input checks drop, DEL and AC, the angle unit, SHIFT and hyp functions, the
 * number formats, memory and history. eval starts each case with AC, while press continues from
 * whatever the screen already holds.
 */
package com.renlaza.mycalculater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import tool.scientific.calculator.R;

public class ScienceKeypadTest extends AppTestBase {

	@Test
	public void evaluatesWithPrecedenceBracketsAndSigns() {
		assertEquals("14", eval("2", "+", "3", "×", "4", "="));
		assertEquals("20", eval("(", "2", "+", "3", ")", "×", "4", "="));
		assertEquals("-6", eval("2", "×", "-", "3", "="));
		// The number before √ is the root's index: 8 √ 3 is the cube root of 8.
		assertEquals("2", eval("8", "√", "3", "="));
		assertEquals("1024", eval("2", "^", "1", "0", "="));
		assertEquals("1", eval("7", "mod", "3", "="));
		// After mod, "-" is kept as the divisor's sign, so 7 mod -3 gives 1, but "+" replaces mod
		// as one operator replaces another, so the next case sums 7+2.
		assertEquals("1", eval("7", "mod", "-", "3", "="));
		assertEquals("9", eval("7", "mod", "+", "2", "="));
		// % and 1/x come before their operand: % 50 gives 0.5 and 1/x 4 gives 0.25.
		assertEquals("0.5", eval("%", "5", "0", "="));
		assertEquals("0.25", eval("1/x", "4", "="));
	}

	@Test
	public void trigAndLogsInDegrees() {
		assertEquals("0.5", eval("sin", "3", "0", "="));
		assertEquals("0.5", eval("cos", "6", "0", "="));
		assertEquals("1", eval("tan", "4", "5", "="));
		assertEquals("2", eval("log", "1", "0", "0", "="));
		// SHIFT 2 enters e, so ln e is 1.
		assertEquals("1", eval("ln", "SHIFT", "2", "="));
	}

	@Test
	public void errorsShowErrorAndTheNextKeyStartsOver() {
		assertEquals("ERROR", eval("5", "÷", "0", "="));
		assertEquals("ERROR", eval("log", "0", "="));
		// SHIFT 4 is the factorial (SHIFT 4 5 gives 120 below); 171! is beyond a double and shows
		// ERROR.
		assertEquals("ERROR", eval("SHIFT", "4", "1", "7", "1", "="));
		// After ERROR the next digit replaces the text instead of being appended.
		press("7");
		assertEquals("7", display());
	}

	@Test
	public void domainAndOverflowErrors() {
		assertEquals("ERROR", eval("tan", "9", "0", "="));
		assertEquals("ERROR", eval("SHIFT", "sin", "2", "="));
		assertEquals("ERROR", eval("1/x", "0", "="));
		assertEquals("ERROR", eval("4", "√", "0", "="));
		// 10^400 exceeds the double range, so the overflow shows ERROR rather than Infinity.
		assertEquals("ERROR", eval("1", "0", "^", "4", "0", "0", "="));
	}

	@Test
	public void continuesFromAResultOnlyWhenItIsANumber() {
		eval("2", "=");
		press("+", "3", "=");
		assertEquals("5", display());
		// 1/80000 is shown as 1.25E-5; continuing reads that E form as a number, so 1.25E-5 - 1
		// gives -0.9999875.
		eval("1", "÷", "8", "0", "0", "0", "0", "=");
		press("-", "1", "=");
		assertEquals("-0.9999875", display());
		assertEquals("NaN", eval("(", "-", "8", ")", "√", "3", "="));
		// NaN is not a number the expression may continue from, so "+" starts over at "0".
		press("+");
		assertEquals("0", display());
	}

	@Test
	public void inputChecksDropMisplacedKeys() {
		// Each case shows a dropped key: an operator on the initial "0", ")" with no open bracket,
		// a second point in one number, "=" while a bracket is open, and an operator after an
		// operator, which replaces it, so DEL then leaves "5".
		assertEquals("0", eval("×"));
		assertEquals("2", eval("2", ")"));
		assertEquals("1.5", eval("1", ".", "5", "."));
		assertEquals("(2", eval("(", "2", "="));
		assertEquals("5×", eval("5", "+", "×"));
		assertEquals("5×", eval("5", "+", "×", "DEL", "×"));
		// After nCr (SHIFT 5) the "-" is dropped, unlike after mod.
		assertEquals("5nCr", eval("5", "SHIFT", "5", "-"));
	}

	@Test
	public void tipCheckerRulesAfterEachKind() {
		// Keys dropped by kind: a function after a number, an operator after a function, "×" after
		// "(" (while "-" is kept as a sign), a digit after ")", "+" after "^", a function after a
		// point, and "=" after an operator; "-" after "+" replaces it.
		assertEquals("5", eval("5", "sin"));
		assertEquals("sin", eval("sin", "+"));
		assertEquals("(-", eval("(", "×", "-"));
		assertEquals("(2)", eval("(", "2", ")", "3"));
		assertEquals("2^", eval("2", "^", "+"));
		assertEquals("1.", eval("1", ".", "sin"));
		assertEquals("5-", eval("5", "+", "-"));
		assertEquals("5+", eval("5", "+", "="));
	}

	@Test
	public void delRemovesTheLastKeyAndAcResets() {
		press("2", "+", "sin", "DEL");
		assertEquals("2+", display());
		press("DEL");
		assertEquals("2", display());
		press("AC");
		assertEquals("0", display());
	}

	@Test
	public void delRemovesWholeFunctionNames() {
		// The names are found longest first, so DEL takes "arcsinh" whole rather than only its
		// "sinh" ending.
		press("2", "+", "SHIFT", "hyp", "sin");
		assertEquals("2+arcsinh", display());
		press("DEL", "SHIFT", "cos", "DEL", "hyp", "tan", "DEL", "ln", "DEL");
		assertEquals("2+", display());
		// Deleting the only key, or DEL on a result, leaves "0".
		assertEquals("0", eval("sin", "DEL"));
		assertEquals("0", eval("5", "=", "DEL"));
	}

	@Test
	public void drgCyclesUnitsAndTrigFollows() {
		// sin 100 in DEG, then RAD, then GRAD: 100 grad is 90 degrees, so the last gives 1. DRG
		// cycles DEG, RAD, GRAD and back, with one label showing RAD or GRAD.
		assertEquals("0.984807753012208", eval("sin", "1", "0", "0", "="));
		press("DRG");
		assertTrue(shown(R.id.txtv_rad) && !shown(R.id.txtv_deg));
		assertEquals("RAD", text(R.id.txtv_rad));
		assertEquals("-0.506365641109759", eval("sin", "1", "0", "0", "="));
		press("DRG");
		assertEquals("GRAD", text(R.id.txtv_rad));
		assertEquals("1", eval("sin", "1", "0", "0", "="));
		press("DRG");
		assertTrue(shown(R.id.txtv_deg) && !shown(R.id.txtv_rad));
	}

	@Test
	public void shiftDrgConvertsTheShownValueAndSwitchesUnit() {
		// SHIFT DRG converts the shown value into the next unit and switches to it: 180° becomes π
		// rad to 9 decimals, π rad becomes 200 grad, and a result of 1 grad becomes 0.9°.
		press("1", "8", "0", "SHIFT", "DRG");
		assertEquals("3.141592654", display());
		assertEquals("RAD", text(R.id.txtv_rad));
		press("SHIFT", "DRG");
		assertEquals("200.0", display());
		assertEquals("GRAD", text(R.id.txtv_rad));
		assertEquals("1", eval("sin", "1", "0", "0", "="));
		press("SHIFT", "DRG");
		assertEquals("0.9", display());
		assertTrue(shown(R.id.txtv_deg));
		assertEquals("1", eval("sin", "9", "0", "="));
	}

	@Test
	public void shiftKeys() {
		assertEquals("90", eval("SHIFT", "sin", "1", "="));
		assertEquals("90", eval("SHIFT", "cos", "0", "="));
		assertEquals("45", eval("SHIFT", "tan", "1", "="));
		// SHIFT 4 is the factorial, SHIFT 5 nCr (5C2 = 10) and SHIFT 6 nPr (5P2 = 20); SHIFT 1
		// enters π, with "×" put in after a digit.
		assertEquals("120", eval("SHIFT", "4", "5", "="));
		assertEquals("10", eval("5", "SHIFT", "5", "2", "="));
		assertEquals("20", eval("5", "SHIFT", "6", "2", "="));
		assertEquals("2×π", eval("2", "SHIFT", "1"));
		press("=");
		// Results such as 2π and e are shown to 15 significant digits.
		assertEquals("6.28318530717959", display());
		assertEquals("2.71828182845905", eval("SHIFT", "2", "="));
		assertEquals("exp(", eval("SHIFT", "ln"));
		press("1", ")", "=");
		assertEquals("2.71828182845905", display());
		assertEquals("10^", eval("SHIFT", "log"));
		press("3", "=");
		assertEquals("1000", display());
	}

	@Test
	public void hypKeys() {
		press("hyp");
		assertTrue(shown(R.id.txtv_hyp));
		press("sin", "1", "=");
		assertFalse(shown(R.id.txtv_hyp));
		assertEquals("1.1752011936438", display());
		assertEquals("1", eval("hyp", "cos", "0", "="));
		assertEquals("0.761594155955765", eval("hyp", "tan", "1", "="));
		assertEquals("0.881373587019543", eval("SHIFT", "hyp", "sin", "1", "="));
		// SHIFT hyp cos is arccosh, and arccosh 1 is 0; in the last case the function's argument
		// ends at "+", so the result is arctanh 0.5 plus 1.
		assertEquals("0", eval("SHIFT", "hyp", "cos", "1", "="));
		assertEquals("0.549306144334055", eval("SHIFT", "hyp", "tan", "0", ".", "5", "="));
		assertEquals("1.54930614433406", eval("SHIFT", "hyp", "tan", "0", ".", "5", "+", "1", "="));
	}

	@Test
	public void fseCyclesFormatsAndShiftFseSetsTheDigits() {
		// FSE cycles plain, FIX, SCI and ENG and back to plain, with 9 decimals as AppTestBase
		// sets: SCI splits 12345 as 1.2345 with exponent 4, and ENG as 12.345 with exponent 3.
		eval("1", "2", "3", "4", "5", "=");
		press("FSE");
		assertEquals("12345.000000000", display());
		assertTrue(shown(R.id.txtv_fix));
		press("FSE");
		assertEquals("1.234500000", display());
		assertEquals("4", text(R.id.txtv_exp));
		assertTrue(shown(R.id.txtv_sci) && shown(R.id.ll_exp));
		press("FSE");
		assertEquals("12.345000000", display());
		assertEquals("3", text(R.id.txtv_exp));
		assertTrue(shown(R.id.txtv_eng));
		press("FSE");
		assertEquals("12345", display());
		assertFalse(shown(R.id.ll_exp));

		press("FSE", "SHIFT", "FSE");
		// SHIFT FSE opens a list of the value at several decimal counts; row 2 has two, and
		// choosing it sets FIX to 2.
		ListView list = popupList();
		assertEquals("12345.00", row(list, 2));
		clickRow(list, 2);
		assertEquals("12345.00", display());
		assertEquals("FIX:2", text(R.id.txtv_fix));
	}

	@Test
	public void memoryAddsSubtractsStoresRecallsAndClears() {
		// 5 M+ and 3 M+ add up to 8, SHIFT M+ subtracts 2, leaving 6; MS then replaces the memory
		// with 9.
		press("5", "M+", "3", "M+", "2", "SHIFT", "M+", "AC", "MR");
		assertEquals("6", display());
		press("9", "MS", "AC", "MR");
		assertEquals("9", display());

		press("SHIFT", "MR");
		ListView list = popupList();
		assertEquals("9", row(list, 0));
		// The memory's row hides its ×10 part when there is no exponent; clearing it sets the
		// memory to 0.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.txtv_x10).getVisibility());
		list.findViewById(R.id.button_clear_history).performClick();
		idle();
		assertEquals("0", row(list, 0));
		press("AC", "MR");
		assertEquals("0", display());
	}

	@Test
	public void historyListsResultsNewestFirstAndReplaysThem() {
		eval("2", "+", "3", "=");
		eval("4", "×", "2", "=");
		eval("2", "+", "3", "=");
		press("SHIFT", "=");
		ListView list = popupList();
		// The repeated result 5 is kept: three rows, newest first, so the last 5 comes before 8;
		// clicking a row puts its value on screen.
		assertEquals(3, list.getCount());
		assertEquals("5", row(list, 0));
		assertEquals("8", row(list, 1));
		clickRow(list, 1);
		assertEquals("8", display());

		press("SHIFT", "=");
		list = popupList();
		list.findViewById(R.id.button_clear_history).performClick();
		idle();
		assertEquals(1, list.getCount());
		// Clearing leaves one row in the list and an empty string under the "result" preference.
		assertEquals("", activity.getSharedPreferences("result", Context.MODE_PRIVATE).getString("result", null));
	}
}
