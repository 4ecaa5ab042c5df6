/*
 * Packs a receiver, an int and a payload into one Runnable whose run method picks among fifteen
 * actions by mode. The actions include applying a sheet offset at animation start, forwarding
 * measurements, records and handler messages, delivering activity results, and reporting an
 * IntentSender failure as a result. Others apply loaded PAG and SVGA animations or fan an event
 * out to registered listeners, and several only forward the fields to static helpers on native
 * modules. All fields are final, so an instance repeats the same action each time it runs.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.brentvatne.react.VideoManagerModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.toast.ToastModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.oney.WebRTCModule.WebRTCModule;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.brateren.zulalive.RoomKeepAliveModule;
import com.brateren.zulalive.music.MusicStreamModule;

import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.functions.Function1;

import org.libpag.PAGFile;

import activity.ResultRegistry;
import app.media.PagEffectView;
import app.media.SvgaPlayerView;
import app.playback.EventDispatcher2;
import app.tasks.EventForwarder;
import callbacks.AnimationEndCallback;
import handlers.HandlerTask;
import handlers.MessageTarget;
import holder.ResultValue;
import mediasource.Measurement;
import mediautil.ListenerEntry;
import mediautil.ListenerEvent;
import playerevents.DurationEvent;
import records.ListenerRecord;
import records.RecordListener;
import result.CallbackRecord;
import result.ResultCallback;
import uihelper.ViewEventHelper;

public final class ScreenCallbackRunner implements Runnable {
    public final Object receiver;
    public final int arg;

    public final Object payload;
    public final int mode;

    /**
     * The three constructors differ only in parameter order; the first also types the receiver as
     * a View.
     */
    public ScreenCallbackRunner(int arg, View view, Object obj, int mode) {
        this.mode = mode;
        this.arg = arg;
        this.receiver = view;
        this.payload = obj;
    }

    public ScreenCallbackRunner(Object receiver, int arg, Object obj, int mode) {
        this.mode = mode;
        this.receiver = receiver;
        this.arg = arg;
        this.payload = obj;
    }

    public ScreenCallbackRunner(Object receiver, Object obj, int arg, int mode) {
        this.mode = mode;
        this.receiver = receiver;
        this.payload = obj;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // BottomSheetScreenHost posts this as the start action of a growing sheet
                // animation: the new offset goes into l and the screen is laid out with that
                // height above its current bottom.
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) this.receiver;
                int offset = this.arg;
                SheetScreen sheetScreen = (SheetScreen) this.payload;
                bottomSheetBehavior.l = offset;
                sheetScreen.layout(
                        sheetScreen.getLeft(),
                        sheetScreen.getBottom() - offset,
                        sheetScreen.getRight(),
                        sheetScreen.getBottom());
                return;
            case 1:
                EventForwarder forwarder = (EventForwarder) this.receiver;
                // The pair's Integer and Measurement are passed on unchanged, with arg as the
                // third argument.
                Pair<Integer, Measurement> pair = (Pair) this.payload;
                int index = this.arg;
                ((EventDispatcher2)
                                forwarder.owner.listener)
                        .dispatchEvent((Integer) pair.first, (Measurement) pair.second, index);
                return;
            case 2:
                ListenerRecord record = (ListenerRecord) this.receiver;
                RecordListener recordListener = (RecordListener) this.payload;
                int code = this.arg;
                // The record's key and value reach the listener together with arg as the code.
                recordListener.onRecord(record.key, record.value, code);
                return;
            case 3:
                HandlerTask handlerTask = (HandlerTask) this.receiver;
                int messageCode = this.arg;
                ((MessageTarget) handlerTask.target).deliver(messageCode, this.payload);
                return;
            // Modes 4, 7, 8, 9, 11 and 13 only unpack the three fields and forward them to a
            // static method of the receiver's module class, in the argument order that method
            // takes.
            case 4:
                VideoManagerModule.h((VideoManagerModule) this.receiver, this.arg, (Function1) this.payload);
                return;
            case 5:
                ResultRegistry registry = (ResultRegistry) this.receiver;
                int requestCode = this.arg;
                ResultValue resultValue = (ResultValue) this.payload;
                Object result = resultValue.value;
                // arg is the request code; a code with no registered key drops the result without
                // effect.
                String key = (String) registry.requestCodeKeys.get(requestCode);
                if (key != null) {
                    CallbackRecord callbackRecord = (CallbackRecord) registry.callbacks.get(key);
                    ResultCallback callback = callbackRecord != null ? callbackRecord.callback : null;
                    // With no live callback the parsed result is kept in parsedResults and any raw
                    // copy is removed.
                    if (callback == null) {
                        registry.pendingResults.remove(key);
                        registry.parsedResults.put(key, result);
                        return;
                    } else {
                        // The result is delivered only if the key is still marked launched, and
                        // removing the mark means a second result for the same launch is dropped.
                        if (registry.launchedKeys.remove(key)) {
                            callback.onResult(result);
                            return;
                        }
                        return;
                    }
                }
                return;
            case 6:
                ResultRegistry senderRegistry = (ResultRegistry) this.receiver;
                int senderRequestCode = this.arg;
                IntentSender.SendIntentException sendIntentException =
                        (IntentSender.SendIntentException) this.payload;
                // The failure is reported as an intent with the IntentSender request action and
                // the exception as an extra, dispatched with result code 0, which is
                // Activity.RESULT_CANCELED.
                Intent resultIntent =
                        new Intent()
                                .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendIntentException);
                senderRegistry.dispatchResult(senderRequestCode, 0, resultIntent);
                return;
            case 7:
                WebRTCModule.b((WebRTCModule) this.receiver, this.arg, (Promise) this.payload);
                return;
            case 8:
                WebRTCModule.u((WebRTCModule) this.receiver, this.arg, (ReadableMap) this.payload);
                return;
            case 9:
                ToastModule.a((ToastModule) this.receiver, (String) this.payload, this.arg);
                return;
            case 10:
                int loadId = this.arg;
                PagEffectView view = (PagEffectView) this.receiver;
                PAGFile pagFile = (PAGFile) this.payload;
                // arg identifies the load request; if the view has started another load since,
                // this stale result is ignored.
                if (loadId == view.sourceId) {
                    if (pagFile == null) {
                        // A failed load, a null file, is reported through dispatchPlayState(true)
                        // and nothing plays.
                        view.dispatchPlayState(true);
                        return;
                    }
                    // A loaded file starts from frame 0 and plays at once only when autoPlay is
                    // set.
                    view.setCurrentFrame(0);
                    if (view.autoPlay) {
                        view.play();
                        return;
                    }
                    return;
                }
                return;
            case 11:
                RoomKeepAliveModule.stopKeepAlive((RoomKeepAliveModule) this.receiver, this.arg, (Promise) this.payload);
                return;
            case 12:
                SvgaPlayerView svgaPlayerView = (SvgaPlayerView) this.receiver;
                int generation = this.arg;
                SVGAVideoEntity videoEntity = (SVGAVideoEntity) this.payload;
                // Results for an older generation or for a detached view are dropped.
                if (generation != svgaPlayerView.generation || svgaPlayerView.detached) {
                    return;
                }
                try {
                    // The loop count is read before stopAnimation and written back after it, so
                    // the new drawable keeps the configured loops.
                    int loops = svgaPlayerView.imageView.getLoops();
                    svgaPlayerView.imageView.stopAnimation(true);
                    svgaPlayerView.imageView.setLoops(loops);
                    SVGADrawable drawable = new SVGADrawable(videoEntity);
                    svgaPlayerView.imageView.setImageDrawable(drawable);

                    svgaPlayerView.imageView.setCallback(new AnimationEndCallback(svgaPlayerView));

                    int fps = videoEntity.getFPS();
                    int frames = videoEntity.getFrames();
                    if (fps > 0 && frames > 0) {
                        int loopCount = svgaPlayerView.imageView.getLoops();
                        if (loopCount <= 0) {
                            loopCount = 1;
                        }
                        // The duration is the time of one loop times the loop count, with a
                        // non-positive count treated as 1. For example, 60 frames at 30 fps with 2
                        // loops gives 60*1000/30 = 2000, times 2 = 4000 ms. Division truncates, so
                        // 50 frames at 30 fps gives 1666 ms per loop.
                        int durationMs = (int) ((frames * 1000L / fps) * loopCount);
                        Context context = svgaPlayerView.getContext();
                        ReactContext reactContext = null;
                        if (context instanceof ReactContext) {
                            reactContext = (ReactContext) context;
                        }

                        // The duration event is sent only from a ReactContext, for a view with a
                        // positive id and a positive duration, and only if a dispatcher is found
                        // for that id.
                        if (reactContext != null && svgaPlayerView.getId() > 0 && durationMs > 0) {
                            int surfaceId = ViewEventHelper.getSurfaceId(svgaPlayerView);
                            EventDispatcher resolvedDispatcher = ViewEventHelper.getEventDispatcher(reactContext,
                                    svgaPlayerView.getId());
                            if (resolvedDispatcher != null) {
                                resolvedDispatcher.dispatchEvent(new DurationEvent(surfaceId, svgaPlayerView.getId(), durationMs, 3));
                            }
                        }
                    }

                    // Playback starts after the duration step, whether or not an event was sent.
                    svgaPlayerView.imageView.startAnimation();
                    return;
                } catch (Exception e) {
                    // Any exception while applying the entity is logged and turned into an
                    // animation end event instead of playback.
                    Log.w("SVGAPlayerView", "onComplete apply failed: " + e);
                    svgaPlayerView.emitAnimationEnd();
                    return;
                }
            case 13:
                MusicStreamModule.runDecodeAndStream((MusicStreamModule) this.receiver, (String) this.payload, this.arg);
                return;
            default:
                CopyOnWriteArraySet entries = (CopyOnWriteArraySet) this.receiver;
                int eventFlag = this.arg;
                ListenerEvent event = (ListenerEvent) this.payload;
                // CopyOnWriteArraySet iterates over a snapshot, so listeners added or removed
                // during invoke do not disturb this loop; released entries are skipped.
                for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) entries) {
                    if (!entry.released) {
                        // -1 means no flag: the entry is still marked pending and invoked, but
                        // nothing is added to its flags.
                        if (eventFlag != -1) {
                            entry.flags.add(eventFlag);
                        }
                        entry.pending = true;
                        event.invoke(entry.listener);
                    }
                }
                return;
        }
    }
}
