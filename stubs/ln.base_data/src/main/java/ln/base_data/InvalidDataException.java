/* Stands in for the maker's module ln.base_data. */
package ln.base_data;

public class InvalidDataException extends Exception {
	public InvalidDataException(String message) {
		super(message);
	}
}
