/*
 * Returns the playground's shared empty-state value each time it is called, through one stateless
 * instance.
 */
package app.chat.ui;

import app.playground.PlaygroundDefaults;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyStateProvider extends Lambda implements Function0 {
    public static final EmptyStateProvider instance = new EmptyStateProvider();

    @Override
    public Object invoke() {
        return PlaygroundDefaults.emptyState;
    }

    public EmptyStateProvider() {
        super(0);
    }
}
