/*
 * Mutable holder for two flags, a label and a provider registry; no logic.
 */
package serialization;

import app.registry.ProviderRegistry;

public final class DecodeState {

    public boolean enabled;

    public boolean strict;

    public String label;

    public ProviderRegistry registry;
}
