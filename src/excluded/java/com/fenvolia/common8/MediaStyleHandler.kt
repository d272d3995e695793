/*
 * Builds a media-style notification for Lollipop and later and keeps a shared MediaSession in step
 * with it. The base class's execute calls executeImpl, which goes to buildMediaStyle. That method
 * fills track metadata and a playback state, configures the session from MediaSessionManager, and
 * attaches the session token to the notification style. MediaSessionCallback sends the session's
 * transport buttons back as the command strings held in the args. sendUpdate goes its own way and
 * sends two broadcast intents that describe the current track.
 */
package com.fenvolia.common8

import android.app.Notification
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.media.session.PlaybackState
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.fenvolia.common.R
import com.fenvolia.common.web.ImageManager
import com.fenvolia.reactive.rx.util.RxUtils
import java.util.Random
import io.reactivex.Single

class MediaStyleHandler(notificationInfo: NotificationInfo) : NotificationHandler(notificationInfo) {
    override val minSdkVersion: Int
        get() = Build.VERSION_CODES.LOLLIPOP

    /**
     * Replaces the session's callback so that transport events reach the given args. The returned
     * Single only carries an empty string, and the callback registration is the real effect. The
     * no-argument Handler binds to the looper of the calling thread.
     */
    private fun setupSession(session: MediaSession, media: ArgsNotificationInfoMedia): Single<String> {
        session.setCallback(MediaSessionCallback(media), Handler())
        return Single.just("")
    }

    /**
     * Each transport callback sends the matching command field of the args. A custom action sends
     * its own action string unchanged.
     */
    class MediaSessionCallback(
        private val media: ArgsNotificationInfoMedia
    ) : MediaSession.Callback() {
        override fun onCustomAction(action: String, extras: Bundle?) {
            media.sendCommand(action)
        }

        override fun onPause() {
            media.sendCommand(media.pauseCommand)
        }

        override fun onPlay() {
            media.sendCommand(media.playCommand)
        }

        override fun onSkipToNext() {
            media.sendCommand(media.nextCommand)
        }

        override fun onSkipToPrevious() {
            media.sendCommand(media.previousCommand)
        }
    }

    /**
     * Both overrides cast the args, so any other extender type throws ClassCastException.
     */
    public override fun executeImpl(builder: Notification.Builder, args: ArgsNotificationInfoExtender) = buildMediaStyle(builder, args as ArgsNotificationInfoMedia)
    override fun sendUpdate(args: ArgsNotificationInfoExtender) = sendMediaUpdate(args as ArgsNotificationInfoMedia)

    protected open fun buildMediaStyle(builder: Notification.Builder, args: ArgsNotificationInfoMedia): NotificationResult {
        // Returns an unhandled result before the session or builder is touched.
        if (!notificationInfo.willUseMediaStyle()) return NotificationResult(false)
        // These are indices into the builder's actions, and they are passed to
        // setShowActionsInCompactView below.
        var buttonsAdded = notificationInfo.actionsToShowInMediaNotification

        // One fetched bitmap fills both the art key and the album-art key.
        val bitmap = ImageManager.getImage(context, args.iconUrl)
        val metadata = MediaMetadata.Builder()
            .putText(MediaMetadata.METADATA_KEY_TITLE, args.trackName)
            .putText(MediaMetadata.METADATA_KEY_ALBUM, args.albumName)
            .putText(MediaMetadata.METADATA_KEY_ALBUM_ARTIST, args.albumName)
            .putText(MediaMetadata.METADATA_KEY_ARTIST, args.artistName)
            .putBitmap(MediaMetadata.METADATA_KEY_ART, bitmap)
            .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, bitmap)
        // The duration key is set only when a duration is present. When it is absent, the metadata
        // has no duration.
        args.playbackDuration?.let {
            metadata.putLong(MediaMetadata.METADATA_KEY_DURATION, it.toLong())
        }
        val playbackState = args.playbackState
        val playbackPosition = args.playbackPosition
        val playbackStateBuilder = PlaybackState.Builder()
        // Every transport action is advertised whatever the current state is.
        var actionsMethod = PlaybackState.ACTION_STOP or PlaybackState.ACTION_PAUSE or PlaybackState.ACTION_PLAY or PlaybackState.ACTION_SKIP_TO_PREVIOUS or PlaybackState.ACTION_SKIP_TO_NEXT or PlaybackState.ACTION_PLAY_PAUSE
        playbackStateBuilder.setActions(actionsMethod)
        // The position is always reported as 0, with a normal speed of 1.0.
        playbackStateBuilder.setState(playbackState, 0, 1.0f)
        playbackStateBuilder.addCustomAction(
            PlaybackState.CustomAction.Builder("blblal", "Blal", R.drawable.ic_launcher)
                .build()
        )
        // The same session instance is reconfigured on every build, so its callback, metadata and
        // state are replaced each time.
        val session = MediaSessionManager.getInstance().getSession()
        RxUtils.flatMapRunnableComputation { setupSession(session, args) }.b()
        session.setMetadata(metadata.build())
        session.setPlaybackState(playbackStateBuilder.build())
        session.isActive = true
        // The two flag constants are distinct bits, so adding them gives the same value as
        // combining them with or.
        session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS + MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)

        val mediaStyle =Notification.MediaStyle()
            .setShowActionsInCompactView(*buttonsAdded)
            .setMediaSession(session.sessionToken)
        builder.setStyle(mediaStyle)
        // Replaces notificationInfo's delete action with a GenericActionStopMediaSession.
        notificationInfo.actionDelete = GenericActionStopMediaSession()
        return NotificationResult(true)
    }

    val metaChangedAction
        get() = "com.android.music.metachanged"
    val playStateChangedAction
        get() = "com.android.music.playstatechanged"
    val playbackCompleteAction
        get() = "com.android.music.playbackcomplete"

    /**
     * Always sends two broadcasts, and playstatechanged goes first. Example: when isPlaying is
     * false, the second broadcast is playbackcomplete. When it is true, the second is metachanged.
     */
    open fun sendMediaUpdate(args: ArgsNotificationInfoMedia) {
        sendMediaBroadcast(
            playStateChangedAction,
            args
        )
        sendMediaBroadcast(
            if (args.isPlaying) metaChangedAction else playbackCompleteAction,
            args
        )
    }

    /**
     * Each intent gets a fresh random id. The list size and position are fixed at 1.
     */
    private fun sendMediaBroadcast(action: String, args: ArgsNotificationInfoMedia) {
        val intent = Intent(action)
        intent.putExtra("id", Random().nextInt())
        intent.putExtra("artist", args.artistName)
        intent.putExtra("album", args.albumName)
        intent.putExtra("track", args.trackName)
        intent.putExtra("playing", args.isPlaying)
        intent.putExtra("ListSize", 1)
        intent.putExtra("duration", args.playbackDuration)
        intent.putExtra("position", 1)
        context.sendBroadcast(intent)
    }
}
