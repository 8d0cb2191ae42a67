/*
 * Table names as Key constants, so they fit anywhere a Key is accepted.
 */
package jp.co.galrotra.DriveMateFuelLite.data2;

public enum TableName implements Key {
	tLocal,
	tUnit,
	tUnitType,
	tCarName,
	tCarMaker,
	
	Country_List,
	Car_Information,
	Item_Information,
	Manage_List,
	Remind_List,

	tVersion,
    ;
}
