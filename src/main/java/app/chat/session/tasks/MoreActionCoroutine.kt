/*
 * Forwards the index to the page's onPopWindowClick from a suspending call.
 */
package app.chat.session.tasks

import app.chat.ui.ChatSessionPage

suspend fun ChatSessionPage.showMoreAction(index: Int) = onPopWindowClick(index)
