package serial.adapter;

import java.io.IOException;

import stream.ValueReader;

public interface ToNumberStrategy {
	/**
	 * Produces a Number from source; any read failure propagates as IOException.
	 */
	public Number toNumber(ValueReader source) throws IOException;
}
