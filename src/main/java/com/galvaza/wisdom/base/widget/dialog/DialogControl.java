/*
 * Contract for showing a wait dialog with default text, a string resource or a literal string, and
 * for hiding it again.
 */
package com.galvaza.wisdom.base.widget.dialog;

public interface DialogControl {
	WaitDialog showWaitDialog();

	WaitDialog showWaitDialog(int resid);

	WaitDialog showWaitDialog(String text);

	void hideWaitDialog();
}
