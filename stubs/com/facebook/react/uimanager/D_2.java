// Stand-in for React Native internals (D_2); compile-only.
package com.facebook.react.uimanager;

public class D_2 {
}
