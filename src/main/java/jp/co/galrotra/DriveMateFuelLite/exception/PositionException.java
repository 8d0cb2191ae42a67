package jp.co.galrotra.DriveMateFuelLite.exception;

/**
 * Carries string resource IDs for an error alert rather than a message text.
 */
@SuppressWarnings("serial")
public class PositionException extends Exception {
	/**
	 * -1 means no resource is set. The only constructor always overwrites both IDs.
	 */
	private int titleId = -1;
	private int messageId = -1;

	/**
	 * コンストラクタです。
	 * 
	 * @param titleId
	 *            エラーアラートのタイトルの文字列リソースID
	 * @param messageId
	 *            エラーアラートのメッセージの文字列リソースID
	 */
	public PositionException(int titleId, int messageId) {
		super();
		this.titleId = titleId;
		this.messageId = messageId;
	}

	/**
	 * エラーアラートのメッセージの文字列リソースIDを取得します.
	 * 
	 * @return メッセージの文字列リソースID
	 */
	public int getMessageId() {
		return messageId;
	}

	/**
	 * エラーアラートのタイトルの文字列リソースIDを取得します.
	 * 
	 * @return タイトルの文字列リソースID
	 */
	public int getTitleId() {
		return titleId;
	}
}
