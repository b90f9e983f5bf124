/*
 * Stand-in for the module's backend: what each path answers, computed from the Store and the
 * request. Soft failures (not signed in, not allowed, missing) answer HTTP 200 with a code other
 * than 200 and a message to show; a wrong SMS code and an unknown shop token fail the request.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import backend.BackendServer.Req;
import backend.BackendServer.Resp;

import static backend.Store.i;
import static backend.Store.l;
import static backend.Store.s;

final class Routes {
    private static final int PAGE_SIZE = 10;
    private static final String HIDE_REASON = "不想看到此评论";
    /**
     * A 1x1 grey PNG, served for the seed's pictures (stubs/ holds no art).
     */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mO4c+cOAAUsApUmblmpAAAAAElFTkSuQmCC");
    private static final Map<String, Function<Routes, Object>> ROUTES = new HashMap<>();

    static {
        // media home and matrix accounts
        ROUTES.put("/api/media/tabs", Routes::tabs);
        ROUTES.put("/api/media/contents", Routes::tabContents);
        ROUTES.put("/api/media/matrixs", Routes::hongxinMatrixs);
        ROUTES.put("/api/matrix/fieldMatrixs", Routes::fieldMatrixs);
        ROUTES.put("/api/matrix/fields", Routes::fields);
        ROUTES.put("/api/matrix/hub", Routes::hub);
        ROUTES.put("/api/matrix/followContents", Routes::followContents);
        ROUTES.put("/api/matrix/info", Routes::info);
        ROUTES.put("/api/matrix/contents", Routes::matrixContents);
        ROUTES.put("/api/matrix/follow", x -> x.follow(true));
        ROUTES.put("/api/matrix/unfollow", x -> x.follow(false));
        ROUTES.put("/api/matrix/fans", Routes::fans);
        ROUTES.put("/api/matrix/updateLogo", Routes::updateLogo);
        ROUTES.put("/api/matrix/state", Routes::matrixState);
        ROUTES.put("/api/matrix/coinRecords", Routes::coinRecords);
        ROUTES.put("/api/matrix/identify", Routes::identify);
        ROUTES.put("/api/app/config", Routes::appConfig);
        // lives, questions, complaints
        ROUTES.put("/api/live/list", Routes::lives);
        ROUTES.put("/api/live/createQiniuLiveV2", Routes::createLive);
        ROUTES.put("/api/question/list", Routes::questions);
        ROUTES.put("/api/question/add", Routes::addQuestion);
        ROUTES.put("/api/question/answer", Routes::answer);
        ROUTES.put("/api/content/complaint", Routes::complaint);
        ROUTES.put("/api/content/delete", Routes::delete);
        ROUTES.put("/api/content/star", Routes::star);
        // community
        ROUTES.put("/api/community/columnPage", Routes::columnPage);
        ROUTES.put("/api/community/register", Routes::register);
        ROUTES.put("/api/community/topics", Routes::topics);
        ROUTES.put("/api/community/groups", Routes::groups);
        ROUTES.put("/api/community/followGroup", Routes::followGroup);
        ROUTES.put("/api/community/mics", Routes::mics);
        ROUTES.put("/api/community/micDetails", Routes::micDetails);
        ROUTES.put("/api/community/micScan", Routes::micScan);
        ROUTES.put("/api/community/likeMic", Routes::like);
        ROUTES.put("/api/community/micComments", Routes::comments);
        ROUTES.put("/api/community/commentMic", Routes::comment);
        ROUTES.put("/api/community/report", Routes::report);
        ROUTES.put("/api/community/addMicinfo", x -> x.publish(12));
        ROUTES.put("/api/community/updateMicinfo", Routes::edit);
        ROUTES.put("/api/community/shortVideos", Routes::shortVideos);
        ROUTES.put("/api/community/matrixShortVideos", Routes::matrixShortVideos);
        ROUTES.put("/api/community/classShortVideos", Routes::classShortVideos);
        ROUTES.put("/api/community/addShortVideo", x -> x.publish(10));
        // manuscripts
        ROUTES.put("/api/manuscript/list", Routes::manuscripts);
        ROUTES.put("/api/manuscript/information", Routes::information);
        ROUTES.put("/api/manuscript/addArticle", x -> x.publish(x.r.i("type") == 0 ? 1 : x.r.i("type")));
        ROUTES.put("/api/manuscript/addAtlas", Routes::addAtlas);
        ROUTES.put("/api/manuscript/updateInformation", Routes::updateInformation);
        ROUTES.put("/api/manuscript/video", Routes::video);
        ROUTES.put("/api/manuscript/addVideo", x -> x.publish(4));
        ROUTES.put("/api/manuscript/updateShortVideo", Routes::edit);
        ROUTES.put("/api/manuscript/updateVideo", Routes::edit);
        ROUTES.put("/api/article/plates", x -> o("datas", x.st.array("plates")));
        // SMS, uploads, shop sign-in, pages
        ROUTES.put("/api/sms/checkCode", Routes::checkCode);
        ROUTES.put("/member/member/sendMsg", Routes::sendMsg);
        ROUTES.put("/upload", Routes::upload);
        ROUTES.put("/v1/api/index.lua", Routes::youzanLogin);
        ROUTES.put("/api/login/native/open/login-or-register.json", Routes::youzanLogin);
        ROUTES.put("/application/fcmatrix/matrixmobile/", Routes::sharePage);
    }

    private final Store st;
    private final Req r;
    /**
     * The member asking (0 when signed out): lists show what this member sees.
     */
    private final long viewer;

    private Routes(Store st, Req r) {
        this.st = st;
        this.r = r;
        this.viewer = r.l("member_id");
    }

    static Resp dispatch(Store st, Req r) {
        Routes x = new Routes(st, r);
        if (r.path.startsWith("/files/")) {
            return x.file(r.path.substring("/files/".length()));
        }
        if (r.path.startsWith("/application/fcmatrix/content/")) {
            return x.contentPage();
        }
        Function<Routes, Object> h = ROUTES.get(r.path);
        if (h == null) {
            return Resp.error(404, "没有这个接口: " + r.path);
        }
        Object answer = h.apply(x);
        return answer instanceof Resp ? (Resp) answer : Resp.json(200, (JsonElement) answer);
    }

    // ---------------------------------------------------------------- media home and matrices

    private Object tabs() {
        JsonObject tabs = st.object("tabs").deepCopy();
        tabs.addProperty("background", abs(s(tabs, "background")));
        return o("data", tabs);
    }

    private Object tabContents() {
        int code = r.i("code");
        List<JsonObject> list = contents(c -> isMedia(c) && isPublic(c) && (code == 0 || i(c, "type") == code));
        return o("datas", withAds(map(page(list), this::matrixlist), "media"));
    }

    private Object followContents() {
        List<JsonObject> list = contents(c -> isMedia(c) && isPublic(c) && st.follows(viewer, l(c, "matrix_id")));
        return o("datas", map(page(list), this::matrixlist));
    }

    private Object hongxinMatrixs() {
        boolean followed = r.i("category_id") == 2;
        List<JsonObject> list = st.rows("matrices", m -> isMediaMatrix(m) && !st.owns(viewer, l(m, "matrix_id"))
                && st.follows(viewer, l(m, "matrix_id")) == followed);
        return o("datas", map(list, this::matrixInfo));
    }

    private Object fieldMatrixs() {
        long field = r.l("field_id");
        return o("datas", map(page(st.rows("matrices", m -> isMediaMatrix(m) && l(m, "field_id") == field)), this::matrixInfo));
    }

    private Object fields() {
        return o("contentBean", o("contentLists", map(page(st.rows("fields")), this::fieldAsList)));
    }

    private Object hub() {
        JsonArray blocks = new JsonArray();
        List<JsonObject> media = st.rows("matrices", this::isMediaMatrix);
        switch (r.i("kind")) {
            case 1:
                media.sort(Comparator.comparingInt((JsonObject m) -> fans(m)).reversed());
                blocks.add(block("大家都在关注", "everyone", map(media.subList(0, Math.min(8, media.size())), this::matrixAsList)));
                blocks.add(block("我的关注", "follow", map(st.rows("matrices", m -> st.follows(viewer, l(m, "matrix_id"))), this::matrixAsList)));
                break;
            case 2:
                // The hot accounts' cards, the most read first.
                media.sort(Comparator.comparingInt((JsonObject m) -> reads(m)).reversed());
                blocks.add(block("热门媒体号", "banner", map(media.subList(0, Math.min(10, media.size())), this::matrixAsList)));
                blocks.add(block("分类", "field", map(st.rows("fields"), this::fieldAsList)));
                blocks.add(block("热门推荐", "recommend", map(st.rows("matrices", m -> isMediaMatrix(m)
                        && !st.follows(viewer, l(m, "matrix_id")) && !st.owns(viewer, l(m, "matrix_id"))), this::matrixAsList)));
                break;
            default:
                Set<String> areas = new LinkedHashSet<>();
                media.forEach(m -> areas.add(s(m, "area")));
                for (String area : areas) {
                    blocks.add(block(area, "map", map(st.rows("matrices", m -> isMediaMatrix(m) && s(m, "area").equals(area)), this::matrixAsList)));
                }
        }
        return o("datas", blocks);
    }

    private Object appConfig() {
        JsonObject config = st.object("config").deepCopy();
        config.addProperty("shareLogo", abs(s(config, "shareLogo")));
        return o("data", o("config", config));
    }

    private Object info() {
        JsonObject m = st.matrix(r.l("matrix_id"));
        if (m == null) {
            return o("details", null);
        }
        long id = l(m, "matrix_id");
        // Other media accounts, those of the same category first.
        List<JsonObject> others = st.rows("matrices", x -> isMediaMatrix(x) && l(x, "matrix_id") != id);
        others.sort(Comparator.comparingInt((JsonObject x) -> l(x, "field_id") == l(m, "field_id") ? 0 : 1));
        JsonArray related = map(others.subList(0, Math.min(8, others.size())), this::matrixAsList);
        JsonObject d = o("matrix_id", id, "matrix_name", s(m, "matrix_name"), "matrix_logo", abs(s(m, "matrix_logo")),
                "matrix_background", abs(s(m, "matrix_background")), "matrix_intro", s(m, "matrix_intro"),
                "identify", i(m, "identify"), "identify_notes", s(m, "identify_notes"), "typeIcon", abs(s(m, "type_icon")),
                "member_identify", st.owns(viewer, id) ? 1 : 0, "follow", st.follows(viewer, id) ? 1 : 0,
                "showStatistics", i(m, "show_statistics"), "publish_count", published(m),
                "focus_num", st.count("follows", f -> l(f, "member_id") == l(m, "member_id") && l(m, "member_id") != 0),
                "follow_num", fans(m), "like_num", st.count("likes", k -> {
                    JsonObject c = st.content(l(k, "content_id"));
                    return c != null && l(c, "matrix_id") == id;
                }), "coin_number", st.rows("coins", c -> l(c, "matrix_id") == id).stream().mapToInt(c -> i(c, "coin")).sum(),
                "personLists", m.get("fucs"), "relatedMatrixBeans", related);
        return o("details", d);
    }

    private Object matrixContents() {
        long id = r.l("matrix_id");
        int fuc = r.i("fuc_id");
        return o("datas", map(page(contents(c -> l(c, "matrix_id") == id && (fuc == 0 || i(c, "type") == fuc) && visible(c))), this::matrixlist));
    }

    private Object follow(boolean on) {
        long memberId = r.l("member_id");
        JsonObject m = st.matrix(r.l("matrix_id"));
        if (st.member(memberId) == null) {
            return fail(401, "请先登录");
        }
        if (m == null) {
            return fail(404, "媒体号不存在");
        }
        long id = l(m, "matrix_id");
        if (on == st.follows(memberId, id)) {
            return fail(400, on ? "已经关注过了" : "没有关注该媒体号");
        }
        if (on) {
            if (st.owns(memberId, id)) {
                return fail(400, "不能关注自己的媒体号");
            }
            st.insert("follows", null, o("matrix_id", id, "member_id", memberId));
        } else {
            st.remove("follows", f -> l(f, "matrix_id") == id && l(f, "member_id") == memberId);
        }
        JsonObject answer = ok(on ? "关注成功" : "取消关注成功");
        answer.add("matrix", matrixAsList(m));
        return answer;
    }

    private Object fans() {
        long id = r.l("matrix_id");
        List<JsonObject> list = st.rows("follows", f -> l(f, "matrix_id") == id);
        return o("fansList", map(page(list), f -> {
            JsonObject mb = st.member(l(f, "member_id"));
            return o("member_id", l(f, "member_id"), "member_nickname", mb == null ? "" : s(mb, "member_nickname"),
                    "head_picl", mb == null ? "" : abs(s(mb, "head_pic")));
        }));
    }

    private Object updateLogo() {
        JsonObject m = st.matrix(r.l("matrix_id"));
        if (m == null || r.s("matrix_logo").isEmpty()) {
            return fail(400, m == null ? "媒体号不存在" : "图片地址不能为空");
        }
        m.addProperty("matrix_logo", r.s("matrix_logo"));
        return ok("修改成功");
    }

    private Object matrixState() {
        return ok(stateMessage(st.matrix(r.l("matrix_id"))));
    }

    private Object coinRecords() {
        long id = r.l("matrix_id");
        int kind = r.i("kind");
        List<JsonObject> list = st.rows("coins", c -> l(c, "matrix_id") == id && (kind == 0 || i(c, "kind") == kind));
        list.sort(Comparator.comparingLong((JsonObject c) -> l(c, "id")).reversed());
        return o("datas", map(page(list), c -> c));
    }

    private Object identify() {
        long memberId = r.l("member_id");
        String mobile = r.s("mobile");
        if (st.member(memberId) == null) {
            return fail(401, "请先登录");
        }
        if (!st.verified.containsKey(mobile)) {
            return fail(400, "请先验证手机号");
        }
        if (r.s("matrix_name").isEmpty() || st.row("fields", "id", r.l("field_id")) == null) {
            return fail(400, "媒体号名称和分类不能为空");
        }
        JsonObject application = o("member_id", memberId, "status", 1, "create_time", Store.now());
        for (String k : new String[]{"asset_type", "matrix_name", "matrix_logo", "field_id", "mobile", "operator_name",
                "id_card", "identify_notes", "identify_intro", "mechanism_name", "mechanism_num", "card_front", "email"}) {
            application.addProperty(k, r.s(k));
        }
        st.insert("identities", "id", application);
        JsonObject own = st.ownMatrix(memberId, 1);
        if (own != null) {
            own.addProperty("identify_notes", r.s("identify_notes"));
        } else {
            st.insert("matrices", "matrix_id", o("matrix_name", r.s("matrix_name"), "member_id", memberId,
                    "matrix_attr", 1, "field_id", r.l("field_id"), "area", "", "matrix_logo", r.s("matrix_logo"),
                    "matrix_intro", r.s("identify_intro"), "identify", 0, "identify_notes", r.s("identify_notes"),
                    "state", 0, "audit", 1, "show_statistics", 1, "fucs", st.array("default_fucs").deepCopy(),
                    "create_time", Store.now()));
        }
        return ok("认证资料已提交，请等待审核");
    }

    // ---------------------------------------------------------------- lives, questions, complaints

    private Object lives() {
        long id = r.l("matrix_id");
        return o("datas", map(page(contents(c -> l(c, "matrix_id") == id && i(c, "type") == 6 && visible(c))), c ->
                o("live_id", l(c, "id"), "title", s(c, "title"), "attchments", arr(o("url", abs(s(c, "img")))),
                        "view_count", i(c, "scan_num"), "start_time", s(c, "create_time"),
                        "live_status", i(c, "live_status"), "h5_url", url(c))));
    }

    private Object createLive() {
        JsonObject m = st.matrix(r.l("matrix_id"));
        String title = r.s("title");
        if (m == null || title.isEmpty() || !r.files.containsKey("fm_img")) {
            return o("ret", false, "message", m == null ? "媒体号不存在" : "标题和封面不能为空");
        }
        String key = "live/" + System.currentTimeMillis() + ".jpg";
        st.files.put(key, r.files.get("fm_img"));
        JsonObject c = st.insert("contents", "id", o("matrix_id", l(m, "matrix_id"), "member_id", l(m, "member_id"),
                "type", 6, "title", title, "img", r.base + "/files/" + key, "live_status", 1, "status", 2, "state", 1,
                "create_time", Store.now()));
        String host = r.s("domain").replaceFirst("^https?://", "").replaceFirst("[:/].*$", "");
        String push = "rtmp://" + (host.isEmpty() ? "localhost" : host) + "/live/matrix" + l(m, "matrix_id") + "_" + l(c, "id");
        c.addProperty("push_url", push);
        return o("ret", true, "data", o("id", l(c, "id"), "push_url", push));
    }

    private Object questions() {
        long id = r.l("matrix_id");
        return o("datas", map(page(contents(c -> l(c, "matrix_id") == id && i(c, "type") == 11 && visible(c))), c -> {
            JsonObject m = st.matrix(id);
            return o("qa_id", l(c, "id"), "matrix_id", id, "matrix_name", s(m, "matrix_name"),
                    "matrix_logo", abs(s(m, "matrix_logo")), "identify", i(m, "identify"), "type_icon", abs(s(m, "type_icon")),
                    "question", s(c, "title"), "answer", s(c, "answer"), "qa_img", abs(s(c, "img")), "url", url(c),
                    "create_time", s(c, "create_time"), "forward_num", i(c, "forward_num"), "comment_num", commentCount(c),
                    "like_num", likeCount(c), "is_like", liked(c) ? 1 : 0, "status", i(c, "status"), "note", s(c, "reason"));
        }));
    }

    private Object addQuestion() {
        JsonObject m = st.matrix(r.l("matrix_id"));
        if (st.member(r.l("member_id")) == null) {
            return fail(401, "请先登录");
        }
        if (m == null || r.s("question").trim().isEmpty()) {
            return fail(400, m == null ? "媒体号不存在" : "问题不能为空");
        }
        st.insert("contents", "id", o("matrix_id", l(m, "matrix_id"), "member_id", r.l("member_id"), "type", 11,
                "title", r.s("question"), "answer", "", "img", "", "status", 2, "state", 1, "create_time", Store.now()));
        return ok("提问成功");
    }

    private Object answer() {
        JsonObject c = st.content(r.l("qa_id"));
        if (c == null || i(c, "type") != 11) {
            return fail(404, "问题不存在");
        }
        c.addProperty("answer", r.s("answer"));
        return ok("回答成功");
    }

    private Object complaint() {
        if (st.member(r.l("member_id")) == null) {
            return fail(401, "请先登录");
        }
        st.insert("reports", "id", o("member_id", r.l("member_id"), "matrix_id", r.l("matrix_id"), "content_id", r.l("content_id"),
                "type", r.i("type"), "reason", r.s("reason"), "create_time", Store.now()));
        return ok("举报成功");
    }

    private Object delete() {
        long id = r.l("content_id");
        JsonObject c = st.content(id);
        if (c == null) {
            return fail(404, "内容不存在");
        }
        if (!st.owns(r.l("member_id"), l(c, "matrix_id"))) {
            return fail(403, "无权删除该内容");
        }
        st.remove("contents", x -> l(x, "id") == id);
        st.remove("likes", x -> l(x, "content_id") == id);
        st.remove("comments", x -> l(x, "content_id") == id);
        return ok("删除成功");
    }

    /**
     * Stars a content item for the member (star 1) or takes the star off (star 0).
     */
    private Object star() {
        long member = r.l("member_id");
        long id = r.l("content_id");
        if (st.member(member) == null || st.content(id) == null) {
            return fail(400, st.member(member) == null ? "请先登录" : "内容不存在");
        }
        st.remove("stars", x -> l(x, "member_id") == member && l(x, "content_id") == id);
        JsonObject answer = ok(r.i("star") == 1 ? "收藏成功" : "已取消收藏");
        answer.addProperty("starId", r.i("star") == 1 ? l(st.insert("stars", "id", o("member_id", member, "content_id", id)), "id") : 0);
        return answer;
    }

    // ---------------------------------------------------------------- community

    private Object columnPage() {
        JsonObject own = st.ownMatrix(viewer);
        return o("shortListResp", o("matrixId", own == null ? 0 : l(own, "matrix_id"), "matrixAttr", own == null ? 0 : i(own, "matrix_attr"),
                "groups", map(st.rows("groups"), g -> o("id", l(g, "id"), "name", s(g, "name"), "img", abs(s(g, "img")))),
                "topicList", map(st.rows("topics"), t -> o("id", l(t, "id"), "name", s(t, "name"))),
                "columnList", st.array("columns")));
    }

    private Object register() {
        JsonObject mb = st.member(viewer);
        if (mb == null) {
            return fail(401, "请先登录");
        }
        JsonObject own = st.ownMatrix(viewer);
        if (own == null) {
            JsonArray fucs = arr(o("fuc_id", 12, "fuc_name", "微图文"), o("fuc_id", 10, "fuc_name", "拍客"));
            own = st.insert("matrices", "matrix_id", o("matrix_name", s(mb, "member_nickname") + "的社区号", "member_id", viewer,
                    "matrix_attr", 2, "field_id", 0, "area", "", "matrix_logo", s(mb, "head_pic"), "matrix_intro", "",
                    "identify", 0, "state", 1, "audit", 0, "show_statistics", 0, "fucs", fucs, "create_time", Store.now()));
        }
        JsonObject answer = ok("注册成功");
        answer.add("dataBean", o("matrixId", String.valueOf(l(own, "matrix_id"))));
        return answer;
    }

    private Object topics() {
        return o("circleResp", o("data", map(page(st.rows("topics")), t -> o("id", l(t, "id"), "name", s(t, "name"),
                "num", participants(l(t, "id"))))));
    }

    private Object groups() {
        return o("circleResp", o("data", map(page(st.rows("groups")), g -> o("id", l(g, "id"), "name", s(g, "name")))));
    }

    private Object followGroup() {
        long group = r.l("group_id");
        if (st.member(viewer) == null || st.row("groups", "id", group) == null) {
            return fail(400, st.member(viewer) == null ? "请先登录" : "圈子不存在");
        }
        Predicate<JsonObject> mine = f -> l(f, "group_id") == group && l(f, "member_id") == viewer;
        if (st.count("group_follows", mine) > 0) {
            st.remove("group_follows", mine);
            return ok("取消关注成功");
        }
        st.insert("group_follows", null, o("group_id", group, "member_id", viewer));
        return ok("关注成功");
    }

    private Object mics() {
        long matrix = r.l("matrix_id");
        int cls = r.i("cls_type");
        long classId = r.l("class_id");
        List<JsonObject> list = contents(c -> i(c, "type") == 12 && visible(c) && (matrix == 0 || l(c, "matrix_id") == matrix)
                && (cls != 1 || l(c, "group_id") == classId) && (cls != 2 || l(c, "topic_id") == classId));
        JsonArray items = map(page(list), this::micInfos);
        return o("datas", matrix == 0 && cls == 0 ? withAds(items, "community") : items);
    }

    private Object micDetails() {
        JsonObject c = st.content(r.l("mic_id"));
        if (c == null) {
            return o("details", null);
        }
        JsonObject author = member(c);
        return o("details", o("id", l(c, "id"), "content", s(c, "content"), "img", abs(s(c, "img")),
                "head_pic", abs(s(author, "head_pic")), "member_name", s(author, "member_nickname"),
                "create_time", s(c, "create_time"), "position", s(c, "position"),
                "topic_id", l(c, "topic_id"), "topic_name", name("topics", l(c, "topic_id")),
                "group_id", l(c, "group_id"), "group_name", name("groups", l(c, "group_id")),
                "scan_num", i(c, "scan_num"), "like_num", likeCount(c), "is_like", liked(c) ? 1 : 0));
    }

    private Object micScan() {
        JsonObject c = st.content(r.l("mic_id"));
        if (c == null) {
            return fail(404, "内容不存在");
        }
        c.addProperty("scan_num", i(c, "scan_num") + 1);
        return ok("浏览数 " + i(c, "scan_num"));
    }

    private Object like() {
        long id = r.l("mic_id");
        if (st.member(viewer) == null || st.content(id) == null) {
            return fail(400, st.member(viewer) == null ? "请先登录" : "内容不存在");
        }
        Predicate<JsonObject> mine = k -> l(k, "content_id") == id && l(k, "member_id") == viewer;
        boolean liked = st.count("likes", mine) == 0;
        if (liked) {
            st.insert("likes", null, o("content_id", id, "member_id", viewer));
        } else {
            st.remove("likes", mine);
        }
        JsonObject answer = ok(liked ? "点赞成功" : "取消点赞");
        answer.add("dataResp", o("likeId", liked ? 1 : 0));
        return answer;
    }

    private Object comments() {
        JsonObject c = st.content(r.l("mic_id"));
        List<JsonObject> list = c == null ? new ArrayList<>() : visibleComments(c);
        return o("circleResp", o("data", map(page(list), k -> {
            JsonObject mb = st.member(l(k, "member_id"));
            JsonObject parent = st.row("comments", "id", l(k, "pid"));
            return o("comment_id", l(k, "id"), "member_id", l(k, "member_id"), "member_name", s(mb, "member_nickname"),
                    "head_pic", abs(s(mb, "head_pic")), "object_name", parent == null ? "" : s(st.member(l(parent, "member_id")), "member_nickname"),
                    "content", s(k, "content"), "create_time", s(k, "create_time"));
        }), "commentNum", list.size()));
    }

    private Object comment() {
        JsonObject c = st.content(r.l("mic_id"));
        if (st.member(viewer) == null) {
            return fail(401, "请先登录");
        }
        if (c == null || r.s("content").trim().isEmpty()) {
            return fail(400, c == null ? "内容不存在" : "评论内容不能为空");
        }
        if (c.has("is_comment") && i(c, "is_comment") == 0) {
            return fail(403, "该内容已关闭评论");
        }
        boolean review = i(c, "is_check_comment") == 1;
        st.insert("comments", "id", o("content_id", l(c, "id"), "member_id", viewer, "pid", r.l("pid"),
                "content", r.s("content"), "status", review ? 0 : 1, "create_time", Store.now()));
        return ok(review ? "评论已提交，审核后显示" : "评论成功");
    }

    private Object report() {
        if (st.member(viewer) == null || st.row("comments", "id", r.l("comment_id")) == null) {
            return fail(400, st.member(viewer) == null ? "请先登录" : "评论不存在");
        }
        st.insert("reports", "id", o("member_id", viewer, "comment_id", r.l("comment_id"), "content", r.s("content"),
                "object_id", r.l("object_id"), "app", r.s("app"), "reason", r.s("reason"), "create_time", Store.now()));
        return ok(HIDE_REASON.equals(r.s("reason")) ? "已屏蔽" : "举报成功");
    }

    private Object shortVideos() {
        int size = r.i("page_size") > 0 ? r.i("page_size") : PAGE_SIZE;
        List<JsonObject> list = contents(c -> i(c, "type") == 10 && isPublic(c));
        return o("data", o("videoItems", withAds(map(page(list, size), this::videoItem), "short")));
    }

    private Object matrixShortVideos() {
        long id = r.l("matrix_id");
        return o("videoItemList", map(page(contents(c -> i(c, "type") == 10 && l(c, "matrix_id") == id && visible(c))), this::videoItem));
    }

    private Object classShortVideos() {
        boolean group = r.i("cls_type") == 1;
        long id = r.l("class_id");
        String key = group ? "group_id" : "topic_id";
        List<JsonObject> list = contents(c -> i(c, "type") == 10 && isPublic(c) && l(c, key) == id);
        if (r.i("sort") == 1) {
            list.sort(Comparator.comparingLong(c -> l(c, "id")));
        } else if (r.i("sort") == 3) {
            list.sort(Comparator.comparingInt((JsonObject c) -> i(c, "scan_num")).reversed());
        }
        return o("videoItemList", map(page(list), this::videoItem),
                "num", group ? st.count("group_follows", f -> l(f, "group_id") == id) : participants(id),
                "isFollow", group && st.count("group_follows", f -> l(f, "group_id") == id && l(f, "member_id") == viewer) > 0 ? 1 : 0);
    }

    // ---------------------------------------------------------------- publishing and manuscripts

    /**
     * A new content item of the member's own account: articles (1), atlases (2) and videos (4)
     * wait for review when the account is audited; community posts (12, 10) go out at once.
     */
    private Object publish(int type) {
        JsonObject own = st.ownMatrix(viewer, type >= 10 ? 0 : 1);
        if (st.member(viewer) == null) {
            return fail(401, "请先登录");
        }
        if (own == null) {
            return fail(403, type >= 10 ? "请先注册社区" : "您还没有媒体号");
        }
        if (!stateMessage(own).isEmpty()) {
            return fail(403, stateMessage(own));
        }
        boolean review = type < 10 && i(own, "audit") == 1;
        JsonObject c = o("matrix_id", l(own, "matrix_id"), "member_id", viewer, "type", type,
                "status", review ? 1 : 2, "state", review ? 0 : 1, "create_time", Store.now());
        copy(c);
        if (r.json != null && r.json.has("img_arr")) {
            JsonArray arrs = new JsonArray();
            for (JsonElement e : r.json.getAsJsonArray("img_arr")) {
                JsonObject a = e.getAsJsonObject();
                arrs.add(o("imgPath", s(a, "imageUrl"), "imgIntro", s(a, "depict"), "imgTitle", ""));
            }
            c.add("image_arrs", arrs);
        }
        st.insert("contents", "id", c);
        return ok(review ? "提交成功，请等待审核" : "发布成功");
    }

    private Object addAtlas() {
        return r.json == null ? fail(400, "内容为空") : publish(i(r.json, "type") == 0 ? 2 : i(r.json, "type"));
    }

    private Object updateInformation() {
        JsonObject c = r.json == null ? null : st.content(l(r.json, "informationId"));
        if (c == null) {
            return fail(404, "稿件不存在");
        }
        copy(c);
        if (r.json.has("imageArrs")) {
            c.add("image_arrs", r.json.get("imageArrs"));
        }
        return edited(c);
    }

    /**
     * An edit of a micro post (id), or of a video or short video (video_id).
     */
    private Object edit() {
        JsonObject c = st.content(r.has("video_id") ? r.l("video_id") : r.l("id"));
        if (c == null) {
            return fail(404, "稿件不存在");
        }
        copy(c);
        return edited(c);
    }

    private Object edited(JsonObject c) {
        JsonObject m = st.matrix(l(c, "matrix_id"));
        if (i(c, "type") < 10 && m != null && i(m, "audit") == 1) {
            c.addProperty("status", 1);
            c.addProperty("state", 0);
            return ok("修改成功，请等待审核");
        }
        return ok("修改成功");
    }

    /**
     * Copies the content fields the request carries onto the item.
     */
    private void copy(JsonObject c) {
        for (String k : new String[]{"title", "content", "img", "video_src", "video_intro", "video_width", "video_height",
                "position", "lng", "lat", "group_id", "topic_id", "plate_id", "is_comment", "is_check_comment", "is_original"}) {
            if (r.has(k) && r.s(k).matches("-?\\d{1,18}")) {
                c.addProperty(k, r.l(k));
            } else if (r.has(k)) {
                c.addProperty(k, r.s(k));
            }
        }
    }

    private Object manuscripts() {
        int status = r.i("status");
        int state = r.has("state") ? r.i("state") : -1;
        List<JsonObject> list = contents(c -> st.owns(viewer, l(c, "matrix_id")) && (status == 0 || i(c, "status") == status)
                && (state == -1 || i(c, "state") == state));
        return o("datas", map(page(list), c -> o("content_id", l(c, "id"), "type", i(c, "type"), "title", title(c),
                "answer", s(c, "answer"), "img", abs(s(c, "img")), "url", url(c), "create_time", s(c, "create_time"),
                "status", i(c, "status"), "state", i(c, "state"), "reason", s(c, "reason"))));
    }

    private Object information() {
        JsonObject c = st.content(r.l("content_id"));
        if (c == null) {
            return o("information", null);
        }
        JsonArray arrs = new JsonArray();
        if (c.has("image_arrs")) {
            for (JsonElement e : c.getAsJsonArray("image_arrs")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("imgPath", abs(s(a, "imgPath")));
                arrs.add(a);
            }
        }
        return o("information", o("informationId", l(c, "id"), "title", s(c, "title"), "content", s(c, "content"),
                "img", abs(s(c, "img")), "imageArrs", arrs, "type", i(c, "type"), "is_comment", i(c, "is_comment"),
                "is_check_comment", i(c, "is_check_comment"), "is_original", i(c, "is_original")));
    }

    private Object video() {
        JsonObject c = st.content(r.l("content_id"));
        if (c == null) {
            return o("videoData", null);
        }
        long topic = l(c, "topic_id");
        long group = l(c, "group_id");
        return o("videoData", o("video_id", l(c, "id"), "video_title", s(c, "title"), "video_intro", s(c, "video_intro"),
                "video_src", abs(s(c, "video_src")), "img", abs(s(c, "img")), "video_width", s(c, "video_width"),
                "video_height", s(c, "video_height"), "position", s(c, "position"),
                "topic", topic == 0 ? null : o("tid", topic, "name", name("topics", topic)),
                "group", group == 0 ? null : o("gid", group, "name", name("groups", group)),
                "is_comment", i(c, "is_comment"), "is_check_comment", i(c, "is_check_comment"), "is_original", i(c, "is_original")));
    }

    // ---------------------------------------------------------------- SMS, uploads, shop, pages

    private Object sendMsg() {
        String mobile = r.s("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail(400, "手机号码格式不正确");
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        st.sms.put(mobile, code);
        return ok("验证码已发送");
    }

    private Object checkCode() {
        String code = st.sms.get(r.s("mobile"));
        if (code == null || !code.equals(r.s("code").trim())) {
            return Resp.error(400, "验证码错误");
        }
        st.verified.put(r.s("mobile"), code);
        return ok("验证成功");
    }

    private Object upload() {
        String key = r.s("key");
        if (key.isEmpty() || r.body.length == 0) {
            return Resp.error(400, key.isEmpty() ? "缺少key" : "文件为空");
        }
        st.files.put(key, r.body);
        return o("code", 200, "url", r.base + "/files/" + key);
    }

    private Resp file(String key) {
        byte[] bytes = st.files.get(key);
        if (bytes == null && key.startsWith("seed/")) {
            bytes = PLACEHOLDER;
        }
        if (bytes == null) {
            return Resp.error(404, "文件不存在");
        }
        String type = key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") ? "image/jpeg"
                : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Resp(200, type, bytes);
    }

    /**
     * Trades a member's server token (form field or JSON "token"), or an open user id, for a shop
     * session.
     */
    private Object youzanLogin() {
        JsonObject mb = null;
        if (r.has("token")) {
            for (JsonObject m : st.rows("members")) {
                // the seed's token, or one the host's sign-in stand-in made: "<member_id>-<random>"
                String token = r.s("token");
                if (!token.isEmpty() && (s(m, "token").equals(token) || token.startsWith(l(m, "member_id") + "-"))) {
                    mb = m;
                }
            }
        } else if (r.has("open_user_id")) {
            mb = st.member(r.l("open_user_id"));
        }
        if (mb == null) {
            return Resp.error(401, "登录已失效");
        }
        JsonObject session = st.insert("shop_sessions", "id", o("member_id", l(mb, "member_id"), "app_name", r.s("app_name"),
                "cookie_value", UUID.randomUUID().toString(), "create_time", Store.now()));
        return o("result", o("cookie_key", "open_cookie_" + (r.s("app_name").isEmpty() ? "shop" : r.s("app_name")),
                "cookie_value", s(session, "cookie_value"), "yz_open_id", "yz" + l(mb, "member_id")));
    }

    private Object sharePage() {
        JsonObject m = st.matrix(r.l("matrix_id"));
        if (m == null) {
            return Resp.html(404, page("媒体号不存在", "<p>媒体号不存在</p>"));
        }
        long id = l(m, "matrix_id");
        StringBuilder b = new StringBuilder();
        b.append("<img src=\"").append(esc(abs(s(m, "matrix_logo")))).append("\" width=\"64\">")
                .append("<h1>").append(esc(s(m, "matrix_name"))).append("</h1>")
                .append("<p>").append(esc(s(m, "matrix_intro"))).append("</p>")
                .append("<p>粉丝 ").append(fans(m)).append(" · 发布 ").append(published(m)).append("</p><ul>");
        for (JsonObject c : contents(c -> l(c, "matrix_id") == id && isPublic(c))) {
            b.append("<li><a href=\"").append(esc(url(c))).append("\">").append(esc(title(c))).append("</a></li>");
        }
        return Resp.html(200, page(s(m, "matrix_name"), b.append("</ul>").toString()));
    }

    /**
     * A content item's H5 page: /application/fcmatrix/content/{id}[/{member id}|/undefined].
     */
    private Resp contentPage() {
        String[] parts = r.path.substring("/application/fcmatrix/content/".length()).split("/");
        JsonObject c = parts[0].matches("\\d+") ? st.content(Long.parseLong(parts[0])) : null;
        if (c == null) {
            return Resp.html(404, page("内容不存在", "<p>内容不存在</p>"));
        }
        JsonObject m = st.matrix(l(c, "matrix_id"));
        String body = "<h1>" + esc(title(c)) + "</h1><p>" + esc(s(m, "matrix_name")) + " · " + esc(s(c, "create_time")) + "</p>"
                + "<div>" + esc(s(c, "content")) + "</div>"
                + (s(c, "answer").isEmpty() ? "" : "<p>【答】" + esc(s(c, "answer")) + "</p>")
                + "<p>阅读 " + i(c, "scan_num") + " · 赞 " + likeCount(c) + " · 评论 " + commentCount(c) + "</p>";
        return Resp.html(200, page(title(c), body + pageScript(c, parts.length > 1 && parts[1].matches("\\d+") ? Long.parseLong(parts[1]) : 0)));
    }

    /**
     * The script that hands the page's info to the app (MatrixJs.setJsInfo, see MatrixH5Fragment)
     * and stars the item for the member reading it when the app calls window.onStar(starred).
     * Sharing follows the item's original flag (is_original 0: reprinted, not to be shared).
     */
    private String pageScript(JsonObject c, long member) {
        JsonObject star = st.rows("stars", x -> l(x, "member_id") == member && l(x, "content_id") == l(c, "id"))
                .stream().findFirst().orElse(null);
        String text = s(c, "content");
        JsonObject info = o("informationId", l(c, "id"), "title", title(c), "description", text.substring(0, Math.min(60, text.length())),
                "share_pic", abs(s(c, "img")).split(",")[0], "isShowShare", !c.has("is_original") || i(c, "is_original") == 1 ? 1 : 0,
                "isShowStar", st.member(member) == null ? 0 : 1, "starId", star == null ? 0 : l(star, "id"));
        return "<script>var info = " + new Gson().toJson(info) + ";\n"
                + "function handOver() { if (window.MatrixJs) { MatrixJs.setJsInfo(JSON.stringify(info)); } }\n"
                + "window.onStar = function (starred) {\n"
                + "  var x = new XMLHttpRequest();\n"
                + "  x.open('POST', '/api/content/star');\n"
                + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  x.onload = function () { info.starId = JSON.parse(x.responseText).starId || 0; handOver(); };\n"
                + "  x.send('member_id=" + member + "&content_id=" + l(c, "id") + "&star=' + (starred ? 1 : 0));\n"
                + "};\nhandOver();</script>";
    }

    // ---------------------------------------------------------------- views of the store

    private JsonObject matrixlist(JsonObject c) {
        JsonObject m = st.matrix(l(c, "matrix_id"));
        return o("matrix_id", l(c, "matrix_id"), "content_id", l(c, "id"), "matrix_name", s(m, "matrix_name"),
                "matrix_logo", abs(s(m, "matrix_logo")), "identify", i(m, "identify"), "type_icon", abs(s(m, "type_icon")),
                "identify_notes", s(m, "identify_notes"), "title", title(c), "img", abs(s(c, "img")),
                "comment_num", commentCount(c), "share_num", i(c, "share_num"), "like_num", likeCount(c),
                "scan_num", i(c, "scan_num"), "forward_num", i(c, "forward_num"), "create_time", s(c, "create_time"),
                "type", i(c, "type"), "url", url(c), "publish_num", published(m), "follow", follows(m),
                "answer", s(c, "answer"), "status", i(c, "status"), "state", i(c, "state"), "note", s(c, "reason"));
    }

    /**
     * A matrix account as a feed item of the hub grids.
     */
    private JsonObject matrixAsList(JsonObject m) {
        long id = l(m, "matrix_id");
        return o("matrix_id", id, "matrix_name", s(m, "matrix_name"), "matrix_logo", abs(s(m, "matrix_logo")),
                "identify", i(m, "identify"), "type_icon", abs(s(m, "type_icon")), "identify_notes", s(m, "identify_notes"),
                "scan_num", contents(c -> l(c, "matrix_id") == id && isPublic(c)).stream().mapToInt(c -> i(c, "scan_num")).sum(),
                "publish_num", published(m), "follow", follows(m), "type", 30);
    }

    private JsonObject fieldAsList(JsonObject f) {
        return o("matrix_id", l(f, "id"), "matrix_name", s(f, "name"), "matrix_logo", abs(s(f, "logo")));
    }

    private JsonObject matrixInfo(JsonObject m) {
        return o("matrix_id", l(m, "matrix_id"), "matrix_name", s(m, "matrix_name"), "matrix_logo", abs(s(m, "matrix_logo")),
                "matrix_intro", s(m, "matrix_intro"), "identify", i(m, "identify"), "typeIcon", abs(s(m, "type_icon")),
                "is_follow", follows(m));
    }

    private JsonObject micInfos(JsonObject c) {
        long id = l(c, "id");
        JsonObject author = member(c);
        List<JsonObject> likes = st.rows("likes", k -> l(k, "content_id") == id);
        // The latest ten likers and five comments, oldest first: a card appends its new one and
        // drops the first.
        JsonArray likeUsers = new JsonArray();
        for (int n = Math.max(0, likes.size() - 10); n < likes.size(); n++) {
            JsonObject mb = st.member(l(likes.get(n), "member_id"));
            likeUsers.add(o("id", l(likes.get(n), "member_id"), "headPic", abs(s(mb, "head_pic"))));
        }
        List<JsonObject> comments = visibleComments(c);
        comments = new ArrayList<>(comments.subList(0, Math.min(5, comments.size())));
        comments.sort(Comparator.comparingLong(k -> l(k, "id")));
        return o("id", id, "headPic", abs(s(author, "head_pic")), "memberName", s(author, "member_nickname"),
                "createTime", s(c, "create_time"), "content", s(c, "content"), "img", abs(s(c, "img")),
                "topicId", l(c, "topic_id"), "topicName", name("topics", l(c, "topic_id")), "address", s(c, "position"),
                "likeNum", likes.size(), "isLike", liked(c) ? 1 : 0, "likeUsers", likeUsers,
                "commentsList", map(comments, k -> {
                    JsonObject parent = st.row("comments", "id", l(k, "pid"));
                    return o("commentId", l(k, "id"), "memberName", s(st.member(l(k, "member_id")), "member_nickname"),
                            "objectName", parent == null ? "" : s(st.member(l(parent, "member_id")), "member_nickname"),
                            "content", s(k, "content"));
                }), "status", i(c, "status"), "note", s(c, "reason"));
    }

    private JsonObject videoItem(JsonObject c) {
        return o("id", l(c, "id"), "name", s(c, "title"), "video_img", abs(s(c, "img")), "video_width", s(c, "video_width"),
                "video_height", s(c, "video_height"), "matrix_img", abs(s(st.matrix(l(c, "matrix_id")), "matrix_logo")),
                "scan_num", i(c, "scan_num"), "position", s(c, "position"), "topic_id", l(c, "topic_id"),
                "topic_name", name("topics", l(c, "topic_id")));
    }

    private JsonObject block(String name, String style, JsonArray list) {
        return o("plate_name", name, "templateConf", o("style", style), "matrix_list", list);
    }

    /**
     * The ad cards of a place ("media", "community", "short"), put on the first page at their
     * positions.
     */
    private JsonArray withAds(JsonArray items, String place) {
        if (Math.max(r.i("page"), 1) != 1) {
            return items;
        }
        for (JsonObject ad : st.rows("ads", a -> s(a, "place").equals(place))) {
            JsonArray data = new JsonArray();
            for (JsonElement e : ad.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("resource_url", abs(s(item, "resource_url")));
                data.add(item);
            }
            JsonArray out = new JsonArray();
            for (int n = 0; n <= items.size(); n++) {
                if (n == Math.min(i(ad, "pos"), items.size())) {
                    out.add(o("is_adv", 1, "style", s(ad, "style"), "data", data, "img", ""));
                }
                if (n < items.size()) {
                    out.add(items.get(n));
                }
            }
            items = out;
        }
        return items;
    }

    /**
     * Contents passing the filter, newest first.
     */
    private List<JsonObject> contents(Predicate<JsonObject> filter) {
        List<JsonObject> list = st.rows("contents", filter);
        list.sort(Comparator.comparingLong((JsonObject c) -> l(c, "id")).reversed());
        return list;
    }

    private boolean isPublic(JsonObject c) {
        JsonObject m = st.matrix(l(c, "matrix_id"));
        return i(c, "status") == 2 && i(c, "state") == 1 && m != null && i(m, "state") != 2;
    }

    /**
     * Public, or the viewer's own.
     */
    private boolean visible(JsonObject c) {
        return isPublic(c) || st.owns(viewer, l(c, "matrix_id"));
    }

    private boolean isMediaMatrix(JsonObject m) {
        return i(m, "matrix_attr") == 1 && i(m, "state") == 1;
    }

    private boolean isMedia(JsonObject c) {
        JsonObject m = st.matrix(l(c, "matrix_id"));
        return m != null && i(m, "matrix_attr") == 1 && i(c, "type") != 12;
    }

    private String stateMessage(JsonObject m) {
        if (m == null) {
            return "请先注册社区账号";
        }
        return i(m, "state") == 0 ? "账号审核中，暂不能发布" : i(m, "state") == 2 ? "账号已被禁用" : "";
    }

    private List<JsonObject> visibleComments(JsonObject c) {
        long id = l(c, "id");
        // A comment the viewer reported is gone for the viewer, as the app removes it at once.
        List<JsonObject> list = st.rows("comments", k -> l(k, "content_id") == id && (!k.has("status") || i(k, "status") == 1)
                && st.count("reports", p -> l(p, "comment_id") == l(k, "id") && l(p, "member_id") == viewer) == 0);
        list.sort(Comparator.comparingLong((JsonObject k) -> l(k, "id")).reversed());
        return list;
    }

    private int commentCount(JsonObject c) {
        return visibleComments(c).size();
    }

    private int likeCount(JsonObject c) {
        return st.count("likes", k -> l(k, "content_id") == l(c, "id"));
    }

    private boolean liked(JsonObject c) {
        return viewer != 0 && st.count("likes", k -> l(k, "content_id") == l(c, "id") && l(k, "member_id") == viewer) > 0;
    }

    private int follows(JsonObject m) {
        return m != null && st.follows(viewer, l(m, "matrix_id")) ? 1 : 0;
    }

    private int reads(JsonObject m) {
        return contents(c -> l(c, "matrix_id") == l(m, "matrix_id") && isPublic(c)).stream().mapToInt(c -> i(c, "scan_num")).sum();
    }

    private int fans(JsonObject m) {
        return st.count("follows", f -> l(f, "matrix_id") == l(m, "matrix_id"));
    }

    private int published(JsonObject m) {
        return m == null ? 0 : contents(c -> l(c, "matrix_id") == l(m, "matrix_id") && isPublic(c)).size();
    }

    /**
     * Accounts that posted under the topic.
     */
    private int participants(long topic) {
        return (int) st.rows("contents", c -> l(c, "topic_id") == topic).stream().map(c -> l(c, "matrix_id")).distinct().count();
    }

    private JsonObject member(JsonObject c) {
        JsonObject mb = st.member(l(c, "member_id"));
        return mb == null ? new JsonObject() : mb;
    }

    private String name(String table, long id) {
        JsonObject o = st.row(table, "id", id);
        return o == null ? "" : s(o, "name");
    }

    private String title(JsonObject c) {
        return i(c, "type") == 12 ? s(c, "content") : s(c, "title");
    }

    private String url(JsonObject c) {
        return r.base + "/application/fcmatrix/content/" + l(c, "id");
    }

    /**
     * Seed paths ("/files/...") become addresses of this server; a comma-separated list maps each.
     */
    private String abs(String v) {
        if (v.isEmpty()) {
            return v;
        }
        StringBuilder b = new StringBuilder();
        for (String p : v.split(",", -1)) {
            b.append(b.length() > 0 ? "," : "").append(p.startsWith("/") ? r.base + p : p);
        }
        return b.toString();
    }

    private <T> List<T> page(List<T> list) {
        return page(list, PAGE_SIZE);
    }

    private <T> List<T> page(List<T> list, int size) {
        int from = (Math.max(r.i("page"), 1) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(from + size, list.size()));
    }

    private static <T> JsonArray map(List<T> list, Function<T, JsonObject> f) {
        JsonArray a = new JsonArray();
        list.forEach(x -> a.add(f.apply(x)));
        return a;
    }

    private static JsonArray arr(JsonObject... items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            String k = (String) kv[n];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    private static JsonObject ok(String message) {
        return o("code", 200, "message", message);
    }

    private static JsonObject fail(int code, String message) {
        return o("code", code, "message", message);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
