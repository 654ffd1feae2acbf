/*
 * Supplies the panel scroll view's resource id each time it is called, through one shared
 * instance.
 */
package app.chat.ui;

import app.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConstIdSupplier extends Lambda implements Function0 {
    public static final ConstIdSupplier instance = new ConstIdSupplier();

    @Override
    public Object invoke() {
        return R.id.panelScrollView;
    }

    public ConstIdSupplier() {
        super(0);
    }
}
