/*
 * Holds one shared Mode, built by the registry when the class initializes, plus a shared
 * DefaultMode whose getValue forwards to that registry-built instance.
 */
package app.common;

import app.internal.InternalMarker;
import app.platform.Registry;

import java.io.Serializable;

public abstract class Mode {
    public static final DefaultMode defaultMode = new Mode.DefaultMode(null);
    private static final Mode current = Registry.instance.createMode();

    public static final Mode getInstance() {
        return current;
    }

    public abstract int getValue();

    public static final class DefaultMode extends Mode implements Serializable {
        public DefaultMode(InternalMarker marker) {
            this();
        }

        @Override
        public int getValue() {
            // Holds no value of its own and answers by delegating to the registry-created
            // instance.
            return getInstance().getValue();
        }

        private DefaultMode() {
        }
    }
}
