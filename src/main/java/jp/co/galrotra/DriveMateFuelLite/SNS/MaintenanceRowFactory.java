package jp.co.galrotra.DriveMateFuelLite.SNS;

/**
 * 各カテゴリのcsv用ヘッダ行のフォーマット。
 * 
 */
public class MaintenanceRowFactory {

	/**
	 * 車検ヘッダ
	 */
	public final static String[] vehicleInspectionRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo
				};
	}

	/**
	 * 洗車ヘッダ
	 */
	public final static String[] carWashRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo
		};
	}

	/**
	 * 駐車料金ヘッダ
	 */
	public final static String[] parkingFeeRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo
				};
	}

	/**
	 * ワイパーヘッダ
	 */
	public final static String[] wiperRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo
				};
	}

	/**
	 * エアコンフィルターヘッダ
	 */
	public final static String[] airFilterRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo};
	}


	/**
	 * 修理ヘッダ
	 */
	public final static String[] repairRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo
				};
	}


	/**
	 * バッテリーヘッダ
	 */
	public final static String[] batteryRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo
				};
	}

	public final static String[] highwayTollRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int driveExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(driveExportDataCollectionId) + "\""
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
				, memo
		};
	}

	public final static String[] travelRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int driveExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(driveExportDataCollectionId) + "\""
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
				, memo};
	}

	/**
	 * エンジンオイルのヘッダ
	 */
	public final static String[] engineOilRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo};
	}
	/**
	 * 保険ヘッダ
	 */
	public final static String[] insuranceRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo};
	}

	/**
	 * 法定点検ヘッダ
	 */
	public final static String[] mandatoryInspectionRecord(String exportCode
			, String statisticsCode
			, String memo
			, int fieldCount
			, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo};
	}

	/**
	 * タイヤヘッダ
	 */
	public final static String[]  tireRecord(String exportCode, String statisticsCode, String memo, int fieldCount, int collectionExportDataCollectionId) {
		return new String[] {exportCode
				, statisticsCode
				, String.valueOf(fieldCount)
				, "\"" + String.valueOf(collectionExportDataCollectionId) + "\""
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
				, memo};
	}

}
