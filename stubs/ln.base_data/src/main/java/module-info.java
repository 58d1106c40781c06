/* Stands in for the maker's module ln.base_data: only what ln.base_log calls. */
module ln.base_data {
	exports ln.base_data;
	exports ln.base_data.exception;
	exports ln.base_data.i18n;
	exports ln.base_data.text;
	exports ln.base_data.time.period;
	exports ln.base_data.time.point;
}
