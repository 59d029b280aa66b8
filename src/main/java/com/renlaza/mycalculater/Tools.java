package com.renlaza.mycalculater;

import java.text.NumberFormat;

/**
 * 两个计算器共用的输入状态：表达式、已接受的按键（供TipChecker检查）和各个标志。
 */
public class Tools {

	private static Tools tools = null;

	// The expression; "0" as after AC.
	public StringBuffer sb = new StringBuffer("0");
	// The keys accepted so far, as many as calc's MAXLEN.
	public String[] TipCommand = new String[500];
	public int tip_i = 0;
	public boolean tip_lock = true;
	// True while the screen shows "0" or a result that the next key replaces.
	public boolean vbegin = true;
	// False while a result from "=" is on screen.
	public boolean equals_flag = true;
	// 1 DEG, 2 RAD, 3 GRAD.
	public int typeDRG = 1;

	private NumberFormat nf;

	private Tools() {
		nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
	}

	/**
	 * One shared instance, so both keypads work on one expression.
	 */
	public static synchronized Tools getInstance() {
		if (tools == null) {
			tools = new Tools();
		}
		return tools;
	}

	public NumberFormat getNf() {
		return nf;
	}

	/**
	 * Whether the text may be evaluated or continued: only characters that keys or a result put
	 * there, so "", "NaN" and "Infinity" are refused.
	 */
	public boolean right(String str) {
		if (str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if ("0123456789.E+-×÷()√^%/!πeacdghilmnoprstxCP".indexOf(str.charAt(i)) == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * How many trailing characters DEL removes: a whole function name, the longest first.
	 */
	public int delLength(String str) {
		String[] names = { "arcsinh", "arccosh", "arctanh", "arcsin", "arccos", "arctan", "sinh", "cosh",
				"tanh", "sin", "cos", "tan", "log", "exp", "mod", "nCr", "nPr", "ln" };
		for (String name : names) {
			if (str.endsWith(name)) {
				return name.length();
			}
		}
		return 1;
	}

	/**
	 * Whether process reads the character as part of a number.
	 */
	public boolean isNum(char c) {
		return "0123456789.Eπe".indexOf(c) != -1;
	}
}
