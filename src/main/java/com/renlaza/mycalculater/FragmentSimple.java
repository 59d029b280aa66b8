/*
 * Runs a basic calculator keypad. Each key press becomes a text ID, is checked against the
 * previous accepted key, is appended to a shared expression buffer, and is shown in an EditText;
 * "=" evaluates that buffer. Control flows from the shared click listener to handle, which calls
 * TipChecker (and through it TipShow) to accept or reject the key, then calls print to update the
 * buffer and display. On "=" handle rewrites function names into one-character codes and passes
 * the text to the inner calc class, a weighted two-stack operator-precedence evaluator that writes
 * its result back to the display and buffer. The input state lives in the object returned by
 * Tools.getInstance(): the buffer sb, the key history TipCommand with its count tip_i, the flags
 * vbegin, tip_lock and equals_flag, and the angle mode typeDRG. onCreate must fetch the vibrator
 * and that object before onCreateView wires the widgets and listeners.
 */
package com.renlaza.mycalculater;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.text.NumberFormat;
import java.util.StringTokenizer;

import tool.scientific.calculator.R;

public class FragmentSimple extends Fragment{
	/**
	 * Operator and bracket keys; their handling depends only on the text they carry, which handle
	 * matches as the key ID.
	 */
	private Button mod, div, left, right, mul, sub, add, equal, percent, dot;
	/**
	 * Digit keys, indexed by the digit they enter (btn[0] is zero, btn[9] is nine).
	 */
	private Button btn[] = new Button[10];

	/**
	 * Read through its tag rather than its text, since an ImageButton shows no label.
	 */
	private ImageButton DEL;
	/**
	 * Looked up in the host activity's layout, not in this fragment's view, so that layout must
	 * already hold it when onCreateView runs.
	 */
	private EditText input;
	private Vibrator vibrator;
	/**
	 * Shared calculator state; handle, TipChecker, print and calc all read and mutate it directly.
	 */
	private Tools tool;

	private NumberFormat nf;

	/**
	 * Text of the last successful evaluation, set by calc.process just before it is written to the
	 * display and buffer.
	 */
	private String result;

	public boolean drg_flag = true;

	/**
	 * Equals π; used by the degree and grad conversions in calc.
	 */
	public double pi = 4 * Math.atan(1.0);
	private Button clearButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) getActivity().getSystemService(
				getActivity().VIBRATOR_SERVICE);

		tool = Tools.getInstance();

		nf = tool.getNf();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_simple, null);

		// InitWidget must come first, because AllWidgetListener dereferences the widget fields it
		// fills; swapping the calls would throw a NullPointerException.
		InitWidget(rootView);
		AllWidgetListener();
		return rootView;
	}

	/**
	 * Every key shares one listener, which recovers the key from its text or tag, so adding a key
	 * only needs a layout entry plus a case in handle.
	 */
	private void AllWidgetListener() {
		
		for(int i=0;i<10;i++)
			btn[i].setOnClickListener(actionPerformed);

		div.setOnClickListener(actionPerformed);
		mul.setOnClickListener(actionPerformed);
		sub.setOnClickListener(actionPerformed);
		add.setOnClickListener(actionPerformed);
		equal.setOnClickListener(actionPerformed);
		DEL.setOnClickListener(actionPerformed);
		dot.setOnClickListener(actionPerformed);
		clearButton.setOnClickListener(actionPerformed);
		mod.setOnClickListener(actionPerformed);
		percent.setOnClickListener(actionPerformed);
		left.setOnClickListener(actionPerformed);
		right.setOnClickListener(actionPerformed);

	}

	/**
	 * Shared click handler: vibrates, then derives the key ID and forwards it to handle unless the
	 * guard below blocks it.
	 */
	private Button.OnClickListener actionPerformed = new Button.OnClickListener() {
		@Override
		public void onClick(View v) {
			vibrator.vibrate(50);
			AdManager.showAd(getActivity());
			String ID;
			// The class-name test is an exact match, so only a plain ImageButton is read by tag;
			// every other view is cast to Button and read by its text.
			String name = v.getClass().getName();
			if ("android.widget.ImageButton".equals(name))
				ID = ((ImageButton) v).getTag().toString();
			else
				ID = ((Button) v).getText().toString();

			// The empty statement after the condition means a "(" pressed while the buffer is
			// exactly 14 characters long is silently dropped; any other key still goes to handle.
			if (tool.sb.toString().toCharArray().length == 14&&ID.equals("("));
			else
				handle(ID);
		}
	};

	/**
	 * Takes a key ID and applies it in a fixed order: post-result handling, the TipChecker
	 * validity check, recording and printing, then the DEL, AC and "=" branches. tip_lock carries
	 * the checker's verdict into the later steps and is set back to true at the end.
	 */
	void handle(String ID) {
		
		// Snapshot of the buffer taken before any change; the DEL and "=" branches work on this
		// copy, not on the live buffer.
		String str = tool.sb.toString();//屏幕显示的内容

		// equals_flag is false only between a finished "=" and the next legal key, so this block
		// decides how the first key after a result treats that result.
		if (!tool.equals_flag) {

			if (getResources().getString(R.string.legal_string).indexOf(ID) != -1) {
				// Continuing from a result: an operator such as "+" after result "12" copies '1'
				// and '2' into TipCommand so the checker sees them as history. vbegin is cleared,
				// so the operator is appended ("12+") instead of replacing the result. A digit key
				// leaves vbegin true, so it starts a new number.
				if (tool.right(str)) {
					if ("+-×÷√^mod)".indexOf(ID) != -1) {

						for (int i = 0; i < str.length(); i++) {
							tool.TipCommand[tool.tip_i] = String.valueOf(str
									.charAt(i));
							tool.tip_i++;
						}
						tool.vbegin = false;
					}
				} else {
					// Reached when tool.right rejects the text after "=" (for example after
					// showError emptied it); the display and buffer restart from "0" and the
					// history is cleared.
					input.setText("0");
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append("0");
					tool.vbegin = true;
					tool.tip_i = 0;
					tool.tip_lock = true;
				}

				tool.equals_flag = true;
			}
		}
		// The newest history entry is the "previous key" for the check; an empty history passes
		// "#" so TipChecker applies its first-key rules instead.
		if (tool.tip_i > 0) {
			TipChecker(tool.TipCommand[tool.tip_i - 1], ID);
		} else if (tool.tip_i == 0) {

			TipChecker("#", ID);
		}
		Log.i("LNS",""+tool.tip_lock);
		// tip_lock is false here if TipShow rejected the key or the nCr/nPr minus case cleared it.
		// In that case the key is neither stored in TipCommand nor printed.
		if (getResources().getString(R.string.legal_string).indexOf(ID) != -1&&tool.tip_lock) {
			// Recording happens before print, so the history already holds this key when the
			// buffer grows.
			tool.TipCommand[tool.tip_i] = ID;
			tool.tip_i++;
		}
		if (getResources().getString(R.string.legal_string).indexOf(ID) != -1&&tool.tip_lock)

		{
			print(ID);
		} else if (ID.compareTo("DRG") == 0&&tool.tip_lock)
			
		{
			// DRG is ignored in this mode
		} else if (ID.compareTo("DEL") == 0 && tool.equals_flag) 

		{
			// DEL removes as many trailing characters as delLength reports for the text. Lengths
			// other than 1, 2, 3, 4, 6 and 7 remove nothing, and deleting the whole text resets it
			// to "0".
			if (tool.delLength(str) == 3) {
				// Same pattern in every length branch: strip the token when the text is longer
				// than it; when the text is exactly that token, reset to "0", set vbegin so the
				// next key replaces the "0", and clear the history.
				if (str.length() > 3) {
					input.setText(str.substring(0, str.length() - 3));
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append(str.substring(0, str.length() - 3));

				} else if (str.length() == 3) {

					input.setText("0");
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append("0");
					tool.vbegin = true;
					tool.tip_i = 0;
				}
			} else if (tool.delLength(str) == 2) {

				if (str.length() > 2) {
					input.setText(str.substring(0, str.length() - 2));
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append(str.substring(0, str.length() - 2));
				} else if (str.length() == 2) {

					input.setText("0");
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append("0");
					tool.vbegin = true;
					tool.tip_i = 0;
				}
			} else if (tool.delLength(str) == 1) {
				// For a one-character token the text is trimmed only while tool.right accepts it;
				// otherwise the whole entry falls back to "0".
				if (tool.right(str)) {
					if (str.length() > 1) {
						input.setText(str.substring(0, str.length() - 1));
						tool.sb.delete(0, tool.sb.length());
						tool.sb.append(str.substring(0, str.length() - 1));
					} else if (str.length() == 1) {

						input.setText("0");
						tool.sb.delete(0, tool.sb.length());
						tool.sb.append("0");
						tool.vbegin = true;
						tool.tip_i = 0;
					}
				} else {

					input.setText("0");
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append("0");
					tool.vbegin = true;
					tool.tip_i = 0;

				}
			} else if (tool.delLength(str) == 6) {
				if (str.length() > 6) {
					input.setText(str.substring(0, str.length() - 6));
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append(str.substring(0, str.length() - 6));
				} else if (str.length() == 6) {

					input.setText("0");
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append("0");
					tool.vbegin = true;
					tool.tip_i = 0;
				}
			}

			else if (tool.delLength(str) == 4) {

				if (str.length() > 4) {
					input.setText(str.substring(0, str.length() - 4));
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append(str.substring(0, str.length() - 4));
				} else if (str.length() == 4) {

					input.setText("0");
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append("0");
					tool.vbegin = true;
					tool.tip_i = 0;
				}

			} else if (tool.delLength(str) == 7) {

				if (str.length() > 7) {
					input.setText(str.substring(0, str.length() - 7));
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append(str.substring(0, str.length() - 7));
				} else if (str.length() == 7) {

					input.setText("0");
					tool.sb.delete(0, tool.sb.length());
					tool.sb.append("0");
					tool.vbegin = true;
					tool.tip_i = 0;
				}
			}

			// A lone "-" left after deleting shows "0" and sets vbegin. The buffer still holds
			// "-", but the next printed key replaces it.
			if (tool.sb.toString().compareTo("-") == 0 || !tool.equals_flag) {

				input.setText("0");
				tool.vbegin = true;

				tool.tip_i = 0;
			}
			

			tool.tip_lock = true;

			
			// One DEL removes one token and one history entry; the guard keeps tip_i from going
			// negative after a reset to 0.
			if (tool.tip_i > 0) {
				tool.tip_i--;
			}
		} else if (ID.compareTo("DEL") == 0 && !tool.equals_flag) {

			// DEL right after a result (equals_flag still false) clears the whole entry instead of
			// editing the result.
			input.setText("0");
			tool.sb.delete(0, tool.sb.length());
			tool.sb.append("0");
			tool.vbegin = true;
			
			tool.tip_i = 0;

			tool.tip_lock = true;
		} else if (ID.compareTo("AC") == 0)

		{
			// Unlike DEL, AC also sets equals_flag, so the next key starts fresh instead of taking
			// the post-result path.
			input.setText("0");
			tool.sb.delete(0, tool.sb.length());
			tool.sb.append("0");
			tool.vbegin = true;
			tool.tip_i = 0;
			tool.tip_lock = true;
			tool.equals_flag = true;

		} else if (ID.compareTo("=") == 0 && tool.tip_lock) 

		{
			
			// When tool.right rejects the text, "=" does nothing. It also does nothing when
			// equals_flag is false, so pressing "=" again on a shown result does not recompute.
			if (!tool.right(str)) {

			} else {
				if (tool.equals_flag) {

					// Clearing tip_i and equals_flag marks the buffer as a result; tip_lock is
					// restored at the end of handle.
					tool.tip_i = 0;
					tool.tip_lock = false;
					tool.equals_flag = false;

					// Kept as typed so showError receives the text before the rewrites below.
					str_old = str;
					// Longer names are replaced before names they contain: "arcsinh" before
					// "arcsin" before "sinh" before "sin". With the opposite order, "sinh(1)"
					// would become "sh(1)" and the 'h' would reach the evaluator as a stray
					// character.
					if (str.contains("arcsinh")) {
						str = str.replaceAll("arcsinh", "K");
					}
					if (str.contains("arccosh")) {
						str = str.replaceAll("arccosh", "F");
					}
					if (str.contains("arctanh")) {
						str = str.replaceAll("arctanh", "G");
					}
					if (str.contains("arcsin")) {
						str = str.replaceAll("arcsin", "i");
					}
					if (str.contains("arccos")) {
						str = str.replaceAll("arccos", "o");
					}
					if (str.contains("arctan")) {
						str = str.replaceAll("arctan", "a");
					}
					if (str.contains("cosh")) {
						str = str.replaceAll("cosh", "O");
					}
					if (str.contains("tanh")) {
						str = str.replaceAll("tanh", "T");
					}
					if (str.contains("sinh")) {
						str = str.replaceAll("sinh", "S");
					}
					if (str.contains("sin")) {
						str = str.replaceAll("sin", "s");
					}
					if (str.contains("cos")) {
						str = str.replaceAll("cos", "c");
					}
					if (str.contains("tan")) {
						str = str.replaceAll("tan", "t");
					}
					if (str.contains("log")) {
						str = str.replaceAll("log", "g");
					}
					if (str.contains("ln")) {
						str = str.replaceAll("ln", "l");
					}
					if (str.contains("n!")) {
						str = str.replaceAll("n!", "!");
					}
					if (str.contains("%")) {
						str = str.replaceAll("%", "p");
					}
					if (str.contains("exp")) {
						str = str.replaceAll("exp", "x");
					}
					if (str.contains("mod")) {
						str = str.replaceAll("mod", "d");
					}
					if (str.contains("nCr")) {
						str = str.replaceAll("nCr", "C");
					}
					if (str.contains("nPr")) {
						str = str.replaceAll("nPr", "P");
					}
					// A minus right after ×, ÷ or mod is wrapped as "(-1)" so the parser sees it
					// after '(' and treats it as a sign. "2×-3" becomes "2×(-1)×3" before the minus
					// rewrite below.
					if (str.contains("×-")) {
						str = str.replaceAll("×-", "×(-1)×");
					}
					if (str.contains("÷-")) {
						str = str.replaceAll("÷-", "×(-1)÷");
					}
					if (str.contains("d-")) {
						str = str.replaceAll("d-", "d(-1)×");
					}

					// A digit pressed after the result replaces it instead of being appended.
					tool.vbegin = true;

					// Every minus becomes "-1×", so a sign always attaches to a literal 1 and
					// whatever followed is multiplied by it. "-sin(30)" becomes "-1×sin(30)" and
					// "5-3" becomes "5-1×3". A result's negative exponent is first made a
					// division, "1.25E-5" → "(1.25÷1E5)", so its minus stays out of this.
					str_new = str.replaceAll("([\\d.]+)E-(\\d+)", "($1÷1E$2)").replaceAll("-", "-1×");

					// A new evaluator per "="; its stacks are local to process, so nothing carries
					// over between evaluations.
					new calc().process(str_new);

				}
			}
		}
		
		tool.tip_lock = true;
	}

	/**
	 * Evaluates the rewritten expression left to right. Numbers go onto one stack and operators
	 * onto another, each operator with a weight; an incoming operator first applies every stacked
	 * operator of equal or higher weight.
	 */
	public class calc {

		/**
		 * Fixed capacity of each of the three stacks in process.
		 */
		final int MAXLEN = 500;

		public void process(String expression) {

			// Added to every operator weight: +4 per unclosed "(". Since the largest base weight
			// is 4, anything inside brackets outranks anything outside, e.g. "+" at depth one
			// weighs 5, above "^" at 4.
			int weightPlus = 0;
			int topOp = 0;
			int topNum = 0;
			// Sign for the next number: -1 when a '-' opens the expression or directly follows
			// '(', reset to 1 once that number is pushed.
			int flag = 1;
			int i;

			int weight[] = new int[MAXLEN];
			double number[] = new double[MAXLEN];
			char operator[] = new char[MAXLEN];

			Log.i("TTT", expression);
			// Operators and function codes are delimiters, so each nextToken() yields the next run
			// of digits, '.', 'E', 'π' or 'e'. 'E' is not a delimiter, so "1E5" comes back as one
			// token; this keeps the tokenizer in step with the character scan.
			StringTokenizer expToken = new StringTokenizer(expression,
					"+-×÷()sctgl!√^p/ioaxdCPSOTKFG");

			for (i = 0; i < expression.length(); i++) 
			{

				char ch = expression.charAt(i);
				if (i == 0) {
					if (ch == '-') {
						flag = -1;
					}
				} else if ((expression.charAt(i - 1) == '(') && ch == '-') {
					flag = -1;
				}

				// Only the first character of a number reaches this branch; the loop inside skips
				// the rest of it.
				if ((ch <= '9' && ch >= '0') || ch == '.' || ch == 'E'
						|| ch == 'π' || ch == 'e') 
				{

					String num = expToken.nextToken();

					char ch_gai = ch;
					// Reads one character past the number. For "12+3", i stops at 3 after reading
					// '+'. Subtracting 2 gives 1, and the for-loop's i++ lands on '+' at index 2.
					// At the end of the string the single decrement lets the loop exit cleanly.
					while (i < expression.length()
							&& ((ch_gai <= '9' && ch_gai >= '0')
									|| ch_gai == '.' || ch_gai == 'E'
									|| ch_gai == 'π' || ch_gai == 'e'))
						ch_gai = expression.charAt(i++);

					if (i >= expression.length()) {
						i--;
					} else
						i -= 2;

					// A lone "." counts as 0. Exactly "π" or "e" become the constants with the
					// pending sign applied; any other token is parsed as a double.
					if (num.compareTo(".") == 0) {
						number[topNum++] = 0;

					} else if (num.compareTo("π") == 0) {
						number[topNum++] = Math.PI * flag;
						flag = 1;
					} else if (num.compareTo("e") == 0) {
						number[topNum++] = Math.E * flag;
						flag = 1;

					} else {
						
						try {
							Double temp = Double.parseDouble(num);
							number[topNum++] = temp * flag;
							flag = 1;
						} catch (NumberFormatException e) {
							e.printStackTrace();
							topNum++;
						}

						
					}

				}
				// Brackets are never pushed; they only change weightPlus, which sets the priority
				// of the operators between them.
				if (ch == '(')
					weightPlus += 4;
				if (ch == ')')
					weightPlus -= 4;
				// A '-' read while flag is -1 is a sign already folded into the next number, so it
				// is not pushed as an operator.
				if ((ch == '-' && flag == 1) || ch == '+' || ch == '×'
						|| ch == '÷' || ch == 's' || ch == 'c' || ch == 't'
						|| ch == 'g' || ch == 'l' || ch == '!' || ch == '√'
						|| ch == '^' || ch == 'p' || ch == '/' || ch == 'i'
						|| ch == 'o' || ch == 'a' || ch == 'x' || ch == 'd'
						|| ch == 'C' || ch == 'P' || ch == 'S' || ch == 'O'
						|| ch == 'T' || ch == 'K' || ch == 'F' || ch == 'G') 
				{

					int weightTemp;

					// Base weights: functions and the postfix '!', '%' and reciprocal get 3; "×",
					// "÷", nCr and nPr get 2; "+", "-" and mod get 1; "√" and "^" fall to the
					// default 4.
					switch (ch) {
					case 's':
					case 'c':
					case 't':
					case 'g':
					case 'l':
					case 'i':
					case 'o':
					case 'a':
					case 'S':
					case 'O':
					case 'T':
					case 'K':
					case 'F':
					case 'G':
					case '!':
					case 'p':
					case '/':
					case 'x': {
						weightTemp = weightPlus + 3;
						break;
					}
					case 'd':
					case '+':
					case '-': {
						weightTemp = weightPlus + 1;
						break;
					}
					case '×':
					case '÷':
					case 'C':
					case 'P': {
						weightTemp = weightPlus + 2;
						break;
					}
					default: {
						weightTemp = weightPlus + 4;
						break;
					}
					}

					// An operator is pushed directly only onto an empty stack or above a strictly
					// lighter one. Equal weights are applied first, so "8÷4÷2" gives 2÷2 = 1, and
					// "2^3^2" gives 8^2 = 64.
					if (topOp == 0
							|| (weight[topOp - 1] < weightTemp && topOp != 0)) 
					{

						weight[topOp] = weightTemp;
						operator[topOp] = ch;
						topOp++;
					} else {
						// Applies stacked operators from the top down while they weigh at least as
						// much as the incoming one. The incoming operator is pushed after the
						// loop.
						while (topOp > 0 && weight[topOp - 1] >= weightTemp) 
						{
							switch (operator[topOp - 1]) 
							{
							case 's': {
								switch (tool.typeDRG) {
								case FragmentScience.TYPEDEG:
									// DEG converts degrees to radians, RAD uses the value as
									// radians, and GRAD treats it as grads (one grad is 0.9
									// degrees).
									number[topNum - 1] = Math.sin(number[topNum - 1]
											/ 180 * pi);
									break;
								case FragmentScience.TYPERAD:
									number[topNum - 1] = Math.sin(number[topNum - 1]);
									break;
								case FragmentScience.TYPEGRAD:
									number[topNum - 1] = Math.sin(number[topNum - 1]
											/ 180 * pi * 0.9);
									break;
								}
								// Unary cases rewrite the top number in place, then raise topNum
								// because the shared topNum-- below lowers it again. The net
								// effect is that unary operators keep the number count and binary
								// operators reduce it by one.
								topNum++;

								break;
							}
							case 'S': {
								number[topNum - 1] = Math.sinh(number[topNum - 1]);
								topNum++;

								break;
							}
							case 'O': {
								number[topNum - 1] = Math.cosh(number[topNum - 1]);
								topNum++;

								break;
							}
							case 'T': {
								number[topNum - 1] = Math.tanh(number[topNum - 1]);
								topNum++;

								break;
							}
							case 'K': {

								number[topNum - 1] = Math.log((number[topNum - 1])
										+ Math.sqrt(1 + Math.pow(
												number[topNum - 1], 2)));
								topNum++;

								break;
							}
							case 'F': {

								number[topNum - 1] = Math.log((number[topNum - 1])
										+ Math.sqrt(Math.pow(
												number[topNum - 1], 2) - 1));
								topNum++;

								break;
							}
							case 'G': {

								number[topNum - 1] = 0.5 * Math.log((1 + number[topNum - 1])
										/ (1 - number[topNum - 1]));
								topNum++;

								break;
							}
							case 'c': {
								switch (tool.typeDRG) {
								case FragmentScience.TYPEDEG:
									number[topNum - 1] = Math.cos(number[topNum - 1]
											/ 180 * pi);
									break;
								case FragmentScience.TYPERAD:
									number[topNum - 1] = Math.cos(number[topNum - 1]);
									break;
								case FragmentScience.TYPEGRAD:
									number[topNum - 1] = Math.cos(number[topNum - 1]
											/ 180 * pi * 0.9);
									break;
								}
								topNum++;

								break;

							}
							case 't': {
								switch (tool.typeDRG) {
								case FragmentScience.TYPEDEG:
									// In degree mode odd multiples of 90 are rejected: 90 gives 1
									// % 2 = 1 and 270 gives 3 % 2 = 1, while 180 gives 0 and is
									// evaluated. The RAD and GRAD checks use π/2 and 100 in the
									// same way.
									if (Math.abs(number[topNum - 1]) / 90 % 2 == 1) {
										showError(2, str_old);
										return;
									}
									number[topNum - 1] = Math.tan(number[topNum - 1]
											/ 180 * pi);
									break;
								case FragmentScience.TYPERAD:
									if (Math.abs(number[topNum - 1]) / (pi / 2)
											% 2 == 1) {
										showError(2, str_old);
										return;
									}
									number[topNum - 1] = Math.tan(number[topNum - 1]);
									break;
								case FragmentScience.TYPEGRAD:
									if (Math.abs(number[topNum - 1]) / 100 % 2 == 1) {
										showError(2, str_old);
										return;
									}
									number[topNum - 1] = Math.tan(number[topNum - 1]
											/ 180 * pi * 0.9);
									break;
								}
								topNum++;

								break;
							}
							case 'g': {

								// Both logarithms reject zero and negative arguments with error
								// code 2 before calling Math.
								if (number[topNum - 1] <= 0) {
									showError(2, str_old);
									return;
								}
								number[topNum - 1] = Math.log10(number[topNum - 1]);
								topNum++;
								break;
							}
							case 'l': {

								if (number[topNum - 1] <= 0) {
									showError(2, str_old);
									return;
								}
								number[topNum - 1] = Math.log(number[topNum - 1]);
								topNum++;
								break;
							}
							case 'x': {
								number[topNum - 1] = Math.exp(number[topNum - 1]);
								topNum++;
								break;
							}
							case '!': {
								// Arguments above 170 get error code 3 and negatives get code 2
								// before MathTool.N is called.
								if (number[topNum - 1] > 170) {
									showError(3, str_old);
									return;
								} else if (number[topNum - 1] < 0) {
									showError(2, str_old);
									return;
								} else {
									number[topNum - 1] = MathTool.N(number[topNum - 1]);
									topNum++;
								}
								break;
							}
							case '√': {

								// Binary root: the left operand is raised to 1 over the right, so
								// "8√3" gives 8^(1/3) = 2. A right operand of 0 is rejected, and
								// so is a negative left operand with an even right operand.
								if (number[topNum - 1] == 0) {
									showError(2, str_old);
									return;
								}
								if (number[topNum - 2] < 0
										&& number[topNum - 1] % 2 == 0) {
									showError(2, str_old);
									return;
								} else {
									number[topNum - 2] = Math.pow(
											number[topNum - 2],
											1 / number[topNum - 1]);
								}
								break;
							}

							case '^': {

								number[topNum - 2] = Math.pow(
										number[topNum - 2],
										number[topNum - 1]);
								break;
							}
							case 'p': {
								number[topNum - 1] = number[topNum - 1] / 100;
								topNum++;
								break;
							}
							case '/': {
								if (number[topNum - 1] == 0) {
									showError(1, str_old);
									return;
								}

								number[topNum - 1] = 1 / number[topNum - 1];
								topNum++;
								break;
							}
							case 'i': {
								// Values outside -1 to 1 are rejected here.
								if (Math.abs(number[topNum - 1]) > 1) {
									showError(2, str_old);
									return;
								}
								switch (tool.typeDRG) {
								case FragmentScience.TYPEDEG:
									number[topNum - 1] = Math.asin(number[topNum - 1])
											* 180 / pi;
									break;
								case FragmentScience.TYPERAD:
									number[topNum - 1] = Math.asin(number[topNum - 1]);
									break;
								case FragmentScience.TYPEGRAD:
									// Inverse results in grad mode convert radians to degrees and
									// then scale by 400/360, so asin(1) gives 90 degrees and then
									// 100 grads.
									number[topNum - 1] = Math.asin(number[topNum - 1])
											* 180 / pi / 360 * 400;
									break;
								}
								topNum++;

								break;

							}
							case 'o': {
								if (Math.abs(number[topNum - 1]) > 1) {
									showError(2, str_old);
									return;
								}
								switch (tool.typeDRG) {
								case FragmentScience.TYPEDEG:
									number[topNum - 1] = Math.acos(number[topNum - 1])
											* 180 / pi;
									break;
								case FragmentScience.TYPERAD:
									number[topNum - 1] = Math.acos(number[topNum - 1]);
									break;
								case FragmentScience.TYPEGRAD:
									number[topNum - 1] = Math.acos(number[topNum - 1])
											* 180 / pi / 360 * 400;
									break;
								}
								topNum++;

								break;
							}
							case 'a': {

								switch (tool.typeDRG) {
								case FragmentScience.TYPEDEG:
									number[topNum - 1] = Math.atan(number[topNum - 1])
											* 180 / pi;
									break;
								case FragmentScience.TYPERAD:
									number[topNum - 1] = Math.atan(number[topNum - 1]);
									break;
								case FragmentScience.TYPEGRAD:
									number[topNum - 1] = Math.atan(number[topNum - 1])
											* 180 / pi / 360 * 400;
									break;
								}
								topNum++;
								break;
							}
							case '+': {
								number[topNum - 2] = MathTool.add(
										number[topNum - 2],
										number[topNum - 1]);

								break;
							}
							case '-': {
								number[topNum - 2] = MathTool.sub(
										number[topNum - 2],
										number[topNum - 1]);

								break;
							}
							case '×': {
								number[topNum - 2] = MathTool.mul(
										number[topNum - 2],
										number[topNum - 1]);
								break;
							}
							case '÷': {
								if (number[topNum - 1] == 0) {
									showError(1, str_old);
									return;
								}
								number[topNum - 2] = MathTool.div(
										number[topNum - 2],
										number[topNum - 1]);
								break;
							}
							case 'd': {
								// Uses Java's remainder, whose sign follows the left operand: -7
								// mod 3 gives -1.
								number[topNum - 2] %= number[topNum - 1];
								break;
							}
							case 'C': {
								number[topNum - 2] = MathTool.N(number[topNum - 2])
										/ MathTool.N(number[topNum - 1])
										/ MathTool.N(number[topNum - 2]
												- number[topNum - 1]);
								break;
							}
							case 'P': {
								number[topNum - 2] = MathTool.N(number[topNum - 2])
										/ MathTool.N(number[topNum - 2]
												- number[topNum - 1]);
								break;
							}

							}
							topNum--;
							topOp--;
						}
						weight[topOp] = weightTemp;
						operator[topOp] = ch;
						topOp++;
					}
				}
			}

			// After the scan, the remaining operators are applied from the top of the stack down,
			// leaving the result in number[0].
			while (topOp > 0) {

				switch (operator[topOp - 1]) {
				case 's': {
					switch (tool.typeDRG) {
					case FragmentScience.TYPEDEG:
						number[topNum - 1] = Math.sin(number[topNum - 1] / 180 * pi);
						break;
					case FragmentScience.TYPERAD:
						number[topNum - 1] = Math.sin(number[topNum - 1]);
						break;
					case FragmentScience.TYPEGRAD:
						number[topNum - 1] = Math.sin(number[topNum - 1] / 180 * pi * 0.9);
						break;
					}
					topNum++;

					break;
				}
				case 'c': {
					switch (tool.typeDRG) {
					case FragmentScience.TYPEDEG:
						number[topNum - 1] = Math.cos(number[topNum - 1] / 180 * pi);
						break;
					case FragmentScience.TYPERAD:
						number[topNum - 1] = Math.cos(number[topNum - 1]);
						break;
					case FragmentScience.TYPEGRAD:
						number[topNum - 1] = Math.cos(number[topNum - 1] / 180 * pi * 0.9);
						break;
					}
					topNum++;

					break;

				}
				case 't': {
					switch (tool.typeDRG) {
					case FragmentScience.TYPEDEG:
						if (Math.abs(number[topNum - 1]) / 90 % 2 == 1) {
							showError(2, str_old);
							return;
						}
						number[topNum - 1] = Math.tan(number[topNum - 1] / 180 * pi);
						break;
					case FragmentScience.TYPERAD:
						if (Math.abs(number[topNum - 1]) / (pi / 2) % 2 == 1) {
							showError(2, str_old);
							return;
						}
						number[topNum - 1] = Math.tan(number[topNum - 1]);
						break;
					case FragmentScience.TYPEGRAD:
						if (Math.abs(number[topNum - 1]) / 100 % 2 == 1) {
							showError(2, str_old);
							return;
						}
						number[topNum - 1] = Math.tan(number[topNum - 1] / 180 * pi * 0.9);
						break;
					}
					topNum++;

					break;
				}
				case 'g': {
					if (number[topNum - 1] <= 0) {
						showError(2, str_old);
						return;
					}
					number[topNum - 1] = Math.log10(number[topNum - 1]);
					topNum++;
					break;
				}
				case 'l': {
					if (number[topNum - 1] <= 0) {
						showError(2, str_old);
						return;
					}
					number[topNum - 1] = Math.log(number[topNum - 1]);
					topNum++;
					break;
				}
				case 'x': {
					number[topNum - 1] = Math.exp(number[topNum - 1]);
					topNum++;
					break;
				}
				case '!': {
					if (number[topNum - 1] > 170) {
						showError(3, str_old);
						return;
					} else if (number[topNum - 1] < 0) {
						showError(2, str_old);
						return;
					} else {
						number[topNum - 1] = MathTool.N(number[topNum - 1]);
						topNum++;
					}
					break;
				}
				case '√': {
				if (number[topNum - 1] == 0) {
				showError(2, str_old);
				return;
				}
				if (number[topNum - 2] < 0 && number[topNum - 1] % 2 == 0) {
				showError(2, str_old);
				return;					}else{

							number[topNum - 2] = Math.pow(number[topNum - 2],
							1 / number[topNum - 1]);
							}
							break;
				}

				case '^': {
					number[topNum - 2] = Math.pow(number[topNum - 2],
							number[topNum - 1]);
					break;
				}
				case 'i': {

					if (Math.abs(number[topNum - 1]) > 1) {
						showError(2, str_old);
						return;
					}
					switch (tool.typeDRG) {
					case FragmentScience.TYPEDEG:
						number[topNum - 1] = Math.asin(number[topNum - 1]) * 180
								/ pi;
						break;
					case FragmentScience.TYPERAD:
						number[topNum - 1] = Math.asin(number[topNum - 1]);
						break;
					case FragmentScience.TYPEGRAD:
						number[topNum - 1] = Math.asin(number[topNum - 1]) * 180
								/ pi / 9 * 10;
						break;
					}
					topNum++;
					break;
				}
				case 'o': {
					if (Math.abs(number[topNum - 1]) > 1) {
						showError(2, str_old);
						return;
					}
					switch (tool.typeDRG) {
					case FragmentScience.TYPEDEG:
						number[topNum - 1] = Math.acos(number[topNum - 1]) * 180
								/ pi;
						break;
					case FragmentScience.TYPERAD:
						number[topNum - 1] = Math.acos(number[topNum - 1]);
						break;
					case FragmentScience.TYPEGRAD:
						number[topNum - 1] = Math.acos(number[topNum - 1]) * 180
								/ pi / 360 * 400;
						break;
					}
					topNum++;

					break;
				}
				case 'a': {

					switch (tool.typeDRG) {
					case FragmentScience.TYPEDEG:
						number[topNum - 1] = Math.atan(number[topNum - 1]) * 180 / pi;
						break;
					case FragmentScience.TYPERAD:
						number[topNum - 1] = Math.atan(number[topNum - 1]);
						break;
					case FragmentScience.TYPEGRAD:
						number[topNum - 1] = Math.atan(number[topNum - 1]) * 180 / pi
								/ 360 * 400;
						break;
					}
					topNum++;
					break;
				}
				case 'p': {
					number[topNum - 1] = number[topNum - 1] / 100;
					topNum++;
					break;
				}
				case '/': {
					if (number[topNum - 1] == 0) {
						showError(1, str_old);
						return;
					}
					number[topNum - 1] = 1 / number[topNum - 1];
					topNum++;
					break;
				}
				// In this final pass "+", "-", "×" and "÷" use plain double arithmetic, while the
				// in-scan pops above call MathTool; a change to one path does not carry over to
				// the other.
				case '-': {
					number[topNum - 2] -= number[topNum - 1];

					break;
				}
				case '+': {
					number[topNum - 2] += number[topNum - 1];

					break;
				}
				case '×': {
					number[topNum - 2] *= number[topNum - 1];
					break;
				}
				case '÷': {
					if (number[topNum - 1] == 0) {
						showError(1, str_old);
						return;
					}
					number[topNum - 2] /= number[topNum - 1];
					break;
				}
				case 'd': {
					number[topNum - 2] %= number[topNum - 1];
					break;
				}
				case 'F': {

					number[topNum - 1] = Math.log((number[topNum - 1])
							+ Math.sqrt(Math.pow(number[topNum - 1], 2) - 1));
					topNum++;

					break;
				}
				case 'K': {

					number[topNum - 1] = Math.log((number[topNum - 1])
							+ Math.sqrt(1 + Math.pow(number[topNum - 1], 2)));
					topNum++;

					break;
				}
				case 'G': {

					number[topNum - 1] = 0.5 * Math.log((1 + number[topNum - 1])
							/ (1 - number[topNum - 1]));
					topNum++;

					break;
				}
				case 'S': {
					number[topNum - 1] = Math.sinh(number[topNum - 1]);
					topNum++;

					break;
				}
				case 'O': {
					number[topNum - 1] = Math.cosh(number[topNum - 1]);
					topNum++;

					break;
				}
				case 'T': {
					number[topNum - 1] = Math.tanh(number[topNum - 1]);
					topNum++;

					break;
				}
				case 'C': {
					number[topNum - 2] = MathTool.N(number[topNum - 2])
							/ MathTool.N(number[topNum - 1])
							/ MathTool.N(number[topNum - 2] - number[topNum - 1]);
					break;
				}
				case 'P': {
					number[topNum - 2] = MathTool.N(number[topNum - 2])
							/ MathTool.N(number[topNum - 2] - number[topNum - 1]);
					break;
				}

				}
				topNum--;
				topOp--;
			}

			// Results above 7.3E306 are reported as error code 3 instead of being shown.
			if (number[0] > 7.3E306) {
				showError(3, str_old);
				return;
			}

			result = String.valueOf(MathTool.FP(number[0]));
			int a = 0;

			// Shortens long exponent forms to 14 characters. For "1.2345678901234567E8" the
			// exponent "E8" is 2 characters, so the first 12 are kept: "1.2345678901E8". A
			// 3-character exponent such as "E12" or "E-5" keeps 11. Longer exponents are left as
			// they are.
			if (result.contains("E") && result.length() > 13) {
				a = result.lastIndexOf("E");
				if (result.length() - a == 2) {
					result = result.substring(0, 12)
							+ result.substring(a);
				} else if (result.length() - a == 3) {
					result = result.substring(0, 11)
							+ result.substring(a);
				}
			}
			// A trailing ".0" is dropped, so "12.0" is shown as "12".
			if (result.toCharArray()[result.length()-1] == '0'&&result.toCharArray()[result.length()-2]=='.'){
				result=result.substring(0,result.length()-2);
			}
			// The display and buffer hold the same result text, which later keys extend or replace
			// according to vbegin.
			input.setText(result);
			tool.sb.delete(0, tool.sb.length());
			tool.sb.append(result);

		}

		/**
		 * Shows "ERROR" and empties the buffer. The callers in process return immediately
		 * afterwards, so no further stack work is done.
		 */
		public void showError(int ID, String str) {
			input.setText("ERROR");
			tool.sb.delete(0, tool.sb.length());

		}

	}

	/**
	 * Validates a new key (tipcommand2) against the previous one (tipcommand1, or "#" for an empty
	 * history). It sets tipcode1 to a rejection reason and tipcode2 to a help topic, then hands
	 * both to TipShow. In one case it edits the buffer itself and returns early.
	 */
	private void TipChecker(String tipcommand1, String tipcommand2) {
		int tiptype1 = 0;
		int tiptype2 = 0;
		int tipcode1 = 0;
		int tipcode2 = 0;
		int bracket = 0;

		// With an empty history, "÷", "×", "+", ")", "√", "^", mod, nCr and nPr cannot start an
		// entry (code -1); "-", digits, brackets and functions can.
		if (tipcommand1.compareTo("#") == 0) {
			if (tipcommand2.compareTo("÷") == 0
					|| tipcommand2.compareTo("×") == 0
					|| tipcommand2.compareTo("+") == 0
					|| tipcommand2.compareTo(")") == 0
					|| tipcommand2.compareTo("√") == 0
					|| tipcommand2.compareTo("^") == 0
					|| tipcommand2.compareTo("mod") == 0
					|| tipcommand2.compareTo("nCr") == 0
					|| tipcommand2.compareTo("nPr") == 0) {
				tipcode1 = -1;
			}
		} else {
			// Classes for the previous key: 1 "(", 2 ")", 3 ".", 4 digit or π, 5 operator, 6 root
			// or power, 7 function. Each class test is a substring lookup, so any text contained
			// in a class string matches it. Here mod counts as class 5, while for the new key
			// below it counts as class 6.
			if (tipcommand1.compareTo("(") == 0)
				tiptype1 = 1;
			else if (tipcommand1.compareTo(")") == 0)
				tiptype1 = 2;
			else if (tipcommand1.compareTo(".") == 0)
				tiptype1 = 3;
			else if ("0123456789π".indexOf(tipcommand1) != -1)
				tiptype1 = 4;
			else if ("+-×÷modnCrnPr".indexOf(tipcommand1) != -1)
				tiptype1 = 5;
			else if ("√^".indexOf(tipcommand1) != -1)
				tiptype1 = 6;
			else if (("arcsinharccosharctanh"+"sinhsincoshtanhcostan"+"loglnn!%/"+"arcsinarccosarctan").indexOf(tipcommand1) != -1)
				tiptype1 = 7;

			// Class strings for the new key differ from those above: 'e' counts as a digit, and
			// mod, nCr and nPr join class 6.
			if (tipcommand2.compareTo("(") == 0)
				tiptype2 = 1;
			else if (tipcommand2.compareTo(")") == 0)
				tiptype2 = 2;
			else if (tipcommand2.compareTo(".") == 0)
				tiptype2 = 3;
			else if ("0123456789πe".indexOf(tipcommand2) != -1)
				tiptype2 = 4;
			else if ("+-×÷".indexOf(tipcommand2) != -1)
				tiptype2 = 5;
			else if ("√^modnCrnPr".indexOf(tipcommand2) != -1)
				tiptype2 = 6;
			else if (("arcsinharccosharctanh"+"sinhsincoshcostanhtan"+"logln"+"n!%/"+"arcsinarccosarctan").indexOf(tipcommand2) != -1)
				tiptype2 = 7;

			switch (tiptype1) {
			case 1:
				// After "(": ")", root, power, or any operator except "-" is rejected; "-" is
				// allowed so a bracket can open with a sign.
				if ((tiptype2 == 2)
						|| (tiptype2 == 5 && tipcommand2.compareTo("-") != 0)
						|| (tiptype2 == 6))
					tipcode1 = 1;
				break;
			case 2:
				// After ")": "(", ".", a digit or a function is rejected, so only an operator,
				// root, power or another ")" can follow.
				if ((tiptype2 == 1) || (tiptype2 == 3) || (tiptype2 == 4)
						|| (tiptype2 == 7))
					tipcode1 = 2;
				break;
			case 3:
				// After ".": "(" or a function gives code 3 and a second "." gives code 8.
				if ((tiptype2 == 1) || (tiptype2 == 7))
					tipcode1 = 3;
				if ((tiptype2 == 3))
					tipcode1 = 8;
				break;
			case 4:
				// After a digit, "(" or a function is rejected (code 4); implicit multiplication
				// is not accepted.
				if ((tiptype2 == 1) || (tiptype2 == 7))
					tipcode1 = 4;
				break;
			case 5:
				// After an operator, a ")", root or power is rejected with code 5. An operator
				// following an operator is replaced in the buffer instead of rejected, but only
				// when the buffer starts with a number.
				if ((tiptype2 == 2) || (tiptype2 == 5) || (tiptype2 == 6)) {

					if (tiptype2 == 5 && tool.isNum(tool.sb.toString().toCharArray()[0])) {
						// "-" after "+" or "-" swaps the sign: "5+" then "-" becomes "5-", with
						// the old key removed from the history. After "×", "÷" or mod the buffer
						// is left alone, so "5×" then "-" gives "5×-", a negative operand.
						if (tipcommand2.equals("-")) {

							 Log.i("TTT",tool.sb.toString()+" f");
							char operator[] = tool.sb.toString()
									.toCharArray();
							String temp = tool.sb.toString().substring(
									0, tool.sb.length()-1);
								
							switch (operator[tool.sb.length()-1]) {
							case '+':case'-': {
								tool.sb.delete(0, tool.sb.length());
								tool.sb.append(temp);
								tool.tip_i--;

								break;
							}
							case 'r': {
								// nCr and nPr take no negative operand: the key is dropped.
								tool.tip_lock = false;
								break;
							}
							}
						} else {
							// Removes the previous operator's full text, so mod drops three
							// characters and "+" drops one.
							String str = tool.sb.toString().substring(
									0, tool.sb.length() - tipcommand1.length());
							char end = str.toCharArray()[str.length() - 1];

							// After the last operator is dropped, a × or ÷ before it goes too, so
							// "5×-" then "+" becomes "5+". The dropped keys leave TipCommand too.
							if (end == '×' || end == '÷') {

								str = tool.sb.toString().substring(0,
										tool.sb.length() - tipcommand1.length() - 1);
								tool.tip_i--;
							}
							tool.sb.delete(0, tool.sb.length());
							tool.sb.append(str);
							tool.tip_i--;

						}
						// Returning here skips TipShow, so tip_lock stays as set above: the new
						// operator is recorded and printed, unless it is a "-" after nCr or nPr.
						return;

					} else
						tipcode1 = 5;
				}
				break;
			case 6:
				// After a root, power or function, a ")", operator, root, power or function is
				// rejected, leaving "(", "." or a number.
				if ((tiptype2 == 2) || (tiptype2 == 5) || (tiptype2 == 6)
						|| (tiptype2 == 7))
					tipcode1 = 6;
				break;
			case 7:
				if ((tiptype2 == 2) || (tiptype2 == 5) || (tiptype2 == 6)
						|| (tiptype2 == 7))
					tipcode1 = 7;
				break;
			}
		}

		// A second decimal point in the current number is refused. dot_count restarts at each
		// operator, function or bracket in the history, so "1.5" followed by "." counts 1 + 1 = 2
		// and is rejected with code 8.
		if (tipcode1 == 0 && tipcommand2.compareTo(".") == 0) {
			int dot_count = 0;
			for (int i = 0; i < tool.tip_i; i++) {
				if (tool.TipCommand[i].compareTo(".") == 0)
					dot_count++;
				if (tool.TipCommand[i].compareTo("sin") == 0
						|| tool.TipCommand[i].compareTo("sinh") == 0
						|| tool.TipCommand[i].compareTo("cosh") == 0
						|| tool.TipCommand[i].compareTo("tanh") == 0
						|| tool.TipCommand[i].compareTo("cos") == 0
						|| tool.TipCommand[i].compareTo("tan") == 0
						|| tool.TipCommand[i].compareTo("log") == 0
						|| tool.TipCommand[i].compareTo("ln") == 0
						|| tool.TipCommand[i].compareTo("n!") == 0
						|| tool.TipCommand[i].compareTo("√") == 0
						|| tool.TipCommand[i].compareTo("^") == 0
						|| tool.TipCommand[i].compareTo("÷") == 0
						|| tool.TipCommand[i].compareTo("×") == 0
						|| tool.TipCommand[i].compareTo("-") == 0
						|| tool.TipCommand[i].compareTo("+") == 0
						|| tool.TipCommand[i].compareTo("(") == 0
						|| tool.TipCommand[i].compareTo(")") == 0
						|| tool.TipCommand[i].compareTo("%") == 0
						|| tool.TipCommand[i].compareTo("/") == 0
						|| tool.TipCommand[i].compareTo("arcsin") == 0
						|| tool.TipCommand[i].compareTo("arccos") == 0
						|| tool.TipCommand[i].compareTo("arctan") == 0
						|| tool.TipCommand[i].compareTo("mod") == 0
						|| tool.TipCommand[i].compareTo("arcsinh") == 0
						|| tool.TipCommand[i].compareTo("arccosh") == 0
						|| tool.TipCommand[i].compareTo("arctanh") == 0)
					dot_count = 0;
			}

			if (++dot_count > 1) {
				tipcode1 = 8;
			}
		}

		// ")" is rejected (code 10) when the history has as many "(" as ")".
		if (tipcode1 == 0 && tipcommand2.compareTo(")") == 0) {
			int right_count = 0;
			for (int i = 0; i < tool.tip_i; i++) {
				if (tool.TipCommand[i].compareTo("(") == 0)
					right_count++;
				if (tool.TipCommand[i].compareTo(")") == 0)
					right_count--;
			}

			if (right_count == 0)

				tipcode1 = 10;
		}

		// Before "=": unclosed brackets give code 9 and pass their count to TipShow. With balanced
		// brackets, a trailing function, root or power gives code 6 and a trailing operator gives
		// code 5.
		if (tipcode1 == 0 && tipcommand2.compareTo("=") == 0) {
			int bracket_count = 0;
			for (int i = 0; i < tool.tip_i; i++) {
				if (tool.TipCommand[i].compareTo("(") == 0)
					bracket_count++;
				if (tool.TipCommand[i].compareTo(")") == 0)
					bracket_count--;
			}

			if (bracket_count <= 0) {
				if (bracket_count == 0) {
					if (("√^"+"sinsinh"+"coscosh"+"tantanh"+"logln"+"n!%/"+"arcsinarccosarctan"+"sinhcosh"+"tanh"+"arcsinharccosharctanh").indexOf(tipcommand1) != -1) 
						tipcode1 = 6;
					if ("+-×÷mod".indexOf(tipcommand1) != -1)
						tipcode1 = 5;
				}
			}

			else {
				tipcode1 = 9;
				bracket = bracket_count;
			}
		}

		// Each help key maps to its own tipcode2. TipShow adds text for codes 4 to 23; MC, AC and
		// DRG (1 to 3) add none.
		switch (tipcommand2.compareTo("MC")) {
		case 0:
			tipcode2 = 1;
			break;
		}

		switch (tipcommand2.compareTo("AC")) {
		case 0:
			tipcode2 = 2;
			break;
		}

		switch (tipcommand2.compareTo("DRG")) {
		case 0:
			tipcode2 = 3;
			break;
		}

		switch (tipcommand2.compareTo("DEL")) {
		case 0:
			tipcode2 = 4;
			break;
		}

		switch (tipcommand2.compareTo("sin")) {
		case 0:
			tipcode2 = 5;
			break;
		}

		switch (tipcommand2.compareTo("cos")) {
		case 0:
			tipcode2 = 6;
			break;
		}

		switch (tipcommand2.compareTo("tan")) {
		case 0:
			tipcode2 = 7;
			break;
		}

		switch (tipcommand2.compareTo("log")) {
		case 0:
			tipcode2 = 8;
			break;
		}

		switch (tipcommand2.compareTo("ln")) {
		case 0:
			tipcode2 = 9;
			break;
		}

		switch (tipcommand2.compareTo("!")) {
		case 0:
			tipcode2 = 10;
			break;
		}

		switch (tipcommand2.compareTo("√")) {
		case 0:
			tipcode2 = 11;
			break;
		}

		switch (tipcommand2.compareTo("^")) {
		case 0:
			tipcode2 = 12;
			break;
		}

		switch (tipcommand2.compareTo("%")) {
		case 0:
			tipcode2 = 13;
			break;
		}

		switch (tipcommand2.compareTo("/")) {
		case 0:
			tipcode2 = 14;
			break;
		}

		switch (tipcommand2.compareTo("arcsin")) {
		case 0:
			tipcode2 = 15;
			break;
		}

		switch (tipcommand2.compareTo("arccos")) {
		case 0:
			tipcode2 = 16;
			break;
		}

		switch (tipcommand2.compareTo("arctan")) {
		case 0:
			tipcode2 = 17;
			break;
		}
		switch (tipcommand2.compareTo("sinh")) {
		case 0:
			tipcode2 = 18;
			break;
		}
		switch (tipcommand2.compareTo("cosh")) {
		case 0:
			tipcode2 = 19;
			break;
		}
		switch (tipcommand2.compareTo("tanh")) {
		case 0:
			tipcode2 = 20;
			break;
		}
		switch (tipcommand2.compareTo("arcsinh")) {
		case 0:
			tipcode2 = 21;
			break;
		}
		switch (tipcommand2.compareTo("arccosh")) {
		case 0:
			tipcode2 = 22;
			break;
		}
		switch (tipcommand2.compareTo("arctanh")) {
		case 0:
			tipcode2 = 23;
			break;
		}
		TipShow(bracket, tipcode1, tipcode2, tipcommand1, tipcommand2);

	}

	/**
	 * The effect handle depends on is the tip_lock flag. ID1 chooses the rejection text and ID2
	 * appends a help string resource.
	 */
	private void TipShow(int bracket_number, int ID1, int ID2,
			String tipcommand1, String tipcommand2) {

		String tipmessage = "";
		// A nonzero ID1 clears tip_lock, so handle neither records nor prints the rejected key;
		// the flag is restored at the end of handle.
		if (ID1 != 0) {
			tool.tip_lock = false;
		}

		switch (ID1) {

		// Code -1 names the offending key; code 9 reports how many ")" are missing.
		case -1: {
			tipmessage = tipcommand2 + getResources().getString(R.string.cannot_be_the_first);
			break;
		}

		case 1: {
			tipmessage = "Should be input : number / ( / . / - / function after "
					+ tipcommand1 + "\n";
			break;
		}

		case 2: {
			tipmessage = "Should be input : ) / operator  after "
					+ tipcommand1 + "\n";
			break;
		}

		case 3: {
			tipmessage = "Should be input : ) / number / operator  after "
					+ tipcommand1 + "\n";
			break;
		}
		case 4: {
			tipmessage = "Should be input : ) / . / number / operator  after "
					+ tipcommand1 + "\n";
			break;
		}

		case 5: {
			tipmessage = "Should be input : ( / . / number / function  after "
					+ tipcommand1 + "\n";
			break;
		}
		case 6: {
			tipmessage = "Should be input : ( / . / number  after " + tipcommand1
					+ "\n";
			break;
		}
		case 7: {
			tipmessage = "Should be input : ( / . / number  after " + tipcommand1
					+ "\n";
			break;
		}
		case 8: {
			tipmessage = "The decimal point to repeat\n";
			break;
		}
		case 9: {
			tipmessage = "Can't calculate, lack of " + bracket_number + " ) ";
			break;
		}
		case 10: {
			tipmessage = "Don't need)";
			break;
		}
		}

		// The help text is appended after any rejection text, so one call can produce both.
		switch (ID2) {

		case 4: {
			tipmessage += getResources().getString(R.string.del_use);
			break;
		}
		case 5: {
			tipmessage += getResources().getString(R.string.sin_use);
			break;
		}
		case 6: {
			tipmessage += getResources().getString(R.string.cos_use);
			break;
		}
		case 7: {
			tipmessage += getResources().getString(R.string.tan_use);
			break;
		}
		case 8: {
			tipmessage +=getResources().getString(R.string.log_use);
			break;
		}
		case 9: {
			tipmessage += getResources().getString(R.string.ln_use);
			break;
		}
		case 10: {
			tipmessage += getResources().getString(R.string.factorial_use);
			break;
		}
		case 11: {
			tipmessage += getResources().getString(R.string.extract_use);
			break;
		}
		case 12: {
			tipmessage += getResources().getString(R.string.pow_use);
			break;
		}
		case 13: {
			tipmessage += getResources().getString(R.string.percent_use);
			break;
		}
		case 14: {
			tipmessage += getResources().getString(R.string.daoshu_use);
			break;
		}
		case 15: {
			tipmessage += getResources().getString(R.string.arcsin_use);
			break;
		}
		case 16: {
			tipmessage += getResources().getString(R.string.arccos_use);
			break;
		}
		case 17: {
			tipmessage += getResources().getString(R.string.arctan_use);
			break;
		}
		case 18: {
			tipmessage += getResources().getString(R.string.sinh_use);
			break;
		}
		case 19: {
			tipmessage += getResources().getString(R.string.cosh_use);
			break;
		}
		case 20: {
			tipmessage += getResources().getString(R.string.tanh_use);
			break;
		}
		case 21: {
			tipmessage += getResources().getString(R.string.arcsinh_use);
			break;
		}
		case 22: {
			tipmessage += getResources().getString(R.string.arccosh_use);
			break;
		}
		case 23: {
			tipmessage += getResources().getString(R.string.arctanh_use);
			break;
		}
		}

	}

	@Override
	public void onStop() {
		
		// Stops any vibration still running from the last key press when the fragment stops.
		if (vibrator != null) {
			vibrator.cancel();
		}
		
			super.onStop();
	}

	private void InitWidget(View view) {
		// Uses the activity rather than the fragment view, unlike every other lookup here.
		input = (EditText) getActivity().findViewById(R.id.editText);

		// Array positions match digit values, which AllWidgetListener relies on when looping over
		// all ten buttons.
		btn[0] = (Button) view.findViewById(R.id.button_zero);
		btn[1] = (Button) view.findViewById(R.id.button_one);
		btn[2] = (Button) view.findViewById(R.id.button_two);
		btn[3] = (Button) view.findViewById(R.id.button_three);
		btn[4] = (Button) view.findViewById(R.id.button_four);
		btn[5] = (Button) view.findViewById(R.id.button_five);
		btn[6] = (Button) view.findViewById(R.id.button_six);
		btn[7] = (Button) view.findViewById(R.id.button_seven);
		btn[8] = (Button) view.findViewById(R.id.button_eight);
		btn[9] = (Button) view.findViewById(R.id.button_nine);

		div = (Button) view.findViewById(R.id.button_divide);
		mul = (Button) view.findViewById(R.id.button_multiply);
		sub = (Button) view.findViewById(R.id.button_subtract);
		add = (Button) view.findViewById(R.id.button_add);
		equal = (Button) view.findViewById(R.id.button_result);
		DEL = (ImageButton) view.findViewById(R.id.button_del);

		mod = (Button) view.findViewById(R.id.button_mod);
		percent = (Button) view.findViewById(R.id.button_percent);

		left = (Button) view.findViewById(R.id.left);
		right = (Button) view.findViewById(R.id.right);

		dot = (Button) view.findViewById(R.id.button_dot);
		
		clearButton = (Button) view.findViewById(R.id.button_clear);

	}

	/**
	 * Rewritten expression passed to calc.process, with one-character function codes and every
	 * minus as "-1×".
	 */
	public String str_new;

	/**
	 * The expression as typed at the last "=", passed to showError.
	 */
	public String str_old;

	/**
	 * Writes an accepted key. When vbegin is set, the key replaces the buffer (after "0" or a
	 * result); otherwise it is appended.
	 */
	private void print(String ID) {
		if (tool.vbegin) {
			input.setText(ID);
			tool.sb.delete(0, tool.sb.length());
			tool.sb.append(ID);
		} else {
			tool.sb.append(ID);
			input.setText(tool.sb.toString());
			Log.i("TAG", tool.sb.toString());
			// Only the last 13 characters are displayed, but the buffer keeps the full text; a
			// 15-character buffer shows characters 2 through 14.
			if (tool.sb.length() > 13) {
				input.setText(tool.sb.substring(tool.sb.length() - 13,
						tool.sb.length()));
			}

		}
		// Any printed key ends the fresh state, so the next key is appended.
		tool.vbegin = false;

	}
}
