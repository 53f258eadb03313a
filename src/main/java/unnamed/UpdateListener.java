package unnamed;

/**
 * 升级监听器，目前仅被读取，未作回调
 */
public interface UpdateListener {
}
