package jp.co.galrotra.DriveMateFuelLite.exception;

@SuppressWarnings("serial")
public class PositionException extends Exception {
	private int row = -1;
	private int column = -1;

	/**
	 * コンストラクタです。
	 * 
	 * @param row
	 *            エラーが発生したフィールドの縦軸
	 * @param column
	 *            エラーが発生したフィールドの横軸
	 */
	public PositionException(int row, int column) {
		super();
		this.row = row;
		this.column = column;
	}

	/**
	 * フィールドの列位置を取得します.
	 * 
	 * @return フィールドの列位置
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * フィールドの行位置を取得します.
	 * 
	 * @return フィールドの行位置
	 */
	public int getRow() {
		return row;
	}
}
