/* Stands in for the maker's module ln.base_util: splits a text at any of the delimiter characters. */
package ln.base_util;

import java.util.StringTokenizer;

public class LNStringTokenizer {
	private final StringTokenizer tokenizer;

	public LNStringTokenizer(String text, String delimiters) {
		tokenizer = new StringTokenizer(text, delimiters);
	}

	public boolean hasMoreTokens() {
		return tokenizer.hasMoreTokens();
	}

	public String nextToken() {
		return tokenizer.nextToken();
	}
}
