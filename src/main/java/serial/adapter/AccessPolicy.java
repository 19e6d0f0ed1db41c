/*
 * Declares four access decision constants, from ALLOW to BLOCK_ALL, with no behavior.
 */
package serial.adapter;

public enum AccessPolicy {
	ALLOW,
	INDECISIVE,
	BLOCK_INACCESSIBLE,
	BLOCK_ALL;
}
