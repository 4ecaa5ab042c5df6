// Stand-in for react-native-screens' R8-shortened activity provider (npm-only library), under the called name.
package U9;

public final class a_2 {
    public static final a_2 c = new a_2();
}
