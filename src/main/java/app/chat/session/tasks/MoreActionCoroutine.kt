package app.chat.session.tasks

/**
 * Passes index to handleMoreAction so it can run as a session task.
 */
suspend fun ChatSessionPage.showMoreAction(index: Int) = handleMoreAction(index)
