package nc.uap.mde.wstools.model.wss;

/**
 * 解密相关信息
 */
public class DecryptInfo {
}
