package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;
import androidx.profileinstaller.ProfileInstallerInitializer;

import analytics.AnalyticsCollector;
import analytics.EventTime;
import analytics.ExceptionEvent;
import analytics.StringEvent;

import badge.Badge;
import badge.BadgeState;
import badge.BadgeValues;

import bottomnav.NavMenuView;

import app.chat.ChatListFragment;
import chatlist.ChatResultTask;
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

import dialog.DelayedContextTask;
import dialog.DialogBuilder;
import dialog.DialogParams;

import events.ListenerEvent;

import handlers.HandlerFactory;

import holder.ActivityHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import media.VideoSize;

import app.fragments.AdTaskRunnable;
import app.fragments.CommentResultHandler;
import app.fragments.MovieFragment;
import app.fragments.VideoPlayTask;

import navbar.GroupMemberClickListener;

import network.ApiClient;

import paging.PageResult;

import player.PlayerComponentListener;
import player.PlayerEvents;
import player.PlayerImpl;
import player.VideoEventData;

import retrofit2.Response;

import support.ContactItem;

import surface.VideoSurfaceView;

import video.VideoEventListener;
import video.VideoRenderer;
import video.VideoSizeListener;

/**
 * Runnable that performs one of several tasks on a target object, selected by the task id.
 */
public final class UiTask implements Runnable {

    public final int taskId;
    public final Object target;
    public final Object payload;

    public UiTask(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The task id picks both the action and the types target and payload are cast to. A wrong
        // pairing throws ClassCastException when run.
        switch (taskId) {
            case 2:
                ContactItem contactItem = (ContactItem) target;
                VideoSize videoSize = (VideoSize) payload;
                ((VideoRenderer) contactItem.listener).sizeListener.onVideoSizeChanged(videoSize);
                break;
            case 3:
                ((VideoSizeListener) target).onVideoSizeChanged((VideoSize) payload);
                break;
            case 4:
                ContactItem contactItem7 = (ContactItem) target;
                Exception exception = (Exception) payload;
                VideoEventListener eventListener = (VideoEventListener) contactItem7.listener;
                // The listener must be a PlayerComponentListener, whose player owns the analytics
                // collector.
                AnalyticsCollector collector = (AnalyticsCollector) ((PlayerComponentListener) eventListener).player.analyticsCollector;
                EventTime eventTime = collector.currentEventTime();
                // The exception is sent under the current event time with event code 1030.
                collector.sendEvent(eventTime, 1030, new ExceptionEvent(eventTime, exception, 0));
                break;
            case 5:
                ContactItem contactItem2 = (ContactItem) target;
                VideoSize size = (VideoSize) payload;
                PlayerImpl player = ((PlayerComponentListener) ((VideoEventListener) contactItem2.listener)).player;
                player.videoSize = size;
                // The new size is stored on the player before listeners are told, so a listener
                // that reads player.videoSize sees the new value.
                player.listeners.sendEvent(25, new ListenerEvent(size, 8));
                break;
            case 6:
                ContactItem contactItem3 = (ContactItem) target;
                String text1 = (String) payload;
                VideoEventListener eventListener3 = (VideoEventListener) contactItem3.listener;
                AnalyticsCollector collector2 = (AnalyticsCollector) ((PlayerComponentListener) eventListener3).player.analyticsCollector;
                EventTime eventTime2 = collector2.currentEventTime();
                collector2.sendEvent(eventTime2, 1019, new StringEvent(eventTime2, text1, 1));
                break;
            case 7:
                ContactItem contactItem4 = (ContactItem) target;
                VideoEventData eventData = (VideoEventData) payload;
                VideoEventListener eventListener2 = (VideoEventListener) contactItem4.listener;
                PlayerEvents.update(((PlayerComponentListener) eventListener2).player.videoState, eventData);
                break;
            case 8:
                VideoSurfaceView surfaceView = (VideoSurfaceView) target;
                SurfaceTexture texture = (SurfaceTexture) payload;
                // The old texture and surface are kept so they can be released only after every
                // player has moved to the new surface.
                SurfaceTexture surfaceTexture = surfaceView.surfaceTexture;
                Surface surface = surfaceView.surface;
                Surface surface2 = new Surface(texture);
                surfaceView.surfaceTexture = texture;
                surfaceView.surface = surface2;

                // Each player switches to the new surface before the old ones are released, so no
                // player is left drawing to a released surface.
                for (PlayerComponentListener componentListener : surfaceView.listeners) {
                    componentListener.player.setVideoSurface(surface2);
                }

                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }

                if (surface != null) {
                    surface.release();
                }
                break;
            case 9:
                PlayerView.a((PlayerView) target, (Bitmap) payload);
                break;
            case 10:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) target;
                Context context = (Context) payload;
                profileInstallerInitializer.getClass();
                // From API 28 the handler is created async, so its posts are not held back by sync
                // barriers. Older versions fall back to a plain main-looper handler.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? HandlerFactory.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // The bound is always 1000, so the delay runs from 5000 to 5999 ms. This spreads
                // the work after startup.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new DelayedContextTask(context, 1), nextInt + 5000);
                break;
            case 11:
                MainActivity mainActivity = (MainActivity) target;
                Message message = (Message) payload;
                // While the chat tab is showing, the list refreshes in place and no badge or toast
                // is shown.
                if (mainActivity.selectedTabId == R.id.nav_chat) {
                    ChatListFragment chatListFragment = mainActivity.chatListFragment;
                    // A refresh happens only once the fragment is attached and its views exist.
                    // Otherwise the message is dropped quietly.
                    if (chatListFragment.isAdded() && chatListFragment.recyclerView != null && chatListFragment.conversationAdapter != null) {
                        chatListFragment.refreshConversations();
                    }
                } else {
                    NavMenuView bottomNavigationMenuView = mainActivity.bottomNavigation.menuView;
                    bottomNavigationMenuView.getClass();

                    // Obtain or create the badge
                    Badge badgeDrawable = (Badge) bottomNavigationMenuView.badges.get(R.id.nav_chat);
                    // The badge is made on first use and kept in the badges map, so later messages
                    // reuse it and its count grows.
                    if (badgeDrawable == null) {
                        badgeDrawable = new Badge(bottomNavigationMenuView.getContext(), null);
                        bottomNavigationMenuView.badges.put(R.id.nav_chat, badgeDrawable);
                    }

                    // Get the corresponding menu item view
                    GroupMemberClickListener itemView = null;
                    if (bottomNavigationMenuView.itemViews != null) {
                        for (GroupMemberClickListener candidate : bottomNavigationMenuView.itemViews) {
                            if (candidate.getId() == R.id.nav_chat) {
                                itemView = candidate;
                                break;
                            }
                        }
                    }

                    // Attach the badge drawable to the item view
                    if (itemView != null) {
                        itemView.setBadge(badgeDrawable);
                    }

                    // Visibility goes into both the overrides and the current values, so a later
                    // rebuild from the overrides keeps the badge shown.
                    BadgeState badgeState = badgeDrawable.state;
                    Boolean bool = Boolean.TRUE;
                    BadgeValues stateValues = badgeState.current;
                    badgeState.overrides.visible = bool;
                    stateValues.visible = bool;
                    badgeDrawable.setVisible(bool, false);

                    int count = badgeDrawable.getNumber();
                    // The count is capped at 99, so 99 plus one new message still shows 99. The
                    // lower bound of 0 keeps it from going negative.
                    int max = Math.max(0, Math.min(99, count + 1));
                    stateValues = badgeDrawable.state.current;
                    if (stateValues.number != max) {
                        badgeDrawable.state.overrides.number = max;
                        stateValues.number = max;
                        // The text is redrawn only when the badge has no custom text. With custom
                        // text, only the stored number changes.
                        if (!badgeDrawable.state.hasText()) {
                            badgeDrawable.textDrawer.textDirty = true;
                            badgeDrawable.refreshBounds();
                            badgeDrawable.refreshText();
                            badgeDrawable.invalidateSelf();
                        }
                    }

                    // A message with null content falls back to a generic notice.
                    String content = message.getContent() == null ? "您收到一条新消息" : message.getContent();
                    // The preview keeps the first 24 chars and adds "..." to anything longer. A
                    // 30-char message shows 24 chars plus the dots.
                    Toast.makeText(mainActivity, "新消息：" + (content.length() > 24 ? content.substring(0, 24) + "..." : content), Toast.LENGTH_LONG).show();
                }
                break;
            case 12:
                ChatActivity chatActivity = (ChatActivity) target;
                String messageText = (String) payload;
                Integer groupId = chatActivity.groupId;
                ResultState result;
                // A set groupId sends to the group endpoint and ignores the receiver and context
                // fields.
                if (groupId != null) {
                    ChatRepository repository = chatActivity.chatRepository;
                    int groupIdValue = groupId;
                    repository.getClass();
                    try {
                        HashMap<String, Object> messageBody = new HashMap<>();
                        messageBody.put("content", messageText);
                        // This is a blocking network call, so this case has to run off the main
                        // thread. The result goes back through mainHandler.
                        Response<ChatApi.MessageResponse> sendResponse = ApiClient.chatApi().sendGroupMessage(groupIdValue, messageBody).execute();
                        result = sendResponse.isSuccessful() && sendResponse.body() != null
                                ? new ResultState(sendResponse.body().getMessage(), null, 1)
                                : new ResultState(null, ChatRepository.errorMessage(sendResponse), 1);
                    } catch (IOException e) {
                        result = new ResultState(null, "网络连接失败: " + e.getMessage(), 1);
                    }
                } else {
                    ChatRepository repository = chatActivity.chatRepository;
                    Integer receiverId = chatActivity.receiverId;
                    Integer contextId = chatActivity.contextId;
                    String contextTitle = chatActivity.contextTitle;
                    repository.getClass();
                    try {
                        HashMap<String, Object> messageBody = new HashMap<>();
                        messageBody.put("content", messageText);
                        // Each optional field is left out of the request body when it is null.
                        if (receiverId != null) {
                            messageBody.put("receiver_id", receiverId);
                        }
                        if (contextId != null) {
                            messageBody.put("context_type", "product");
                            messageBody.put("context_id", contextId);
                            // The context title goes in only when it is not blank. The context id
                            // alone still marks this as a product context.
                            if (contextTitle != null && !contextTitle.trim().isEmpty()) {
                                messageBody.put("context_title", contextTitle);
                            }
                        }
                        Response<ChatApi.MessageResponse> sendResponse = ApiClient.chatApi().sendMessage(messageBody).execute();
                        result = sendResponse.isSuccessful() && sendResponse.body() != null
                                ? new ResultState(sendResponse.body().getMessage(), null, 1)
                                : new ResultState(null, ChatRepository.errorMessage(sendResponse), 1);
                    } catch (IOException e) {
                        result = new ResultState(null, "网络连接失败: " + e.getMessage(), 1);
                    }
                }

                // Success and failure both reach the UI as one ResultState posted to the main
                // thread.
                chatActivity.mainHandler.post(new ChatResultTask(chatActivity, result, 1));
                break;
            case 13:
                ActivityHolder activityHolder3 = (ActivityHolder) target;
                List<Message> fixedMessages = (List<Message>) payload;
                ((ChatActivity) activityHolder3.activity).messages.clear();
                ((ChatActivity) activityHolder3.activity).messages.addAll(fixedMessages);
                ((ChatActivity) activityHolder3.activity).adapter.d();
                // The list scrolls to the last message only when one exists, which avoids a -1
                // index.
                if (!((ChatActivity) activityHolder3.activity).messages.isEmpty()) {
                    ((ChatActivity) activityHolder3.activity).messageList.g0(((ChatActivity) activityHolder3.activity).messages.size() - 1);
                }
                break;
            case 14:
                ActivityHolder activityHolder2 = (ActivityHolder) target;
                String error = (String) payload;
                ChatActivity chatActivity2 = (ChatActivity) activityHolder2.activity;
                chatActivity2.getClass();
                if (error != null) {
                    String lower = error.toLowerCase(Locale.ROOT);
                    // Errors that look like transport or connection noise are never shown.
                    if (!lower.contains("xhr poll") &&
                            !lower.contains("websocket") &&
                            !lower.contains("timeout") &&
                            !lower.contains("transport") &&
                            !lower.contains("connection") &&
                            !lower.contains("closed")) {
                        // Other errors show only while no messages are loaded, so a working chat
                        // is not interrupted.
                        if (((ChatActivity) activityHolder2.activity).messages.isEmpty()) {
                            Toast.makeText((ChatActivity) activityHolder2.activity, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 15:
                ChatListFragment chatListFragment15 = (ChatListFragment) target;
                List<ChatFriend> friends = (List<ChatFriend>) payload;
                chatListFragment15.getClass();
                // A null friend list is treated as empty and shows the add-friends hint.
                if (friends == null) {
                    friends = new ArrayList<>();
                }
                if (friends.isEmpty()) {
                    Toast.makeText(chatListFragment15.getContext(), "请先添加好友，再创建群聊", Toast.LENGTH_SHORT).show();
                } else {
                    String[] names = new String[friends.size()];
                    // The selection array is shared with the choice listener and the confirm
                    // listener, so both see the same checks in friend order.
                    boolean[] selected = new boolean[friends.size()];
                    for (int i = 0; i < friends.size(); i++) {
                        names[i] = friends.get(i).getFriendNickname();
                    }
                    DialogBuilder builder2 = new DialogBuilder(chatListFragment15.requireContext()).setTitle("选择群成员");
                    FriendChoiceListener listener = new FriendChoiceListener(selected, 0);
                    DialogParams params = builder2.params;
                    params.items = names;
                    params.multiChoiceListener = listener;
                    params.checkedItems = selected;
                    params.multiChoice = true;
                    builder2.prepare();
                    builder2.setPositiveButton("下一步", new GroupCreateDialogListener(chatListFragment15, selected, friends, 0));
                    builder2.show();
                }
                break;
            case 16:
                ChatListFragment chatListFragment14 = (ChatListFragment) target;
                Map<String, Object> body = (Map<String, Object>) payload;
                Handler mainHandler2 = chatListFragment14.mainHandler;
                try {
                    // Blocking call; this case must not run on the main thread. It goes to case 17
                    // only when the response has a group.
                    Response<ChatApi.GroupResponse> response0 = ApiClient.chatApi().createGroup(body).execute();
                    if (response0.isSuccessful() && response0.body() != null && response0.body().getGroup() != null) {
                        mainHandler2.post(new UiTask(chatListFragment14, 17, response0));
                    } else {
                        mainHandler2.post(new FriendsLoader(chatListFragment14, 3));
                    }
                } catch (Exception e) {
                    mainHandler2.post(new FriendsLoader(chatListFragment14, 4));
                }
                break;
            case 17:
                ChatListFragment chatListFragment13 = (ChatListFragment) target;
                Response<ChatApi.GroupResponse> response2 = (Response<ChatApi.GroupResponse>) payload;
                chatListFragment13.getClass();
                Intent intentChat = new Intent(chatListFragment13.getActivity(), ChatActivity.class);
                // This assumes case 16's check passed, since the body and group are dereferenced
                // without null checks.
                intentChat.putExtra("chat_group_id", response2.body().getGroup().getId());
                intentChat.putExtra("chat_title", response2.body().getGroup().getName());
                chatListFragment13.startActivity(intentChat);
                break;
            case 18:
                ContactsActivity contactsActivity2 = (ContactsActivity) target;
                String text0 = (String) payload;
                contactsActivity2.statusView.setText(text0);
                Toast.makeText(contactsActivity2, text0, Toast.LENGTH_SHORT).show();
                break;
            case 19:
                GroupInfoActivity groupInfoActivity = (GroupInfoActivity) target;
                List<ChatFriend> friends2 = (List<ChatFriend>) payload;
                groupInfoActivity.getClass();
                // Unlike case 15, a null list is not handled here and would throw.
                if (friends2.isEmpty()) {
                    Toast.makeText(groupInfoActivity, "没有可邀请的好友", Toast.LENGTH_SHORT).show();
                } else {
                    String[] names2 = new String[friends2.size()];
                    boolean[] selected2 = new boolean[friends2.size()];
                    for (int i = 0; i < friends2.size(); i++) {
                        names2[i] = friends2.get(i).getFriendNickname();
                    }
                    DialogBuilder builder3 = new DialogBuilder(groupInfoActivity).setTitle("邀请好友入群");
                    FriendChoiceListener listener2 = new FriendChoiceListener(selected2, 1);
                    DialogParams params2 = builder3.params;
                    params2.items = names2;
                    params2.multiChoiceListener = listener2;
                    params2.checkedItems = selected2;
                    params2.multiChoice = true;
                    builder3.prepare();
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
                editText1.requestFocus();
                // The flag value 1 for showSoftInput is SHOW_IMPLICIT.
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
                    // Blocking call made off the main thread. The response is posted on to case 23
                    // whatever its status.
                    Response<ApiResponse.VideoDetailResponse> response5 = ApiClient.videoApi().getVideoDetail(video4.getId()).execute();
                    mainHandler.post(new UiTask(movieFragment8, 23, response5));
                } catch (Exception e) {
                    mainHandler.post(new AdTaskRunnable(movieFragment8, 4));
                }
                break;
            case 23:
                MovieFragment movieFragment7 = (MovieFragment) target;
                Response<ApiResponse.VideoDetailResponse> response4 = (Response<ApiResponse.VideoDetailResponse>) payload;
                // The result is dropped if the fragment has been detached in the meantime.
                if (movieFragment7.isAdded()) {
                    // Any unsuccessful or empty response is treated as VIP-only and shows the
                    // upgrade dialog, not a general error.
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
                    // Both data and a null error are needed to play. Otherwise the error text is
                    // shown, or a not-found message if the error is null.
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
                    // Blocking call. Both the result and any exception are posted back to the main
                    // thread.
                    Response<VideoApi.CommentResponse> commentResponse = ApiClient.videoApi().postComment(videoPlayActivity2.videoId, commentBody).execute();
                    mainHandler3.post(new CommentResultHandler(videoPlayActivity2, commentResponse, 1));
                } catch (Exception e) {
                    mainHandler3.post(new VideoPlayTask(videoPlayActivity2, 7));
                }
                break;
            case 26:
                VideoPlayActivity videoPlayActivity = (VideoPlayActivity) target;
                int count26 = ((Number) payload).intValue();
                videoPlayActivity.countView.setText(VideoPlayActivity.formatCount(count26));
                break;
            case 27:
                AdManageActivity adManageActivity8 = (AdManageActivity) target;
                Exception e9 = (Exception) payload;
                // The publish button is turned back on for both success and failure, so the user
                // can retry.
                adManageActivity8.publishButton.setEnabled(true);
                adManageActivity8.publishButton.setText("发布广告");
                Toast.makeText(adManageActivity8, e9.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 28:
                AdManageActivity adManageActivity5 = (AdManageActivity) target;
                Response<Map<String, Object>> response3 = (Response<Map<String, Object>>) payload;
                adManageActivity5.publishButton.setEnabled(true);
                adManageActivity5.publishButton.setText("发布广告");
                if (response3.isSuccessful()) {
                    Toast.makeText(adManageActivity5, "广告已发布", Toast.LENGTH_SHORT).show();
                    adManageActivity5.finish();
                } else {
                    Toast.makeText(adManageActivity5, AdManageActivity.errorMessage(response3, "广告发布失败"), Toast.LENGTH_SHORT).show();
                }
                break;
            // Every id not listed above is handled as the cart list result.
            default:
                CartActivity cartActivity = (CartActivity) target;
                Response<ApiResponse.CartListResponse> response = (Response<ApiResponse.CartListResponse>) payload;
                cartActivity.getClass();
                // On failure the current items are kept and only a toast is shown.
                if (response.isSuccessful() && response.body() != null) {
                    cartActivity.items.clear();
                    // A successful response with a null item list clears the cart, so the empty
                    // state appears.
                    if (response.body().getItems() != null) {
                        cartActivity.items.addAll(response.body().getItems());
                    }
                    cartActivity.cartAdapter.d();
                    cartActivity.refreshEmptyState();
                } else {
                    Toast.makeText(cartActivity, "获取购物车失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
