/* Stands in for the maker's module ln.base_util: keeps the reported exception incidents. */
package ln.base_util.exception;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExceptionIncidentRecorder {
	private static final ExceptionIncidentRecorder instance = new ExceptionIncidentRecorder();

	private final List<ExceptionIncident> incidents = new CopyOnWriteArrayList<>();

	private ExceptionIncidentRecorder() {
	}

	public static ExceptionIncidentRecorder getInstance() {
		return instance;
	}

	public void addExceptionIncident(ExceptionIncident incident) {
		incidents.add(incident);
	}

	public List<ExceptionIncident> getExceptionIncidents() {
		return incidents;
	}
}
