/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; no audio data is ever delivered. */
package com.qiniu.droid.rtc;

import java.nio.ByteBuffer;

/**
 * Receives a remote user's decoded audio (QNRTCManager.addRemoteAudioCallback).
 */
public interface QNRemoteAudioCallback {

    void onRemoteAudioAvailable(String userId, ByteBuffer audioData, int size, int bitsPerSample, int sampleRate, int channels);
}
