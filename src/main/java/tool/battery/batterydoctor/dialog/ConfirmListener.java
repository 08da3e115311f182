/*
 * Callback interface run when the user presses a dialog's confirm button.
 */
package tool.battery.batterydoctor.dialog;

public interface ConfirmListener {
  /**
   * 確認ボタン押下時に呼ばれる
   */
  public void onConfirm();
}
