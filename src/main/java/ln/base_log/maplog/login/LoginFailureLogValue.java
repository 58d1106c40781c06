/*
 * The per-key value for login failures: a counter for each failure reason, a capped list of
 * detailed records and the time of the last change. Each REASON constant holds the method that
 * increments its own counter, so addAttemptDetailNow can count any mix of reasons without a
 * switch. MapLogger calls modified after each update and evicts by lastModifiedEpoch. The public
 * getters and setters are what Jackson reads and writes when persisting and reloading the value.
 */
package ln.base_log.maplog.login;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.Clock;
import java.time.Instant;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import ln.base_log.maplog.MapLogValue;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"unused", "WeakerAccess"})
public class LoginFailureLogValue implements MapLogValue {
    public enum REASON {
        /**
         * Each constant's handler is a method reference to a private increment, called through
         * handler.accept(value).
         */
        UNKNOWN_RESOURCE(LoginFailureLogValue::incrementUnknownResource),
        UNKNOWN_USER(LoginFailureLogValue::incrementUnknownUser),
        PERMANENTLY_LOCKED_USER(LoginFailureLogValue::incrementPermanentLock),
        TEMPORARY_LOCKED_USER(LoginFailureLogValue::incrementTemporaryLock),
        WRONG_PASSWORD(LoginFailureLogValue::incrementWrongPassword);

        private final Consumer<LoginFailureLogValue> handler;

        REASON(@NotNull Consumer<LoginFailureLogValue> handler) {
            this.handler = handler;
        }
    }

    // Caps the detailed records per value; the counters keep increasing after the cap is reached.
    private static final int MAX_DETAILS = 100;
    private int attemptsWithUnknownResource;
    private int attemptsWithUnknownUser;
    private int attemptsWithPermanentlyLockedUser;
    private int attemptsWithTemporaryLockedUser;
    private int attemptsWithWrongPassword;
    // Final and mutated in place, so setDetails copies into it rather than replacing it.
    private final List<LoginFailureDetailedEntry> details = new LinkedList<>();
    // Milliseconds since the epoch from the UTC clock, written by modified and persisted so
    // eviction order survives a reload.
    private long lastModifiedEpoch;

    // At least one reason is required by the signature. Each reason bumps its own counter, and a
    // repeated reason is counted twice: (WRONG_PASSWORD, UNKNOWN_USER) adds one to each counter. A
    // detail is appended only while fewer than 100 are stored, so the 101st call raises the
    // counters but adds no record.
    public LoginFailureLogValue addAttemptDetailNow(
            final String attemptedUsername, final String rescource, final REASON r1, final REASON... rs) {
        r1.handler.accept(this);
        for(REASON r: rs) r.handler.accept(this);

        // Reaching the cap never removes records, so the earliest 100 attempts are the ones kept.
        if(details.size() < MAX_DETAILS) {
            details.add(new LoginFailureDetailedEntry(Instant.now(), attemptedUsername, rescource));
        }
        return this;
    }

    public int getAttemptsWithUnknownResource() {
        return attemptsWithUnknownResource;
    }

    public void setAttemptsWithUnknownResource(int attemptsWithUnknownResource) {
        this.attemptsWithUnknownResource = attemptsWithUnknownResource;
    }

    public int getAttemptsWithUnknownUser() {
        return attemptsWithUnknownUser;
    }

    @Override
    public long getLastModifiedEpoch() {
        return lastModifiedEpoch;
    }

    public void setAttemptsWithUnknownUser(int attemptsWithUnknownUser) {
        this.attemptsWithUnknownUser = attemptsWithUnknownUser;
    }

    public int getAttemptsWithPermanentlyLockedUser() {
        return attemptsWithPermanentlyLockedUser;
    }

    public void setAttemptsWithPermanentlyLockedUser(int attemptsWithPermanentlyLockedUser) {
        this.attemptsWithPermanentlyLockedUser = attemptsWithPermanentlyLockedUser;
    }

    public int getAttemptsWithTemporaryLockedUser() {
        return attemptsWithTemporaryLockedUser;
    }

    public void setAttemptsWithTemporaryLockedUser(int attemptsWithTemporaryLockedUser) {
        this.attemptsWithTemporaryLockedUser = attemptsWithTemporaryLockedUser;
    }

    public int getAttemptsWithWrongPassword() {
        return attemptsWithWrongPassword;
    }

    public void setAttemptsWithWrongPassword(int attemptsWithWrongPassword) {
        this.attemptsWithWrongPassword = attemptsWithWrongPassword;
    }

    // Returns the live list, so changes made by the caller affect this value directly.
    public List<LoginFailureDetailedEntry> getDetails() {
        return details;
    }

    public void setDetails(List<LoginFailureDetailedEntry> details) {
        this.details.clear();
        this.details.addAll(details);
    }

    // Lets Jackson restore the persisted time; otherwise a reloaded value would start at zero and
    // be evicted first.
    public void setLastModifiedEpoch(long lastModifiedEpoch) {
        this.lastModifiedEpoch = lastModifiedEpoch;
    }

    @Override
    public String toString() {
        // lastModifiedEpoch is not included in this text.
        return "LoginFailureLogEntry{" +
                "attemptsWithUnknownResource=" + attemptsWithUnknownResource +
                ", attemptsWithUnknownUser=" + attemptsWithUnknownUser +
                ", attemptsWithPermanentlyLockedUser=" + attemptsWithPermanentlyLockedUser +
                ", attemptsWithTemporaryLockedUser=" + attemptsWithTemporaryLockedUser +
                ", attemptsWithWrongPassword=" + attemptsWithWrongPassword +
                ", details=" + details +
                '}';
    }

    @JsonIgnore
    @Override
    public long modified() {
        lastModifiedEpoch = Clock.systemUTC().millis();
        return lastModifiedEpoch;
    }

    // Called only through the handlers of the REASON constants.
    private void incrementUnknownUser() {
        attemptsWithUnknownUser++;
    }

    private void incrementWrongPassword() {
        attemptsWithWrongPassword++;
    }

    private void incrementTemporaryLock() {
        attemptsWithTemporaryLockedUser++;
    }

    private void incrementPermanentLock() {
        attemptsWithPermanentlyLockedUser++;
    }

    private void incrementUnknownResource() {
        this.attemptsWithUnknownResource++;
    }
}
