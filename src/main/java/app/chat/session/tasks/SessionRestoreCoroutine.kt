/*
 * Restores the page's session from the context and id held in SessionArgs.
 */
package app.chat.session.tasks

import app.chat.ui.ChatSessionPage

suspend fun ChatSessionPage.restoreArgSession(args: SessionArgs) = restoreSession(args.context, args.id)
