/* Stands in for the maker's module ln.base_data: a single text. */
package ln.base_data.text;

import java.util.Objects;

import ln.base_data.Data;

public final class Text extends Data {
	private Text(String value) {
		super(value);
	}

	public static Text valueOf(String value) {
		return new Text(Objects.requireNonNull(value));
	}

	/** @return the text, NIL for {@code null} */
	public static Text safeValueOf(String value) {
		return new Text(value);
	}
}
