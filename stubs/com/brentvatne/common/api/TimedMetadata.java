// Stand-in for react-native-video (TimedMetadata); compile-only.
package com.brentvatne.common.api;

public class TimedMetadata {
    public String identifier;
    public String value;
}
