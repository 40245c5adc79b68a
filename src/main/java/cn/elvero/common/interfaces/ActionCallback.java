/*
 * Callback contract that hands an Android Intent to its implementer.
 */
package cn.elvero.common.interfaces;

import android.content.Intent;

public interface ActionCallback {

	public void callback(Intent i);

}
