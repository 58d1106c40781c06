/* Stands in for the maker's module ln.base_util. */
package ln.base_util;

public final class ThrowableUtil {
	private ThrowableUtil() {
	}

	/**
	 * @param elements the stack to print, innermost element first
	 * @param withHeader ln.base_log only asks without one, so this stand-in writes none
	 * @return one line {@code \tat <element>} per element, in their order
	 */
	public static String getStackTrace(StackTraceElement[] elements, boolean withHeader) {
		StringBuilder trace = new StringBuilder();
		for (StackTraceElement element : elements) {
			trace.append("\tat ").append(element).append('\n');
		}
		return trace.toString();
	}
}
