/* Stands in for the maker's module ln.base_concurrency: only what ln.base_log calls. */
module ln.base_concurrency {
	exports ln.base_concurrency;
}
