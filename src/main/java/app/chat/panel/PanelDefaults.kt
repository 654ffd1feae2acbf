package app.chat.panel

import android.util.Log
import app.config.AppConfig

/** The chat pages' keyboard and panel listeners: they log each change, with the debug log on. */
object PanelDefaults {
    val keyboardListener: (visible: Boolean, height: Int) -> Unit = { visible, height ->
        if (AppConfig.logDebug) Log.d("OKIM/PANEL", "keyboard visible=$visible height=$height")
    }

    val panelListener: (panelId: Int) -> Unit = { panelId ->
        if (AppConfig.logDebug) Log.d("OKIM/PANEL", "panel $panelId")
    }
}
