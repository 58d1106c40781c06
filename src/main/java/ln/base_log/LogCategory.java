/*
 * Category names for log entries, kept as string constants in an enum with no constants, so the
 * type itself can never be instantiated.
 */
package ln.base_log;

public enum LogCategory {
	;

	//logger categories
	public static final String AUTO_TASK_CLIENT = "AUTO_TASK_CLIENT";
	public static final String TRACKABLE_LOG_ENTRY = "TRACKABLE_LOG_ENTRY";
	public static final String ROOT_LOG_ENTRY = "ROOT_LOG_ENTRY";
	public static final String UPDATE_ENTRY = "UPDATE_ENTRY";
	public static final String UPDATE = "UPDATE";
	public static final String UPDATE_INFO = "UPDATE.MESSAGES";
	public static final String UNEXPECTED_SYS_OUT = "SOUT";
	public static final String LOG_LEVEL_FATAL = "FATAL";
	public static final String LOG_LEVEL_WARNING = "WARNING";
	public static final String LOG_LEVEL_INFO = "INFO";
	/**
	 * Built from LOG_LEVEL_INFO, so the value is "INFO.ETLProcess", a dotted name under the INFO
	 * name.
	 */
	public static final String ETL = LOG_LEVEL_INFO + ".ETLProcess";
	public static final String MODEL_ACCESS_LOGGING = "Model Access Logging";
	public static final String PERFORMANCE = "Performance";
	public static final String DATABASE = "Database";

	public static final String ERIC = "ERIC";

	public static final String JOB = "Job";

	public static final String JETTY="Jetty";
}
