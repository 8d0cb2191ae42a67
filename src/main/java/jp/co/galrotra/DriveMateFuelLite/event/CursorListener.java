/*
 * Listener pair that receives a CursorEvent per row and again when the end is reached.
 */
package jp.co.galrotra.DriveMateFuelLite.event;

import java.util.EventListener;

public interface CursorListener extends EventListener {
	public void onCursorEnd(CursorEvent event);
	public void onCursorRow(CursorEvent event);
}
