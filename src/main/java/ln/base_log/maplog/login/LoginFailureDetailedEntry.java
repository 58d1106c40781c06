/*
 * A single login-failure record holding the time, the attempted user name and the requested
 * resource. In JSON, the time appears only as whole epoch seconds, through the epoch-second
 * accessors; the Instant accessors are hidden from Jackson. As a result, sub-second precision is
 * lost when the record is read back (12.7 s reloads as 12 s).
 */
package ln.base_log.maplog.login;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.Instant;

@SuppressWarnings({"unused", "WeakerAccess"})
public class LoginFailureDetailedEntry {
    // A record built by Jackson with no timestamp property keeps the time at which it was created.
    private Instant timeStamp = Instant.now();
    private String attemptedUserName = "";
    private String requestedRessource = "";

    // Jackson uses this constructor and then fills the fields through the setters; fields missing
    // from the JSON keep their defaults.
    @JsonCreator
    public LoginFailureDetailedEntry() {
    }

    public LoginFailureDetailedEntry(Instant timeStamp, String attemptedUserName, String requestedRessource) {
        this.timeStamp = timeStamp;
        this.attemptedUserName = attemptedUserName;
        this.requestedRessource = requestedRessource;
    }

    public long getEpochSecond() {
        return timeStamp.getEpochSecond();
    }

    // Used by Jackson to restore the timestamp from the persisted epoch seconds.
    public void setEpochSecond(final long epoch) {
        this.timeStamp = Instant.ofEpochSecond(epoch);
    }

    @JsonIgnore
    public LoginFailureDetailedEntry setTimeStamp(Instant timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public LoginFailureDetailedEntry setAttemptedUserName(String username) {
        this.attemptedUserName = username;
        return this;
    }

    public LoginFailureDetailedEntry setRequestedRessource(String requestedRessource) {
        this.requestedRessource = requestedRessource;
        return this;
    }

    @JsonIgnore
    public Instant getTimeStamp() {
        return timeStamp;
    }

    public String getAttemptedUserName() {
        return attemptedUserName;
    }

    public String getRequestedRessource() {
        return requestedRessource;
    }

    @Override
    public String toString() {
        return "LoginFailureDetailedEntry{" +
                "timeStamp=" + timeStamp +
                ", attemptedUserName='" + attemptedUserName + '\'' +
                ", requestedRessource='" + requestedRessource + '\'' +
                '}';
    }
}
