// Stand-in for an unnamed React Native module's callbacks (ValueModule); compile-only.
package app.modules;

public class ValueModule {
}
