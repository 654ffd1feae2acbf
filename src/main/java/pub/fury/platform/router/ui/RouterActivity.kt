package pub.fury.platform.router.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.util.AppUi
import common.ui.base.action.ChatActionHandler

/** The activity that owns the app's router; pages reach the router through it. */
abstract class RouterActivity : AppCompatActivity() {
    val router: ChatActionHandler by lazy { ChatActionHandler(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUi.init(this)
        super.onCreate(savedInstanceState)
    }
}
