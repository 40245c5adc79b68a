/* Stand-in for the iFlytek SpeechSynthesizer: hands the text to android.speech.tts.TextToSpeech. */
package com.iflytek.cloud;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class SpeechSynthesizer {

	private final TextToSpeech mTts;

	private SpeechSynthesizer(Context context) {
		mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context);
	}

	/** The platform engine keeps its own voice, speed and volume. */
	public void setParameter(String key, String value) {
	}

	public void startSpeaking(String text, SynthesizerListener listener) {
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(System.currentTimeMillis()));
	}

	public void stopSpeaking() {
		mTts.stop();
	}

	public boolean destroy() {
		mTts.shutdown();
		return true;
	}
}
