/*
 * Creates a Handler on the given looper whose messages are asynchronous, so sync barriers do not
 * hold them back.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerFactory {
	public static Handler createAsyncHandler(Looper looper) {
		return Handler.createAsync(looper);
	}
}
