package unnamed;

/**
 * 升级监听器，目前未作回调
 */
public interface UpdateListener {
}
