/*
 * Event that carries a cursor, which is kept only when the source itself is a Cursor. For any
 * other source, getCursor returns null.
 */
package jp.co.galrotra.DriveMateFuelLite.event;

import android.database.Cursor;

import java.util.EventObject;

public class CursorEvent extends EventObject {
	
	private Cursor cursor;

	public CursorEvent(Object source) {
		super(source);
		
		if ( source instanceof Cursor ) {
			this.cursor = (Cursor)source;
		}
	} 
	
	public Cursor getCursor() {
		return cursor;
	}

}
