// Stand-in for Fresco/Glide helper interfaces (Registry); compile-only.
package registry;

public class Registry {
    public static Registry instance;
}
