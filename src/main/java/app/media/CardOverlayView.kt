/*
 * Shows cards that slide across this view from right to left, fed by a React array. setCards turns
 * each map with an unseen id into a Card and queues it. drainQueue starts one card at a time,
 * keeps card starts at least GAP_MS apart, and posts a DrainQueueRunnable after a delay. showCard
 * builds either a text card or a money card, measures and lays it out by hand, and runs a linear
 * slide of DISPLAY_MS, after which the row removes itself. Detaching cancels posted work, empties
 * the queue and removes all rows.
 */
package app.media

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.ThemedReactContext
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import com.facebook.drawee.view.SimpleDraweeView

class CardOverlayView(context: ThemedReactContext) : FrameLayout(context) {

  private val handler = Handler(Looper.getMainLooper())
  private val density = resources.displayMetrics.density
  /**
   * Read once at construction; every card's start and end offsets and the message width cap come
   * from it.
   */
  private val screenWidth = resources.displayMetrics.widthPixels

  private val cardQueue = ConcurrentLinkedQueue<Card>()
  /**
   * Ids already accepted by setCards. A card whose id is here is skipped, so resending the same
   * array queues nothing new until the set is cleared.
   */
  private val seenIds = HashSet<String>()
  /**
   * Wall-clock time of the last card start. 0 means no card has started yet, which lets the first
   * card skip the gap check.
   */
  private var lastShownAt: Long = 0L
  /**
   * Set when a DrainQueueRunnable is posted and cleared when the queue is found empty. While it is
   * set, drainQueue calls inside the gap post nothing more.
   */
  @JvmField var drainScheduled = false
  /**
   * Slide duration per card. Because GAP_MS is half of it, a new card can start while the previous
   * one is still halfway through its slide, so two cards can be on screen together.
   */
  private val DISPLAY_MS = 8000L
  private val GAP_MS = 4000L

  init {
    // Cards move far outside this view's bounds through translationX, so child clipping is turned
    // off.
    clipChildren = false
    clipToPadding = false
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // A null token removes every pending callback of this handler, including any posted
    // DrainQueueRunnable.
    handler.removeCallbacksAndMessages(null)
    // seenIds and lastShownAt are kept, so ids seen before detach stay filtered after a reattach.
    drainScheduled = false
    cardQueue.clear()
    removeAllViews()
  }

  fun setCards(cards: ReadableArray?) {
    if (cards == null) return
    for (i in 0 until cards.size()) {
      val m = cards.getMap(i) ?: continue
      if (!m.hasKey("id")) continue
      val id = m.getString("id") ?: continue
      if (seenIds.contains(id)) continue
      seenIds.add(id)
      // Missing keys fall back to defaults: empty strings, tier "normal", kind "pouch" and amount
      // 0. The amount is read as a double and toLong truncates it, so 1500.9 becomes 1500.
      val card = Card(
        id = id,
        grabberName = if (m.hasKey("grabberName")) m.getString("grabberName") ?: "" else "",
        grabberAvatar = if (m.hasKey("grabberAvatar")) m.getString("grabberAvatar") ?: "" else "",
        senderName = if (m.hasKey("senderName")) m.getString("senderName") ?: "" else "",
        amount = if (m.hasKey("amount")) m.getDouble("amount").toLong() else 0L,
        tier = if (m.hasKey("tier")) m.getString("tier") ?: "normal" else "normal",
        kind = if (m.hasKey("kind")) m.getString("kind") ?: "pouch" else "pouch",
        text = if (m.hasKey("text")) m.getString("text") ?: "" else ""
      )
      cardQueue.add(card)
    }
    // This check runs once, after the whole batch, so a large array can push the set past 400
    // first. After clearing, earlier ids are accepted again.
    if (seenIds.size > 400) seenIds.clear()
    drainQueue()
  }

  fun drainQueue() {
    val now = System.currentTimeMillis()
    if (cardQueue.isEmpty()) {
      drainScheduled = false
      return
    }
    val elapsed = now - lastShownAt
    // Example: the last card started at 10000 and this call comes at 11500. Elapsed is 1500, below
    // 4000, so a post is made with a delay of 2500, and the next card cannot start before 14000.
    if (elapsed < GAP_MS && lastShownAt != 0L) {
      if (!drainScheduled) {
        drainScheduled = true
        handler.postDelayed(DrainQueueRunnable(this, 0), GAP_MS - elapsed)
      }
      return
    }
    val card = cardQueue.poll() ?: run {
      drainScheduled = false
      return
    }
    lastShownAt = now
    showCard(card)
    drainScheduled = true
    // The delay, DISPLAY_MS / 2 = 4000, equals GAP_MS. A drainQueue call at that point finds
    // elapsed not below GAP_MS and starts a queued card without a further wait.
    handler.postDelayed(DrainQueueRunnable(this, 0), DISPLAY_MS / 2)
  }

  private fun showCard(card: Card) {
    val cardH = (66f * density).toInt()
    // Only kind "text" builds a text card. Any other kind, including the default "pouch", builds a
    // money card, and tier "super" is consulted only there.
    val isText = card.kind == "text"
    val isSuper = card.tier == "super"

    val row: FrameLayout = if (isText) {
      buildTextCard(card)
    } else {
      buildMoneyCard(card, isSuper)
    }

    addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, cardH))

    // Measure width
    val widthSpec = if (isText)
      // The text card is measured without a width limit so the whole capsule with its glows and
      // sparkles gets its full size. The money card is capped at the screen width.
      MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
    else
      MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST)
    // Measuring and laying out here gives the row its size at once, before the animation starts,
    // without waiting for a layout pass.
    row.measure(widthSpec, MeasureSpec.makeMeasureSpec(cardH, MeasureSpec.EXACTLY))
    val rowW = row.measuredWidth
    row.layout(0, 0, rowW, row.measuredHeight)

    // Animate from right edge (off-screen) to left (way off-screen)
    row.translationX = screenWidth.toFloat()
    // Start and end sit one screen width on either side of the view's left edge. On a 1080 px
    // screen the row travels 2160 px in 8000 ms, which is 0.27 px per ms.
    val toX = -screenWidth.toFloat()

    val anim = ObjectAnimator.ofFloat(row, "translationX", screenWidth.toFloat(), toX).apply {
      duration = DISPLAY_MS
      interpolator = LinearInterpolator()
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          // Each row removes itself when its slide ends, so finished cards do not pile up.
          removeView(row)
        }
      })
    }
    row.setLayerType(LAYER_TYPE_HARDWARE, null)
    invalidate()
    anim.start()
  }

  // ─── MONEY POUCH CARD ──────────────────────────────────────────────────────
  // Capsule background per tier, grabber name on top, sender line with amount
  // and coin below, round avatar on the left.
  private fun buildMoneyCard(card: Card, isSuper: Boolean): FrameLayout {
    val frame = FrameLayout(context).apply {
      clipChildren = false
      clipToPadding = false
    }

    // Capsule — background drawable depends on the tier
    val capsule = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER_VERTICAL
      if (isSuper) {
        // Only the background resource depends on the tier; both branches set the same padding.
        setBackgroundResource(2131230856)
        // The 46dp padding plus the 8dp margin starts the text at 54dp. That is 8dp past the
        // avatar's right edge at 46dp (2dp margin plus 44dp size).
        setPadding((46f * density).toInt(), 0, (12f * density).toInt(), 0)
      } else {
        setBackgroundResource(2131230855)
        setPadding((46f * density).toInt(), 0, (12f * density).toInt(), 0)
      }
    }
    // A 48dp capsule centred in the 66dp row leaves 9dp above and 9dp below.
    frame.addView(capsule, LayoutParams(LayoutParams.WRAP_CONTENT, (48f * density).toInt()).apply {
      leftMargin = (8f * density).toInt()
      gravity = Gravity.CENTER_VERTICAL
    })

    // Row 1: grabber name (single line, ellipsis)
    val nameTview = TextView(context).apply {
      setTextColor(Color.parseColor("#FFEFA0"))
      textSize = 14f
      setTypeface(null, Typeface.BOLD)
      maxLines = 1
      ellipsize = TextUtils.TruncateAt.END
      // Longer names are cut with an ellipsis at 140dp, and an empty name shows as "User".
      maxWidth = (140f * density).toInt()
      text = card.grabberName.ifEmpty { "User" }
    }
    capsule.addView(nameTview, LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    ))

    // Row 2: "Keseden senderName:" + amount + coin (horizontal)
    val row2 = LinearLayout(context).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL
    }
    val row2Lp = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    row2Lp.topMargin = (1f * density).toInt()
    capsule.addView(row2, row2Lp)

    // "Keseden"/"Süper Keseden " prefix + sender name + colon
    val prefix = if (isSuper) "Süper Keseden " else "Keseden "
    // With an empty senderName, the name and colon are left out and only the prefix remains.
    val senderSuffix = if (card.senderName.isNotEmpty()) "${card.senderName}: " else ""
    row2.addView(TextView(context).apply {
      setTextColor(Color.WHITE)
      textSize = 14f
      setTypeface(null, Typeface.BOLD)
      maxLines = 1
      ellipsize = TextUtils.TruncateAt.END
      text = prefix + senderSuffix
    })

    // Amount in gold #FFE9A8 bold with dots as thousand separators
    row2.addView(TextView(context).apply {
      setTextColor(Color.parseColor("#FFE9A8"))
      textSize = 14f
      setTypeface(null, Typeface.BOLD)
      // Locale.US fixes the grouping character to a comma before it is swapped: 1234567 becomes
      // "1,234,567", then "1.234.567".
      text = String.format(Locale.US, "%,d", card.amount).replace(',', '.')
    }, LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    ).apply { rightMargin = (4f * density).toInt(); leftMargin = (4f * density).toInt() })

    row2.addView(ImageView(context).apply {
      setImageResource(2131230999)
    }, LinearLayout.LayoutParams((14f * density).toInt(), (14f * density).toInt()))

    // Avatar — 44x44, round with a gold border
    val avatarSize = (44f * density).toInt()
    val ring = FrameLayout(context).apply {
      clipToOutline = true
      // A corner radius of half the width turns the square view into a circular clip. The oval
      // stroke set as foreground draws over the image.
      outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
          outline.setRoundRect(0, 0, view.width, view.height, view.width / 2f)
        }
      }
      val borderDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setStroke((2f * density).toInt(), Color.parseColor("#FFEFA0"))
      }
      foreground = borderDrawable
    }
    val avatar = SimpleDraweeView(context)
    avatar.hierarchy.setFadeDuration(0)
    if (card.grabberAvatar.isNotEmpty()) {
      // Any error from setImageURI is swallowed, so the card is still shown.
      try {
        avatar.setImageURI(card.grabberAvatar)
      } catch (e: Exception) {}
    }
    ring.addView(avatar, LayoutParams(avatarSize, avatarSize))
    // The avatar is added after the capsule, so it draws over the capsule's left end.
    frame.addView(ring, LayoutParams(avatarSize, avatarSize).apply {
      leftMargin = (2f * density).toInt()
      gravity = Gravity.CENTER_VERTICAL
    })

    return frame
  }

  // ─── TEXT MSG CARD ──────────────────────────────────────────────────────────
  // Gradient capsule with gold border holding the grabber name and the message,
  // glow streaks and sparkles at its right end, ringed avatar on the left.
  private fun buildTextCard(card: Card): FrameLayout {
    val root = FrameLayout(context).apply {
      clipChildren = false
      clipToPadding = false
    }

    val capH = (48f * density).toInt()
    val capRadius = (24f * density).toInt()
    val strokeW = (1.5f * density).toInt()
    val inset = (2f * density).toInt()

    val goldBorder = Color.parseColor("#FFD76A")

    // Capsule background: horizontal gradient with gold stroke
    val capsuleBg = GradientDrawable(
      GradientDrawable.Orientation.LEFT_RIGHT,
      intArrayOf(-352284472, -344244252, -339206004)
    ).apply {
      // A radius of 24dp, half the 48dp height, gives fully round ends.
      cornerRadius = capRadius.toFloat()
      setStroke(strokeW, goldBorder)
    }

    // Inset highlight: white at the top fading to transparent
    val highlightBg = GradientDrawable(
      GradientDrawable.Orientation.TOP_BOTTOM,
      intArrayOf(0x47ffffff, 0x00ffffff)
    ).apply {
      cornerRadius = (22f * density).toInt().toFloat()
    }

    // Combine capsule with highlight as second layer
    val layered = LayerDrawable(
      arrayOf<Drawable>(capsuleBg, highlightBg)
    ).apply {
      // The highlight is inset 2dp on the left, top and right and 24dp from the bottom. On the
      // 48dp capsule it spans 2dp to 24dp, so it is 22dp high, matching its 22dp corner radius.
      setLayerInset(1, inset, inset, inset, capRadius)
    }

    // Text capsule; left padding leaves room for the avatar
    val textCap = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      gravity = Gravity.CENTER_VERTICAL
      background = layered
      // The 48dp left padding makes room for the avatar. Counting the 8dp margin, text starts 56dp
      // from the root's left edge.
      setPadding(capH, 0, (16f * density).toInt(), 0)
    }

    val shadowRadius = inset.toFloat()
    val shadowDy = (1f * density).toInt().toFloat()

    // Row 1: grabber name (gold bold 13sp + shadow)
    val user = TextView(context).apply {
      setTextColor(Color.parseColor("#FFEFA0"))
      textSize = 13f
      setTypeface(null, Typeface.BOLD)
      maxLines = 1
      ellipsize = TextUtils.TruncateAt.END
      maxWidth = (150f * density).toInt()
      setShadowLayer(shadowRadius, 0f, shadowDy, 0x80000000.toInt())
      text = card.grabberName.ifEmpty { "User" }
    }
    textCap.addView(user)

    // Row 2: message (white 14sp bold + shadow)
    val msg = TextView(context).apply {
      setTextColor(Color.WHITE)
      textSize = 14f
      setTypeface(null, Typeface.BOLD)
      maxLines = 1
      ellipsize = TextUtils.TruncateAt.END
      // The message is capped at 68% of the screen width, which is 734 px on a 1080 px screen.
      maxWidth = (screenWidth * 0.68f).toInt()
      setShadowLayer(shadowRadius, 0f, shadowDy, 0x80000000.toInt())
      text = card.text
    }
    textCap.addView(msg)

    // Measure textCap to get width for glow positioning
    textCap.measure(
      MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
      MeasureSpec.makeMeasureSpec(capH, MeasureSpec.EXACTLY)
    )
    // textCap is measured before it is added so its width is known when placing the glows and
    // sparkles.
    val capLeft = (8f * density).toInt()
    val capTop = (9f * density).toInt()
    val capW = textCap.measuredWidth
    // Right edge of the capsule in root coordinates. The glows are added before textCap, so they
    // draw beneath it. Each starts 30dp left of this edge, partly hidden under the capsule's end.
    val capRight = capW + capLeft

    // Glow streaks behind the capsule's right end
    addGlow(root, capRight, capTop, -637576536, 110f, 10f, 10f)
    addGlow(root, capRight, capTop, -1291789057, 80f, 7f, 28f)

    val textCapLp = LayoutParams(LayoutParams.WRAP_CONTENT, capH).apply {
      leftMargin = capLeft
      topMargin = capTop
    }
    // The 9dp top margin centres the 48dp capsule in the 66dp row.
    root.addView(textCap, textCapLp)

    // Sparkles past the capsule's right end
    val sparkleGap = (4f * density).toInt()
    // These are added after the capsule, so the sparkles draw above it, at 6dp, 30dp and 52dp past
    // its right edge.
    addSparkle(root, 12f, goldBorder, capRight + (6f * density).toInt(), capTop + sparkleGap)
    addSparkle(root, 8f, Color.parseColor("#FFF3B0"), capRight + (30f * density).toInt(), capTop + (27f * density).toInt())
    val ringSize = (52f * density).toInt()
    addSparkle(root, 6f, goldBorder, capRight + ringSize, capTop + (12f * density).toInt())

    // Thin ring around the avatar
    val avatarRing = View(context).apply {
      background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setStroke(strokeW, -1291789057)
      }
    }
    root.addView(avatarRing, LayoutParams(ringSize, ringSize).apply {
      leftMargin = 0
      // A top of 9 + 24 − 26 = 7dp puts the 52dp ring's centre at 33dp, the capsule's vertical
      // centre.
      topMargin = capTop + capRadius - (26f * density).toInt()
    })

    // Avatar 44x44 with gold border
    val avSize = (44f * density).toInt()
    val av = FrameLayout(context).apply {
      clipToOutline = true
      outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
          outline.setRoundRect(0, 0, view.width, view.height, view.width / 2f)
        }
      }
      val sq = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setStroke(inset, goldBorder)
      }
      foreground = sq
    }
    val img = SimpleDraweeView(context)
    img.hierarchy.setFadeDuration(0)
    if (card.grabberAvatar.isNotEmpty()) {
      try {
        img.setImageURI(card.grabberAvatar)
      } catch (e: Exception) {}
    }
    av.addView(img, LayoutParams(avSize, avSize))
    // A left of 4dp and a top of 11dp put the 44dp avatar's centre at (26dp, 33dp). That matches
    // the ring's centre, so the two are concentric.
    val avLp = LayoutParams(avSize, avSize).apply {
      leftMargin = sparkleGap
      topMargin = capTop + inset
    }
    // The avatar is added after the ring, so it draws over it. The last sparkle, at 2dp from the
    // left and 0 from the top, is added after that and sits over the avatar's upper left.
    root.addView(av, avLp)
    // Small sparkle near avatar
    addSparkle(root, 10f, goldBorder, inset, 0)

    return root
  }

  // ─── GLOW BLOB ─────────────────────────────────────────────────────────────
  // Horizontal streak fading to transparent, placed 30dp left of x and topOffset dp below y.
  private fun addGlow(parent: FrameLayout, x: Int, y: Int, color: Int, glowWidth: Float, glowHeight: Float, topOffset: Float) {
    // Half the height gives round ends. For example, glowHeight 10 at density 2 yields a 20 px
    // tall streak with a 10 px radius.
    val radius = (glowHeight / 2f * density).toInt().toFloat()
    val glow = View(context).apply {
      // ANDing with 0x00ffffff clears only the alpha, so the streak fades to a transparent version
      // of the same colour.
      background = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        intArrayOf(color, color and 0x00ffffff)
      ).apply { cornerRadius = radius }
    }
    val gx = x - (30f * density).toInt()
    val gy = y + (topOffset * density).toInt()
    parent.addView(glow, LayoutParams(
      (glowWidth * density).toInt(),
      (glowHeight * density).toInt()
    ).apply { leftMargin = gx; topMargin = gy })
  }

  // ─── SPARKLE ────────────────────────────────────────────────────────────────
  private fun addSparkle(parent: FrameLayout, fontSize: Float, color: Int, x: Int, y: Int) {
    // Draws a star glyph as text, sized in sp, at pixel offsets x and y from the parent's top-left
    // corner. Font padding is off so the glyph sits closer to that point.
    parent.addView(TextView(context).apply {
      text = "✦"
      textSize = fontSize
      setTextColor(color)
      includeFontPadding = false
    }, LayoutParams(
      LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT
    ).apply {
      leftMargin = x
      topMargin = y
    })
  }
}
