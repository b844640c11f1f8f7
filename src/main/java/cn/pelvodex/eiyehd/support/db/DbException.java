package cn.pelvodex.eiyehd.support.db;

/**
 * A DbHelperImpl call failed: SQL error, or an entity the helper cannot map.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    /**
     * Keeps the SQLException or reflection error as the cause.
     */
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
