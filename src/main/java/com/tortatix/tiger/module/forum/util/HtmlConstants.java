/*
 * Holds HTML fragments and link prefixes for rendering a forum thread: the opening post, top and
 * full comment lists, nested replies, polls, reviews, awards and tag rows. Each fragment has
 * positional %s slots, so String.format needs its arguments in the order the slots appear.
 * Container fragments come as top/bottom pairs that wrap item fragments, and one item's output can
 * fill another's slot. Links use a custom scheme plus an action name and usually an id, so the
 * hosting view can catch a click and tell the action and target.
 */
package com.tortatix.tiger.module.forum.util;

public class HtmlConstants {

    public static String ATTACH_PREFIX = "";

    public static String SPILT_CHAR = "&";

    static final String FULL_REPLY_TOP = "<div class=\"fullreplay replies\">"
            + "   <div class=\"replayparttitle\"><span>全部评论%s</span></div>"
            + "   <ul class=\"replylistcon\">";

    static final String FULL_REPLY_BOTTOM = "   </ul></div>";

    static final String REPLY_DETAIL_TOP = "<div class=\"innerpage replylist\">";

    static final String REPLY_DETAIL_BOTTOM = "   </div>";

    static final String TOP_REPLY_TOP = "<div class=\"topreplay replies\">"
            + "   <div class=\"replayparttitle\"><span>精彩评论（%s）</span></div>"
            + "   <ul class=\"replylistcon\">";

    public static String AT_PREFIX = "http://bbs.community.example/home.php?";

    /**
     * Static fields initialise in textual order, so this must stay above every prefix built from
     * it; the compiler rejects a forward reference by simple name.
     */
    private static String FORUM_PREFIX = "forum://";

    /**
     * These prefixes are not final, so the templates below that concatenate them are built once at
     * class load; reassigning a prefix later leaves the already-built templates unchanged.
     */
    public static String REPLY_PREFIX = FORUM_PREFIX + "reply_";

    public static String PRAISE_PREFIX = FORUM_PREFIX + "praise_";

    public static String OPEN_ALL_PREFIX = FORUM_PREFIX + "openall";

    public static String AVATAR_PREFIX = FORUM_PREFIX + "avatar_";

    public static String IMAGE_PREFIX = FORUM_PREFIX + "image_";

    public static String MORE_REPLY = FORUM_PREFIX + "morereply_";

    public static String PARTICIPATE_PREFIX = FORUM_PREFIX + "participate_";

    public static String POLLOPTION_PREFIX = FORUM_PREFIX + "polloption_";

    public static String POLLACTION_PREFIX = FORUM_PREFIX + "pollAction_";

    public static String ADD_FRIEND_PREFIX = FORUM_PREFIX + "addFriend_";

    /**
     * The opening post takes 14 arguments in slot order: avatar image, name, level image, time,
     * two title slots, two body slots, one free slot, view count, reply count, two free slots,
     * then praise count. Its add-friend, avatar, praise and reply links use the fixed id 0 where
     * the comment templates take an id slot.
     */
    static final String OWNER = "<div class=\"listcon\">"
            + "	<div class=\"listtitle  cl\">"
            + "        <a href=\"" + ADD_FRIEND_PREFIX + "0\" class=\"addFriend\">加好友</a>"
            + "        <a href=\"" + AVATAR_PREFIX + "0\" class=\"imgbox fl\">"
            + "            <img src=\"%s\" /></a>"
            + "            <div class=\"fl titlecon\">"
            + "                <div class=\"name cl\">"
            + "                   <span class=\"fl\">%s</span>"
            + "                   <span class=\"floor1Level fl\"><img src=\"%s\"/></span>"
            + "					<em class=\"floor1 fl\"></em>"
            + "             	 </div>"
            + "                <div class=\"time\">%s</div>"
            + "            </div>"
            + "	</div>"
            + "	<div class=\"articalcon\">"
            + "		<div class=\"contenttilte\">%s%s"
            + "		</div>%s%s"
            + "	</div>%s"
            + "	<div class=\"airtcalstate\">"
            + "			<span class=\"viewernum\">%s</span>"
            + "			<span class=\"replynum\">%s</span>"
            + "   </div>%s%s"
            + "   <div class=\"interact\">"
            + "        <a href=\"" + PRAISE_PREFIX + "0\" class=\"goodbtn\" id=\"praise_0\">"
            + "           <span class=\"before\"></span>"
            + "           <span class=\"after\"></span>"
            + "           <em class=\"goodnum\">%s</em></a>"
            + "       <a href=\"" + REPLY_PREFIX + "0\" class=\"replybtn\"></a>"
            + "   </div>"
            + "</div>";
    /**
     * Both endings close the list and its wrapper; the longer one also adds an expand link to
     * OPEN_ALL_PREFIX with no id appended.
     */
    static final String TOP_REPLY_BOTTOM_LESS_2 = "   </ul></div>";

    static final String TOP_REPLY_BOTTOM_MORE_2 = "   </ul>"
            + "   <div class=\"openall\"><a href=\"" + OPEN_ALL_PREFIX + "\">"
            + "<span class=\"opentext\">展开所有<em></em></span></a></div></div>";

    /**
     * The single slot sits in the title row after the fixed label, for extra markup the caller
     * supplies.
     */
    static final String COMMENT_HAS_DELETED = ""
            + "   <li class=\"warning\">"
            + "       <div class=\"listtitle cl\">"
            + "           <img src=\"images/warning.png\" class=\"fl\" />"
            + "           <span class=\"fl name\">该楼层回复已删除</span>%s"
            + "       </div>"
            + "   </li>";

    /**
     * The single slot is the content placed inside the shielding block.
     */
    static final String COMMENT_HAS_SHIELD = ""
            + "       <div class=\"shielding\">%s"
            + "       </div>";

    /**
     * Takes 14 arguments: avatar id, avatar image, name, level image, extra title markup, content
     * target id, content, time, reply id, praise id, extra CSS class text for the praise button
     * (appended directly after "fr"), praise element id, praise count, and trailing markup such as
     * a nested reply list.
     */
    static final String COMMENT_ITEM = ""
            + "       <div class=\"listtitle  cl\">"
            + "           <a href=\"" + AVATAR_PREFIX + "%s\" class=\"imgbox fl\""
            + ">"
            + "<img src=\"%s\" /></a>"
            + "           <span class=\"fl name\">%s</span>"
            + "           <span class=\"floor1Level fl\">"
            + "<img src=\"%s\" /></span>"
            + "           %s"
            + "       </div>"
            + "       <div class=\"replylistscon\" data-target=\"" + REPLY_PREFIX + "%s\">"
            + "           %s"
            + "       </div>"
            + "       <div class=\"replyliststime cl\">"
            + "           <span class=\"fl\">%s</span>"
            + "           <a href=\"" + REPLY_PREFIX + "%s\" class=\"replybtn fr\"></a>"
            + "           <a href=\"" + PRAISE_PREFIX + "%s\" class=\"goodbtn fr%s\" id=\"praise_%s\">"
            + "               <em class=\"before\"></em><em class=\"after\"></em>"
            + "               <span>%s</span>"
            + "           </a>"
            + "       </div>"
            + "       %s";

    /**
     * Wraps COMMENT_ITEM in a list item, so two arguments (li attributes, anchor id) come before
     * that item's 14, for 16 in total.
     */
    static final String COMMENT = "   <li %s id=\"anchor_%s\">"
            + COMMENT_ITEM + "   </li>";

    static final String REPLY_LIST_TOP = "   <div class=\"rereplies\">";

    /**
     * Takes 7 arguments: anchor id, content target id, avatar id, name, text, time and reply id;
     * it goes between REPLY_LIST_TOP and one of the two bottoms.
     */
    static final String REPLY_LIST_COMMENT = ""
            + "           <div class=\"rereply\" id=\"anchor_reply_%s\">"
            + "               <div class=\"content\" data-target=\"" + REPLY_PREFIX + "%s\">"
            + "                   <p><a href=\"" + AVATAR_PREFIX + "%s\" class=\"rereplyname\">%s: </a>%s</p>"
            + "               </div>"
            + "               <div class=\"replyliststime cl\">"
            + "                   <span class=\"fl\">%s</span>"
            + "                   <a href=\"" + REPLY_PREFIX + "%s\" class=\"replybtn fr\"></a>"
            + "               </div>"
            + "           </div>";

    /**
     * The first slot is the id appended to MORE_REPLY and the second is the count shown in the
     * link text.
     */
    static final String REPLY_LIST_BOTTOM_MORE = "           <a href=\"" + MORE_REPLY + "%s\" " +
            "class=\"rereplies-seemore\">更多<span>%s</span>" +
            "条回复...</a>   </div>";

    static final String REPLY_LIST_BOTTOM_LESS = "   </div>";

    /**
     * Takes 6 arguments: tip text, header markup (for example a filled VOTE_END_TIME), the max
     * number of choices, rows of VOTE_OPTION_ITEM, and two slots after the table for markup such
     * as one of the button fragments.
     */
    static final String VOTE = "	<div class=\"vote\">"
            + "		<div class=\"tip\">%s"
            + "		</div>"
            + "		<div class=\"content\">"
            + "		    <div class=\"cl top\">%s"
            + "		        <p>最多选<span>%s</span>项</p>"
            + "		    </div>"
            + "		    <div class=\"option\">"
            + "		        <table cellspacing=\"0\" cellpadding=\"0\">"
            + "		            <thead>"
            + "		                <tr><td colspan=\"3\">投票选项：</td></tr>"
            + "		            </thead>"
            + "		            <tbody>%s"
            + "		            </tbody>"
            + "		        </table>%s%s"
            + "		    </div>"
            + "		</div>"
            + "   </div>";

    /**
     * The three slots are days, hours and minutes, in that order.
     */
    static final String VOTE_END_TIME = ""
            + "		        <p class=\"date\">距离结束还有:<span>%s</span>天<span>%s</span>时<span>%s</span>分</p>";

    /**
     * The submit link is POLLACTION_PREFIX alone, with no id appended.
     */
    static final String VOTE_TO_POLL = ""
            + "		        <a href=\"" + POLLACTION_PREFIX + "\" class=\"btn submit\">提交投票</a>";

    static final String VOTE_HAS_POLLED = ""
            + "		        <a href=\"javascript:void(0);\" class=\"btn submit_on\">您已投过票，谢谢参与</a>";

    static final String VOTE_HAS_END = ""
            + "		        <a href=\"javascript:void(0);\" class=\"btn submit_on\">投票已结束</a>";

    /**
     * Takes 8 arguments: option id, option text, bar width, an attribute for the percentage
     * paragraph, percentage, an attribute for the vote count paragraph, vote count, and an extra
     * cell. Each %% prints a literal percent sign, so a width of 40 renders as width:40%;.
     */
    static final String VOTE_OPTION_ITEM = ""
            + "		                <tr data-target=\"" + POLLOPTION_PREFIX + "%s\">"
            + "		                    <td class=\"bar\">"
            + "		                        <p class=\"text\">%s</p>"
            + "		                        <p class=\"progress_bar\"><span class=\"progress\" " +
            "style=\"width:%s%%;\"></span></p>"
            + "		                    </td>"
            + "		                    <td class=\"info\">"
            + "		                        <p class=\"percentage\"%s><span>%s</span>%%</p>"
            + "		                        <p class=\"num\"%s>(<span>%s</span>票)</p>"
            + "		                    </td>%s"
            + "		                </tr>";
    /**
     * The single slot holds any number of OPINION_ITEM outputs joined together.
     */
    static final String OPINION = ""
            + "	<div class=\"comment\">"
            + "		<div class=\"title\"><span>点评</span></div>%s"
            + "   </div>";

    /**
     * Takes avatar id, avatar image, user name and review text.
     */
    static final String OPINION_ITEM = ""
            + "		<div class=\"cl list\">"
            + "		<a href=\"" + AVATAR_PREFIX + "%s\" target=\"_blank\"><img src=\"%s\" class=\"user_pic\" /></a>"
            + "		<div class=\"content\">"
            + "		    <p class=\"user_name\"><span>%s</span>：</p>"
            + "		    <div class=\"text\">%s</div>"
            + "		</div>"
            + "	</div>";

    /**
     * Takes avatar id, avatar image, user name, amount and reason; the amount follows a fixed plus
     * sign.
     */
    static final String AWARD_ITEM = ""
            + "		<div class=\"cl list\">"
            + "		    <a href=\"" + AVATAR_PREFIX + "%s\" target=\"_blank\"><img src=\"%s\" class=\"user_pic\" /></a>"
            + "		    <div class=\"content\">"
            + "		        <p class=\"user_name\"><span>%s</span><em>虎券:  +%s</em></p>"
            + "		        <div class=\"text\">理由：%s</div>"
            + "		    </div>"
            + "		</div>";

    /**
     * The first slot is the total amount and the second holds the joined AWARD_ITEM outputs.
     */
    static final String AWARD = ""
            + "	<div class=\"comment reward\">"
            + "		<p class=\"tip\">总奖励：+%s虎券 </p>"
            + "		<div class=\"title\"><span>奖励</span></div>%s"
            + "   </div>";

    /**
     * TAG_TOP, any number of TAG_ITEM outputs and TAG_BOTTOM form one paragraph; each item's first
     * slot is appended to the "icon" class name and the second is the tag text.
     */
    static final String TAG_TOP = ""
            + "	 <p class=\"viseTitle\">";
    static final String TAG_ITEM = ""
            + "	<span class=\"icon icon%s\">%s</span>";
    static final String TAG_BOTTOM = ""
            + "	</p>";

    /**
     * This prefix has no scheme, unlike AT_PREFIX, which is a full link.
     */
    public static String BBS_ATTACHMENT_TITLE_PREFIX = "bbs.community.example/data/attachment/forum";

}
