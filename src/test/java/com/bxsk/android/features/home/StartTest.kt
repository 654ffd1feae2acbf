package com.bxsk.android.features.home

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import app.R
import app.closeStarted
import app.idleUntil
import app.startMain
import app.viewTree
import app.account.UserSession
import com.google.android.material.tabs.TabLayout
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pub.fury.wechat.wxapi.WXEntryActivity
import stubs.backend.Backend
import wechat.auth.WeChatManager

/**
 * The start, as a user meets it: no session, so WeChat sign-in; WeChat's part is played by handing
 * WXEntryActivity the answer intent its SDK reads. The backend is the stand-in, in-process.
 * `mvn test -Dtest=StartTest` also prints the first screen's view tree.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val backend = Backend.shared.reset().also { System.setProperty("app.api.base", it.url) }

    @After
    fun close() = closeStarted()

    @Test
    fun signsInThroughWeChatAndShowsTheHomeTabs() {
        val main = startMain().get()
        answerWeChat(WeChatManager.pendingState.get())
        idleUntil { UserSession.sid() != null && main.findViewById<TabLayout>(R.id.homeTabs)!!.tabCount > 0 }

        assertEquals(1001L, UserSession.currentUserId())
        val tabs = main.findViewById<TabLayout>(R.id.homeTabs)!!
        assertEquals(listOf("消息", "发现", "我的"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(View.GONE, main.findViewById<View>(R.id.signInButton)!!.visibility)
        println(viewTree(main.window.decorView))
    }

    @Test
    fun refusesAnAnswerWithAnotherState() {
        startMain()
        answerWeChat("not-the-state-asked-with")
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(UserSession.sid())
        assertEquals("微信登录校验失败", ShadowToast.getTextOfLatestToast())
    }

    /** WeChat's answer to the sign-in, as the SDK reads it from the intent WeChat sends. */
    private fun answerWeChat(state: String) {
        val answer = Bundle()
        SendAuth.Resp().apply { code = "wx-girl-1"; this.state = state }.toBundle(answer)
        val content = "weixin://sendresp"
        val intent = Intent().putExtras(answer)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", SDK_VERSION)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, SDK_VERSION, "com.tencent.mm"))
        Robolectric.buildActivity(WXEntryActivity::class.java, intent).create()
    }

    companion object {
        private const val SDK_VERSION = 0x27000d00
    }
}
