// Stand-in for fbjni's HybridData: the handle tying a Java object to its native part (none on the JVM).
package com.facebook.jni;

public class HybridData {}
