/* Stands in for the maker's module ln.base_util. */
package ln.base_util;

import java.util.Arrays;

public final class ArrayUtil {
	private ArrayUtil() {
	}

	/** @return a new array of the template's type: the array's elements, then the element */
	public static Object[] addToArray(Object[] array, Object element, Object[] typeTemplate) {
		Object[] result = Arrays.copyOf(array, array.length + 1, typeTemplate.getClass());
		result[array.length] = element;
		return result;
	}

	/** @return a new array of the array's type without the element's occurrences */
	public static Object[] removeFromArray(Object[] array, Object element) {
		Object[] result = array.clone();
		int length = 0;
		for (Object each : array) {
			if (!each.equals(element)) result[length++] = each;
		}
		return Arrays.copyOf(result, length);
	}
}
