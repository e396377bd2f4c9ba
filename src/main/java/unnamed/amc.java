package unnamed;

import java.util.Set;

/**
 * Subclasses must return a non-null set from a(). b() yields null unless overridden.
 */
abstract class amc extends aun {

    @bl
    abstract Set<Class<?>> a();

    @bm
    aui.a b() {
        return null;
    }
}
