/*
 * Component factory that gathers every registered LibraryVersionValue from the container and pairs
 * them with the shared VersionRegistry in a new VersionReport.
 */
package app.versions;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRuntime;

import java.util.Set;

public final class LibraryVersionFactory implements ComponentFactory<Object> {

    public static final LibraryVersionFactory INSTANCE =  new LibraryVersionFactory();

    @Override
    public Object create(ComponentContainer container) {
        // The container must be a ComponentRuntime; any other container throws ClassCastException here.
        Set versions = ((ComponentRuntime) container).setOf(LibraryVersionValue.class);
        // Lazily creates the shared registry.
        VersionRegistry registry = VersionRegistry.instance;
        // Double-checked locking: the second read under the class lock stops two threads from each
        // creating a registry, and the volatile field publishes the finished object.
        if (registry == null) {
            synchronized (VersionRegistry.class) {
                registry = VersionRegistry.instance;
                if (registry == null) {
                    registry = new VersionRegistry();
                    VersionRegistry.instance = registry;
                }
            }
        }
        return new VersionReport(versions, registry);
    }
}
