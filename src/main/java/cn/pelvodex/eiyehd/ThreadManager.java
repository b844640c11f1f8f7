package cn.pelvodex.eiyehd;

/**
 * Background executor of the account layer; the work runs on the fusion layer's pool
 * (com.pelvodex.kvyebc.ThreadManager), so both layers share one set of threads.
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private ThreadManager() {
    }

    /**
     * Every task runs on the fusion layer's pool, so work from both layers competes for the same
     * threads.
     */
    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        com.pelvodex.kvyebc.ThreadManager.getInstance().execute(runnable);
    }
}
