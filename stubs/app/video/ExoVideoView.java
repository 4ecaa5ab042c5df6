// Stand-in for react-native-video's player view (internals) (ExoVideoView); compile-only.
package app.video;

public class ExoVideoView {
    public boolean sourceLoaded;
    public Object loadedSource;
    public boolean playerFailed;
    public ExoVideoView eventEmitter;
    public ExoVideoView errorReporter;
    public void initializePlayer(app.sourceconfig.SourceConfig a0) {}
    public void report(String a0, Exception a1, String a2) {}
}
