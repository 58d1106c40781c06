/* Stands in for the maker's module ln.base_io_old: only what ln.base_log calls. */
module ln.base_io_old {
	exports ln.base_io_old;
	exports ln.base_io_old.util.filehandling;
}
