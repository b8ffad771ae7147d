package org.jalnelia.common.utilities;

/** Utility class. */
public class ValueAndUnit {
    /** value. */
    public final long value;
    /** Unit of value. */
    public final String unit;
    /** divider the value was computed with. */
    public final long devider;

    /** default constructor. */
    public ValueAndUnit(final long theValue, final String theUnit, final long theDevider) {
        value = theValue;
        unit = theUnit;
        devider = theDevider;
    }

    /** @return a display string. */
    public String getDisplayString() {
        // value is already a truncated quotient. For example, 1536 with devider 1024 displays "1
        // KiB".
        return Long.toString(value) + " " + unit;
    }
}
