/*
 * Three strictness levels, LENIENT, LEGACY_STRICT and STRICT, with no behavior attached.
 */
package serial.adapter;

public enum ParseStrictness {
	LENIENT,
	LEGACY_STRICT,
	STRICT;
}
