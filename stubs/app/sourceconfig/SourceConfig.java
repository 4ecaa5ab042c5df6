// Stand-in for react-native-video's player view (internals) (SourceConfig); compile-only.
package app.sourceconfig;

public class SourceConfig {
}
