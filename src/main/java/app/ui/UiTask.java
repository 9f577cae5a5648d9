/*
 * Runs one of many small UI or network jobs, chosen by an integer task id, against a target screen
 * object, using a payload whose type depends on that id. Several jobs chain together: a background
 * job runs a blocking Retrofit call and then posts a follow-up runnable (another UiTask, or a
 * helper such as ChatResultTask, FriendsLoader, AdTaskRunnable, CommentResultHandler or
 * VideoPlayTask) through the target's mainHandler. The follow-up then updates views, shows toasts
 * or dialogs, or starts activities. Ids 16 and 17 form one such chain, as do 22 and 23.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.chat.ChatListFragment;
import app.chat.ChatResultTask;
import app.chat.ConfirmClickListener;
import app.chat.FriendChoiceListener;
import app.chat.FriendsLoader;
import app.chat.GroupCreateDialogListener;

import com.zenmerix.theater.MainActivity;
import com.zenmerix.theater.beta.R;
import com.zenmerix.theater.data.api.ChatApi;
import com.zenmerix.theater.data.api.VideoApi;
import com.zenmerix.theater.data.model.ApiResponse;
import com.zenmerix.theater.data.model.ChatFriend;
import com.zenmerix.theater.data.model.Message;
import com.zenmerix.theater.data.model.Video;
import com.zenmerix.theater.data.repository.ChatRepository;
import com.zenmerix.theater.data.repository.ResultState;
import com.zenmerix.theater.ui.chat.ChatActivity;
import com.zenmerix.theater.ui.chat.ContactsActivity;
import com.zenmerix.theater.ui.chat.GroupInfoActivity;
import com.zenmerix.theater.ui.movie.VideoPlayActivity;
import com.zenmerix.theater.ui.profile.AdManageActivity;
import com.zenmerix.theater.ui.profile.CartActivity;

import com.google.android.material.badge.BadgeDrawable;

import app.task.ActivityHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.fragments.AdTaskRunnable;
import app.fragments.CommentResultHandler;
import app.fragments.MovieFragment;
import app.fragments.VideoPlayTask;

import com.zenmerix.theater.data.api.ApiClient;

import paging.PageResult;

import retrofit2.Response;

/**
 * Runnable that performs one of several tasks on a target object, selected by the task id.
 */
public final class UiTask implements Runnable {

    /**
     * Picks the branch in run(); any value without its own case, not only the cart one, falls
     * through to the default cart-list handling.
     */
    public final int taskId;
    /**
     * Cast to a different concrete type in each branch, so pairing an id with the wrong target
     * throws ClassCastException when the task runs.
     */
    public final Object target;
    /**
     * Also cast per branch: a String, list, Response, Exception, Number, EditText, Video or
     * PageResult, depending on the id.
     */
    public final Object payload;

    public UiTask(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Branches 12, 16, 22 and 25 block on Retrofit's execute(), so they have to run off the UI
     * thread and hand results back through mainHandler. The other branches touch views directly
     * and belong on the thread that owns them.
     */
    @Override
    public final void run() {
        switch (taskId) {
            case 11:
                MainActivity mainActivity = (MainActivity) target;
                Message message = (Message) payload;
                // While the chat tab is showing, the conversation list is reloaded instead of
                // badging. This only happens once the fragment is attached and its list views
                // exist.
                if (mainActivity.selectedTab == R.id.nav_chat) {
                    ChatListFragment chatListFragment = mainActivity.chatFragment;
                    if (chatListFragment.isAdded() && chatListFragment.recyclerView != null && chatListFragment.adapter != null) {
                        chatListFragment.loadConversations();
                    }
                } else {
                    // Obtain or create the badge
                    BadgeDrawable badgeDrawable = mainActivity.bottomNav.getOrCreateBadge(R.id.nav_chat);
                    badgeDrawable.setVisible(true);
                    int count = badgeDrawable.getNumber();
                    // Adds one to the badge count and clamps the result to 0..99. For example, 5
                    // becomes 6, and 99 stays at 99.
                    int max = Math.max(0, Math.min(99, count + 1));
                    badgeDrawable.setNumber(max);

                    // A null message content falls back to a fixed notice. Content longer than 24
                    // characters is cut to its first 24 plus an ellipsis, so a 30-character text
                    // shows 24 characters and "...".
                    String content = message.getContent() == null ? "您收到一条新消息" : message.getContent();
                    Toast.makeText(mainActivity, "新消息：" + (content.length() > 24 ? content.substring(0, 24) + "..." : content), Toast.LENGTH_LONG).show();
                }
                break;
            case 12:
                ChatActivity chatActivity = (ChatActivity) target;
                String messageText = (String) payload;
                Integer groupId = chatActivity.groupId;
                ResultState result;
                // A non-null groupId sends to the group endpoint with only the content field.
                // Otherwise a direct message is sent with the optional receiver and product
                // context.
                if (groupId != null) {
                    ChatRepository repository = chatActivity.chatConnection;
                    int groupIdValue = groupId;
                    repository.getClass();
                    try {
                        HashMap<String, Object> messageBody = new HashMap<>();
                        messageBody.put("content", messageText);
                        Response<ChatApi.MessageResponse> sendResponse = ApiClient.chatApi().sendGroupMessage(groupIdValue, messageBody).execute();
                        // A successful response with a body yields the returned message. Any other
                        // response is turned into an error text by parseErrorMessage, so the
                        // caller always receives a ResultState.
                        result = sendResponse.isSuccessful() && sendResponse.body() != null
                                ? new ResultState(sendResponse.body().getMessage(), null, 1)
                                : new ResultState(null, ChatRepository.parseErrorMessage(sendResponse), 1);
                    } catch (IOException e) {
                        // Network failures do not propagate. They become an error ResultState
                        // carrying the exception text.
                        result = new ResultState(null, "网络连接失败: " + e.getMessage(), 1);
                    }
                } else {
                    ChatRepository repository = chatActivity.chatConnection;
                    Integer receiverId = chatActivity.otherUserId;
                    Integer contextId = chatActivity.productId;
                    String contextTitle = chatActivity.productTitle;
                    repository.getClass();
                    try {
                        HashMap<String, Object> messageBody = new HashMap<>();
                        messageBody.put("content", messageText);
                        if (receiverId != null) {
                            messageBody.put("receiver_id", receiverId);
                        }
                        // Context fields are added only when a product id exists. The title is
                        // included only if it is non-blank, so a whitespace-only title is dropped.
                        if (contextId != null) {
                            messageBody.put("context_type", "product");
                            messageBody.put("context_id", contextId);
                            if (contextTitle != null && !contextTitle.trim().isEmpty()) {
                                messageBody.put("context_title", contextTitle);
                            }
                        }
                        Response<ChatApi.MessageResponse> sendResponse = ApiClient.chatApi().sendMessage(messageBody).execute();
                        result = sendResponse.isSuccessful() && sendResponse.body() != null
                                ? new ResultState(sendResponse.body().getMessage(), null, 1)
                                : new ResultState(null, ChatRepository.parseErrorMessage(sendResponse), 1);
                    } catch (IOException e) {
                        result = new ResultState(null, "网络连接失败: " + e.getMessage(), 1);
                    }
                }

                // The result, success or error, is handed to ChatResultTask on mainHandler so the
                // UI update happens there.
                chatActivity.mainHandler.post(new ChatResultTask(chatActivity, result, 1));
                break;
            case 13:
                ActivityHolder activityHolder3 = (ActivityHolder) target;
                // Replaces the whole message list with the new one, not appending, then refreshes
                // the adapter.
                List<Message> fixedMessages = (List<Message>) payload;
                ((ChatActivity) activityHolder3.target).messages.clear();
                ((ChatActivity) activityHolder3.target).messages.addAll(fixedMessages);
                ((ChatActivity) activityHolder3.target).adapter.notifyDataSetChanged();
                // Scrolls to the last message. The emptiness check keeps it from scrolling to
                // index -1.
                if (!((ChatActivity) activityHolder3.target).messages.isEmpty()) {
                    ((ChatActivity) activityHolder3.target).messageList.scrollToPosition(((ChatActivity) activityHolder3.target).messages.size() - 1);
                }
                break;
            case 14:
                ActivityHolder activityHolder2 = (ActivityHolder) target;
                String error = (String) payload;
                ChatActivity chatActivity2 = (ChatActivity) activityHolder2.target;
                chatActivity2.getClass();
                if (error != null) {
                    String lower = error.toLowerCase(Locale.ROOT);
                    // Errors whose lower-cased text mentions polling, websocket, timeout,
                    // transport, connection or closed are not shown. Any other non-null error is
                    // toasted, but only while the message list is still empty.
                    if (!lower.contains("xhr poll") &&
                            !lower.contains("websocket") &&
                            !lower.contains("timeout") &&
                            !lower.contains("transport") &&
                            !lower.contains("connection") &&
                            !lower.contains("closed")) {
                        if (((ChatActivity) activityHolder2.target).messages.isEmpty()) {
                            Toast.makeText((ChatActivity) activityHolder2.target, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 15:
                ChatListFragment chatListFragment15 = (ChatListFragment) target;
                List<ChatFriend> friends = (List<ChatFriend>) payload;
                chatListFragment15.getClass();
                // A null friend list is treated as empty and produces a toast instead of a dialog.
                if (friends == null) {
                    friends = new ArrayList<>();
                }
                if (friends.isEmpty()) {
                    Toast.makeText(chatListFragment15.getContext(), "请先添加好友，再创建群聊", Toast.LENGTH_SHORT).show();
                } else {
                    String[] names = new String[friends.size()];
                    // The same selected array is passed to the dialog, to the FriendChoiceListener
                    // and to the positive-button listener, so all three work on one shared
                    // selection state indexed like names.
                    boolean[] selected = new boolean[friends.size()];
                    for (int i = 0; i < friends.size(); i++) {
                        names[i] = friends.get(i).getFriendNickname();
                    }
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(chatListFragment15.requireContext()).setTitle("选择群成员");
                    FriendChoiceListener listener = new FriendChoiceListener(selected, 0);
                    builder2.setMultiChoiceItems(names, selected, listener);
                    builder2.setNegativeButton("取消", null);
                    builder2.setPositiveButton("下一步", new GroupCreateDialogListener(chatListFragment15, selected, friends, 0));
                    builder2.show();
                }
                break;
            case 16:
                ChatListFragment chatListFragment14 = (ChatListFragment) target;
                Map<String, Object> body = (Map<String, Object>) payload;
                Handler mainHandler2 = chatListFragment14.mainHandler;
                try {
                    // A group counts as created only when the call succeeds, has a body and has a
                    // group. Only that case posts task 17 with the response; other responses post
                    // FriendsLoader mode 3.
                    Response<ChatApi.GroupResponse> response0 = ApiClient.chatApi().createGroup(body).execute();
                    if (response0.isSuccessful() && response0.body() != null && response0.body().getGroup() != null) {
                        mainHandler2.post(new UiTask(chatListFragment14, 17, response0));
                    } else {
                        mainHandler2.post(new FriendsLoader(chatListFragment14, 3));
                    }
                } catch (Exception e) {
                    // Any exception, not only IOException, is reported through FriendsLoader mode
                    // 4.
                    mainHandler2.post(new FriendsLoader(chatListFragment14, 4));
                }
                break;
            case 17:
                ChatListFragment chatListFragment13 = (ChatListFragment) target;
                Response<ChatApi.GroupResponse> response2 = (Response<ChatApi.GroupResponse>) payload;
                chatListFragment13.getClass();
                // Dereferences body() and getGroup() without checks because task 16 posts this id
                // only after verifying both are non-null. It opens the new group's chat with its
                // id and name as extras.
                Intent intentChat = new Intent(chatListFragment13.getActivity(), ChatActivity.class);
                intentChat.putExtra("chat_group_id", response2.body().getGroup().getId());
                intentChat.putExtra("chat_title", response2.body().getGroup().getName());
                chatListFragment13.startActivity(intentChat);
                break;
            case 18:
                ContactsActivity contactsActivity2 = (ContactsActivity) target;
                String text0 = (String) payload;
                contactsActivity2.statusView.setText(text0);
                // The same text goes to the status view and to a short toast.
                Toast.makeText(contactsActivity2, text0, Toast.LENGTH_SHORT).show();
                break;
            case 19:
                GroupInfoActivity groupInfoActivity = (GroupInfoActivity) target;
                List<ChatFriend> friends2 = (List<ChatFriend>) payload;
                groupInfoActivity.getClass();
                // Unlike task 15, there is no null fallback here, so the payload list must be
                // non-null.
                if (friends2.isEmpty()) {
                    Toast.makeText(groupInfoActivity, "没有可邀请的好友", Toast.LENGTH_SHORT).show();
                } else {
                    String[] names2 = new String[friends2.size()];
                    boolean[] selected2 = new boolean[friends2.size()];
                    for (int i = 0; i < friends2.size(); i++) {
                        names2[i] = friends2.get(i).getFriendNickname();
                    }
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(groupInfoActivity).setTitle("邀请好友入群");
                    // Uses mode 1 on the choice listener and mode 2 on the confirm listener,
                    // unlike group creation, which uses 0 and 0. The selection array is shared the
                    // same way.
                    FriendChoiceListener listener2 = new FriendChoiceListener(selected2, 1);
                    builder3.setMultiChoiceItems(names2, selected2, listener2);
                    builder3.setNegativeButton("取消", null);
                    builder3.setPositiveButton("邀请", new GroupCreateDialogListener(groupInfoActivity, selected2, friends2, 2));
                    builder3.show();
                }
                break;
            case 20:
                GroupInfoActivity groupInfoActivity3 = (GroupInfoActivity) target;
                String text = (String) payload;
                groupInfoActivity3.statusView.setText(text);
                Toast.makeText(groupInfoActivity3, text, Toast.LENGTH_SHORT).show();
                break;
            case 21:
                MovieFragment movieFragment9 = (MovieFragment) target;
                EditText editText1 = (EditText) payload;
                movieFragment9.getClass();
                // The field is focused first so the keyboard request has a focused view to attach
                // to. The value 1 passed below is InputMethodManager.SHOW_IMPLICIT.
                editText1.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) movieFragment9.requireContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(editText1, 1);
                }
                break;
            case 22:
                MovieFragment movieFragment8 = (MovieFragment) target;
                Video video4 = (Video) payload;
                Handler mainHandler = movieFragment8.mainHandler;
                try {
                    // Whatever the HTTP outcome, the response is passed to task 23. Only a thrown
                    // exception takes the AdTaskRunnable mode 4 path.
                    Response<ApiResponse.VideoDetailResponse> response5 = ApiClient.videoApi().getVideoDetail(video4.getId()).execute();
                    mainHandler.post(new UiTask(movieFragment8, 23, response5));
                } catch (Exception e) {
                    mainHandler.post(new AdTaskRunnable(movieFragment8, 4));
                }
                break;
            case 23:
                MovieFragment movieFragment7 = (MovieFragment) target;
                Response<ApiResponse.VideoDetailResponse> response4 = (Response<ApiResponse.VideoDetailResponse>) payload;
                // Skipped if the fragment has been detached since the request started, which
                // avoids touching a missing context.
                if (movieFragment7.isAdded()) {
                    // Plays only when the detail carries a video. Any other outcome, including a
                    // server error, shows the VIP purchase dialog, whose confirm button uses
                    // ConfirmClickListener mode 2.
                    if (response4.isSuccessful() && response4.body() != null && response4.body().getVideo() != null) {
                        movieFragment7.openVideoPlayer(response4.body().getVideo());
                    } else if (movieFragment7.getContext() != null) {
                        new AlertDialog.Builder(movieFragment7.getContext()).setTitle("VIP专享影片").setMessage("该影片需要开通 VIP 会员后观看。可以在底部“充值”中购买 MEE 币并开通 VIP。").setNegativeButton("取消", null).setPositiveButton("去开通", new ConfirmClickListener(movieFragment7, 2)).show();
                    }
                }
                break;
            case 24:
                MovieFragment movieFragment2 = (MovieFragment) target;
                PageResult pageResult2 = (PageResult) payload;
                if (movieFragment2.isAdded()) {
                    Object data = pageResult2.data;
                    String str = pageResult2.error;
                    // Playback needs data present and no error. Otherwise the toast shows the
                    // error text, or a not-found message when the error is null.
                    if (data != null && str == null && data != null) {
                        movieFragment2.playVideo((Video) data);
                    } else {
                        Toast.makeText(movieFragment2.getContext(), str == null ? "影片不存在" : str, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 25:
                VideoPlayActivity videoPlayActivity2 = (VideoPlayActivity) target;
                String content2 = (String) payload;
                Handler mainHandler3 = videoPlayActivity2.mainHandler;
                try {
                    HashMap<String, Object> commentBody = new HashMap<>();
                    commentBody.put("content", content2);
                    // Posts the comment to the activity's current videoId and passes the raw
                    // response, successful or not, to CommentResultHandler mode 1.
                    Response<VideoApi.CommentResponse> commentResponse = ApiClient.videoApi().postComment(videoPlayActivity2.videoId, commentBody).execute();
                    mainHandler3.post(new CommentResultHandler(videoPlayActivity2, commentResponse, 1));
                } catch (Exception e) {
                    // A thrown exception goes to VideoPlayTask mode 7 instead.
                    mainHandler3.post(new VideoPlayTask(videoPlayActivity2, 7));
                }
                break;
            case 26:
                VideoPlayActivity videoPlayActivity = (VideoPlayActivity) target;
                // Accepts any Number, such as an Integer or a Long, and truncates it to int before
                // formatting.
                int count26 = ((Number) payload).intValue();
                videoPlayActivity.viewsText.setText(VideoPlayActivity.formatViewCount(count26));
                break;
            case 27:
                AdManageActivity adManageActivity8 = (AdManageActivity) target;
                Exception e9 = (Exception) payload;
                // The publish button is re-enabled and relabelled before the error is shown, so
                // the user can retry.
                adManageActivity8.publishButton.setEnabled(true);
                adManageActivity8.publishButton.setText("发布广告");
                Toast.makeText(adManageActivity8, e9.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 28:
                AdManageActivity adManageActivity5 = (AdManageActivity) target;
                Response<Map<String, Object>> response3 = (Response<Map<String, Object>>) payload;
                // The button is restored in both outcomes. Only a successful response closes the
                // screen.
                adManageActivity5.publishButton.setEnabled(true);
                adManageActivity5.publishButton.setText("发布广告");
                if (response3.isSuccessful()) {
                    Toast.makeText(adManageActivity5, "广告已发布", Toast.LENGTH_SHORT).show();
                    adManageActivity5.finish();
                } else {
                    // A failed response is turned into text by AdManageActivity.errorMessage, with
                    // a fixed fallback.
                    Toast.makeText(adManageActivity5, AdManageActivity.errorMessage(response3, "广告发布失败"), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                CartActivity cartActivity = (CartActivity) target;
                Response<ApiResponse.CartListResponse> response = (Response<ApiResponse.CartListResponse>) payload;
                cartActivity.getClass();
                if (response.isSuccessful() && response.body() != null) {
                    // The cart is cleared before refilling, so a body with null items leaves it
                    // empty rather than stale. refreshEmptyState then runs after the adapter
                    // refresh.
                    cartActivity.items.clear();
                    if (response.body().getItems() != null) {
                        cartActivity.items.addAll(response.body().getItems());
                    }
                    cartActivity.cartAdapter.notifyDataSetChanged();
                    cartActivity.refreshEmptyState();
                } else {
                    // An unsuccessful response or a missing body leaves the current items
                    // unchanged and only shows a toast.
                    Toast.makeText(cartActivity, "获取购物车失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
