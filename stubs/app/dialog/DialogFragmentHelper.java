// Stand-in for React Native's dialog module internals (DialogFragmentHelper); compile-only.
package app.dialog;

public class DialogFragmentHelper {
}
