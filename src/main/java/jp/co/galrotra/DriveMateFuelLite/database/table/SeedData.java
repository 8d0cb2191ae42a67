/*
 * Builds, in order, the SQL statements that fill the lookup tables and one default car in a new
 * database. Every statement is an INSERT OR IGNORE with an explicit primaryKey, so running the
 * list again keeps existing rows and only adds the missing ones. The helpers unitType, unit and
 * texts build rows for the multilingual tables: Japanese text goes in ja, and the same English
 * text is copied into the other six columns. Unit types come first, then the units that point at
 * them, then the car that points at the units.
 */
package jp.co.galrotra.DriveMateFuelLite.database.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows the app needs at its first start, one INSERT a string. Primary keys are the ones the code
 * hard-codes (unit types, units, car 1); the default items of car 1 come from DefaultRecordSeeder.
 */
public class SeedData {

	/**
	 * Column order for the multilingual tables, which must match the values. ja comes first, then
	 * the six columns that texts fills, seven names in all.
	 */
	private static final String LANGUAGES = "ja,en,fr,zhHans,zhHant,ko,ru";

	public static List<String> seedStatements() {
		List<String> sql = new ArrayList<String>();

		// Each ID is both primaryKey and unitTypeID, and tUnit rows point at it through their
		// unitType column. The numbering has gaps: there is no 2 and no 4 to 6.
		sql.add(unitType(1, "距離", "Distance"));
		sql.add(unitType(3, "容量", "Capacity"));
		sql.add(unitType(7, "通貨", "Currency"));
		sql.add(unitType(8, "燃費", "Fuel efficiency"));
		sql.add(unitType(9, "給油口", "Tank side"));
		sql.add(unitType(10, "燃料計", "Fuel gauge scale"));

		// conversionFactor is relative to one base for each type. km is 1000 and mi is 1609.344,
		// so 1 mi is 1.609344 km. The volume units work the same way with L at 1, and the other
		// types all use 1.
		sql.add(unit(2, 1, "km", 1000, "km", "km"));
		sql.add(unit(5, 1, "mi", 1609.344, "マイル", "mi"));
		sql.add(unit(17, 3, "L", 1, "リットル", "Litre"));
		sql.add(unit(18, 3, "gal", 3.785411784, "ガロン(米)", "gallon(US fluid)"));
		sql.add(unit(19, 3, "gal", 4.54609, "ガロン(英)", "gallon(Imp.)"));
		sql.add(unit(39, 7, "$", 1, "ドル", "$"));
		sql.add(unit(40, 7, "¥", 1, "円", "¥"));
		sql.add(unit(41, 7, "€", 1, "ユーロ", "€"));
		sql.add(unit(43, 8, "D/C", 1, "D/C", "D/C"));
		sql.add(unit(44, 8, "C/D", 1, "C/D", "C/D"));
		sql.add(unit(45, 8, "C/100D", 1, "C/100D", "C/100D"));
		// The tank-side keys are 47, 48, 58 and 59, which are not consecutive. The default car
		// below refers to 47.
		sql.add(unit(47, 9, "left", 1, "左", "Left"));
		sql.add(unit(48, 9, "right", 1, "右", "Right"));
		sql.add(unit(58, 9, "front", 1, "前", "Front"));
		sql.add(unit(59, 9, "back", 1, "後", "Back"));
		sql.add(unit(52, 10, "2", 1, "2分割", "2 divisions"));
		sql.add(unit(53, 10, "4", 1, "4分割", "4 divisions"));
		sql.add(unit(54, 10, "6", 1, "6分割", "6 divisions"));
		sql.add(unit(55, 10, "8", 1, "8分割", "8 divisions"));
		sql.add(unit(56, 10, "10", 1, "10分割", "10 divisions"));
		sql.add(unit(57, 10, "20", 1, "20分割", "20 divisions"));

		// Car 1 points at unit rows by key: tank side 47, gauge 52, capacity 17, currency 40,
		// distance 2 and efficiency 43. Tank_Side and Fuel_Gauge_Scale repeat the English names of
		// those rows, while the unit symbol columns stay empty.
		sql.add("INSERT OR IGNORE INTO Car_Information (primaryKey,Nickname,carNameID,makerID,Maker,Car_Name,"
				+ "Fuel_Capacity,Tank_Side_No,Tank_Side,Fuel_Gauge_Scale_No,Fuel_Gauge_Scale,"
				+ "Capacity_Unit_No,Capacity_Unit,Monetary_Unit_No,Monetary_Unit,Distance_Unit_No,Distance_Unit,"
				+ "Fuel_Efficiency_Unit_No,Fuel_Efficiency_Unit,Update_Flag) VALUES "
				+ "(1,'My Car',0,0,'','',50,47,'Left',52,'2 divisions',17,'',40,'',2,'',43,'',1)");

		// Each pair is the English text, then the Japanese text. The English goes into both symbol
		// and en.
		String[][] symbols = {
				{ "Refueling", "給油" }, { "Refueling Date", "給油日" }, { "Price", "単価" },
				{ "Refueling Volume", "給油量" }, { "Service Charge", "手数料" }, { "Total", "合計" },
				{ "Odometer Distance", "走行距離" }, { "Memo", "メモ" }, { "Engine Oil", "エンジンオイル" },
				{ "Exchange Date", "交換日" }, { "Volume", "量" }, { "Installation Fee", "工賃" },
				{ "Tire", "タイヤ" }, { "Tire Number", "本数" }, { "Battery", "バッテリー" },
				{ "Mandatory Vehicle Inspection", "車検" }, { "Inspection Date", "点検日" },
				{ "Vehicle Inspection", "点検" }, { "Repairing", "修理" }, { "Repairing Date", "修理日" },
				{ "Insurance", "保険" }, { "Effective Date", "適用日" },
				{ "Air Conditioner Filter", "エアコンフィルター" }, { "Highway Toll", "高速料金" },
				{ "Date", "日付" }, { "Parking Fee", "駐車料金" }, { "Car Washing", "洗車" },
				{ "Wiper", "ワイパー" }, { "Operation Date", "実施日" }, { "Travel", "旅行" } };
		// Keys come from the array position, 1 to 30. Inserting a pair in the middle shifts every
		// later key, and because of OR IGNORE an existing database keeps its old text under those
		// keys.
		for (int i = 0; i < symbols.length; i++) {
			// The texts go between single quotes without escaping, so none of them may contain a
			// single quote.
			sql.add("INSERT OR IGNORE INTO tLocal (primaryKey,symbol,ja,en,flag) VALUES (" + (i + 1) + ",'"
					+ symbols[i][0] + "','" + symbols[i][1] + "','" + symbols[i][0] + "',0)");
		}

		// One statement inserts several rows. countryID equals primaryKey here, and the maker rows
		// refer to it.
		sql.add("INSERT OR IGNORE INTO Country_List (primaryKey,countryID," + LANGUAGES + ",flag) VALUES "
				+ "(1,1,'日本'," + texts("Japan") + ",0),(2,2,'ドイツ'," + texts("Germany") + ",0)");
		// Makers 1 and 2 have countryID 1; maker 3 has countryID 2.
		sql.add("INSERT OR IGNORE INTO tCarMaker (primaryKey,carMakerID,carMakerSort,countryID," + LANGUAGES
				+ ",flag) VALUES (1,1,1,1,'トヨタ'," + texts("Toyota") + ",0),(2,2,2,1,'ホンダ'," + texts("Honda")
				+ ",0),(3,3,3,2,'フォルクスワーゲン'," + texts("Volkswagen") + ",0)");
		// carMakerID links each model to a maker above: models 1 and 2 to maker 1, model 3 to
		// maker 2, model 4 to maker 3.
		sql.add("INSERT OR IGNORE INTO tCarName (primaryKey,carNameID,carNameKanaCheck,carMakerID," + LANGUAGES
				+ ",flag) VALUES (1,1,0,1,'プリウス'," + texts("Prius") + ",0),(2,2,0,1,'カローラ'," + texts("Corolla")
				+ ",0),(3,3,0,2,'フィット'," + texts("Fit") + ",0),(4,4,0,3,'ゴルフ'," + texts("Golf") + ",0)");

		// Stores the schema version as the text '1' under the key current_database.
		sql.add("INSERT OR IGNORE INTO tVersion (primaryKey,key,value,flag) VALUES (1,'current_database','1',0)");
		return sql;
	}

	/**
	 * The same id fills both primaryKey and unitTypeID.
	 */
	private static String unitType(int id, String ja, String en) {
		return "INSERT OR IGNORE INTO tUnitType (primaryKey,unitTypeID," + LANGUAGES + ",flag) VALUES (" + id + ","
				+ id + ",'" + ja + "'," + texts(en) + ",0)";
	}

	/**
	 * The factor is added through Java's double-to-text conversion, so 1000 becomes 1000.0. ja and
	 * symbol are quoted without escaping.
	 */
	private static String unit(int pk, int type, String symbol, double factor, String ja, String en) {
		return "INSERT OR IGNORE INTO tUnit (primaryKey,symbol,conversionFactor,unitType," + LANGUAGES
				+ ",flag) VALUES (" + pk + ",'" + symbol + "'," + factor + "," + type + ",'" + ja + "'," + texts(en)
				+ ",0)";
	}

	/** The English text for the six columns from en to ru. */
	private static String texts(String en) {
		// For example, texts("Japan") gives 'Japan' six times, separated by commas, which fills
		// en, fr, zhHans, zhHant, ko and ru.
		String quoted = "'" + en + "'";
		return quoted + "," + quoted + "," + quoted + "," + quoted + "," + quoted + "," + quoted;
	}
}
