package app.core;

/** The track a media app shows in its notification; artist may be null. */
public final class NowPlayingInfo {
    public final String title;
    public final String artist;

    public NowPlayingInfo(String title, String artist) {
        this.title = title;
        this.artist = artist;
    }
}
