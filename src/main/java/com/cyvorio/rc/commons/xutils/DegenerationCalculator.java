/*
 * Evaluates arithmetic expressions exactly over integers and fractions and returns strings such as
 * 7, -2/3 or 5/6. conversion normalizes ×, ÷ and square brackets, and transform marks unary minus
 * signs with ~. The result is then either evaluated as an expression or, for a single number,
 * reduced by changeNumStatus. prepare turns the infix text into a postfix stack using opStack,
 * operatPriority and compare, and calculate(String) reduces that stack, calling the static
 * calculate for each operator. The arithmetic helpers split numbers on / into BigInteger
 * numerators and denominators, combine them, and reduce the result through divResult and get_gcd.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Stack;

public class DegenerationCalculator {

    /**
     * Any exception from parsing or arithmetic, including division by zero, returns an empty
     * string. A new instance is made per call because prepare pushes onto the instance stacks
     * without clearing them.
     */
    public static String conversion(String calculatorString) {
        DegenerationCalculator calculator = new DegenerationCalculator();
        try {
            calculatorString = calculatorString.replace("×", "*").replace("÷", "/").replace("[", "(").replace("]", ")");
            String calculateStr = DegenerationCalculator.transform(calculatorString);
            if (!TextUtils.isEmpty(calculateStr)) {
                // Any operator, bracket or ~ sends the text to the full evaluator. Otherwise it is
                // a single number, possibly a decimal or percentage; for example, 0.25 becomes
                // 1/4.
                if (calculateStr.contains("*") || calculateStr.contains("/") || calculateStr.contains("~") || calculateStr.contains("+") || calculateStr.contains("-") || calculateStr.contains(")")||calculateStr.contains("(")) {
                    return calculator.calculate(calculateStr);
                } else {
                    return DegenerationCalculator.changeNumStatus(calculateStr);
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 将字符串中负数符号替换
     */
    private static String transform(String expression) {
        char[] expr = expression.toCharArray();
        if (expr != null && expr.length < 2) {
            return expression;
        }
        char flag = '~';
        for (int i = 0; i < expr.length; i++) {
            if (expr[i] == '-') {
                if (i == 0) {
                    expr[i] = flag;
                    continue;
                }

                char fc = expr[i - 1];
                if (fc == '+' || fc == '-' || fc == '*' || fc == '/' ||
                        fc == '(' || fc == 'E' || fc == 'e') {
                    expr[i] = flag;
                }
            }
        }

        // A leading unary minus is restored and 0 is prepended, so -3+1 becomes 0-3+1 and is
        // handled as binary subtraction.
        if (expr[0] == flag) {
            expr[0] = '-';
            return "0" + new String(expr);
        }

        return new String(expr);
    }

    /**
     * prepare fills postfixStack, and reversing it puts the first token on top. Operands are
     * pushed after ~ is turned back into -, and each operator pops two operands. Trace for 1+2*3:
     * the tokens 1 2 3 * + give 2*3=6 and then 1+6=7.
     */
    public String calculate(String expression) {
        String returnvalue = "";
        Stack result = new Stack();
        this.prepare(expression);
        Collections.reverse(this.postfixStack);
        while (!this.postfixStack.isEmpty()) {
            String temp = (String) this.postfixStack.pop();
            if (!this.isOperator(temp.charAt(0))) {
                temp = temp.replace("~", "-");
                result.push(temp);
                continue;
            }
            // The right operand is popped first so that subtraction and division keep their
            // operand order.
            String op2 = (String) result.pop();
            op2 = op2.replace("~", "-");
            String op1 = (String) result.pop();
            op1 = op1.replace("~", "-");
            returnvalue = calculate(new StringBuilder().append(op1).append("").toString(), new StringBuilder().append(op2).append("").toString(), temp.charAt(0));
            result.push(returnvalue);
        }

        return (String) result.pop();
    }

    private void prepare(String expression) {
        // The comma is a bottom sentinel with the lowest priority, and it stops every popping
        // loop.
        this.opStack.push(Character.valueOf(','));
        char[] arr = expression.toCharArray();
        int currentIndex = 0;
        // count is the length of the operand currently being read, which starts at currentIndex.
        int count = 0;
        for (int i = 0; i < arr.length; i++) {
            char currentChar = arr[i];
            if (this.isOperator(currentChar)) {
                if (count > 0) {
                    this.postfixStack.push(new String(arr, currentIndex, count));
                }
                char topChar = this.opStack.peek().charValue();
                // A closing parenthesis moves operators to the output until the matching ( is
                // reached, and that ( is then discarded.
                if (currentChar == ')') {
                    while (this.opStack.peek().charValue() != '(') {
                        this.postfixStack.push(String.valueOf(this.opStack.pop()));
                    }
                    this.opStack.pop();
                } else {
                    // Stacked operators with priority at least that of the current one are emitted
                    // first, so equal priorities run left to right. A ( is always pushed, and with
                    // priority 0 it stops popping below it.
                    while ((currentChar != '(') && (topChar != ',') && (compare(currentChar, topChar))) {
                        this.postfixStack.push(String.valueOf(this.opStack.pop()));
                        topChar = this.opStack.peek().charValue();
                    }

                    this.opStack.push(Character.valueOf(currentChar));
                }

                currentIndex = i + 1;
                count = 0;
            } else {
                count++;
            }
        }

        // Flushes the last operand once the loop has ended.
        if ((count > 1) || ((count == 1) && (!(isOperator(arr[currentIndex]))))) {
            this.postfixStack.push(new String(arr, currentIndex, count));
        }
        // Moves the operators left above the sentinel into the output.
        while (this.opStack.peek().charValue() != ',')
            this.postfixStack.push(String.valueOf(this.opStack.pop()));
    }


    /**
     * True if the text contains any of * × / ÷ [ ] + ( ), or a - after the first character. So -5
     * counts as a plain number, while 5-2 counts as an expression. Null or empty text gives false.
     */
    public static boolean containCalculatorSymbol(String calculatorString) {
        if (!TextUtils.isEmpty(calculatorString)) {
            return calculatorString.contains("*") || calculatorString.contains("×") || calculatorString.contains("/") || calculatorString.contains("÷") || calculatorString.contains("]") || calculatorString.contains("[") || calculatorString.contains("+") || calculatorString.substring(1,calculatorString.length()).contains("-") || calculatorString.contains(")") || calculatorString.contains("(");
        }
        return false;
    }

    /**
     * Each operand is first reduced through changeNumStatus, so decimals and percentages become
     * fractions. A / falls out of the switch to divResult, and any other character yields an empty
     * string.
     */
    public static String calculate(String num1, String num2, char c) {
        String num1Status = changeNumStatus(num1);
        String num2Status = changeNumStatus(num2);
        switch (c) {
            case '*':
                return mulResult(num1Status, num2Status);
            case '+':
                return addResult(num1Status, num2Status);
            case ',':
            case '.':
            default:
                return "";
            case '-':
                return subResult(num1Status, num2Status);
            case '/':
        }
        return divResult(num1Status, num2Status);
    }

    /**
     * Reduces a number string to an integer or a reduced fraction. Plain integers are returned
     * unchanged, and a value with / together with % or . gives an empty string.
     */
    public static String changeNumStatus(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        boolean isDiancahu = num.contains(".");
        boolean isFenshucahu = num.contains("/");
        boolean isPercent = num.contains("%");
        if (!isDiancahu && !isFenshucahu && !isPercent) {
            return num;
        }
        if ((isFenshucahu && isPercent) || (isFenshucahu && isDiancahu)) {
            return "";
        }
        //如果带%号的
        if (isPercent) {
            //如果带百分号
            if (num.split("%").length == 1 && num.indexOf("%") == num.length() - 1) {
                String qianNum = changeNumStatus(num.replace("%", ""));
                BigInteger shi = new BigInteger("100");
                String result = DegenerationCalculator.divResult(qianNum, shi.toString());
                return result;
            }
            return "";
        }
        // A fraction is reduced, so 3/6 becomes 1/2. More than one / gives an empty string.
        if (isFenshucahu) {
            //如果是分数
            String[] contents = num.split("/");
            if (contents.length != 2) {
                return "";
            }
            return DegenerationCalculator.divResult(contents[0], contents[1]);
        }
        //如果是小数的话
        else if (isDiancahu) {
            String[] contents = num.split("\\.");
            if (contents.length != 2) {
                return "";
            }
            //存在，需要计算
            int len = contents[1].length();
            int pow = 1;
            for (int i = 0; i < len; i++) {
                pow *= 10;
            }
            BigInteger temp = new BigInteger(num.replace(".", ""));
            BigInteger shi = new BigInteger(pow + "");
            String result = DegenerationCalculator.divResult(temp.toString(), shi.toString());
            return result;
        }
        return "";
    }

    /**
     * Recursive Euclid algorithm. Its ordering compares absolute values, so it works for any
     * size and sign.
     */
    public static BigInteger get_gcd(BigInteger a, BigInteger b) {
        BigInteger t;
        if (a.abs().compareTo(b.abs()) > 0)
            t = a;
        else
            t = b;
        BigInteger t2;
        if (a.abs().compareTo(b.abs()) < 0)
            t2 = a;
        else
            t2 = b;
        // Each step divides the larger value by the smaller. A zero remainder returns the smaller
        // value; otherwise the method recurses on the smaller value and the remainder. Example
        // gcd(6, 4): 6 mod 4 = 2, then 4 mod 2 = 0, giving 2. A zero divisor makes
        // divideAndRemainder throw ArithmeticException. The sign follows the arithmetic, so gcd(4,
        // -6) gives -2.
        BigInteger remainder_flag = t.divideAndRemainder(t2)[1];
        if (remainder_flag.signum() != 0 && remainder_flag.compareTo(t) != 0) {
            t2 = get_gcd(t2, remainder_flag);
        } else if (remainder_flag.signum() != 0 && remainder_flag.compareTo(t) == 0) {
            t2 = new BigInteger("1");
        }
        return t2;
    }

    /**
     * Computes a*b divided by their gcd. Example: lcm(4, 6) = 24/2 = 12.
     */
    public static BigInteger get_lcm(BigInteger a, BigInteger b) {
        return a.multiply(b).divide(get_gcd(a, b));
    }

    /**
     * Divides a/b by c/d as (a*d)/(b*c), where a missing denominator counts as 1, then reduces by
     * the gcd. Example: 1/2 ÷ 3/4 gives 4 over 6, gcd 2, result 2/3. A literal "0" numerator
     * returns "0" before get_gcd is reached, since get_gcd cannot take a zero.
     */
    public static String divResult(String num1, String num2) {
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
            return "";
        }
        String[] num1Results = num1.split("/");
        String[] num2Results = num2.split("/");
        if (TextUtils.equals(num1Results[0], "0")) {
            return "0";
        }
        BigInteger num1Div1 = new BigInteger(num1Results[0]);
        BigInteger num2Div1 = new BigInteger(num2Results[0]);
        if (num2Results.length == 2) {
            num1Div1 = num1Div1.multiply(new BigInteger(num2Results[1]));
        }
        if (num1Results.length == 2) {
            num2Div1 = num2Div1.multiply(new BigInteger(num1Results[1]));
        }
        StringBuffer sbuffer = new StringBuffer();
        BigInteger gcd = get_gcd(num1Div1, num2Div1);
        // There are three output shapes: an integer when the gcd equals the divisor, 1/x when it
        // equals the dividend, and x/y otherwise. Examples: 6/4 gives 3/2, and 25/100 gives 1/4.
        if (gcd.compareTo(num2Div1) == 0) {
            //说明是能够除尽的
            String result = num1Div1.divide(gcd).toString();
            sbuffer.append(result);
        } else if (gcd.compareTo(num1Div1) == 0) {
            //说明能除尽
            sbuffer.append("1");
            sbuffer.append("/");
            String result = num2Div1.divide(gcd).toString();
            sbuffer.append(result);
        } else {
            String result = num1Div1.divide(gcd).toString();
            String result2 = num2Div1.divide(gcd).toString();
            sbuffer.append(result);
            sbuffer.append("/");
            sbuffer.append(result2);
        }
        return sbuffer.toString();
    }

    /**
     * 加法
     */
    public static String addResult(String num1, String num2) {
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
            return "";
        }
        String[] num1Results = num1.split("/");
        String[] num2Results = num2.split("/");
        BigInteger numFront1 = new BigInteger(num1Results[0]);
        BigInteger numFront2 = new BigInteger(num2Results[0]);
        if (num1Results.length == 2 && num2Results.length == 2) {
            BigInteger num1Last = new BigInteger(num1Results[1]);
            BigInteger num2Last = new BigInteger(num2Results[1]);
            BigInteger g = get_lcm(num1Last, num2Last);
            BigInteger temp1 = g.divide(new BigInteger(num1Results[1]));
            BigInteger temp2 = g.divide(new BigInteger(num2Results[1]));
            numFront1 = numFront1.multiply(temp1);
            numFront2 = numFront2.multiply(temp2);
            numFront1 = numFront1.add(numFront2);
            return divResult(numFront1.toString(), g.toString());
        } else if (num2Results.length == 2) {
            BigInteger temp = new BigInteger(num2Results[1]);
            numFront1 = numFront1.multiply(temp).add(numFront2);
            return divResult(numFront1.toString(), temp.toString());
        } else if (num1Results.length == 2) {
            BigInteger temp = new BigInteger(num1Results[1]);
            numFront2 = numFront2.multiply(temp);
            numFront1 = numFront1.add(numFront2);
            return divResult(numFront1.toString(), temp.toString());
        }

        return numFront1.add(numFront2).toString();
    }

    /**
     * 减法
     */
    public static String subResult(String num1, String num2) {
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
            return "";
        }
        String[] num1Results = num1.split("/");
        String[] num2Results = num2.split("/");
        BigInteger numFront1 = new BigInteger(num1Results[0]);
        BigInteger numFront2 = new BigInteger(num2Results[0]);
        if (num1Results.length == 2 && num2Results.length == 2) {
            BigInteger num1Last = new BigInteger(num1Results[1]);
            BigInteger num2Last = new BigInteger(num2Results[1]);
            BigInteger g = get_lcm(num1Last, num2Last);
            BigInteger temp1 = g.divide(new BigInteger(num1Results[1]));
            BigInteger temp2 = g.divide(new BigInteger(num2Results[1]));
            numFront1 = numFront1.multiply(temp1);
            numFront2 = numFront2.multiply(temp2);
            numFront1 = numFront1.subtract(numFront2);
            return divResult(numFront1.toString(), g.toString());
        } else if (num2Results.length == 2) {
            BigInteger temp = new BigInteger(num2Results[1]);
            numFront1 = numFront1.multiply(temp).subtract(numFront2);
            return divResult(numFront1.toString(), temp.toString());
        } else if (num1Results.length == 2) {
            BigInteger temp = new BigInteger(num1Results[1]);
            numFront2 = numFront2.multiply(temp);
            numFront1 = numFront1.subtract(numFront2);
            return divResult(numFront1.toString(), temp.toString());
        }
        return numFront1.subtract(numFront2).toString();

    }

    /**
     * Multiplies the numerators and the denominators, then reduces through divResult unless the
     * denominator is 1. Example: 2/3 × 3/4 = 6/12, which reduces to 1/2. A zero numerator returns
     * "0" at once.
     */
    public static String mulResult(String num1, String num2) {
        if (TextUtils.isEmpty(num1) || TextUtils.isEmpty(num2)) {
            return "";
        }
        String[] num1Results = num1.split("/");
        String[] num2Results = num2.split("/");
        BigInteger numFront1 = new BigInteger(num1Results[0]);
        BigInteger numFront2 = new BigInteger(num2Results[0]);
        if (numFront1.intValue() == 0 || numFront2.intValue() == 0) {
            return "0";
        }
        BigInteger result = numFront1.multiply(numFront2);
        BigInteger Last = new BigInteger("1");
        if (num1Results.length == 2) {
            Last = Last.multiply(new BigInteger(num1Results[1]));
        }
        if (num2Results.length == 2) {
            Last = Last.multiply(new BigInteger(num2Results[1]));
        }
        if (Last.compareTo(new BigInteger("1")) == 0) {
            return result.toString();
        }
        return DegenerationCalculator.divResult(result.toString(), Last.toString());
    }


    /**
     * These are working stacks for a single evaluation, which is why conversion creates a fresh
     * instance for each expression.
     */
    private Stack<String> postfixStack = new Stack();
    private Stack<Character> opStack = new Stack();
    /**
     * Priorities are indexed by character code minus 40 and cover ( ) * + , - . /. The values are:
     * ( 0, ) 3, * and / 2, + and - 1, and the , sentinel −1.
     */
    private int[] operatPriority = {0, 3, 2, 1, -1, 1, 0, 2};

    /**
     * ~ is not an operator, so a marked unary minus stays inside its number token. For example,
     * 2*~3 is read with the operand ~3.
     */
    private boolean isOperator(char c) {
        return (c == '+') || (c == '-') || (c == '*') || (c == '/') || (c == '(') || (c == ')');
    }

    /**
     * Returns true when the stacked operator should be emitted first, because its priority is at
     * least that of the incoming one. For example, an incoming + with * on top gives true.
     */
    public boolean compare(char cur, char peek) {
        boolean result = false;
        if (operatPriority[(peek - 40)] >= operatPriority[(cur - 40)]) {
            result = true;
        }

        return result;
    }

}
