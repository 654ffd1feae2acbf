/*
 * A shared single instance that, given a parameter map, puts canSelectPhoto mapped to true and
 * leaves other keys alone. An unmodifiable map makes the put throw.
 */
package app.features.me.listeners;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PhotoSelectParams extends Lambda implements Function1 {

    public static final PhotoSelectParams INSTANCE = new PhotoSelectParams();

    public PhotoSelectParams() {
        super(1);
    }

    @Override
    public Object invoke(Object receiver) {
        Map p1 = (Map) receiver;
        p1.put("canSelectPhoto", Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
