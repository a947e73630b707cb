/*
 * ComponentFactory whose kind chooses which registrar's static method builds the component from
 * the container. Kind 0 goes to TransportRegistrar.a, and every other value goes to
 * FirebaseSessionsRegistrar.c.
 */
package app.components;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import componentmodel.ComponentContainer;
import componentmodel.ComponentFactory;

public final class FirebaseComponentRegistrar implements ComponentFactory {
    // Selects which registrar builds the component
    public final int kind;

    public FirebaseComponentRegistrar(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Case 0 returns, so no break is needed; any other value, negatives included, reaches the
        // sessions call below.
        switch (this.kind) {
            case 0: {
                return TransportRegistrar.a(componentContainer);
            }
        }
        return FirebaseSessionsRegistrar.c(componentContainer);
    }
}
