// Stand-in for media3 internals (ListenerEntry); compile-only.
package mediautil;

public class ListenerEntry {
    public boolean released;
    public java.util.Set<Integer> flags;
    public boolean pending;
    public Object listener;
}
