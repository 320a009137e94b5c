/*
 * Checks the app's UI helpers on the BoosterTest base: a CustomToast built from explicit fields
 * and the toast ThemeApplier shows for a game, both read back through Robolectric shadows. It also
 * checks the locale and HTTP helpers of LayoutDirectionUtils, the equality, text and copying rules
 * of the version classes, and that AllowedCheckListener's switch state can be read back through
 * pref.
 */
package com.privovia.gameboosterx;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.boost.AllowedCheckListener;
import app.boost.AppInfo;
import app.boost.ThemeApplier;
import app.ui.CustomToast;
import app.ui.LayoutDirectionUtils;
import app.versions.LibraryVersion;
import app.versions.LibraryVersionFactory;
import app.versions.LibraryVersionValue;
import app.versions.VersionRegistry;
import app.versions.VersionReport;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowGradientDrawable;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class UiTest extends BoosterTest {

    @Test
    public void styledToastCarriesWhatWasAskedFor() {
        CustomToast.ToastBuilder builder = new CustomToast.ToastBuilder(app);
        builder.text = "Boosted";
        builder.textColor = Color.YELLOW;
        builder.backgroundColor = Color.BLUE;
        builder.strokeWidth = 3;
        builder.strokeColor = Color.RED;
        builder.textSize = 20f;
        // Toast.LENGTH_LONG is 1, so the duration check below shows the raw value reaches the
        // toast unchanged.
        builder.duration = 1;
        builder.show();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        LinearLayout container = (LinearLayout) toast.getView();
        TextView message = container.findViewById(R.id.textview);
        assertEquals("Boosted", message.getText().toString());
        assertEquals(Color.YELLOW, message.getCurrentTextColor());
        // textSize is taken as sp and the view reports pixels, so at scaledDensity 1.0 this
        // expects 20 px and at 2.0 it expects 40; the 0.01 tolerance absorbs float rounding.
        assertEquals(20f * app.getResources().getDisplayMetrics().scaledDensity, message.getTextSize(), 0.01);
        GradientDrawable background = (GradientDrawable) container.getBackground();
        ShadowGradientDrawable shadow = shadowOf(background);
        assertEquals(Color.BLUE, shadow.getLastSetColor());
        assertEquals(3, shadow.getStrokeWidth());
        assertEquals(Color.RED, shadow.getStrokeColor());
        // With no alpha given, the builder must apply defaultBackgroundAlpha; the game toast below
        // must instead get fullBackgroundAlpha.
        assertEquals(app.getResources().getInteger(R.integer.defaultBackgroundAlpha), background.getAlpha());

        AppInfo game = new AppInfo(app, GAME, "Game", null, false, false, false);
        game.subtitle = "Game boosted";
        // run() is called directly on this thread, so its toast is already the latest one on the
        // next line.
        new ThemeApplier(game).run();
        toast = ShadowToast.getLatestToast();
        container = (LinearLayout) toast.getView();
        assertEquals("Game boosted", ((TextView) container.findViewById(R.id.textview)).getText().toString());
        assertEquals(app.getResources().getInteger(R.integer.fullBackgroundAlpha), container.getBackground().getAlpha());
        assertEquals(app.getResources().getColor(R.color.colorAccent), shadowOf((GradientDrawable) container.getBackground()).getStrokeColor());
        // The icon stands at the start, on the side with the icon's padding.
        assertEquals((int) app.getResources().getDimension(R.dimen.toast_horizontal_padding_icon_side), container.getPaddingLeft());
        assertEquals((int) app.getResources().getDimension(R.dimen.toast_horizontal_padding_empty_side), container.getPaddingRight());
        // Relative drawables come in start, top, end, bottom order, so index 0 is the start-side
        // icon.
        assertTrue(((TextView) container.findViewById(R.id.textview)).getCompoundDrawablesRelative()[0] != null);
    }

    @Test
    public void layoutDirectionAndRequestHelpersAnswerAsDocumented() {
        // The default locale is process-wide, so it is restored in finally even when an assertion
        // fails, keeping later tests off Arabic or Hebrew.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("ar"));
            assertTrue(LayoutDirectionUtils.isRtl());
            Locale.setDefault(new Locale("he"));
            assertTrue(LayoutDirectionUtils.isRtl());
            Locale.setDefault(Locale.ENGLISH);
            assertFalse(LayoutDirectionUtils.isRtl());
        } finally {
            Locale.setDefault(saved);
        }

        assertSame(saved, LayoutDirectionUtils.checkNotNull(saved, "locale"));
        try {
            LayoutDirectionUtils.checkNotNull(null, "no locale");
            fail();
        } catch (NullPointerException expected) {
            assertEquals("no locale", expected.getMessage());
        }
        assertFalse(LayoutDirectionUtils.hasRequestBody("GET"));
        assertFalse(LayoutDirectionUtils.hasRequestBody("HEAD"));
        assertTrue(LayoutDirectionUtils.hasRequestBody("POST"));
        // Matching is case-sensitive: lowercase "get" counts as having a body, unlike GET.
        assertTrue(LayoutDirectionUtils.hasRequestBody("get"));
        // Keeps the path and the raw query after '?', including the value-less "y"; with no query,
        // no '?' is appended.
        assertEquals("/a/b?x=1&y", LayoutDirectionUtils.buildRequestUrl(HttpUrl.parse("http://host/a/b?x=1&y")));
        assertEquals("/a/b", LayoutDirectionUtils.buildRequestUrl(HttpUrl.parse("http://host/a/b")));
    }

    @Test
    public void libraryVersionsCompareDescribeAndComeFromComponents() {
        LibraryVersion app1 = new LibraryVersion("app", "1");
        // Equality and hashCode take both the name and the version, so changing either one makes
        // the objects unequal.
        assertEquals(new LibraryVersion("app", "1"), app1);
        assertEquals(new LibraryVersion("app", "1").hashCode(), app1.hashCode());
        assertNotEquals(new LibraryVersion("app", "2"), app1);
        assertNotEquals(new LibraryVersion("lib", "1"), app1);
        assertEquals("LibraryVersion{libraryName=app, version=1}", app1.toString());
        try {
            // A null library name is rejected at construction with a NullPointerException.
            new LibraryVersion(null, "1");
            fail();
        } catch (NullPointerException expected) {
        }

        Set<LibraryVersionValue> versions = new LinkedHashSet<>();
        versions.add(app1);
        versions.add(new LibraryVersion("lib", "2"));
        VersionRegistry registry = new VersionRegistry();
        VersionReport report = new VersionReport(versions, registry);
        // Clearing the caller's set afterwards must not change the report, so the report may not
        // read that set later; insertion order puts app before lib.
        versions.clear();
        assertEquals("app/1 lib/2", report.describe());
        // Registry libraries, by contrast, are read at each describe(): kotlin, added after
        // construction, appears after the constructor's entries.
        registry.libraries.add(new LibraryVersion("kotlin", "1.3"));
        assertEquals("app/1 lib/2 kotlin/1.3", report.describe());

        // Uses a runtime with a direct executor, no registrars and one LibraryVersionValue
        // component; the factory must turn that set into a report whose versions text is
        // "firebase/16".
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new LibraryVersion("firebase", "16"), LibraryVersionValue.class));
        assertEquals("firebase/16", ((VersionReport) LibraryVersionFactory.INSTANCE.create(runtime)).versions);
    }

    @Test
    public void allowedSwitchStoresItsState() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Switch allowed = new Switch(activity);
        allowed.setOnCheckedChangeListener(new AllowedCheckListener(activity));
        // Each setChecked fires the listener; checking true and then false shows that both states
        // are written, not only the first.
        allowed.setChecked(true);
        assertTrue(pref("KEY_DA24NSFERR_ALLOWED87"));
        allowed.setChecked(false);
        assertFalse(pref("KEY_DA24NSFERR_ALLOWED87"));
    }
}
