/*
 * Checked exception for data failures, with an optional message; ChartUtils catches it when
 * fuel-efficiency conversion fails.
 */
package jp.co.galrotra.DriveMateFuelLite.exception;

@SuppressWarnings("serial")
public class DataException extends Exception
{
    /**
    * コンストラクタです.
    */
    public DataException()
    {
        super();
    }

    /**
    * コンストラクタです.
    * @param message
    *            エラーメッセージ
    */
    public DataException(String message)
    {
        super(message);
    }
}
