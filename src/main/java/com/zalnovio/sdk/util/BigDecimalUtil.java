/*
 * Decimal arithmetic helpers that pass each double through its Double.toString form into
 * BigDecimal, so 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004, then return a double.
 */
package com.zalnovio.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BigDecimalUtil {

    public static double mul(double a, double b) {
        BigDecimal big1 = new BigDecimal(Double.toString(a));
        BigDecimal big2 = new BigDecimal(Double.toString(b));
        // The exact product becomes a double first; formatting then truncates toward zero to two
        // places, e.g. 1.239 × 1 gives 1.23 and -1.239 × 1 gives -1.23.
        double product = big1.multiply(big2).doubleValue();
        // Locale.ROOT keeps '.' as the decimal separator so parseDouble can read the string back.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        df.setRoundingMode(RoundingMode.DOWN);
        return Double.parseDouble(df.format(product));//format 返回的是字符串
    }

    public static double div (double a, double b, int roundScale) {
        // Dividing by zero returns a unchanged instead of throwing.
        if (b == 0) {
            LogTool.e("ArithmeticException: Parameter error");
            return a;
        }

        BigDecimal big1 = new BigDecimal(Double.toString(a));
        BigDecimal big2 = new BigDecimal(Double.toString(b));
        // A negative scale falls back to two places, rounded half up.
        if (roundScale < 0) {
            LogTool.e("IllegalArgumentException: Parameter error");
            roundScale = 2;
            return big1.divide(big2, roundScale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        // For example div(2, 3, 2) gives 0.67 and div(1, 8, 2) gives 0.13.
        return big1.divide(big2, roundScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    public static double addDouble(double a,double b){
        BigDecimal bigA = new BigDecimal(Double.toString(a));
        BigDecimal bigB = new BigDecimal(Double.toString(b));
        return bigA.add(bigB).doubleValue();
    }
    public static double subDouble(double a,double b){
        BigDecimal bigA = new BigDecimal(Double.toString(a));
        BigDecimal bigB = new BigDecimal(Double.toString(b));
        return bigA.subtract(bigB).doubleValue();
    }
}
