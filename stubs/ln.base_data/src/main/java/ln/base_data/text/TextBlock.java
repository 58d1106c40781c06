/* Stands in for the maker's module ln.base_data: a text of several lines. */
package ln.base_data.text;

import ln.base_data.Data;

public final class TextBlock extends Data {
	public static final TextBlock NIL = new TextBlock(null);

	private TextBlock(String value) {
		super(value);
	}

	/** @return the text block, NIL for {@code null} */
	public static TextBlock safeValueOf(CharSequence value) {
		return value == null ? NIL : new TextBlock(value.toString());
	}
}
