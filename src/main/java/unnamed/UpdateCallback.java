package unnamed;

/**
 * 升级回调，由UpdateChecker设置到UpdateContext
 */
public interface UpdateCallback {
}
