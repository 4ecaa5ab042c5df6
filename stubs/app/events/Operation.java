// Stand-in for a project marker interface of the merged EventStoreTask (Operation); compile-only.
package app.events;

public interface Operation {
}
