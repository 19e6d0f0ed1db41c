/*
 * Single-method strategy that turns the value at a JsonReader's position into a Number; each
 * implementation chooses the Number type.
 */
package serial.adapter;

import java.io.IOException;

import com.google.gson.stream.JsonReader;

public interface ToNumberStrategy {
	public Number toNumber(JsonReader source) throws IOException;
}
