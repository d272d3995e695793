/*
 * Collects the settings of one Android notification through chained setters, then builds a
 * Notification from them and posts it. notifyAutomaticType picks a style from the stored fields:
 * media, big picture, inbox, big text or basic. Each style builder starts from createBuilder or
 * getNotificationBuilderAction, and postNotification passes the result to NotificationManager
 * unless it is only being built as another notification's public version. When the target SDK is
 * Oreo or later, a channel is created or refreshed from the same fields before posting.
 * Non-transient fields round-trip through Gson via toJson and fromJson, and fromJson calls init to
 * restore the context, the self reference and the default intent types.
 */
package com.fenvolia.common8;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.BiAction;
import com.fenvolia.common.action.Func2;
import icons.IconResource;
import dialogs.ProgressIndicator;
import actions.ActionSpec;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.companion.AssociationRequest;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvolia.common.AppDirectories;
import com.fenvolia.common.CommonStrings;
import com.fenvolia.common.Util;
import com.fenvolia.common.StringUtils;
import com.fenvolia.common.genericactions.ActivityGenericActions;
import com.fenvolia.common.genericactions.ServiceGenericActions;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.DefaultIcons;
import com.fenvolia.common.DimensionUtil;
import com.fenvolia.common.IntentFactory;
import com.fenvolia.common.Preferences;
import com.fenvolia.common.UrlUtils;
import com.fenvolia.common.web.ImageManager;
import com.fenvolia.common.services.PictureDownloadService;
import com.fenvolia.common8.activity.ActivityRunIntentWithUnlockedScreen;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.RxThreads;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Instances are mutable builders. Most setters return this for chaining, but some (setVisibility,
 * setPeople, setPublicVersion, setReplyChoices, setReplyIcon, setDisplayIntents,
 * setForceMediaNotification, setCreateChannelEvenIfExists, setArgsMessaging) return void and end a
 * chain.
 */
public class NotificationInfo {
    /**
     * Preference key read on every canUseStatusBarIcons call, defaulting to true; turning it off
     * makes every notification fall back to resource icons instead of bitmaps.
     */
    public static final String PREF_KEY_SHOULDUSESTATUSBARICONCLASS = "SHOULDUSESTATUSBARICONCLASS";
    public static final String ASSOCIATE_DEVICE_TITLE = "Associate Device";
    /**
     * Request code that handleAssociationForChannelsActivityResult compares against before showing
     * its success dialog.
     */
    public static final int REQUEST_CODE_ASSOCIATE = 149;
    /**
     * Extra read from an action intent as its preferred button label; an empty value is treated as
     * missing.
     */
    public static final String ACTIONNAME = "actionname";
    /**
     * Second-choice label extra, used when the ACTIONNAME extra is null or empty.
     */
    public static final String ACTIONTITLE = "actiontitle";
    /**
     * Result key of the RemoteInput attached by addReplyAction, under which the typed or chosen
     * reply comes back to the reply intent.
     */
    public static final String KEY_TEXT_REPLY = "key_text_reply";
    /**
     * Channel id used whenever channelId is null or empty; it also becomes the channel name when
     * no name is set.
     */
    public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "Default Notifications";
    public static final String GETTING_DEVICES = "Getting devices...";
    /**
     * Shared lazily created Gson instance; see getGson.
     */
    private static transient Gson gson;
    /**
     * Null until canUseStatusBarIcons first evaluates the device check; afterwards it holds that
     * result for the life of the process.
     */
    private static Boolean canUseIconsInStatusBar;
    /**
     * Single media session, created on the first media build and reused by every later one.
     */
    private static MediaSession mediaSession;
    /**
     * Becomes true when an extender reports it set a style. Nothing resets it, so
     * buildMediaNotification keeps skipping MediaStyle on every later build of this instance.
     */
    boolean setStyleByExtender = false;
    private String people;
    private boolean isGroupSummary;
    /**
     * Gson skips transient fields, so intents, pending intents, bitmaps, bundles, the sound and
     * the context do not survive toJson followed by fromJson.
     */
    private transient ArrayList<Intent> displayIntents;
    private boolean startScrollBottom;
    private boolean hideHintIcon;
    private Boolean bypassDnd;
    private Integer visibility;
    /**
     * Used in three places: the channel's vibration, the builder's setVibrate when priority is
     * zero or more, and a direct Vibrator call in notifyAutomaticType when priority is negative.
     */
    private long[] vibrationPattern;
    private ArgsNotificationInfoMessaging argsMessaging;
    private transient Bundle extras;
    private Long when;
    /**
     * Kept as strings and parsed only at build time: progress defaults to 0 and maxProgress to 100
     * when unparseable.
     */
    private String progress;
    private String maxProgress;
    private boolean indeterminateProgress;
    private boolean usesChronometer;
    private boolean chronometerCountDown;
    /**
     * Parsed with a default of 0 when the builder's badge number is set; an empty string means no
     * number.
     */
    private String number;
    private String subText;
    private transient Uri sound;
    private String group;
    private String category;
    private String contentInfo;
    private boolean hasShare;
    /**
     * A non-null value makes notifyAutomaticType choose the image style. setPictureUrl also
     * derives pictureFileName from it.
     */
    private String pictureUrl;
    private String textExpanded;
    private String titleExpanded;
    private transient Bitmap pictureBitmap;
    private String iconUrlExpanded;
    private String touchUrl;
    private String tag;
    /**
     * Custom RemoteViews copied onto the built Notification by applyCustomViews; they replace the
     * content and big content views the builder produced.
     */
    private transient RemoteViews expandedView;
    private transient RemoteViews collapsedView;
    private String fontFile;
    private String pictureFileName;
    /**
     * Null is read as false by getSkipBigImageCache; the value is passed to the image cache lookup
     * in buildImageNotification.
     */
    private Boolean skipBigImageCache;
    /**
     * Either an image source (contains ':' or '/') or plain text drawn into an icon; see
     * isSourceIcon.
     */
    private String statusBarIconSource;
    private transient Bitmap statusBarIconBitmap;
    private String iconUrl;
    private transient Bitmap largeIconBitmap;
    /**
     * Per-slot flags. When true, getActionPendingIntent wraps the slot's PendingIntent in an
     * activity intent for ActivityRunIntentWithUnlockedScreen.
     */
    private transient boolean actionUnlockScreen = false;
    private transient boolean deleteUnlockScreen = false;
    private transient boolean action1UnlockScreen = false;
    private transient boolean action2UnlockScreen = false;
    private transient boolean action3UnlockScreen = false;
    private transient boolean action4UnlockScreen = false;
    private transient boolean action5UnlockScreen = false;
    /**
     * Built with notifyAutomaticType(true) and handed to setPublicVersion; it is never posted on
     * its own.
     */
    private transient NotificationInfo publicVersion;
    /**
     * Color string parsed by Util.parseColor. Empty or null disables lights both on the builder
     * and on the channel.
     */
    private String ledColor;
    private transient boolean localOnly;
    private String replyIcon;
    private String channelGroup;

    /**
     * Dialog text shown by associateDeviceForChannels before the association request; the app name
     * is inserted at call time.
     */
    public static String getAssociateDeviceText() {
        return "Starting in Android 8, " + Util.getAppName() + " needs to be able to manage notification categories to function properly.\n" +
                "\n" +
                "To manage notification categories, Android needs this app to be associated with a device (any device), so please accept the association request that will show up after this.\n" +
                "\n" +
                "Don't ask me why Android needs this, I really have no idea... :P\n" +
                "\n" +
                "IMPORTANT: For some reason your GPS needs to be on for this to work. You can disable it afterwards.";
    }

    /**
     * Persistent counter in screen preferences under "autoid", starting from 1. The first call
     * stores and returns 2, the next 3, and so on, so request codes stay distinct across process
     * restarts.
     */
    public static int getAutoId(Context context) {
        int i;
        i = Preferences.getScreenPreferenceInt(context, "autoid", 1) + 1;
        Preferences.setScreenPreference(context, "autoid", i);
        return i;
    }

    /**
     * Minimal-priority "Running..." notification used for foreground services. The channel
     * settings apply only when the target SDK is Oreo or later.
     */
    public static NotificationInfo getBackgroundServiceNotification(String title) {
        NotificationInfo notificationInfo = new NotificationInfo(CommonApplication.getInstance())
                .setTitle(title)
                .setText("Running...")
                .setPriority(Notification.PRIORITY_MIN);

        // IMPORTANCE_NONE plus no badge keeps this service channel as quiet as possible. On older
        // targets only the priority field has any effect.
        if (ServiceStarter.getTargetSdkVersion() >= Build.VERSION_CODES.O) {
            notificationInfo
                    .setImportance(NotificationManager.IMPORTANCE_NONE)
                    .setChannelId("background_service")
                    .setChannelName("Background Service")
                    .setChannelDescription("Notifications for the background service that runs Tasker actions")
                    .setBypassDnd(false)
                    .setShowBadge(false);
        }
        return notificationInfo;
    }

    /**
     * Attributes passed with the channel sound in createNotificationChannel, marking it as a
     * notification sonification.
     */
    public static AudioAttributes getDefaultAudioAttributes() {
        return new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
    }

    /**
     * Settings-provider URI of the system notification sound, distinct from the RingtoneManager
     * lookup in getDefaultSound.
     */
    public static Uri getDefaultNotificationSound() {
        return Uri.parse("content://settings/system/notification_sound");
    }

    /**
     * Default notification ringtone URI from RingtoneManager; this is what setDefaultSound stores.
     */
    public static Uri getDefaultSound() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Lazily built on first use and then shared. It registers ArgsExtenderDeserializer for
     * ArgsNotificationInfoExtender values, which fromJson and toJson rely on.
     */
    public static Gson getGson() {
        if (gson == null)
            gson = new GsonBuilder().registerTypeAdapter(ArgsNotificationInfoExtender.class, new ArgsExtenderDeserializer()).create();
        return gson;
    }

    /**
     * Converts a string id to the int that NotificationManager needs by using String.hashCode.
     * Equal ids always give the same int, so posting again with the same id replaces the shown
     * notification. A null id gives null.
     */
    public static Integer getIdInt(String id) {
        if (id == null)
            return null;
        return id.hashCode();
    }

    /**
     * Lists the channels this app has registered with the system NotificationManager.
     */
    public static List<NotificationChannel> getNotificationChannels() {
        NotificationManager notificationManager = (NotificationManager) CommonApplication.getInstance().getSystemService(Service.NOTIFICATION_SERVICE);
        return notificationManager.getNotificationChannels();
    }

    /**
     * Maps a priority constant to a label. Any value other than MIN, LOW, HIGH or MAX, including
     * DEFAULT, yields "Normal".
     */
    public static String getPriorityText(int priority) {
        switch (priority) {
            case Notification.PRIORITY_MIN:
                return "Min";
            case Notification.PRIORITY_LOW:
                return "Low";
            case Notification.PRIORITY_HIGH:
                return "High";
            case Notification.PRIORITY_MAX:
                return "Max";
            default:
                return "Normal";
        }
    }

    /**
     * Reads the status-bar icon preference, true when never set.
     */
    public static Boolean getShouldUseStatusBarIconClass() {
        return Preferences.getScreenPreferenceBoolean(CommonApplication.getInstance(), PREF_KEY_SHOULDUSESTATUSBARICONCLASS, true);
    }

    /**
     * Stores the preference. The device check cached in canUseIconsInStatusBar is separate and is
     * not cleared here.
     */
    public static void setShouldUseStatusBarIconClass(Boolean shouldUseStatusBarIconClass) {
        Preferences.setScreenPreference(CommonApplication.getInstance(), PREF_KEY_SHOULDUSESTATUSBARICONCLASS, shouldUseStatusBarIconClass);
    }

    /**
     * Convenience overloads all funnel into the five-argument version. This one uses the
     * service-notification title string, no force, no callback and no service type.
     */
    public static void startForegroundServiceIfNeeded(Service srv) {
        startForegroundServiceIfNeeded(srv, srv.getString(CommonStrings.serviceNotificationTitle), null);
    }

    public static void startForegroundServiceIfNeeded(Service srv, String title, Action<NotificationInfo> callback) {
        startForegroundServiceIfNeeded(srv, title, false, callback);
    }

    public static void startForegroundServiceIfNeeded(Service srv, String title, boolean force, Action<NotificationInfo> callback) {
        startForegroundServiceIfNeeded(srv, title, force, callback, null);
    }

    /**
     * Skips promotion unless forced, or unless both the running OS and the target SDK are at least
     * Oreo. On those versions a started foreground service must show a notification.
     */
    public static void startForegroundServiceIfNeeded(Service srv, String title, boolean force, Action<NotificationInfo> callback, Integer serviceType) {
        if (!force && (!AndroidVersion.isAtLeast(Build.VERSION_CODES.O) || ServiceStarter.getTargetSdkVersion() < Build.VERSION_CODES.O))
            return;
        // The callback sees the notification before it is built, so it can change title, channel
        // or actions. The same constant foreground id is used for every call.
        NotificationInfo notification = getBackgroundServiceNotification(title);
        if (callback != null)
            callback.run(notification);
        StringUtils.startForegroundCompat(srv, 41881, notification.getNotification(), serviceType);
    }

    // ID 1 is never handed out automatically
    private static int VARIABLE_AUTO_ID = 1;
    /**
     * Transient; getContext falls back to the application instance when it is null, for example
     * after fromJson without a context.
     */
    private transient Context context;
    /**
     * Explicit channel importance. When null, getImportance derives one from priority, sound and
     * vibration.
     */
    private Integer importance;
    /**
     * String id, hashed to an int when posted. When empty, resolveNotificationId hands out a new
     * in-memory id, so such notifications cannot be cancelled with cancel().
     */
    private String id;
    private String channelName;
    private String channelDescription;
    private String channelId; //starting with Oreo

    /**
     * When set, used as content text verbatim instead of the html-and-font processed text;
     * setFormattedText also stores its plain string as the text.
     */
    private CharSequence formattedText;
    private CharSequence formattedTextExpanded;
    /**
     * Parsed with Color.parseColor at build time; an unparseable string is silently ignored.
     */
    private String color;
    /**
     * Applied after color, so a resource color wins when both are set.
     */
    private Integer colorResId;
    private Boolean colorize;
    /**
     * Large icon size in pixels (64dp), computed once per instance and cached.
     */
    private Integer notificationIconSize = null;
    /**
     * texts[0] is the main text. More than one entry makes notifyAutomaticType choose the inbox
     * style, which shows up to seven lines.
     */
    private String[] texts;
    /**
     * Auto-dismiss delay. On Oreo and later it goes to setTimeoutAfter; below Oreo
     * postNotification schedules a NotificationTimeoutJob, but only when an id is set.
     */
    private Long timeout;

    /**
     * Each of the five action slots has an intent, icon, icon source, label, pending intent,
     * intent type and unlock flag. A pending intent in a slot is used as is and its intent type is
     * ignored.
     */
    private transient Intent action;
    private transient Intent action1;
    private IconResource action1Icon;
    private String action1IconSource;
    private String action1Label;
    private transient PendingIntent action1Pending;
    private transient Intent action2;
    private IconResource action2Icon;
    private String action2IconSource;
    private String action2Label;
    private transient PendingIntent action2Pending;
    private transient Intent action3;
    private IconResource action3Icon;
    private String action3IconSource;
    private String action3Label;
    private transient PendingIntent action3Pending;
    private transient Intent action4;
    private IconResource action4Icon;
    private String action4IconSource;
    private String action4Label;
    private transient PendingIntent action4Pending;
    private transient Intent action5;
    private IconResource action5Icon;
    private String action5IconSource;
    private String action5Label;
    private transient PendingIntent action5Pending;
    private transient Intent actionDelete;
    private transient PendingIntent actionDeletePending;
    private transient PendingIntent actionPending;
    /**
     * Badge icon type for Oreo and later; any value other than BADGE_ICON_NONE also forces
     * showBadge to true in getShowBadge.
     */
    private Integer badgeType;
    /**
     * Incremented by addActionButton on every added button and never reset by the build, so it
     * accumulates across repeated builds of the same instance.
     */
    private int countActions;
    /**
     * Null is read as true, so by default the channel is configured and re-registered on every
     * build.
     */
    private Boolean createChannelEvenIfExists;
    /**
     * Passed to setAutoCancel so a tap dismisses the notification.
     */
    private boolean dismissOnTouch;
    /**
     * Lazily created list of extender arguments. Each one is applied to the builder before
     * anything else and gets sendUpdate after posting.
     */
    private ArgsNotificationInfoExtenders extenderArgs;
    /**
     * Null means false. When true, notifyAutomaticType picks the media style regardless of the
     * action slots.
     */
    private Boolean forceMediaNotification;
    private Integer groupAlertBehaviour;
    private transient Drawable iconDrawable;
    /**
     * Zero means unset and is reported as DefaultIcons.DEFAULT_ICON by getIconResource.
     */
    private int iconResource;
    /**
     * Self reference set by init. Builders read content fields through it and post through it, so
     * setMe can redirect them to another instance.
     */
    private transient NotificationInfo me;
    /**
     * When it holds at least one button, those buttons replace the five action slots and the share
     * button.
     */
    private transient NotificationInfoButtons notificationInfoButtons;
    /**
     * Makes the notification ongoing, but only when an id is set.
     */
    private boolean persistent;
    /**
     * Notification priority. Negative values also move vibration from the builder to a direct
     * Vibrator call after posting.
     */
    private int priority;
    private transient Intent replyAction;
    private transient PendingIntent replyActionPending;
    /**
     * Fixed reply suggestions added to the RemoteInput when non-empty.
     */
    private String[] replyChoices;
    private String replyLabel;
    private Boolean showBadge;
    /**
     * Resource icon for the small icon; getStatusBarIcon creates a default one when null. A bitmap
     * or icon source can override it.
     */
    private IconResource statusBarIcon;
    private String ticker;
    private String title;
    /**
     * When true, every text passed through html(String) is parsed as HTML even without closing-tag
     * markers.
     */
    private boolean useHtml;
    private IconResource wearableContentIcon;
    private String wearableContentIconSource;
    /**
     * -1 means unset; getLedOn and getLedOff replace it with 500 milliseconds on first read.
     */
    private int ledOn = -1;
    private int ledOff = -1;
    /**
     * Every slot defaults to a service PendingIntent; the ActionSpec and activity-class setters
     * switch the type as they store the intent.
     */
    private transient NotificationInfoActionType actionIntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType deleteIntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action1IntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action2IntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action3IntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action4IntentType = NotificationInfoActionType.Service;
    private transient NotificationInfoActionType action5IntentType = NotificationInfoActionType.Service;

    /**
     * init runs the same setup that fromJson performs after deserializing.
     */
    public NotificationInfo(Context context) {
        init(context);
    }

    /**
     * Lets one extender adjust the builder. The result is remembered so that a style it set is not
     * overwritten by MediaStyle later.
     */
    private void applyExtender(Notification.Builder builder, NotificationHandler handler, ArgsNotificationInfoExtender args) {
        Boolean result = handler.execute(builder, args).isStyleSet();
        if (result)
            setStyleByExtender = true;
    }

    /**
     * Adds a reply button with free-form input. It does nothing below KITKAT_WATCH, without a
     * reply label, or when there is neither a reply intent nor a reply pending intent.
     */
    public static Notification.Builder addReplyAction(Notification.Builder builder, NotificationInfo notification, String[] replyChoices) {
        if (AndroidVersion.isBelow(Build.VERSION_CODES.KITKAT_WATCH))
            return builder;
        String replyLabel = notification.getReplyLabel();
        Intent replyAction = notification.getReplyAction();
        PendingIntent replyActionPending = notification.getReplyActionPending();
        if (replyLabel == null)
            return builder;
        if (replyAction == null && replyActionPending == null)
            return builder;

        RemoteInput.Builder remoteInputBuilder = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel(replyLabel)
                .setAllowFreeFormInput(true);
        // Suggestions are attached only when at least one is present; free-form input stays
        // enabled either way.
        if (replyChoices != null && replyChoices.length > 0)
            remoteInputBuilder.setChoices(replyChoices);
        RemoteInput remoteInput = remoteInputBuilder.build();

        // A reply intent always becomes a service PendingIntent with no unlock wrapper, whatever
        // the other slots use.
        PendingIntent pendingIntent = getActionPendingIntent(replyAction, NotificationInfoActionType.Service, replyActionPending, false);
        Notification.Action.Builder actionBuilder = null;
        // A bitmap from replyIcon is used only when status-bar bitmaps are allowed and the image
        // loads; otherwise the default action icon is used.
        if (canUseStatusBarIcons()) {
            Bitmap bitmap = ImageManager.getImage(notification.getContext(), notification.getReplyIcon());
            if (bitmap != null) {
                actionBuilder = new Notification.Action.Builder(Icon.createWithBitmap(bitmap), replyLabel, pendingIntent);
            }
        }
        if (actionBuilder == null)
            actionBuilder = new Notification.Action.Builder(DefaultIcons.ACTION_ICON, replyLabel, pendingIntent);
        builder.addAction(actionBuilder.addRemoteInput(remoteInput).build());
        return builder;
    }

    /**
     * Requests a companion-device association on Oreo and later, but only when the app has none
     * yet. The dialogs run on an IO thread because blockingGet waits for the user to dismiss the
     * explanation.
     */
    public static void associateDeviceForChannels(Activity activity) {
        if (AndroidVersion.isBelow(Build.VERSION_CODES.O))
            return;
        if (hasDeviceAssociations(activity))
            return;
        final CompanionDeviceManager deviceManager = activity.getSystemService(CompanionDeviceManager.class);
        if (deviceManager == null)
            return;
        RxThreads.runOnIo(() -> {
            try {
                DialogRx.showOkDialog(activity, ASSOCIATE_DEVICE_TITLE, getAssociateDeviceText())
                        .blockingGet();
                // The cancelable progress dialog is handed to AssociationCallback, which handles
                // the rest of the association result.
                ProgressIndicator dialogProgress = ProgressIndicator.newActivityProgressCancelable(activity, GETTING_DEVICES, true);
                // setSingleDevice(false) asks for a list of devices rather than a single match.
                deviceManager.associate(new AssociationRequest.Builder()
                        .setSingleDevice(false)
                        .build(), new AssociationCallback(dialogProgress, activity), null);
            } catch (Throwable ex) {
                // Any failure, including a dialog error, is shown to the user instead of being
                // rethrown from the background thread.
                DialogRx.showError(ex);
            }
        });
    }

    /**
     * Shows a confirmation only on Oreo and later, only for REQUEST_CODE_ASSOCIATE, and only when
     * the user accepted; other results are ignored silently.
     */
    public static void handleAssociationForChannelsActivityResult(Activity activity, int requestCode, int resultCode) {
        if (!AndroidVersion.isBelow(Build.VERSION_CODES.O) && requestCode == REQUEST_CODE_ASSOCIATE && resultCode == Activity.RESULT_OK) {
            DialogRx.showOkDialog(activity, "Success!", "AutoNotification can now manage your notification channels!")
                    .subscribe(DialogRx.ignoreResult());
        }
    }

    /**
     * Delegates removal by string id to Util.cancelNotification.
     */
    public static void cancelNotification(final Context context, String idOfNotificationToCancel) {
        Util.cancelNotification(context, idOfNotificationToCancel);
    }

    /**
     * Opens the system settings page of one channel of this app. If the channel has not been
     * created yet, it shows a message instead.
     */
    public static void configureMyNotificationChannel(final Activity activity, final String channelId) {
        // The Func2 wrapper adapts the typed matches check to UtilList.first's untyped call.
        NotificationChannel channel = (NotificationChannel) UtilList.first(activity, getNotificationChannels(), new Func2() {
            public Boolean matches(NotificationChannel item) {
                return item.getId().equals(channelId);
            }

            @Override
            public Object call(Object o) {
                return matches((NotificationChannel) o);
            }
        });
        if (channel == null) {
            Util.showMessage(activity, "No notification channel with the id \"" + channelId + "\" exists yet.");
            return;
        }
        NotificationInfo.configureNotificationChannel(activity, CommonApplication.getInstance().getPackageName(), channelId);
    }

    /**
     * Starts the system channel-settings screen for any package and channel id through
     * Util.startActivity.
     */
    public static void configureNotificationChannel(Context context, String packageName, String channelId) {
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        Util.startActivity(context, false, intent, new Util.StartActivityOptions());

    }

    /**
     * Opens the app-level notification settings. FLAG_ACTIVITY_NEW_TASK is needed because the
     * activity is started from the application context. Failures are logged rather than thrown.
     */
    public static void configureNotificationChannels(String packageName) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            CommonApplication.getInstance().startActivity(intent);
        } catch (Exception ex) {
            Util.logException(ex);
        }
    }

    /**
     * Removes a channel by id through the system NotificationManager.
     */
    public static void deleteNotificationChannel(String channelId) {
        ((NotificationManager) CommonApplication.getInstance().getSystemService(Service.NOTIFICATION_SERVICE)).deleteNotificationChannel(channelId);
    }

    /**
     * Deserializes with the shared Gson, then calls init because Gson restores neither transient
     * fields nor the self reference. The result has no intents, bitmaps or sound.
     */
    public static NotificationInfo fromJson(Context context, String jsonString) {
        NotificationInfo notification = NotificationInfo.getGson().fromJson(jsonString, NotificationInfo.class);
        notification.init(context);
        return notification;
    }

    /**
     * Returns a ready PendingIntent for a slot. A supplied pendingIntent is used as is. Otherwise
     * the intent is wrapped according to intentType (service, activity, or broadcast for anything
     * else) with a fresh request code from getAutoId, so earlier PendingIntents with different
     * extras are not reused.
     */
    public static PendingIntent getActionPendingIntent(Intent intent, NotificationInfoActionType intentType, PendingIntent pendingIntent, boolean unlockScreen) {
        CommonApplication app = CommonApplication.getInstance();
        PendingIntent resultPendingIntent = pendingIntent;
        if (pendingIntent == null) {
            if (intentType == NotificationInfoActionType.Service) {
                resultPendingIntent = PendingIntent.getService(app, getAutoId(app), intent, StringUtils.withMutabilityFlag(0, intent));
            } else if (intentType == NotificationInfoActionType.Activity) {
                resultPendingIntent = PendingIntent.getActivity(app, getAutoId(app), intent, StringUtils.withMutabilityFlag(0, intent));
            } else {
                resultPendingIntent = PendingIntent.getBroadcast(app, getAutoId(app), intent, StringUtils.withMutabilityFlag(0, intent));
            }
        }
        // With unlockScreen, the result is wrapped as an extra in an activity intent for
        // ActivityRunIntentWithUnlockedScreen, again under a fresh request code.
        if (unlockScreen) {
            Intent actionIntent = new Intent(app, ActivityRunIntentWithUnlockedScreen.class);
            actionIntent.putExtra(ActivityRunIntentWithUnlockedScreen.EXTRA_INTENT_TO_RUN, resultPendingIntent);
            return PendingIntent.getActivity(app, getAutoId(app), actionIntent, StringUtils.withMutabilityFlag(0, actionIntent));
        } else {
            return resultPendingIntent;
        }
    }

    /**
     * True when CompanionDeviceManager reports at least one association; false when the service is
     * unavailable.
     */
    public static boolean hasDeviceAssociations(Context context) {
        final CompanionDeviceManager deviceManager = context.getSystemService(CompanionDeviceManager.class);
        if (deviceManager == null)
            return false;
        return deviceManager.getAssociations().size() > 0;

    }

    /**
     * Turns a string into displayable text. Null stays null, any text starting with '%' becomes
     * empty, and text is HTML-parsed when isHtmlText is true or when it contains "</" or "/>".
     * Example: "a <b>b</b>" is parsed, while "a < b" stays plain.
     */
    static CharSequence html(boolean isHtmlText, String text) {
        if (text == null)
            return null;
        if (text.startsWith("%"))
            return "";
        if (isHtmlText || (text.contains("</") || text.contains("/>"))) {
            return Html.fromHtml(text);
        } else {
            return text;
        }
    }

    /**
     * Applies only the automatic markup detection, ignoring any per-instance useHtml setting.
     */
    protected static CharSequence htmlDetect(String text) {
        return html(false, text);
    }

    /**
     * Decides whether bitmap icons may replace resource icons. The preference is checked on every
     * call and a false value returns false without caching. The device check is computed once:
     * allowed from Marshmallow on, except on Marshmallow itself when Build.MODEL is in the fixed
     * model list. For example, a listed model on Marshmallow gets false, while any model on Nougat
     * gets true.
     */
    private static boolean canUseStatusBarIcons() {
        boolean shouldUseStatusBarIconClass = getShouldUseStatusBarIconClass();
        if (!shouldUseStatusBarIconClass)
            return false;
        if (canUseIconsInStatusBar == null)
            canUseIconsInStatusBar = (AndroidVersion.isAtLeast(Build.VERSION_CODES.M) && !(AndroidVersion.isAtMost(Build.VERSION_CODES.M) && UtilList.any(CommonApplication.getInstance(), new Func2() {
                public Boolean matches(String model) {
                    return model.equals(Build.MODEL);
                }

                @Override
                public Object call(Object o) {
                    return matches((String) o);
                }
            }, new String[]{"SGP612", "SGP611", "SGP621", "SGP641", "E6833", "E6883", "E6853", "D5803", "D6603", "E6653", "F3216", "SM-N910G", "SM-G900I", "SM-T800", "SM-N910C", "Le X522", "SM-T713", "SM-G900F", "SM-N915FY", "SM-G800F", "SM-N910T", "SM-G900W8"})));
        return canUseIconsInStatusBar;
    }

    /**
     * Posts, in the background, a notification whose tap opens the activity built from
     * actionTarget.
     */
    public static void notifyGetFullVersion(Context context, String id, String title, String text, String actionTarget) {
        new NotificationInfo(context).setTitle(title).setText(text).setId(id).setAction(IntentFactory.create(actionTarget))
                .setActionIntentType(NotificationInfoActionType.Activity).notifyAutomaticType();
    }

    /**
     * Parses a comma-separated list of longs. For example, "0, 500,0,750" gives {0, 500, 0, 750}.
     * Null or empty input gives null, and any unparseable token makes the whole result null.
     */
    public static long[] parseVibrationPattern(String s) {
        try {
            if (s == null || s.equals("")) {
                return null;
            } else {

                // StringTokenizer skips empty tokens, so "0,,500" parses as {0, 500} rather than
                // failing.
                StringTokenizer stringTokenizer = new StringTokenizer(s, ",");
                List<Long> items = new ArrayList<>();
                while (stringTokenizer.hasMoreElements()) {
                    String item = stringTokenizer.nextToken().trim();
                    items.add(Long.parseLong(item));
                }
                long[] itemsLong = new long[items.size()];
                int i = 0;
                for (Long itemLong : items) {
                    itemsLong[i++] = itemLong;
                }
                return itemsLong;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A slot counts as present when it has an intent or a pending intent, or when custom buttons
     * reach its position; for example, two custom buttons make slots 1 and 2 present.
     */
    private boolean hasAction1() {
        return getAction1() != null || getAction1Pending() != null || hasButtonsAtLeast(1);
    }

    private boolean hasAction2() {
        return getAction2() != null || getAction2Pending() != null || hasButtonsAtLeast(2);
    }

    private boolean hasAction3() {
        return getAction3() != null || getAction3Pending() != null || hasButtonsAtLeast(3);
    }

    private boolean hasAction4() {
        return getAction4() != null || getAction4Pending() != null || hasButtonsAtLeast(4);
    }

    private boolean hasAction5() {
        return getAction5() != null || getAction5Pending() != null || hasButtonsAtLeast(5);
    }

    /**
     * Treats both null and "" as empty, mirroring nullIfEmpty.
     */
    private boolean isNonEmpty(String text) {
        return text != null && !text.equals("");
    }

    /**
     * Converts 64dp to pixels for the current context once, then reuses the value.
     */
    private int getNotificationIconSize() {
        if (notificationIconSize == null)
            notificationIconSize = Util.dpToPixels(getContext(), 64);
        return notificationIconSize;
    }

    /**
     * Resolves the handler for each stored extender argument against this instance and passes both
     * to the action, in list order.
     */
    private void forEachExtender(BiAction<NotificationHandler, ArgsNotificationInfoExtender> action) {
        for (ArgsNotificationInfoExtender argsExtender : getExtenderArgs()) {
            action.run(argsExtender.getExtender(this), argsExtender);
        }
    }

    /**
     * Adds one button to the builder. From Lollipop on, an icon source is loaded, resized to 32dp
     * square and used when status-bar bitmaps are allowed, falling back to the resource icon.
     * Unless local-only, the same action is also added to a wearable extender.
     */
    private Notification.Builder addActionButton(Notification.Builder builder, int icon, String label, PendingIntent intent, String iconSource) {
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            CharSequence labelHtml = html(label);
            Notification.Action.Builder actionBuilderIcon = null;
            if (iconSource != null && canUseStatusBarIcons()) {
                Integer dp32 = DimensionUtil.dpToPx(getContext(), 32);
                Bitmap bitmap = ImageManager.getImage(getContext(), iconSource);
                bitmap = ImageManager.resize(bitmap, dp32, dp32);
                if (bitmap != null) {
                    actionBuilderIcon = new Notification.Action.Builder(Icon.createWithBitmap(bitmap), labelHtml, intent);
                }
            }
            if (actionBuilderIcon == null)
                actionBuilderIcon = new Notification.Action.Builder(icon, labelHtml, intent);
            builder.addAction(actionBuilderIcon.build());
        } else {
            builder.addAction(icon, html(label), intent);
        }
        // The wearable copy always uses the resource icon, even when the phone button shows a
        // bitmap.
        if (!isLocalOnly() && AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP))
            builder.extend(new Notification.WearableExtender().addAction(new Notification.Action(icon, html(label), intent)));
        countActions++;
        return builder;
    }

    /**
     * Dismissal intent for picture notifications: it sends the picture's file name and URL to
     * PictureDownloadService.
     */
    private PendingIntent createDeletePendingIntent() {
        Intent intentDelete = new Intent(getContext(), PictureDownloadService.class);
        intentDelete.putExtra(PictureDownloadService.EXTRA_FILE_NAME, pictureFileName);
        intentDelete.putExtra(PictureDownloadService.EXTRA_URL, pictureUrl);
        return PendingIntent.getService(getContext(), nextAutoId(), intentDelete, StringUtils.withMutabilityFlag(0, intentDelete));
    }

    /**
     * Tap intent used when no content action is set. It views touchUrl, with file paths turned
     * into a file URI and read permission granted; without touchUrl it returns null, so the
     * notification has no tap action.
     */
    private PendingIntent createTouchPendingIntent() {
        if (touchUrl != null) {
            int requestCode = nextAutoId();
            Intent goIntent = new Intent(Intent.ACTION_VIEW);
            goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (AppDirectories.isFilePath(touchUrl))
                goIntent.setData(Util.getFileUri(touchUrl));
            else
                goIntent.setData(Uri.parse(touchUrl));
            return PendingIntent.getActivity(getContext(), requestCode, goIntent, StringUtils.withMutabilityFlag(0, goIntent));
        }
        return null;
    }

    /**
     * Share button intent. It sends the text plus touchUrl, so text "Hi" and url "x" share "Hi x",
     * with the title as subject. It returns null when sharing is off.
     */
    private PendingIntent createSharePendingIntent() {
        if (hasShare) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String shareText = getText();
            if (touchUrl != null)
                shareText += " " + touchUrl;
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);

            shareIntent.setType("text/plain");
            int requestCode = nextAutoId();
            return PendingIntent.getActivity(getContext(), requestCode, shareIntent, StringUtils.withMutabilityFlag(0, shareIntent));
        }
        return null;
    }

    /**
     * Shares the cached picture file. It returns null when sharing is off or when the cache yields
     * no content URI, in which case buildBigPictureNotification adds no share-picture button.
     */
    private PendingIntent createSharePictureIntent() {
        if (hasShare) {
            Uri uri = ImageManager.getCacheImageContent(getContext(), pictureUrl, pictureFileName);
            if (uri != null) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("image/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TITLE, getTitle());
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
                shareIntent.putExtra(Intent.EXTRA_TEXT, getTitle() + ": " + getText());
                return PendingIntent.getActivity(getContext(), nextAutoId(), shareIntent, StringUtils.withMutabilityFlag(0, shareIntent));
            }
        }
        return null;
    }

    /**
     * Renders the text into a bitmap icon using the fixed "16" size argument; this needs a context
     * at call time.
     */
    private Bitmap createTextIconBitmap(String iconText) {
        return ImageManager.getTextIconBitmap(getContext(), iconText, "16", null, null);
    }

    /**
     * Derives the cache file name from the picture URL's file part.
     */
    private String computePictureFileName() {
        return UrlUtils.getFileName(pictureUrl);
    }

    /**
     * Creates the extras bundle on first putExtra, so getExtras stays null when nothing was added.
     */
    private Bundle getOrCreateExtras() {
        if (extras == null)
            extras = new Bundle();
        return extras;
    }

    /**
     * Fallback icon for slots and buttons without an icon, using the default resource.
     */
    private IconResource getIconOrDefault(IconResource icon) {
        if (icon != null)
            return icon;
        return new IconResource(DefaultIcons.DEFAULT_ICON, "default");
    }

    /**
     * Chooses the large icon in priority order: explicit bitmap, then iconUrl loaded at the 64dp
     * size, then iconDrawable. getIconDrawable returns null when only the default resource is set,
     * so the launcher default never becomes a large icon.
     */
    private Notification.Builder createBuilder() {
        Bitmap bitmap;
        String iconUrl = getIconUrl();
        Drawable iconDrawable = getIconDrawable();
        Bitmap largeIconBitmap = getLargeIconBitmap();
        bitmap = largeIconBitmap;
        if (bitmap == null) {
            if (iconUrl != null) {
                int iconSize = getNotificationIconSize();
                bitmap = ImageManager.getImage(getContext(), iconUrl, iconSize, iconSize);
            } else if (iconDrawable != null) {
                bitmap = ImageManager.drawableToBitmap(iconDrawable);
            } else {
                bitmap = null;
            }
        }
        return getNotificationBuilderAction(bitmap);
    }

    /**
     * Null when no color is set, which disables lights; otherwise the parsed ARGB value.
     */
    private Integer getLedColorInt() {
        String ledColor = getLedColor();
        if (Util.isEmpty(ledColor))
            return null;
        return Util.parseColor(ledColor);
    }

    /**
     * A null button list counts as zero buttons.
     */
    private boolean hasButtonsAtLeast(int count) {
        if (notificationInfoButtons == null)
            return false;
        return notificationInfoButtons.size() >= count;
    }

    /**
     * Collapses "" to null so an empty ACTIONNAME extra falls through to the next label candidate.
     */
    private String nullIfEmpty(String text) {
        if (text == null)
            return null;
        if (text.equals(""))
            return null;
        return text;
    }

    /**
     * With no id, returns the next in-memory counter value, which restarts with the process. With
     * an id, returns its hash.
     */
    private int resolveNotificationId() {
        if (Util.isEmpty(id)) {
            return ++VARIABLE_AUTO_ID;
        } else {
            return getIdInt();
        }
    }

    /**
     * Resolves the slot's PendingIntent (supplied, or built from the intent and type, optionally
     * unlock-wrapped) and adds it as a button.
     */
    private Notification.Builder addActionButtonWithIntent(Notification.Builder builder, int icon, String label, Intent intent, NotificationInfoActionType intentType, PendingIntent pending, String iconSource, boolean unlockScreen) {
        return addActionButton(builder, icon, label, getActionPendingIntent(intent, intentType, pending, unlockScreen), iconSource);
    }

    /**
     * Builds the common base notification that every style builder extends. The order matters:
     * extenders go first, any http sound is downloaded before the channel is created so the
     * channel gets the local file, and the messaging style is applied last.
     */
    protected Notification.Builder getNotificationBuilderAction(Bitmap largeIcon) {
        // Title, text and ticker are read through me, while most other fields are read from this
        // instance.
        int statusBarIcon = me.getStatusBarIcon().getResourceId();
        String text = me.getText();
        String ticker = text;
        if (me.getTicker() != null)
            ticker = me.getTicker();

        Notification.Builder builder = new Notification.Builder(getContext());
        //noinspection ConstantConditions
        forEachExtender((extender, args) -> applyExtender(builder, extender, args));
        CharSequence styledText = html(text);

        String fontFile = getFontFile();
        //noinspection ConstantConditions
        styledText = Util.applyFont(styledText, fontFile);
        if (me.getTitle() != null)
            builder.setContentTitle(Util.applyFont(html(me.getTitle()), fontFile));
        if (ticker != null)
            builder.setTicker(html(ticker));
        int smallIcon;
        // A zero resource id falls back to the default icon, because a small icon is always
        // required.
        if (statusBarIcon == 0)
            smallIcon = DefaultIcons.DEFAULT_ICON;
        else
            smallIcon = statusBarIcon;
        // Preformatted text bypasses both HTML parsing and the custom font.
        CharSequence formattedText = getFormattedText();
        if (formattedText != null) {
            builder.setContentText(formattedText);
        } else {
            builder.setContentText(styledText);
        }
        builder.setSmallIcon(smallIcon)
                .setAutoCancel(dismissOnTouch);

        // A bitmap small icon overrides the resource icon. An explicit bitmap wins over
        // statusBarIconSource, and a source without ':' or '/' is drawn as text.
        if (canUseStatusBarIcons()) {
            Bitmap statusBarIconBitmap = getStatusBarIconBitmap();
            if (statusBarIconBitmap == null) {
                String statusBarIconSource = getStatusBarIconSource();
                if (statusBarIconSource != null) {
                    if (isSourceIcon(statusBarIconSource)) {
                        statusBarIconBitmap = ImageManager.getImage(getContext(), statusBarIconSource);
                    } else {
                        statusBarIconBitmap = createTextIconBitmap(statusBarIconSource);
                    }
                }
            }
            if (statusBarIconBitmap != null) {
                builder.setSmallIcon(Icon.createWithBitmap(statusBarIconBitmap));
            }
        }
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN))
            builder.setPriority(this.priority);

        if (isNonEmpty(contentInfo))
            builder.setContentInfo(contentInfo);
        if (isNonEmpty(subText))
            builder.setSubText(html(subText));
        if (isNonEmpty(number))
            builder.setNumber(Util.parseInt(number, 0));
        // The bar shows when progress is non-empty or indeterminate. For example, progress "30"
        // with no max gives 30 of 100.
        if (isNonEmpty(progress) || indeterminateProgress) {
            builder.setProgress(Util.parseInt(maxProgress, 100),
                    Util.parseInt(progress, 0),
                    indeterminateProgress);

        }
        // An http(s) sound is downloaded to a local file named "notificationsound" plus the id, or
        // just "notificationsound" when there is no id. On failure the remote URI is kept and the
        // error is logged.
        if (Util.hasValue(this.sound)) {
            Uri sound = this.sound;
            String soundString = sound.toString();
            if (soundString.startsWith("http")) {
                try {
                    String fileName = getId();
                    if (Util.isNotEmpty(fileName))
                        fileName = "notificationsound" + fileName;
                    else
                        fileName = "notificationsound";
                    File downloadedFile = AppDirectories.downloadFile(soundString, fileName);
                    if (downloadedFile != null)
                        sound = Uri.parse(downloadedFile.getAbsolutePath());
                } catch (IOException ex) {
                    ex.printStackTrace();
                    ActivityLogTabs.insertLog(CommonApplication.getInstance(), "Couldn't download sound file: " + ex.toString(), "Notification");

                }
            }
            // Stored back into the field so that createNotificationChannel below, and later
            // builds, use the downloaded file.
            this.sound = sound;
            builder.setSound(sound);
        }
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.HONEYCOMB) && largeIcon != null)
            builder.setLargeIcon(largeIcon);

        // Lights use getLedOn and getLedOff, which default to 500ms each.
        Integer ledColorInt = getLedColorInt();
        if (ledColorInt != null)
            builder.setLights(ledColorInt, getLedOn(), getLedOff());
        // A delete action is attached only when a delete intent or pending intent exists; picture
        // notifications may add their own later.
        if (actionDelete != null || actionDeletePending != null) {
            PendingIntent deletePendingIntent = getActionPendingIntent(actionDelete, getDeleteIntentType(), getActionDeletePending(), getActionDeleteUnlockScreen());
            builder.setDeleteIntent(deletePendingIntent);
        }
        // Reply actions come before the slot buttons, so they appear first.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP))
            NotificationInfo.addReplyAction(builder, this, getReplyChoices());
        // The tap falls back to opening touchUrl when there is no content action.
        if (action == null && actionPending == null) {
            PendingIntent contentPendingIntent = createTouchPendingIntent();
            builder.setContentIntent(contentPendingIntent);
        } else {
            PendingIntent contentPendingIntent = getActionPendingIntent(action, getActionIntentType(), getActionPending(), getActionUnlockScreen());
            builder.setContentIntent(contentPendingIntent);
        }
        // Action slots and custom buttons are exclusive: one or more custom buttons suppress slots
        // 1 to 5 and the share button.
        NotificationInfoButtons buttons = getOrCreateButtons();
        if (!hasButtonsAtLeast(1)) {
            if (action1 != null || action1Pending != null) {
                // With no intent, the stored label is used. Otherwise the candidates are, in
                // order, the ACTIONNAME extra (empty counts as missing), the ACTIONTITLE extra and
                // the stored label. For example, an empty ACTIONNAME with ACTIONTITLE "Play"
                // yields "Play".
                String label1 = action1 == null ? getAction1Label() : (String) Util.firstNonNull(null, new String[]{nullIfEmpty(action1.getStringExtra(ACTIONNAME)), action1.getStringExtra(ACTIONTITLE), getAction1Label()});
                int iconResource1 = getAction1Icon().getResourceId();
                addActionButtonWithIntent(builder, iconResource1, label1, action1, getAction1IntentType(), getAction1Pending(), getAction1IconSource(), getAction1UnlockScreen());
            }
            if (action2 != null || action2Pending != null) {
                String label2 = action2 == null ? getAction2Label() : (String) Util.firstNonNull(null, new String[]{nullIfEmpty(action2.getStringExtra(ACTIONNAME)), action2.getStringExtra(ACTIONTITLE), getAction2Label()});
                addActionButtonWithIntent(builder, getAction2Icon().getResourceId(), label2, action2, getAction2IntentType(), getAction2Pending(), getAction2IconSource(), getAction2UnlockScreen());
            }
            if (action3 != null || action3Pending != null) {
                String label3 = action3 == null ? getAction3Label() : (String) Util.firstNonNull(null, new String[]{nullIfEmpty(action3.getStringExtra(ACTIONNAME)), action3.getStringExtra(ACTIONTITLE), getAction3Label()});
                addActionButtonWithIntent(builder, getAction3Icon().getResourceId(), label3, action3, getAction3IntentType(), getAction3Pending(), getAction3IconSource(), getAction3UnlockScreen());
            }
            if (action4 != null || action4Pending != null) {
                String label4 = action4 == null ? getAction4Label() : (String) Util.firstNonNull(null, new String[]{nullIfEmpty(action4.getStringExtra(ACTIONNAME)), action4.getStringExtra(ACTIONTITLE), getAction4Label()});
                addActionButtonWithIntent(builder, getAction4Icon().getResourceId(), label4, action4, getAction4IntentType(), getAction4Pending(), getAction4IconSource(), getAction4UnlockScreen());
            }
            if (action5 != null || action5Pending != null) {
                String label5 = action5 == null ? getAction5Label() : (String) Util.firstNonNull(null, new String[]{nullIfEmpty(action5.getStringExtra(ACTIONNAME)), action5.getStringExtra(ACTIONTITLE), getAction5Label()});
                addActionButtonWithIntent(builder, getAction5Icon().getResourceId(), label5, action5, getAction5IntentType(), getAction5Pending(), getAction5IconSource(), getAction5UnlockScreen());
            }
            // The share button uses the system share drawable and no icon source, so it never gets
            // a bitmap icon.
            if (hasShare)
                addActionButton(builder, android.R.drawable.ic_menu_share, "Share", createSharePendingIntent(), null);

        } else {
            // Each custom button becomes an action
            for (NotificationInfoButton button : buttons) {
                // Buttons are added in list order, each with its own intent type, pending intent
                // and unlock flag.
                addActionButtonWithIntent(builder, getIconOrDefault(button.getIcon()).getResourceId(), button.getLabel(), button.getAction(), button.getIntentType(), button.getPending(), button.getIconSource(), button.isUnlockScreen());
            }
        }
        // Ongoing requires an id, so persistent notifications without an id remain dismissible.
        if (persistent && id != null)
            builder.setOngoing(true);

        // Negative priorities skip builder vibration here; notifyAutomaticType vibrates directly
        // for them instead.
        if (priority >= 0) {
            if (vibrationPattern != null && vibrationPattern.length > 0)
                builder.setVibrate(vibrationPattern);

        }
        // The chronometer settings only take effect when a timestamp is set.
        Long when = getWhen();
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            if (when != null) {
                builder.setWhen(when)
                        .setUsesChronometer(isUsesChronometer());
                if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1))
                    builder.setShowWhen(true);
                if (AndroidVersion.isAtLeast(Build.VERSION_CODES.N))
                    builder.setChronometerCountDown(isChronometerCountDown());
            }
        }


        // The group-summary flag is ignored unless a non-empty group is set.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            String group = getGroup();
            if (Util.isNotEmpty(group)) {
                builder.setGroup(group);
                if (isGroupSummary())
                    builder.setGroupSummary(true);
            }
            String category = getCategory();

            if (category != null)
                builder.setCategory(category);
        }
        // Extras are only attached when putExtra was called at least once.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT)) {
            Bundle extras = getExtras();
            if (extras != null)
                builder.setExtras(extras);
        }
        // Every notification from KitKat Watch on gets a wearable extender, even when no wearable
        // option is set.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.KITKAT_WATCH)) {
            Notification.WearableExtender wearableExtender = new Notification.WearableExtender();
            wearableExtender.setContentIntentAvailableOffline(false);
            wearableExtender.setHintHideIcon(isHideHintIcon());
            wearableExtender.setStartScrollBottom(isStartScrollBottom());
            if (getWearableContentIcon() != null) {
                wearableExtender.setContentAction(0);
                wearableExtender.setContentIcon(getWearableContentIcon().getResourceId());
            }
            // Each display intent becomes its own full-screen wearable page with a fresh request
            // code. The intent's flags are overwritten with FLAG_ACTIVITY_NEW_TASK.
            if (displayIntents != null) {
                for (Intent displayIntent : displayIntents) {
                    Notification.WearableExtender extender = new Notification.WearableExtender();
                    displayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PendingIntent displayIntentPending = PendingIntent.getActivity(getContext(), nextAutoId(), displayIntent, StringUtils.withMutabilityFlag(0, displayIntent));
                    extender.setCustomSizePreset(Notification.WearableExtender.SIZE_FULL_SCREEN);
                    extender.setDisplayIntent(displayIntentPending);
                    Notification.Builder builderNew = new Notification.Builder(getContext());
                    builderNew.extend(extender);
                    wearableExtender.addPage(builderNew.build());
                }
            }
            builder.extend(wearableExtender);
        }
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            builder.setLocalOnly(isLocalOnly());
            if (getColor() != null) {
                try {
                    builder.setColor(Color.parseColor(getColor()));
                } catch (Exception e) {

                }
            }
            // Applied after the string color, so a resource color takes precedence.
            Integer colorResId = getColorResId();
            if (colorResId != null)
                builder.setColor(getContext().getColor(colorResId));
            if (getVisibility() != null)
                builder.setVisibility(getVisibility());
            // The public version is built by the same automatic style logic but not posted, since
            // it is passed willBeShownAsPublicVersion = true.
            if (getPublicVersion() != null)
                builder.setPublicVersion(getPublicVersion().notifyAutomaticType(true));
        }
        // Nougat and later always show the time, even when no when value was set.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.N))
            builder.setShowWhen(true);
        // The channel is created or refreshed here only when targeting Oreo. This happens after
        // the sound download above, so the channel sound is the local file.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.O)) {
            if (ServiceStarter.getTargetSdkVersion() >= Build.VERSION_CODES.O)
                builder.setChannelId(createNotificationChannel().getId());
            Integer badgeType = getBadgeType();
            if (badgeType != null) {
                builder.setBadgeIconType(badgeType);
            }
            Integer groupAlertBehaviour = getGroupAlertBehaviour();
            if (groupAlertBehaviour != null) {
                builder.setGroupAlertBehavior(groupAlertBehaviour);
            }
            Long timeout = getTimeout();
            if (timeout != null) {
                builder.setTimeoutAfter(timeout);
            }
            // Null colorize is passed as false.
            builder.setColorized(getColorize());
        }
        // The messaging style is applied last and may replace a style set earlier on this builder.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.N)) {
            new MessagingStyleApplier(this).applyMessagingStyle(builder);
        }
        return builder;
    }

    /**
     * Falls back to a fixed description when none or an empty one is set.
     */
    public String getChannelDescription() {
        if (Util.isEmpty(channelDescription))
            return "Default Notification Channel";
        else
            return channelDescription;
    }

    /**
     * Empty ids map to the default channel id, so every notification without a channel shares
     * "Default Notifications".
     */
    public String getChannelId() {
        if (Util.isEmpty(channelId))
            return DEFAULT_NOTIFICATION_CHANNEL_ID;
        else
            return channelId;
    }

    /**
     * Raw value without the default, so callers can tell that no channel was chosen.
     */
    public String getChannelIdRaw() {
        return channelId;
    }

    /**
     * Example: no name and no id gives the name "Default Notifications"; an id of "alerts" with no
     * name gives "alerts".
     */
    public String getChannelName() {
        if (Util.isEmpty(channelName))
            return getChannelId();
        else
            return channelName;
    }

    public Boolean getColorize() {
        return colorize == null ? false : colorize;
    }

    /**
     * Appends to the lazily created list; extenders are applied in insertion order.
     */
    public void addExtenderArgs(ArgsNotificationInfoExtender extender) {
        getExtenderArgs().add(extender);
    }

    /**
     * Only notifications with a string id can be cancelled here.
     */
    public void cancel() {
        String id = getId();
        if (id == null)
            return;
        cancelNotification(getContext(), id);
    }

    /**
     * Returns a channel object whose id the builder uses. The object is always created, but it is
     * configured and registered only when createChannelEvenIfExists (default true) or when no
     * channel with that id exists yet. Otherwise the returned object is an unregistered
     * placeholder and the existing channel keeps its settings.
     */
    public NotificationChannel createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = null;

        String channelId = getChannelId();
        // getImportance derives a value from priority when no importance is set explicitly.
        int importance = getImportance();
        notificationChannel = new NotificationChannel(channelId, getChannelName(), importance);
        if (getCreateChannelEvenIfExists() || notificationManager.getNotificationChannel(channelId) == null) {
            notificationChannel.setDescription(getChannelDescription());

            Integer ledColorInt = getLedColorInt();
            boolean enableLights = ledColorInt != null;
            notificationChannel.enableLights(enableLights);
            if (enableLights)
                notificationChannel.setLightColor(ledColorInt);
            if (vibrationPattern != null && vibrationPattern.length > 0) {
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(getVibrationPattern());
            }
            String channelGroup = getChannelGroup();
            if (Util.isNotEmpty(channelGroup)) {
                // Each non-empty group name is registered as a channel group whose id and display
                // name are both that string.
                notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(channelGroup, channelGroup));
                notificationChannel.setGroup(channelGroup);
            }
            notificationChannel.setBypassDnd(getBypassDnd());
            Integer visibility = getVisibility();
            if (visibility != null)
                notificationChannel.setLockscreenVisibility(visibility);
            notificationChannel.setShowBadge(getShowBadge());
            // A null sound makes the channel silent.
            notificationChannel.setSound(getSound(), getDefaultAudioAttributes());

            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationChannel;
    }

    public Intent getAction() {
        return action;
    }

    public Intent getAction1() {
        return action1;
    }

    /**
     * Slot icons never come back null; a missing icon becomes the default icon resource.
     */
    public IconResource getAction1Icon() {
        return getIconOrDefault(action1Icon);
    }

    public String getAction1IconSource() {
        return action1IconSource;
    }

    public NotificationInfoActionType getAction1IntentType() {
        return action1IntentType;
    }

    public String getAction1Label() {
        return action1Label;
    }

    public PendingIntent getAction1Pending() {
        return action1Pending;
    }

    public boolean getAction1UnlockScreen() {
        return action1UnlockScreen;
    }

    public Intent getAction2() {
        return action2;
    }

    public IconResource getAction2Icon() {
        return getIconOrDefault(action2Icon);
    }

    public String getAction2IconSource() {
        return action2IconSource;
    }

    public NotificationInfoActionType getAction2IntentType() {
        return action2IntentType;
    }

    public String getAction2Label() {
        return action2Label;
    }

    public PendingIntent getAction2Pending() {
        return action2Pending;
    }

    public boolean getAction2UnlockScreen() {
        return action2UnlockScreen;
    }

    public Intent getAction3() {
        return action3;
    }

    public IconResource getAction3Icon() {
        return getIconOrDefault(action3Icon);
    }

    public String getAction3IconSource() {
        return action3IconSource;
    }

    public NotificationInfoActionType getAction3IntentType() {
        return action3IntentType;
    }

    public String getAction3Label() {
        return action3Label;
    }

    public PendingIntent getAction3Pending() {
        return action3Pending;
    }

    public boolean getAction3UnlockScreen() {
        return action3UnlockScreen;
    }

    public Intent getAction4() {
        return action4;
    }

    public IconResource getAction4Icon() {
        return getIconOrDefault(action4Icon);
    }

    public String getAction4IconSource() {
        return action4IconSource;
    }

    public NotificationInfoActionType getAction4IntentType() {
        return action4IntentType;
    }

    public String getAction4Label() {
        return action4Label;
    }

    public PendingIntent getAction4Pending() {
        return action4Pending;
    }

    public boolean getAction4UnlockScreen() {
        return action4UnlockScreen;
    }

    public Intent getAction5() {
        return action5;
    }

    public IconResource getAction5Icon() {
        return getIconOrDefault(action5Icon);
    }

    public String getAction5IconSource() {
        return action5IconSource;
    }

    public NotificationInfoActionType getAction5IntentType() {
        return action5IntentType;
    }

    public String getAction5Label() {
        return action5Label;
    }

    public PendingIntent getAction5Pending() {
        return action5Pending;
    }

    public boolean getAction5UnlockScreen() {
        return action5UnlockScreen;
    }

    public Intent getActionDelete() {
        return actionDelete;
    }

    public PendingIntent getActionDeletePending() {
        return actionDeletePending;
    }

    public boolean getActionDeleteUnlockScreen() {
        return deleteUnlockScreen;
    }

    public NotificationInfoActionType getActionIntentType() {
        return actionIntentType;
    }

    public PendingIntent getActionPending() {
        return actionPending;
    }

    public boolean getActionUnlockScreen() {
        return actionUnlockScreen;
    }

    /**
     * Media compact-view indices must be consecutive from 0. Slot 1 adds 0, then slot 2 adds 1,
     * then slot 3 adds 2. For example, slots 1 and 3 without slot 2 give {0}.
     */
    public int[] getActionsToShowInMediaNotification() {
        List<Integer> actionsToShow = new ArrayList<>();
        if (hasAction1()) {
            actionsToShow.add(0);
            if (hasAction2()) {
                actionsToShow.add(1);
                if (hasAction3())
                    actionsToShow.add(2);
            }
        }
        int[] actionsToShowInt = new int[actionsToShow.size()];
        for (int i = 0; i < actionsToShow.size(); i++) {
            actionsToShowInt[i] = actionsToShow.get(i);
        }
        return actionsToShowInt;
    }

    /**
     * Created on first access using the useHtml value at that moment; later setUseHtml calls do
     * not change an existing instance.
     */
    public ArgsNotificationInfoMessaging getArgsMessaging() {
        if (argsMessaging == null)
            argsMessaging = new ArgsNotificationInfoMessaging(isUseHtml());
        return argsMessaging;
    }

    public Integer getBadgeType() {
        return badgeType;
    }

    /**
     * Null is treated as false, both for the channel and for background notifications.
     */
    public boolean getBypassDnd() {
        return bypassDnd == null ? false : bypassDnd;
    }

    public String getCategory() {
        return category;
    }

    public String getChannelGroup() {
        return channelGroup;
    }

    public RemoteViews getCollapsedView() {
        return collapsedView;
    }

    public String getColor() {
        return color;
    }

    public Integer getColorResId() {
        return colorResId;
    }

    public String getContentInfo() {
        return contentInfo;
    }

    /**
     * Lazily falls back to the application instance, so a deserialized instance still has a
     * context.
     */
    public Context getContext() {
        if (context == null)
            context = CommonApplication.getInstance();
        return context;
    }

    public int getCountActions() {
        return countActions;
    }

    /**
     * Null defaults to true: the channel is reconfigured on every build unless this is set to
     * false.
     */
    public boolean getCreateChannelEvenIfExists() {
        return createChannelEvenIfExists == null ? true : createChannelEvenIfExists;
    }

    public NotificationInfoActionType getDeleteIntentType() {
        return deleteIntentType;
    }

    public ArrayList<Intent> getDisplayIntent() {
        return displayIntents;
    }

    public RemoteViews getExpandedView() {
        return expandedView;
    }

    public ArgsNotificationInfoExtenders getExtenderArgs() {
        if (extenderArgs == null)
            extenderArgs = new ArgsNotificationInfoExtenders();
        return extenderArgs;
    }

    /**
     * Finds the first extender argument whose class equals c exactly; subclasses do not match. Any
     * error during the search gives null.
     */
    public <T> T getExtenderArgs(Class<T> c) {
        try {
            for (ArgsNotificationInfoExtender argsExtender : getExtenderArgs()) {
                if (argsExtender.getClass().equals(c))
                    //noinspection unchecked
                    return (T) argsExtender;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getFontFile() {
        return fontFile;
    }

    public Boolean getForceMediaNotification() {
        return forceMediaNotification == null ? false : forceMediaNotification;
    }

    public CharSequence getFormattedText() {
        return formattedText;
    }

    public CharSequence getFormattedTextExpanded() {
        return formattedTextExpanded;
    }

    public String getGroup() {
        return group;
    }

    public Integer getGroupAlertBehaviour() {
        return groupAlertBehaviour;
    }

    /**
     * Loads and caches a drawable only for a real, non-default resource, so the default icon never
     * becomes a large icon in createBuilder.
     */
    public Drawable getIconDrawable() {
        if (iconDrawable == null) {
            int iconResource = getIconResource();
            if (iconResource != 0 && iconResource != DefaultIcons.DEFAULT_ICON)
                iconDrawable = getContext().getResources().getDrawable(iconResource);
        }
        return iconDrawable;
    }

    /**
     * Zero becomes DefaultIcons.DEFAULT_ICON, which getIconDrawable then treats as having no large
     * icon.
     */
    public int getIconResource() {
        int resourceId = iconResource;
        if (resourceId == 0)
            resourceId = DefaultIcons.DEFAULT_ICON;
        return resourceId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconUrlExpanded() {
        return iconUrlExpanded;
    }

    public String getId() {
        return id;
    }

    public Integer getIdInt() {
        return getIdInt(getId());
    }

    /**
     * An explicit importance wins. Otherwise priority maps MIN to MIN, LOW to LOW, and HIGH or MAX
     * to HIGH.
     */
    public int getImportance() {
        if (importance == null) {
            int priority = getPriority();
            switch (priority) {
                case Notification.PRIORITY_DEFAULT:
                    // Default priority becomes LOW when there is neither a sound nor a non-empty
                    // vibration pattern, and DEFAULT otherwise. For example, setDefaultSound alone
                    // raises it to DEFAULT.
                    Uri sound = getSound();
                    long[] vibrationPattern = getVibrationPattern();
                    if (sound == null && (vibrationPattern == null || vibrationPattern.length <= 0)) {
                        return NotificationManager.IMPORTANCE_LOW;
                    } else {
                        return NotificationManager.IMPORTANCE_DEFAULT;
                    }
                case Notification.PRIORITY_MIN:
                    return NotificationManager.IMPORTANCE_MIN;
                case Notification.PRIORITY_LOW:
                    return NotificationManager.IMPORTANCE_LOW;
                case Notification.PRIORITY_HIGH:
                case Notification.PRIORITY_MAX:
                    return NotificationManager.IMPORTANCE_HIGH;
            }
        }
        return importance;
    }

    public Bitmap getLargeIconBitmap() {
        return largeIconBitmap;
    }

    public String getLedColor() {
        return ledColor;
    }

    /**
     * The default is written back, so later reads return 500 without checking again.
     */
    public int getLedOff() {
        if (ledOff == -1)
            ledOff = 500;
        return ledOff;
    }

    public int getLedOn() {
        if (ledOn == -1)
            ledOn = 500;
        return ledOn;
    }

    public String getMaxProgress() {
        return maxProgress;
    }

    public NotificationInfo getMe() {
        return me;
    }

    /**
     * Builds a basic notification without posting it and applies custom views. Used for foreground
     * service notifications.
     */
    public Notification getNotification() {
        Notification notification;
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN))
            notification = createBuilder().build();
        else
            notification = createBuilder().getNotification();
        applyCustomViews(notification);
        return notification;
    }

    public String getNumber() {
        return number;
    }

    public String getPeople() {
        return people;
    }

    public Bitmap getPictureBitmap() {
        return pictureBitmap;
    }

    public String getPictureFileName() {
        return pictureFileName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getPriority() {
        return priority;
    }

    public String getProgress() {
        return progress;
    }

    public NotificationInfo getPublicVersion() {
        return publicVersion;
    }

    public Intent getReplyAction() {
        return replyAction;
    }

    public PendingIntent getReplyActionPending() {
        return replyActionPending;
    }

    public String[] getReplyChoices() {
        return replyChoices;
    }

    public String getReplyIcon() {
        return replyIcon;
    }

    public String getReplyLabel() {
        return replyLabel;
    }

    /**
     * A badge type other than BADGE_ICON_NONE permanently sets showBadge to true on this instance.
     * Otherwise an explicit value wins, and with none the badge shows when importance is DEFAULT
     * or higher.
     */
    public boolean getShowBadge() {
        Integer badgeType = getBadgeType();
        if (badgeType != null) {
            if (badgeType != Notification.BADGE_ICON_NONE)
                showBadge = true;
        }
        return showBadge == null ? getImportance() >= NotificationManager.IMPORTANCE_DEFAULT : showBadge;
    }

    public Boolean getSkipBigImageCache() {
        return skipBigImageCache == null ? false : skipBigImageCache;
    }

    public Uri getSound() {
        return sound;
    }

    /**
     * Creates and keeps a default launcher icon the first time it is needed.
     */
    public IconResource getStatusBarIcon() {
        if (statusBarIcon == null)
            statusBarIcon = new IconResource(DefaultIcons.DEFAULT_ICON, "Launcher Icon");
        return statusBarIcon;
    }

    public Bitmap getStatusBarIconBitmap() {
        return statusBarIconBitmap;
    }

    public String getStatusBarIconSource() {
        return statusBarIconSource;
    }

    public String getSubText() {
        return subText;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns texts[0], replacing a null first entry with "" in place; with no texts it returns
     * "". It never returns null.
     */
    public String getText() {
        if (texts != null) {
            if (texts[0] == null) {
                texts[0] = "";
            }
            return texts[0];
        }

        return "";
    }

    public String getTextExpanded() {
        return textExpanded;
    }

    public String[] getTexts() {
        return texts;
    }

    /**
     * A non-empty ticker wins; otherwise the main text is used.
     */
    public String getTicker() {
        if (ticker != null && !"".equals(ticker))
            return ticker;
        String text = getText();
        if (text != null)
            return text;
        return getTitle();
    }

    public Long getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleExpanded() {
        return titleExpanded;
    }

    public String getTouchUrl() {
        return touchUrl;
    }

    public long[] getVibrationPattern() {
        return vibrationPattern;
    }

    public Integer getVisibility() {
        return visibility;
    }

    public IconResource getWearableContentIcon() {
        return wearableContentIcon;
    }

    public String getWearableContentIconSource() {
        return wearableContentIconSource;
    }

    public Long getWhen() {
        return when;
    }

    /**
     * Sets the context and self reference and resets every action slot to Service. Gson leaves
     * transient fields unset and skips field initializers when no no-argument constructor exists,
     * so fromJson depends on this reset. Calling init on a configured instance also discards any
     * intent types already chosen.
     */
    public void init(Context context) {
        this.context = context;
        me = this;

        actionIntentType = deleteIntentType = action1IntentType = action2IntentType = action3IntentType = action4IntentType = action5IntentType = NotificationInfoActionType.Service;
    }

    public boolean isChronometerCountDown() {
        return chronometerCountDown;
    }

    public boolean isDismissOnTouch() {
        return dismissOnTouch;
    }

    public boolean isGroupSummary() {
        return isGroupSummary;
    }

    public boolean isHasShare() {
        return hasShare;
    }

    public boolean isHideHintIcon() {
        return hideHintIcon;
    }

    public boolean isIndeterminateProgress() {
        return indeterminateProgress;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isSourceIcon(String iconUri) {
        if (Util.isEmpty(iconUri))
            return false;
        return iconUri.contains(":") || iconUri.contains("/");
    }

    public boolean isStartScrollBottom() {
        return startScrollBottom;
    }

    public boolean isUseHtml() {
        return useHtml;
    }

    public boolean isUsesChronometer() {
        return usesChronometer;
    }

    /**
     * Once this list is non-empty, the builder uses only these buttons and ignores slots 1 to 5
     * and the share button.
     */
    public NotificationInfoButtons addButton(final NotificationInfoButton button) {
        NotificationInfoButtons buttons = getOrCreateButtons();
        buttons.add(button);
        return buttons;
    }

    public NotificationInfo addButtonToBuild(final NotificationInfoButton button) {
        addButton(button);
        return this;
    }

    /**
     * Chooses the style in this order: media (Lollipop or later with slot 4 or 5, or when forced),
     * image (picture URL or bitmap), inbox (more than one text), big text, and basic otherwise.
     * With willBeShownAsPublicVersion true, the notification is built but not posted.
     */
    public Notification notifyAutomaticType(boolean willBeShownAsPublicVersion) {
        Notification notification;
        if ((AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP) && (hasAction4() || hasAction5())) || getForceMediaNotification()) {
            notification = buildMediaNotification(willBeShownAsPublicVersion);
        } else if (getPictureUrl() != null || getPictureBitmap() != null) {
            notification = buildImageNotification(willBeShownAsPublicVersion);
        } else {
            String[] texts = getTexts();
            // Big text is chosen when the main text is longer than 30 characters, contains a
            // newline, or when an expanded text or title is set. For example, 31 characters
            // trigger it but 30 do not.
            if (texts != null && texts.length > 1)
                notification = buildInboxNotification(willBeShownAsPublicVersion);
            else if (texts != null && (getText().length() > 30 || getText().contains("\n") || getTextExpanded() != null || getTitleExpanded() != null))
                notification = buildBigTextNotification(willBeShownAsPublicVersion);
            else {
                notification = buildBasicNotification(willBeShownAsPublicVersion);
            }
        }
        if (notification != null) {
            // Negative priorities vibrate once through the Vibrator service after building; a
            // repeat index of -1 plays the pattern once.
            if (priority < 0) {
                if (vibrationPattern != null && vibrationPattern.length > 0) {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(vibrationPattern, -1);
                }

            }
        }
        return notification;
    }

    /**
     * Builds and posts on an IO thread and discards the result.
     */
    public void notifyAutomaticType() {
        RxThreads.runOnIo(this::notifyInBackground);
    }

    /**
     * Runs on an IO thread and passes the resulting Notification, possibly null, to the callback.
     */
    public void notifyAutomaticType(Action<Notification> onNotified) {
        RxThreads.runOnIo(() -> NotificationInfo.this.notifyAutomaticTypeWith(onNotified));
    }

    /**
     * Builds and posts on the calling thread and returns the notification.
     */
    public Notification notifyAutomaticTypeSync() {
        return notifyAutomaticType(false);
    }

    /**
     * Extras are attached to the builder only from KitKat on.
     */
    public NotificationInfo putExtra(String key, Boolean value) {
        getOrCreateExtras().putBoolean(key, value);
        return this;
    }

    public NotificationInfo putExtra(String key, String value) {
        getOrCreateExtras().putString(key, value);
        return this;
    }

    /**
     * The ActionSpec overloads convert the spec to a service intent and also set the slot's type
     * to Service.
     */
    public NotificationInfo setAction(ActionSpec action) {
        setAction(ServiceGenericActions.getIntent(action));
        setActionIntentType(NotificationInfoActionType.Service);
        return this;
    }

    /**
     * Stores only the intent; the current intent type of the slot is kept.
     */
    public NotificationInfo setAction(Intent action) {
        this.action = action;
        return this;
    }

    /**
     * Builds an explicit intent for the activity class and switches the tap type to Activity.
     */
    public NotificationInfo setAction(Class<? extends Activity> actionClass) {
        setAction(new Intent(CommonApplication.getInstance(), actionClass));
        setActionIntentType(NotificationInfoActionType.Activity);
        return this;
    }

    public NotificationInfo setAction1(ActionSpec action1) {
        setAction1(ServiceGenericActions.getIntent(action1));
        setAction1IntentType(NotificationInfoActionType.Service);
        return this;
    }

    public NotificationInfo setAction1(Intent action1) {
        this.action1 = action1;
        return this;
    }

    public NotificationInfo setAction1Icon(int action1Icon) {
        return setAction1Icon(new IconResource(action1Icon));
    }

    public NotificationInfo setAction1Icon(IconResource action1Icon) {
        this.action1Icon = action1Icon;
        return this;
    }

    public NotificationInfo setAction1IconSource(String action1IconSource) {
        this.action1IconSource = action1IconSource;
        return this;
    }

    public NotificationInfo setAction1IntentType(NotificationInfoActionType action1IntentType) {
        this.action1IntentType = action1IntentType;
        return this;
    }

    public NotificationInfo setAction1Label(String action1Label) {
        this.action1Label = action1Label;
        return this;
    }

    public NotificationInfo setAction1Pending(PendingIntent action1Pending) {
        this.action1Pending = action1Pending;
        return this;
    }

    public NotificationInfo setAction1UnlockScreen(boolean action1UnlockScreen) {
        this.action1UnlockScreen = action1UnlockScreen;
        return this;
    }

    public NotificationInfo setAction2(ActionSpec action2) {
        setAction2(ServiceGenericActions.getIntent(action2));
        setAction2IntentType(NotificationInfoActionType.Service);
        return this;
    }

    public NotificationInfo setAction2(Intent action2) {
        this.action2 = action2;
        return this;
    }

    public NotificationInfo setAction2Icon(int action2Icon) {
        return setAction2Icon(new IconResource(action2Icon));
    }

    public NotificationInfo setAction2Icon(IconResource action2Icon) {
        this.action2Icon = action2Icon;
        return this;
    }

    public NotificationInfo setAction2IconSource(String action2IconSource) {
        this.action2IconSource = action2IconSource;
        return this;
    }

    public NotificationInfo setAction2IntentType(NotificationInfoActionType action2IntentType) {
        this.action2IntentType = action2IntentType;
        return this;
    }

    public NotificationInfo setAction2Label(String action2Label) {
        this.action2Label = action2Label;
        return this;
    }

    public NotificationInfo setAction2Pending(PendingIntent action2Pending) {
        this.action2Pending = action2Pending;
        return this;
    }

    public NotificationInfo setAction2UnlockScreen(boolean action2UnlockScreen) {
        this.action2UnlockScreen = action2UnlockScreen;
        return this;
    }

    public NotificationInfo setAction3(Intent action3) {
        this.action3 = action3;
        return this;
    }

    public NotificationInfo setAction3Icon(int action3Icon) {
        return setAction3Icon(new IconResource(action3Icon));
    }

    public NotificationInfo setAction3Icon(IconResource action3Icon) {
        this.action3Icon = action3Icon;
        return this;
    }

    public NotificationInfo setAction3IconSource(String action3IconSource) {
        this.action3IconSource = action3IconSource;
        return this;
    }

    public NotificationInfo setAction3IntentType(NotificationInfoActionType action3IntentType) {
        this.action3IntentType = action3IntentType;
        return this;
    }

    public NotificationInfo setAction3Label(String action3Label) {
        this.action3Label = action3Label;
        return this;
    }

    public NotificationInfo setAction3Pending(PendingIntent action3Pending) {
        this.action3Pending = action3Pending;
        return this;
    }

    public NotificationInfo setAction3UnlockScreen(boolean action3UnlockScreen) {
        this.action3UnlockScreen = action3UnlockScreen;
        return this;
    }

    public NotificationInfo setAction4(Intent action4) {
        this.action4 = action4;
        return this;
    }

    public NotificationInfo setAction4Icon(int action4Icon) {
        return setAction4Icon(new IconResource(action4Icon));
    }

    public NotificationInfo setAction4Icon(IconResource action4Icon) {
        this.action4Icon = action4Icon;
        return this;
    }

    public NotificationInfo setAction4IconSource(String action4IconSource) {
        this.action4IconSource = action4IconSource;
        return this;
    }

    public NotificationInfo setAction4IntentType(NotificationInfoActionType action4IntentType) {
        this.action4IntentType = action4IntentType;
        return this;
    }

    public NotificationInfo setAction4Label(String action4Label) {
        this.action4Label = action4Label;
        return this;
    }

    public NotificationInfo setAction4Pending(PendingIntent action4Pending) {
        this.action4Pending = action4Pending;
        return this;
    }

    public NotificationInfo setAction4UnlockScreen(boolean action4UnlockScreen) {
        this.action4UnlockScreen = action4UnlockScreen;
        return this;
    }

    public NotificationInfo setAction5(Intent action5) {
        this.action5 = action5;
        return this;
    }

    public NotificationInfo setAction5Icon(int action5Icon) {
        return setAction5Icon(new IconResource(action5Icon));
    }

    public NotificationInfo setAction5Icon(IconResource action5Icon) {
        this.action5Icon = action5Icon;
        return this;
    }

    public NotificationInfo setAction5IconSource(String action5IconSource) {
        this.action5IconSource = action5IconSource;
        return this;
    }

    public NotificationInfo setAction5IntentType(NotificationInfoActionType action5IntentType) {
        this.action5IntentType = action5IntentType;
        return this;
    }

    public NotificationInfo setAction5Label(String action5Label) {
        this.action5Label = action5Label;
        return this;
    }

    public NotificationInfo setAction5Pending(PendingIntent action5Pending) {
        this.action5Pending = action5Pending;
        return this;
    }

    public NotificationInfo setAction5UnlockScreen(boolean action5UnlockScreen) {
        this.action5UnlockScreen = action5UnlockScreen;
        return this;
    }

    /**
     * Same as setAction(ActionSpec) but routed through the activity variant, so the tap starts an
     * activity.
     */
    public NotificationInfo setActionActivity(ActionSpec action) {
        setAction(ActivityGenericActions.getIntent(action));
        setActionIntentType(NotificationInfoActionType.Activity);
        return this;
    }

    /**
     * The delete slot gets a service intent from the spec and Service type.
     */
    public NotificationInfo setActionDelete(ActionSpec action) {
        setActionDelete(ServiceGenericActions.getIntent(action));
        setDeleteIntentType(NotificationInfoActionType.Service);
        return this;
    }

    public NotificationInfo setActionDelete(Intent actionDelete) {
        this.actionDelete = actionDelete;
        return this;
    }

    public NotificationInfo setActionDeletePending(PendingIntent actionDeletePending) {
        this.actionDeletePending = actionDeletePending;
        return this;
    }

    public NotificationInfo setActionDeleteUnlockScreen(boolean deleteUnlockScreen) {
        this.deleteUnlockScreen = deleteUnlockScreen;
        return this;
    }

    public NotificationInfo setActionIntentType(NotificationInfoActionType actionIntentType) {
        this.actionIntentType = actionIntentType;
        return this;
    }

    public NotificationInfo setActionPending(PendingIntent actionPending) {
        this.actionPending = actionPending;
        return this;
    }

    public NotificationInfo setActionUnlockScreen(boolean actionUnlockScreen) {
        this.actionUnlockScreen = actionUnlockScreen;
        return this;
    }

    public void setArgsMessaging(ArgsNotificationInfoMessaging argsMessaging) {
        this.argsMessaging = argsMessaging;
    }

    public NotificationInfo setBadgeType(Integer badgeType) {
        this.badgeType = badgeType;
        return this;
    }

    public NotificationInfo setBypassDnd(Boolean bypassDnd) {
        this.bypassDnd = bypassDnd;
        return this;
    }

    public NotificationInfo setCategory(String category) {
        this.category = category;
        return this;
    }

    public NotificationInfo setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
        return this;
    }

    public NotificationInfo setChannelGroup(String channelGroup) {
        this.channelGroup = channelGroup;
        return this;
    }

    public NotificationInfo setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationInfo setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public NotificationInfo setChronometerCountDown(boolean chronometerCountDown) {
        this.chronometerCountDown = chronometerCountDown;
        return this;
    }

    public NotificationInfo setCollapsedView(RemoteViews collapsedView) {
        this.collapsedView = collapsedView;
        return this;
    }

    public NotificationInfo setColor(String color) {
        this.color = color;
        return this;
    }

    public NotificationInfo setColorResId(int colorResId) {
        this.colorResId = colorResId;
        return this;
    }

    public NotificationInfo setColorize(Boolean colorize) {
        this.colorize = colorize;
        return this;
    }

    public NotificationInfo setContentInfo(String contentInfo) {
        this.contentInfo = contentInfo;
        return this;
    }

    public NotificationInfo setContext(Context context) {
        this.context = context;
        return this;
    }

    public NotificationInfo setCountActions(int countActions) {
        this.countActions = countActions;
        return this;
    }

    public void setCreateChannelEvenIfExists(boolean value) {
        this.createChannelEvenIfExists = value;
    }

    /**
     * Stores the RingtoneManager default, which also raises derived importance to DEFAULT for
     * default priority.
     */
    public NotificationInfo setDefaultSound() {
        return setSound(getDefaultSound());
    }

    public NotificationInfo setDeleteIntentType(NotificationInfoActionType deleteIntentType) {
        this.deleteIntentType = deleteIntentType;
        return this;
    }

    public NotificationInfo setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public void setDisplayIntents(ArrayList<Intent> displayIntents) {
        this.displayIntents = displayIntents;
    }

    public NotificationInfo setExpandedView(RemoteViews expandedView) {
        this.expandedView = expandedView;
        return this;
    }

    public NotificationInfo setFontFile(String fontFile) {
        this.fontFile = fontFile;
        return this;
    }

    public void setForceMediaNotification(Boolean forceMediaNotification) {
        this.forceMediaNotification = forceMediaNotification;
    }

    /**
     * The plain string copy keeps getText, the length test in notifyAutomaticType, the ticker and
     * sharing consistent with the formatted text.
     */
    public NotificationInfo setFormattedText(CharSequence formattedText) {
        this.formattedText = formattedText;
        if (formattedText != null)
            setText(formattedText.toString());
        return this;
    }

    /**
     * Also stores the plain string as the expanded text, so notifyAutomaticType sees an expanded
     * text and chooses big text.
     */
    public NotificationInfo setFormattedTextExpanded(CharSequence formattedTextExpanded) {
        this.formattedTextExpanded = formattedTextExpanded;
        if (formattedTextExpanded != null)
            setTextExpanded(formattedTextExpanded.toString());
        return this;
    }

    public NotificationInfo setGroup(String group) {
        this.group = group;
        return this;
    }

    public NotificationInfo setGroupAlertBehaviour(Integer groupAlertBehaviour) {
        this.groupAlertBehaviour = groupAlertBehaviour;
        return this;
    }

    public NotificationInfo setGroupSummary(boolean isGroupSummary) {
        this.isGroupSummary = isGroupSummary;
        return this;
    }

    public NotificationInfo setHasShare(boolean hasShare) {
        this.hasShare = hasShare;
        return this;
    }

    public NotificationInfo setHideHintIcon(boolean hideHintIcon) {
        this.hideHintIcon = hideHintIcon;
        return this;
    }

    public NotificationInfo setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        return this;
    }

    public NotificationInfo setIconResource(int iconResource) {
        this.iconResource = iconResource;
        return this;
    }

    public NotificationInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public NotificationInfo setIconUrlExpanded(String iconUrlExpanded) {
        this.iconUrlExpanded = iconUrlExpanded;
        return this;
    }

    public NotificationInfo setId(String id) {
        this.id = id;
        return this;
    }

    public NotificationInfo setImportance(Integer importance) {
        this.importance = importance;
        return this;
    }

    public NotificationInfo setIndeterminateProgress(boolean indeterminateProgress) {
        this.indeterminateProgress = indeterminateProgress;
        return this;
    }

    public NotificationInfo setLargeIconBitmap(Bitmap largeIconBitmap) {
        this.largeIconBitmap = largeIconBitmap;
        return this;
    }

    public NotificationInfo setLedColor(String ledColor) {
        this.ledColor = ledColor;
        return this;
    }

    public NotificationInfo setLedOff(int ledOff) {
        this.ledOff = ledOff;
        return this;
    }

    public NotificationInfo setLedOn(int ledOn) {
        this.ledOn = ledOn;
        return this;
    }

    public NotificationInfo setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
        return this;
    }

    public NotificationInfo setMaxProgress(String maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public NotificationInfo setMe(NotificationInfo me) {
        this.me = me;
        return this;
    }

    public NotificationInfo setNumber(String number) {
        this.number = number;
        return this;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public NotificationInfo setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public NotificationInfo setPictureBitmap(Bitmap pictureBitmap) {
        this.pictureBitmap = pictureBitmap;
        return this;
    }

    public NotificationInfo setPictureFileName(String pictureFileName) {
        this.pictureFileName = pictureFileName;
        return this;
    }

    /**
     * Overwrites pictureFileName with the name derived from the URL, so a custom file name must be
     * set after this call.
     */
    public NotificationInfo setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
        setPictureFileName(computePictureFileName());
        return this;
    }

    public NotificationInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationInfo setProgress(String progress) {
        this.progress = progress;
        return this;
    }

    public void setPublicVersion(NotificationInfo publicVersion) {
        this.publicVersion = publicVersion;
    }

    public NotificationInfo setReplyAction(Intent replyAction) {
        this.replyAction = replyAction;
        return this;
    }

    public NotificationInfo setReplyActionPending(PendingIntent replyActionPending) {
        this.replyActionPending = replyActionPending;
        return this;
    }

    /**
     * A null collection is ignored, keeping earlier choices.
     */
    public void setReplyChoices(Collection<String> replyChoices) {
        if (replyChoices == null)
            return;
        setReplyChoices(replyChoices.toArray(new String[replyChoices.size()]));
    }

    /**
     * Resource ids are resolved to strings with the current context at call time.
     */
    public void setReplyChoices(Integer... replyChoices) {
        if (replyChoices == null)
            return;
        setReplyChoices(UtilList.select(getContext(), replyChoices, resId -> getStringFromResId(resId)).toArray(new String[0]));
    }

    public void setReplyChoices(String... replyChoices) {
        this.replyChoices = replyChoices;
    }

    private String getStringFromResId(Integer textResId) {
        return getContext().getString(textResId);
    }

    public void setReplyIcon(String replyIcon) {
        this.replyIcon = replyIcon;
    }

    public NotificationInfo setReplyLabel(String replyLabel) {
        this.replyLabel = replyLabel;
        return this;
    }

    public NotificationInfo setShowBadge(Boolean showBadge) {
        this.showBadge = showBadge;
        return this;
    }

    public NotificationInfo setSkipBigImageCache(Boolean skipBigImageCache) {
        this.skipBigImageCache = skipBigImageCache;
        return this;
    }

    public NotificationInfo setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    /**
     * A null string leaves the previous sound unchanged; parse failures are reported through
     * Util.handleException.
     */
    public NotificationInfo setSound(String sound) {
        if (sound != null) {
            try {
                setSound(Uri.parse(sound));
            } catch (Exception ex) {
                Util.handleException(ex);
            }
        }
        return this;
    }

    public NotificationInfo setStartScrollBottom(boolean startScrollBottom) {
        this.startScrollBottom = startScrollBottom;
        return this;
    }

    public NotificationInfo setStatusBarIcon(int statusBarIcon) {
        return setStatusBarIcon(new IconResource(statusBarIcon));
    }

    public NotificationInfo setStatusBarIcon(IconResource statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
        return this;
    }

    public NotificationInfo setStatusBarIconBitmap(Bitmap statusBarIconBitmap) {
        this.statusBarIconBitmap = statusBarIconBitmap;
        return this;
    }

    public NotificationInfo setStatusBarIconSource(String statusBarIconSource) {
        this.statusBarIconSource = statusBarIconSource;
        return this;
    }

    /**
     * Renders the text immediately, so a later context change does not re-render it; the bitmap
     * overrides the source and the resource icon.
     */
    public NotificationInfo setStatusBarIconText(String iconText) {
        return setStatusBarIconBitmap(createTextIconBitmap(iconText));
    }

    public NotificationInfo setSubText(String subText) {
        this.subText = subText;
        return this;
    }

    public NotificationInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Replaces all texts with a single entry, so an earlier multi-line inbox set is discarded.
     */
    public NotificationInfo setText(String text) {
        return setTexts(new String[]{text});
    }

    public NotificationInfo setTextExpanded(String textExpanded) {
        this.textExpanded = textExpanded;
        return this;
    }

    public NotificationInfo setTexts(String[] texts) {
        this.texts = texts;
        return this;
    }

    public NotificationInfo setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationInfo setTimeout(Long timeout) {
        this.timeout = timeout;
        return this;
    }

    public NotificationInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationInfo setTitleExpanded(String titleExpanded) {
        this.titleExpanded = titleExpanded;
        return this;
    }

    public NotificationInfo setTouchUrl(String touchUrl) {
        this.touchUrl = touchUrl;
        return this;
    }

    public NotificationInfo setUseHtml(boolean useHtml) {
        this.useHtml = useHtml;
        return this;
    }

    public NotificationInfo setUsesChronometer(boolean usesChronometer) {
        this.usesChronometer = usesChronometer;
        return this;
    }

    /**
     * An invalid or empty string keeps the previous pattern instead of clearing it.
     */
    public NotificationInfo setVibrationPattern(String vString) {
        long[] vLong = parseVibrationPattern(vString);
        if (vLong != null)
            vibrationPattern = vLong;
        return this;
    }

    public NotificationInfo setVibrationPattern(long[] vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
        return this;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    /**
     * Presets a loud channel: MAX priority maps to HIGH importance, and the pattern parses to {0,
     * 500, 0, 750} together with the default sound.
     */
    public NotificationInfo setWarningChannel() {
        setChannelId("warnings");
        setChannelName("Warnings");
        setChannelDescription("Notifications that warn you about something that's wrong in the app");
        setPriority(Notification.PRIORITY_MAX);
        setVibrationPattern("0,500,0,750");
        setDefaultSound();
        return this;
    }

    public NotificationInfo setWearableContentIcon(IconResource wearableContentIcon) {
        this.wearableContentIcon = wearableContentIcon;
        return this;
    }

    public NotificationInfo setWearableContentIconSource(String wearableContentIconSource) {
        this.wearableContentIconSource = wearableContentIconSource;
        return this;
    }

    public NotificationInfo setWhen(Long when) {
        this.when = when;
        return this;
    }

    /**
     * Transient fields are omitted, so actions, pending intents, bitmaps, extras and the sound are
     * not part of the JSON.
     */
    public String toJson() {
        return NotificationInfo.getGson().toJson(this);
    }

    /**
     * Like the media test in notifyAutomaticType but without its Lollipop check.
     */
    public boolean willUseMediaStyle() {
        return hasAction4() || hasAction5() || getForceMediaNotification();
    }

    /**
     * From Jelly Bean on, uses the full common builder. Older versions get a reduced notification
     * with only text, title, small icon, ongoing flag, tap intent and large icon.
     */
    private Notification buildBasicNotification(boolean willBeShownAsPublicVersion) {
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            Notification notification = createBuilder()
                    .build();
            return me.postNotificationAutoId(notification, willBeShownAsPublicVersion);
        } else {

            // The legacy tap is the content action or a view intent for touchUrl. When neither
            // exists, an empty intent is wrapped, and a touchUrl that fails to parse also leaves
            // the empty intent.
            Intent touchIntent = new Intent();
            boolean isService = (getActionIntentType() == NotificationInfoActionType.Service);
            if (action == null) {
                if (touchUrl != null) {
                    try {
                        touchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(touchUrl));
                    } catch (Exception ex) {

                    }
                }
            } else {
                touchIntent = action;
            }

            Notification.Builder builder = new Notification.Builder(getContext());

            PendingIntent touchPendingIntent =
                    isService ? getActionPendingIntent(touchIntent, NotificationInfoActionType.Service, null, false) : getActionPendingIntent(touchIntent, NotificationInfoActionType.Activity, null, false);
            builder
                    .setContentText(getText())
                    .setContentTitle(getTitle())
                    .setSmallIcon(getStatusBarIcon().getResourceId())
                    .setOngoing(persistent)
                            //set the intent that will fire when the user taps the notification.
                    .setContentIntent(touchPendingIntent);
            Bitmap iconBitmap = ImageManager.getImage(getContext(), getIconUrl(), getNotificationIconSize(), getNotificationIconSize());
            builder.setLargeIcon(iconBitmap);
            // Unlike the other paths, an id-less legacy notification takes its id from the
            // persistent preference counter.
            if (id == null) {
                int notificationId = nextAutoId();
                return me.postNotification(notificationId, builder.getNotification(), willBeShownAsPublicVersion);
            } else
                return me.postNotification(getIdInt(), builder.getNotification(), willBeShownAsPublicVersion);
        }
    }

    /**
     * Applies custom views, then posts under the tag when one is set. Public-version builds skip
     * posting, timeout scheduling and extender updates, and are only returned.
     */
    private Notification postNotification(int notificationId, Notification notification, boolean willBeShownAsPublicVersion) {
        applyCustomViews(notification);
        if (!willBeShownAsPublicVersion) {
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            String tag = getTag();
            if (tag == null)
                notificationManager.notify(notificationId, notification);
            else
                notificationManager.notify(tag, notificationId, notification);
            // Below Oreo the builder has no timeout, so a background job handles it; it needs an
            // id, because an auto id cannot be cancelled later.
            Long timeout = getTimeout();
            if (AndroidVersion.isBelow(Build.VERSION_CODES.O)) {
                String id = getId();
                if (timeout != null && Util.isNotEmpty(id))
                    CommonApplication.getDefaultJobManager().addJobInBackground(new NotificationTimeoutJob(timeout, id));
            }
            // Extenders get their update only after the notification is posted.
            forEachExtender((extender, argsExtender) -> extender.sendUpdate(argsExtender));

        }
        return notification;
    }

    /**
     * Posts under the string id's hash, or under a new in-memory id when there is none.
     */
    private Notification postNotificationAutoId(Notification notification, boolean willBeShownAsPublicVersion) {
        return postNotification(resolveNotificationId(), notification, willBeShownAsPublicVersion);
    }

    /**
     * Fallback for pre-Jelly Bean style requests: the reduced basic notification, always posted,
     * even for public-version builds.
     */
    private Notification buildNotificationDefault() {

        return buildBasicNotification(false);

    }

    /**
     * A picture URL takes precedence over a bitmap. The URL image comes from the cache lookup,
     * which honours skipBigImageCache.
     */
    private Notification buildImageNotification(boolean willBeShownAsPublicVersion) {
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            if (getPictureUrl() != null) {
                Bitmap bitmap = ImageManager.getCacheImageBitmap(getContext(), getPictureUrl(), pictureFileName, getSkipBigImageCache(), null, null);
                return buildBigPictureNotification(bitmap, willBeShownAsPublicVersion);
            } else if (getPictureBitmap() != null) {
                return buildBigPictureNotification(getPictureBitmap(), willBeShownAsPublicVersion);
            } else
                return null;
        } else {
            return buildNotificationDefault();
        }

    }

    /**
     * Extends the common builder with the big picture, a share-picture button and expanded texts.
     * For URL pictures with no delete action, dismissal notifies the download service.
     */
    private Notification buildBigPictureNotification(Bitmap bitmap, boolean willBeShownAsPublicVersion) {
        Notification.Builder builder = createBuilder();
        PendingIntent sharePendingIntent = createSharePictureIntent();
        // The delete intent is added only for URL-based pictures that have no delete action of
        // their own.
        if (actionDelete == null && actionDeletePending == null && getPictureBitmap() == null) {
            PendingIntent deletePendingIntent = createDeletePendingIntent();
            builder.setDeleteIntent(deletePendingIntent);
        }
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle(builder);
        if (sharePendingIntent != null)
            addActionButton(builder, android.R.drawable.ic_menu_share, "Share picture", sharePendingIntent, null);
        // The expanded text takes precedence over the subtext as the summary under the picture.
        if (getTextExpanded() != null) {
            bigPictureStyle.setSummaryText(html(getTextExpanded()));
        } else if (getSubText() != null) {
            bigPictureStyle.setSummaryText(html(getSubText()));
        }
        if (getTitleExpanded() != null) {
            bigPictureStyle.setBigContentTitle(html(getTitleExpanded()));
        }

        // A missing or unloadable expanded icon URL leaves the large icon unchanged.
        Bitmap iconUrlExpandedBitmap = ImageManager.getImage(getContext(), getIconUrlExpanded(), getNotificationIconSize(), getNotificationIconSize());
        if (iconUrlExpandedBitmap != null) {
            bigPictureStyle.bigLargeIcon(iconUrlExpandedBitmap);
        }
        builder.setStyle(bigPictureStyle);
        Notification notification = bigPictureStyle.bigPicture(bitmap).
                build();

        return me.postNotificationAutoId(notification, willBeShownAsPublicVersion);
    }

    /**
     * The expanded text source is chosen in order: preformatted expanded text as is, then the
     * HTML-processed expanded text, then the main text.
     */
    private Notification buildBigTextNotification(boolean willBeShownAsPublicVersion) {

        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            Notification.Builder builder = createBuilder();
            Notification.BigTextStyle bigStyle = new Notification.BigTextStyle(builder);
            if (getTitleExpanded() != null) {
                bigStyle.setBigContentTitle(html(getTitleExpanded()));
            }
            CharSequence formattedTextExpandedNew = getFormattedTextExpanded();
            if (formattedTextExpandedNew != null)
                bigStyle.bigText(formattedTextExpandedNew);
            else {
                if (getTextExpanded() != null)
                    bigStyle.bigText(html(getTextExpanded()));
                else
                    bigStyle.bigText(html(getText()));

            }

            Notification notification = bigStyle.build();
            return me.postNotificationAutoId(notification, willBeShownAsPublicVersion);
        } else {
            return buildNotificationDefault();
        }
    }

    /**
     * Starts from getNotificationBuilderAction with no large icon, adds up to seven lines and a
     * summary of the total count, and forces auto-cancel. For example, nine texts show seven lines
     * and "9 lines".
     */
    private Notification buildInboxNotification(boolean willBeShownAsPublicVersion) {
        if (getTexts() == null || getTexts().length <= 0)
            return null;
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            Notification.Builder builder = getNotificationBuilderAction(null);
            Notification.InboxStyle inboxStyle = new Notification.InboxStyle(builder);
            if (getTitleExpanded() != null)
                inboxStyle.setBigContentTitle(html(getTitleExpanded()));
            // Lines are added raw, without HTML processing or font.
            for (int l = 0; l < 7 && l < me.getTexts().length; l++)
                inboxStyle = inboxStyle.addLine(me.getTexts()[l]);

            Notification n = inboxStyle
                    .setSummaryText(me.getTexts().length + " lines")
                    .build();
            // Auto-cancel is forced for inbox notifications regardless of dismissOnTouch.
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            int notificationId = resolveNotificationId();

            return me.postNotification(notificationId, n, willBeShownAsPublicVersion);
        } else
            return buildNotificationDefault();
    }

    /**
     * Uses the common builder plus MediaStyle from Lollipop on, with the compact view limited to
     * the leading consecutive slots.
     */
    private Notification buildMediaNotification(boolean willBeShownAsPublicVersion) {
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {

            Notification.Builder builder = createBuilder();
            int[] actions = getActionsToShowInMediaNotification();

            // MediaStyle is set only when no extender already set a style. One MediaSession, made
            // on the first build, serves every media notification.
            if (!setStyleByExtender) {
                if (mediaSession == null)
                    mediaSession = new MediaSession(CommonApplication.getInstance(), "AutoNotificationMedia");
                builder
                        .setStyle(new Notification.MediaStyle()
                                .setShowActionsInCompactView(actions)
                                .setMediaSession(mediaSession.getSessionToken()));
            }
            return me.postNotificationAutoId(builder.build(), willBeShownAsPublicVersion);
        } else
            return buildNotificationDefault();
    }

    /**
     * Replaces the generated views when custom ones exist; the expanded view needs Jelly Bean.
     */
    private void applyCustomViews(Notification notification) {
        RemoteViews collapsedView = getCollapsedView();
        RemoteViews expandedView = getExpandedView();
        if (collapsedView != null)
            notification.contentView = collapsedView;
        if (expandedView != null && AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN))
            notification.bigContentView = expandedView;
    }

    /**
     * Uses this instance's useHtml flag, in addition to automatic markup detection.
     */
    CharSequence html(String text) {
        return html(isUseHtml(), text);
    }

    /**
     * Lazily creates the button list. Calling it during a build therefore leaves an empty list
     * behind, which still counts as zero buttons.
     */
    private NotificationInfoButtons getOrCreateButtons() {
        if (notificationInfoButtons == null)
            notificationInfoButtons = new NotificationInfoButtons();
        return notificationInfoButtons;
    }

    private void notifyInBackground() {
        notifyAutomaticType(false);
    }

    private void notifyAutomaticTypeWith(Action<Notification> onNotified) {
        onNotified.run(notifyAutomaticType(false));
    }

    /**
     * Request codes for PendingIntents come from the persistent preference counter, so each build
     * gets new ones.
     */
    private int nextAutoId() {
        return NotificationInfo.getAutoId(getContext());
    }

    /**
     * Chooses whether a stored intent is wrapped with getActivity, getService or getBroadcast in
     * getActionPendingIntent.
     */
    public enum NotificationInfoActionType {Activity, Service, BroadcastReceiver}
}
