/*
 * Holds a fixed set of sixteen SourceTag constants, each with a distinct string, created once when
 * the class loads. The tags are static fields reached without INSTANCE.
 */
package app.track.source;

public final class SourceTypes {

    /**
     * INSTANCE is created before the tag fields are assigned. This is harmless only because the
     * constructor reads none of them.
     */
    public static final SourceTypes INSTANCE = new SourceTypes();

    public static final SourceTag batchSayHi = new SourceTag("batch_sayhi");
    public static final SourceTag feedRecommend = new SourceTag("feed_recommend");
    public static final SourceTag feedImageGallery = new SourceTag("feed_image_gallery");
    public static final SourceTag feedThumbUp = new SourceTag("feed_thumb_up");
    public static final SourceTag friend = new SourceTag("friend");
    public static final SourceTag iLike = new SourceTag("i_like");
    public static final SourceTag matchLike = new SourceTag("match_like");
    public static final SourceTag matchRecommend = new SourceTag("match_recommend");
    public static final SourceTag matchRecommendFemale = new SourceTag("match_recommend_female");
    public static final SourceTag matchSameCity = new SourceTag("match_same_city");
    public static final SourceTag partyMember = new SourceTag("party_member");
    public static final SourceTag partySession = new SourceTag("party_session");
    public static final SourceTag detail = new SourceTag("detail");
    public static final SourceTag wantChat = new SourceTag("want_chat");
    public static final SourceTag whoLikeMe = new SourceTag("who_like_me");
    public static final SourceTag visitor = new SourceTag("visitor");
}
