package app.core;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/** The current track, published by MediaNotificationListener and shown by the dashboard's media bar. */
public final class NowPlayingHolder {
    public static final MutableLiveData<NowPlayingInfo> nowPlaying = new MutableLiveData<>();
    public static final NowPlayingHolder handle = new NowPlayingHolder();

    public void publish(NowPlayingInfo info) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            nowPlaying.setValue(info);
        } else {
            nowPlaying.postValue(info);
        }
    }
}
