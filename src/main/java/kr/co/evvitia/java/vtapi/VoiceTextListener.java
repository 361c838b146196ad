/*
 * Callback interface for receiving either an error message or byte buffers with sizes, optionally
 * alongside word or mark sync lists.
 */
package kr.co.evvitia.java.vtapi;

import java.util.List;

/**
 * 콜백함수 리스너
 */
public interface VoiceTextListener {
    void onError(String errorMsg);

    void onReadBuffer(byte[] buffer, int bufSize);

    void onReadBufferWithWordInfo(byte[] buffer, int bufSize, List<SyncWordInfo> syncList);

    void onReadBufferWithMarkInfo(byte[] buffer, int bufSize, List<SyncMarkInfo> syncMarkList);
}
