/*
 * Wraps a single Object value whose concrete type is fixed by the variant chosen at construction,
 * and offers many unrelated operations that each cast that value to the type they expect. The
 * types include counters, flags, a view-state flow, a Bundle of crop options, event stores keyed
 * by app key, route sets, tagged-item maps, a barcode writer, a 32-byte key and a timer. Callers
 * must only use the methods that match the variant they built, since any other call fails with a
 * ClassCastException or works on the wrong data. The map- and set-based methods are synchronized
 * on the holder, while counters, flags and the flow rely on their own atomic operations.
 */
package app.wrapper;

import analytics.EventCallback;

import analyticsconnector.AnalyticsBridge;
import analyticsconnector.AnalyticsEvents;

import analyticsevents.BreadcrumbSink;
import analyticsevents.EventSink;

import appcontext.ContextHolder;

import appevents.AppEvent;
import appevents.AppEventStore;
import appevents.AppKey;
import appevents.EventLogger;
import appevents.EventMap;

import attribution.AttributionIds;
import attribution.AttributionIdsLookup;

import barcode.BarcodeType;
import barcode.BarcodeWriter;

import barcodeoutput.BarcodeResult;

import breadcrumbs.BreadcrumbLogger;

import checks.NullChecks;

import collections.ListUtils;

import crashlog.CrashLogger;
import crashlog.TaskWrapper;

import cropmodel.RatioOption;

import crypto.CryptoException;

import eventlogging.LogSink;

import flow.MutableValueFlow;
import flow.ValueFlows;

import keyaccess.SecretKeyAccess;

import linearbarcode.EanWriter;

import routing.NetworkRoute;
import routing.RouteList;

import runner.TaskRunner;

import secrets.SecretKeyHolder;

import tagged.TaggedItem;

import tasks.WorkItem;

import timing.UnitTimer;

import uistate.InitialUiState;
import uistate.UiState;

import viewstate.PendingState;
import viewstate.ReadyState;
import viewstate.States;
import viewstate.ViewState;
import viewstate.WaitingState;

import android.content.AttributionSource;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.app.i_2;
import androidx.fragment.app.L_2;
import androidx.work.impl.y_2;

import com.google.android.gms.internal.measurement.B0_2;
import com.google.android.gms.internal.measurement.U2_2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-purpose holder: the type of {@code value} depends on {@code variant}.
 */
public final class TypedHolder implements EventSink, LogSink, BreadcrumbSink, BarcodeWriter {
   /**
    * Records which payload type value holds; only toString reads it, so every other method trusts
    * the caller to pick methods that match.
    */
   public int variant;
   /**
    * Payload for the current variant; it is null for variant 11, after clearKey, or when the
    * generic constructor is given null.
    */
   private Object value;

   /**
    * Variant 2: a counter starting at 0, read and changed by the increment, decrement and count
    * methods.
    */
   public TypedHolder() {
      this.variant = 2;
      this.value = new AtomicInteger(0);
   }

   /**
    * Variant 4: a flag starting false, with the int argument not read; markAsReady sets it and
    * isReady reads it.
    */
   public TypedHolder(int ignored) {
      this.variant = 4;
      this.value = new AtomicBoolean(false);
   }

   // Creates the value that belongs to the given variant.
   public TypedHolder(int variant, int ignored) {
      this.variant = variant;
      // Each case stores the payload that later methods cast to; variant 11 leaves value null, and
      // any unlisted variant falls back to the initial UI state.
      switch (variant) {
         case 3:
            this.value = ValueFlows.create(States.INITIAL);
            return;
         case 5:
            this.value = new HashMap();
            return;
         case 6:
            this.value = new ConcurrentHashMap();
            return;
         case 11:
            return;
         case 14:
            this.value = new EanWriter(0);
            return;
         case 16:
            this.value = new Bundle();
            return;
         case 18:
            this.value = new ArrayList();
            return;
         case 19:
            // Builds the same timer as the TimeUnit constructor, fixed to minutes.
            this.value = new UnitTimer(TimeUnit.MINUTES);
            return;
         case 20:
            this.value = new LinkedHashSet();
            return;
         default:
            this.value = InitialUiState.INSTANCE;
            return;
      }
   }

   /**
    * Variant 13 wraps a reflected field, and toString then returns the field's own description; a
    * null field throws NullPointerException.
    */
   public TypedHolder(Field field) {
      this.variant = 13;
      Objects.requireNonNull(field);
      this.value = field;
   }

   public TypedHolder(TimeUnit timeUnit) {
      this.variant = 19;
      NullChecks.checkArgument(timeUnit, "timeUnit");
      this.value = new UnitTimer(timeUnit);
   }

   /**
    * Variant 15 keeps the caller's array itself rather than a copy, so clearKey later zeroes the
    * caller's array too. A 16-byte key, for example, throws IllegalArgumentException whose message
    * reports 16 bytes.
    */
   public TypedHolder(byte[] key) {
      this.variant = 15;
      boolean validLength;
      if (key.length == 32) {
         validLength = true;
      } else {
         validLength = false;
      }

      String message = U2_2.u(new StringBuilder("key length must be 32 bytes, but is "), key.length, " bytes");
      if (validLength) {
         this.value = key;
      } else {
         throw new IllegalArgumentException(String.valueOf(message));
      }
   }

   /**
    * Stores any value unchecked; methods such as getWindowSizeClass, registerTask or
    * getAttributionSource expect the value given here to be a Context, a task runner or an
    * attribution source.
    */
   public TypedHolder(int variant, Object value) {
      this.variant = variant;
      this.value = value;
   }

   /**
    * Variant 9 copies the key bytes into a secret key holder, whose size getSize reports; a null
    * access object throws NullPointerException instead.
    */
   public static TypedHolder fromKeyBytes(byte[] keyBytes, SecretKeyAccess access) {
      if (access != null) {
         return new TypedHolder(9, SecretKeyHolder.copyOf(keyBytes));
      } else {
         throw new NullPointerException("SecretKeyAccess required");
      }
   }

   /**
    * Returns the store already mapped to the key, or builds one when attribution ids can be found
    * for the application context. It returns null when no ids exist, and callers then drop the
    * event. A found or new store is written back into the map, which is harmless for an existing
    * entry.
    */
   private final synchronized AppEventStore getOrCreateStore(AppKey key) {
      AppEventStore store = (AppEventStore)((HashMap)this.value).get(key);
      if (store == null) {
         Context context = ContextHolder.getContext();
         AttributionIds defaultIds = AttributionIds.DEFAULT;
         AttributionIds ids = AttributionIdsLookup.forContext(context);
         if (ids != null) {
            store = new AppEventStore(ids, EventLogger.shared.anonymousIdFor(context));
         }
      }

      if (store == null) {
         return null;
      } else {
         ((HashMap)this.value).put(key, store);
         return store;
      }
   }

   /**
    * Builds a JSON object of the event name and all bundle entries, e.g. name "purchase" with a
    * bundle holding value 5 gives {"name":"purchase","parameters":{"value":5}}.
    */
   private static String serializeEvent(String name, Bundle params) throws JSONException {
      JSONObject event = new JSONObject();
      JSONObject parameters = new JSONObject();

      Iterator iterator = params.keySet().iterator();
      while(iterator.hasNext()) {
         String key = (String)iterator.next();
         parameters.put(key, params.get(key));
      }

      event.put("name", name);
      event.put("parameters", parameters);
      return event.toString();
   }

   public final MutableValueFlow getStateFlow() {
      return (MutableValueFlow)this.value;
   }

   /**
    * Classifies the screen from its dp sizes into 2 to 5. For example, width 400 and height 800
    * gives 3, width 340 gives 2, width 550 and height 900 gives 4, and width 700 fails the first
    * test and gives 5.
    */
   public final int getWindowSizeClass() {
      Configuration configuration = ((Context)this.value).getResources().getConfiguration();
      int widthDp = configuration.screenWidthDp;
      int heightDp = configuration.screenHeightDp;
      // Any smallest width above 600 or width above 600 goes straight to 5.
      if (configuration.smallestScreenWidthDp <= 600 && widthDp <= 600 && (widthDp <= 960 || heightDp <= 720) && (widthDp <= 720 || heightDp <= 960)) {
         if (widthDp < 500 && (widthDp <= 640 || heightDp <= 480) && (widthDp <= 480 || heightDp <= 640)) {
            // Compact widths split at 360 dp: 359 returns 2 and 360 returns 3.
            return widthDp >= 360 ? 3 : 2;
         } else {
            return 4;
         }
      } else {
         return 5;
      }
   }

   public final int getMaxUserProperties(String origin) {
      return ((B0_2)this.value).e(origin);
   }

   public final Bundle getBundle() {
      return (Bundle)this.value;
   }

   public final Map getUserProperties(boolean includeInternal) {
      return ((B0_2)this.value).c((String)null, (String)null, includeInternal);
   }

   public final boolean readBooleanResource() {
      // Reads a boolean from the application's resources by a fixed resource id.
      return ((Context)this.value).getResources().getBoolean(2130968576);
   }

   /**
    * Returns the count after adding one, e.g. 0 becomes 1 and 1 is returned; getAndIncrementCount
    * returns the earlier value instead.
    */
   public final int incrementCount() {
      return ((AtomicInteger)this.value).incrementAndGet();
   }

   /**
    * Returns the map's live key view, so keys added later appear in it.
    */
   public final synchronized Set getStateKeys() {
      Set keys = ((HashMap)this.value).keySet();
      NullChecks.checkValue(keys, "stateMap.keys");
      return keys;
   }

   public final void logEvent(String origin, String name, Bundle params) {
      ((B0_2)this.value).v(origin, name, params);
   }

   /**
    * Checks first that the key has not been cleared, then that the nonce is exactly 24 bytes,
    * before trying decryption.
    */
   public final String decrypt(byte[] ciphertext, byte[] nonce) {
      if (this.value != null) {
         boolean validNonce;
         if (nonce.length == 24) {
            validNonce = true;
         } else {
            validNonce = false;
         }

         String message = U2_2.u(new StringBuilder("nonce length must be 24 bytes, but is "), nonce.length, " bytes");
         if (validNonce) {
            try {
               // A new cipher object is built from the stored key on every call.
               y_2 cipher = new y_2((byte[])this.value);
               byte[] plaintext = cipher.e(ciphertext, nonce);
               // Decodes the plaintext bytes with the platform default charset.
               return new String(plaintext);
            } catch (Exception e) {
               // Any exception from the cipher becomes a CryptoException that does not carry the
               // original cause.
               throw new CryptoException();
            }
         } else {
            throw new IllegalArgumentException(String.valueOf(message));
         }
      } else {
         throw new NullPointerException("key has been cleared, create new instance");
      }
   }

   public final void setEventListener(EventCallback callback) {
      ((B0_2)this.value).t(callback);
   }

   public final void markAsReady() {
      ((AtomicBoolean)this.value).set(true);
   }

   /**
    * These setters each write one option into the Bundle that getBundle returns; a later call for
    * the same key overwrites the earlier value.
    */
   public final void setColorControlsWidgetActive(int index) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.UcropColorControlsWidgetActive", index);
   }

   /**
    * The default index must be below the option count, so three options accept 0 to 2, and 3
    * throws IllegalArgumentException before anything is written.
    */
   public final void setAspectRatio(int selectedByDefault, RatioOption... options) {
      if (selectedByDefault >= options.length) {
         throw new IllegalArgumentException(String.format(Locale.US, "Index [selectedByDefault = %d] (0-based) cannot be higher or equal than aspect ratio options count [count = %d].", Integer.valueOf(selectedByDefault), Integer.valueOf(options.length)));
      } else {
         ((Bundle)this.value).putInt("com.yalantis.ucrop.AspectRatioSelectedByDefault", selectedByDefault);
         ((Bundle)this.value).putParcelableArrayList("com.yalantis.ucrop.AspectRatioOptions", new ArrayList(Arrays.asList(options)));
      }
   }

   public final void setCircleDimmedLayer() {
      ((Bundle)this.value).putBoolean("com.yalantis.ucrop.CircleDimmedLayer", true);
   }

   public final void setCompressionFormat(Bitmap.CompressFormat format) {
      ((Bundle)this.value).putString("com.yalantis.ucrop.CompressionFormatName", format.name());
   }

   public final void setCompressionQuality(int quality) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.CompressionQuality", quality);
   }

   public final void setDefaultEventParameters(Bundle params) {
      ((B0_2)this.value).x(params);
   }

   public final void setCropFrameColor(int color) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.CropFrameColor", color);
   }

   public final void setCropFrameStrokeWidth(int width) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.CropFrameStrokeWidth", width);
   }

   public final void setCropGridColor(int color) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.CropGridColor", color);
   }

   public final void setCropGridColumnCount(int count) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.CropGridColumnCount", count);
   }

   public final void setCropGridRowCount(int count) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.CropGridRowCount", count);
   }

   public final void setCropGridStrokeWidth(int width) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.CropGridStrokeWidth", width);
   }

   public final void setDimmedLayerColor(int color) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.DimmedLayerColor", color);
   }

   public final void setFreeStyleCrop(boolean enabled) {
      ((Bundle)this.value).putBoolean("com.yalantis.ucrop.FreeStyleCrop", enabled);
   }

   public final void setHideBottomControls(boolean hide) {
      ((Bundle)this.value).putBoolean("com.yalantis.ucrop.HideBottomControls", hide);
   }

   /**
    * Always stores 10000 as the maximum bitmap size.
    */
   public final void setMaxBitmapSize() {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.MaxBitmapSize", 10000);
   }

   public final void setRootViewBackgroundColor(int color) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.UcropRootViewBackgroundColor", color);
   }

   public final void setShowCropGrid(boolean show) {
      ((Bundle)this.value).putBoolean("com.yalantis.ucrop.ShowCropGrid", show);
   }

   public final void setStatusBarColor(int color) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.StatusBarColor", color);
   }

   public final void setToolbarColor(int color) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.ToolbarColor", color);
   }

   public final void setToolbarTitleText(String title) {
      ((Bundle)this.value).putString("com.yalantis.ucrop.UcropToolbarTitleText", title);
   }

   public final void setToolbarWidgetColor(int color) {
      ((Bundle)this.value).putInt("com.yalantis.ucrop.UcropToolbarWidgetColor", color);
   }

   public final int decrementCount() {
      return ((AtomicInteger)this.value).decrementAndGet();
   }

   public final void setLanguage(String language) {
      ((B0_2)this.value).w("fcm", "_ln", language, true);
   }

   @Override
   public final void registerBreadcrumbHandler(BreadcrumbLogger handler) {
      // Replaces whatever value held; onEvent afterwards forwards events to this handler.
      this.value = handler;
      CrashLogger.getLogger().logDebug("Registered Firebase Analytics event receiver for breadcrumbs", (Throwable)null);
   }

   @Override
   public final void onEvent(String name, Bundle params) {
      // While no handler is set, events are dropped without notice; a JSON failure is logged as a
      // warning rather than thrown.
      BreadcrumbLogger logger = (BreadcrumbLogger)this.value;
      if (logger != null) {
         try {
            // Prefixes the serialized event with a fixed marker, giving for example "$A$:{...}".
            String message = "$A$:" + serializeEvent(name, params);
            logger.sink.record(message);
         } catch (JSONException e) {
            CrashLogger.getLogger().logWarning("Unable to serialize Firebase Analytics event to breadcrumb.", (Throwable)null);
         }
      }

   }

   @Override
   public final void logCrashEvent(Bundle params) {
      ((AnalyticsEvents)(AnalyticsBridge)this.value).logEvent("clx", "_ae", params);
   }

   @Override
   public final String toString() {
      switch (this.variant) {
         case 13:
            return ((Field)this.value).toString();
         default:
            return super.toString();
      }
   }

   public final void clearUserProperty(String name) {
      ((B0_2)this.value).y(name, (String)null, (String)null);
   }

   /**
    * Zeroes the key bytes in place, then drops the reference so decrypt throws its cleared-key
    * NullPointerException; a nonzero first byte afterwards throws SecurityException instead.
    */
   public final void clearKey() {
      Arrays.fill((byte[])this.value, (byte)0);
      if (((byte[])this.value)[0] == 0) {
         this.value = null;
      } else {
         throw new SecurityException("key not cleared correctly");
      }
   }

   /**
    * Tests membership in the set of failed routes, holding the same lock as addFailedRoute and
    * removeRoute.
    */
   public final synchronized boolean containsRoute(NetworkRoute route) {
      return ((Set)this.value).contains(route);
   }

   public final AttributionSource getAttributionSource() {
      return (AttributionSource)this.value;
   }

   public final List getUserPropertyValues(String name) {
      return ((B0_2)this.value).z(name, "");
   }

   public final ViewState getStateValue() {
      return (ViewState)((MutableValueFlow)this.value).getValue();
   }

   public final UnitTimer getTimeSource() {
      return (UnitTimer)this.value;
   }

   /**
    * Uses integer division, so 1081 pixels gives 540.
    */
   public final int getHalfScreenWidth() {
      return ((Context)this.value).getResources().getDisplayMetrics().widthPixels / 2;
   }

   /**
    * Returns null when the tag was never stored, otherwise a new list of that tag's items in the
    * map's iteration order.
    */
   public final ArrayList getEntries(String tag) {
      Map items = (ConcurrentHashMap)((ConcurrentHashMap)this.value).get(tag);
      ArrayList entries;
      if (items != null) {
         entries = new ArrayList(items.size());
         Iterator iterator = items.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            entries.add((TaggedItem)entry.getValue());
         }
      } else {
         entries = null;
      }

      return entries;
   }

   @Override
   public final BarcodeResult encode(String contents, BarcodeType format, int width, int height, Map hints) {
      if (format == BarcodeType.UPC_A) {
         EanWriter writer = (EanWriter)this.value;
         StringBuilder padded = new StringBuilder("0");
         padded.append(contents);
         return writer.encodeBarcode(padded.toString(), BarcodeType.EAN_13, width, height, hints);
      } else {
         StringBuilder message = new StringBuilder("Can only encode UPC-A, but got ");
         message.append(format);
         throw new IllegalArgumentException(message.toString());
      }
   }

   /**
    * Both arguments go through null checks first; the event is dropped when no store can be found
    * or created for the key.
    */
   public final synchronized void addEvent(AppKey accessTokenAppIdPair, AppEvent appEvent) {
      NullChecks.checkParameter(accessTokenAppIdPair, "accessTokenAppIdPair");
      NullChecks.checkParameter(appEvent, "appEvent");
      AppEventStore store = this.getOrCreateStore(accessTokenAppIdPair);
      if (store != null) {
         store.add(appEvent);
      }

   }

   public final boolean isReady() {
      return ((AtomicBoolean)this.value).get();
   }

   public final int getAndIncrementCount() {
      return ((AtomicInteger)this.value).getAndIncrement();
   }

   public final synchronized AppEventStore getStore(AppKey accessTokenAppIdPair) {
      NullChecks.checkParameter(accessTokenAppIdPair, "accessTokenAppIdPair");
      return (AppEventStore)((HashMap)this.value).get(accessTokenAppIdPair);
   }

   public final void setDataCollectionEnabled(boolean enabled) {
      ((B0_2)this.value).h(enabled);
   }

   /**
    * Wraps a snapshot of the route list, so later changes to the held list do not show in the
    * result.
    */
   public final RouteList asFlow() {
      return new RouteList(ListUtils.snapshot((List)this.value), null);
   }

   // Only replaces a ready or initial state, or a pending state of lower level.
   public final void updateState(ViewState newState) {
      // Loops until a compare-and-swap succeeds, re-reading the current state each time so
      // concurrent updates are not lost.
      NullChecks.checkParameter(newState, "newState");
      MutableValueFlow flow = (MutableValueFlow)this.value;

      while(true) {
         Object current = flow.getValue();
         ViewState currentState = (ViewState)current;
         Object next = newState;
         // A ready or initial state is always replaced by the new state.
         if (!(currentState instanceof ReadyState)) {
            if (NullChecks.isEqual(currentState, States.INITIAL)) {
               next = newState;
            } else if (currentState instanceof PendingState) {
               // A pending state is only replaced by a higher level, e.g. level 2 replaces level
               // 1, while an equal level 1 keeps the current state.
               if (newState.level() > currentState.level()) {
                  next = newState;
               } else {
                  next = currentState;
               }
            } else {
               // A waiting state is kept as it is, and any other state type throws.
               if (!(currentState instanceof WaitingState)) {
                  throw new L_2(null);
               }

               next = currentState;
            }
         }

         currentState = (ViewState)next;
         if (flow.compareAndSwap(current, currentState)) {
            return;
         }
      }
   }

   /**
    * Adds the route after a null check; adding a route that is already present leaves the set
    * unchanged.
    */
   public final synchronized void addFailedRoute(NetworkRoute failedRoute) {
      NullChecks.checkArgument(failedRoute, "failedRoute");
      ((Set)this.value).add(failedRoute);
   }

   /**
    * Replaces any earlier mapping for the tag; when items share a key, the later item in the list
    * wins.
    */
   public final void putMapping(String tag, ArrayList entries) {
      ConcurrentHashMap items = new ConcurrentHashMap();
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         TaggedItem item = (TaggedItem)iterator.next();
         items.put(item.key(), item);
      }

      ((ConcurrentHashMap)this.value).put(tag, items);
   }

   /**
    * Wraps the task before submitting it to the runner held as value.
    */
   public final void registerTask(WorkItem task) {
      TaskWrapper wrapper = new TaskWrapper(task);
      ((TaskRunner)this.value).submit(new i_2(10, wrapper));
   }

   public final int getSize() {
      return ((SecretKeyHolder)this.value).size();
   }

   public final int getCount() {
      return ((AtomicInteger)this.value).get();
   }

   /**
    * Appends each key's events to that key's store, skipping keys for which no store can be
    * created; the lock keeps the whole batch together with other synchronized store calls.
    */
   public final synchronized void sendEvents(EventMap eventsToPersist) {
      Iterator iterator = ((Set)eventsToPersist.entries()).iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         AppEventStore store = this.getOrCreateStore((AppKey)entry.getKey());
         if (store != null) {
            Iterator events = ((List)entry.getValue()).iterator();

            while(events.hasNext()) {
               store.add((AppEvent)events.next());
            }
         }
      }

   }

   /**
    * Overwrites value with no null check and without changing variant.
    */
   public final void setState(UiState newState) {
      this.value = newState;
   }

   /**
    * Copies the current UI state into a new StateHolder, whose setState applies its null check.
    */
   public final StateHolder createStateHolder() {
      StateHolder holder = new StateHolder();
      holder.setState((UiState)this.value);
      return holder;
   }

   public final synchronized void removeRoute(NetworkRoute route) {
      NullChecks.checkArgument(route, "route");
      ((Set)this.value).remove(route);
   }

   /**
    * Sums the event counts of all stores, giving 0 when the map is empty.
    */
   public final synchronized int getTotalSize() {
      Iterator iterator = ((HashMap)this.value).values().iterator();

      int total;
      for(total = 0; iterator.hasNext(); total += ((AppEventStore)iterator.next()).count()) {
      }

      return total;
   }

   public final boolean targetsOldSdk() {
      // Reports whether the application's target SDK version is below 14.
      return ((Context)this.value).getApplicationInfo().targetSdkVersion < 14;
   }
}
