/* Stands in for the maker's module ln.base_data: a value given as text, NIL without one. */
package ln.base_data;

public abstract class Data {
	private final String value;

	protected Data(String value) {
		this.value = value;
	}

	/** @return the value as text, the empty text for NIL */
	public String encode() {
		return value == null ? "" : value;
	}

	public boolean isNIL() {
		return value == null;
	}
}
