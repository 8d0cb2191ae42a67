package jp.co.galrotra.DriveMateFuelLite.csv;

/**
 * ベースリポジトリー
 */
public class BaseRepository {
}
