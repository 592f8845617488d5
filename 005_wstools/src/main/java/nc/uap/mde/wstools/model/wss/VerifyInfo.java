/*
 * Carries one flag, confirm, which stays false until it is set.
 */
package nc.uap.mde.wstools.model.wss;

/**
 * 验证签名信息
 * 
 */
public class VerifyInfo {

	private boolean confirm;

	public boolean isConfirm() {
		return confirm;
	}
	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}
}
