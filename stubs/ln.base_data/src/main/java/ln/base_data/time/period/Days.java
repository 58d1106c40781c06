/* Stands in for the maker's module ln.base_data: a period counted in days. */
package ln.base_data.time.period;

public final class Days {
	private final long periodLength;

	public Days(long periodLength) {
		this.periodLength = periodLength;
	}

	public long getPeriodLength() {
		return periodLength;
	}
}
