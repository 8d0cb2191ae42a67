/*
 * Builds CSV header rows, one static method per maintenance category, each returning a 29-element
 * String array in the same layout. The layout is the caller's lineBegin and dataLine, itemNo
 * unquoted, carNo wrapped in double quotes, the quoted category title, quoted column labels that
 * differ by category, four "0" entries, a "1", a code unique to each category, and lineEnd. Some
 * slots are bare empty strings and others are a pair of quote characters, so the two kinds emit
 * different text when the caller writes the row. No method keeps state.
 */
package jp.co.galrotra.DriveMateFuelLite.SNS;

/**
 * 各カテゴリのcsv用ヘッダ行のフォーマット。
 * 
 */
public class MaintenanceRowFactory {

	/**
	 * 車検ヘッダ
	 */
	public final static String[] vehicleInspectionRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// Example: itemNo 2 and carNo 3 fill the third and fourth entries with 2 and "3" (with
		// quotes). This category has the Odometer Distance and Inspection Date labels and code 6.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Vehicle Inspection\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
				, ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"Odometer Distance\""
                , "\"\""
                , ""
                , ""
				, "\"Inspection Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"6\""
				, lineEnd
				};
	}

	/**
	 * 洗車ヘッダ
	 */
	public final static String[] carWashRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// This category has no odometer label, uses a plain Date label, and has code 12.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Car Washing\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
				, ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				,  "\"\""
                , "\"\""
                , ""
                , ""
				, "\"Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"12\""
				, lineEnd
		};
	}

	/**
	 * 駐車料金ヘッダ
	 */
	public final static String[] parkingFeeRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// Same labels as car washing; only the title and code 11 differ.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Parking Fee\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
                , ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"\""
                , "\"\""
                , ""
                , ""
				, "\"Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"11\""
				, lineEnd
				};
	}

	/**
	 * ワイパーヘッダ
	 */
	public final static String[] wiperRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// This category has no odometer label, an Operation Date label, and code 13.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Wiper\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
                , ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"\""
                , "\"\""
                , ""
                , ""
				, "\"Operation Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"13\""
				, lineEnd
				};
	}

	/**
	 * エアコンフィルターヘッダ
	 */
	public final static String[] airFilterRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// This category has the Odometer Distance and Exchange Date labels and code 9.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Air Conditioner Filter\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
				, ""
				, "\"Total\""
				, "\"\""
                , ""
				, "\"Memo\""
				, "\"Odometer Distance\""
                , "\"\""
                , ""
                , ""
				, "\"Exchange Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"9\""
				, lineEnd};
	}


	/**
	 * 修理ヘッダ
	 */
	public final static String[] repairRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// This category has no odometer label, a Repairing Date label, and code 7.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Repairing\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
				, ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"\""
                , "\"\""
                , ""
                , ""
				, "\"Repairing Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"7\""
				, lineEnd
				};
	}


	/**
	 * バッテリーヘッダ
	 */
	public final static String[] batteryRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// Same labels as the air conditioner filter row, with code 4.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Battery\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
				, ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"Odometer Distance\""
				, "\"\""
				, ""
				, ""
				, "\"Exchange Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"4\""
				, lineEnd
				};
	}

	/**
	 * Builds the highway toll row: no odometer label, a Date label, and code 10, in the shared
	 * 29-element layout.
	 */
	public final static String[] highwayTollRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Highway Toll\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
                , ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"\""
                , "\"\""
                , ""
                , ""
				, "\"Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"10\""
				, lineEnd
		};
	}

	/**
	 * Builds the travel row: no odometer label, a Date label, and code 14, in the shared
	 * 29-element layout.
	 */
	public final static String[] travelRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Travel\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
                , ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"\""
                , "\"\""
                , ""
                , ""
				, "\"Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"14\""
				, lineEnd};
	}

	/**
	 * エンジンオイルのヘッダ
	 */
	public final static String[] engineOilRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// The only category besides tires that fills the sixth, ninth and tenth slots, here with
		// Volume, Price and Installation Fee. Its code is 1.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Engine Oil\"" // "項目名"
				, "\"Volume\""
				, "\"\""
				, ""
				, "\"Price\""
				, "\"Installation Fee\""
				, "\"\""
				, ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"Odometer Distance\""
				, "\"\""
				, ""
				, ""
				, "\"Exchange Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"1\""
				, lineEnd};
	}
	/**
	 * 保険ヘッダ
	 */
	public final static String[] insuranceRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// This category has the Odometer Distance and Effective Date labels and code 8.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Insurance\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
				, ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"Odometer Distance\""
				, "\"\""
				, ""
				, ""
				, "\"Effective Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"8\""
				, lineEnd};
	}

	/**
	 * 法定点検ヘッダ
	 */
	public final static String[] mandatoryInspectionRecord(String lineBegin
			, String dataLine
			, String lineEnd
			, int itemNo
			, int carNo) {
		// Same labels as the vehicle inspection row; only the title and code 5 differ.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Mandatory Vehicle Inspection\"" // "項目名"
				, "\"\""
				, "\"\""
				, ""
				, "\"\""
				, "\"\""
				, "\"\""
				, ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"Odometer Distance\""
				, "\"\""
				, ""
				, ""
				, "\"Inspection Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"5\""
				, lineEnd};
	}

	/**
	 * タイヤヘッダ
	 */
	public final static String[]  tireRecord(String lineBegin, String dataLine, String lineEnd, int itemNo, int carNo) {
		// Like engine oil, but the sixth slot reads Tire Number. Its code is 2.
		return new String[] {lineBegin
				, dataLine
				, String.valueOf(itemNo)
				, "\"" + String.valueOf(carNo) + "\""
				, "\"Tire\"" // "項目名"
				, "\"Tire Number\""
				, "\"\""
				, ""
				, "\"Price\""
				, "\"Installation Fee\""
				, "\"\""
				, ""
				, "\"Total\""
				, "\"\""
				, ""
				, "\"Memo\""
				, "\"Odometer Distance\""
				, "\"\""
				, ""
				, ""
				, "\"Exchange Date\""
				, "\"\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"0\""
				, "\"1\""
				, "\"2\""
				, lineEnd};
	}

}
