/* Stand-in for the Qiniu RTC SDK (not served): plain, no real media; QNRTCEngine calls these on the main thread. */
package com.qiniu.droid.rtc;

import com.qiniu.droid.rtc.model.QNAudioDevice;

import java.util.List;

/**
 * Room and track events of QNRTCEngine, delivered on the main thread.
 */
public interface QNRTCEngineEventListener {

    void onRoomStateChanged(QNRoomState state);

    void onRemoteUserJoined(String remoteUserId, String userData);

    void onRemoteUserLeft(String remoteUserId);

    void onLocalPublished(List<QNTrackInfo> trackInfoList);

    void onRemotePublished(String remoteUserId, List<QNTrackInfo> trackInfoList);

    void onRemoteUnpublished(String remoteUserId, List<QNTrackInfo> trackInfoList);

    void onRemoteUserMuted(String remoteUserId, List<QNTrackInfo> trackInfoList);

    void onSubscribed(String remoteUserId, List<QNTrackInfo> trackInfoList);

    void onKickedOut(String userId);

    void onStatisticsUpdated(QNStatisticsReport report);

    void onError(int errorCode, String description);

    void onCreateMergeJobSuccess(String mergeJobId);

    void onAudioRouteChanged(QNAudioDevice routing);
}
