/*
 * Runs the scientific keypad of a calculator as an Android fragment. Every key goes to one click
 * listener, which applies the one-shot SHIFT and HYP modifiers and passes the resulting key name
 * to handle; memory, FSE and SHIFT+DRG are handled in the listener itself. handle checks each key
 * against the last logged key with TipChecker, writes accepted keys into the expression buffer
 * held by the shared Tools object, and on "=" rewrites function names to one-letter codes and runs
 * calc.process. process evaluates the string with a number stack and a priority-ordered operator
 * stack, puts the answer in the buffer and the display, and prepends it to a history kept in
 * SharedPreferences. handleFse and the popups then reformat the answer for FIX, SCI or ENG
 * display, replay history entries, or read and clear memory.
 */
package com.renlaza.mycalculater;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.StringTokenizer;

import tool.scientific.calculator.R;

/**
 * The expression itself is not a field of this class: it lives in tool.sb, with the key log in
 * tool.TipCommand and tool.tip_i, so print, handle, TipChecker and process all read and write the
 * same buffer and the same flags.
 */
@SuppressWarnings({"deprecation", "unused"})
public class FragmentScience extends Fragment {

    // The activity's display field. It usually mirrors tool.sb, but print shows only the last 13
    // characters of a longer expression, handleFse may show a rounded or split form, and showError
    // puts "ERROR" here while the buffer holds "0".
    private EditText input = null;
    private double num_result;
    // Digit keys indexed by their value, so btn[7] is the 7 key; btn[9] also serves as the anchor
    // view for every popup.
    private Button[] btn = new Button[10];

    private Vibrator vibrator;
    // Shared state object from Tools.getInstance: the expression buffer sb, the key log, vbegin,
    // tip_lock, equals_flag and the angle unit typeDRG all live here.
    private Tools tool;
    // The expression exactly as typed, saved by the "=" branch of handle before any rewriting;
    // process hands it to showError.
    public String str_old;
    // The rewritten form that process actually parses, with one-letter function codes and every
    // minus turned into "-1×".
    public String str_new;

    // These references exist only to attach actionPerformed; the listener tells keys apart by
    // their label text, not by which field they are.
    private Button div, mul, sub, add, left, right, dot, equal, sin, cos, tan, log, ln, sqrt, square, clearButton, percent,
            reciprocal, mod;
    // The delete key has no label text, so onClick reads its tag as the key name instead.
    private ImageButton DEL;
    private Button drg, shift, hyp, fse, ms, mr, mplus;
    // Status labels in the activity layout: txtvExp shows the power of ten in SCI and ENG modes,
    // and txtvRad shows either the RAD or the GRAD text.
    private TextView txtvEng, txtvHyp, txtvFix, txtvSci, txtv_shift, txtvRad, txtvDeg, txtvExp;

    public boolean drg_flag = true;
    // process uses this both for π tokens and for converting between degrees, radians and grads.
    public double pi = Math.PI;
    // Angle units kept in tool.typeDRG.
    public static final int TYPEDEG = 1;
    public static final int TYPERAD = 2;
    public static final int TYPEGRAD = 3;

    // Popup types passed to showPopupWindow.
    public final int TYPEFIX = 1;
    public final int TYPESCI = 2;
    public final int TYPEENG = 3;
    public final int TYPEANS = 4;
    public final int TYPEM = 5;

    // One-shot modifier: SHIFT flips it, and the next key clears it and is mapped to its shifted
    // meaning in onClick.
    public boolean isShift;
    // One-shot like isShift, but applied after the SHIFT mapping, so SHIFT, then HYP, then sin
    // gives arcsinh.
    private boolean isHyp;

    // Memory register kept as text, starting at "0". Plain M+ and SHIFT+M+ write it through nf; MS
    // copies result as it is; the TYPEM popup footer resets it to "0".
    private String memory = "0";
    // Preference file "result" with a single key "result" holding the history as one string,
    // newest answer first, each entry followed by a comma.
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    // Text of the last answer from process. An evaluation that ends in showError leaves it
    // unchanged; FSE, DRG conversion, memory keys and the format popups all read it.
    private String result;
    private ListView mListView;
    // Row holding the exponent label; visible only in SCI and ENG modes once handleFse has run.
    private LinearLayout llExp;
    // Digit count for FIX, SCI and ENG display, set to the row index picked in the format popup.
    // It is static, so every instance shares it; 9 is both the start value and the one setFSEText
    // shows without a number.
    public static int RETAINDECIMAL = 9;
    private NumberFormat nf;
    // The most recent popup; item clicks and the close icon dismiss through this reference.
    private PopupWindow popupWindow;
    private TextView txtvName;
    // Unit counter read modulo 3 (0 DEG, 1 RAD, 2 GRAD). Both chooseDRG and the SHIFT+DRG
    // conversion add one to it, so they advance the same cycle.
    private int count_drg;
    // Display mode counter read modulo 4: 0 plain, 1 FIX, 2 SCI, 3 ENG. Only the FSE key changes
    // it.
    public int count_fse;

    // 点击事件
    private View.OnClickListener actionPerformed = new View.OnClickListener() {

        // Every key arrives here. The key name comes from the label or tag, SHIFT and HYP rewrite
        // it, modifier, memory and FSE keys are handled locally, and every other name goes to
        // handle.
        @Override
        public void onClick(View v) {
            // Every press, including keys that are later refused, gives a 50 ms vibration and an
            // AdManager.showAd call.
            vibrator.vibrate(50);
            AdManager.showAd(getActivity());
            String ID = null;
            // Only a view whose runtime class is exactly android.widget.ImageButton is read by its
            // tag; any other view is cast to Button and read by its label, so the label text is
            // the key's name for everything below.
            if (("android.widget.ImageButton").equals(v.getClass().getName())) {
                ID = ((ImageButton) v).getTag().toString();
            } else
                ID = ((Button) v).getText().toString();

            // 转换
            if (ID.equals("1/x"))
                ID = "/";

            // HYP and SHIFT only flip their flag and indicator and return; the flag then waits for
            // the next key, and pressing the modifier again cancels it.
            if (ID.equals("hyp")) {
                isHyp = !isHyp;
                if (isHyp)
                    txtvHyp.setVisibility(TextView.VISIBLE);
                else
                    txtvHyp.setVisibility(TextView.INVISIBLE);
                return;

            } else if (ID.equals("SHIFT")) {
                isShift = !isShift;
                // Looked up here rather than in InitWidget. The shift branch below can use it
                // because isShift only becomes true after this line has run.
                txtv_shift = (TextView) getActivity().findViewById(R.id.txtv_shift);
                if (isShift)
                    txtv_shift.setVisibility(TextView.VISIBLE);
                else
                    txtv_shift.setVisibility(TextView.INVISIBLE);
                return;
            }
            // shift键
            if (isShift) {
                // The shift is used up by this key whatever it is; a key with no shifted meaning,
                // such as 7, falls through under its own name.
                isShift = !isShift;
                txtv_shift.setVisibility(TextView.INVISIBLE);
                // sin, cos and tan become their inverse names and 4, 5 and 6 become "!", "nCr" and
                // "nPr"; these names then pass through the HYP step and handle like ordinary keys.
                if (ID.equals("sin"))
                    ID = "arcsin";
                else if (ID.equals("cos"))
                    ID = "arccos";
                else if (ID.equals("tan"))
                    ID = "arctan";
                else if (ID.equals("4"))
                    ID = "!";
                else if (ID.equals("5"))
                    ID = "nCr";
                else if (ID.equals("6"))
                    ID = "nPr";
                else if (ID.equals("1")) {
                    // The empty check keeps charAt from reading index −1; on an empty buffer π is
                    // typed without the implicit multiplication check.
                    if (tool.sb.toString().length() == 0) {
                        handle("π");
                    } else {
                        char last = tool.sb.toString().charAt(tool.sb.toString().length() - 1);
                        // A π right after a digit gets an implicit "×", so "2" then π gives "2×π".
                        if (last >= '0' && last <= '9') {
                            handle("×");
                        }
                        handle("π");
                    }
                    return;
                } else if (ID.equals("2"))
                    ID = "e";
                else if (ID.equals("ln")) {
                    // SHIFT+ln types "exp" and an opening bracket as two separate keys, so each
                    // passes TipChecker on its own; the user then types the exponent and the
                    // closing bracket.
                    ID = "exp";
                    handle(ID);
                    handle("(");
                    return;
                } else if (ID.equals("log")) {
                    // SHIFT+log types 1, 0 and ^ as three keys, leaving "10^" for the user to
                    // finish with an exponent.
                    ID = "1";
                    handle(ID);
                    ID = "0";
                    handle(ID);
                    ID = "^";
                    handle(ID);
                    return;
                } else if (ID.equals("=")) {
                    // SHIFT+= opens the history list instead of evaluating.
                    showPopupWindow(getActivity().getResources().getString(R.string.history), TYPEANS);
                    return;
                } else if (ID.equals("FSE")) {
                    // SHIFT+FSE opens the digit-count popup for the current mode, with SCI and ENG
                    // sharing one title. In plain mode (count_fse % 4 == 0) no case matches and
                    // nothing opens.
                    switch (count_fse % 4) {
                    case 1:
                        showPopupWindow(getResources().getString(R.string.decimal_digits), TYPEFIX);
                        break;
                    case 2:
                        showPopupWindow(getResources().getString(R.string.effective_digits), TYPESCI);
                        break;
                    case 3:
                        showPopupWindow(getResources().getString(R.string.effective_digits), TYPEENG);
                        break;

                    }
                    return;
                } else if (ID.equals("DRG")) {
                    // SHIFT+DRG evaluates first, then moves count_drg on and converts the shown
                    // answer from the previous unit to the new one, without going through
                    // chooseDRG. typeDRG is set only inside each conversion, so when no numeric
                    // answer is on show only the counter and the indicator move.
                    count_drg++;
                    handle("=");
                    switch (count_drg % 3) {
                    case 0:// DEG 1
                        // Shared guard of the three cases: result is numeric and equals_flag is
                        // false, which holds only while a finished answer is on show.
                        if (result != null && MathTool.isNum(result) && !tool.equals_flag) {
                            // GRAD to DEG: ×180/200, so 100 grads become 90 degrees.
                            result = nf.format(MathTool.FP(Double.valueOf(result) * 180 / 200));
                            double d = Double.valueOf(result);
                            int z = (int) d;
                            // Snaps a value lying within about 1E-7 of a whole number: with d =
                            // 89.9999999 the fraction 0.9999999 exceeds 1 − 1E-6, so result goes
                            // through MathTool.strRound(result, 1); a value such as 2.5 is left as
                            // formatted.
                            if (d - z < 1E-7 || d - z > (1 - 1E-6)) {
                                result = MathTool.strRound(result, 1);
                            }
                            input.setText(result);
                            tool.sb.delete(0, tool.sb.length());
                            tool.sb.append(result);
                            tool.typeDRG = TYPEDEG;
                        }
                        break;
                    case 1:// RAD
                        if (result != null && MathTool.isNum(result) && !tool.equals_flag) {
                            // DEG to RAD: ×π/180, so 180 becomes π, which nf cuts to nine fraction
                            // digits, 3.141592654.
                            result = nf.format(MathTool.FP(Double.valueOf(result) * Math.PI / 180));
                            double d = Double.valueOf(result);
                            int z = (int) d;
                            if (d - z < 1E-7 || d - z > (1 - 1E-6)) {
                                result = MathTool.strRound(result, 1);
                            }
                            input.setText(result);
                            tool.sb.delete(0, tool.sb.length());
                            tool.sb.append(result);
                            tool.typeDRG = TYPERAD;
                        }
                        break;
                    case 2:// GRAD
                        if (result != null && MathTool.isNum(result) && !tool.equals_flag) {
                            // RAD to GRAD: ×200/π. Carrying on from 3.141592654 gives
                            // 200.000000026, whose fraction is below 1E-7, so the snap above
                            // applies.
                            result = nf.format(MathTool.FP(Double.valueOf(result) * 200 / Math.PI));
                            double d = Double.valueOf(result);
                            int z = (int) d;
                            if (d - z < 1E-7 || d - z > (1 - 1E-6)) {
                                result = MathTool.strRound(result, 1);
                            }
                            input.setText(result);
                            tool.sb.delete(0, tool.sb.length());
                            tool.sb.append(result);
                            tool.typeDRG = TYPEGRAD;
                        }
                    // This case has no break and continues into default, which only breaks.
                    default:
                        break;
                    }
                    // Brings the DEG/RAD indicator in line with the new count_drg.
                    selectDRGstate(count_drg);
                    return;
                } else if (ID.equals("M+")) {// 记忆功能M-
                    // SHIFT+M+ evaluates and then subtracts result from memory, the reverse of
                    // plain M+ below; e.g. memory "5" and result "2" leave "3".
                    handle("=");
                    // Both sides are parsed with Double.valueOf, so memory and result must hold
                    // plain numeric text at this point.
                    Double mDMemory = Double.valueOf(memory);
                    Double mDResult = Double.valueOf(result);
                    mDMemory -= mDResult;
                    memory = nf.format(MathTool.FP(mDMemory));
                    return;
                } else if (ID.equals("MR") || ID.equals("MS")) {
                    // SHIFT+MR and SHIFT+MS both open the memory popup rather than recalling or
                    // storing.
                    showPopupWindow(getActivity().getResources().getString(R.string.savememory), TYPEM);
                    return;
                }
            }

            // Runs after the SHIFT step, so an inverse name from there becomes its hyperbolic
            // inverse; the second chain matches only the plain names, so no name is converted
            // twice.
            if (isHyp) {
                isHyp = !isHyp;
                txtvHyp.setVisibility(TextView.INVISIBLE);

                if (ID.equals("arcsin"))
                    ID = "arcsinh";
                else if (ID.equals("arccos"))
                    ID = "arccosh";
                else if (ID.equals("arctan"))
                    ID = "arctanh";

                if (ID.equals("sin"))
                    ID = "sinh";
                else if (ID.equals("cos"))
                    ID = "cosh";
                else if (ID.equals("tan"))
                    ID = "tanh";
            }

            // FSE键
            if (ID.equals("FSE")) {
                // Advances the display mode and reformats the answer on show at once; the mode
                // lasts until the next FSE press.
                count_fse++;
                handleFse();
            } else if (ID.equals("M+")) {// 记忆功能M+
                // Evaluates the pending expression and adds result to memory through nf: memory
                // "2" and result "3.5" give "5.5".
                handle("=");
                Double mDMemory = Double.valueOf(memory);
                Double mDResult = Double.valueOf(result);
                mDMemory += mDResult;
                memory = nf.format(MathTool.FP(mDMemory));
            } else if (ID.equals("MR")) {
                // Loads memory into both the display and tool.sb and evaluates it, so it becomes
                // result and is also added to the history.
                input.setText(memory);
                tool.sb.delete(0, tool.sb.length());
                tool.sb.append(memory);
                handle("=");
            } else if (ID.equals("MS")) {
                // Evaluates first so that result holds the current answer; memory then takes that
                // text as is, without nf.
                handle("=");
                memory = result;
            } else if (tool.sb.toString().toCharArray().length == 14 && ID.equals("(")) {
                ;
            } else {
                handle(ID);
            }
        }
    };

    // 计算相关方法
    public class calc {

        /**
         * Capacity of each of the three stacks in process; an expression needing more than 500
         * numbers or pending operators would index past the arrays.
         */
        final int MAXLEN = 500;

        /**
         * Evaluates the rewritten expression in one left-to-right pass. Numbers go on num, with nu
         * as its size; operators go on fuhao, with their priority in pin and op as the size. Each
         * open bracket adds 4 to the base priority, so anything inside outranks anything outside.
         * An incoming operator is pushed when it outranks the top; otherwise operators of equal or
         * higher priority are applied first. On success the answer replaces the buffer; a domain
         * error calls showError and returns early.
         */
        public void process(String str) {
            int op = 0;
            int nu = 0;
            int[] pin = new int[MAXLEN];
            int weight = 0;
            double[] num = new double[MAXLEN];
            char[] fuhao = new char[MAXLEN];
            // Sign for the next number: −1 after a minus that is only a sign, back to 1 once a
            // number has taken it.
            int flag = 1;
            // Every operator and function letter is a delimiter, so nextToken yields only the
            // numeric runs of digits, '.', 'E', 'π' and 'e', in the order the character loop meets
            // them; each run must therefore take exactly one token.
            StringTokenizer st = new StringTokenizer(str, "+-×÷()sctgl!√^p/ioaxdCPSOTKFG");
            for (int i = 0; i < str.length(); i++) {
                char ch = str.charAt(i);
                Log.i("TTT", "-----ch" + ch);

                // A minus at the very start, or directly after "(", only sets flag; the operator
                // test below accepts "-" only while flag is 1, so a sign minus is never pushed.
                if (i == 0) {
                    if (ch == '-') {
                        flag = -1;
                    }
                } else if (str.charAt(i - 1) == '(' && ch == '-') {
                    flag = -1;
                }

                // 字符串是数字或者小数点
                if ((ch <= '9' && ch >= '0') || ch == '.' || ch == 'E' || ch == 'π' || ch == 'e') {
                    // Takes the whole numeric run as one token; the loop below only moves i past
                    // the same run.
                    String num_s = st.nextToken();
                    Log.i("TTT", "-----num" + num_s);

                    // The loop stops one read past the first non-numeric character, so i is
                    // stepped back by 2, or by 1 at the end of the string, and the for loop's i++
                    // lands on that character. For "12+3" the loop leaves i = 3, i -= 2 gives 1,
                    // and the next pass reads '+' at index 2.
                    char ch_gai = ch;
                    while (i < str.length() && ((ch_gai <= '9' && ch_gai >= '0') || ch_gai == '.' || ch_gai == 'E'
                            || ch_gai == 'π' || ch_gai == 'e')) {
                        ch_gai = str.charAt(i++);
                        Log.i("TTT", "-----ch_gai" + ch_gai);

                    }
                    if (i >= str.length())
                        i--;
                    else
                        i -= 2;
                    // A lone "." counts as 0 and leaves flag as it is. "π" and "e" as whole tokens
                    // take the sign; any other token goes through Double.parseDouble, so "1E5"
                    // gives 100000 and "2.5" with flag −1 gives −2.5.
                    if (num_s.compareTo(".") == 0)
                        num[nu++] = 0;
                    else if (num_s.compareTo("π") == 0) {
                        num[nu++] = pi * flag;
                        flag = 1;
                    } else if (num_s.compareTo("e") == 0) {
                        num[nu++] = Math.E * flag;
                        flag = 1;
                    } else {
                        try {
                            num[nu++] = Double.parseDouble(num_s) * flag;
                            flag = 1;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 字符串是括号
                if (ch == '(') {
                    // Brackets push nothing onto either stack; they only raise or lower the base
                    // priority for the operators between them.
                    weight += 4;
                }
                if (ch == ')') {
                    weight -= 4;
                }

                // 其它字符
                if ((ch == '-' && flag == 1) || ch == '+' || ch == '×' || ch == '÷' || ch == 's' || ch == 'c'
                        || ch == 't' || ch == 'g' || ch == 'l' || ch == '!' || ch == '√' || ch == '^' || ch == 'p'
                        || ch == '/' || ch == 'i' || ch == 'o' || ch == 'a' || ch == 'x' || ch == 'd' || ch == 'C'
                        || ch == 'P' || ch == 'S' || ch == 'O' || ch == 'T' || ch == 'K' || ch == 'F' || ch == 'G') {
                    // Priority above the bracket weight: +1 for +, − and mod (d); +2 for ×, ÷, nCr
                    // (C) and nPr (P); +3 for the one-operand functions, % (p), 1/x (/) and !; +4
                    // for √ and ^. So "2+3×4" pushes + at 1 and × at 2 and both wait for the end,
                    // while in "2×3+4" the × is applied when + arrives.
                    int wei = weight;
                    switch (ch) {
                    case '+':
                    case '-':
                    case 'd':
                        wei += 1;
                        break;
                    case '×':
                    case '÷':
                    case 'C':
                    case 'P':
                        wei += 2;
                        break;
                    case 'p':
                    case '/':
                    case '!':
                    case 'i':
                    case 'o':
                    case 'a':
                    case 'S':
                    case 'O':
                    case 'T':
                    case 'F':
                    case 'G':
                    case 't':
                    case 'K':
                    case 's':
                    case 'c':
                    case 'g':
                    case 'l':
                    case 'x':
                        wei += 3;
                        break;
                    default:
                        wei += 4;
                        break;
                    }
                    // Pushes only when the new operator strictly outranks the top. Equal priority
                    // reduces first, so "8÷2÷2" is (8÷2)÷2 = 2 and "2^3^2" is (2^3)^2 = 64.
                    if (op == 0 || pin[op - 1] < wei) {
                        // 入栈
                        pin[op] = wei;
                        fuhao[op] = ch;
                        op++;

                    } else {
                        // Two-operand cases combine num[nu-2] and num[nu-1] into num[nu-2].
                        // One-operand cases rewrite num[nu-1] and add one to nu, so the shared
                        // nu-- after the switch leaves the count unchanged. op-- drops the
                        // operator just applied.
                        while (op > 0 && pin[op - 1] >= wei) {// 合并
                            switch (fuhao[op - 1]) {
                            case '+':
                                // In this loop +, −, × and ÷ go through MathTool; the final loop
                                // after the scan uses plain double arithmetic for them.
                                num[nu - 2] = MathTool.add(num[nu - 2], num[nu - 1]);
                                break;
                            case '-':
                                num[nu - 2] = MathTool.sub(num[nu - 2], num[nu - 1]);
                                break;
                            case '×':
                                num[nu - 2] = MathTool.mul(num[nu - 2], num[nu - 1]);
                                break;
                            case '÷':
                                // Division by zero ends the evaluation with error code 1 before
                                // any stack entry changes.
                                if (num[nu - 1] == 0) {
                                    showError(1, str_old);
                                    return;
                                }
                                num[nu - 2] = MathTool.div(num[nu - 2], num[nu - 1]);
                                break;
                            case '√':
                                // √ takes two operands: the left number raised to one over the
                                // right, so "8√3" gives 2. A zero index, or an even index of a
                                // negative number, gives error code 2.
                                if (num[nu - 1] == 0 || (num[nu - 2] < 0 && num[nu - 1] % 2 == 0)) {
                                    showError(2, str_old);
                                    return;
                                }
                                num[nu - 2] = Math.pow(num[nu - 2], 1.0 / num[nu - 1]);
                                break;
                            case '^':
                                num[nu - 2] = Math.pow(num[nu - 2], num[nu - 1]);
                                break;
                            case 'd':
                                // Java's % on doubles keeps the sign of the left operand, so the
                                // rewritten "-1×7d3" yields −7 mod 3 = −1.
                                num[nu - 2] = num[nu - 2] % num[nu - 1];
                                break;
                            case 'p':
                                // % divides the number before it by 100: in "50%+1" the p is
                                // pushed after 50, the + applies it to give 0.5, and the result is
                                // 1.5.
                                num[nu - 1] = num[nu - 1] / 100;
                                nu++;
                                break;
                            case '/':// 1/x
                                if (num[nu - 1] == 0) {
                                    showError(1, str_old);
                                    return;
                                }
                                // 1/x is typed before its number, so "/4" pushes / first and gives
                                // 0.25 once 4 is on the stack; zero gives error code 1.
                                num[nu - 1] = 1 / num[nu - 1];
                                nu++;
                                break;
                            case 'i':
                                // Inputs outside [−1, 1] give error code 2. The angle comes out in
                                // the current unit: radians ×180/π for DEG, and that ×400/360 for
                                // GRAD, so arcsin 1 gives 90, π/2 or 100.
                                if (Math.abs(num[nu - 1]) > 1) {
                                    showError(2, str_old);
                                    return;
                                }
                                switch (tool.typeDRG) {
                                case TYPEDEG:
                                    num[nu - 1] = Math.asin(num[nu - 1]) * 180 / pi;
                                    break;
                                case TYPERAD:
                                    num[nu - 1] = Math.asin(num[nu - 1]);
                                    break;
                                case TYPEGRAD:
                                    num[nu - 1] = (Math.asin(num[nu - 1]) * 180 / pi) / 360 * 400;
                                    break;
                                }
                                nu++;
                                break;
                            case 'o':
                                if (Math.abs(num[nu - 1]) > 1) {
                                    showError(2, str_old);
                                    return;
                                }
                                switch (tool.typeDRG) {
                                case TYPEDEG:
                                    num[nu - 1] = Math.acos(num[nu - 1]) * 180 / pi;
                                    break;
                                case TYPERAD:
                                    num[nu - 1] = Math.acos(num[nu - 1]);
                                    break;
                                case TYPEGRAD:
                                    num[nu - 1] = Math.acos(num[nu - 1]) * 180 / pi / 360 * 400;
                                    break;
                                }
                                nu++;
                                break;
                            case 'a':
                                // arctan has no domain check, since every real input is valid.
                                switch (tool.typeDRG) {
                                case TYPEDEG:
                                    num[nu - 1] = Math.atan(num[nu - 1]) * 180 / pi;
                                    break;
                                case TYPERAD:
                                    num[nu - 1] = Math.atan(num[nu - 1]);
                                    break;
                                case TYPEGRAD:
                                    num[nu - 1] = Math.atan(num[nu - 1]) * 180 / pi / 360 * 400;
                                    break;
                                }
                                nu++;
                                break;
                            case 'S':// sinh
                                num[nu - 1] = Math.sinh(num[nu - 1]);
                                nu++;
                                break;
                            case 'O':// cosh
                                num[nu - 1] = Math.cosh(num[nu - 1]);
                                nu++;
                                break;
                            case 'T':// tanh
                                num[nu - 1] = Math.tanh(num[nu - 1]);
                                nu++;
                                break;
                            case 'K':// arcsinh
                                // arcsinh is ln(x + √(x²+1)); arccosh and arctanh below use ln(x +
                                // √(x²−1)) and ½·ln((1+x)/(1−x)), with no domain checks on either.
                                num[nu - 1] = Math.log(num[nu - 1] + Math.sqrt(1 + Math.pow(num[nu - 1], 2)));
                                nu++;
                                break;
                            case 'F':// arccosh
                                num[nu - 1] = Math.log(num[nu - 1] + Math.sqrt(Math.pow(num[nu - 1], 2) - 1));
                                nu++;
                                break;
                            case 'G':// arctanh
                                num[nu - 1] = 0.5 * Math.log((1 + num[nu - 1]) / (1 - num[nu - 1]));
                                nu++;
                                break;
                            case 't':
                                switch (tool.typeDRG) {
                                case TYPEDEG:
                                    // An odd multiple of 90° (π/2 rad, 100 grad) gives error code
                                    // 2: 270/90 = 3 and 3 % 2 == 1. In RAD this holds only when
                                    // x/(π/2) is exactly an odd whole number in double arithmetic.
                                    if ((Math.abs(num[nu - 1]) / 90) % 2 == 1) {
                                        showError(2, str_old);
                                        return;
                                    }
                                    num[nu - 1] = Math.tan(num[nu - 1] / 180 * pi);
                                    break;
                                case TYPERAD:
                                    if ((Math.abs(num[nu - 1]) / (pi / 2)) % 2 == 1) {
                                        showError(2, str_old);
                                        return;
                                    }
                                    num[nu - 1] = Math.tan(num[nu - 1]);
                                    break;
                                case TYPEGRAD:
                                    if ((Math.abs(num[nu - 1]) / 100) % 2 == 1) {
                                        showError(2, str_old);
                                        return;
                                    }
                                    // Grads are converted as x × 0.9 degrees and then to radians,
                                    // so 100 grads are treated as 90°.
                                    num[nu - 1] = Math.tan(num[nu - 1] / 180 * pi * 0.9);
                                    break;
                                }
                                nu++;
                                break;
                            case 'c':
                                switch (tool.typeDRG) {
                                case TYPEDEG:
                                    num[nu - 1] = Math.cos(num[nu - 1] / 180 * pi);
                                    break;
                                case TYPERAD:
                                    num[nu - 1] = Math.cos(num[nu - 1]);
                                    break;
                                case TYPEGRAD:
                                    num[nu - 1] = Math.cos(num[nu - 1] / 180 * pi * 0.9);
                                    break;
                                }
                                nu++;
                                break;
                            // Functions are pushed before their argument and applied when an equal
                            // or lower operator arrives, or at the end: in DEG, "s30+1" applies
                            // sin to 30 when + comes, giving about 0.5, and then adds 1.
                            case 's':
                                switch (tool.typeDRG) {
                                case TYPEDEG:
                                    num[nu - 1] = Math.sin(num[nu - 1] / 180 * pi);
                                    break;
                                case TYPERAD:
                                    num[nu - 1] = Math.sin(num[nu - 1]);
                                    break;
                                case TYPEGRAD:
                                    // sin of 100 grads is computed as sin(90°) = 1.
                                    num[nu - 1] = Math.sin(num[nu - 1] / 180 * pi * 0.9);
                                    break;
                                }
                                nu++;
                                break;
                            case 'g':
                                // log and ln reject zero and negative inputs with error code 2.
                                if (num[nu - 1] <= 0) {
                                    showError(2, str_old);
                                    return;
                                }
                                num[nu - 1] = Math.log10(num[nu - 1]);
                                nu++;
                                break;
                            case 'l':// ln
                                if (num[nu - 1] <= 0) {
                                    showError(2, str_old);
                                    return;
                                }
                                num[nu - 1] = Math.log(num[nu - 1]);
                                nu++;
                                break;
                            case '!':
                                // Inputs above 170 give error code 3 and negative ones error code
                                // 2; anything else is replaced by MathTool.N of itself.
                                if (num[nu - 1] > 170) {
                                    showError(3, str_old);
                                    return;
                                } else if (num[nu - 1] < 0) {
                                    showError(2, str_old);
                                    return;
                                }
                                num[nu - 1] = MathTool.N(num[nu - 1]);
                                nu++;
                                break;
                            case 'x':// exp x
                                num[nu - 1] = Math.exp(num[nu - 1]);
                                nu++;
                                break;
                            case 'C':// C
                                // nCr combines MathTool.N of n, r and n − r as N(n)/N(r)/N(n−r);
                                // nPr below uses N(n)/N(n−r). Both take priority 2, like ×.
                                num[nu - 2] = MathTool.N(num[nu - 2]) / MathTool.N(num[nu - 1])
                                        / MathTool.N(num[nu - 2] - num[nu - 1]);
                                break;
                            case 'P':// P
                                num[nu - 2] = MathTool.N(num[nu - 2]) / MathTool.N((num[nu - 2] - num[nu - 1]));
                                break;
                            }
                            nu--;
                            op--;
                        }
                        // After reducing, the new operator is pushed so it waits for its right
                        // operand.
                        pin[op] = wei;
                        fuhao[op] = ch;
                        op++;
                    }
                }

            }
            // After the scan the remaining operators are applied from the top of the stack down,
            // which the priority rule has left in evaluation order. The cases repeat those above,
            // except that +, −, × and ÷ use plain double arithmetic.
            while (op > 0) {// 合并
                switch (fuhao[op - 1]) {
                case '+':
                    num[nu - 2] = num[nu - 2] + num[nu - 1];
                    break;
                case '-':
                    num[nu - 2] = num[nu - 2] - num[nu - 1];
                    break;
                case '×':
                    num[nu - 2] = num[nu - 2] * num[nu - 1];
                    break;
                case '÷':
                    if (num[nu - 1] == 0) {
                        showError(1, str_old);
                        return;
                    }
                    num[nu - 2] = num[nu - 2] / num[nu - 1];
                    break;
                case '√':
                    if (num[nu - 1] == 0 || (num[nu - 2] < 0 && num[nu - 1] % 2 == 0)) {
                        showError(2, str_old);
                        return;
                    }
                    num[nu - 2] = Math.pow(num[nu - 2], 1.0 / num[nu - 1]);
                    break;
                case '^':
                    num[nu - 2] = Math.pow(num[nu - 2], num[nu - 1]);
                    break;
                case 'd':
                    num[nu - 2] = num[nu - 2] % num[nu - 1];
                    break;
                case 'p':
                    num[nu - 1] = num[nu - 1] / 100;
                    nu++;
                    break;
                case '/':// 1/x
                    if (num[nu - 1] == 0) {
                        showError(1, str_old);
                        return;
                    }
                    num[nu - 1] = 1 / num[nu - 1];
                    nu++;
                    break;
                case 'i':
                    if (Math.abs(num[nu - 1]) > 1) {
                        showError(2, str_old);
                        return;
                    }
                    switch (tool.typeDRG) {
                    case TYPEDEG:
                        num[nu - 1] = Math.asin(num[nu - 1]) * 180 / pi;
                        break;
                    case TYPERAD:
                        num[nu - 1] = Math.asin(num[nu - 1]);
                        break;
                    case TYPEGRAD:
                        // ×180/π/9×10 is the same degrees-to-grads step as ×180/π/360×400, so 90°
                        // becomes 100.
                        num[nu - 1] = Math.asin(num[nu - 1]) * 180 / pi / 9 * 10;
                        break;
                    }
                    nu++;
                    break;
                case 'o':
                    if (Math.abs(num[nu - 1]) > 1) {
                        showError(2, str_old);
                        return;
                    }
                    switch (tool.typeDRG) {
                    case TYPEDEG:
                        num[nu - 1] = Math.acos(num[nu - 1]) * 180 / pi;
                        break;
                    case TYPERAD:
                        num[nu - 1] = Math.acos(num[nu - 1]);
                        break;
                    case TYPEGRAD:
                        num[nu - 1] = Math.acos(num[nu - 1]) * 180 / pi / 360 * 400;
                        break;
                    }
                    nu++;
                    break;
                case 'a':
                    switch (tool.typeDRG) {
                    case TYPEDEG:
                        num[nu - 1] = Math.atan(num[nu - 1]) * 180 / pi;
                        break;
                    case TYPERAD:
                        num[nu - 1] = Math.atan(num[nu - 1]);
                        break;
                    case TYPEGRAD:
                        num[nu - 1] = Math.atan(num[nu - 1]) * 180 / pi / 360 * 400;
                        break;
                    }
                    nu++;
                    break;
                case 'S':// sinh
                    num[nu - 1] = Math.sinh(num[nu - 1]);
                    nu++;
                    break;
                case 'O':// cosh
                    num[nu - 1] = Math.cosh(num[nu - 1]);
                    nu++;
                    break;
                case 'T':// tanh
                    num[nu - 1] = Math.tanh(num[nu - 1]);
                    nu++;
                    break;
                case 'K':// arcsinh
                    num[nu - 1] = Math.log(num[nu - 1] + Math.sqrt(1 + Math.pow(num[nu - 1], 2)));
                    nu++;
                    break;
                case 'F':// arccosh
                    num[nu - 1] = Math.log(num[nu - 1] + Math.sqrt(Math.pow(num[nu - 1], 2) - 1));
                    nu++;
                    break;
                case 'G':// arctanh
                    num[nu - 1] = 0.5 * Math.log((1 + num[nu - 1]) / (1 - num[nu - 1]));
                    nu++;
                    break;
                case 't':
                    switch (tool.typeDRG) {
                    case TYPEDEG:
                        if ((Math.abs(num[nu - 1]) / 90) % 2 == 1) {
                            showError(2, str_old);
                            return;
                        }
                        num[nu - 1] = Math.tan(num[nu - 1] / 180 * pi);
                        break;
                    case TYPERAD:
                        if ((Math.abs(num[nu - 1]) / (pi / 2)) % 2 == 1) {
                            showError(2, str_old);
                            return;
                        }
                        num[nu - 1] = Math.tan(num[nu - 1]);
                        break;
                    case TYPEGRAD:
                        if ((Math.abs(num[nu - 1]) / 100) % 2 == 1) {
                            showError(2, str_old);
                            return;
                        }
                        num[nu - 1] = Math.tan(num[nu - 1] / 180 * pi * 0.9);
                        break;
                    }
                    nu++;
                    break;
                case 'c':
                    switch (tool.typeDRG) {
                    case TYPEDEG:
                        num[nu - 1] = Math.cos(num[nu - 1] / 180 * pi);
                        break;
                    case TYPERAD:
                        num[nu - 1] = Math.cos(num[nu - 1]);
                        break;
                    case TYPEGRAD:
                        num[nu - 1] = Math.cos(num[nu - 1] / 180 * pi * 0.9);
                        break;
                    }
                    nu++;
                    break;
                case 's':
                    switch (tool.typeDRG) {
                    case TYPEDEG:
                        num[nu - 1] = Math.sin(num[nu - 1] / 180 * pi);
                        break;
                    case TYPERAD:
                        num[nu - 1] = Math.sin(num[nu - 1]);
                        break;
                    case TYPEGRAD:
                        num[nu - 1] = Math.sin(num[nu - 1] / 180 * pi * 0.9);
                        break;
                    }
                    nu++;
                    break;
                case 'g':
                    if (num[nu - 1] <= 0) {
                        showError(2, str_old);
                        return;
                    }
                    num[nu - 1] = Math.log10(num[nu - 1]);
                    nu++;
                    break;
                case 'l':// ln
                    if (num[nu - 1] <= 0) {
                        showError(2, str_old);
                        return;
                    }
                    num[nu - 1] = Math.log(num[nu - 1]);
                    nu++;
                    break;
                case '!':
                    if (num[nu - 1] > 170) {
                        showError(3, str_old);
                        return;
                    } else if (num[nu - 1] < 0) {
                        showError(2, str_old);
                        return;
                    }
                    num[nu - 1] = MathTool.N(num[nu - 1]);
                    nu++;
                    break;
                case 'x':// exp x
                    num[nu - 1] = Math.exp(num[nu - 1]);
                    nu++;
                    break;
                case 'C':// C
                    num[nu - 2] = MathTool.N(num[nu - 2]) / MathTool.N(num[nu - 1])
                            / MathTool.N(num[nu - 2] - num[nu - 1]);
                    break;
                case 'P':// P
                    num[nu - 2] = MathTool.N(num[nu - 2]) / MathTool.N((num[nu - 2] - num[nu - 1]));
                    break;
                }
                nu--;
                op--;
            }
            // Answers above 7.3E306 count as overflow and give error code 3.
            if (num[0] > 7.3E306) {
                showError(3, str_old);
                return;
            }
            // MathTool.FP's value is turned into text with String.valueOf, which is why the next
            // steps deal with "E" notation and a trailing ".0".
            result = String.valueOf(MathTool.FP(num[0]));
            Log.i("TAG", result);
            // Long scientific text is cut to 14 characters while the exponent is kept: with a
            // one-digit exponent the first 12 characters stay, so "1.2345678901234E7" becomes
            // "1.2345678901E7"; with a three-character exponent such as "E-5" or "E12", the first
            // 11. Longer exponents are left untouched.
            if (result.contains("E") && result.length() > 13) {
                int m = result.lastIndexOf("E");
                Log.i("LNS", result);
                if ((result.length() - m) == 2)
                    result = result.substring(0, 12) + result.substring(m);
                else if ((result.length() - m) == 3)
                    result = result.substring(0, 11) + result.substring(m);
                Log.i("LNS", result);
            }
            // Drops a trailing ".0", so "4.0" is shown as "4".
            if (result.toCharArray()[result.length() - 1] == '0' && result.toCharArray()[result.length() - 2] == '.')
                result = result.substring(0, result.length() - 2);
            input.setText(result);
            tool.sb.delete(0, tool.sb.length());
            tool.sb.append(result);
            // Prepends the answer to the stored history: from an empty string, "4" gives "4,", and
            // a later "9" gives "9,4,".
            edit.putString("result", result + "," + sp.getString("result", ""));
            edit.commit();
            // Shows the fresh answer in the current FIX, SCI or ENG form straight away.
            handleFse();
        }

        /**
         * Shows ERROR and resets the buffer to "0"; result keeps the value it had before this
         * evaluation.
         */
        public void showError(int i, String str) {
            input.setText("ERROR");
            tool.sb.delete(0, tool.sb.length());
            tool.sb.append("0");
        }
    }

    // Sets up services and formatting before any view exists; tool must be set here because every
    // handler reads its buffer and flags.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The formatter must exist before initNumberFormat configures it.
        nf = NumberFormat.getInstance();// 初始化NumberFormat
        sp = getActivity().getSharedPreferences("result", Context.MODE_PRIVATE);
        edit = sp.edit();
        initNumberFormat();
        tool = Tools.getInstance();
    }

    // Format used for memory and DRG conversions: no grouping separators, at most 9 fraction
    // digits rounded half-even, and at most 11 integer digits. As with DecimalFormat, integer
    // digits beyond 11 are dropped from the left, so 123456789012 formats as "23456789012"; the
    // decimal separator follows the default locale.
    private void initNumberFormat() {// 初始化NumberFormat
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(9);
        nf.setMaximumIntegerDigits(11);
        nf.setMinimumIntegerDigits(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without a parent; widgets are found before listeners are attached, since
        // AllWidgetListener dereferences every field InitWidget sets.
        View v = inflater.inflate(R.layout.fragment_science, null);
        InitWidget(v);
        AllWidgetListener();
        return v;
    }

    // Keys come from this fragment's view, but the display and the indicator labels are looked up
    // in the activity, so the activity layout must already hold them when the fragment creates its
    // view.
    private void InitWidget(View v) {
        input = (EditText) getActivity().findViewById(R.id.editText);
        btn[0] = (Button) v.findViewById(R.id.button_zero);
        btn[1] = (Button) v.findViewById(R.id.button_one);
        btn[2] = (Button) v.findViewById(R.id.button_two);
        btn[3] = (Button) v.findViewById(R.id.button_three);
        btn[4] = (Button) v.findViewById(R.id.button_four);
        btn[5] = (Button) v.findViewById(R.id.button_five);
        btn[6] = (Button) v.findViewById(R.id.button_six);
        btn[7] = (Button) v.findViewById(R.id.button_seven);
        btn[8] = (Button) v.findViewById(R.id.button_eight);
        btn[9] = (Button) v.findViewById(R.id.button_nine);
        div = (Button) v.findViewById(R.id.button_divide);
        mul = (Button) v.findViewById(R.id.button_multiply);
        sub = (Button) v.findViewById(R.id.button_subtract);
        add = (Button) v.findViewById(R.id.button_add);
        equal = (Button) v.findViewById(R.id.button_result);
        sin = (Button) v.findViewById(R.id.button_sin);
        cos = (Button) v.findViewById(R.id.button_cos);
        tan = (Button) v.findViewById(R.id.button_tan);
        log = (Button) v.findViewById(R.id.button_log);
        ln = (Button) v.findViewById(R.id.button_ln);
        sqrt = (Button) v.findViewById(R.id.button_squaroot);
        square = (Button) v.findViewById(R.id.button_power);
        DEL = (ImageButton) v.findViewById(R.id.button_del);
        left = (Button) v.findViewById(R.id.left);
        right = (Button) v.findViewById(R.id.right);
        dot = (Button) v.findViewById(R.id.button_dot);
        clearButton = (Button) v.findViewById(R.id.button_clear);
        percent = (Button) v.findViewById(R.id.button_percent);
        reciprocal = (Button) v.findViewById(R.id.button_reciprocal);
        shift = (Button) v.findViewById(R.id.button_shift);
        mod = (Button) v.findViewById(R.id.button_mod);
        fse = (Button) v.findViewById(R.id.button_fse);
        drg = (Button) v.findViewById(R.id.button_drg);
        mplus = (Button) v.findViewById(R.id.button_mplus);
        mr = (Button) v.findViewById(R.id.button_mr);
        ms = (Button) v.findViewById(R.id.button_ms);
        hyp = (Button) v.findViewById(R.id.button_hyp);

        llExp = (LinearLayout) getActivity().findViewById(R.id.ll_exp);
        txtvExp = (TextView) getActivity().findViewById(R.id.txtv_exp);
        txtvDeg = (TextView) getActivity().findViewById(R.id.txtv_deg);
        txtvEng = (TextView) getActivity().findViewById(R.id.txtv_eng);
        txtvFix = (TextView) getActivity().findViewById(R.id.txtv_fix);
        txtvSci = (TextView) getActivity().findViewById(R.id.txtv_sci);
        txtvRad = (TextView) getActivity().findViewById(R.id.txtv_rad);
        txtvHyp = (TextView) getActivity().findViewById(R.id.txtv_hyp);
    }

    // Every key shares actionPerformed, which tells them apart by label or tag rather than by
    // which field was clicked.
    private void AllWidgetListener() {
        for (int i = 0; i < 10; i++)
            btn[i].setOnClickListener(actionPerformed);
        div.setOnClickListener(actionPerformed);
        mul.setOnClickListener(actionPerformed);
        sub.setOnClickListener(actionPerformed);
        add.setOnClickListener(actionPerformed);
        equal.setOnClickListener(actionPerformed);
        sin.setOnClickListener(actionPerformed);
        cos.setOnClickListener(actionPerformed);
        tan.setOnClickListener(actionPerformed);
        log.setOnClickListener(actionPerformed);
        ln.setOnClickListener(actionPerformed);
        sqrt.setOnClickListener(actionPerformed);
        square.setOnClickListener(actionPerformed);
        mod.setOnClickListener(actionPerformed);
        DEL.setOnClickListener(actionPerformed);
        left.setOnClickListener(actionPerformed);
        right.setOnClickListener(actionPerformed);
        dot.setOnClickListener(actionPerformed);
        drg.setOnClickListener(actionPerformed);
        mr.setOnClickListener(actionPerformed);
        ms.setOnClickListener(actionPerformed);
        mplus.setOnClickListener(actionPerformed);
        clearButton.setOnClickListener(actionPerformed);
        percent.setOnClickListener(actionPerformed);
        reciprocal.setOnClickListener(actionPerformed);
        shift.setOnClickListener(actionPerformed);
        fse.setOnClickListener(actionPerformed);
        hyp.setOnClickListener(actionPerformed);
    }

    // Writes an accepted key into the buffer. When vbegin is set, at the start, after a reset or
    // after an answer, the key replaces the buffer; otherwise it is appended. The display shows
    // the whole buffer or, when longer, its last 13 characters: a 15-character expression shows
    // characters 3 to 15 while tool.sb keeps all 15. vbegin is cleared at the end.
    private void print(String Value) {
        if (tool.vbegin) {
            input.setText(Value);
            tool.sb.delete(0, tool.sb.length());
            tool.sb.append(Value);
        } else {
            tool.sb.append(Value);
            input.setText(tool.sb.toString());
            Log.i("TAG", tool.sb.toString());
            if (tool.sb.length() > 13)
                input.setText(tool.sb.substring(tool.sb.length() - 13, tool.sb.length()));
        }
        tool.vbegin = false;
    }

    // Takes one key name. A key that follows an answer first decides whether the answer is
    // continued or dropped; TipChecker then judges the key against the last logged one and may
    // clear tip_lock; an accepted legal key is logged and printed, and DRG, DEL, AC and "=" take
    // their own branches. tip_lock is set again at the end, so a refusal blocks only the current
    // key.
    void handle(String Value) {
        String str = tool.sb.toString();
        // Runs only for the first legal key after an answer. An operator or ")" continues from the
        // answer: its characters go into TipCommand so TipChecker treats them as typed keys, and
        // vbegin is cleared so print appends. Any other legal key leaves vbegin as the "=" branch
        // set it, so print replaces the answer. If tool.right refuses the shown text, the buffer
        // is reset to "0" and the key starts a new expression.
        if (!tool.equals_flag && getResources().getString(R.string.legal_string).indexOf(Value) != -1) {
            if (tool.right(str) == true) {
                if ("+-×÷√^mod)".indexOf(Value) != -1) {
                    for (int i = 0; i < str.length(); i++) {
                        tool.TipCommand[tool.tip_i] = String.valueOf(str.charAt(i));
                        tool.tip_i++;
                    }
                    tool.vbegin = false;
                }
            } else {
                input.setText("0");
                tool.sb.delete(0, tool.sb.length());
                tool.sb.append("0");
                tool.vbegin = true;
                tool.tip_i = 0;
                tool.tip_lock = true;
            }
            // From here on the buffer counts as being edited again.
            tool.equals_flag = true;
        }

        // Tip
        if (tool.tip_i > 0) {
            // The last logged key, or "#" when nothing is logged, is the context TipChecker judges
            // the key against.
            TipChecker(tool.TipCommand[tool.tip_i - 1], Value);
        } else if (tool.tip_i == 0)
            TipChecker("#", Value);
        Log.i("LNS", tool.tip_lock + "");
        // The key is logged only if it is in the legal_string resource and TipChecker left
        // tip_lock set; tip_i is the log's length.
        if (getResources().getString(R.string.legal_string).indexOf(Value) != -1 && tool.tip_lock) {
            tool.TipCommand[tool.tip_i] = Value;
            tool.tip_i++;
        }

        // 输入
        if (getResources().getString(R.string.legal_string).indexOf(Value) != -1 && tool.tip_lock) {
            print(Value);
            // 角度
        } else if (Value.compareTo("DRG") == 0 && tool.tip_lock) {
            // Plain DRG only changes the unit for later evaluations; the shown number is not
            // converted.
            chooseDRG();
            // 清除
        } else if (Value.compareTo("DEL") == 0 && tool.equals_flag) {
            // Deletes as many trailing characters as delLength returns, so a function name goes in
            // one press. An expression exactly that long resets to "0".
            if (tool.delLength(str) == 3) {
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
                if (tool.right(str) == true) {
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
            } else if (tool.delLength(str) == 4) {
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

            // A buffer left as a lone "-" shows "0" and is marked to be replaced by the next key.
            if (tool.sb.toString().compareTo("-") == 0 || !tool.equals_flag) {
                input.setText("0");
                tool.vbegin = true;
                tool.tip_i = 0;
            }
            // The deleted key also leaves the log, so TipChecker compares later keys with the key
            // before it.
            tool.tip_lock = true;
            if (tool.tip_i > 0) {
                tool.tip_i--;
            }
        } else if (Value.compareTo("DEL") == 0 && !tool.equals_flag) {
            // DEL right after an answer clears everything instead of editing the answer.
            input.setText("0");
            tool.sb.delete(0, tool.sb.length());
            tool.sb.append("0");
            tool.vbegin = true;
            tool.tip_i = 0;
            tool.tip_lock = true;
            // 全部清除
        } else if (Value.compareTo("AC") == 0) {
            // Besides clearing the buffer and log, AC also sets equals_flag, so no answer counts
            // as on show, and resets the exponent label.
            input.setText("0");
            tool.sb.delete(0, tool.sb.length());
            tool.sb.append("0");
            tool.vbegin = true;
            tool.tip_i = 0;
            tool.tip_lock = true;
            tool.equals_flag = true;
            llExp.setVisibility(View.INVISIBLE);
            txtvExp.setText("0");

            // =
        } else if (Value.compareTo("=") == 0 && tool.tip_lock && tool.right(str) == true && tool.equals_flag) {
            // Evaluates only when TipChecker left tip_lock set, tool.right accepts the text and
            // the buffer is being edited. The log is emptied, equals_flag false marks the shown
            // text as an answer, and str_old keeps the typed form for showError.
            tool.tip_i = 0;
            tool.tip_lock = false;
            tool.equals_flag = false;
            str_old = str;
            // Longer names are replaced before the shorter names inside them. Replacing "sin"
            // first would turn "arcsinh" into "arcsh", which then matches nothing. "×-", "÷-" and
            // "mod-" become a bracketed factor, e.g. "2×-3" → "2×(-1)×3". Each name ends up as the
            // single letter that process tests for.
            str = str.replaceAll("arcsinh", "K").replaceAll("arccosh", "F").replaceAll("arctanh", "G")
                    .replaceAll("arcsin", "i").replaceAll("arccos", "o").replaceAll("arctan", "a")
                    .replaceAll("cosh", "O").replaceAll("tanh", "T").replaceAll("sinh", "S").replaceAll("sin", "s")
                    .replaceAll("cos", "c").replaceAll("tan", "t").replaceAll("log", "g").replaceAll("ln", "l")
                    .replaceAll("n!", "!").replaceAll("%", "p").replaceAll("exp", "x").replaceAll("mod", "d")
                    .replaceAll("nCr", "C").replaceAll("nPr", "P").replaceAll("×-", "×(-1)×")
                    .replaceAll("÷-", "×(-1)÷").replaceAll("d-", "d(-1)×");
            // The next digit will replace the answer rather than extend it.
            tool.vbegin = true;
            // Every minus becomes "-1×", so negation is done by multiplying. A binary minus stays
            // an operator: "5-3" becomes "5-1×3", that is 5 − 1×3 = 2. A minus at the start or
            // right after "(" is only a sign in process. It flips the following 1, so "-3" becomes
            // "-1×3" = −3. A result's negative exponent is first made a division, "1.25E-5" →
            // "(1.25÷1E5)", so its minus stays out of this.
            str_new = str.replaceAll("([\\d.]+)E-(\\d+)", "($1÷1E$2)").replaceAll("-", "-1×");
            new calc().process(str_new);
        }
        // Restored for the next key whatever happened above, including the "=" branch clearing it.
        tool.tip_lock = true;
    }

    // Judges key q against the previous logged key p ("#" at the start) and sets a rule code in
    // cmdTip: −1 for a refused first key, 1 to 7 for a refused pair by p's kind, 8 for a second
    // decimal point in one number, 9 for "=" with open brackets, 10 for ")" with none open. It may
    // also edit tool.sb to replace an operator. cmd picks a help text for q, and TipShow blocks
    // the key when cmdTip is non-zero.
    private void TipChecker(String p, String q) {
        int cmdTip = 0;
        int cmd = 0;
        int p_type = 0;
        int q_type = 0;
        int bra = 0;
        // At the start only these keys are refused; "-" is allowed there as a sign, and digits,
        // brackets and functions pass.
        if (p.compareTo("#") == 0 && (q.compareTo("÷") == 0 || q.compareTo("×") == 0 || q.compareTo("+") == 0
                || q.compareTo(")") == 0 || q.compareTo("√") == 0 || q.compareTo("^") == 0 || q.compareTo("mod") == 0
                || q.compareTo("nCr") == 0 || q.compareTo("nPr") == 0))
            cmdTip = -1;// 计算式开头不可以 ÷ × + ) √ ^ mod nCr nPr
        else {
            if (p.compareTo("#") != 0) {
                // p and q are sorted into kinds: 1 "(", 2 ")", 3 ".", 4 digit or π (for q also e),
                // 5 operator, 6 √ or ^ (for q also mod, nCr and nPr), 7 function. mod, nCr and nPr
                // thus count as kind 5 when they are p but as kind 6 when they are q. Kinds are
                // found with indexOf on joined strings, so a key matches when it appears anywhere
                // inside one.
                if (p.compareTo("(") == 0)
                    p_type = 1;
                else if (p.compareTo(")") == 0)
                    p_type = 2;
                else if (p.compareTo(".") == 0)
                    p_type = 3;
                else if ("0123456789π".indexOf(p) != -1)
                    p_type = 4;
                else if ("+-×÷modnCrnPr".indexOf(p) != -1)
                    p_type = 5;
                else if ("√^".indexOf(p) != -1)
                    p_type = 6;
                else if ("arcsinharccosharctanhsinhsincoshtanhcostanloglnn!%/arcsinarccosarctan".indexOf(p) != -1)
                    p_type = 7;

                if (q.compareTo("(") == 0)
                    q_type = 1;
                else if (q.compareTo(")") == 0)
                    q_type = 2;
                else if (q.compareTo(".") == 0)
                    q_type = 3;
                else if ("0123456789πe".indexOf(q) != -1)
                    q_type = 4;
                else if ("+-×÷".indexOf(q) != -1)
                    q_type = 5;
                else if ("√^modnCrnPr".indexOf(q) != -1)
                    q_type = 6;
                else if ("arcsinharccosharctanhsinhsincoshcostanhtanloglnn!%/arcsinarccosarctan".indexOf(q) != -1)
                    q_type = 7;

                // Only kinds 1 to 7 of p carry rules; a p of any other kind, such as "e", lets
                // every q pass this step.
                switch (p_type) {
                case 1:
                    if (q_type == 2 || (q_type == 5 && q.compareTo("-") != 0) || q_type == 6)
                        cmdTip = 1;
                    break;// (后面不可以跟)、除-以外的运算符号、√、^
                case 2:
                    if (q_type == 1 || q_type == 3 || q_type == 4 || q_type == 7)
                        cmdTip = 2;
                    break;// )后面不可以跟(、小数点、数字、函数
                case 6:
                    if (q_type == 2 || q_type == 5 || q_type == 6 || q_type == 7)
                        cmdTip = 6;
                    break;// √后面不可以 ) + - × ÷ √ ^ sin cos tan
                case 5:
                    // An operator after an operator is allowed only when the expression starts
                    // with a digit and q is of kind 5; otherwise code 5. A following "-" turns a
                    // trailing + or − into −: "5+" then "-" gives "5-", with "+" also removed from
                    // the log. After ×, ÷ or mod the "-" is kept as a sign, as in "5×-3"; after
                    // nCr or nPr it is refused.
                    if (q_type == 2 || q_type == 5 || q_type == 6) {
                        if (q_type == 5 && tool.isNum(tool.sb.toString().toCharArray()[0])) {
                            if (q.equals("-")) {
                                char tipStr = tool.sb.toString().toCharArray()[tool.sb.length() - 1];
                                String cha = tool.sb.toString().substring(0, tool.sb.length() - 1); // 去除
                                switch (tipStr) {
                                case '+':
                                    tool.sb.delete(0, tool.sb.length());
                                    tool.sb.append(cha);
                                    tool.tip_i--;
                                    break;
                                case '-':
                                    tool.sb.delete(0, tool.sb.length());
                                    tool.sb.append(cha);
                                    tool.tip_i--;
                                    break;
                                case 'r':// nCr and nPr take no negative operand.
                                    cmdTip = 5;
                                    break;
                                default:
                                    break;
                                }
                            } else {
                                // Any other operator drops the previous one, and also a × or ÷
                                // just before it: "5×-" followed by "+" leaves "5+". The dropped
                                // keys leave TipCommand too.
                                String cha = tool.sb.toString().substring(0, tool.sb.length() - p.length()); // 去除
                                if (cha.toCharArray()[cha.length() - 1] == '×' || cha.toCharArray()[cha.length() - 1] == '÷') {
                                    cha = tool.sb.toString().substring(0, tool.sb.length() - p.length() - 1);
                                    tool.tip_i--;
                                }
                                tool.sb.delete(0, tool.sb.length());
                                tool.sb.append(cha);
                                tool.tip_i--;
                            }
                        } else
                            cmdTip = 5;
                    }
                    break;// 运算符号后面不可以跟)、运算符号、√、^
                // After "." a "(" or a function is refused with code 3, and another "." with code
                // 8.
                case 3:
                    if (q_type == 1 || q_type == 7)
                        cmdTip = 3;
                    else if (q_type == 3)
                        cmdTip = 8;
                    break;// 小数点后面不可以跟(、函数、小数点
                case 7:
                    if (q_type == 2 || q_type == 5 || q_type == 6 || q_type == 7)
                        cmdTip = 7;
                    break;// 函数
                // After a digit only "(" and functions are refused, so a number and a bracket must
                // be joined by an operator.
                case 4:
                    if (q_type == 1 || q_type == 7)
                        cmdTip = 4;
                    break;
                }
            }
        }
        // The counting rules below run only when no pair rule fired.
        if (cmdTip == 0) {
            if (q.compareTo(".") == 0) {// 一个数中不可以有两个小数点
                // Counts "." keys in the log since the last operator, bracket or function key,
                // then adds this one: "1.5" then "." reaches 2 and is refused, while "1.5+2" then
                // "." reaches 1 and passes.
                int a = 0;
                for (int i = 0; i < tool.tip_i; i++) {
                    if (tool.TipCommand[i].compareTo(".") == 0) {
                        a++;
                    }
                    if (tool.TipCommand[i].compareTo("sin") == 0 || tool.TipCommand[i].compareTo("sinh") == 0
                            || tool.TipCommand[i].compareTo("cosh") == 0 || tool.TipCommand[i].compareTo("tanh") == 0
                            || tool.TipCommand[i].compareTo("cos") == 0 || tool.TipCommand[i].compareTo("tan") == 0
                            || tool.TipCommand[i].compareTo("log") == 0 || tool.TipCommand[i].compareTo("ln") == 0
                            || tool.TipCommand[i].compareTo("n!") == 0 || tool.TipCommand[i].compareTo("√") == 0
                            || tool.TipCommand[i].compareTo("^") == 0 || tool.TipCommand[i].compareTo("÷") == 0
                            || tool.TipCommand[i].compareTo("×") == 0 || tool.TipCommand[i].compareTo("-") == 0
                            || tool.TipCommand[i].compareTo("+") == 0 || tool.TipCommand[i].compareTo("(") == 0
                            || tool.TipCommand[i].compareTo(")") == 0 || tool.TipCommand[i].compareTo("%") == 0
                            || tool.TipCommand[i].compareTo("/") == 0 || tool.TipCommand[i].compareTo("arcsin") == 0
                            || tool.TipCommand[i].compareTo("arccos") == 0 || tool.TipCommand[i].compareTo("arctan") == 0
                            || tool.TipCommand[i].compareTo("mod") == 0 || tool.TipCommand[i].compareTo("arcsinh") == 0
                            || tool.TipCommand[i].compareTo("arccosh") == 0 || tool.TipCommand[i].compareTo("arctanh") == 0)
                        a = 0;
                }
                a++;
                if (a > 1)
                    cmdTip = 8;
            } else if (q.compareTo(")") == 0) {// 输入)个数要小于输入(个数
                // b counts brackets opened and not yet closed; with b = 0 the ")" has nothing to
                // close and gets code 10.
                int b = 0;
                for (int i = 0; i < tool.tip_i; i++) {
                    if (tool.TipCommand[i].compareTo("(") == 0) {
                        b++;
                    }
                    if (tool.TipCommand[i].compareTo(")") == 0) {
                        b--;
                    }
                }
                if (b == 0)
                    cmdTip = 10;
            } else if (q.compareTo("=") == 0) {// 括号要匹配
                // Unclosed brackets give code 9, with their count passed on for the message:
                // "((2+3)" then "=" leaves c = 1. With all closed, "=" right after a function, √,
                // ^, % or 1/x gets code 6, and right after an operator code 5.
                int c = 0;
                for (int i = 0; i < tool.tip_i; i++) {
                    if (tool.TipCommand[i].compareTo("(") == 0) {
                        c++;
                    }
                    if (tool.TipCommand[i].compareTo(")") == 0) {
                        c--;
                    }
                }
                if (c > 0) {
                    cmdTip = 9;
                    bra = c;
                } else if (c == 0) {
                    if ("√^sinsinhcoscoshtantanhloglnn!%/arcsinarccosarctansinhcoshtanharcsinharccosharctanh"
                            .indexOf(p) != -1)// 函数跟=
                        cmdTip = 6;
                    if ("+-×÷mod".indexOf(p) != -1)
                        cmdTip = 5;
                }
            }
        }
        // Each test compares q with a different literal, so at most one of them applies; TipShow
        // has no help text for codes 1 to 3.
        if (q.compareTo("MC") == 0)
            cmd = 1;
        if (q.compareTo("AC") == 0)
            cmd = 2;
        if (q.compareTo("DRG") == 0)
            cmd = 3;
        if (q.compareTo("DEL") == 0)
            cmd = 4;
        if (q.compareTo("sin") == 0)
            cmd = 5;
        if (q.compareTo("cos") == 0)
            cmd = 6;
        if (q.compareTo("tan") == 0)
            cmd = 7;
        if (q.compareTo("log") == 0)
            cmd = 8;
        if (q.compareTo("ln") == 0)
            cmd = 9;
        if (q.compareTo("!") == 0)
            cmd = 10;
        if (q.compareTo("√") == 0)
            cmd = 11;
        if (q.compareTo("^") == 0)
            cmd = 12;
        if (q.compareTo("%") == 0)
            cmd = 13;
        if (q.compareTo("/") == 0)
            cmd = 14;
        if (q.compareTo("arcsin") == 0)
            cmd = 15;
        if (q.compareTo("arccos") == 0)
            cmd = 16;
        if (q.compareTo("arctan") == 0)
            cmd = 17;
        if (q.compareTo("sinh") == 0)
            cmd = 18;
        if (q.compareTo("cosh") == 0)
            cmd = 19;
        if (q.compareTo("tanh") == 0)
            cmd = 20;
        if (q.compareTo("arcsinh") == 0)
            cmd = 21;
        if (q.compareTo("arccosh") == 0)
            cmd = 22;
        if (q.compareTo("arctanh") == 0)
            cmd = 23;
        TipShow(bra, cmdTip, cmd, p, q);
    }

    // A non-zero cmdTip clears tip_lock, which makes handle skip logging and printing this key,
    // and skip the plain DRG and "=" branches. The text for the rule code is built first and the
    // help text for cmd is added after it; code 0 and codes with no case add nothing.
    private void TipShow(int bra, int cmdTip, int cmd, String p, String q) {
        String str = "";
        if (cmdTip != 0)
            tool.tip_lock = false;
        switch (cmdTip) {
        case 1:
            str += "Should be input : number / ( / . / - / function after " + p + "\n";
            break;
        case 6:
            str += "Should be input : ( / . / number  after " + p + "\n";
            break;
        case 7:
            str += "Should be input : ( / . / number  after " + p + "\n";
            break;
        case 2:
            str += "Should be input : ) / operator  after " + p + "\n";
            break;
        case 3:
            str += "Should be input : ) / number / operator  after " + p + "\n";
            break;
        case 4:
            str += "Should be input : ) / . / number / operator  after " + p + "\n";
            break;
        case 5:
            str += "Should be input : ( / . / number / function  after " + p + "\n";
            break;
        case 8:
            str += "The decimal point to repeat\n";
            break;
        case 9:
            str += "Can't calculate, lack of " + bra + " ) ";
            break;
        case 10:
            str += "Don't need)";
            break;
        case -1:
            // The −1 text starts with the refused key itself, followed by the cannot_be_the_first
            // string.
            str += q + getResources().getString(R.string.cannot_be_the_first);
            break;
        }

        switch (cmd) {
        case 4:
            str += getResources().getString(R.string.del_use);
            break;
        case 5:
            str += getResources().getString(R.string.sin_use);
            break;
        case 6:
            str += getResources().getString(R.string.cos_use);
            break;
        case 7:
            str += getResources().getString(R.string.tan_use);
            break;
        case 8:
            str += getResources().getString(R.string.log_use);
            break;
        case 9:
            str += getResources().getString(R.string.ln_use);
            break;
        case 10:
            str += getResources().getString(R.string.factorial_use);
            break;
        case 11:
            str += getResources().getString(R.string.extract_use);
            break;
        case 12:
            str += getResources().getString(R.string.pow_use);
            break;
        case 13:
            str += getResources().getString(R.string.percent_use);
            break;
        case 14:
            str += getResources().getString(R.string.daoshu_use);
            break;
        case 15:
            str += getResources().getString(R.string.arcsin_use);
            break;
        case 16:
            str += getResources().getString(R.string.arccos_use);
            break;
        case 17:
            str += getResources().getString(R.string.arctan_use);
            break;
        case 18:
            str += getResources().getString(R.string.sinh_use);
            break;
        case 19:
            str += getResources().getString(R.string.cosh_use);
            break;
        case 20:
            str += getResources().getString(R.string.tanh_use);
            break;
        case 21:
            str += getResources().getString(R.string.arcsinh_use);
            break;
        case 22:
            str += getResources().getString(R.string.arccosh_use);
            break;
        case 23:
            str += getResources().getString(R.string.arctanh_use);
            break;
        }
    }

    // Shows the current answer in the mode given by count_fse % 4. Each case calls setFseVisible
    // first, because that call makes llExp visible, and then sets llExp for the mode. The number
    // is rewritten only while an answer is on show, and then both the display and tool.sb get the
    // formatted text, so a following operator continues from it.
    private void handleFse() {
        switch (count_fse % 4) {
        case 0:
            setFseVisible(null);
            llExp.setVisibility(View.INVISIBLE);
            if (result != null && MathTool.isNum(result) && !tool.equals_flag) {
                input.setText(result);
                tool.sb.delete(0, tool.sb.length());
                tool.sb.append(result);
            }
            break;
        case 1:
            setFseVisible(txtvFix);
            llExp.setVisibility(View.INVISIBLE);
            if (result != null && MathTool.isNum(result) && !tool.equals_flag) {
                // FIX rounds the answer to RETAINDECIMAL places with MathTool.strRound.
                input.setText(MathTool.strRound(result, RETAINDECIMAL));
                tool.sb.delete(0, tool.sb.length());
                tool.sb.append(MathTool.strRound(result, RETAINDECIMAL));
            }
            break;
        case 2:
            setFseVisible(txtvSci);
            llExp.setVisibility(View.VISIBLE);
            if (result != null && MathTool.isNum(result) && !tool.equals_flag) {
                // MathTool.toSCINum returns a map: its "num" entry, rounded to RETAINDECIMAL, goes
                // to the display and its "pow" entry to the exponent label. ENG below does the
                // same with toENGNum.
                input.setText(
                        MathTool.strRound(MathTool.toSCINum(result).get("num").toString(), RETAINDECIMAL));
                tool.sb.delete(0, tool.sb.length());
                tool.sb.append(
                        MathTool.strRound(MathTool.toSCINum(result).get("num").toString(), RETAINDECIMAL));
                txtvExp.setText(MathTool.toSCINum(result).get("pow").toString());
            } else
                txtvExp.setText("0");
            break;
        case 3:

            setFseVisible(txtvEng);
            llExp.setVisibility(View.VISIBLE);
            if (result != null && MathTool.isNum(result) && !tool.equals_flag) {
                input.setText(
                        MathTool.strRound(MathTool.toENGNum(result).get("num").toString(), RETAINDECIMAL));
                tool.sb.delete(0, tool.sb.length());
                tool.sb.append(
                        MathTool.strRound(MathTool.toENGNum(result).get("num").toString(), RETAINDECIMAL));
                txtvExp.setText(MathTool.toENGNum(result).get("pow").toString());
            } else
                txtvExp.setText("0");
            break;
        }
    }

    // Opens a modal list popup titled s whose content depends on type. FIX, SCI and ENG list
    // digit-count options for the current answer; ANS lists the stored history with a clearing
    // footer; M lists memory with a footer that resets it. Picking a row replays its text key by
    // key through handle, then "=", and closes the popup. The activity window is dimmed while the
    // popup is open.
    private void showPopupWindow(String s, final int type) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
        mListView = (ListView) contentView.findViewById(R.id.listview);
        ImageView imgv_delete = (ImageView) contentView.findViewById(R.id.imgv_delete);
        imgv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        // One adapter per popup, told the type so it can build the matching rows.
        final MyAdapter adapter = new MyAdapter(getActivity(), type);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        switch (type) {
        case TYPEFIX:
            adapter.setmResult(result);
            // The option list is attached only while an answer is on show; otherwise the popup
            // opens with an empty list.
            if (adapter.getmResult() != null && MathTool.isNum(adapter.getmResult()) && !tool.equals_flag) {
                mListView.setAdapter(adapter);
            }
            break;
        case TYPESCI:
            adapter.setmResult(MathTool.toSCINum(result).get("num").toString());
            adapter.setmPow(MathTool.toSCINum(result).get("pow").toString());
            if (adapter.getmResult() != null && MathTool.isNum(adapter.getmResult()) && !tool.equals_flag) {
                mListView.setAdapter(adapter);
            }
            break;
        case TYPEENG:
            adapter.setmResult(MathTool.toENGNum(result).get("num").toString());
            adapter.setmPow(MathTool.toENGNum(result).get("pow").toString());
            if (adapter.getmResult() != null && MathTool.isNum(adapter.getmResult()) && !tool.equals_flag) {
                mListView.setAdapter(adapter);
            }
            break;
        case TYPEANS:
            mListView.setAdapter(adapter);
            mListView.addFooterView(view);
            // The footer button empties the adapter's list and the stored history together;
            // notifyDataSetChanged then redraws the list.
            view.findViewById(R.id.button_clear_history).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    adapter.getListHistory().clear();
                    edit.putString("result", "");
                    edit.commit();
                    adapter.notifyDataSetChanged();
                }
            });
            break;
        case TYPEM:
            mListView.setAdapter(adapter);
            adapter.setmResult(memory);
            mListView.addFooterView(view);
            view.findViewById(R.id.button_clear_history).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Resets memory to "0" in both the field and the adapter, so the list shows
                    // the cleared value at once.
                    memory = "0";
                    adapter.setmResult(memory);
                    adapter.notifyDataSetChanged();
                }
            });
            break;
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (type) {
                case TYPEFIX:
                case TYPESCI:
                case TYPEENG:
                    // The row index becomes the new digit count, so row 0 means no digits and row
                    // 9 the default. The row's text is typed back one character per handle call
                    // and evaluated, which makes it the new answer and adds it to the history;
                    // setFSEText then labels the indicators with the count.
                    RETAINDECIMAL = position;
                    char[] num = adapter.listNum.get(position).toCharArray();
                    for (char c : num) {
                        handle(c + "");
                    }
                    handle("=");
                    setFSEText(position);
                    break;
                case TYPEANS:
                    // A history entry is replayed the same way; characters that handle or
                    // TipChecker refuse are simply left out on the way.
                    String md = adapter.getListHistory().get(position);
                    char[] mds = md.toCharArray();
                    for (char c : mds) {
                        handle(c + "");
                    }
                    handle("=");
                    break;
                case TYPEM:
                    char[] m = adapter.listM.get(position).toCharArray();
                    for (char c : m) {
                        handle(c + "");
                    }
                    handle("=");
                    break;
                }
                // Every row choice closes the popup, whatever its type.
                popupWindow.dismiss();
            }
        });

        // 220 dp wide and as tall as its content; the last argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, Dp2Px(getActivity(), 220), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        txtvName = (TextView) contentView.findViewById(R.id.txtv_name);
        txtvName.setText(s);
        popupWindow.setTouchable(true);
        // Dims the whole activity to alpha 0.7 while the popup shows; onDismiss below restores
        // alpha 1 however the popup closes.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.alert_dark_frame));
        // Centred on the screen; btn[9] only supplies the window the popup attaches to.
        popupWindow.showAtLocation(btn[9], Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });

    }

    // Hides the three mode labels, shows tv when one is given, and always leaves llExp visible, so
    // callers set llExp afterwards.
    private void setFseVisible(TextView tv) {
        txtvFix.setVisibility(View.INVISIBLE);
        txtvSci.setVisibility(View.INVISIBLE);
        txtvEng.setVisibility(View.INVISIBLE);
        llExp.setVisibility(View.VISIBLE);
        if (tv != null)
            tv.setVisibility(View.VISIBLE);
    }

    // Converts dp to pixels with the screen density and rounds half up: 220 dp at density 1.33125
    // is 292.875, plus 0.5 gives 293.
    public int Dp2Px(Context context, double d) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((d * scale) + 0.5);
    }

    // Labels each mode indicator with its string resource followed by ":" and the chosen count,
    // such as ":3"; position 9, the start value of RETAINDECIMAL, shows the bare name.
    private void setFSEText(int position) {
        txtvFix.setText(getActivity().getResources().getString(R.string.fix) + ":" + position);
        txtvSci.setText(getActivity().getResources().getString(R.string.sci) + ":" + position);
        txtvEng.setText(getActivity().getResources().getString(R.string.eng) + ":" + position);
        if (position == 9) {
            txtvFix.setText(getActivity().getResources().getString(R.string.fix));
            txtvSci.setText(getActivity().getResources().getString(R.string.sci));
            txtvEng.setText(getActivity().getResources().getString(R.string.eng));
        }
    }

    // Each press advances the unit: 0 DEG, 1 RAD, 2 GRAD, stored in typeDRG as TYPEDEG, TYPERAD
    // and TYPEGRAD for process. From a count of 0, the first press selects RAD. txtvRad also
    // serves as the GRAD indicator with its text changed.
    private void chooseDRG() {
        count_drg++;
        switch (count_drg % 3) {
        case 0:// DEG 1
            tool.typeDRG = TYPEDEG;
            txtvDeg.setVisibility(View.VISIBLE);
            txtvRad.setVisibility(View.INVISIBLE);
            break;
        case 1:// RAD 2
            tool.typeDRG = TYPERAD;
            txtvDeg.setVisibility(View.INVISIBLE);
            txtvRad.setVisibility(View.VISIBLE);
            txtvRad.setText(getActivity().getResources().getString(R.string.rad));
            break;
        case 2:// GRAD 3
            tool.typeDRG = TYPEGRAD;
            txtvDeg.setVisibility(View.INVISIBLE);
            txtvRad.setVisibility(View.VISIBLE);
            txtvRad.setText(getActivity().getResources().getString(R.string.grad));
            break;
        }
    }

    // Updates only the DEG/RAD indicators from count_drg % 3, with the same mapping as chooseDRG;
    // setting typeDRG is left to the caller.
    private void selectDRGstate(int count) {
        switch (count_drg % 3) {
        case 0:// DEG 1
            txtvDeg.setVisibility(View.VISIBLE);
            txtvRad.setVisibility(View.INVISIBLE);
            break;
        case 1:// RAD 2
            txtvDeg.setVisibility(View.INVISIBLE);
            txtvRad.setVisibility(View.VISIBLE);
            txtvRad.setText(getActivity().getResources().getString(R.string.rad));
            break;
        case 2:// GRAD 3
            txtvDeg.setVisibility(View.INVISIBLE);
            txtvRad.setVisibility(View.VISIBLE);
            txtvRad.setText(getActivity().getResources().getString(R.string.grad));
            break;
        }
    }
}
