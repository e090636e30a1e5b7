/*
 * Supplies a fixed default buffer size of 512 through a static method.
 */
package app.core;

public abstract class BufferDefaults {
	public static int defaultBufferSize() {
		return 512;
	}
}
