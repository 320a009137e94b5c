package app.versions;

import c.d.b.g.e_2;
import c.d.b.g.f_2;
import c.d.b.g.v;

import java.util.Set;

public final class LibraryVersionFactory implements f_2 {

    public static final LibraryVersionFactory INSTANCE =  new LibraryVersionFactory();

    @Override
    public Object a(e_2 container) {
        // The container must be a v; any other e_2 throws ClassCastException here.
        Set versions = ((v) container).c(LibraryVersionValue.class);
        // Lazily creates the shared registry.
        VersionRegistry registry = VersionRegistry.instance;
        // Double-checked locking; instance being volatile makes the second check see a fully built
        // registry.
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
