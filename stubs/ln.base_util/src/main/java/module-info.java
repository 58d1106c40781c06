/* Stands in for the maker's module ln.base_util: only what ln.base_log calls. */
module ln.base_util {
	exports ln.base_util;
	exports ln.base_util.exception;
}
