/*
 * Listener contract whose one method receives an Android Intent to act on.
 */
package cn.elvero.common.interfaces;

import android.content.Intent;

public interface ActionListener {

	public void doHandleAction(Intent intent);
}
