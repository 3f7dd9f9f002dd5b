/*
 * Converts between BigDecimal and its decimal string, passing null through unchanged both ways.
 */
package net.tortevel.tandroid.tools;

import java.math.BigDecimal;

public final class Converters {
    public final String decimalToString(BigDecimal value) {
        // toPlainString avoids exponent form, so 1E+3 is written as "1000".
        return value != null ? value.toPlainString() : null;
    }

    public final BigDecimal fromString(String value) {
        if (value == null) {
            return null;
        } else {
            // Text that is not a decimal, such as "abc", throws NumberFormatException.
            return new BigDecimal(value);
        }
    }
}
