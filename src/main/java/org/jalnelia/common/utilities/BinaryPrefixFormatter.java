package org.jalnelia.common.utilities;

/** 
 * Formats the default binary prefixes: B, KiB, MiB, GiB, TiB.
 * Has some utility methods for displaying values with at least 4 values.
 */
public class BinaryPrefixFormatter {
    /**
     * These are powers of 1024. tera is 2^40, which fits in a long without overflow.
     */
    private static long kilo = 1024l;
    private static long mega = kilo * kilo;
    private static long giga = kilo * mega;
    private static long tera = kilo * giga;

    /**
     * wrapps <i>BinaryPrefixFormatter.format(value, "");</i>
     * @param value to format
     * @return formatted string
     */
    public static String format(final long value) {
        return BinaryPrefixFormatter.format(value, "");
    }

    /** 
     * Formats and cuts a long number into a readable format.<br/>
     * <b>Examples:</b>
     * <ul>
     * <li>10000 -> 9 KiB</li>
     * <li>10000000 -> 9 MiB</li>
     * <li>10000000000 -> 9 GiB</li>
     * <li>10000000000000 -> 9 TiB</li>
     * <li>999 B</li>
     * </ul>
     * The first digits are truncated.
     * @param value to format
     * @param postFixString string add at the end of the formatted string like '%'
     * @return formatted string
     */
    public static String format(final long value, final String postFixString) {
        // A null postfix is treated as empty.
        String myPostfix = postFixString != null ? postFixString : "";
        
        String postfix;
        long number;

        // The comparisons are strictly greater, so exactly 1024 gives "1024 B" and 1048576 gives
        // "1024 KiB". Division truncates, so 10000 / 1024 = 9 gives "9 KiB". Zero and negative
        // values always fall through to "B".
        if (value > BinaryPrefixFormatter.tera) {
            postfix = "TiB";
            number = value / BinaryPrefixFormatter.tera;
        } else if (value > BinaryPrefixFormatter.giga) {
            postfix = "GiB";
            number = value / BinaryPrefixFormatter.giga;
        } else if (value > BinaryPrefixFormatter.mega) {
            postfix = "MiB";
            number = value / BinaryPrefixFormatter.mega;
        } else if (value > BinaryPrefixFormatter.kilo) {
            postfix = "KiB";
            number = value / BinaryPrefixFormatter.kilo;
        } else {
            postfix = "B";
            number = value;
        }

        return Long.toString(number) + " " + postfix + myPostfix;
    }

    /** 
     * Formats and cuts a long number into a readable format.<br />
     * Utility for formatting graphics.
     * @param value to get detailed information about
     * @return a ValueAndUnit instance that hold all necessary data to format for graphics
     */
    public static ValueAndUnit formatEx(final long value) {
        String postfix;
        long devider;
        long number;

        // The thresholds are the same as in format. devider is returned so callers can scale other
        // values to the same unit.
        if (value > BinaryPrefixFormatter.tera) {
            postfix = "TiB";
            devider = BinaryPrefixFormatter.tera;
            number = value / BinaryPrefixFormatter.tera;
        } else if (value > BinaryPrefixFormatter.giga) {
            postfix = "GiB";
            devider = BinaryPrefixFormatter.giga;
            number = value / BinaryPrefixFormatter.giga;
        } else if (value > BinaryPrefixFormatter.mega) {
            postfix = "MiB";
            devider = BinaryPrefixFormatter.mega;
            number = value / BinaryPrefixFormatter.mega;
        } else if (value > BinaryPrefixFormatter.kilo) {
            postfix = "KiB";
            devider = BinaryPrefixFormatter.kilo;
            number = value / BinaryPrefixFormatter.kilo;
        } else {
            postfix = "B";
            devider = 1;
            number = value;
        }

        return new ValueAndUnit(number, postfix, devider);
    }

    /** 
     * Formats a long number into dot separated groups of binary prefixes, followed by " B".<br/>
     * <b>Examples</b>
     * <ul>
     * <li>10000 -> 9.0784 B</li>
     * <li>999 -> 999 B</li>
     * </ul>
     * All groups but the first are padded with leading zeros to four digits.
     * @param value to format
     * @return formatted string
     */
    public static String formatDetail(final long value) {
        // Each group is the quotient at one power of 1024, and the remainder is carried on. For
        // example, 10000 = 9 * 1024 + 784 gives "9.0784 B". A value of 0 or less yields an empty
        // string.
        StringBuffer str = new StringBuffer();
        long current = value;
        long number;
        if (current > BinaryPrefixFormatter.tera) {
            checkSeparatorNecessary(str);
            number = current / BinaryPrefixFormatter.tera;
            current = current - (BinaryPrefixFormatter.tera * number);
            str.append(BinaryPrefixFormatter.getExpandedString(str, number));
        }
        if (current > BinaryPrefixFormatter.giga || str.length() > 0) {
            checkSeparatorNecessary(str);
            number = current / BinaryPrefixFormatter.giga;
            current = current - (BinaryPrefixFormatter.giga * number);
            str.append(BinaryPrefixFormatter.getExpandedString(str, number));
        }
        if (current > BinaryPrefixFormatter.mega || str.length() > 0) {
            checkSeparatorNecessary(str);
            number = current / BinaryPrefixFormatter.mega;
            current = current - (BinaryPrefixFormatter.mega * number);
            str.append(BinaryPrefixFormatter.getExpandedString(str, number));
        }
        if (current > BinaryPrefixFormatter.kilo || str.length() > 0) {
            checkSeparatorNecessary(str);
            number = current / BinaryPrefixFormatter.kilo;
            current = current - (BinaryPrefixFormatter.kilo * number);
            str.append(BinaryPrefixFormatter.getExpandedString(str, number));
        }
        // The " B" suffix is appended only here, together with the final remainder. Once a group
        // is written, every later group is written too, zero as "0000".
        if (current > 0 || str.length() > 0) {
            checkSeparatorNecessary(str);
            number = current;
            str.append(BinaryPrefixFormatter.getExpandedString(str, number)).append(" B");
        }
        return str.toString();
    }

    /** @param str appends a separator if necessary */
    private static void checkSeparatorNecessary(final StringBuffer str) {
        // The separator goes only between groups, never before the first.
        if (str.length() > 0) {
            str.append(".");
        }
    }

    /** 
     * @param str already built string
     * @param number the number which must be expanded including leading zeros.
     * @return a string value representing the given @em number, padded with leading zeros
     *                                            to the format 0000 if @em str is not empty
     */
    private static String getExpandedString(final StringBuffer str, final long number) {
        String count = Long.toString(number);
        // The first group stays unpadded. Later groups are padded to four digits, so 784 becomes
        // "0784".
        if (str.length() != 0) {
            int zeros = 4 - count.length();
            if (zeros >= 0) {
                StringBuffer newStr = new StringBuffer();
                for (int i = 0; i < zeros; i++) {
                    newStr.append("0");
                }
                newStr.append(count);
                count = newStr.toString();
            }
        }
        return count;
    }
}
