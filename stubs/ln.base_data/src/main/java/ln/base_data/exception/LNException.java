/* Stands in for the maker's module ln.base_data. */
package ln.base_data.exception;

import ln.base_data.Data;
import ln.base_data.text.Text;

public class LNException {
	/** @return the throwable's message, NIL if it has none */
	public static Data getMessageDataFrom(Throwable throwable) {
		return Text.safeValueOf(throwable.getMessage());
	}
}
