/*
 * A map-log key that groups login failures by UTC hour of day and host. It persists as
 * "hour:host", and the string constructor parses that form back. Ordering, equals and hashCode all
 * use the same two fields, so TreeMap and hash-based lookups agree on which keys are equal.
 */
package ln.base_log.maplog.login;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.Objects;

import ln.base_log.maplog.MapLogKey;

@SuppressWarnings({"ConstantConditions", "OptionalGetWithoutIsPresent", "NonFinalFieldReferencedInHashCode", "WeakerAccess"})
public class LoginFailureKey implements MapLogKey<LoginFailureKey> {
    private static final Comparator<LoginFailureKey> ordering =
        // sorted by hour, then host
        Comparator.<LoginFailureKey>comparingInt(LoginFailureKey::getUtcHour)
            .thenComparing(LoginFailureKey::getHost);

    private String host = "-";
    private int utcHour;

    // Splits at the first colon, so everything after it becomes the host: "13:a:b" yields hour 13
    // and host "a:b". Input without a colon throws IllegalArgumentException; a non-numeric hour
    // throws NumberFormatException.
    @JsonCreator
    public LoginFailureKey(final String persistent) {
        final int colonPos;

        colonPos = persistent.indexOf(":");
        if(colonPos < 0) {
            throw new IllegalArgumentException("could not deserialize persistent key: " + persistent);
        }
        host = persistent.substring(colonPos+1);
        utcHour = Integer.valueOf(persistent.substring(0, colonPos));
    }

    public LoginFailureKey() {}

    // The hour is 0 to 23 and no date is stored, so the same hour on different days maps to the
    // same key for a given host.
    public static LoginFailureKey createKey(final String host) {
        final LoginFailureKey ans = new LoginFailureKey();
        ans.setHost(host)
                .setUtcHour(LocalDateTime.ofInstant(Instant.now(), ZoneOffset.UTC).getHour());
        return ans;
    }

    @Override
    public String toPersistent() {
        // Inverse of the string constructor; for example, hour 7 and host "h1" give "7:h1".
        return getUtcHour() + ":" + getHost();
    }

    @Override
    public int compareTo(final LoginFailureKey other) {
        // The arguments are swapped, so the natural order is descending: later hours come first,
        // and within an hour hosts are in reverse order.
        return ordering.compare(other, this);
    }

    public String getHost() {
        return host;
    }

    public LoginFailureKey setHost(String host) {
        this.host = host;
        return this;
    }

    public int getUtcHour() {
        return utcHour;
    }

    public LoginFailureKey setUtcHour(int utcHour) {
        this.utcHour = utcHour;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoginFailureKey)) return false;
        LoginFailureKey that = (LoginFailureKey) o;
        return utcHour == that.utcHour &&
                Objects.equals(host, that.host);
    }

    @Override
    public int hashCode() {
        return Objects.hash(host, utcHour);
    }

    @Override
    public String toString() {
        // A display form only; it uses an underscore and cannot be parsed by the string
        // constructor.
        return host + "_" + utcHour;
    }
}
