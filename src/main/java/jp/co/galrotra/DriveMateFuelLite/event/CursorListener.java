package jp.co.galrotra.DriveMateFuelLite.event;

import java.util.EventListener;

public interface CursorListener extends EventListener {
	public void onCursorOpened(CursorEvent event);
	public void onCursorClosed(CursorEvent event);
}
