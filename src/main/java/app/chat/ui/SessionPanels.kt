package app.chat.ui

import app.R
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The session page as [ResizeHeightCalculator] holds it. */
class ChatSessionWrapper(@JvmField val owner: ChatSessionPage)

/** How far the messages scroll up for a panel of a height: [ResizeHeightCalculator]'s measure. */
class PanelScrollDistance(page: ChatSessionPage) : (Int) -> Int {
    private val calculator = ResizeHeightCalculator(ChatSessionWrapper(page))

    override fun invoke(height: Int): Int = calculator.invoke(height) as Int
}

/** The view that scrolls for a panel ([ConstIdSupplier]: the page's panelScrollView). */
object PanelScrollViewId : () -> Int {
    override fun invoke(): Int = ConstIdSupplier.instance.invoke() as Int
}

/** The keyboard or a panel took [height] of the page ([SessionHeightListener]): the newest messages scroll into sight. */
class ScrollToBottomTask(private val listener: SessionHeightListener, private val height: Int) : suspend (CoroutineScope) -> Unit {
    constructor(listener: SessionHeightListener, height: Int, completion: Continuation<*>?) : this(listener, height)

    override suspend fun invoke(scope: CoroutineScope) {
        if (height <= 0) return
        (listener.page.childFragmentManager.findFragmentById(R.id.messageContainer) as? ChatMessageFragment)?.scrollToBottom()
    }
}
