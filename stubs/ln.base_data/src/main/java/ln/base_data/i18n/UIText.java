/* Stands in for the maker's module ln.base_data: a text for the user, here in its German form only. */
package ln.base_data.i18n;

import java.util.function.Function;

import ln.base_data.Data;

public final class UIText extends Data {
	private UIText(String value) {
		super(value);
	}

	public static UIText DE(String text) {
		return new UIText(text);
	}

	/** @return a builder that fills the placeholders of the German template */
	public static Builder textDE(String template) {
		return new Builder(template, UIText::new);
	}

	public static final class Builder {
		private final Function<String, Data> factory;
		private String text;

		Builder(String template, Function<String, Data> factory) {
			this.text = template;
			this.factory = factory;
		}

		/** Puts the value's text in place of the placeholder. */
		public Builder param(String placeholder, Data value) {
			text = text.replace(placeholder, value.encode());
			return this;
		}

		public Data build() {
			return factory.apply(text);
		}
	}
}
