/**
 * Declares the module open, so all of its packages allow deep reflective access at runtime, and
 * exports four packages, including this one, to other modules.
 */
open module ln.base_log {
    requires ln.base_data;
    requires ln.base_util;
    requires ln.base_io_old;
    requires com.fasterxml.jackson.core;
    requires com.fasterxml.jackson.databind;
    requires java.logging;
    requires org.jetbrains.annotations;
    requires jdk.unsupported;
    requires ln.base_concurrency;
    requires org.slf4j;
    requires com.fasterxml.jackson.annotation;
    exports ln.base_log.maplog.login;
    exports ln.base_log.maplog;
    exports ln.base_log;
    exports ln.base_log.execute;
}
