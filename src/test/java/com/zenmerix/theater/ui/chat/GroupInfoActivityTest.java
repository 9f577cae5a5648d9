/*
 * Checks the group info screen from both sides of ownership. As owner, the test renames the group,
 * sets an announcement, invites a friend through the pick list, opens and then removes a member,
 * and finally leaves. Each dialog is answered through ChatFixtures.confirm or pickFirst, and each
 * change is awaited through the activity's fields. As a plain member, it checks that the
 * management controls are hidden or disabled. It also checks that an invalid id closes the screen
 * at once, while an unknown id shows an error status.
 */
package com.zenmerix.theater.ui.chat;

import android.content.Intent;

import com.zenmerix.theater.StandInServer;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.model.ChatGroupMember;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.zenmerix.theater.StandInServer.waitFor;
import static com.zenmerix.theater.ui.chat.ChatFixtures.as;
import static com.zenmerix.theater.ui.chat.ChatFixtures.befriend;
import static com.zenmerix.theater.ui.chat.ChatFixtures.confirm;
import static com.zenmerix.theater.ui.chat.ChatFixtures.pickFirst;
import static com.zenmerix.theater.ui.chat.ChatFixtures.fresh;
import static com.zenmerix.theater.ui.chat.ChatFixtures.id;
import static com.zenmerix.theater.ui.chat.ChatFixtures.row;
import static com.zenmerix.theater.ui.chat.ChatFixtures.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Passes the group id as the group_info_id extra and runs the activity through create, start
     * and resume before returning it.
     */
    static GroupInfoActivity open(int group) {
        return Robolectric.buildActivity(GroupInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupInfoActivity.class).putExtra("group_info_id", group)).setup().get();
    }

    @Test
    public void ownerRenamesInvitesAndRemovesThenLeaves() throws Exception {
        // me is signed in last so it is the session; befriend makes friend me's only friend, so
        // friend is the first entry of the invite pick list.
        JSONObject member = fresh(), friend = fresh(), me = signIn();
        befriend(me, friend);
        int group = as(me, "POST", "api/chat/groups", new JSONObject().put("name", "Old")
                .put("member_ids", new JSONArray().put(id(member)))).getJSONObject("group").getInt("id");
        GroupInfoActivity info = open(group);
        // Two members: me, who created the group, and member from member_ids.
        waitFor(() -> info.members.size() == 2);
        assertEquals("群成员 · 2 人", info.memberCountView.getText().toString());
        assertEquals("群公告\n暂无群公告", info.announcementView.getText().toString());
        // Tapping the name opens a text dialog; confirm types the new name and presses the
        // positive button.
        info.groupNameView.performClick();
        confirm("New name");
        waitFor(() -> "群聊名称\nNew name".equals(info.groupNameView.getText().toString()));
        assertEquals("群资料已更新", ShadowToast.getTextOfLatestToast());
        info.announcementView.performClick();
        confirm("Be kind");
        waitFor(() -> "群公告\nBe kind".equals(info.announcementView.getText().toString()));
        info.findViewById(R.id.btn_group_invite).performClick();
        // The invite flow has two dialogs: the friend pick list, then a confirmation with no text
        // field, answered by confirm(null).
        pickFirst();
        confirm(null);
        waitFor(() -> info.members.size() == 3);
        assertEquals("好友已加入群聊", ShadowToast.getTextOfLatestToast());
        // The test does not rely on the order of members, so it scans for member's row before
        // tapping it.
        int position = 0;
        while (((ChatGroupMember) info.members.get(position)).getUserId() != id(member)) {
            position++;
        }
        row(info.findViewById(R.id.recycler_group_members), position).performClick();
        assertEquals(id(member), shadowOf(info).getNextStartedActivity().getIntExtra("profile_user_id", 0));
        // A long press on the same row asks for confirmation to remove that member; confirming
        // brings the count back from 3 to 2.
        row(info.findViewById(R.id.recycler_group_members), position).performLongClick();
        confirm(null);
        waitFor(() -> info.members.size() == 2);
        info.findViewById(R.id.btn_group_leave).performClick();
        confirm(null);
        // Leaving is confirmed too, and success both finishes the screen and shows a toast.
        waitFor(info::isFinishing);
        assertEquals("已退出群聊", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void memberCannotManage() throws Exception {
        JSONObject owner = fresh(), me = signIn();
        // The owner creates the group with me as its only extra member, so the signed-in user
        // views it without owning it.
        int group = as(owner, "POST", "api/chat/groups", new JSONObject().put("member_ids", new JSONArray().put(id(me))))
                .getJSONObject("group").getInt("id");
        GroupInfoActivity info = open(group);
        // Also waits for group itself, not only the member list, before checking which controls
        // the screen shows.
        waitFor(() -> info.group != null && info.members.size() == 2);
        assertEquals(android.view.View.GONE, info.findViewById(R.id.btn_group_invite).getVisibility());
        assertTrue(!info.groupNameView.isEnabled());
        // An id of -1 is refused inside setup(), so the activity is already finishing when open
        // returns, with no waiting.
        assertTrue(open(-1).isFinishing());
        // 999999 is an id the test expects no group to have; this screen stays open and reports
        // the failure in statusView.
        GroupInfoActivity gone = open(999999);
        waitFor(() -> "群聊不存在".equals(gone.statusView.getText().toString()));
    }
}
