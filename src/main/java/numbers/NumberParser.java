package numbers;

/**
 * Reads the numbers of VAST attributes and texts; each gives null for text that is not a number
 * of its kind.
 */
public final class NumberParser {

    private NumberParser() {
    }

    /** A whole number, as widths and heights are ("300"). */
    public static Integer toIntOrNull(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Integer parseInteger(String text) {
        return toIntOrNull(text);
    }

    public static Integer parseDimension(String text) {
        return toIntOrNull(text);
    }

    /** A decimal number ("1.5", "2"). */
    public static Double parseDouble(String text) {
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Double parseDecimal(String text) {
        return parseDouble(text);
    }

    public static Double parseRatio(String text) {
        return parseDouble(text);
    }

    public static Double parseNumber(String text) {
        return parseDouble(text);
    }
}
