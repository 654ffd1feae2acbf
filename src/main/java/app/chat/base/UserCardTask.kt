package app.chat.base

import androidx.core.os.bundleOf
import app.common.toUserInfo
import app.util.isAlive
import pub.fury.im.domain.entity.EUser

/** A name card's user: opens their page (`user`), if the list is still shown. */
class UserCardTask(private val page: ChatBaseFragment, private val user: EUser) : Runnable {
    override fun run() {
        if (page.isAlive()) page.router.openRoute("user", bundleOf("userInfo" to user.toUserInfo()))
    }
}
