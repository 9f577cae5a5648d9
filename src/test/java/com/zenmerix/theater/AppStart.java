/*
 * Runs the app end to end under Robolectric and saves each screen it reaches as a PNG and a list
 * of texts. start builds the launcher activity from the package's launch intent and signs in, then
 * selects each bottom-navigation tab of MainActivity in turn. save passes the decor view, and any
 * dialog that is open, to write, which paints it with java.awt through the recursive draw and the
 * helpers color, radius, image and text, collecting each string shown. MeasuringPaint replaces
 * Robolectric's Paint measurement with java.awt font measurement, so Android's text layout wraps
 * lines at the widths the PNGs are drawn with. The counters screens and toasts carry over between
 * writes: screens numbers the files in order, and toasts makes each new toast appear once, in the
 * text of the next screen saved.
 */
package com.zenmerix.theater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.zenmerix.theater.beta.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The app's start here (not a test: the suite skips it). Starts the stand-in server, launches the launcher activity
 * under Robolectric, signs in with -Dstart.user/-Dstart.password and leaves each screen it shows in target/start/:
 * a PNG drawn from the laid-out views and a .txt of the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AppStart.MeasuringPaint.class)
public class AppStart {
    /**
     * Resolved against the JVM's working directory.
     */
    private static final File OUT = new File("target/start");
    /**
     * Files written so far; the %02d prefix keeps file names in order up to 99.
     */
    private int screens;
    /**
     * The toast count already recorded; a screen's text gets a toast line only when ShadowToast's
     * count has grown since the last write.
     */
    private int toasts;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // mkdirs does nothing when the folder exists, and its result is not checked.
        OUT.mkdirs();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity comes from the manifest's launch intent rather than a fixed class,
        // and is built with that intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // settle lets the login screen's first server calls finish before it is saved.
        settle();
        save("login", login);
        ((EditText) login.findViewById(R.id.edit_username)).setText(System.getProperty("start.user", "alice"));
        ((EditText) login.findViewById(R.id.edit_password)).setText(System.getProperty("start.password", "alice123"));
        login.findViewById(R.id.btn_login).performClick();
        // Done when the screen finishes or the login button is enabled again; the isFinishing
        // check below tells success from failure.
        StandInServer.waitFor(() -> login.isFinishing() || login.findViewById(R.id.btn_login).isEnabled());
        if (!login.isFinishing()) {
            // The failed screen is saved before throwing, with the latest toast as the reason.
            save("login-failed", login);
            throw new AssertionError("login failed: " + ShadowToast.getTextOfLatestToast());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        settle();
        // Visits every menu item in menu order.
        for (int i = 0; i < main.bottomNav.getMenu().size(); i++) {
            MenuItem tab = main.bottomNav.getMenu().getItem(i);
            main.bottomNav.setSelectedItemId(tab.getItemId());
            settle();
            // The file name is the item's resource entry name without its first four characters,
            // so an id named nav_profile gives main-profile.
            save("main-" + app.getResources().getResourceEntryName(tab.getItemId()).substring(4), main);
        }
    }

    /** Runs the main looper for a while so the screen's background loads reach the stand-in and come back. */
    private static void settle() throws InterruptedException {
        // 40 rounds of idling plus a 50 ms sleep give background threads about two seconds in
        // total, and each round runs whatever they posted back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Writes the activity's screen, and then a dialog open over it (closed afterwards), as PNG and text. */
    private void save(String name, Activity activity) throws Exception {
        write(name, activity.getWindow().getDecorView());
        // getLatestDialog can return a dialog that is already closed, so isShowing decides whether
        // it is captured; dismissing it keeps it out of the next screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            write(name + "-dialog", dialog.getWindow().getDecorView());
            dialog.dismiss();
        }
    }

    private void write(String name, View root) throws Exception {
        // BufferedImage rejects zero sizes, so a root that was never laid out makes this throw.
        BufferedImage image = new BufferedImage(root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        // A TYPE_INT_RGB image starts black, so a white fill comes first for views without a
        // background.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, root.getWidth(), root.getHeight());
        List<String> texts = new ArrayList<>();
        draw(g, root, texts);
        // Example: with two toasts recorded and three shown now, the latest is added and toasts
        // becomes 3, so a toast seen on one screen is not repeated on the next.
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            texts.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // ++screens numbers the files from 01.
        String file = String.format("%02d-%s", ++screens, name);
        ImageIO.write(image, "png", new File(OUT, file + ".png"));
        Files.write(new File(OUT, file + ".txt").toPath(), texts);
        System.out.println("start: " + file + " " + texts);
    }

    /** Paints a view and its children where they were laid out: backgrounds, bitmaps and text. */
    private static void draw(Graphics2D g, View v, List<String> texts) {
        // Invisible, gone and fully transparent views are skipped along with all their children.
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) {
            return;
        }
        int[] at = new int[2];
        // Window coordinates let every view draw into the one image without adding up parent
        // offsets.
        v.getLocationInWindow(at);
        // Views wholly outside an ancestor's clip are skipped; width and height count as at least
        // 1, so a zero-size view is still tested at its position.
        if (g.getClip() != null && !g.getClip().intersects(at[0], at[1], Math.max(1, v.getWidth()), Math.max(1, v.getHeight()))) {
            return;
        }
        // A CardView paints its own card colour rather than a background drawable, so its colour
        // is read from getCardBackgroundColor; other views go through color.
        Integer background = v instanceof CardView ? (Integer) ((CardView) v).getCardBackgroundColor().getDefaultColor()
                : color(v.getBackground(), v.getBackgroundTintList(), v.getDrawableState());
        if (background != null) {
            g.setColor(new Color(background, true));
            // fillRoundRect takes arc diameters, which is why radius returns twice the corner
            // radius.
            int r = radius(v.getBackground());
            g.fillRoundRect(at[0], at[1], v.getWidth(), v.getHeight(), r, r);
        }
        if (v instanceof ImageView) {
            image(g, ((ImageView) v).getDrawable(), at[0], at[1], v.getWidth(), v.getHeight());
        }
        if (v instanceof TextView) {
            text(g, (TextView) v, at, texts);
        }
        if (v instanceof ViewGroup) {
            // A copy of the graphics clipped to this group keeps children, such as scrolled
            // content, inside it; disposing the copy leaves g's clip unchanged for siblings.
            Graphics2D inner = (Graphics2D) g.create();
            inner.clipRect(at[0], at[1], v.getWidth(), v.getHeight());
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                draw(inner, ((ViewGroup) v).getChildAt(i), texts);
            }
            inner.dispose();
        }
    }

    /**
     * Resolves a background to one ARGB colour or null: a tint wins over the drawable, otherwise
     * plain colours, gradient fills and Material shape fills are read for the view's state,
     * wrappers and containers are unwrapped, and a layer list gives its first layer that has a
     * colour. Anything else, a bitmap for example, gives null and nothing is painted.
     */
    private static Integer color(Drawable d, ColorStateList tint, int[] state) {
        if (tint != null) {
            return tint.getColorForState(state, tint.getDefaultColor());
        } else if (d instanceof ColorDrawable) {
            return ((ColorDrawable) d).getColor();
        } else if (d instanceof GradientDrawable) {
            // A gradient with no solid colour gives null rather than transparent.
            return ((GradientDrawable) d).getColor() == null ? null : ((GradientDrawable) d).getColor().getColorForState(state, 0);
        } else if (d instanceof MaterialShapeDrawable) {
            // The Material fill goes through the tint branch; a null fill falls through every
            // branch and gives null.
            return color(null, ((MaterialShapeDrawable) d).getFillColor(), state);
        } else if (d instanceof DrawableWrapper) {
            return color(((DrawableWrapper) d).getDrawable(), null, state);
        } else if (d instanceof DrawableContainer && d.getCurrent() != d) {
            return color(d.getCurrent(), null, state);
        } else if (d instanceof LayerDrawable) {
            for (int i = 0; i < ((LayerDrawable) d).getNumberOfLayers(); i++) {
                Integer c = color(((LayerDrawable) d).getDrawable(i), null, state);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    private static int radius(Drawable d) {
        // Only GradientDrawable corners are read; every other background is drawn square.
        return d instanceof GradientDrawable ? (int) (2 * ((GradientDrawable) d).getCornerRadius()) : 0;
    }

    private static void image(Graphics2D g, Drawable d, int x, int y, int w, int h) {
        if (d instanceof LayerDrawable && ((LayerDrawable) d).getNumberOfLayers() > 0) {
            // For a layer list only the top layer is considered.
            d = ((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1);
        }
        // Only bitmaps are drawn; vector and shape drawables in an ImageView are left out, as are
        // views with no area.
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null || w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
        BufferedImage picture = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // getPixels yields ARGB ints, the same layout setRGB takes, so the pixels copy across
        // unchanged.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        picture.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());
        // Fit-centre: the smaller ratio keeps the whole bitmap inside; a 200x100 bitmap in a
        // 100x100 view scales by 0.5 to 100x50 and is drawn 25 px down.
        double scale = Math.min((double) w / bitmap.getWidth(), (double) h / bitmap.getHeight());
        int dw = (int) (bitmap.getWidth() * scale), dh = (int) (bitmap.getHeight() * scale);
        g.drawImage(picture, x + (w - dw) / 2, y + (h - dh) / 2, dw, dh, null);
    }

    private static Font font(Paint paint) {
        // Bold for fake-bold text or a bold typeface; deriveFont sets the Paint's pixel size, and
        // MeasuringPaint uses this same mapping so measured and drawn widths agree.
        boolean bold = paint.isFakeBoldText() || paint.getTypeface() != null && paint.getTypeface().isBold();
        return new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, 1).deriveFont(paint.getTextSize());
    }

    private static void text(Graphics2D g, TextView t, int[] at, List<String> texts) {
        String s = t.getText().toString();
        int color = t.getCurrentTextColor();
        // An empty field shows its hint in the hint colour; a password shows one bullet per
        // character; an empty password field with a hint shows the hint.
        if (s.isEmpty() && t.getHint() != null) {
            s = t.getHint().toString();
            color = t.getCurrentHintTextColor();
        } else if (t.getTransformationMethod() instanceof PasswordTransformationMethod) {
            s = "•".repeat(s.length());
        }
        if (t instanceof EditText) {
            // EditTexts get a grey underline 6 px above their bottom edge, even when empty.
            g.setColor(new Color(0xFFBDBDBD, true));
            g.setStroke(new BasicStroke(2));
            g.drawLine(at[0] + t.getPaddingLeft(), at[1] + t.getHeight() - 6, at[0] + t.getWidth() - t.getPaddingRight(), at[1] + t.getHeight() - 6);
        }
        // Whitespace-only text adds nothing to texts; an EditText has already got its underline
        // above.
        if (s.trim().isEmpty()) {
            return;
        }
        // Newlines become spaces, so each string takes one line of the .txt file.
        texts.add(s.replace('\n', ' '));
        g.setFont(font(t.getPaint()));
        g.setColor(new Color(color, true));
        FontMetrics fm = g.getFontMetrics();
        // Line height is ascent plus descent, with no leading.
        int lineHeight = fm.getAscent() + fm.getDescent();
        int left = at[0] + t.getPaddingLeft(), right = at[0] + t.getWidth() - t.getPaddingRight();
        int gravity = t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        List<String> lines = new ArrayList<>();
        // Wraps character by character: a character starts a new line when adding it would make
        // the line wider than the padded width plus one pixel, and a line always takes at least
        // one character, so a very narrow view still moves forward.
        for (String paragraph : s.split("\n")) {
            StringBuilder line = new StringBuilder();
            for (char c : paragraph.toCharArray()) {
                if (line.length() > 0 && fm.stringWidth(line.toString() + c) > right - left + 1) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(c);
            }
            lines.add(line.toString());
        }
        // Keeps as many lines as fit the padded height, at least one and no more than maxLines;
        // with 50 px of inner height and 20 px lines that is 2, and maxLines 1 cuts it to 1.
        int max = Math.max(1, Math.min(t.getMaxLines(), Math.max(1, (t.getHeight() - t.getPaddingTop() - t.getPaddingBottom()) / lineHeight)));
        lines = lines.subList(0, Math.min(lines.size(), max));
        int top = at[1] + t.getPaddingTop(), bottom = at[1] + t.getHeight() - t.getPaddingBottom();
        int vertical = t.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        // Vertical gravity centres or bottom-aligns the block of lines; any other value starts at
        // the top padding.
        int y = vertical == Gravity.CENTER_VERTICAL ? (top + bottom - lines.size() * lineHeight) / 2
                : vertical == Gravity.BOTTOM ? bottom - lines.size() * lineHeight : top;
        for (String line : lines) {
            int w = fm.stringWidth(line);
            // Horizontal gravity centres or right-aligns each line on its own; other values start
            // at the left padding.
            int x = gravity == Gravity.CENTER_HORIZONTAL ? (left + right - w) / 2 : gravity == Gravity.RIGHT ? right - w : left;
            // drawString takes the baseline, hence the ascent added to the line's top.
            g.drawString(line, x, y + fm.getAscent());
            y += lineHeight;
        }
    }

    /** Robolectric's own Paint measures one pixel a character; this one measures with the font the PNGs are drawn in. */
    @Implements(Paint.class)
    public static class MeasuringPaint extends ShadowPaint {
        /**
         * Antialiased with fractional metrics and an identity transform, matching the hints write
         * sets on its Graphics2D, so measured widths match drawn ones.
         */
        private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);
        /**
         * The Paint this shadow belongs to; its size, typeface and flags feed font().
         */
        @RealObject
        private Paint real;

        /**
         * Width of text from start up to end in the PNG font; 0 when start equals end.
         */
        private float width(char[] text, int start, int end) {
            return (float) font(real).getStringBounds(text, start, end, CONTEXT).getWidth();
        }

        /** Text layout measures with a copy of the view's paint; the copy keeps the size, typeface and flags. */
        @Implementation
        protected void set(Paint source) {
            // The reflector's @Direct call runs Paint's own set, bypassing this method so it does
            // not recurse; size, typeface and flags are then set on the copy explicitly.
            reflector(PaintReflector.class, real).set(source);
            real.setTextSize(source.getTextSize());
            real.setTypeface(source.getTypeface());
            real.setFlags(source.getFlags());
        }

        @ForType(Paint.class)
        interface PaintReflector {
            @Direct
            void set(Paint source);
        }

        @Implementation
        protected int getFontMetricsInt(Paint.FontMetricsInt metrics) {
            LineMetrics m = font(real).getLineMetrics("中", CONTEXT);
            if (metrics != null) {
                metrics.top = metrics.ascent = -(int) Math.ceil(m.getAscent());
                metrics.bottom = metrics.descent = (int) Math.ceil(m.getDescent());
                metrics.leading = 0;
            }
            return (int) Math.ceil(m.getAscent()) + (int) Math.ceil(m.getDescent());
        }

        @Implementation
        protected float getFontMetrics(Paint.FontMetrics metrics) {
            LineMetrics m = font(real).getLineMetrics("中", CONTEXT);
            if (metrics != null) {
                metrics.top = metrics.ascent = -m.getAscent();
                metrics.bottom = metrics.descent = m.getDescent();
                metrics.leading = 0;
            }
            return m.getAscent() + m.getDescent();
        }

        @Implementation
        protected float measureText(char[] text, int index, int count) {
            // Each measureText form measures the given range with width; here index plus count
            // gives the end.
            return width(text, index, index + count);
        }

        @Implementation
        protected float measureText(String text, int start, int end) {
            return width(text.toCharArray(), start, end);
        }

        @Implementation
        protected float measureText(String text) {
            return width(text.toCharArray(), 0, text.length());
        }

        @Implementation
        protected float measureText(CharSequence text, int start, int end) {
            return width(text.toString().toCharArray(), start, end);
        }

        @Implementation
        protected float getRunAdvance(char[] text, int start, int end, int contextStart, int contextEnd, boolean isRtl, int offset) {
            // The advance up to offset is the width from start to offset; context and direction
            // are ignored.
            return width(text, start, offset);
        }

        @Implementation
        protected float getRunCharacterAdvance(char[] text, int start, int end, int contextStart, int contextEnd, boolean isRtl,
                int offset, float[] advances, int advancesIndex, RectF drawBounds, @ClassName("android.graphics.Paint$RunInfo") Object info) {
            // When an array is given, one width per character from start to end is stored at
            // advancesIndex onwards, and the return is the advance up to offset.
            for (int i = start; advances != null && i < end; i++) {
                advances[advancesIndex + i - start] = width(text, i, i + 1);
            }
            return width(text, start, offset);
        }

        @Implementation
        protected float getRunAdvance(CharSequence text, int start, int end, int contextStart, int contextEnd, boolean isRtl, int offset) {
            return width(text.toString().toCharArray(), start, offset);
        }

        @Implementation
        protected float getRunCharacterAdvance(CharSequence text, int start, int end, int contextStart, int contextEnd, boolean isRtl,
                int offset, float[] advances, int advancesIndex, RectF drawBounds, @ClassName("android.graphics.Paint$RunInfo") Object info) {
            // CharSequence forms convert to chars and reuse the char[] forms.
            return getRunCharacterAdvance(text.toString().toCharArray(), start, end, contextStart, contextEnd, isRtl, offset, advances,
                    advancesIndex, drawBounds, info);
        }

        @Implementation
        protected float getTextRunAdvances(char[] text, int index, int count, int contextIndex, int contextCount, boolean isRtl,
                float[] advances, int advancesIndex) {
            // Per-character widths go into advances, while the return measures the whole run at
            // once rather than summing them.
            for (int i = index; advances != null && i < index + count; i++) {
                advances[advancesIndex + i - index] = width(text, i, i + 1);
            }
            return width(text, index, index + count);
        }
    }
}
