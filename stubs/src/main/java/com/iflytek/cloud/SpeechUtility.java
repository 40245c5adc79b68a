/* Stand-in for the iFlytek SpeechUtility: nothing to set up, speech goes to the platform TextToSpeech engine. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static void createUtility(Context context, String params) {
	}
}
