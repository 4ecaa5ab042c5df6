/*
 * Static one-call wrappers around Android platform APIs for notification channels, broadcast
 * receivers, bitmap decode options, job constraints, foreground services, audio focus and audio
 * track setup. Each method makes one platform call or one field assignment, or builds one object,
 * so these calls sit in one place. The channel setters change a channel object that the caller
 * still has to register with NotificationManager.
 */
package app.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.facebook.react.bridge.ReactApplicationContext;

import callbacks.EventReceiver;

public abstract class ApiCompat {
    /**
     * Low importance shows the notification without sound or a heads-up popup. The first argument
     * is the id Android stores the channel under, so changing it creates a separate channel.
     */
    public static NotificationChannel createVoiceRoomChannel() {
        return new NotificationChannel("voice_room_channel", "Voice Room", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * High importance lets notifications on this channel make sound and appear as heads-up.
     */
    public static NotificationChannel createDefaultChannel() {
        return new NotificationChannel("default_channel", "Default Notifications", NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * These channel setters only take effect when called before the channel is passed to
     * NotificationManager.createNotificationChannel; Android ignores later app changes to most of
     * these settings.
     */
    public static void setChannelShowBadge(NotificationChannel ch) {
        ch.setShowBadge(true);
    }

    public static void setChannelDescription(NotificationChannel ch) {
        ch.setDescription("Voice room active in background");
    }

    public static void enableChannelVibration(NotificationChannel ch) {
        ch.enableVibration(true);
    }

    public static void clearChannelSound(NotificationChannel ch) {
        // A null sound URI with null audio attributes leaves the channel silent.
        ch.setSound(null, null);
    }

    public static void registerReactPrivateReceiver(ReactApplicationContext context, BroadcastReceiver receiver, IntentFilter filter) {
        // Not exported, as below, so other apps cannot send to this receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void requireStorageNotLow(JobInfo.Builder builder, boolean value) {
        builder.setRequiresStorageNotLow(value);
    }

    public static void requireBatteryNotLow(JobInfo.Builder builder, boolean value) {
        builder.setRequiresBatteryNotLow(value);
    }

    public static void startForegroundServiceCompat(ReactApplicationContext context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static AudioFocusRequest.Builder newTransientFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static AudioFocusRequest.Builder newMayDuckFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
    }

    /**
     * With delayed gain disallowed, a request that cannot be granted at once fails instead of
     * being held for later.
     */
    public static AudioFocusRequest.Builder disallowDelayedFocusGain(AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(false);
    }

    /**
     * False means the system lowers this app's volume itself when another app takes focus with
     * ducking, instead of expecting the app to pause.
     */
    public static AudioFocusRequest.Builder disallowPauseWhenDucked(AudioFocusRequest.Builder builder) {
        return builder.setWillPauseWhenDucked(false);
    }

    public static AudioTrack.Builder setLowLatencyPerformance(AudioTrack.Builder builder) {
        return builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /**
     * outColorSpace and outConfig are filled in by the decoder; these reset them to null on the
     * given options.
     */
    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }

    /**
     * Same non-exported registration as registerReactPrivateReceiver, but for any Context and an
     * EventReceiver.
     */
    public static void registerPrivateReceiver(Context context, EventReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
