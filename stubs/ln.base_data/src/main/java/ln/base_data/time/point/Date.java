/* Stands in for the maker's module ln.base_data: a calendar day. */
package ln.base_data.time.point;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import ln.base_data.InvalidDataException;
import ln.base_data.time.period.Days;

public final class Date {
	private final LocalDate date;

	private Date(LocalDate date) {
		this.date = date;
	}

	public static Date today() {
		return new Date(LocalDate.now());
	}

	/** @throws InvalidDataException for a day that doesn't exist */
	public static Date tryValueOf(int year, int month, int day) throws InvalidDataException {
		try {
			return new Date(LocalDate.of(year, month, day));
		} catch (DateTimeException e) {
			throw new InvalidDataException(e.getMessage());
		}
	}

	/** @return the number of days between both dates, whichever comes first */
	public Days absDiff(Date other) {
		return new Days(Math.abs(ChronoUnit.DAYS.between(date, other.date)));
	}

	public int getYear() {
		return date.getYear();
	}

	public int getMonth() {
		return date.getMonthValue();
	}

	public int getDay() {
		return date.getDayOfMonth();
	}
}
