// Stand-in for react-native-screens internals (StateBase); compile-only.
package states;

public abstract class StateBase {
}
