/*
 * Validates typed input with precompiled regexes and formats amounts with BigDecimal. Each checker
 * returns false on null. Bank card numbers have spaces stripped, then are checked for length and
 * the Luhn sum. The amount formatters round half up to two places. On input that does not parse,
 * they give a zero string, or in changeNumOfNoBits the input itself.
 */
package com.basic.modular.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Checks of what users type (phone, e-mail, QQ, bank card, amount) and amount formatting.
 */
public class StringUtils {

    /**
     * Eleven digits, starting with 1 and then 3 to 9: "13912345678" passes and "12912345678"
     * fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    /** Digits with at most two decimals; a trailing point is allowed while typing. */
    private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{0,2})?$");

    public static boolean isEmpty(String str) {
        // Whitespace-only strings and the literal text "null" count as empty too.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static boolean checkPhoneNo(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isMobileEM(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isQQCorrect(String qq) {
        return qq != null && QQ.matcher(qq).matches();
    }

    public static boolean isMoneyBigDecimal(String money) {
        return money != null && MONEY.matcher(money).matches();
    }

    /** 16 to 19 digits that pass the Luhn check digit. */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null) return false;
        String card = cardNo.replace(" ", "");
        if (!card.matches("\\d{16,19}")) return false;
        int sum = 0;
        // n counts positions from the right; every second one is doubled, with 9 subtracted if the
        // result exceeds 9. For "4111111111111111", the undoubled ones give 8, the seven doubled
        // ones give 14, and the doubled 4 gives 8, so the sum is 30 and the check passes.
        for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = card.charAt(i) - '0';
            if (n % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** An amount with two decimals: 12.5 gives "12.50". */
    public static String changeNumOfBits(double num) {
        // Going through String.valueOf keeps the decimal as printed, so 2.675 rounds to 2.68. new
        // BigDecimal(2.675) would hold a slightly smaller binary value and give 2.67.
        return new BigDecimal(String.valueOf(num)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String changeNumOfBits(String num) {
        if (TextUtils.isEmpty(num)) return "0.00";
        try {
            return new BigDecimal(num.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /** An amount without trailing zeros: "12.50" gives "12.5", "12.0" gives "12". */
    public static String changeNumOfNoBits(String num) {
        if (TextUtils.isEmpty(num)) return "0";
        try {
            BigDecimal value = new BigDecimal(num.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            // Zero is answered as "0" directly; for example, "0.001" rounds to zero here.
            return value.signum() == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException e) {
            return num;
        }
    }
}
