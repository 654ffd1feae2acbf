/*
 * Maps each route name to a factory that makes a new page or dialog each time the route is opened.
 * MainActivity.onCreate calls register before any navigation, so these names resolve through
 * Routes from then on. Most factories ignore the route's arguments. "session" converts them with
 * chatSessionArgs, and "selectVideo" reuses the media picker with a video flag.
 */
package com.bxsk.android.features.home

import app.chat.gift.GiftModalDialog
import app.chat.menu.ReportPage
import app.chat.page.ChatActionDialog
import app.chat.page.NoticePromptDialog
import app.chat.ui.CallTypeSelectDialog
import app.chat.ui.ChatSessionPage
import app.chat.ui.ExWeChatDialog
import app.chat.ui.PhotoPickerPage
import app.chat.ui.RemarkDialog
import app.chat.ui.chatSessionArgs
import app.payment.ChargeVipPage
import app.teenager.TeenagerInterceptPage
import app.teenager.TeenagerModeRelievePage
import common.ui.base.action.Routes
import core.util.LATEST_VIP_BOYS
import com.bxsk.android.features.session.chat.LatestVipBoysDialog
import pub.fury.platform.router.ui.SinglePickerDialog
import pub.fury.platform.router.ui.WebPage
import app.party.session.PartyListPage
import app.party.session.PartySessionPage
import app.party.ranking.RankingPage

/** The route table of the app: each route the code opens and its page. */
object AppRoutes {
    /**
     * Runs each time MainActivity is created, before the home can navigate anywhere.
     */
    fun register() {
        Routes.register("web") { WebPage() }
        // The name comes from the shared LATEST_VIP_BOYS constant, so it matches the name callers
        // open.
        Routes.register(LATEST_VIP_BOYS) { LatestVipBoysDialog() }
        Routes.register("singlePicker") { SinglePickerDialog() }
        Routes.register("chargeVip") { ChargeVipPage() }
        Routes.register("teenagerIntercept") { TeenagerInterceptPage() }
        Routes.register("teenagerRelieve") { TeenagerModeRelievePage() }
        Routes.register("chatAction") { ChatActionDialog() }
        Routes.register("openNotice") { NoticePromptDialog() }
        // The chat session: `session2` (and `/home@chat/session2`) with the chat, `/home@chat/session` with its pb bytes.
        Routes.register("session2") { ChatSessionPage() }
        // Unlike "session2", this factory receives the route's args and turns them into the page's
        // arguments before the page is returned.
        Routes.register("session") { args -> ChatSessionPage().apply { arguments = chatSessionArgs(args) } }
        Routes.register("callTypeSelect") { CallTypeSelectDialog() }
        Routes.register("modifyUserRemark") { RemarkDialog() }
        Routes.register("report") { ReportPage() }
        Routes.register("exWeChat") { ExWeChatDialog() }
        Routes.register("pickPhoto") { PhotoPickerPage() }
        Routes.register("giftModal") { GiftModalDialog() }
        Routes.register("newFeed") { app.discover.feed.NewFeedPage() }
        Routes.register("pickImages") { app.discover.feed.MediaPickerPage() }
        // This is the same picker page as "pickImages". Only the "video" argument set to true
        // tells the two routes apart.
        Routes.register("selectVideo") { app.discover.feed.MediaPickerPage().apply { arguments = androidx.core.os.bundleOf("video" to true) } }
        // The gallery's route name is the page's own ROUTE constant, so the name lives with the
        // page.
        Routes.register(app.discover.feed.FeedImageGalleryPage.ROUTE) { app.discover.feed.FeedImageGalleryPage() }
        Routes.register("user") { app.detail.jobs.UserPage() }
        Routes.register("myUserPage") { app.features.me.listeners.MyUserPage() }
        Routes.register("profile") { app.features.me.listeners.ProfileEditPage() }
        Routes.register("occupationTwinListSelect") { app.features.me.listeners.OccupationSelectPage() }
        Routes.register("editEmotionQA") { app.features.me.listeners.EmotionQaEditPage() }
        // The match pages have four separate routes: "match", "matchLike", "matchRecommend" and
        // "matchCity".
        Routes.register("match") { app.match.MatchPage() }
        Routes.register("matchLike") { app.match.MatchLikePage() }
        Routes.register("matchRecommend") { app.match.MatchRecommendPage() }
        Routes.register("matchCity") { app.match.MatchCityPage() }
        // The party routes open the list of rooms, one room's session, and the ranking.
        Routes.register("partyList") { PartyListPage() }
        Routes.register("party") { PartySessionPage() }
        Routes.register("partyRanking") { RankingPage() }
    }
}
