/* Stands in for the maker's module ln.base_data: a text block for the user, the same in every language. */
package ln.base_data.i18n;

import ln.base_data.Data;

public final class UITextBlock extends Data {
	private UITextBlock(String value) {
		super(value);
	}

	/** @return a builder that fills the placeholders of the template */
	public static UIText.Builder textGlobal(String template) {
		return new UIText.Builder(template, UITextBlock::new);
	}
}
