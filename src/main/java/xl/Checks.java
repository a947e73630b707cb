package xl;

/**
 * The null checks the compiled Kotlin code makes on parameters and platform expressions, named
 * first and value second, plus a null-safe equality test.
 */
public final class Checks {

    private Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void checkNotNullParameter(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(parameterIsNull(name));
        }
    }

    public static void checkNotNull(String name, Object value) {
        checkNotNullParameter(name, value);
    }

    public static void verifyArgument(String name, Object value) {
        checkNotNullParameter(name, value);
    }

    /** The older parameter check: throws IllegalArgumentException naming the parameter. */
    public static void checkParameterNotNull(String name, Object value) {
        if (value == null) {
            throw new IllegalArgumentException(parameterIsNull(name));
        }
    }

    public static void checkParameter(String name, Object value) {
        checkParameterNotNull(name, value);
    }

    /** Throws NullPointerException naming the expression when its value is null. */
    public static void checkNotNullExpression(String expression, Object value) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void verifyResult(String expression, Object value) {
        checkNotNullExpression(expression, value);
    }

    /** The older expression check: throws IllegalStateException naming the expression. */
    public static void checkExpressionNotNull(String expression, Object value) {
        if (value == null) {
            throw new IllegalStateException(expression + " must not be null");
        }
    }

    public static void checkValue(String expression, Object value) {
        checkExpressionNotNull(expression, value);
    }

    private static String parameterIsNull(String name) {
        return "Parameter specified as non-null is null: parameter " + name;
    }
}
