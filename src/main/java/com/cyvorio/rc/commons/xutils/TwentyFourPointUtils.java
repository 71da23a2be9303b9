/*
 * Checks a 24-points answer with a recursive-descent Parser. Its expr, term and factor methods
 * follow the precedence of + and -, × and ÷, and brackets. Every value is an exact fraction
 * {numerator, denominator}, reduced after each step, so 8÷(3-8÷3) comes out as exactly 24. While
 * parsing, it records each number it reads, and isInRule compares that list with the given
 * numbers.
 */
package com.cyvorio.rc.commons.xutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 24点判定: 算式恰好用完给定的数(各一次), 按 + - × ÷ 与 ()[] 求值(分数精确)得 24
 */
public class TwentyFourPointUtils {

    public static boolean isInRule(List<String> numList, String expression) {
        if (numList == null || expression == null) {
            return false;
        }
        // Spaces are removed first because the parser does not skip whitespace.
        Parser parser = new Parser(expression.replace(" ", ""));
        try {
            long[] value = parser.expr();
            // Rejects text the parser stopped short of, such as the ")" in "24)", and any zero
            // denominator.
            if (parser.pos != parser.text.length() || value[1] == 0) {
                return false;
            }
            List<String> expected = new ArrayList<>(numList);
            Collections.sort(expected);
            Collections.sort(parser.numbers);
            // Both lists are sorted and compared as strings, so the order of numbers in the
            // expression does not matter. A parsed "08" is stored as "8", while numList entries
            // are taken as given. n/d equals 24 exactly when n == 24·d, because reduce keeps d
            // positive.
            return expected.equals(parser.numbers) && value[0] == 24 * value[1];
        } catch (RuntimeException e) {
            // Catches a peek past the end of the text, a mismatched bracket, ÷0 and a number too
            // long for a long; each counts as not meeting the rule.
            return false;
        }
    }

    private static class Parser {
        final String text;
        int pos;
        final List<String> numbers = new ArrayList<>();

        Parser(String text) {
            this.text = text;
        }

        long[] expr() {
            long[] v = term();
            while (pos < text.length() && (peek() == '+' || peek() == '-')) {
                char op = text.charAt(pos++);
                long[] r = term();
                // Computes a/b ± c/d as (a·d ± c·b)/(b·d), working left to right, so 8-3-2 is
                // (8-3)-2.
                v = reduce(v[0] * r[1] + (op == '+' ? 1 : -1) * r[0] * v[1], v[1] * r[1]);
            }
            return v;
        }

        long[] term() {
            long[] v = factor();
            while (pos < text.length() && "×÷*/".indexOf(peek()) >= 0) {
                char op = text.charAt(pos++);
                long[] r = factor();
                if (op == '×' || op == '*') {
                    v = reduce(v[0] * r[0], v[1] * r[1]);
                } else {
                    // A zero divisor is rejected here, before it could become a zero denominator.
                    if (r[0] == 0) {
                        throw new ArithmeticException("÷0");
                    }
                    // Division multiplies by the reciprocal. In 8÷(3-8÷3) the bracket gives 1/3,
                    // and 8/1 ÷ 1/3 becomes (8·3)/(1·1) = 24/1.
                    v = reduce(v[0] * r[1], v[1] * r[0]);
                }
            }
            return v;
        }

        long[] factor() {
            char c = peek();
            if (c == '(' || c == '[') {
                pos++;
                long[] v = expr();
                // The closing bracket must match the opening kind, so "(3+5]" throws.
                char close = text.charAt(pos++);
                if ((c == '(' && close != ')') || (c == '[' && close != ']')) {
                    throw new IllegalArgumentException("bracket");
                }
                return v;
            }
            // Only unsigned integers are read, so a leading minus such as "-3" throws here.
            int start = pos;
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
            if (start == pos) {
                throw new IllegalArgumentException("number");
            }
            String number = text.substring(start, pos);
            numbers.add(String.valueOf(Long.parseLong(number)));
            return new long[]{Long.parseLong(number), 1};
        }

        char peek() {
            return text.charAt(pos);
        }

        /**
         * Moves the sign onto the numerator, divides both parts by their gcd from Euclid's loop,
         * and turns any zero into 0/1. For example, reduce(6, -4) gives {-3, 2}.
         */
        static long[] reduce(long n, long d) {
            if (d < 0) {
                n = -n;
                d = -d;
            }
            long a = Math.abs(n), b = d;
            while (b != 0) {
                long t = a % b;
                a = b;
                b = t;
            }
            return a == 0 ? new long[]{0, 1} : new long[]{n / a, d / a};
        }
    }
}
