/* Stands in for the maker's module ln.base_util. */
package ln.base_util;

public class Tuple<A, B> {
	private final A element1;
	private final B element2;

	public Tuple(A element1, B element2) {
		this.element1 = element1;
		this.element2 = element2;
	}

	public A getElement1() {
		return element1;
	}

	public B getElement2() {
		return element2;
	}
}
