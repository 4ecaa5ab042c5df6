/*
 * Defines one React Native event type for many view events, with the int variant choosing the
 * event name, the data map, coalescing and dispatch. Every method switches on that same variant,
 * so adding a variant means adding matching cases throughout.
 */
package app.events;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTModernEventEmitter;

import com.facebook.react.uimanager.events.Event;

public final class ScreenEvent extends Event {
    /**
     * Values 0 to 28 have explicit names in getEventName; any other value is treated there as
     * topDrawerOpen.
     */
    public final int variant;

    /**
     * This form passes no surface id to Event; the three-argument form does.
     */
    public ScreenEvent(int viewTag, int variant) {
        super(viewTag);
        this.variant = variant;
    }

    public ScreenEvent(int surfaceId, int viewTag, int variant) {
        super(surfaceId, viewTag);
        this.variant = variant;
    }

    @Override
    public final String getEventName() {
        switch (this.variant) {
            case 0:
                return "topRequestClose";
            case 1:
                return "topShow";
            case 2:
                return "topAttached";
            case 3:
                return "topHeaderBackButtonClicked";
            case 4:
                return "topDetached";
            case 5:
                return "topAppear";
            case 6:
                return "topDisappear";
            case 7:
                return "topDismissed";
            case 8:
                return "topWillAppear";
            case 9:
                return "topWillDisappear";
            case 10:
                return "topSearchBlur";
            case 11:
                return "topClose";
            case 12:
                return "topSearchFocus";
            case 13:
                return "topOpen";
            case 14:
                return "topFinishTransitioning";
            case 15:
                return "topRefresh";
            case 16:
                return "topClick";
            case 17:
                return "topBlur";
            case 18:
                return "topFocus";
            case 19:
                return "topPress";
            case 20:
                return "onVideoComplete";
            case 21:
                return "onPagEnd";
            case 22:
                return "onPagError";
            case 23:
                return "onAnimationEnd";
            // Shares the name topFocus with 18. Unlike 18, canCoalesce returns false for it.
            case 24:
                return "topFocus";
            case 25:
                return "topAnimationLoaded";
            case 26:
                return "onFastImageLoadEnd";
            case 27:
                return "onFastImageLoadStart";
            case 28:
                return "topDrawerClose";
            default:
                // Reached for 29 and for any value outside 0–28, including negatives.
                return "topDrawerOpen";
        }
    }

    @Override
    public final WritableMap getEventData() {
        switch (this.variant) {
            case 7:
                // Variant 7 always reports a dismissCount of 1.
                WritableMap eventData = Arguments.createMap();
                eventData.putInt("dismissCount", 1);
                return eventData;
            case 17:
            case 18:
                // Variants 17 and 18, like 24 below, report the view tag under target.
                WritableMap eventData2 = Arguments.createMap();
                eventData2.putInt("target", getViewTag());
                return eventData2;
            case 20:
            case 21:
            case 22:
            case 23:
                // Variants 20 to 23 send no data at all, while the default branch sends an empty
                // map.
                return null;
            case 24:
                WritableMap eventData3 = Arguments.createMap();
                eventData3.putInt("target", getViewTag());
                return eventData3;
            default:
                return Arguments.createMap();
        }
    }

    /**
     * Variants 16 and 24 are never coalesced, whatever the base class decides.
     */
    @Override
    public boolean canCoalesce() {
        switch (this.variant) {
            case 16:
            case 24:
                return false;
            default:
                return super.canCoalesce();
        }
    }

    @Override
    public void dispatchModern(RCTModernEventEmitter emitter) {
        // Variants 17 and 18 go straight to receiveEvent with fixed names and their event data
        // instead of the base dispatch; all other variants use super.
        switch (this.variant) {
            case 17:
                emitter.receiveEvent(getViewTag(), "topBlur", getEventData());
                break;
            case 18:
                emitter.receiveEvent(getViewTag(), "topFocus", getEventData());
                break;
            default:
                super.dispatchModern(emitter);
                break;
        }
    }

    @Override
    public short getCoalescingKey() {
        // Variants 2 to 14 fix their key at 0 instead of the base key; 0, 1 and 15 onward keep the
        // base class key.
        switch (this.variant) {
            case 2:
                return (short) 0;
            case 3:
                return (short) 0;
            case 4:
                return (short) 0;
            case 5:
                return (short) 0;
            case 6:
                return (short) 0;
            case 7:
                return (short) 0;
            case 8:
                return (short) 0;
            case 9:
                return (short) 0;
            case 10:
                return (short) 0;
            case 11:
                return (short) 0;
            case 12:
                return (short) 0;
            case 13:
                return (short) 0;
            case 14:
                return (short) 0;
            default:
                return super.getCoalescingKey();
        }
    }
}
