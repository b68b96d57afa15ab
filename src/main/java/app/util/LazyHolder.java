package app.util;

/**
 * 延迟创建实例，首次访问时在同步块中初始化。
 */
public abstract class LazyHolder<T> {
    private volatile T value;

    protected abstract T create();

    /**
     * The null check is repeated under the lock so that only one thread calls create. value is
     * volatile, so an unlocked read sees a fully constructed instance. If create returns null, it is
     * called again on the next get.
     */
    private void ensureInitialized() {
        synchronized (this) {
            if (value == null) {
                value = create();
            }
        }
    }

    public T get() {
        if (value == null) {
            ensureInitialized();
        }
        return value;
    }
}
